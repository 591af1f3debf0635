package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Values shared by the cross-stitch screens. prefs holds, under each map name, whether that
 * picture was finished.
 */
public interface Const {

    /**
     * Built on first use of Const, which needs Gdx.app to be set by then.
     */
    Preferences prefs = Gdx.app.getPreferences("cross_stitch");
}
