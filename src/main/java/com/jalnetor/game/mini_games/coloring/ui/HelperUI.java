package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.jalnetor.game.Assets;

public class HelperUI {

	/**
	 * A button style showing the picture up when unchecked and checked when checked; a null path
	 * leaves that state empty.
	 */
	public static ImageButton.ImageButtonStyle createButtonSkin(String up, String checked) {
		// A new style is built on every call, so changing one button's style leaves the others
		// untouched.
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		if (up != null) {
			style.up = Assets.getTextureDrawable(up);
		}
		if (checked != null) {
			style.checked = Assets.getTextureDrawable(checked);
		}
		return style;
	}
}
