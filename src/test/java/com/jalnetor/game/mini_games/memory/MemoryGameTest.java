package com.jalnetor.game.mini_games.memory;

import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.memory.actors.Field;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Every wait in this test has a limit in seconds, so a screen that never reaches the awaited state
 * fails the test instead of hanging it.
 */
public class MemoryGameTest {

	/**
	 * After the deal's flash the cards are face down; a matching pair stays open as completed, a
	 * mismatched pair turns face down again.
	 */
	@Test
	public void aMatchingPairStaysAndAMismatchTurnsBack() {
		final GameHarness h = GameHarness.start(MiniGameType.MEMORY, false);
		try {
			final MemoryGameScreen screen = (MemoryGameScreen) h.game.getScreen();
			h.waitFor(() -> MemoryGameScreen.State.RUN.equals(GameHarness.field(screen, "mState")), 10);

			// a, b: a matching pair; c: a card of another type
			final Field[] cards = h.call(() -> {
				Field[][] fields = GameHarness.field(screen, "fields");
				Field a = null, b = null, c = null;
				for (Field[] column : fields)
					for (Field field : column) {
						if (field.getFieldType() == null) continue;
						if (a == null) a = field;
						else if (b == null && field.getFieldType() == a.getFieldType()) b = field;
						else if (c == null && field.getFieldType() != a.getFieldType()) c = field;
					}
				return new Field[]{a, b, c};
			});
			final Field a = cards[0], b = cards[1], c = cards[2];
			// b can only be set once a is set, so a non-null b also proves a is not null.
			assertNotNull(b);
			assertNotNull(c);

			open(h, a);
			open(h, b);
			h.waitFor(() -> a.isCompleted() && b.isCompleted() && GameHarness.field(screen, "field01") == null, 5);

			// Completed cards are skipped, which leaves a and b out. A card whose type differs
			// from c's makes a mismatched pair with c. If no such card is left, d is null and
			// opening it fails.
			final Field d = h.call(() -> {
				Field[][] fields = GameHarness.field(screen, "fields");
				for (Field[] column : fields)
					for (Field field : column)
						if (field != c && field.getFieldType() != null && field.getFieldType() != c.getFieldType() && !field.isCompleted())
							return field;
				return null;
			});
			open(h, c);
			open(h, d);
			h.waitFor(() -> c.isHide() && d.isHide() && GameHarness.field(screen, "field01") == null, 5);
			assertFalse(h.call(() -> c.isCompleted() || d.isCompleted()));
		} finally {
			h.exit();
		}
	}

	/** Taps the card at its centre (world 120i+60, 120j+60) and waits until it shows its face. */
	private static void open(GameHarness h, final Field field) {
		// Cells are 120 wide. For example, i = 2, j = 1 is tapped at (300, 180).
		h.tapWorld(120 * field.getI() + 60, 120 * field.getJ() + 60);
		h.waitFor(() -> !field.isHide(), 5);
	}
}
