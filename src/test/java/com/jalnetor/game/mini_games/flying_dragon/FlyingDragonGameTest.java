/*
 * Plays flying dragon through lane changes and a crash. Back dismisses any tutorial, and a tap
 * starts the run. Flings are sent to the screen's fling method to move the player between lanes,
 * checking both a step and the clamp at the right edge. The test then flies into the lane of the
 * first enemy sprite, waits for the continue offer and declines it with Back, which ends the game.
 */
package com.jalnetor.game.mini_games.flying_dragon;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.flying_dragon.screens.FlyingDragonGame;
import com.jalnetor.game.screen.Screen;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class FlyingDragonGameTest {

	@Test
	public void aFlingChangesLaneAndAnObstacleHitEndsTheRun() {
		final GameHarness h = GameHarness.start(Screen.FLYING_DRAGON, false);
		try {
			final FlyingDragonGame screen = (FlyingDragonGame) h.game.getScreen();
			// Back closes the first-run tutorial if it is shown (and does nothing otherwise)
			h.key(Input.Keys.BACK);
			final Actor tutorial = GameHarness.field(screen, "tutorialActor");
			// The tutorial actor is read once; the run can start when it is absent or no longer on
			// a stage.
			h.waitFor(() -> tutorial == null || tutorial.getStage() == null, 3);
			h.tapWorld(360, 100);
			assertEquals("RUN", state(h, screen));

			final Player player = GameHarness.field(screen, "player");
			// The player starts in lane 1, the middle of lanes 0 to 2; a fling with x velocity 800
			// steps right and -800 steps left.
			assertEquals(1, (int) h.call(player::getLinePosition));
			h.run(() -> screen.fling(800, 0, 0));
			assertEquals(2, (int) h.call(player::getLinePosition));
			// from the last lane a fling right keeps the dragon there
			h.run(() -> screen.fling(800, 0, 0));
			assertEquals(2, (int) h.call(player::getLinePosition));
			h.run(() -> screen.fling(-800, 0, 0));
			assertEquals(1, (int) h.call(player::getLinePosition));

			// fly into the first obstacle's lane
			final List<Sprite> enemies = GameHarness.field(screen, "listSpriteEnemies");
			h.waitFor(() -> !enemies.isEmpty(), 3);
			// Lanes are 240 wide with centres at 120 + 240·lane, so an enemy centred at x 600
			// gives (600-120)/240 = 2.
			final int lane = h.call(() -> Math.round((enemies.get(0).getX() + enemies.get(0).getWidth() / 2 - 120) / 240));
			// From lane 1, one fling reaches lane 0 or 2.
			if (lane != 1) h.run(() -> screen.fling(lane == 2 ? 800 : -800, 0, 0));
			assertEquals(lane, (int) h.call(player::getLinePosition));
			// the hit offers a continue; declining it with Back ends the run
			h.waitFor(() -> "INTERSTITIAL".equals(String.valueOf((Object) GameHarness.field(screen, "gameState"))), 10);
			h.key(Input.Keys.BACK);
			// Back during INTERSTITIAL declines the continue and ends the run immediately.
			assertEquals("GAME_OVER", state(h, screen));
		} finally {
			h.exit();
		}
	}

	private static String state(GameHarness h, FlyingDragonGame screen) {
		return h.call(() -> String.valueOf((Object) GameHarness.field(screen, "gameState")));
	}
}
