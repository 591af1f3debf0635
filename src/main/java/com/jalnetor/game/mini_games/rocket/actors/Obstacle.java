/*
 * Animates an asteroid from its frames in a loop at 0.1 s per frame and draws it at the size the
 * caller gives, with the actor's origin, scale, rotation and tint. An octagon outline and a hit
 * flag serve the caller's collision tests.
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
 * An asteroid falling towards the rocket; touching it costs a life.
 */
public class Obstacle extends Actor implements Const
{
    private Animation<TextureRegion> animation;
    private float stateTime;
    private boolean isHit;
    private Polygon collisionPolygon;

    /**
     * For a 100 by 100 rock the octagon cuts the corners at 30 and 70: (30,0), (70,0), (100,30),
     * (100,70) and so on round to (0,30).
     */
    public Obstacle(ShapeRenderer shapeRenderer, int x, int y, int width, int height)
    {
        animation = new Animation<TextureRegion>(0.1f, Assets.getTextureRegion(Assets.ROCKET_ASTEROID).getRegions(), Animation.PlayMode.LOOP);
        // The caller's width and height, not the frame size, set the drawn size.
        setBounds(x, y, width, height);

        // The rock is round: an octagon inside its square.
        collisionPolygon = new Polygon(new float[]{
                width * 0.3f, 0, width * 0.7f, 0,
                width, height * 0.3f, width, height * 0.7f,
                width * 0.7f, height, width * 0.3f, height,
                0, height * 0.7f, 0, height * 0.3f});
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
        // Alpha goes back to 1 so later draws with the batch are not faded.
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
        // The one outline, moved to the current position; it is not scaled.
        collisionPolygon.setPosition(getX(), getY());
        return collisionPolygon;
    }
}
