package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.cliff_jump.CliffJumpGameScreen;

/**
 * One piece of the course, ground or water, its texture stretched to the given width. The screen
 * scrolls it; a water piece of the back layer carries the points for clearing it.
 */
public class World extends Actor {

    private final String texturePath;
    private final boolean isWater;
    private boolean isScored;
    private int score;

    public World(CliffJumpGameScreen cliffJumpGameScreen, String texturePath, float x, float y, float width, boolean isWater) {
        this.texturePath = texturePath;
        this.isWater = isWater;
        // The width is the caller's and the height is the texture's, so the texture stretches only
        // sideways.
        setBounds(x, y, width, Assets.getTexture(texturePath).getHeight());
    }

    /**
     * The copy of a ground piece in the front layer: it is drawn over the character, so a
     * character that falls into a gap goes down behind the banks.
     */
    public World(CliffJumpGameScreen cliffJumpGameScreen, String texturePath, float x, float y, float width, boolean isWater, boolean isFront) {
        this(cliffJumpGameScreen, texturePath, x, y, width, isWater);
    }

    /**
     * A water piece worth score points once cleared (1 a pond, 2 a wide gap).
     */
    public World(CliffJumpGameScreen cliffJumpGameScreen, String texturePath, float x, float y, float width, boolean isWater, int score) {
        this(cliffJumpGameScreen, texturePath, x, y, width, isWater);
        // Pieces built without a score keep 0, so clearing them adds nothing.
        this.score = score;
    }

    public boolean isWater() {
        return isWater;
    }

    public boolean isScored() {
        return isScored;
    }

    public void setScored() {
        // Never cleared: once set, the piece stays scored.
        isScored = true;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn stretched to the bounds, which follow the screen's scrolling.
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth(), getHeight());
    }
}
