/*
 * Robolectric tests of the puzzle screen: each test builds PuzzleActivity, drains the main looper
 * and takes its PuzzleView. Moves are made by sending synthetic down/up touch events at slot
 * centres, and each tile's home slot is read from its private field by reflection. One test solves
 * the board with swaps and follows the next-picture button. The other test picks levels from the
 * settings dialog and counts the tiles.
 */
package com.jalbeza.app.talking_harry.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.activities.PuzzleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
    private PuzzleActivity activity;
    private PuzzleView view;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        // Runs the tasks queued on the main looper, so work posted during setup is done before the
        // view is looked up and touched.
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.findViewById(R.id.puzzleView);
    }

    @Test
    public void solvingTheBoardBySwapsShowsTheButtonToTheNextPicture() throws Exception {
        View next = activity.findViewById(R.id.buttonPuzzleNextAlterFinish);
        assertEquals(View.GONE, next.getVisibility());

        // One swap first, so that a board shuffled into order is played too.
        drag(0, 1);
        // Selection by swaps: for each slot, search forward for the tile whose home is that slot
        // and drag it there; earlier slots already hold their own tiles, so the search never looks
        // behind. For example, if slot 0 holds tile 2 and slot 2 holds tile 0, from runs 0, 1, 2
        // and drag(2, 0) swaps them.
        for (int slot = 0; slot < view.puzzles.size(); slot++) {
            int from = slot;
            while (number(from) != slot) {
                from++;
            }
            if (from != slot) {
                drag(from, slot);
            }
        }
        // The button appears only once every tile is home.
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        // After the click the view has moved to frame 1.
        assertEquals(1, view.currentFrame);
    }

    @Test
    public void theDifficultySettingChangesTheTileCount() {
        // The default level gives 6 tiles; list items 1 and 2 give 15 and 24.
        assertEquals(6, view.puzzles.size());
        chooseLevel(1);
        assertEquals(15, view.puzzles.size());
        chooseLevel(2);
        assertEquals(24, view.puzzles.size());
    }

    private void chooseLevel(int which) {
        activity.findViewById(R.id.buttonPuzzleSettings).performClick();
        // The latest dialog is the one the settings button just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Drags the tile in slot from onto slot to; slots run column by column. */
    private void drag(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_UP, to);
    }

    private void touch(int action, int slot) {
        // Column is slot / rows and row is slot % rows, and +0.5 aims at the cell centre; with 3
        // rows and 2 columns, slot 4 is column 1, row 1, so x = 1.5 * width / 2 and y = 1.5 *
        // height / 3.
        float x = (slot / view.rows + 0.5f) * view.getWidth() / view.columns;
        float y = (slot % view.rows + 0.5f) * view.getHeight() / view.rows;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The home slot of the tile now in slot. */
    private int number(int slot) throws Exception {
        Object piece = view.puzzles.get(slot);
        // getDeclaredField looks only at the tile's own class, not its superclasses.
        java.lang.reflect.Field number = piece.getClass().getDeclaredField("number");
        number.setAccessible(true);
        return number.getInt(piece);
    }
}
