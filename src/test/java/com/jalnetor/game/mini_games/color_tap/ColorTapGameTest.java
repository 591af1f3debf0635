/*
 * Plays the color-tap game in portrait. The test waits for a fully grown board, takes a snapshot
 * of its tiles, and taps every tile whose colour differs from the first tile, checking each flip
 * and the RUN state. It then checks that one point is scored, that a board of new tiles is dealt,
 * and that the game ends when the clock runs out with the score unchanged.
 */
package com.jalnetor.game.mini_games.color_tap;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen.State;
import com.jalnetor.game.mini_games.color_tap.actors.Character;
import com.jalnetor.game.mini_games.color_tap.actors.ScoreInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ColorTapGameTest {

	@Test
	public void oneColourBoardScoresAndDealsANewOneUntilTimeRunsOut() {
		final GameHarness h = GameHarness.start(MiniGameType.COLOR_TAP, false);
		try {
			final ColorTapGameScreen screen = (ColorTapGameScreen) h.game.getScreen();
			final Group group = GameHarness.field(screen, "groupCharacters");
			final ScoreInfo scoreInfo = GameHarness.field(screen, "scoreInfo");
			// the board is dealt and has grown to full size
			h.waitFor(() -> screen.getState() == State.TAP_TO_START && group.getChildren().size >= 4
					&& group.getChildren().peek().getScaleX() == 1, 5);

			// A copy of the children, since the group's contents change when the next board is
			// dealt.
			final List<Actor> firstBoard = h.call(() -> new ArrayList<>(List.of(group.getChildren().toArray())));
			// Tile 0 sets the target colour; each tile of the other colour gets exactly one tap,
			// after which the board is all one colour.
			for (int i = 1; i < firstBoard.size(); i++) {
				final Character tile = (Character) firstBoard.get(i);
				// a board has two colours, so one tap turns a tile to the other
				if (h.call(() -> tile.getCurrentCharacterColor() != ((Character) firstBoard.get(0)).getCurrentCharacterColor())) {
					Vector2 point = h.call(() -> {
						Stage stage = tile.getStage();
						return stage.stageToScreenCoordinates(tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2)));
					});
					h.tap(Math.round(point.x), Math.round(point.y));
					assertEquals(((Character) firstBoard.get(0)).getCurrentCharacterColor(), h.call(tile::getCurrentCharacterColor));
					// The first tap moves the game from TAP_TO_START to RUN.
					assertEquals(State.RUN, h.call(screen::getState));
				}
			}

			h.waitFor(() -> scoreInfo.getScore() == 1, 2);
			// a new board of other tiles is dealt
			h.waitFor(() -> group.getChildren().size >= 4 && !firstBoard.contains(group.getChildren().first()), 3);
			h.run(() -> {
				// Runs on the render thread; a failed assertFalse reaches the test as an
				// AssertionError through call.
				for (Actor actor : group.getChildren()) assertFalse(firstBoard.contains(actor));
			});

			// the 10 s clock runs out
			h.waitFor(() -> screen.getState() == State.GAME_OVER, 15);
			assertEquals(1, (int) h.call(scoreInfo::getScore));
		} finally {
			h.exit();
		}
	}
}
