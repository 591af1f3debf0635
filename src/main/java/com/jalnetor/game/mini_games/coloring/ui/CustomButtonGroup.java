package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;

/**
 * The group of the colour buttons.
 */
public class CustomButtonGroup extends ButtonGroup<ColorButton> {

	/**
	 * Null when no button is checked.
	 */
	public ColorButton getCheckedButton() {
		return getChecked();
	}
}
