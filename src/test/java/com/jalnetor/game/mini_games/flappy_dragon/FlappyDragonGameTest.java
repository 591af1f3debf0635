/*
 * Plays flappy dragon from the start tap into a run that scores. The tap starts a countdown, and
 * the test waits for RUN. It then sends touch-downs straight to the input processor whenever the
 * dragon falls below its start, until 300 frames have passed and a coin has been earned. Finally
 * it checks that the run is still going, the dragon is inside the 720-unit world and the coins are
 * above zero.
 */
package com.jalnetor.game.mini_games.flappy_dragon;

import com.badlogic.gdx.Gdx;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.flappy_dragon.game_objects.Dragon;
import com.jalnetor.game.mini_games.flappy_dragon.screen.FlappyDragonScreen;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.screen.Screen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FlappyDragonGameTest {

	@Test
	public void flapsKeepTheDragonUpAndAPassedObstacleScores() {
		final GameHarness h = GameHarness.start(Screen.FLAPPY_DRAGON, false);
		try {
			final FlappyDragonScreen screen = (FlappyDragonScreen) h.game.getScreen();
			h.tap(180, 320);
			assertEquals("COUNTING", state(h, screen));
			h.waitFor(() -> "RUN".equals(String.valueOf((Object) GameHarness.field(screen, "gameState"))), 5);

			final Dragon dragon = GameHarness.field(screen, "dragon");
			final CoinsInfo coinsInfo = GameHarness.field(screen, "coinsInfo");
			// "up" for the player is +x: flap whenever the dragon has sunk below its start, for
			// 300 frames and until the first obstacle has passed (one spawns every 0.95 s)
			long end = System.currentTimeMillis() + 15000;
			// Runs at least 300 iterations and keeps going while no coin is earned, but stops
			// after 15 seconds of wall-clock time either way.
			for (int frame = 0; (frame < 300 || coinsInfo.getCoins() == 0) && System.currentTimeMillis() < end; frame++) {
				h.run(() -> {
					// 315 is the start x the comment above refers to; a touch-down is sent only
					// while the dragon is below it.
					if (dragon.getX() < 315) Gdx.input.getInputProcessor().touchDown(180, 320, 0, 0);
				});
			}
			assertEquals("RUN", state(h, screen));
			float x = h.call(dragon::getX);
			assertTrue("dragon at " + x, x >= 0 && x <= 720);
			assertTrue(h.call(coinsInfo::getCoins) > 0);
		} finally {
			h.exit();
		}
	}

	private static String state(GameHarness h, FlappyDragonScreen screen) {
		// The cast to Object selects String.valueOf(Object), so the enum state yields its name and
		// null yields "null".
		return h.call(() -> String.valueOf((Object) GameHarness.field(screen, "gameState")));
	}
}
