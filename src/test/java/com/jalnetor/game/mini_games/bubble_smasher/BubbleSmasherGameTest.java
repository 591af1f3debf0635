package com.jalnetor.game.mini_games.bubble_smasher;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGame;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGameOver;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BubbleSmasherGameTest {

	/**
	 * Play from the start view, pop three bubbles by tapping them, then let three escape: the
	 * game-over screen shows the three points as a new best score, and the best score is stored.
	 */
	@Test
	public void poppedBubblesScoreAndTheRoundEndsOnTheGameOverScreen() {
		final GameHarness h = GameHarness.start(MiniGameType.BUBBLE_SMASHER, false);
		try {
			h.run(() -> {
				// Zeroed on the render thread, so three points count as a new best.
				Const.prefs.putInteger("prefsBestScore", 0);
				Const.prefs.flush();
			});
			final BubbleSmasherGame game = (BubbleSmasherGame) h.game.getScreen();
			// the screen's camera shows the 720x1280 world over the whole window
			Rectangle play = h.call(() -> ((Sprite) GameHarness.field(game, "spritePlay")).getBoundingRectangle());
			h.tapWorld(play.x + play.width / 2, play.y + play.height / 2);
			assertEquals(BubbleSmasherGame.State.RUN, h.call(() -> GameHarness.field(game, "state")));

			for (int popped = 1; popped <= 3; popped++) {
				// a bubble wholly on screen, below the top
				final Sprite[] bubble = new Sprite[1];
				// Checked on the render thread; the array carries the found sprite out of the
				// lambda.
				h.waitFor(() -> {
					ArrayList<Sprite> bubbles = GameHarness.field(game, "bubbles");
					for (Sprite sprite : bubbles)
						if (sprite.getY() > 0 && sprite.getY() < 900) {
							bubble[0] = sprite;
							return true;
						}
					return false;
				}, 5);
				Rectangle r = h.call(bubble[0]::getBoundingRectangle);
				h.tapWorld(r.x + r.width / 2, r.y + r.height / 2);
				// One point per pop, and the popped bubble leaves the list.
				assertEquals(popped, (int) h.call(() -> GameHarness.field(game, "points")));
				assertTrue(h.call(() -> !((ArrayList<?>) GameHarness.field(game, "bubbles")).contains(bubble[0])));
			}

			// No more taps are made, so bubbles escape until the round ends, within 15 s.
			h.waitFor(() -> h.game.getScreen() instanceof BubbleSmasherGameOver, 15);
			final BubbleSmasherGameOver over = (BubbleSmasherGameOver) h.game.getScreen();
			assertEquals(3, (int) h.call(() -> GameHarness.field(over, "currentScore")));
			assertTrue(h.call(() -> GameHarness.field(over, "isBestScore")));
			// The round's score and the best score are both saved to preferences.
			assertEquals(3, (int) h.call(() -> Const.prefs.getInteger("prefsCurrentPoints")));
			assertEquals(3, (int) h.call(() -> Const.prefs.getInteger("prefsBestScore")));
		} finally {
			h.exit();
		}
	}
}
