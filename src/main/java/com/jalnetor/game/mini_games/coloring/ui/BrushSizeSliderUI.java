/*
 * Holds the brush size and a round brush texture in the current colour, inside a 720x120 panel
 * that adds itself to the stage hidden. The slider writes each change straight into brushSize,
 * which the painter reads; updateBrushColorTexture replaces the brush whenever the colour changes,
 * and dispose frees both textures made here.
 */
package com.jalnetor.game.mini_games.coloring.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.game.Assets;

/**
 * The brush size slider above the tools, and the round brush of the current colour that the
 * painter stamps along a stroke, brushSize units wide.
 */
public class BrushSizeSliderUI extends Table {

	/**
	 * At least 50: the painter steps along a stroke by brushSize * 0.02 whole units.
	 */
	public float brushSize = 80;
	public Texture brushTexture;

	/**
	 * Made from the caller's pixmap and owned by this panel; the pixmap itself stays with the
	 * caller.
	 */
	private final Texture background;

	public BrushSizeSliderUI(Stage stage, Skin skin, Pixmap backgroundPixmap, float posY, Color color) {
		super(skin);
		background = new Texture(backgroundPixmap);
		setBackground(new TextureRegionDrawable(new TextureRegion(background)));
		setBounds(0, posY, 720, 120);

		Slider.SliderStyle sliderStyle = new Slider.SliderStyle(Assets.getTextureDrawable(Assets.COLORING_SLIDER1), Assets.getTextureDrawable(Assets.COLORING_SLIDER2));
		// The range 50 to 150 in steps of 1 keeps brushSize whole and within the bounds the
		// painter relies on.
		final Slider slider = new Slider(50, 150, 1, false, sliderStyle);
		// The slider starts at the field's value of 80, so both agree before any change.
		slider.setValue(brushSize);
		slider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				brushSize = slider.getValue();
			}
		});
		add(slider).width(640);

		// Builds the first brush now, so brushTexture is never null once the constructor returns.
		updateBrushColorTexture(color);
		setVisible(false);
		stage.addActor(this);
	}

	public void updateBrushColorTexture(Color color) {
		// The old brush is freed before its replacement; on the first call there is none.
		if (brushTexture != null) {
			brushTexture.dispose();
		}
		Pixmap pixmap = new Pixmap(128, 128, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		// Radius 63 around (64, 64) keeps the circle inside the 128-pixel square with one pixel to
		// spare.
		pixmap.fillCircle(64, 64, 63);
		brushTexture = new Texture(pixmap);
		// The texture holds its own copy of the pixels, so the pixmap can be freed at once.
		pixmap.dispose();
	}

	public void moveTo(float x, float y, float duration) {
		// The panel glides to (x, y) over duration seconds with a fade curve rather than jumping.
		addAction(Actions.moveTo(x, y, duration, Interpolation.fade));
	}

	public void setVisibleBrushWindowUi(boolean visible) {
		setVisible(visible);
	}

	public void dispose() {
		brushTexture.dispose();
		background.dispose();
	}
}
