/*
 * Plays one free-fall round. It taps to start and waits through the countdown to RUN. It then
 * steers with a faked accelerometer, plants a candy on the character to score one point, and
 * plants a cloud three times to take the lives from 3 to 0. Before each plant both actor groups
 * are emptied, so only the planted actor can touch the character.
 */
package com.jalnetor.game.mini_games.free_fall;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.free_fall.actors.Candy;
import com.jalnetor.game.mini_games.free_fall.actors.Obstacle;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FreeFallGameTest {

	/** Tap to start, the countdown, tilt steers, a candy scores, three clouds end the round. */
	@Test
	public void aRoundFromTapToGameOver() throws Exception {
		GameHarness h = GameHarness.start(MiniGameType.FREE_FALL, false);
		try {
			final FreeFallGameScreen screen = h.call(() -> (FreeFallGameScreen) h.game.getScreen());
			// A tap before TAP_TO_START could be missed, so the test waits for that state first.
			h.waitFor(() -> screen.getState() == FreeFallGameScreen.State.TAP_TO_START, 5);
			h.tap(180, 320);
			h.waitFor(() -> screen.getState() == FreeFallGameScreen.State.RUN, 8);

			final Actor character = GameHarness.field(screen, "character");
			final float x = h.call(character::getX);
			// A negative x reading on the harness's static accelerometer field is treated as a
			// tilt to the right. It is set back to 0 afterwards so later steps are not steered.
			GameHarness.accelerometerX = -5;
			Thread.sleep(500);
			GameHarness.accelerometerX = 0;
			assertTrue("tilting right moves the character right", h.call(character::getX) > x + 50);

			final Group groupCandy = GameHarness.field(screen, "groupCandy");
			final Group groupObstacles = GameHarness.field(screen, "groupObstacles");
			final ShapeRenderer shapeRenderer = GameHarness.field(screen, "shapeRenderer");
			final Object scoreInfo = GameHarness.field(screen, "scoreInfo");
			final Object lifeInfo = GameHarness.field(screen, "lifeInfo");

			h.run(() -> {
				groupCandy.clear();
				groupObstacles.clear();
				// The candy is placed at the character's own position, so the next frames should
				// count it as caught and raise the score to 1.
				groupCandy.addActor(new Candy(shapeRenderer, (int) character.getX(), (int) character.getY()));
			});
			h.waitFor(() -> (int) GameHarness.field(scoreInfo, "score") == 1, 5);
			assertEquals(3, (int) h.call(() -> GameHarness.field(lifeInfo, "life")));

			// Each pass plants one cloud 50 units left of the character and waits for life to
			// reach 2, then 1, then 0. Up to the last hit the round must still be running.
			for (int life = 2; life >= 0; life--) {
				final int expected = life;
				h.run(() -> {
					groupCandy.clear();
					groupObstacles.clear();
					groupObstacles.addActor(new Obstacle(shapeRenderer, "mini_games/free_fall/cloud.png",
							(int) character.getX() - 50, (int) character.getY()));
				});
				h.waitFor(() -> (int) GameHarness.field(lifeInfo, "life") == expected, 5);
				if (life > 0) assertEquals(FreeFallGameScreen.State.RUN, h.call(screen::getState));
			}
			h.waitFor(() -> screen.getState() == FreeFallGameScreen.State.GAME_OVER, 5);
			// Clouds do not score, so the score stays at the 1 from the candy.
			assertEquals(1, (int) h.call(() -> GameHarness.field(scoreInfo, "score")));
		} finally {
			h.exit();
		}
	}
}
