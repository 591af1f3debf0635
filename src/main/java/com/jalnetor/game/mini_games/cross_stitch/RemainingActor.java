package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The count of cells still to stitch; a tap on it shows the next one.
 */
public class RemainingActor extends Actor {

    private final BitmapFont font;
    private int count;

    public RemainingActor(BitmapFont font) {
        this.font = font;
        setSize(300, 50);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        font.setColor(Color.BLUE);
        // The text is centred vertically in the 50-unit height. Blue is set here on every draw
        // because the font is shared.
        font.draw(batch, "Remaining: " + count, getX(), getY() + (getHeight() + font.getCapHeight()) / 2);
    }
}
