package com.jalnetor.game.mini_games.memory.actors;

import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The background over the whole 720x1280 world.
 */
public class Background extends ImageActor {

    public Background() {
        // Stretched to 720x1280 whatever the texture's own size.
        super("mini_games/memory/memory_plansza_tlo.png", 0, 0, 720f, 1280f);
    }
}
