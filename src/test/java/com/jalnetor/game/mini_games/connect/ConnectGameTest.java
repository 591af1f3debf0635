package com.jalnetor.game.mini_games.connect;

import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.connect.actors.Field;
import com.jalnetor.game.mini_games.connect.actors.ScoreInfo;
import com.jalnetor.game.mini_games.connect.data.FieldType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ConnectGameTest {

	/**
	 * The first board is the 5x5 level-1 board: five pairs, each a full row (0,j)-(4,j), or a
	 * full column after the screen's random layout change. Each pair is joined by a drag through
	 * the cell centres; the board is then won, a fresh one is dealt and the score goes 1 -> 2.
	 */
	@Test
	public void joiningEveryPairDealsTheNextBoardAndScores() {
		final GameHarness h = GameHarness.start(MiniGameType.CONNECT, false);
		try {
			final ConnectGameScreen screen = (ConnectGameScreen) h.game.getScreen();
			final ScoreInfo scoreInfo = GameHarness.field(screen, "scoreInfo");
			// This array is held so it can be compared with the board dealt after the win.
			final Field[][] fields = h.call(() -> GameHarness.field(screen, "fields"));
			assertEquals(5, fields.length);
			assertEquals(1, (int) h.call(scoreInfo::getScore));
			// rows: the pairs' dots fill the first column; columns: they fill the first row
			final boolean rows = h.call(() -> FieldType.START_POINT.equals(fields[0][2].getFieldType()));

			h.tapWorld(360, 780); // off the board: starts the round
			h.waitFor(() -> ConnectGameScreen.State.RUN.equals(GameHarness.field(screen, "mState")), 5);

			for (int k = 0; k < 5; k++) {
				// Each pair is drawn from cell 0 to cell 4, passing every centre in between.
				h.touchDown(x(rows ? 0 : k), y(rows ? k : 0));
				for (int n = 1; n < 5; n++) {
					h.touchDragged(x(rows ? n : k), y(rows ? k : n));
				}
				h.touchUp(x(rows ? 4 : k), y(rows ? k : 4));
			}
			// Once all five pairs are joined, no cell is left empty.
			assertTrue(h.call(() -> {
				for (Field[] column : fields)
					for (Field field : column)
						if (FieldType.EMPTY.equals(field.getFieldType())) return false;
				return true;
			}));

			h.waitFor(() -> scoreInfo.getScore() == 2, 5);
			Field[] next = h.call(() -> {
				Field[][] board = GameHarness.field(screen, "fields");
				int dots = 0, lines = 0;
				for (Field[] column : board)
					for (Field field : column) {
						if (FieldType.START_POINT.equals(field.getFieldType())) dots++;
						if (FieldType.LINE.equals(field.getFieldType())) lines++;
					}
				// 10 dots, five pairs, and no lines mean a freshly dealt board.
				assertEquals(10, dots);
				assertEquals(0, lines);
				return board[0];
			});
			// A different row array shows the board was replaced, not cleared in place.
			assertNotSame(fields[0], next);
			assertEquals(ConnectGameScreen.State.RUN, h.call(() -> GameHarness.field(screen, "mState")));
		} finally {
			h.exit();
		}
	}

	/** Window pixel of cell column i's centre (world 144i+72 of 720 across 360 pixels). */
	private static int x(int i) {
		// For example, column 2 is at world 360, which is pixel 180.
		return 72 * i + 36;
	}

	/** Window pixel of cell row j's centre (world 144j+72, y up, of 1280 across 640 pixels). */
	private static int y(int j) {
		// For example, row 0 is at world 72, which is 36 pixels up from the bottom, so y 604.
		return 640 - (72 * j + 36);
	}
}
