package com.jalnetor.game.mini_games.puzzle_animals.actors;

import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.general.ButtonActor;

/**
 * The Next button of Puzzle Animals; it remembers the index (finalI) of the level being played.
 */
public class NextActor extends ButtonActor {

    /**
     * Stays 0 until setFinalI is called.
     */
    private int finalI;

    public NextActor(String texturePath, float x, float y, ActionInterface actionInterface) {
        super(texturePath, x, y, actionInterface);
    }

    public int getFinalI() {
        return finalI;
    }

    public void setFinalI(int finalI) {
        this.finalI = finalI;
    }
}
