/*
 * Plays the first animal puzzle through GameHarness, reading the screen's private stages, groups
 * and flags by reflection. It waits for a settled menu and taps the first icon, then waits until
 * every piece rests at its start position. Each piece is then dragged in screen pixels to its
 * home, and the test expects the puzzle to report completion and the next button to appear on
 * stageUI.
 */
package com.jalnetor.game.mini_games.puzzle_animals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.mini_games.puzzle_animals.actors.PuzzleActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.Puzzle;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PuzzleAnimalsGameTest {

	@Test
	public void piecesDraggedHomeCompleteTheFirstAnimal() {
		final GameHarness h = GameHarness.start(MiniGameType.PUZZLE_ANIMALS, true);
		try {
			final PuzzleAnimalsGameScreen screen = (PuzzleAnimalsGameScreen) h.game.getScreen();
			final Stage stageUI = GameHarness.field(screen, "stageUI");
			final Stage stageGame = GameHarness.field(screen, "stageGame");
			final Group groupPuzzles = GameHarness.field(screen, "groupPuzzles");
			final Actor loading = GameHarness.field(screen, "imageActorLoading");
			// the menu is built, its dot has settled and the loading cover is gone
			h.waitFor(() -> "MENU".equals(String.valueOf((Object) GameHarness.field(screen, "mState")))
					&& !(Boolean) GameHarness.field(screen, "isMenuAnimating") && loading.getStage() == null, 10);

			// The first icon's centre goes from its own coordinates to stageUI's, and then tap
			// turns it into screen pixels.
			final List<IconActor> icons = GameHarness.field(screen, "listIconsActor");
			tap(h, stageUI, h.call(() -> icons.get(0).localToStageCoordinates(
					new Vector2(icons.get(0).getWidth() / 2, icons.get(0).getHeight() / 2))));

			// the pieces have gone from home to their start positions
			h.waitFor(() -> {
				// While the group is off stage or holds no pieces, the puzzle is not shown yet, so
				// the condition stays false and the wait goes on.
				if (groupPuzzles.getStage() == null || groupPuzzles.getChildren().size == 0) return false;
				for (Actor actor : groupPuzzles.getChildren()) {
					Puzzle puzzle = GameHarness.field(actor, "puzzle");
					if (actor.getX() != puzzle.getStartX() || actor.getY() != puzzle.getStartY()) return false;
				}
				return true;
			}, 5);

			final Actor[] pieces = h.call(() -> groupPuzzles.getChildren().toArray());
			for (int i = 0; i < pieces.length; i++) {
				final PuzzleActor piece = (PuzzleActor) pieces[i];
				final Puzzle puzzle = GameHarness.field(piece, "puzzle");
				// Each drag runs from the piece's current centre to the centre it would have at
				// the puzzle's own x and y, and both points are converted to screen pixels.
				Vector2 from = screenPoint(h, stageGame, h.call(() -> new Vector2(piece.getX() + piece.getWidth() / 2, piece.getY() + piece.getHeight() / 2)));
				Vector2 to = screenPoint(h, stageGame, new Vector2(puzzle.getX() + piece.getWidth() / 2, puzzle.getY() + piece.getHeight() / 2));
				h.touchDown(Math.round(from.x), Math.round(from.y));
				// Each of the twenty drag events moves a twentieth further. From x 100 to x 300,
				// step 5 gives 100 + 200 * 5 / 20 = 150.
				for (int step = 1; step <= 20; step++) {
					h.touchDragged(Math.round(from.x + (to.x - from.x) * step / 20), Math.round(from.y + (to.y - from.y) * step / 20));
				}
				h.touchUp(Math.round(to.x), Math.round(to.y));
				// This is checked at once after touchUp, so the piece must be complete as the drag
				// ends.
				assertTrue("piece " + i + " is home", h.call(piece::isComplete));
			}

			h.waitFor(() -> (Boolean) GameHarness.field(screen, "isComplete"), 2);
			assertSame(stageUI, h.call(() -> ((Actor) GameHarness.field(screen, "buttonActorNext")).getStage()));
		} finally {
			h.exit();
		}
	}

	/**
	 * stageToScreenCoordinates writes its result into the vector it is given, so a copy keeps the
	 * caller's stage point unchanged.
	 */
	private static Vector2 screenPoint(GameHarness h, final Stage stage, final Vector2 world) {
		return h.call(() -> stage.stageToScreenCoordinates(new Vector2(world)));
	}

	private static void tap(GameHarness h, Stage stage, Vector2 world) {
		Vector2 point = screenPoint(h, stage, world);
		h.tap(Math.round(point.x), Math.round(point.y));
	}
}
