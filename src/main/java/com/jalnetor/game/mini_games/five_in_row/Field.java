package com.jalnetor.game.mini_games.five_in_row;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.game.Assets;

/**
 * One cell of the board and the ball on it. A new ball grows in, a destroyed or passing ball
 * shrinks away, the selected ball pulses and can be dragged, and a cell that cannot be reached
 * flashes red. The moving ball's thread changes the colours while the render thread draws.
 */
public class Field {

    /**
     * The ordinal names the texture in drawBall: COLOR01 has ordinal 1 and gives
     * texture_color01.png. EMPTY, ordinal 0, is never drawn.
     */
    public enum Color {
        EMPTY, COLOR01, COLOR02, COLOR03, COLOR04, COLOR05, COLOR06, COLOR07, COLOR08, COLOR09
    }

    /** Seconds a ball takes to grow in or shrink away. */
    private static final float ANIMATION_TIME = 0.3f;
    /** The ball's share of the cell. */
    private static final float BALL_SIZE = 0.8f;

    private final Rectangle boundingRectangle;
    private Color color = Color.EMPTY;
    /**
     * 1 is full size; from 0 the ball grows back to 1 in update.
     */
    private float ballScale = 1f;

    /** A ball leaving the cell, drawn while it shrinks; the cell itself is already empty. */
    private Color vanishingColor = Color.EMPTY;
    private float vanishingScale = 0f;

    private boolean isSelected;
    private float selectedTime;
    private boolean isDragged;
    private float dragX, dragY;
    private float cannotAccessTime;

    public Field(int x, int y, int width, int height) {
        boundingRectangle = new Rectangle(x, y, width, height);
    }

    public Rectangle getBoundingRectangle() {
        return boundingRectangle;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Puts the ball there at once, as at the end of a move.
     */
    public void setColor(Color color) {
        this.color = color;
        ballScale = 1f;
    }

    /**
     * Puts a ball there that grows in; EMPTY clears the cell.
     */
    public void generateBall(Color color) {
        this.color = color;
        // Scale 0 grows to full size over ANIMATION_TIME. For EMPTY nothing is drawn, so the cell
        // is simply cleared.
        ballScale = 0f;
    }

    /**
     * Empties the cell of a ball that made a line; the ball shrinks away.
     */
    public void needToBeDestroyed() {
        // The old colour is handed to vanish before the cell is emptied, so the shrinking ball
        // still shows it.
        vanish(color);
        color = Color.EMPTY;
        // A destroyed ball can no longer be the selected one.
        isSelected = false;
    }

    /**
     * A moving ball passes over this empty cell: it shows there and shrinks away.
     */
    public void showAndDestroy(Color color) {
        // The cell's own colour is left unchanged; only the passing ball is drawn shrinking.
        vanish(color);
    }

    private void vanish(Color color) {
        vanishingColor = color;
        vanishingScale = 1f;
    }

    /**
     * The cell is not reachable: its background flashes red.
     */
    public void cannotAccessAnimation() {
        // Two animation times, 0.6 s, counted down in update.
        cannotAccessTime = ANIMATION_TIME * 2;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // Restarting the clock starts the pulse at sin(0), at the ball's normal size.
        selectedTime = 0f;
    }

    /**
     * Selects the ball and picks it up to follow the finger.
     */
    public void touchDown() {
        setSelected(true);
        isDragged = true;
        // The picked-up ball starts at the cell centre until the first touchDragged.
        dragX = boundingRectangle.x + boundingRectangle.width / 2f;
        dragY = boundingRectangle.y + boundingRectangle.height / 2f;
    }

    /**
     * Puts a picked-up ball back on its cell.
     */
    public void touchUp() {
        isDragged = false;
    }

    public void touchDragged(int x, int y) {
        dragX = x;
        dragY = y;
    }

    public void update() {
        float delta = Gdx.graphics.getDeltaTime();

        // Both scales are clamped to 0..1. At 60 fps, delta is about 0.0167 and a step is about
        // 0.056, so growing takes about 18 frames.
        ballScale = Math.min(1f, ballScale + delta / ANIMATION_TIME);
        vanishingScale = Math.max(0f, vanishingScale - delta / ANIMATION_TIME);
        cannotAccessTime = Math.max(0f, cannotAccessTime - delta);
        if (isSelected) {
            selectedTime += delta;
        }
    }

    public void renderBackground(SpriteBatch spriteBatch) {
        // The red tint lasts while cannotAccessTime is above 0.
        if (cannotAccessTime > 0f) {
            spriteBatch.setColor(1f, 0.3f, 0.3f, 1f);
        }
        spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/texture_empty.png"),
                boundingRectangle.x, boundingRectangle.y, boundingRectangle.width, boundingRectangle.height);
        // The tint is reset so later draws on the batch are not red.
        spriteBatch.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Draws the ball leaving the cell and the ball on it: a selected ball pulses, a picked-up one
     * is drawn under the finger.
     */
    public void renderBalls(SpriteBatch spriteBatch) {
        float centerX = boundingRectangle.x + boundingRectangle.width / 2f;
        float centerY = boundingRectangle.y + boundingRectangle.height / 2f;

        // The leaving ball is drawn first, so a ball on the cell covers it.
        if (vanishingScale > 0f && vanishingColor != Color.EMPTY) {
            drawBall(spriteBatch, vanishingColor, centerX, centerY, vanishingScale);
        }

        if (isDragged) {
            renderBalls2(spriteBatch);
        } else if (isSelected) {
            // The pulse scales between 0.9 and 1.1 of ballScale; sin(8t) repeats about every 0.79
            // s.
            drawBall(spriteBatch, color, centerX, centerY, ballScale * (1f + 0.1f * MathUtils.sin(selectedTime * 8f)));
        } else {
            drawBall(spriteBatch, color, centerX, centerY, ballScale);
        }
    }

    /**
     * Draws the picked-up ball under the finger.
     */
    public void renderBalls2(SpriteBatch spriteBatch) {
        // A picked-up ball is drawn a tenth larger than a resting one and ignores ballScale.
        drawBall(spriteBatch, color, dragX, dragY, 1.1f);
    }

    private void drawBall(SpriteBatch spriteBatch, Color color, float centerX, float centerY, float scale) {
        // EMPTY draws nothing, so callers need not check for it.
        if (color == Color.EMPTY) {
            return;
        }
        // At scale 1 a 100 px cell holds an 80 px ball.
        float width = boundingRectangle.width * BALL_SIZE * scale;
        float height = boundingRectangle.height * BALL_SIZE * scale;
        spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/texture_color0" + color.ordinal() + ".png"),
                centerX - width / 2f, centerY - height / 2f, width, height);
    }
}
