package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.coloring.tools.WindowEventListener;

/**
 * A window of entries, each a picture and a label, placed on the stage and hidden until shown.
 */
public class CustomWindow extends Window {

	/**
	 * A null background keeps the skin's window background.
	 */
	public CustomWindow(Stage stage, Skin skin, float space, Drawable background, float x, float y, float width, float height) {
		super("", skin);
		if (background != null) {
			setBackground(background);
		}
		// Fixed in place: dragging the title bar does not move it.
		setMovable(false);
		defaults().space(space);
		setBounds(x, y, width, height);
		// Hidden until setVisibleWindow(true), but already on the stage.
		setVisible(false);
		stage.addActor(this);
	}

	/**
	 * Adds a row with the picture at imagePath and the label; tapping the row tells the listener.
	 */
	public void addButton(String imagePath, CustomLabel label, final WindowEventListener windowEventListener) {
		Table row = new Table();
		// The row itself takes touches, so taps between the picture and the label count too.
		row.setTouchable(Touchable.enabled);
		// The picture is drawn at 100x100 whatever the texture's size.
		row.add(new Image(Assets.getTexture(imagePath))).size(100).padRight(20);
		row.add(label).expandX().left();
		row.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				windowEventListener.windowButtonClicked();
			}
		});
		add(row).expandX().fillX().row();
	}

	public void setVisibleWindow(boolean visible) {
		setVisible(visible);
	}

	public void dispose() {
		// Only takes the window off the stage; its textures come from Assets and are not freed
		// here.
		remove();
	}
}
