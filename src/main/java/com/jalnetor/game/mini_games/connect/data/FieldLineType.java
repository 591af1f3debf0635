package com.jalnetor.game.mini_games.connect.data;

/**
 * Line piece of a cell: 01-04 corners (north-east, south-east, south-west, north-west), 05 and 06
 * straights (east-west, north-south), 07-10 end caps facing north, east, south and west.
 */
public enum FieldLineType {
    /**
     * Keep this order in step with the piece list above.
     */
    TYPE_01, TYPE_02, TYPE_03, TYPE_04, TYPE_05, TYPE_06, TYPE_07, TYPE_08, TYPE_09, TYPE_10
}
