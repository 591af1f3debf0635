package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A cloud rising towards the character; touching it costs a life.
 */
public class Obstacle extends ImageActor {

	/**
	 * Set once. Nothing here clears it.
	 */
	private boolean isHit;
	private Polygon collisionPolygon;

	/**
	 * Example: a 200x100 cloud collides only within x 20..180 and y 15..85.
	 */
	public Obstacle(ShapeRenderer shapeRenderer, String texture, int x, int y) {
		super(texture, x, y);
		// The cloud's puffy edge is left out, so a brush with its corner does not count.
		collisionPolygon = new Polygon(new float[] {
				getWidth() * 0.1f, getHeight() * 0.15f,
				getWidth() * 0.9f, getHeight() * 0.15f,
				getWidth() * 0.9f, getHeight() * 0.85f,
				getWidth() * 0.1f, getHeight() * 0.85f});
	}

	public boolean isHit() {
		return isHit;
	}

	public void setHit() {
		isHit = true;
	}

	/**
	 * The same polygon is moved and returned each call.
	 */
	public Polygon getCollisionPolygon() {
		collisionPolygon.setPosition(getX(), getY());
		return collisionPolygon;
	}
}
