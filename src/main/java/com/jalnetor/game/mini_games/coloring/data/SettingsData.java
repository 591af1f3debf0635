package com.jalnetor.game.mini_games.coloring.data;

/**
 * The entries of the painter's settings window, with the text shown beside each.
 */
public enum SettingsData {
	ClearAll("Clear all"), SaveAsJPG("Save as JPG"), SetAsWallpaper("Set as wallpaper");

	/**
	 * The text shown in the window; name() stays the constant's own.
	 */
	private final String name;

	SettingsData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
