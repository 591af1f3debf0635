/*
 * Keeps a count of cleared boards, which addScore raises by one and resetScore sets back to zero,
 * and draws it each frame as white text over the panel texture at the top-left corner of the
 * 1280-high world.
 */
package com.jalnetor.game.mini_games.color_tap.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * The score panel: the number of boards cleared, centred on ui/score.png.
 */
public class ScoreInfo extends Actor implements Const {

    private int score;

    public ScoreInfo() {
        // y is 1280 minus the texture height, so the panel's top edge meets the top of the world.
        setBounds(0, 1280 - Assets.getTexture("mini_games/color_tap/ui/score.png").getHeight(), Assets.getTexture("mini_games/color_tap/ui/score.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/score.png").getHeight());
    }

    public void addScore() {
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
        batch.draw(Assets.getTexture("mini_games/color_tap/ui/score.png"), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1);

        BitmapFont font = Assets.getFont("mini_games/color_tap/fonts/font01.fnt");
        // The text alpha follows the actor and its parent, so the number fades with the panel.
        font.setColor(1, 1, 1, color.a * parentAlpha);
        // The font's y is the top of the capitals, so adding half of height plus cap height
        // centres them; with height 100 and cap height 40 the capitals run from 30 to 70, centred
        // at 50.
        font.draw(batch, String.valueOf(score), getX(), getY() + (getHeight() + font.getCapHeight()) / 2, getWidth(), Align.center, false);
        // Opaque white is restored so the alpha set here does not carry into the next text drawn
        // with this font object.
        font.setColor(Color.WHITE);
    }
}
