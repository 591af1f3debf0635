/*
 * Holds one constant, GAME_SCREEN, and no other data.
 */
package com.jalnetor.game.mini_games.cross_stitch.data;

public enum ScreenLocation {
    GAME_SCREEN
}
