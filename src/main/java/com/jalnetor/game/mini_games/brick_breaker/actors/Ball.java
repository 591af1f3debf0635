package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The ball: it flies up from the platform, bounces off the walls, the platform and the bricks,
 * and scores for every brick it breaks. The same actor, standing still, is a life icon.
 */
public class Ball extends ImageActor
{
	private static final float SPEED = 700;
	private static final float STRONG_TIME = 10;
	private static final int BRICK_SCORE = 10;

	private final ScoreInfo scoreInfo;
	/**
	 * SPEED turned 30 degrees clockwise, so the ball starts up and to the right, about (350, 606).
	 */
	private final Vector2 velocity = new Vector2(0, SPEED).rotateDeg(-30);
	/**
	 * Seconds of strong time left; 0 or below means a normal ball.
	 */
	private float strength;

	public Ball(String texture, float x, float y, ScoreInfo scoreInfo)
	{
		super(texture, x, y);
		this.scoreInfo = scoreInfo;
	}

	/**
	 * Counts down the strong time of the balls; a ball whose time is up looks normal again.
	 */
	public static void updateSrength(float delta, Group balls)
	{
		// Every child of the group must be a Ball, or the cast throws.
		for (Actor actor : balls.getChildren())
		{
			Ball ball = (Ball) actor;
			if (ball.strength > 0)
			{
				ball.strength -= delta;
				if (ball.strength <= 0)
					ball.setNewTexture(Assets.BRICK_BREAKER_BALL);
			}
		}
	}

	public void setStrong()
	{
		strength = STRONG_TIME;
		setNewTexture(Assets.BRICK_BREAKER_STRONG_BALL);
	}

	/**
	 * A new ball where this one is, flying the same way turned by the given degrees.
	 */
	public Ball split(float degrees)
	{
		Ball ball = new Ball(getTexturePath(), getX(), getY(), scoreInfo);
		ball.velocity.set(velocity).rotateDeg(degrees);
		// The copy takes the remaining strong time, so both balls turn normal in the same frame.
		ball.strength = strength;
		return ball;
	}

	public void update(SpriteBatch spriteBatch, float delta)
	{
		// Velocity is in units per second, so the distance moved follows the frame time.
		moveBy(velocity.x * delta, velocity.y * delta);
	}

	/**
	 * Bounces off the side walls and the top; true when the ball has fallen below the screen.
	 */
	public boolean checkCollision()
	{
		// The sign is set rather than flipped, so a ball still past a wall on the next frame keeps
		// heading back in.
		if (getX() < 0)
			velocity.x = Math.abs(velocity.x);
		else if (getX() + getWidth() > 720)
			velocity.x = -Math.abs(velocity.x);
		if (getY() + getHeight() > 1280)
			velocity.y = -Math.abs(velocity.y);

		// Lost only once its top is below 0, so the whole ball has left the screen.
		return getY() + getHeight() < 0;
	}

	/**
	 * A falling ball bounces up off the platform, the more to the side the farther from its
	 * centre it lands (up to 60 degrees at the ends).
	 */
	public void checkCollision(Platform platform)
	{
		// Only a falling ball bounces, so one still overlapping the platform after its bounce is
		// not turned again.
		if (velocity.y < 0 && overlaps(platform))
		{
			// Offset from -1 to 1: a ball centre 50 right of the centre of a 200 wide platform
			// gives 0.5, so the ball leaves 30 degrees to the right.
			float offset = (getX() + getWidth() / 2 - platform.getX() - platform.getWidth() / 2) / (platform.getWidth() / 2);
			velocity.set(0, SPEED).rotateDeg(-60 * MathUtils.clamp(offset, -1, 1));
		}
	}

	/**
	 * On a hit the ball bounces off the side it came through and the brick takes the hit; true
	 * when the ball hit the brick.
	 */
	public boolean checkCollision(Brick brick)
	{
		if (!overlaps(brick))
			return false;

		float overlapX = Math.min(getX() + getWidth(), brick.getX() + brick.getWidth()) - Math.max(getX(), brick.getX());
		float overlapY = Math.min(getY() + getHeight(), brick.getY() + brick.getHeight()) - Math.max(getY(), brick.getY());
		// The smaller overlap tells which side was crossed: narrower in x means a side hit and x
		// turns; a tie turns y.
		if (overlapX < overlapY)
			velocity.x = getX() < brick.getX() ? -Math.abs(velocity.x) : Math.abs(velocity.x);
		else
			velocity.y = getY() < brick.getY() ? -Math.abs(velocity.y) : Math.abs(velocity.y);

		brick.hit(strength > 0);
		// Scores only for the hit that breaks the brick; a crack or an indestructible brick gives
		// nothing.
		if (brick.getType() == Brick.DESTROY || brick.getType() == Brick.HARD_DESTROY)
			scoreInfo.addScore(BRICK_SCORE);
		return true;
	}

	private boolean overlaps(Actor actor)
	{
		// Strict comparisons: edges that only touch are no overlap.
		return getX() < actor.getX() + actor.getWidth() && getX() + getWidth() > actor.getX()
				&& getY() < actor.getY() + actor.getHeight() && getY() + getHeight() > actor.getY();
	}
}
