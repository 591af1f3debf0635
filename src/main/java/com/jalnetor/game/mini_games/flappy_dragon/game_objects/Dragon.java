package com.jalnetor.game.mini_games.flappy_dragon.game_objects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The dragon. The player holds the device in landscape over the portrait world, so up for the
 * player is +x: gravity pulls the dragon toward x = 0 and a flap throws it back toward the width.
 * Its y stays put while the obstacles pass it.
 */
public class Dragon extends Sprite {

	/** Pull toward x = 0, in pixels per second squared. */
	private static final float GRAVITY = -1500.0f;
	/** Speed a flap gives, in pixels per second. */
	private static final float FLAP_VELOCITY = 450.0f;

	private final Animation<TextureRegion> animation;

	private final float startX, startY;

	private float velocity;

	public Dragon(TextureAtlas textureAtlas, int width, int height) {
		// The first region sets the sprite's size; setRegion in render changes the picture but not
		// the size.
		super(textureAtlas.getRegions().first());

		// Each frame shows for 0.1 s and the animation loops.
		animation = new Animation<TextureRegion>(0.1f, textureAtlas.getRegions(), Animation.PlayMode.LOOP);

		// The dragon starts centred across the width: width 720 and a 100 px dragon give x = 310.
		startX = (width - getWidth()) / 2;
		startY = height * 0.6f;

		onRestart();
	}

	public void onClick() {
		// A flap sets the speed rather than adding to it, so every flap lifts the same however
		// fast the dragon falls.
		velocity = FLAP_VELOCITY;
	}

	public void onRestart() {
		velocity = 0;
		setPosition(startX, startY);
	}

	public void update(float delta) {
		// Speed is updated before position; at 60 fps gravity takes 25 px/s off the speed each
		// frame.
		velocity += GRAVITY * delta;
		translateX(velocity * delta);
	}

	public void render(SpriteBatch spriteBatch, float elapsedTime) {
		setRegion(animation.getKeyFrame(elapsedTime));
		draw(spriteBatch);
	}
}
