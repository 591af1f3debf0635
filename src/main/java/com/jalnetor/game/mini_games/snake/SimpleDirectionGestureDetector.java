/*
 * Maps a fling to one of four callbacks. The detector passes its fling to a private adapter, which
 * compares the two axis speeds and calls the matching DirectionListener method once.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Turns a fling into one of four directions: the faster axis wins, and screen y grows downwards.
 */
public class SimpleDirectionGestureDetector extends GestureDetector {

    public interface DirectionListener {
        void onUp();

        void onRight();

        void onLeft();

        void onDown();
    }

    public SimpleDirectionGestureDetector(DirectionListener directionListener) {
        super(new DirectionGestureListener(directionListener));
    }

    private static class DirectionGestureListener extends GestureAdapter {

        private final DirectionListener directionListener;

        DirectionGestureListener(DirectionListener directionListener) {
            this.directionListener = directionListener;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // Equal speeds fall to the vertical branch. For example, velocityX 300 and velocityY
            // -500 picks vertical, and the negative y gives onUp.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0)
                    directionListener.onRight();
                else
                    directionListener.onLeft();
            } else {
                if (velocityY > 0)
                    directionListener.onDown();
                else
                    directionListener.onUp();
            }
            // The fling is reported as handled whichever callback ran.
            return true;
        }
    }
}
