package com.jalnetor.game.mini_games.connect.data;

import com.jalnetor.game.mini_games.connect.jsons.JsonField;

import java.util.ArrayList;

/**
 * One board of fields.json: its size, its level and its pairs of start points.
 */
public class FieldsInfo {

    /**
     * No setters: parsing fills these by field name, so renaming a field breaks loading.
     */
    private int fieldSize;
    private int level;
    /**
     * One entry per pair.
     */
    private ArrayList<JsonField> listFields;

    public int getFieldSize() {
        return fieldSize;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<JsonField> getListFields() {
        return listFields;
    }
}
