/*
 * Same drawing as FontActor, except the text is measured first and shifted left by half its width.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * A FontActor whose text is centred horizontally on the actor's x.
 */
public class FontActor2 extends FontActor {

    /**
     * A single layout is reused on every draw instead of a new one per frame.
     */
    private final GlyphLayout layout = new GlyphLayout();

    public FontActor2(String fontPath, String stringToDraw, float x, float y) {
        super(fontPath, x, y);
        setStringToDraw(stringToDraw);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The layout is measured after the colour is set, so the glyphs it holds carry the current
        // tint.
        layout.setText(font, stringToDraw);
        // For example, text 120 wide at x = 360 is drawn from 300 to 420.
        font.draw(batch, layout, getX() - layout.width / 2, getY());
        font.setColor(Color.WHITE);
    }
}
