/*
 * Counter of the coins collected in a run, drawn as the coin picture with the number to its right.
 * The default position given at construction is stored separately from the actor's position, so
 * the actor can be moved and the spot read back later.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * The coins gathered in a run: the coin picture with the count beside it. The position given at
 * construction is its default place, where the games fly it back to.
 */
public class CoinsInfo extends Actor {

    private final int defaultX;
    private final int defaultY;
    private final BitmapFont font;
    private int coins;

    public CoinsInfo(int defaultX, int defaultY) {
        this.defaultX = defaultX;
        this.defaultY = defaultY;
        font = Assets.getFont(Assets.FONT_COINS_INFO);
        // The bounds cover only the coin picture, so the number is drawn outside them, starting at
        // the right edge.
        setBounds(defaultX, defaultY, Assets.getTexture(Assets.TEXTURE_COINS).getWidth(), Assets.getTexture(Assets.TEXTURE_COINS).getHeight());
    }

    public void addCoins(int count) {
        // The only difference from addCoinsWithoutSound is the coin sound.
        addCoinsWithoutSound(count);
        Assets.playSound(Assets.Coin);
    }

    public void addCoinsWithoutSound(int count) {
        coins += count;
    }

    public int getCoins() {
        return coins;
    }

    public int getDefaultX() {
        return defaultX;
    }

    public int getDefaultY() {
        return defaultY;
    }

    /**
     * Only the count is cleared; the position and default place are left as they are.
     */
    public void reset() {
        coins = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(Assets.TEXTURE_COINS), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1);
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // BitmapFont draws with y at the top of the capitals, so this centres the digits
        // vertically. For example, with a height of 60 and a cap height of 20, y is 40 and the
        // digits span 20 to 40.
        font.draw(batch, String.valueOf(coins), getX() + getWidth(), getY() + (getHeight() + font.getCapHeight()) / 2);
        // The font ends up white, not back at its previous colour, whatever it was before.
        font.setColor(Color.WHITE);
    }
}
