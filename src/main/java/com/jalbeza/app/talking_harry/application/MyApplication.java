package com.jalbeza.app.talking_harry.application;

import android.app.Application;

/**
 * The application object; it remembers which puzzle picture is current.
 */
public class MyApplication extends Application {
    /**
     * Starts at 0 and is held only in memory, so it is lost with the process.
     */
    private int currentPuzzle;

    public int getCurrentPuzzle() {
        return currentPuzzle;
    }

    public void setCurrentPuzzle(int currentPuzzle) {
        this.currentPuzzle = currentPuzzle;
    }
}
