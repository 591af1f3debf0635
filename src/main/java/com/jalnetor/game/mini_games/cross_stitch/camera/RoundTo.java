package com.jalnetor.game.mini_games.cross_stitch.camera;

public class RoundTo {

    /**
     * Rounds value to the nearest whole multiple of step. A step of 0 (a screen with fewer pixels
     * than the viewport has units) leaves the value as it is.
     */
    public static float RoundToNearest(float value, float step) {
        if (step == 0) {
            return value;
        }
        // For example, 7.4 with step 2 gives 8, since 3.7 rounds to 4.
        return Math.round(value / step) * step;
    }
}
