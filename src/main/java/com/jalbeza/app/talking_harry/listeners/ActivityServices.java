/*
 * Callback contract that lets other code ask an activity to change buttons, orientation, or finish
 * a puzzle.
 */
package com.jalbeza.app.talking_harry.listeners;

public interface ActivityServices {
    enum MenuType {
        FULL,
        CLOSE_ONLY
    }

    void buttonsEatVisibility(int visibility);
    void finishPuzzle();
    void setActivityOrientation(int mode, int direction);
    void updateButtonsVisibilty(MenuType menuType);
}
