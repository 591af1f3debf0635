package com.jalnetor.game.mini_games.planet_jump.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A planet. The next one slides from side to side across the 720-wide view and carries a coin on
 * its top, taken by the player who lands there.
 */
public class Planet extends ImageActor {

	/** Pixels per second a sliding planet moves sideways. */
	private static final float SPEED = 300.0f;

	private boolean isMoving;
	private boolean hasCoin;
	private float direction = 1;

	public Planet(String texture, float x, float y, boolean isNext) {
		// The size is the texture's own.
		super(texture, x, y);
		isMoving = isNext;
		// Only the next planet slides and carries a coin.
		hasCoin = isNext;
	}

	public void stop() {
		isMoving = false;
	}

	public void takeCoin() {
		hasCoin = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isMoving) {
			// At 300 units per second that is 5 units per frame at 60 frames per second.
			float x = getX() + direction * SPEED * delta;
			// It turns back at either edge.
			if (x < 0 || x > 720 - getWidth()) {
				direction = -direction;
				// Clamped back into [0, 720 - width] so the planet never leaves the view, even
				// after a long frame.
				x = Math.max(0, Math.min(720 - getWidth(), x));
			}
			setX(x);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (hasCoin) {
			Texture coin = Assets.getTexture(Assets.PLANET_JUMP_COIN);
			// The coin is centred on the planet and rests on its top, unscaled and unrotated.
			batch.draw(coin, getX() + (getWidth() - coin.getWidth()) / 2, getY() + getHeight());
		}
	}
}
