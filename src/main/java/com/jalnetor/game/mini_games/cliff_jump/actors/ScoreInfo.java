/*
 * Holds the run's score and draws it on the cliff jump score plate at the top left of a 720-high
 * view. Callers add a given number of points and can zero the score. Drawing fades the plate and
 * the number together by the actor's alpha times the parent's alpha.
 */
package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * The score of the run on its plate, top left.
 */
public class ScoreInfo extends Actor {

    private final BitmapFont font;
    private int score;

    public ScoreInfo() {
        font = Assets.getFont("mini_games/cliff_jump/fonts/font01.fnt");
        // The bounds take the plate texture's size, and y is set so the plate's top edge meets y
        // 720.
        setBounds(0, 720 - Assets.getTexture("mini_games/cliff_jump/score.png").getHeight(),
                Assets.getTexture("mini_games/cliff_jump/score.png").getWidth(),
                Assets.getTexture("mini_games/cliff_jump/score.png").getHeight());
    }

    public void addScore(int score) {
        this.score += score;
    }

    public void resetScore() {
        score = 0;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture("mini_games/cliff_jump/score.png"), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1);
        // the number in the right part of the plate, the word being on the left
        font.setColor(1, 1, 1, color.a * parentAlpha);
        // The number is left-aligned at 0.8 of the plate's width, so longer numbers grow to the
        // right. A baseline at mid-height plus half the cap height centres the capitals
        // vertically.
        font.draw(batch, String.valueOf(score), getX() + getWidth() * 0.8f, getY() + getHeight() / 2 + font.getCapHeight() / 2);
        // Sets the font colour back to white for whatever draws with this font next.
        font.setColor(Color.WHITE);
    }
}
