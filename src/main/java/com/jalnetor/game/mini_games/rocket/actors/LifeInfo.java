package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;

/**
 * The lives left, one heart each, at the bottom left. Losing the last one during a run ends the
 * game.
 */
public class LifeInfo extends Actor implements Const
{
    private static final int LIFE_MAX = 3;

    private RocketGameScreen rocketGameScreen;
    private int life;

    public LifeInfo(RocketGameScreen rocketGameScreen)
    {
        this.rocketGameScreen = rocketGameScreen;

        // Wide enough for all three hearts side by side.
        setBounds(0, 0, Assets.getTexture(Assets.ROCKET_LIFE).getWidth() * LIFE_MAX,
                Assets.getTexture(Assets.ROCKET_LIFE).getHeight());
        life = LIFE_MAX;
    }

    public void loseLife()
    {
        // Never goes below zero, so further hits after the last life change nothing.
        if (life > 0)
            life--;

        // Only in RUN does losing the last life end the game. At zero outside a run, the state is
        // left as it is.
        if (life == 0 && rocketGameScreen.getState() == RocketGameScreen.State.RUN)
            rocketGameScreen.changeState(RocketGameScreen.State.GAME_OVER);
    }

    /**
     * Full lives, back at the bottom edge. A restart from pause slides the hearts out below it
     * and the next run only slides them in sideways, so that slide is stopped and undone here.
     */
    public void resetLife()
    {
        life = LIFE_MAX;
        Assets.getTweenManager().killTarget(this);
        setY(0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Draws only the lives left, from the left, so lost hearts leave a gap on the right.
        for (int i = 0; i < life; i++)
            batch.draw(Assets.getTexture(Assets.ROCKET_LIFE), getX() + i * Assets.getTexture(Assets.ROCKET_LIFE).getWidth(), getY());
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
