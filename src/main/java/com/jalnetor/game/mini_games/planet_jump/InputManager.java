/*
 * Routes touch and key input for the Planet Jump game and handles leaving it. init builds a
 * multiplexer that offers each event to the stage first and then to an inline processor. In that
 * processor a touch makes the player jump only while StateMaster reports PLAY, and a released back
 * key leaves the game. Leaving stops the background and game-over music, then shows the app rater
 * screen, either directly or after an interstitial. The background music sits in a static field
 * set by the constructor, so the static exit method stops the track of the most recently built
 * instance.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.planet_jump.actors.Player;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

/**
 * Load input manager, manage with the input listeners and exiting from game
 */

public class InputManager {

    /**
     * Static so that the static exit method can reach it; every new instance overwrites it, and it
     * stays null until the constructor has run once.
     */
    private static Music backgroundMusic;
    private Player player;


    /**
     * Constructor
     */

    public InputManager(Player player, Music backgroundMusic) {
        this.player = player;
        InputManager.backgroundMusic = backgroundMusic;
    }


    /**
     * Exits from application with Interstitial
     */

    public static void exitFromAppWithInterstitial(boolean isInterstitial) {
        Assets.stopMusic(backgroundMusic);
        // The game-over track is looked up by path and stopped too, so leaving from the game-over
        // menu silences it as well.
        Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3").stop();

        try {

            if (isInterstitial) {

                // With an interstitial, the rater screen is shown only when the listener calls
                // startAction on this callback, not right away.
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {

                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
                    }
                });

            } else
                ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);

        } catch (NullPointerException ignored) {
            // A NullPointerException anywhere in the try, such as from a null game event listener,
            // falls back to showing the rater screen directly.
            ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        }
    }


    /**
     * Initialization of Input manager.
     * Add InputProcessor and Stage.
     */

    public void init(Stage stage) {

        InputMultiplexer multiplexer = new InputMultiplexer();

        // The stage is added first, so this game processor only receives events that the stage
        // reports as unhandled by returning false.
        multiplexer.addProcessor(stage);

        multiplexer.addProcessor(new InputProcessor() {

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {

                // Returns false even after exiting, so the key release is not marked as handled.
                if (keycode == Input.Keys.BACK)
                    exitFromAppWithInterstitial(false);

                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {

                // Before the first changeState the state is null, and in FLY, LAND, GAME_OVER or
                // RESTART a touch does nothing.
                if (StateMaster.Instance().getState() == StateMaster.State.PLAY)
                    player.jump();

                return false;

            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return true;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });

        Gdx.input.setInputProcessor(multiplexer);

        // Catching BACK keeps the platform from acting on the key itself, so keyUp above receives
        // it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

    }


}
