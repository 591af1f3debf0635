package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;

/**
 * The sky behind the flight, filling the 720x1280 view. It turns from day to night over the first
 * minute of a run, and back to day when a new round starts.
 */
public class Background extends Actor implements Const
{
    /**
     * Seconds of play until the night sky covers the day sky.
     */
    private static final float NIGHT_TIME = 60f;

    private RocketGameScreen rocketGameScreen;

    public Background(RocketGameScreen rocketGameScreen)
    {
        this.rocketGameScreen = rocketGameScreen;
        setBounds(0, 0, 720, 1280);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The day sky is drawn first, with the night sky blended over it.
        batch.draw(Assets.getTexture(Assets.ROCKET_BACKGROUND1), getX(), getY(), getWidth(), getHeight());

        // Night grows linearly with play time and then stays full: at 30 s it is 0.5, and from 60
        // s on it is 1.
        float night = Math.min(1f, rocketGameScreen.getPlayDuration() / NIGHT_TIME);
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * night);
        batch.draw(Assets.getTexture(Assets.ROCKET_BACKGROUND2), getX(), getY(), getWidth(), getHeight());
        // Resets the batch alpha so the next actor drawn is not faded by this one.
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
