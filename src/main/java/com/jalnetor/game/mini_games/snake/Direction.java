/*
 * The four ways a snake can head, one per axis sign.
 */
package com.jalnetor.game.mini_games.snake;

public enum Direction {
    UP, DOWN, LEFT, RIGHT
}
