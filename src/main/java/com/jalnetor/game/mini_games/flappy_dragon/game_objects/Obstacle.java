package com.jalnetor.game.mini_games.flappy_dragon.game_objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.game.Assets;

/**
 * Two columns across the 720 width (the height the player sees) with a gap between them to fly
 * through. It starts just below y = 0 and is carried up the world, which the player sees as coming
 * in from the right. down puts the gap a little lower than the middle, otherwise a little higher;
 * either way the gap covers the middle of the width.
 */
public class Obstacle {

	private static final String TEXTURE_OBSTACLE = "mini_games/flappy_dragon/obstacle.png";

	private static final float WIDTH = 720.0f;
	private static final float GAP = 360.0f;

	private final Sprite first, second;

	private boolean scored;

	public Obstacle(boolean down) {
		Texture texture = Assets.getTexture(TEXTURE_OBSTACLE);

		// The centre falls within 300 to 420, and the 360 gap spans 180 on each side: a centre of
		// 300 gives 120 to 480, which still covers the middle, 360.
		float gapCenter = down ? MathUtils.random(300.0f, 360.0f) : MathUtils.random(360.0f, 420.0f);

		first = new Sprite(texture);
		// Starting at y = -height keeps the obstacle fully out of view. The first column runs from
		// 0 to the gap.
		first.setBounds(0, -texture.getHeight(), gapCenter - GAP / 2, texture.getHeight());

		second = new Sprite(texture);
		// From the gap to 720: with a centre of 400 it starts at 580 and is 140 wide.
		second.setBounds(gapCenter + GAP / 2, -texture.getHeight(), WIDTH - gapCenter - GAP / 2, texture.getHeight());
	}

	/**
	 * speed is negative, so the obstacle moves up the world by its size each frame.
	 */
	public void update(float speed) {
		// A negative speed makes this a move up.
		first.translateY(-speed);
		second.translateY(-speed);
	}

	public void render(SpriteBatch spriteBatch) {
		first.draw(spriteBatch);
		second.draw(spriteBatch);
	}

	public float getY() {
		// Both columns share y and height, so the first stands for both.
		return first.getY();
	}

	public float getHeight() {
		return first.getHeight();
	}

	public Rectangle getFirstRectangle() {
		return first.getBoundingRectangle();
	}

	public Rectangle getSecondRectangle() {
		return second.getBoundingRectangle();
	}

	public boolean isScored() {
		return scored;
	}

	public void setScored(boolean scored) {
		this.scored = scored;
	}
}
