package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * The stars caught this round, drawn on the score plate at the top left.
 */
public class ScoreInfo extends Actor implements Const
{
    private int score;

    public ScoreInfo()
    {
        // Flush with the top left corner of the 1280-high view.
        setBounds(0, 1280 - Assets.getTexture(Assets.ROCKET_SCORE).getHeight(),
                Assets.getTexture(Assets.ROCKET_SCORE).getWidth(),
                Assets.getTexture(Assets.ROCKET_SCORE).getHeight());
    }

    public void addScore()
    {
        score++;
    }

    public void resetScore()
    {
        score = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(Assets.ROCKET_SCORE), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1);

        // The number sits in the right half of the plate, centred on its height.
        BitmapFont font = Assets.getFont(Assets.ROCKET_FONT);
        font.setColor(1, 1, 1, color.a * parentAlpha);
        // The font's y is the top of the text, so (height + cap height) / 2 centres the caps. For
        // example, on a 100-high plate with a cap height of 40, the top is at 70 and the caps fill
        // 30 to 70.
        font.draw(batch, String.valueOf(score), getX() + getWidth() / 2, getY() + (getHeight() + font.getCapHeight()) / 2);
        // Restores opaque white so the font's next user does not draw faded.
        font.setColor(1, 1, 1, 1);
    }
}
