package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonValue;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A power-up that falls from a broken brick and acts when the platform catches it: coin (score),
 * longer_platform, strong_ball, three_balls. Its kinds, pictures and chances are in powerups.json.
 */
public class PowerUp extends ImageActor
{
	private static final float SPEED = 300;
	private static final int COIN_SCORE = 50;

	private final String type;

	private PowerUp(String type, String texture, float x, float y)
	{
		super(texture, x, y);
		this.type = type;
		// The caller passes the brick's centre, so the power-up is centred under it.
		setX(x - getWidth() / 2);
	}

	/**
	 * Draws one kind by its chance, or none; the last brick of a level drops none.
	 */
	public static PowerUp generate(JsonValue powerups, int brickCount, Brick brick)
	{
		// With one brick or fewer left, the last brick drops nothing.
		if (brickCount <= 1)
			return null;

		// The chances are used as a running sum: with coin 0.1 then strong_ball 0.05, a draw of
		// 0.12 gives strong_ball and 0.15 or more gives none.
		float random = MathUtils.random();
		for (JsonValue powerup : powerups)
		{
			random -= powerup.getFloat("chance");
			if (random < 0)
				return new PowerUp(powerup.getString("type"), powerup.getString("texture"),
						brick.getX() + brick.getWidth() / 2, brick.getY());
		}
		return null;
	}

	public void update(float delta)
	{
		moveBy(0, -SPEED * delta);
	}

	/**
	 * Gone when it falls below the screen; caught by the platform, it acts and goes.
	 */
	public void manageCollision(Group balls, Platform platform, ScoreInfo scoreInfo)
	{
		// Off the bottom once its top is below 0.
		if (getY() + getHeight() < 0)
		{
			remove();
			return;
		}
		// Caught only on a true overlap; edges that only touch do not count.
		if (getX() >= platform.getX() + platform.getWidth() || getX() + getWidth() <= platform.getX()
				|| getY() >= platform.getY() + platform.getHeight() || getY() + getHeight() <= platform.getY())
			return;

		Assets.playSound("mini_games/rocket/sounds/gwiazdka.mp3");
		// A type not listed still plays the sound and is removed.
		switch (type)
		{
			case "coin":
				scoreInfo.addScore(COIN_SCORE);
				break;
			case "longer_platform":
				platform.setLonger();
				break;
			case "strong_ball":
				for (Actor ball : balls.getChildren())
					((Ball) ball).setStrong();
				break;
			case "three_balls":
				// Only the first ball splits; the group must hold at least one ball.
				Ball ball = (Ball) balls.getChildren().first();
				balls.addActor(ball.split(30));
				balls.addActor(ball.split(-30));
				break;
		}
		remove();
	}
}
