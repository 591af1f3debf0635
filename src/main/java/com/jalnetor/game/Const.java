package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Values shared by the mini-games. The fields are set when the first of them is read, which the
 * games do from their screens, so Gdx.app and Gdx.graphics exist by then.
 */
public interface Const {

	/**
	 * The "mini_games" preferences, shared by every game.
	 */
	Preferences prefs = Gdx.app.getPreferences("mini_games");

	/**
	 * Height of the banner in real pixels: an AdMob banner is 50 dp high.
	 */
	float bannerHeight = 50 * Gdx.graphics.getDensity();
}
