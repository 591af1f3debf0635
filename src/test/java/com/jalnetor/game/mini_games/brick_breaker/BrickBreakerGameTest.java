/*
 * Tests the brick-breaker screen, started directly in a 360x640 portrait window. The helpers read
 * state, score, lives and group sizes from the current screen by reflection on the render thread.
 * The first test plays from the tap-to-start state until a brick breaks, then drops the ball to
 * lose a life. The second test places the ball and renders single frames with zero delta, so that
 * two removals happen in one pass.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.brick_breaker.actors.Ball;
import com.jalnetor.game.mini_games.brick_breaker.actors.Player;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.screen.Screen;

import org.junit.Test;

import static com.jalnetor.game.GameHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BrickBreakerGameTest {

	private static StateMaster.State state(GameHarness h) {
		return h.call(() -> ((StateMaster) field(h.game.getScreen(), "stateMaster")).getState());
	}

	private static int score(GameHarness h) {
		return h.call(() -> ((ScoreInfo) field(h.game.getScreen(), "scoreInfo")).getScore());
	}

	private static int lives(GameHarness h) {
		return h.call(() -> ((Player) field(h.game.getScreen(), "player")).getLives());
	}

	private static int children(GameHarness h, String group) {
		return h.call(() -> ((Group) field(h.game.getScreen(), group)).getChildren().size);
	}

	private static void tapToPlay(GameHarness h) {
		// Taps the centre of the 360x640 window, then waits up to 5 s for PLAY.
		h.tap(180, 320);
		h.waitFor(() -> ((StateMaster) field(h.game.getScreen(), "stateMaster")).getState() == StateMaster.State.PLAY, 5);
	}

	@Test
	public void tapBreakBrickAndLoseBall() {
		GameHarness h = GameHarness.start(Screen.BRICK_BREAKER, false);
		try {
			assertEquals(StateMaster.State.TAP_TO_START, state(h));
			assertEquals(3, lives(h));
			assertEquals(12, children(h, "bricks"));

			tapToPlay(h);
			h.waitFor(() -> ((ScoreInfo) field(h.game.getScreen(), "scoreInfo")).getScore() > 0, 10);
			// Points come in tens; the next test shows two bricks in one frame giving 20.
			assertEquals(0, score(h) % 10);
			assertTrue(children(h, "bricks") < 12);

			// Moving the ball to y -100 puts it below the screen, which costs a life and returns
			// the game to tap-to-start.
			h.run(() -> ((Group) field(h.game.getScreen(), "balls")).getChildren().first().setY(-100));
			h.waitFor(() -> ((Player) field(h.game.getScreen(), "player")).getLives() == 2, 5);
			assertEquals(2, children(h, "playerLives"));
			assertEquals(StateMaster.State.TAP_TO_START, state(h));
		} finally {
			h.exit();
		}
	}

	/** Each frame checks every ball and every brick, even when one before it is removed. */
	@Test
	public void removalsInOneFrame() {
		GameHarness h = GameHarness.start(Screen.BRICK_BREAKER, false);
		try {
			tapToPlay(h);
			// the ball across the gap between the first two bricks of the top row; one frame
			int[] scoreAndBricks = h.call(() -> {
				Group bricks = field(h.game.getScreen(), "bricks");
				Actor first = bricks.getChildren().get(0);
				Actor ball = ((Group) field(h.game.getScreen(), "balls")).getChildren().first();
				// Places the ball 10 px left of the first brick's right edge and 7 px above its
				// bottom, across the gap to the second brick. render(0) then runs one frame
				// without movement, so both bricks must be removed in the same pass: 12 bricks
				// become 10 and the score becomes 20.
				ball.setPosition(first.getRight() - 10, first.getY() + 7);
				h.game.getScreen().render(0);
				return new int[]{((ScoreInfo) field(h.game.getScreen(), "scoreInfo")).getScore(), bricks.getChildren().size};
			});
			assertEquals(20, scoreAndBricks[0]);
			assertEquals(10, scoreAndBricks[1]);

			// two balls lost in one frame: the extra one goes, the last one costs a life
			int livesLeft = h.call(() -> {
				Group balls = field(h.game.getScreen(), "balls");
				// An extra ball is added, and both balls are then moved below the screen in the
				// same frame. Lives go from 3 to 2, not 1: the extra ball is only removed, and the
				// last ball costs the life.
				balls.addActor(new Ball("mini_games/brick_breaker/ball.png", 360, 640, field(h.game.getScreen(), "scoreInfo")));
				for (Actor ball : balls.getChildren())
					ball.setY(-100);
				h.game.getScreen().render(0);
				return ((Player) field(h.game.getScreen(), "player")).getLives();
			});
			assertEquals(2, livesLeft);
			assertEquals(StateMaster.State.TAP_TO_START, state(h));
		} finally {
			h.exit();
		}
	}
}
