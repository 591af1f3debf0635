package com.jalnetor.game.mini_games.free_fall.actors;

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
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;

/**
 * The falling character. During RUN the tilt of the device (accelerometer x) moves it sideways
 * inside the 720-wide view; it hangs on its parachute, leans to the side it moves to, and looks
 * happy for a while after a candy.
 */
public class Character extends Actor implements Const {

	/** Seconds the happy animation lasts after a candy. */
	private final static float HAPPY_TIME = 1.0f;
	/** Sideways speed in pixels per second for each m/s2 of tilt. */
	private final static float TILT_SPEED = 120.0f;
	/** Tilt below this counts as straight. */
	private final static float TILT_STRAIGHT = 1.0f;

	private FreeFallGameScreen freeFallGameScreen;

	private Animation<TextureRegion> animationParachuteLeft;
	private Animation<TextureRegion> animationParachuteRight;
	private Animation<TextureRegion> animationParachuteStraight;
	private Animation<TextureRegion> animationHappyLeft;
	private Animation<TextureRegion> animationHappyRight;
	private Animation<TextureRegion> animationHappyStraight;

	private float stateTime;
	private float happyTime;
	private float tilt;
	private boolean canAnimate;

	private Polygon collisionPolygon;

	public Character(FreeFallGameScreen freeFallGameScreen, ShapeRenderer shapeRenderer) {
		this.freeFallGameScreen = freeFallGameScreen;

		animationParachuteLeft = createAnimation(Assets.FREE_FALL_CHARACTER_PARACHUTE_LEFT);
		animationParachuteRight = createAnimation(Assets.FREE_FALL_CHARACTER_PARACHUTE_RIGHT);
		animationParachuteStraight = createAnimation(Assets.FREE_FALL_CHARACTER_PARACHUTE_STRAIGHT);
		animationHappyLeft = createAnimation(Assets.FREE_FALL_CHARACTER_HAPPY_LEFT);
		animationHappyRight = createAnimation(Assets.FREE_FALL_CHARACTER_HAPPY_RIGHT);
		animationHappyStraight = createAnimation(Assets.FREE_FALL_CHARACTER_HAPPY_STRAIGHT);

		// The size comes from the first straight parachute frame, and every animation is then
		// drawn at that size.
		TextureRegion region = animationParachuteStraight.getKeyFrame(0);
		setSize(region.getRegionWidth(), region.getRegionHeight());

		// The body only, a little narrower and lower than the frame, which also holds the
		// parachute.
		collisionPolygon = new Polygon(new float[] {
				getWidth() * 0.2f, 0,
				getWidth() * 0.8f, 0,
				getWidth() * 0.8f, getHeight() * 0.8f,
				getWidth() * 0.2f, getHeight() * 0.8f});

		resetPosition();
	}

	/**
	 * Every pack loops at 0.1 s a frame, so a 4-frame pack repeats every 0.4 s.
	 */
	private Animation<TextureRegion> createAnimation(String packPath) {
		return new Animation<TextureRegion>(0.1f, Assets.getTextureRegion(packPath).getRegions(), Animation.PlayMode.LOOP);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// With canAnimate off, the frame freezes and the happy look does not run out.
		if (canAnimate) {
			stateTime += delta;
			// happyTime may end slightly below zero; draw only tests for > 0.
			if (happyTime > 0) happyTime -= delta;
		}

		if (freeFallGameScreen.getState() == FreeFallGameScreen.State.RUN) {
			// Tilting the device to the right gives a negative x reading and moves the
			// character right.
			tilt = Gdx.input.getAccelerometerX();
			// Example: x reading -2 at delta 0.016 moves the character 2 * 120 * 0.016 = 3.84 px
			// to the right.
			float x = getX() - tilt * TILT_SPEED * delta;
			// Keeps the whole frame inside 0..720.
			if (x < 0) x = 0;
			if (x > 720 - getWidth()) x = 720 - getWidth();
			setX(x);
		} else {
			// Outside RUN the position stays put and the straight pictures show.
			tilt = 0;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		final Animation<TextureRegion> animation;
		// Only the picture has the dead band; movement follows even a tilt below 1.
		if (tilt > TILT_STRAIGHT) {
			animation = happyTime > 0 ? animationHappyLeft : animationParachuteLeft;
		} else if (tilt < -TILT_STRAIGHT) {
			animation = happyTime > 0 ? animationHappyRight : animationParachuteRight;
		} else {
			animation = happyTime > 0 ? animationHappyStraight : animationParachuteStraight;
		}

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(color.r, color.g, color.b, 1);
	}

	/**
	 * Returns the same polygon each call, moved to the current position, so read it before the
	 * character moves again.
	 */
	public Polygon getCollisionPolygon() {
		collisionPolygon.setPosition(getX(), getY());
		return collisionPolygon;
	}

	public void setHappy() {
		// Restarts the full second; repeated candies do not add up.
		happyTime = HAPPY_TIME;
	}

	/**
	 * Centres the character at its falling height and ends the happy look.
	 */
	public void resetPosition() {
		// Example: a 200 px wide frame sits at x = 160.
		setPosition(360 - getWidth() / 2, FreeFallGameScreen.CHARACTER_POSITION_Y);
		happyTime = 0;
	}

	public void setCanAnimate(boolean canAnimate) {
		this.canAnimate = canAnimate;
	}
}
