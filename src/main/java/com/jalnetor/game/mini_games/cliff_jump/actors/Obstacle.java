package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.math.Polygon;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A bench or a bin standing on a ground piece; the character crashes into it, and then it shows
 * its knocked-over texture.
 */
public class Obstacle extends ImageActor {

    private final String crashedTexturePath;
    private final Polygon polygon;
    private boolean isCrashed;

    /**
     * y is the y of the ground piece: the obstacle stands on its top (every park piece is as high
     * as park_1).
     */
    public Obstacle(String texturePath, String crashedTexturePath, float x, float y) {
        // Raised by the ground texture's height, so its base sits on top of the piece.
        super(texturePath, x, y + Assets.getTexture("mini_games/cliff_jump/park_1.png").getHeight());
        this.crashedTexturePath = crashedTexturePath;
        // Built after the super call has sized the actor, covering the whole image.
        polygon = new Polygon(new float[]{0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()});
    }

    /**
     * The outline where the obstacle is now (the screen moves it every frame).
     */
    public Polygon getPolygon() {
        polygon.setPosition(getX(), getY());
        return polygon;
    }

    public boolean isCrashed() {
        return isCrashed;
    }

    public void setCrashed(boolean isCrashed) {
        this.isCrashed = isCrashed;
        // Only true swaps in the knocked-over texture.
        if (isCrashed) {
            setNewTexture(crashedTexturePath);
        }
    }
}
