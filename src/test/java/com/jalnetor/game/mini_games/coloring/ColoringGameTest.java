/*
 * Plays the coloring mini-game end to end: it clears saved works and the five stored colours,
 * opens the first bundled template, fills one area with a tap and checks the pixel took the first
 * palette colour. It then saves the work, checks that its three files exist, waits for the
 * template list and opens the saved work to see the same colour again. The pixel helper reads the
 * painter's pixmap, and the thumbnail helper turns a grid cell's centre into window coordinates
 * for a tap.
 */
package com.jalnetor.game.mini_games.coloring;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.coloring.screens.ColoringPainterScreen;
import com.jalnetor.game.mini_games.coloring.screens.ColoringTemplatesScreen;
import com.jalnetor.game.mini_games.coloring.tools.OnSaveEventListener;
import com.jalnetor.game.mini_games.coloring.tools.PixmapOperations;
import com.jalnetor.game.mini_games.coloring.tools.Tools;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ColoringGameTest {

	@Test
	public void fillsAnAreaSavesAndReopensTheWork() {
		final GameHarness h = GameHarness.start(MiniGameType.COLORING, false);
		try {
			h.run(() -> {
				// With no saved works the list holds only the bundled templates, so the saved work
				// later sits at index 3.
				Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR).deleteDirectory();
				for (int i = 1; i <= 5; i++) {
					Const.prefs.remove("coloringColor" + i);
				}
				// Without the flush the removed keys could still be read back from stored
				// preferences.
				Const.prefs.flush();
			});
			h.frames(3);
			tapThumbnail(h, 0);
			// Waits up to 10 for the painter to appear and for its firstLaunch flag to turn false
			// before reading any pixel.
			h.waitFor(() -> h.game.getScreen() instanceof ColoringPainterScreen && !GameHarness.<Boolean>field(h.game.getScreen(), "firstLaunch"), 10);
			h.frames(10);
			final ColoringPainterScreen painter = (ColoringPainterScreen) h.game.getScreen();
			// Before any tap the sampled pixel is opaque white, 0xffffffff in RGBA8888.
			assertEquals(0xffffffff, pixel(h, painter));

			// (360, 580) in the world is pixel (360, 700) of the picture, inside the house
			h.tapWorld(360, 580);
			// The expected colour is converted with Color.rgba8888, the same packed format that
			// getPixelColor returns, so the two ints compare directly.
			final int fill = h.call(() -> Color.rgba8888(Tools.buttonColor1));
			assertEquals(fill, pixel(h, painter));

			// Only the no-argument callback acts: it shows the templates list in place of the
			// painter, which the wait below relies on.
			h.run(() -> painter.saveWork(new OnSaveEventListener() {
				@Override
				public void onScreenShotTaken() {
					ScreenManager.getInstance().show(Screen.COLORING_PAINTER_SCREEN, Screen.COLORING_TEMPLATES_LIST);
				}

				@Override
				public void onScreenShotTaken(String screenshotPath, String thumbPath) {
				}
			}));
			// All three files take the template's name, House, with the suffixes .png, _thumb.png
			// and _data.json.
			assertTrue(h.call(() -> Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR + "House.png").exists()
					&& Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR + "House_thumb.png").exists()
					&& Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR + "House_data.json").exists()));
			h.waitFor(() -> h.game.getScreen() instanceof ColoringTemplatesScreen, 5);
			h.frames(3);

			// after the three bundled templates comes the saved work
			tapThumbnail(h, 3);
			h.waitFor(() -> h.game.getScreen() instanceof ColoringPainterScreen && !GameHarness.<Boolean>field(h.game.getScreen(), "firstLaunch"), 10);
			h.frames(3);
			assertEquals(fill, pixel(h, (ColoringPainterScreen) h.game.getScreen()));
		} finally {
			// Runs even when an assertion fails, so the next run starts with an empty saved-works
			// folder.
			h.run(() -> Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR).deleteDirectory());
			h.exit();
		}
	}

	/**
	 * Always samples picture pixel (360, 700), the point the world tap at (360, 580) lands on.
	 */
	private static int pixel(GameHarness h, final ColoringPainterScreen painter) {
		return h.call(() -> GameHarness.<PixmapOperations>field(painter, "pixmapObject").getPixelColor(360, 700));
	}

	/** Taps the centre of the list's thumbnail number index. */
	private static void tapThumbnail(GameHarness h, final int index) {
		// Cells are read in grid order, so index 0 is the first thumbnail; the centre goes from
		// image-local to stage to screen coordinates.
		Vector2 centre = h.call(() -> {
			Table grid = GameHarness.field(h.game.getScreen(), "grid");
			Stage stage = GameHarness.field(h.game.getScreen(), "stage");
			Actor image = grid.getCells().get(index).getActor();
			return stage.stageToScreenCoordinates(image.localToStageCoordinates(new Vector2(image.getWidth() / 2, image.getHeight() / 2)));
		});
		// Screen coordinates are floats and are rounded to whole window pixels for the tap.
		h.tap(Math.round(centre.x), Math.round(centre.y));
	}
}
