/*
 * Candy that shows one of three pictures, picked at random when it is built. Its hit flag and its
 * collision box are read by code outside this class, and the box is moved to the candy's current
 * spot each time it is fetched.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A candy rising beside a cloud, one of three pictures chosen at random; catching it scores.
 */
public class Candy extends ImageActor {

	/**
	 * The random pick in the constructor draws its index from this array's length.
	 */
	private final static String[] TEXTURES = {Assets.FREE_FALL_CANDY_01, Assets.FREE_FALL_CANDY_02, Assets.FREE_FALL_CANDY_03};

	/**
	 * Set once by setHit; nothing here ever clears it.
	 */
	private boolean isHit;
	private Polygon collisionPolygon;

	public Candy(ShapeRenderer shapeRenderer, int x, int y) {
		// MathUtils.random(int) includes both ends, so random(2) gives 0, 1 or 2 and each picture
		// can be chosen.
		super(TEXTURES[MathUtils.random(TEXTURES.length - 1)], x, y);
		// Unlike the cloud's inset box, this one covers the whole image, with vertices relative to
		// the candy's corner.
		collisionPolygon = new Polygon(new float[] {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()});
	}

	public boolean isHit() {
		return isHit;
	}

	public void setHit() {
		isHit = true;
	}

	public Polygon getCollisionPolygon() {
		// The vertices stay local, so the polygon is moved to the actor's current spot before each
		// collision test.
		collisionPolygon.setPosition(getX(), getY());
		return collisionPolygon;
	}
}
