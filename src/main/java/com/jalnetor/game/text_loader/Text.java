package com.jalnetor.game.text_loader;

/**
 * A text file loaded by the AssetManager.
 */
public class Text {

	private final String string;

	/**
	 * This holds the file's whole contents as read.
	 */
	public Text(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
