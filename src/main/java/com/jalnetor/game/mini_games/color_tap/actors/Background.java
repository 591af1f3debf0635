package com.jalnetor.game.mini_games.color_tap.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * One of the four backgrounds, drawn at random for the screen, filling the 720x1280 view.
 */
public class Background extends Actor implements Const {

    private String texturePath;

    public Background() {
        // MathUtils.random(1, 4) includes both ends, so this gives background1 to background4. It
        // is chosen once and stays for the actor's life.
        texturePath = "mini_games/color_tap/background" + MathUtils.random(1, 4) + ".jpg";
        setBounds(0, 0, 720, 1280);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth(), getHeight());
    }
}
