package com.jalnetor.game.mini_games.coloring.tools;

/**
 * Told when the painter's picture has been written.
 */
public interface OnSaveEventListener {

	/**
	 * Tools.createThumbnail never calls this overload.
	 */
	void onScreenShotTaken();

	/**
	 * Told by Tools.createThumbnail when the thumbnail of the picture is written.
	 */
	void onScreenShotTaken(String screenshotPath, String thumbPath);
}
