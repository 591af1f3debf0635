/*
 * Checks that the game list shows ten tiles, and that tapping the tiles at positions 0, 6 and 9
 * starts the expected screens. The check reads the intent each tap starts after the tile's bounce
 * animation has had time to finish.
 */
package com.jalbeza.app.talking_harry.mini_games.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalbeza.app.talking_harry.activities.PuzzleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h2000dp") // all ten tiles on the screen
public class ChooseGameActivityTest {

    @Test
    public void tenGamesEachOpenedWithItsIdTheirPuzzleByItself() {
        ChooseGameActivity list = Robolectric.buildActivity(ChooseGameActivity.class).setup().get();
        // Position 0 opens the launcher with the coloring id, position 6 opens PuzzleActivity
        // directly, and position 9 opens the launcher with the free-fall id.
        assertEquals(10, list.gridView.getAdapter().getCount());

        Intent coloring = tap(list, 0);
        assertEquals(AndroidLauncher.class.getName(), coloring.getComponent().getClassName());
        assertEquals(AndroidLauncher.GAME_COLORING, coloring.getIntExtra(AndroidLauncher.GAME_TYPE, 0));
        assertEquals(PuzzleActivity.class.getName(), tap(list, 6).getComponent().getClassName());
        assertEquals(AndroidLauncher.GAME_FREE_FALL, tap(list, 9).getIntExtra(AndroidLauncher.GAME_TYPE, 0));
    }

    /** A tap bounces the tile (375 ms), then opens its game. */
    private Intent tap(ChooseGameActivity list, int position) {
        // getChildAt counts only visible children, so the adapter position is turned into a child
        // index by subtracting the first visible position.
        list.gridView.getChildAt(position - list.gridView.getFirstVisiblePosition()).performClick();
        // Advancing the looper 500 ms covers the 375 ms bounce, so the click handler's delayed
        // launch has already run when the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
