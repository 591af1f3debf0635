package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The "tap to start" prompt, centred; the screen slides it in and out.
 */
public class TapToStart extends ImageActor {

    public TapToStart() {
        // Centred on the 1280 width: a 500-wide image starts at x 390.
        super("mini_games/cliff_jump/tap_to_start.png",
                640 - Assets.getTexture("mini_games/cliff_jump/tap_to_start.png").getWidth() / 2, 400);
    }
}
