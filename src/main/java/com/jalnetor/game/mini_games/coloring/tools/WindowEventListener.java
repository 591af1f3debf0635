package com.jalnetor.game.mini_games.coloring.tools;

/**
 * Told when an entry of a CustomWindow is tapped.
 */
public interface WindowEventListener {

	/**
	 * Carries nothing about the entry; each entry gets its own listener.
	 */
	void windowButtonClicked();
}
