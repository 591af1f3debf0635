/*
 * An image button that shows a white dot tinted to its colour, and keeps that colour and its index
 * for whoever reads the checked button. The setters return the button, so a button can be built in
 * one chain.
 */
package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.jalnetor.game.Assets;

/**
 * One of the five colour buttons: a dot of its colour on a shadow, a larger shadow when checked.
 */
public class ColorButton extends ImageButton {

	private final int buttonIndex;
	private Color colorValue;

	public ColorButton(ImageButtonStyle style, int buttonIndex) {
		super(style);
		this.buttonIndex = buttonIndex;
		// These lines change the style object passed in, so every button given the same style
		// shares these drawables.
		style.up = Assets.getTextureDrawable(Assets.COLORING_DotShadow);
		style.checked = Assets.getTextureDrawable(Assets.COLORING_DotShadow2);
		style.imageUp = Assets.getTextureDrawable(Assets.COLORING_DotWhite);
		setStyle(style);
	}

	public ColorButton setColorDot(Color color) {
		colorValue = color;
		// Tinting the white dot image makes the dot show the chosen colour.
		getImage().setColor(color);
		return this;
	}

	public ColorButton setCheckedButton(boolean checked) {
		setChecked(checked);
		return this;
	}

	public ColorButton addButtonListener(ChangeListener listener) {
		addListener(listener);
		return this;
	}

	public Color getColorValue() {
		return colorValue;
	}

	public int getButtonIndex() {
		return buttonIndex;
	}
}
