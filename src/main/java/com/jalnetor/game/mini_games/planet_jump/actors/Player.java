package com.jalnetor.game.mini_games.planet_jump.actors;

import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The character standing on a planet; a jump sends it straight up until it lands again.
 */
public class Player extends ImageActor {

	/** Pixels per second the player rises while flying. */
	private static final float JUMP_SPEED = 900.0f;

	private boolean isFlying;

	public Player() {
		// The screen positions it; the size is the texture's own.
		super(Assets.PLANET_JUMP_PLAYER, 0, 0);
	}

	public void jump() {
		isFlying = true;
		// It does not check isFlying, so every call plays the sound.
		Assets.getSound(Assets.jumpSound).play();
	}

	/**
	 * Stands the player on a surface at the given y.
	 */
	public void land(float y) {
		isFlying = false;
		setY(y);
	}

	public boolean isFlying() {
		return isFlying;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isFlying) {
			// A steady rise with no gravity, until land() stops it.
			moveBy(0, JUMP_SPEED * delta);
		}
	}
}
