package com.jalnetor.game.mini_games.coloring.data;

/**
 * The painter's current tool.
 */
public enum OperationData {
	Paint, Brush, Eraser, ColorPicker, Palette, Settings
}
