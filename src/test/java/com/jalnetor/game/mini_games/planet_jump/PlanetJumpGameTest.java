/*
 * Plays one planet-jump round through GameHarness. It waits for PLAY, then pins the sliding next
 * planet under the player and taps, and expects a landing that scores 1. It then pins the planet
 * at the right edge and taps again, and expects GAME_OVER with the score still 1.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.planet_jump.actors.Planet;
import com.jalnetor.game.mini_games.planet_jump.actors.ScoreInfo;
import com.jalnetor.game.screen.Screen;

import org.junit.Test;

import static com.jalnetor.game.GameHarness.field;
import static org.junit.Assert.assertEquals;

public class PlanetJumpGameTest {

	/** Stops the sliding next planet at x. */
	private static void stopNextPlanet(GameHarness h, boolean underPlayer) {
		h.run(() -> {
			Planet next = field(h.game.getScreen(), "nextPlanet");
			next.stop();
			// When centred under the player, the planet's middle sits at x 360; otherwise its
			// right edge sits at 720. For a width of 200, x is 260 or 520.
			next.setX(underPlayer ? 360 - next.getWidth() / 2 : 720 - next.getWidth());
		});
	}

	@Test
	public void landScoresMissEndsGame() {
		GameHarness h = GameHarness.start(Screen.PLANET_JUMP, false);
		try {
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.PLAY, 5);
			ScoreInfo scoreInfo = h.call(() -> field(h.game.getScreen(), "scoreInfo"));

			stopNextPlanet(h, true);
			h.tap(180, 320);
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.LAND, 3);
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.PLAY, 3);
			assertEquals(1, (int) h.call(scoreInfo::getScore));

			stopNextPlanet(h, false);
			h.tap(180, 320);
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.GAME_OVER, 3);
			assertEquals(1, (int) h.call(scoreInfo::getScore));
		} finally {
			h.exit();
		}
	}
}
