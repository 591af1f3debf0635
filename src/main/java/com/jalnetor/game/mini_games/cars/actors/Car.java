package com.jalnetor.game.mini_games.cars.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * A character's car on one of the three lanes of the 720-wide road. It plays its driving
 * animation and blinks once every few seconds.
 */
public class Car extends Actor {

	public static final int LANES = 3;
	/**
	 * 720 / 3 is exactly 240, so the three lanes fill the road.
	 */
	public static final int LANE_WIDTH = 720 / LANES;
	/** Seconds from one blink to the next. */
	private static final float BLINK_EVERY = 3.0f;

	private final Animation<TextureRegion> animationCar;
	private final Animation<TextureRegion> animationBlink;
	private final Rectangle bounds = new Rectangle();
	private float stateTime;
	private boolean isPassed;

	public Car(String carAtlas, String blinkAtlas) {
		animationCar = new Animation<TextureRegion>(0.1f, Assets.getTextureRegion(carAtlas).getRegions(), Animation.PlayMode.LOOP);
		animationBlink = new Animation<TextureRegion>(0.1f, Assets.getTextureRegion(blinkAtlas).getRegions());
		TextureRegion region = animationCar.getKeyFrame(0);
		// The size comes from the first driving frame, and the blink frames are drawn at the same
		// size.
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	/**
	 * The x that centres the car on the lane (0 is the left one).
	 */
	public float getLaneX(int lane) {
		// Example: a 120-wide car in lane 1 gets 240 + (240 - 120) / 2 = 300.
		return lane * LANE_WIDTH + (LANE_WIDTH - getWidth()) / 2;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The blink plays at the start of each BLINK_EVERY period, the driving frames the rest.
		float blinkTime = stateTime % BLINK_EVERY;
		TextureRegion frame = blinkTime < animationBlink.getAnimationDuration()
				? animationBlink.getKeyFrame(blinkTime) : animationCar.getKeyFrame(stateTime);

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(frame, getX(), getY(), getWidth(), getHeight());
		batch.setColor(color.r, color.g, color.b, 1);
	}

	public Rectangle getBounds() {
		// The same Rectangle is refilled on every call, so read it before the next call.
		return bounds.set(getX(), getY(), getWidth(), getHeight());
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed() {
		isPassed = true;
	}
}
