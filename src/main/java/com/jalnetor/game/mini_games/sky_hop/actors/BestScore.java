package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * The best score on its plate, shown with the "tap to start" prompt; the screen slides it in.
 */
public class BestScore extends Actor {

    private final BitmapFont font;
    private int score;

    public BestScore() {
        font = Assets.getFont("mini_games/cliff_jump/fonts/font01.fnt");
        // Sized to its plate texture, at a fixed spot in the 1280x720 view.
        setBounds(295, 250,
                Assets.getTexture("mini_games/cliff_jump/best_score.png").getWidth(),
                Assets.getTexture("mini_games/cliff_jump/best_score.png").getHeight());
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture("mini_games/cliff_jump/best_score.png"), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1);
        // the number in the right part of the plate, the word being on the left
        font.setColor(1, 1, 1, color.a * parentAlpha);
        // The y is the top of the text, so half the cap height above the middle centres the
        // digits. For example, on a 100-high plate with a cap height of 40, the top is at 70.
        font.draw(batch, String.valueOf(score), getX() + getWidth() * 0.8f, getY() + getHeight() / 2 + font.getCapHeight() / 2);
        // Back to opaque white for the next user of the font.
        font.setColor(Color.WHITE);
    }
}
