package com.jalnetor.game.screen;

import com.badlogic.gdx.Game;
import com.jalnetor.game.Assets;
import com.jalnetor.game.GameEventListener;

/**
 * Shows the screens of the Screen enum on the game. There is one instance, made when the game
 * starts; before that getInstance() returns null.
 */
public class ScreenManager {

	private static ScreenManager instance;

	private final Game game;
	private final GameEventListener gameEventListener;

	private ScreenManager(Game game, GameEventListener gameEventListener) {
		this.game = game;
		this.gameEventListener = gameEventListener;
	}

	/**
	 * A second call replaces the instance, and later getInstance calls return the new one.
	 */
	public static void initialize(Game game, GameEventListener gameEventListener) {
		instance = new ScreenManager(game, gameEventListener);
	}

	public static ScreenManager getInstance() {
		return instance;
	}

	public GameEventListener getGameEventListener() {
		return gameEventListener;
	}

	/**
	 * Builds a new instance of the screen, sets it on the game and disposes the screen it
	 * replaces.
	 */
	public void show(Screen screen, Object... params) {
		// The old screen is captured first. setScreen hides it and shows the new one, and only
		// then is the old one disposed, so shared assets are never released in between.
		com.badlogic.gdx.Screen current = game.getScreen();
		game.setScreen(screen.getScreenInstance(params));
		if (current != null) {
			current.dispose();
		}
	}

	/**
	 * Releases the assets of screenToUnload, then shows screenToShow.
	 */
	public void show(Screen screenToUnload, Screen screenToShow) {
		// The assets are unloaded before the next screen is built and shown.
		Assets.unloadScreen(screenToUnload);
		show(screenToShow);
	}
}
