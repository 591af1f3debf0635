package com.jalnetor.game.mini_games.cliff_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.cliff_jump.actors.ScoreInfo;
import com.jalnetor.game.mini_games.cliff_jump.actors.World;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CliffJumpGameTest {

    /**
     * Tap to start, jump the first gap (touch down, hold, touch up) and score it; then run on into
     * the next gap: game over by water, the best score stored.
     */
    @Test
    public void jumpAGapThenFallIntoWater() {
        // with this seed the first gap is followed by park_3, which carries no obstacle, and a wide
        // gap
        MathUtils.random.setSeed(5);
        final GameHarness h = GameHarness.start(MiniGameType.CLIFF_JUMP, true);
        try {
            final CliffJumpGameScreen screen = (CliffJumpGameScreen) h.game.getScreen();
            final ScoreInfo scoreInfo = GameHarness.field(screen, "scoreInfo");
            h.run(() -> {
                // Resetting the best score means the stored best checked at the end can only come
                // from this run.
                Const.prefs.putInteger("prefsCliffJumpBestScore", 0);
                Const.prefs.flush();
            });
            h.tap(320, 200);
            h.waitFor(() -> screen.isWorldRunning(), 10);
            // Takes the first water piece in groupWorld; if there is none, the calls on gap below
            // would fail.
            final World gap = h.call(() -> {
                for (Actor actor : GameHarness.<Group>field(screen, "groupWorld").getChildren()) {
                    if (((World) actor).isWater()) return (World) actor;
                }
                return null;
            });
            // No obstacle is present, which confirms the seed produced the expected layout.
            assertEquals(0, h.call(() -> GameHarness.<Group>field(screen, "groupObstacles").getChildren().size).intValue());

            // the character (x 320) charges fully while the gap comes near and jumps before its back
            // (x 284) is over the water
            touchWhenGapAt(h, gap, 700, true);
            // Released when the gap's edge is 120 units ahead of the character's x 320, still
            // short of its back at 284.
            touchWhenGapAt(h, gap, 440, false);
            h.waitFor(() -> scoreInfo.getScore() > 0, 5);
            // A cleared gap adds exactly its own score.
            assertEquals(gap.getScore(), h.call(scoreInfo::getScore).intValue());
            assertFalse(h.call(screen::isGameOverByWater));

            // With no further input, the character runs on into the next gap.
            h.waitFor(() -> GameHarness.field(screen, "mState") == CliffJumpGameScreen.State.GAME_OVER, 10);
            assertTrue(h.call(screen::isGameOverByWater));
            assertEquals(gap.getScore(), h.call(scoreInfo::getScore).intValue());
            assertEquals(gap.getScore(), h.call(() -> Const.prefs.getInteger("prefsCliffJumpBestScore")).intValue());
        } finally {
            h.exit();
        }
    }

    /**
     * Touches down (or up) in the frame the gap's left edge has come to x or past it.
     */
    private static void touchWhenGapAt(GameHarness h, final World gap, final float x, final boolean down) {
        // Fails after 5 s if the gap never reaches x.
        long end = System.currentTimeMillis() + 5000;
        // The check and the touch run in one call, so the touch lands in the same frame the
        // position was read.
        while (!h.call(() -> {
            if (gap.getX() > x) return false;
            if (down) {
                // Touching the input processor directly sends only one event; a tap would send
                // down and up together.
                Gdx.input.getInputProcessor().touchDown(320, 200, 0, 0);
            } else {
                Gdx.input.getInputProcessor().touchUp(320, 200, 0, 0);
            }
            return true;
        })) {
            if (System.currentTimeMillis() > end) fail("the gap did not come to x " + x);
        }
    }
}
