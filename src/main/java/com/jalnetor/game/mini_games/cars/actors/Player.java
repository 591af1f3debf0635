package com.jalnetor.game.mini_games.cars.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.jalnetor.game.Assets;

/**
 * The player's car, Harry's. It drives down the road near the top of the screen (the countdown
 * brings it in from above) with gas puffing from its back, and steers one lane at a time.
 */
public class Player extends Car {

	/** Sideways speed in pixels per second while changing lanes. */
	private static final float STEER_SPEED = 1200.0f;

	private final ParticleEffect gas;
	/**
	 * Starts in the middle lane.
	 */
	private int lane = 1;

	public Player(ParticleEffect gas) {
		super(Assets.CARS_HARRY_CAR_ATLAS, Assets.CARS_HARRY_BLINK_CAR_ATLAS);
		this.gas = gas;
		// Above the top edge, in the middle lane.
		setPosition(getLaneX(lane), 1280);
		// The effect belongs to the screen, which disposes it.
		gas.start();
	}

	/**
	 * Heads for the next lane on the given side (-1 left, 1 right); at the edge it stays.
	 */
	public void steer(int dir) {
		// Clamped to 0..LANES-1, so a press at the edge leaves the lane as it is.
		lane = Math.max(0, Math.min(LANES - 1, lane + dir));
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		float targetX = getLaneX(lane);
		if (getX() < targetX) {
			// The min and max stop the car on the lane's x instead of overshooting it. At 1200
			// px/s a 240-px lane change takes 0.2 s.
			setX(Math.min(targetX, getX() + STEER_SPEED * delta));
		} else if (getX() > targetX) {
			setX(Math.max(targetX, getX() - STEER_SPEED * delta));
		}

		// The car faces down, so its back, where the gas comes out, is its top edge.
		gas.setPosition(getX() + getWidth() / 2, getY() + getHeight());
		gas.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The gas is drawn first, so the car covers the puffs.
		gas.draw(batch);
		super.draw(batch, parentAlpha);
	}
}
