/*
 * Holds a colour's id, label, sprite and font, plus done and checked flags that only their setters
 * change. draw centres everything in a fixed 140x80 box. It draws the checked frame first, so the
 * sprite covers its middle, then the 64x64 sprite, then the label in black.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.mini_games.cross_stitch.assets.Assets;

/**
 * One colour of the palette: its tile, labelled with the letter its stitches show. The selected
 * colour is framed; a finished one is faded.
 */
public class CrossActor extends Actor {

    private final int id;
    private final String label;
    private final Sprite sprite;
    private final BitmapFont font;
    private boolean done;
    private boolean checked;

    public CrossActor(int id, String label, Sprite sprite, BitmapFont font) {
        this.id = id;
        this.label = label;
        this.sprite = sprite;
        this.font = font;
        setSize(140, 80);
    }

    public int getId() {
        return id;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (checked) {
            // The 76x76 frame is offset by (32, 2) against the sprite's (38, 8), leaving a 6-unit
            // border around the sprite.
            batch.draw(Assets.getTexture("mini_games/cross_stitch/hud/checked.png"), getX() + (getWidth() - 76) / 2, getY() + (getHeight() - 76) / 2);
        }
        sprite.setBounds(getX() + (getWidth() - 64) / 2, getY() + (getHeight() - 64) / 2, 64, 64);
        // Alpha is set on every draw because it stays on the sprite until changed; done fades it
        // to 0.3.
        sprite.setAlpha(done ? 0.3f : 1f);
        sprite.draw(batch, parentAlpha);
        // The colour is set right before drawing because it stays on the font object until
        // something changes it.
        font.setColor(Color.BLACK);
        font.draw(batch, label, getX(), getY() + (getHeight() + font.getCapHeight()) / 2, getWidth(), Align.center, false);
    }
}
