package com.jalnetor.game.mini_games.puzzle_animals.data;

/**
 * One piece of an animal's picture: its image, its home (x, y), where it fits into the picture,
 * and the start (startX, startY) it is dragged from.
 */
public class Puzzle {

    /**
     * Nothing in this class assigns these fields, so each piece keeps null and 0 unless they are
     * filled by reflection.
     */
    private String image;
    private float x;
    private float y;
    private float startX;
    private float startY;

    public String getImage() {
        return image;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }
}
