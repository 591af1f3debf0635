/*
 * Plays the cake-tower game in portrait and times each drop with dropWhen, which checks the moving
 * layer once per pass of the render loop and taps in the same runnable once a predicate holds.
 * Because of this, the position that was tested is the one that gets dropped. The test makes one
 * off-centre drop, then five perfect drops, then a miss, and checks the tower edges, the score,
 * the game-over state and the stored best score.
 */
package com.jalnetor.game.mini_games.cake_tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen.State;
import com.jalnetor.game.mini_games.cake_tower.actors.CakePiece;
import com.jalnetor.game.mini_games.cake_tower.actors.Perfect;
import com.jalnetor.game.mini_games.cake_tower.actors.ScoreInfo;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CakeTowerGameTest {

	@Test
	public void dropsScoreFivePerfectsGiveTheBonusAndAMissEndsTheGame() throws InterruptedException {
		final GameHarness h = GameHarness.start(MiniGameType.CAKE_TOWER, false);
		try {
			Const.prefs.putInteger("prefsCakeTowerBestScore", 0);
			Const.prefs.flush();
			final CakeTowerGameScreen screen = (CakeTowerGameScreen) h.game.getScreen();
			final ScoreInfo scoreInfo = GameHarness.field(screen, "scoreInfo");

			// an off-centre drop of the first layer, as it slides in, trims the tower to about x 110..350
			dropWhen(screen, piece -> Math.abs(piece.getX() + 150) <= 10);
			assertEquals(1, (int) h.call(scoreInfo::getScore));
			// The left edge must be exactly 110; the right edge may be up to 10 px from 350.
			assertEquals(110, h.call(screen::getX1), 0.01f);
			assertEquals(350, h.call(screen::getX2), 10);

			// perfect drops: Perfect shows, one point each, and the fifth in a row adds 5
			for (int i = 2; i <= 6; i++) {
				// Dropping within 5 px of the tower's left edge counts as perfect here.
				dropWhen(screen, piece -> Math.abs(piece.getX() - screen.getX1()) <= 5);
				assertTrue(h.call(() -> {
					for (Actor actor : screen.getStageUI().getActors()) if (actor instanceof Perfect) return true;
					return false;
				}));
				// Drops 2 to 5 score one each. The sixth drop is the fifth perfect in a row, so
				// the score is 6 + 5 = 11.
				assertEquals(i == 6 ? 11 : i, (int) h.call(scoreInfo::getScore));
			}
			assertEquals(State.RUN, h.call(() -> GameHarness.field(screen, "mState")));

			// a drop beside the tower ends the game and keeps the best score
			dropWhen(screen, piece -> piece.getX() + piece.getWidth() < screen.getX1() || piece.getX() > screen.getX2());
			assertEquals(State.GAME_OVER, h.call(() -> GameHarness.field(screen, "mState")));
			assertEquals(11, Const.prefs.getInteger("prefsCakeTowerBestScore", 0));
			assertTrue(h.call(() -> GameHarness.<Actor>field(screen, "imageActorNewBestScore").isVisible()));
		} finally {
			h.exit();
		}
	}

	/** Taps in the first frame in which the moving layer meets the condition. */
	private static void dropWhen(final CakeTowerGameScreen screen, final Predicate<CakePiece> condition) throws InterruptedException {
		final CountDownLatch dropped = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (condition.test(GameHarness.field(screen, "currentCakePiece"))) {
					// Taps the centre of the 360x640 window straight into the input processor; the
					// harness's static touch fields are not updated.
					Gdx.input.getInputProcessor().touchDown(180, 320, 0, 0);
					Gdx.input.getInputProcessor().touchUp(180, 320, 0, 0);
					dropped.countDown();
				} else
					Gdx.app.postRunnable(this);
			}
		});
		// Fails if no frame meets the condition within 20 s.
		assertTrue("no drop", dropped.await(20, TimeUnit.SECONDS));
	}
}
