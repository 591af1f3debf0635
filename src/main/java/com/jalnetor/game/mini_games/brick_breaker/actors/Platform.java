package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The paddle the player drags along the bottom. A power-up makes it longer for a while.
 */
public class Platform extends ImageActor
{
	private static final float LONGER_TIME = 10;

	/**
	 * Where reset puts the platform back.
	 */
	private final float startX;
	private int dragPosition;
	private float oldPosition;
	private float longerTime;

	public Platform(float x, int y)
	{
		super(Assets.BRICK_BREAKER_PLATFORM, x, y);
		startX = x;
	}

	public void update(SpriteBatch spriteBatch, float delta)
	{
		if (longerTime > 0)
		{
			longerTime -= delta;
			// Going back through setTexture keeps the centre, so the platform shrinks around where
			// it stands.
			if (longerTime <= 0)
				setTexture(Assets.BRICK_BREAKER_PLATFORM);
		}
	}

	public void setLonger()
	{
		longerTime = LONGER_TIME;
		setTexture(Assets.BRICK_BREAKER_LONGER_PLATFORM);
	}

	/**
	 * Changes the look and width, keeping the centre, but never past a screen edge.
	 */
	private void setTexture(String texture)
	{
		// The centre is taken before the width changes: a 200 wide platform at x 100 growing to
		// 300 moves to x 50.
		float centre = getX() + getWidth() / 2;
		setNewTexture(texture);
		setWidth(Assets.getTexture(texture).getWidth());
		setX(MathUtils.clamp(centre - getWidth() / 2, 0, 720 - getWidth()));
	}

	public void reset()
	{
		longerTime = 0;
		// Width is set here rather than through setTexture, so x returns to the start instead of
		// keeping the centre.
		setNewTexture(Assets.BRICK_BREAKER_PLATFORM);
		setWidth(Assets.getTexture(Assets.BRICK_BREAKER_PLATFORM).getWidth());
		setX(startX);
	}

	/**
	 * True when the platform at x = position would stick out of the screen.
	 */
	public boolean checkCollision(float position)
	{
		// Uses the current width, so a longer platform reaches the edges sooner.
		return position < 0 || position + getWidth() > 720;
	}

	public int getDragPosition()
	{
		return dragPosition;
	}

	public void setDragPosition(int dragPosition)
	{
		this.dragPosition = dragPosition;
	}

	public void setOldPosition(float oldPosition)
	{
		this.oldPosition = oldPosition;
	}
}
