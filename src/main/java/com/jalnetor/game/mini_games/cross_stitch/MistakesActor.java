/*
 * Draws "Mistakes: " and the last count passed to setCount in red inside a 300x50 box; here the
 * count is only stored and shown.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The count of wrong stitches; a tap on it shows the next one.
 */
public class MistakesActor extends Actor {

    private final BitmapFont font;
    private int count;

    public MistakesActor(BitmapFont font) {
        this.font = font;
        setSize(300, 50);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        font.setColor(Color.RED);
        // A baseline at half of the height plus the cap height centres capital letters vertically
        // in the box.
        font.draw(batch, "Mistakes: " + count, getX(), getY() + (getHeight() + font.getCapHeight()) / 2);
    }
}
