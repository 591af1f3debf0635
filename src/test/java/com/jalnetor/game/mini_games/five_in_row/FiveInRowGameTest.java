/*
 * Checks the five-in-a-row game's pathfinding and line clearing on a hand-built 9x9 board. Field
 * size and colour count are stored in preferences before the game screen is shown. The test then
 * empties the board and places balls so that one move is blocked and another completes a line of
 * five. It checks the ball count and the points afterwards.
 */
package com.jalnetor.game.mini_games.five_in_row;

import com.jalnetor.game.Const;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.five_in_row.screens.FiveInRowGame;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FiveInRowGameTest {

	/** Cell [x][y] of the 9x9 board: 80 world units each from the bottom left. */
	private static void tapCell(GameHarness h, int x, int y) {
		// Cell (2, 3) is tapped at world (200, 280), the centre of an 80-unit square.
		h.tapWorld(80 * x + 40, 80 * y + 40);
	}

	@Test
	public void ballMovesAlongAFreePathAndALineOfFiveClears() {
		GameHarness h = GameHarness.start(Screen.FIVE_IN_ROW_SETTINGS, false);
		try {
			h.run(() -> {
				// These preferences must be flushed before the game screen is shown, so the board
				// is built 9x9 with 5 colours.
				Const.prefs.putInteger("prefsFieldSize", 9);
				Const.prefs.putInteger("prefsFiveInRowColors", 5);
				Const.prefs.flush();
				ScreenManager.getInstance().show(Screen.FIVE_IN_ROW_GAME);
			});
			FiveInRowGame game = (FiveInRowGame) h.call(() -> h.game.getScreen());
			// Four balls of one colour at [1..4][0], the fifth at [8][8]; [8][0] walled in by two
			// balls of another colour.
			Field[][] fields = h.call(() -> {
				Field[][] board = GameHarness.field(game, "arrayFields");
				for (Field[] column : board)
					for (Field field : column) field.setColor(Field.Color.EMPTY);
				for (int x = 1; x <= 4; x++) board[x][0].setColor(Field.Color.COLOR01);
				board[8][8].setColor(Field.Color.COLOR01);
				board[7][0].setColor(Field.Color.COLOR02);
				board[8][1].setColor(Field.Color.COLOR02);
				return board;
			});

			// The first tap selects the COLOR01 ball at [8][8]; [8][0] is boxed in by [7][0] and
			// [8][1], so the second tap moves nothing.
			tapCell(h, 8, 8);
			tapCell(h, 8, 0); // unreachable: nothing moves
			h.frames(5);
			assertFalse(h.call(() -> GameHarness.field(game, "isBallAnimation")));
			assertEquals(Field.Color.COLOR01, fields[8][8].getColor());
			assertEquals(Field.Color.EMPTY, fields[8][0].getColor());

			// [0][0] is reachable, and moving the ball there completes [0..4][0].
			tapCell(h, 0, 0);
			h.waitFor(() -> !(Boolean) GameHarness.field(game, "isBallAnimation"), 10);
			h.run(() -> {
				for (int x = 0; x <= 4; x++) assertEquals(Field.Color.EMPTY, fields[x][0].getColor());
				assertEquals(Field.Color.EMPTY, fields[8][8].getColor());
				// a clearing move brings no new balls
				int balls = 0;
				for (Field[] column : fields)
					for (Field field : column) if (field.getColor() != Field.Color.EMPTY) balls++;
				// Only the two COLOR02 walls remain, so no new balls were dealt after the clearing
				// move.
				assertEquals(2, balls);
				assertEquals(5, (int) GameHarness.field(game, "points"));
			});
		} finally {
			h.exit();
		}
	}
}
