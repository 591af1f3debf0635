package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A cloud in the sky; the screen scrolls it with the world and drops it once it has left.
 */
public class Cloud extends ImageActor {

    public Cloud(String texturePath, float x, float y) {
        // Adds nothing to ImageActor; all its motion comes from the screen.
        super(texturePath, x, y);
    }
}
