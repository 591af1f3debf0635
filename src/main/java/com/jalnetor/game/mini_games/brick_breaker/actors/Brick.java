package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * One brick of a level. Its type says what it is and, after a hit, what the screen does with it.
 */
public class Brick extends ImageActor
{
	/**
	 * REGULAR, HARD and INDESTRUCTIBLE match the level digits 1 to 3; REMOVE and the last three
	 * are states a hit or the screen sets.
	 */
	public static final int REMOVE = 0;
	public static final int REGULAR = 1;
	public static final int HARD = 2;
	public static final int INDESTRUCTIBLE = 3;
	public static final int DESTROY = 4;
	public static final int HARD_DESTROY = 5;
	public static final int HARD_DAMAGED = 6;

	private int type;

	public Brick(int type, float x, float y)
	{
		// Any type but HARD and INDESTRUCTIBLE gets the regular picture.
		super(type == HARD ? Assets.BRICK_BREAKER_BRICK_HARD
				: type == INDESTRUCTIBLE ? Assets.BRICK_BREAKER_BRICK_INDESTRUCTIBLE
				: Assets.BRICK_BREAKER_BRICK_REGULAR, x, y);
		this.type = type;
	}

	/**
	 * A regular brick breaks at once, a hard one cracks first (a strong ball breaks it at once),
	 * an indestructible one stays as it is.
	 */
	public void hit(boolean strong)
	{
		// A damaged brick is tested before HARD, so its second hit breaks it whatever the ball.
		if (type == REGULAR)
			setType(DESTROY);
		else if (type == HARD_DAMAGED || (type == HARD && strong))
			setType(HARD_DESTROY);
		else if (type == HARD)
			setType(HARD_DAMAGED);
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
		// Only the cracked state changes the picture here.
		if (type == HARD_DAMAGED)
			setNewTexture(Assets.BRICK_BREAKER_BRICK_HARD_DAMAGED);
	}
}
