package com.jalnetor.game.mini_games.cross_stitch.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.mini_games.cross_stitch.data.ScreenLocation;

/**
 * Shows the cross-stitch screens on the running game (the JalneTorGame the host started) and
 * holds the name of the picture being stitched.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private String paintingsData;
    private ScreenLocation screenLocation;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public GameEventListener getGameEventListener() {
        return com.jalnetor.game.screen.ScreenManager.getInstance().getGameEventListener();
    }

    public String getPaintingsData() {
        return paintingsData;
    }

    public void setPaintingsData(String paintingsData) {
        this.paintingsData = paintingsData;
    }

    public void setScreenLocation(ScreenLocation screenLocation) {
        this.screenLocation = screenLocation;
    }

    /**
     * Builds a new instance of the screen, sets it on the game and disposes the screen it
     * replaces.
     */
    public void show(Screen screen, Object... params) {
        // The cast holds only while the running ApplicationListener is a libGDX Game; any other
        // listener throws ClassCastException here.
        Game game = (Game) Gdx.app.getApplicationListener();
        // The old screen is taken before setScreen, because afterwards the game only knows the new
        // one.
        com.badlogic.gdx.Screen current = game.getScreen();
        // Game.setScreen calls hide on the old screen and show on the new one, so the old screen
        // is disposed only after it has been hidden.
        game.setScreen(screen.getScreenInstance(params));
        // There is no current screen the first time a screen is shown.
        if (current != null) {
            current.dispose();
        }
    }
}
