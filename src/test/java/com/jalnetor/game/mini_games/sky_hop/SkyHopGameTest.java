package com.jalnetor.game.mini_games.sky_hop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.sky_hop.actors.Ground;
import com.jalnetor.game.mini_games.sky_hop.actors.ScoreInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SkyHopGameTest {

    /**
     * Tap to start, hop twice onto the true island of the next row (read from the grounds), each
     * hop scoring; then hop toward a false one: game over, the best score stored.
     */
    @Test
    public void hopOntoTrueGroundThenOntoAFalseOne() throws InterruptedException {
        final GameHarness h = GameHarness.start(MiniGameType.SKY_HOP, true);
        try {
            final SkyHopGameScreen screen = (SkyHopGameScreen) h.game.getScreen();
            final ScoreInfo scoreInfo = GameHarness.field(screen, "scoreInfo");
            h.run(() -> {
                // With the best score reset to 0, the stored best after game over must equal this
                // run's score.
                Const.prefs.putInteger("prefsSkyHopBestScore", 0);
                Const.prefs.flush();
            });
            h.tap(320, 270);
            h.waitFor(() -> GameHarness.field(screen, "mState") == SkyHopGameScreen.State.RUN, 10);

            // the character starts on slot 1 of row 0
            int position = 1;
            for (int hop = 1; hop <= 3; hop++) {
                // taps closer than 300 ms are ignored
                Thread.sleep(400);
                final int from = position;
                final boolean toTrueGround = hop < 3;
                position = h.call(() -> {
                    int row = screen.getCurrentRow() - 2;
                    // Row parity shifts the slots. From slot 1 the reachable slots are 1 and 2 on
                    // an odd row, and 0 and 1 on an even row.
                    int left = row % 2 != 0 ? from : from - 1;
                    // Only the right slot is checked: it is taken when its trueness is the one
                    // wanted, otherwise the left slot is taken. The third hop therefore relies on
                    // the two slots differing.
                    boolean isRight = isTrueGround(screen, row, left + 1) == toTrueGround;
                    // the left or the right half, below the top quarter
                    Gdx.input.getInputProcessor().touchDown(isRight ? 480 : 160, 270, 0, 0);
                    return isRight ? left + 1 : left;
                });
                if (toTrueGround) {
                    // Each hop onto a true island adds one, so the score equals the hop number.
                    assertEquals(hop, h.call(scoreInfo::getScore).intValue());
                    assertFalse(h.call(() -> screen.getCharacter().isGameOver()));
                }
            }

            h.waitFor(() -> GameHarness.field(screen, "mState") == SkyHopGameScreen.State.GAME_OVER, 5);
            // The stored best score must match the final score.
            assertEquals(h.call(scoreInfo::getScore), h.call(() -> Const.prefs.getInteger("prefsSkyHopBestScore")));
        } finally {
            h.exit();
        }
    }

    private static boolean isTrueGround(SkyHopGameScreen screen, int row, int position) {
        for (Actor actor : screen.getGroupGrounds().getChildren()) {
            Ground ground = (Ground) actor;
            if (ground.getRow() == row && ground.getPosition() == position) return ground.isTrueGround();
        }
        return false;
    }
}
