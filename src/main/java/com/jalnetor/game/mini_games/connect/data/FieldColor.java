/*
 * Ten colour constants, COLOR_01 to COLOR_10, with no attached data.
 */
package com.jalnetor.game.mini_games.connect.data;

public enum FieldColor {
    COLOR_01, COLOR_02, COLOR_03, COLOR_04, COLOR_05, COLOR_06, COLOR_07, COLOR_08, COLOR_09, COLOR_10
}
