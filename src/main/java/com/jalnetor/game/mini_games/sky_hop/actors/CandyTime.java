package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A candy over an island: half of them are hourglasses (time), the others sweets (points).
 */
public class CandyTime extends ImageActor {

    private final boolean isTime;
    private final Polygon polygon;
    private boolean isHit;

    /**
     * x is the centre of the candy, y its bottom.
     */
    public CandyTime(float x, float y) {
        // A coin flip picks time or sweet, so each is equally likely.
        this(x, y, MathUtils.randomBoolean());
    }

    private CandyTime(float x, float y, boolean isTime) {
        // Sweets pick one of three images; random(1, 3) includes both ends.
        super(isTime ? "mini_games/sky_hop/klepsydra1.png" : "mini_games/sky_hop/cukierek" + MathUtils.random(1, 3) + ".png", x, y);
        this.isTime = isTime;
        // The super constructor takes x as the left edge. Moving left by half the width, once it
        // is known from the texture, makes x the centre.
        setX(x - getWidth() / 2);
        // The hit box is the whole image, in local coordinates.
        polygon = new Polygon(new float[]{0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()});
    }

    public boolean isHit() {
        return isHit;
    }

    public void setHit() {
        isHit = true;
    }

    public boolean isTime() {
        return isTime;
    }

    /**
     * The outline where the candy is now (it scrolls down with its island).
     */
    public Polygon getCollisionPolygon() {
        polygon.setPosition(getX(), getY());
        return polygon;
    }
}
