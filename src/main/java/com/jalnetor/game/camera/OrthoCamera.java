package com.jalnetor.game.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * The games' camera over a 720x1280 portrait (or 1280x720 landscape) world. A viewport given this
 * camera later sets its size to its own world.
 */
public class OrthoCamera extends OrthographicCamera {

	private float boundsLeft, boundsBottom, boundsRight, boundsTop;

	public void resize() {
		// The y axis points up, and the view is centered on 360,640.
		setToOrtho(false, 720, 1280);
	}

	public void resizeLandscape() {
		setToOrtho(false, 1280, 720);
	}

	public void setPosition(float x, float y) {
		position.set(x, y, 0);
		update();
	}

	/**
	 * Zoom multiplies the visible area. At 2, a 720x1280 view shows 1440x2560 of the world.
	 */
	public void attemptZoom(float zoom) {
		this.zoom = zoom;
		update();
	}

	/**
	 * The area the view may show; translateSafe keeps the view's edges inside it.
	 */
	public void setWorldBounds(float left, float bottom, float right, float top) {
		boundsLeft = left;
		boundsBottom = bottom;
		boundsRight = right;
		boundsTop = top;
	}

	/**
	 * For example, bounds 0..1440 wide at zoom 1 keep x within 360..1080. Bounds narrower than the
	 * view make min exceed max, and the view no longer centers.
	 */
	public void translateSafe(float x, float y) {
		translate(x, y);
		float halfWidth = viewportWidth * zoom / 2f;
		float halfHeight = viewportHeight * zoom / 2f;
		position.x = MathUtils.clamp(position.x, boundsLeft + halfWidth, boundsRight - halfWidth);
		position.y = MathUtils.clamp(position.y, boundsBottom + halfHeight, boundsTop - halfHeight);
		update();
	}

	/**
	 * Turns the camera to the given angle in degrees about the view axis.
	 */
	public void setRotation(float angle) {
		// Reset first, so the angle is absolute and not added to an earlier rotation.
		up.set(0, 1, 0);
		direction.set(0, 0, -1);
		rotate(angle);
		update();
	}

	/**
	 * Screen coordinates (whole window) to world coordinates.
	 */
	public Vector2 unprojectCoordinates(float x, float y) {
		// y runs down from the window's top. unproject flips it and maps the whole window.
		Vector3 world = unproject(new Vector3(x, y, 0));
		return new Vector2(world.x, world.y);
	}
}
