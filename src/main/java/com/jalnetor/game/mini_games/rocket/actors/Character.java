package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;

/**
 * The rocket near the bottom of the view. During RUN the tilt of the device (accelerometer x)
 * moves it sideways inside the 720-wide view; its flame flickers while it may animate.
 */
public class Character extends Actor implements Const
{
    /**
     * Sideways speed in pixels per second for each m/s2 of tilt.
     */
    private static final float TILT_SPEED = 120f;

    private RocketGameScreen rocketGameScreen;
    private Animation<TextureRegion> animation;
    private float stateTime;
    private boolean canAnimate;
    private Polygon collisionPolygon;

    public Character(RocketGameScreen rocketGameScreen, ShapeRenderer shapeRenderer)
    {
        this.rocketGameScreen = rocketGameScreen;

        animation = new Animation<TextureRegion>(0.1f, Assets.getTextureRegion(Assets.ROCKET_ROCKET).getRegions(), Animation.PlayMode.LOOP);
        // The size must be set before the polygon and resetPosition, which both read it.
        setSize(animation.getKeyFrame(0).getRegionWidth(), animation.getKeyFrame(0).getRegionHeight());

        // The hull only: the nose tip and the flame below it do not count.
        collisionPolygon = new Polygon(new float[]{
                getWidth() * 0.15f, getHeight() * 0.2f,
                getWidth() * 0.85f, getHeight() * 0.2f,
                getWidth() * 0.85f, getHeight() * 0.9f,
                getWidth() * 0.15f, getHeight() * 0.9f});

        // Needs the size set above, since centring uses the width.
        resetPosition();
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        // With animation off, the flame holds the frame it stopped on; stateTime is not reset.
        if (canAnimate)
            stateTime += delta;

        // Tilt moves the rocket only in RUN; in any other state it stays where it was.
        if (rocketGameScreen.getState() == RocketGameScreen.State.RUN)
        {
            // Tilting the device to the right gives a negative x reading and moves the rocket
            // right.
            float x = getX() - Gdx.input.getAccelerometerX() * TILT_SPEED * delta;
            // Clamped so the whole rocket stays within 0 to 720 - width. For example, a reading of
            // -2 at 60 fps moves it 2 * 120 / 60 = 4 px right per frame.
            if (x < 0)
                x = 0;
            if (x > 720 - getWidth())
                x = 720 - getWidth();
            setX(x);
        }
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

    public Polygon getCollisionPolygon()
    {
        // The same polygon is returned each time, set to the rocket's current place.
        collisionPolygon.setPosition(getX(), getY());
        return collisionPolygon;
    }

    /**
     * Centres the rocket at its flying height.
     */
    public void resetPosition()
    {
        // 360 is the middle of the 720-wide view.
        setPosition(360 - getWidth() / 2, RocketGameScreen.CHARACTER_POSITION_Y);
    }

    /**
     * Only pauses or resumes the flame; tilt movement depends on the state, not on this flag.
     */
    public void setCanAnimate(boolean canAnimate)
    {
        this.canAnimate = canAnimate;
    }
}
