/*
 * Cuts one asset picture into a columns-by-rows grid, shuffles the pieces into on-screen slots,
 * and lets the user drag from one slot to another to swap their pieces. resetPuzzle builds three
 * parallel lists: puzzles (bitmap regions in slot order), destinations (inset slot rects for
 * drawing and hit tests) and destinationFinished (gapless slot rects), which onDraw pairs by
 * index. onSizeChanged, setLevel and the picture-switching methods all rebuild through
 * resetPuzzle. After each swap onTouchEvent checks for the solved order and tells activityServices
 * when it is reached. setActivityServices has to be called before the view is first sized, since
 * resetPuzzle uses it.
 */
package com.jalbeza.app.talking_harry.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.camocode.android.common.tools.BitmapTools;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.listeners.ActivityServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleView extends View implements Const, GestureDetector.OnGestureListener {

    /**
     * Grid width in pieces; together with rows it sets the piece count, 3 x 2 = 6 by default, the
     * same grid as level 0 of setLevel.
     */
    int columns = 3;

    int rows = 2;

    /**
     * True once checkFinal has seen every piece in its home slot; onDraw then uses the gapless
     * destinationFinished rects, and resetPuzzle clears it.
     */
    boolean finished = false;

    ActivityServices activityServices;

    /**
     * Asset paths of the puzzle pictures, indexed by currentFrame; nextPicture and prevPicture
     * wrap around this array's length.
     */
    String[] frames = {"puzzle/puzzle01.jpg",
            "puzzle/puzzle02.jpg", "puzzle/puzzle03.jpg",
            "puzzle/puzzle04.jpg", "puzzle/puzzle05.jpg",
            "puzzle/puzzle06.jpg", "puzzle/puzzle07.jpg",
            "puzzle/puzzle08.jpg", "puzzle/puzzle09.jpg",
            "puzzle/puzzle10.jpg", "puzzle/puzzle11.jpg",
            "puzzle/puzzle12.jpg", "puzzle/puzzle13.jpg",
            "puzzle/puzzle14.jpg", "puzzle/puzzle15.jpg",
            "puzzle/puzzle16.jpg"};

    /**
     * Requested screen orientation per picture, looked up by the same index as frames and passed
     * to activityServices in resetPuzzle.
     */
    int[] orientation = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT};

    int currentFrame = 0;
    /**
     * Display size in pixels, read once at construction; the grid layout uses viewWidth and
     * viewHeight instead.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * One grid cell: in puzzles, rect is a region of the bitmap and number is the piece's home
     * slot index; in the two destination lists, rect is a screen rect and number is 0.
     */
    private static class Piece {
        @Override
        public String toString() {
            return "" + rect.toString();
        }

        public Rect rect;

        public int number;

    }

    protected Context context = null;

    protected Bitmap bitmapPuzzle;

    /**
     * Pieces in current slot order: element i is the piece shown in slot i, so the puzzle is
     * solved when element i has number i.
     */
    List<Piece> puzzles = new ArrayList<Piece>();

    List<Piece> destinations = new ArrayList<Piece>();

    List<Piece> destinationFinished = new ArrayList<Piece>();

    /**
     * Slot index picked on ACTION_DOWN, or null when none is pending; cleared after a swap.
     */
    Integer selectedPiece = null;

    private int viewWidth;

    private int viewHeight;

    /**
     * Stops at the first slot whose piece number differs from its index, so the result is true
     * only if all match; an empty list gives false. On success it also calls finishPuzzle.
     */
    private boolean checkFinal() {
        boolean flag = false;
        for (int i = 0; i < puzzles.size(); i++) {
            if (i == puzzles.get(i).number) {
                flag = true;
            } else {
                flag = false;
            }
            if (flag == false) {
                break;
            }
        }

        if (flag == true) {
            activityServices.finishPuzzle();
        }

        return flag;
    }

    /**
     * Called from every constructor, before any layout happens.
     */
    private void initPuzzle() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        Log.d("talking_harry", "Resolution: " + screenHeight + "x" + screenWidth);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPuzzle();
    }

    public PuzzleView(Context context) {
        super(context);
        this.context = context;
        initPuzzle();
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPuzzle();
    }

    public ActivityServices getActivityServices() {
        return activityServices;
    }

    public Bitmap getBitmapPuzzle() {
        return bitmapPuzzle;
    }

    /**
     * Wraps from the last index (15 with 16 frames) back to 0, then rebuilds the grid.
     */
    public void nextPicture() {
        if (currentFrame < (frames.length - 1)) { // not last yet
            currentFrame++;
        } else {
            currentFrame = 0;
        }
        resetPuzzle(currentFrame);
    }

    /**
     * These gesture callbacks only log and return false; piece dragging is handled in
     * onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("talking_harry", "DOWN: " + e);
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slot i shows the bitmap region of whatever piece sits at puzzles[i], scaled into slot
        // i's rect; once finished, the gapless rects join the pieces into one picture.
        for (int i = 0; i < puzzles.size(); i++) {
            canvas.drawBitmap(bitmapPuzzle, puzzles.get(i).rect,
                    (finished ? destinationFinished : destinations).get(i).rect, null);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("talking_harry", "onFling: " + e2);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i("talking_harry", "onScroll: " + e2);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i("talking_harry", "onShowPress: " + e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Slot rects are computed from viewWidth and viewHeight, so every size change rebuilds the
     * grid.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        Log.d("talking_harry", "View size: " + viewWidth + "x" + viewHeight);
        resetPuzzle(currentFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A 1x1 rect at the touch point, so Rect.intersects acts as a point-in-slot test.
        Rect r = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX() + 1,
                (int) event.getY() + 1);

        int i;
        // A touch in the 2-pixel gap between slots matches none and leaves selectedPiece as it
        // was.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            i = 0;
            for (Piece p : destinations) {
                if (Rect.intersects(p.rect, r)) {
                    selectedPiece = i;
                    Log.d("talking_harry", "Selected: " + selectedPiece);
                    break;
                }
                i++;
            }
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // If no slot is under the finger, the loop ends with i equal to the slot count, which
            // the bounds check below rejects.
            i = 0;
            for (Piece p : destinations) {
                if (Rect.intersects(p.rect, r)) {
                    break;
                }
                i++;
            }
            // Swaps only between two different slots; releasing on the pressed slot keeps it
            // selected.
            if ((selectedPiece != null) && (selectedPiece != i) && (i < puzzles.size())) {
                Piece pieceTemp1 = puzzles.get(selectedPiece);
                Piece pieceTemp2 = puzzles.get(i);
                puzzles.set(selectedPiece, pieceTemp2);
                puzzles.set(i, pieceTemp1);
                selectedPiece = null;

                finished = checkFinal();
            }
            invalidate();
        }

        return true;
    }

    /**
     * Wraps from 0 to the last index, then rebuilds.
     */
    public void prevPicture() {
        if (currentFrame > 0) {
            currentFrame--;
        } else {
            currentFrame = frames.length - 1;
        }
        resetPuzzle(currentFrame);
    }

    /**
     * Cells are built column by column, so home number i = x * rows + y. Example with a 3 x 2
     * grid, a 600x400 bitmap and a 900x600 view: cell x=1, y=0 gets number 2, source
     * (200,0,400,200), inset slot (302,2,598,298) and gapless slot (300,0,600,300).
     */
    public void resetPuzzle(int index) {
        currentFrame = index;
        activityServices.setActivityOrientation(orientation[index], index);
        String asset = frames[currentFrame];
        bitmapPuzzle = BitmapTools.getBitmapFromAsset(getContext(), asset);

        int i = 0;
        puzzles.clear();
        destinations.clear();
        destinationFinished.clear();
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                Piece p = new Piece();
                p.number = i;
                p.rect = new Rect(x * bitmapPuzzle.getWidth() / columns, y
                        * bitmapPuzzle.getHeight() / rows, (x + 1) * bitmapPuzzle.getWidth()
                        / columns, (y + 1) * bitmapPuzzle.getHeight() / rows);
                puzzles.add(p);
                p = new Piece();
                p.number = 0;
                // Shrinking each slot by 2 pixels per side leaves a visible gap between pieces
                // while playing.
                p.rect = new Rect(x * viewWidth / columns + 2, y * viewHeight / rows + 2, (x + 1)
                        * viewWidth / columns - 2, (y + 1) * viewHeight / rows - 2);
                destinations.add(p);
                p = new Piece();
                p.number = 0;
                p.rect = new Rect(x * viewWidth / columns, y * viewHeight / rows, (x + 1)
                        * viewWidth / columns, (y + 1) * viewHeight / rows);
                destinationFinished.add(p);
                i++;
            }
        }

        // Only the pieces are shuffled; the slot lists stay in grid order, which is what
        // checkFinal compares against.
        Collections.shuffle(puzzles);
        finished = false;
        invalidate();
        Log.d("talking_harry", "Destination rects: " + destinationFinished);
    }

    public void setActivityServices(ActivityServices activityServices) {
        this.activityServices = activityServices;
    }

    /**
     * 0 gives 3x2 (6 pieces), 1 gives 5x3 (15), 2 gives 6x4 (24); any other value keeps the
     * current grid and does not reset.
     */
    public void setLevel(int value) {
        switch (value) {

            case 0:
                columns = 3;
                rows = 2;
                resetPuzzle(currentFrame);
                break;

            case 1:
                columns = 5;
                rows = 3;
                resetPuzzle(currentFrame);
                break;

            case 2:
                columns = 6;
                rows = 4;
                resetPuzzle(currentFrame);
                break;

            default:
                break;
        }
    }
}
