package com.jalnetor.game.mini_games.free_fall.actors;

import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The sky behind the fall, filling the 720x1280 view.
 */
public class Background extends ImageActor {

	public Background() {
		// Bounds are given outright: the origin and the full 720x1280 view.
		super(Assets.FREE_FALL_BACKGROUND, 0, 0, 720, 1280);
	}
}
