package com.jalnetor.game.mini_games.cross_stitch.screen;

import com.jalnetor.game.mini_games.cross_stitch.MapScreen;
import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;

/**
 * The cross-stitch screens; each constant builds a fresh instance on request.
 */
public enum Screen {

    CROSS_STITCH_MAP {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
            return new MapScreen();
        }
    },
    /**
     * params[0]: whether the picture starts from its template (true) or continues its saved copy.
     */
    CROSS_STITCH_GAME {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
            // The cast unboxes, so params[0] must be a non-null Boolean.
            return new PlayScreen((Boolean) params[0]);
        }
    };

    /**
     * Each call makes a new instance from the given parameters.
     */
    protected abstract com.badlogic.gdx.Screen getScreenInstance(Object... params);
}
