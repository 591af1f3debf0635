package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A label in the skin's default style.
 */
public class CustomLabel extends Label {

	public CustomLabel(String text, Skin skin) {
		super(text, skin);
	}
}
