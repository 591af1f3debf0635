/*
 * Overrides text and show to return CustomDialog, so a dialog can be built and shown in one chain
 * of calls.
 */
package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A dialog built by chained calls: a text, buttons with their own listeners and a listener on the
 * whole dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(String title, Skin skin) {
		super(title, skin);
	}

	@Override
	public CustomDialog text(String text) {
		super.text(text);
		return this;
	}

	public CustomDialog button(String text, InputListener listener) {
		TextButton button = new TextButton(text, getSkin());
		button.addListener(listener);
		// The listener goes straight on the button, so Dialog's own result handling is not used
		// for these buttons; each has 10 padding.
		getButtonTable().add(button).pad(10);
		return this;
	}

	public CustomDialog addDialogListener(ClickListener listener) {
		addListener(listener);
		return this;
	}

	/**
	 * Returns this subclass so chaining can continue after showing.
	 */
	@Override
	public CustomDialog show(Stage stage) {
		super.show(stage);
		return this;
	}
}
