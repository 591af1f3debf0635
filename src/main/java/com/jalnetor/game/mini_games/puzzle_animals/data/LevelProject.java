/*
 * Holds one animal's data as read from JSON: libGDX Json creates it with the implicit no-argument
 * constructor and sets each field whose name matches a key, leaving fields with no key null.
 * Nothing here writes the fields, so once read the object only reports them.
 */
package com.jalnetor.game.mini_games.puzzle_animals.data;

import java.util.ArrayList;

/**
 * One animal of data_all.json (read with libGDX Json): its names, icon, puzzle background, sound
 * and the pieces its picture is cut into.
 */
public class LevelProject {

    private String nameEN;
    private String namePL;
    private String nameES;
    private String namePT;
    private String nameFR;
    private String nameIT;
    private String nameDE;
    private String nameRU;
    private String nameHI;
    private String nameAR;
    private String icon;
    private String background;
    private String sound;
    private ArrayList<Puzzle> listPuzzles;

    public String getNameEN() {
        return nameEN;
    }

    public String getNamePL() {
        return namePL;
    }

    public String getNameES() {
        return nameES;
    }

    public String getNamePT() {
        return namePT;
    }

    public String getNameFR() {
        return nameFR;
    }

    public String getNameIT() {
        return nameIT;
    }

    public String getNameDE() {
        return nameDE;
    }

    public String getNameRU() {
        return nameRU;
    }

    public String getNameHI() {
        return nameHI;
    }

    public String getNameAR() {
        return nameAR;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public String getSound() {
        return sound;
    }

    /**
     * Returns the list object itself, so changes made through it show in this project; the pieces
     * keep the order they have in the JSON array.
     */
    public ArrayList<Puzzle> getListPuzzles() {
        return listPuzzles;
    }
}
