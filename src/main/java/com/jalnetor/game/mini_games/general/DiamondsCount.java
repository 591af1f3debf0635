/*
 * Shows the host's diamond total on its plate, asking ScreenManager's GameEventListener for the
 * number on every draw, so it needs no updating. Nothing sets a size, so the textures set the
 * look.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.screen.ScreenManager;

/**
 * The player's diamonds, as the host counts them: a counter plate with a diamond and the number.
 */
public class DiamondsCount extends Actor {

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The plate and the diamond share the actor's corner and use their texture sizes, not the
        // actor's size.
        batch.draw(Assets.getTexture(Assets.DIAMONDS_BACKGROUND), getX(), getY());
        batch.draw(Assets.getTexture(Assets.DIAMONDS_DIAMOND), getX(), getY());
        batch.setColor(color.r, color.g, color.b, 1);
        BitmapFont font = Assets.getBitmapFontDiamonds();
        // The number starts just right of the diamond and is centred on the plate's height,
        // because the font's y is the top of the capitals.
        font.draw(batch, String.valueOf(ScreenManager.getInstance().getGameEventListener().generalGetDiamonds()),
                getX() + Assets.getTexture(Assets.DIAMONDS_DIAMOND).getWidth(),
                getY() + (Assets.getTexture(Assets.DIAMONDS_BACKGROUND).getHeight() + font.getCapHeight()) / 2);
    }
}
