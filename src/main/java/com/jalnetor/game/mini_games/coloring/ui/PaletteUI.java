/*
 * Builds a hidden 720x700 panel on the stage, with a texture of the given pixmap as its background
 * and the chart image inside it. It also keeps a CPU-side copy of the chart as a pixmap, so a
 * touched point can be read back as a colour. Callers show the panel with setVisiblePaletteUi and
 * read pickedColor. They call dispose to free that pixmap and the background texture.
 */
package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.game.Assets;

/**
 * The colour chart above the tools: touching or dragging on it sets pickedColor to the colour
 * under the finger.
 */
public class PaletteUI extends Table {

	public Color pickedColor = new Color(Color.WHITE);

	private final Pixmap chart;
	private final Texture background;

	public PaletteUI(Stage stage, Skin skin, Pixmap backgroundPixmap, float posY) {
		super(skin);
		chart = new Pixmap(Gdx.files.internal(Assets.COLORING_COLOR_PICKER));
		background = new Texture(backgroundPixmap);
		setBackground(new TextureRegionDrawable(new TextureRegion(background)));
		setBounds(0, posY, 720, 700);

		final Image chartImage = new Image(Assets.getTexture(Assets.COLORING_COLOR_PICKER));
		chartImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pick(x, y, chartImage);
				// Returning true claims the touch, so this listener also receives the drags that
				// follow it.
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				pick(x, y, chartImage);
			}
		});
		add(chartImage).size(680, 660);

		setVisible(false);
		stage.addActor(this);
	}

	private void pick(float x, float y, Image chartImage) {
		// Scales the touch from image size to pixmap size. With a 340-pixel-wide chart, x = 340 on
		// the 680-wide image gives 170, and a touch on the right edge, which would give 340, is
		// clamped to 339.
		int px = MathUtils.clamp((int) (x / chartImage.getWidth() * chart.getWidth()), 0, chart.getWidth() - 1);
		// pixmap rows count from the top
		int py = MathUtils.clamp((int) ((1 - y / chartImage.getHeight()) * chart.getHeight()), 0, chart.getHeight() - 1);
		pickedColor = new Color(chart.getPixel(px, py));
	}

	public void setVisiblePaletteUi(boolean visible) {
		setVisible(visible);
	}

	public void dispose() {
		chart.dispose();
		background.dispose();
	}
}
