package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.mini_games.cross_stitch.assets.Assets;

/**
 * The end panel: congratulations and the time the picture took, between ColorPanel's OK button
 * below it and the full-picture button above it; the OK button removes the panel.
 */
public class GratulationsDialog extends Actor {

    private final BitmapFont font;
    private final String time;

    public GratulationsDialog(float seconds, BitmapFont font) {
        this.font = font;
        int s = (int) seconds;
        // Whole seconds as hh:mm:ss. For example, 3725.9 gives 01:02:05. Hours are not capped at
        // two digits.
        time = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        // Centred on the 1280-wide HUD: 340 + 600/2 = 640.
        setBounds(340, 250, 600, 260);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Assets.skin.getDrawable("window").draw(batch, getX(), getY(), getWidth(), getHeight());
        font.setColor(Color.MAROON);
        font.draw(batch, "Congratulations!", getX(), getY() + getHeight() - 50, getWidth(), Align.center, false);
        font.draw(batch, "Time: " + time, getX(), getY() + getHeight() - 150, getWidth(), Align.center, false);
    }
}
