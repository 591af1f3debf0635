package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Asks the host for a screen orientation (Android's ActivityInfo.SCREEN_ORIENTATION_* value).
 */
public class ChangeScreenOrientationEvent {

    /**
     * Kept as given; nothing here checks it against the ActivityInfo constants.
     */
    private final int orientation;

    public ChangeScreenOrientationEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
