/*
 * Plays the heart cross-stitch map from its new-game button to completion. A folder under the
 * user's home is wiped before and after the test, and the heart preference is reset so the map
 * starts undone. The play screen opens in full view, and one tap leaves it. The test then stitches
 * cells of the picked colour, makes one wrong-colour stitch and undoes it, and stitches every
 * remaining cell colour by colour. Finally it checks the completion flag, the heart preference and
 * the saved maps.json. The tapCell helper projects a cell centre through the play camera to a
 * window pixel.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.google.gson.Gson;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.cross_stitch.data.Map;
import com.jalnetor.game.mini_games.cross_stitch.data.MapData;
import com.jalnetor.game.mini_games.cross_stitch.undoredo.ChangeManager;
import com.jalnetor.game.screen.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrossStitchGameTest {

	/**
	 * maps.json is read from this folder at the end of the test.
	 */
	private static final File FOLDER = new File(System.getProperty("user.home"), "CrossStitchMini");

	/**
	 * Runs both before and after each test, so a save left by a failed run cannot affect the next
	 * one.
	 */
	@Before
	@After
	public void deleteFolder() throws Exception {
		if (FOLDER.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(FOLDER.toPath())) {
				// Files.walk lists a directory before its contents, so reverse order deletes files
				// first and each directory is empty by the time it is deleted.
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	@Test
	public void stitchesCountsMistakesUndoesAndFinishes() throws Exception {
		final GameHarness h = GameHarness.start(Screen.CROSS_STITCH_MAP, true);
		try {
			h.run(() -> {
				Const.prefs.putBoolean("heart", false);
				Const.prefs.flush();
			});
			h.frames(3);
			// Looks through the children of the stage's first actor, a Table, for the TextButton
			// labelled "heart - new" and returns its centre in screen pixels, truncated by the int
			// casts.
			int[] button = h.call(() -> {
				Stage stage = GameHarness.field(h.game.getScreen(), "stage");
				for (Actor actor : ((Table) stage.getActors().first()).getChildren()) {
					if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals("heart - new")) {
						Vector2 centre = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
						return new int[]{(int) centre.x, (int) centre.y};
					}
				}
				throw new AssertionError("no heart - new button");
			});
			h.tap(button[0], button[1]);
			h.waitFor(() -> h.game.getScreen() instanceof PlayScreen, 10);
			final PlayScreen play = (PlayScreen) h.game.getScreen();
			h.frames(3);
			// The map opens in full view; stitching only works after the tap below leaves it.
			assertTrue(play.isFull);
			// a tap leaves the full view
			h.tap(h.width / 2, h.height / 2);
			h.waitFor(() -> !play.isFull, 5);
			h.frames(2);

			tapCell(h, play, 0, 0);
			tapCell(h, play, 1, 0);
			tapCell(h, play, 2, 0);
			// Three correct stitches of the picked colour leave 46 cells still to do.
			assertEquals(46, (int) h.call(() -> GameHarness.<Integer>field(play, "remainingCount")));
			// (3, 0) is a cell of the second colour while the first is picked
			tapCell(h, play, 3, 0);
			assertEquals(1, (int) h.call(() -> GameHarness.<Integer>field(play, "mistakes")));

			// The undo is called on the ChangeManager singleton directly: it removes the mistake,
			// so mistakes drops to 0, while remainingCount stays at 46 because the wrong stitch
			// was never counted.
			h.run(() -> ChangeManager.getInstance().undo());
			assertEquals(0, (int) h.call(() -> GameHarness.<Integer>field(play, "mistakes")));
			assertEquals(46, (int) h.call(() -> GameHarness.<Integer>field(play, "remainingCount")));

			// every cell still to do, colour by colour: the panel moves on to the next colour itself
			for (int round = 0; round < 3; round++) {
				int[][] cells = h.call(() -> {
					ColorPanel panel = GameHarness.field(play, "colorPanel");
					TiledMapTileLayer target = GameHarness.field(play, "targetLayer");
					TiledMapTileLayer stitch = GameHarness.field(play, "stitchLayer");
					List<int[]> list = new ArrayList<>();
					for (int row = 0; row < 7; row++) {
						for (int col = 0; col < 7; col++) {
							// A cell still to stitch has a cell in stitchLayer, and its target
							// tile id must match the colour the panel currently has picked.
							if (stitch.getCell(col, row) != null && target.getCell(col, row).getTile().getId() == panel.getId()) {
								list.add(new int[]{col, row});
							}
						}
					}
					return list.toArray(new int[0][]);
				});
				for (int[] cell : cells) {
					tapCell(h, play, cell[0], cell[1]);
				}
			}
			assertTrue(h.call(play::allIsDone));
			h.waitFor(() -> Const.prefs.getBoolean("heart"), 5);

			// The saved file is decoded as UTF-8 and parsed with Gson; the first map must be heart
			// at 100 percent with three entries in its done list.
			MapData saved = new Gson().fromJson(new String(Files.readAllBytes(new File(FOLDER, "maps.json").toPath()), "UTF-8"), MapData.class);
			Map map = saved.getMap().get(0);
			assertEquals("heart", map.getMapName());
			assertEquals(100, map.getProcentageStatus());
			assertEquals(3, map.getDone().size());
		} finally {
			h.exit();
		}
	}

	/** Taps cell (col, row), row 0 at the bottom, through the play camera. */
	private static void tapCell(GameHarness h, final PlayScreen play, final int col, final int row) {
		// Cell (col, row) has its centre at world (64col+32, 64row+32), so cell (1, 0) is at (96,
		// 32).
		Vector3 point = h.call(() -> {
			OrthographicCamera camera = GameHarness.field(play, "camera");
			return camera.project(new Vector3(col * 64 + 32, row * 64 + 32, 0));
		});
		// The camera projects to window coordinates with y up, while tap takes y down, hence the
		// flip by h.height.
		h.tap(Math.round(point.x), Math.round(h.height - point.y));
	}
}
