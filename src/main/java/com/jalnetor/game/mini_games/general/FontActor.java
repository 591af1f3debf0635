/*
 * Draws a changeable string in a font loaded through Assets. It is tinted with the actor's colour
 * and alpha, and the font goes back to white afterwards.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * Draws a string in a bitmap font (.fnt path) with its top-left corner at the actor's position.
 */
public class FontActor extends Actor {

    protected final BitmapFont font;
    /**
     * An empty default means nothing is drawn until setStringToDraw is called.
     */
    protected String stringToDraw = "";

    public FontActor(String fontPath, float x, float y) {
        font = Assets.getFont(fontPath);
        setPosition(x, y);
    }

    public void setStringToDraw(String stringToDraw) {
        this.stringToDraw = stringToDraw;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // In BitmapFont, y is the top of the text, so the string hangs down from the actor's
        // position.
        font.draw(batch, stringToDraw, getX(), getY());
        font.setColor(Color.WHITE);
    }
}
