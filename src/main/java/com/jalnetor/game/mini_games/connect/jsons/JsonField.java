package com.jalnetor.game.mini_games.connect.jsons;

/**
 * One pair of start points in fields.json: (i1, j1) and (i2, j2), i the column and j the row.
 */
public class JsonField {

    /**
     * The field names match the keys in fields.json, so rename them only together with the file.
     */
    private int i1;
    private int j1;
    private int i2;
    private int j2;

    public int getI1() {
        return i1;
    }

    public int getJ1() {
        return j1;
    }

    public int getI2() {
        return i2;
    }

    public int getJ2() {
        return j2;
    }
}
