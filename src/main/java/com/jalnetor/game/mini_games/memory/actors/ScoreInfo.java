package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * The round counter above the time bar: the round label with the score beside it. The screen adds
 * one for every board it deals.
 */
public class ScoreInfo extends Actor {

    private int score;

    public ScoreInfo() {
        // Horizontally centred on x 360 of the 720-wide world, bottom at y 1030, at the label
        // texture's size.
        setBounds(360f - Assets.getTexture("mini_games/connect/round.png").getWidth() / 2f, 1030f,
                Assets.getTexture("mini_games/connect/round.png").getWidth(),
                Assets.getTexture("mini_games/connect/round.png").getHeight());
    }

    public void addScore() {
        // No cap; it counts up until resetScore.
        score++;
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
        // Drawn at the texture's own size, not at the bounds.
        batch.draw(Assets.getTexture("mini_games/connect/round.png"), getX(), getY());
        // The number goes in the right part of the label, in the shared font's own colour.
        BitmapFont font = Assets.getBitmapFont();
        Color fontColor = font.getColor();
        // Keeps the font's colour but uses the actor's alpha, so the number fades with the label.
        font.setColor(fontColor.r, fontColor.g, fontColor.b, color.a * parentAlpha);
        // BitmapFont takes y as the top of the capitals, so raising the middle by half the cap
        // height centres the digits on the label. They start 185 units from the left.
        font.draw(batch, String.valueOf(score), getX() + 185, getY() + getHeight() / 2 + font.getCapHeight() / 2);
        // The font is shared, so its alpha goes back to 1 for others.
        font.setColor(fontColor.r, fontColor.g, fontColor.b, 1);
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
