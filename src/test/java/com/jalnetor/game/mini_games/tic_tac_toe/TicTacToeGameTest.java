/*
 * Drives tic-tac-toe through its menus by tapping world points. open picks players, the level and
 * the background in order, then returns the game screen. The board is read as field[column][row],
 * and private enum fields are set by reflection. One test is a two-player left-column win; the
 * other checks that the medium computer blocks the top row.
 */
package com.jalnetor.game.mini_games.tic_tac_toe;

import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectBackgroundScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectLevelScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.TicTacToeGame;
import com.jalnetor.game.screen.Screen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TicTacToeGameTest {

	/** Player choice, (level,) background, then the game; the world is 720x1280. */
	private static TicTacToeGame open(GameHarness h, boolean twoPlayers) {
		// The two-player button is at y 746 and the one-player button at 856. Only one-player mode
		// passes through the level screen.
		h.tapWorld(360, twoPlayers ? 746 : 856);
		if (!twoPlayers) {
			h.waitFor(() -> h.game.getScreen() instanceof SelectLevelScreen, 5);
			h.tapWorld(360, 746); // medium
		}
		h.waitFor(() -> h.game.getScreen() instanceof SelectBackgroundScreen, 5);
		h.tapWorld(360, 896);
		h.waitFor(() -> h.game.getScreen() instanceof TicTacToeGame, 5);
		return (TicTacToeGame) h.game.getScreen();
	}

	/** Cell (c, r), row 0 at the top. */
	private static void tapCell(GameHarness h, int c, int r) {
		// Each cell centre is 240 apart. c = 0 gives x 120 and c = 2 gives x 600; r = 0 gives y
		// 1028.8 and r = 2 gives 548.8, since world y grows upward.
		h.tapWorld(120 + 240 * c, 1028.8f - 240 * r);
	}

	private static String cell(Object[][] field, int c, int r) {
		return field[c][r].toString();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void set(Object target, String name, String constant) throws Exception {
		java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// The enum type is known only at run time, so a raw Class is passed; an unknown constant
		// name makes Enum.valueOf throw.
		f.set(target, Enum.valueOf((Class) f.getType(), constant));
	}

	@Test
	public void twoPlayersWinDownTheLeftColumn() {
		GameHarness h = GameHarness.start(Screen.TIC_TAC_TOE_SELECT_PLAYERS, false);
		try {
			TicTacToeGame game = open(h, true);
			String first = h.call(() -> GameHarness.field(game, "gameState").toString());
			// Turns alternate, so whoever starts takes the left column at (0,0), (0,1) and (0,2),
			// while the other takes (1,0) and (1,1).
			tapCell(h, 0, 0);
			tapCell(h, 1, 0);
			tapCell(h, 0, 1);
			tapCell(h, 1, 1);
			tapCell(h, 0, 2);
			String symbol = first.equals("ROUND_X") ? "x" : "o";
			assertEquals(first.equals("ROUND_X") ? "WIN_X" : "WIN_0", h.call(() -> GameHarness.field(game, "gameState").toString()));
			Object[][] field = h.call(() -> GameHarness.field(game, "field"));
			assertEquals(symbol, cell(field, 0, 0));
			assertEquals(symbol, cell(field, 0, 2));
			assertEquals(symbol.equals("x") ? "o" : "x", cell(field, 1, 1));
		} finally {
			h.exit();
		}
	}

	@Test
	public void mediumComputerBlocksTheTopRowFromTheRight() {
		GameHarness h = GameHarness.start(Screen.TIC_TAC_TOE_SELECT_PLAYERS, false);
		try {
			TicTacToeGame game = open(h, false);
			// The human holds the middle of the top row and it is the human's turn.
			String human = h.call(() -> {
				String own = GameHarness.field(game, "playerOne").toString();
				game.clearFields();
				Object[][] field = GameHarness.field(game, "field");
				// The component type of the component type of the board's array class is its enum.
				// The loop picks the constant whose name matches playerOne, ignoring case, and
				// places it at the top middle.
				for (Object value : field.getClass().getComponentType().getComponentType().getEnumConstants())
					if (value.toString().equalsIgnoreCase(own)) field[1][0] = value;
				set(game, "gameState", own.equals("X") ? "ROUND_X" : "ROUND_O");
				return own.toLowerCase();
			});
			// With the human now holding the middle and right of the top row, the computer must
			// answer at (0,0).
			tapCell(h, 2, 0);
			String computer = human.equals("x") ? "o" : "x";
			// the computer answers after 2 s
			h.waitFor(() -> GameHarness.field(game, "gameState").toString().equals("ROUND_" + human.toUpperCase()), 5);
			Object[][] field = h.call(() -> GameHarness.field(game, "field"));
			assertEquals(computer, cell(field, 0, 0));
		} finally {
			h.exit();
		}
	}
}
