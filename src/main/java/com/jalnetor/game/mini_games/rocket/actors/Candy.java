/*
 * Plays the star frames in a loop at 0.1 s per frame, timed by the actor's own clock, and draws
 * the current frame with the actor's position, origin, scale, rotation and tint. A hit flag and an
 * outline the size of its bounds let the caller test and mark a catch.
 */
package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * A twinkling star falling beside an asteroid; catching it scores.
 */
public class Candy extends Actor implements Const
{
    private Animation<TextureRegion> animation;
    /**
     * Seconds since creation, advanced in act; it picks the looping frame.
     */
    private float stateTime;
    /**
     * Only ever set, never cleared here.
     */
    private boolean isHit;
    private Polygon collisionPolygon;

    public Candy(ShapeRenderer shapeRenderer, int x, int y)
    {
        animation = new Animation<TextureRegion>(0.1f, Assets.getTextureRegion(Assets.ROCKET_STAR).getRegions(), Animation.PlayMode.LOOP);
        // The first frame gives the size; every frame is drawn stretched to it.
        setBounds(x, y, animation.getKeyFrame(0).getRegionWidth(), animation.getKeyFrame(0).getRegionHeight());
        // Scales around its centre when it shrinks away after a catch.
        setOrigin(getWidth() / 2, getHeight() / 2);

        // The local corners of the full bounds; the actor's scale and rotation are not applied to
        // it.
        collisionPolygon = new Polygon(new float[]{0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()});
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        stateTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(color.r, color.g, color.b, 1);
    }

    public boolean isHit()
    {
        return isHit;
    }

    public void setHit()
    {
        isHit = true;
    }

    public Polygon getCollisionPolygon()
    {
        // Returns the same instance on each call, moved to the current position.
        collisionPolygon.setPosition(getX(), getY());
        return collisionPolygon;
    }
}
