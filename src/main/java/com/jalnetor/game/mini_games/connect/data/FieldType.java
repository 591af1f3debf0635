/*
 * Three cell kinds, EMPTY, LINE and START_POINT, without any data.
 */
package com.jalnetor.game.mini_games.connect.data;

public enum FieldType {
    EMPTY, LINE, START_POINT
}
