package com.jalnetor.game.mini_games.coloring.data;

/**
 * Where a painted picture comes from. Each bundled template's name() is the base name of its file
 * under mini_games/coloring/templates/ and of its thumbnail under templates_thumbs/.
 */
public enum TemplateData {
	/**
	 * Not bundled files: the template list skips these two when listing bundled pictures.
	 */
	Template_Downloaded, Template_Saved,
	House, Fish, Flower
}
