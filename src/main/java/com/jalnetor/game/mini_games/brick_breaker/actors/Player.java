/*
 * Holds a lives counter that is 0 until reset sets it to LIVES; each call to loose takes one away.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

/**
 * The player's lives.
 */
public class Player
{
	private static final int LIVES = 3;

	private int lives;

	public void loose()
	{
		lives--;
	}

	public int getLives()
	{
		return lives;
	}

	public void reset()
	{
		lives = LIVES;
	}
}
