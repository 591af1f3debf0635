/*
 * Turns touches and the Back key into steering and game-state changes for the cars game through
 * one lazily created shared instance. init must run with the UI stage and camera. It installs a
 * multiplexer in which stage actors see input before the steering processor. Touch handlers map
 * screen points into camera coordinates and record which half of the view is held. getDirection
 * reports that side only while a touch is held. Back pauses play or leaves through the rater
 * screen.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

public class InputManager implements Const {

    private static InputManager instance;

    private boolean isTouched = false;

    /**
     * Signed steering values: the sign gives the side, and zero means no steering.
     */
    public static final int STRAIGHT = 0;
    public static final int LEFT = -1;
    public static final int RIGHT = 1;

    /**
     * Last side touched; it is kept after release, but getDirection ignores it while isTouched is
     * false.
     */
    private int dir = STRAIGHT;

    private InputManager() {}

    public static InputManager Instance() {
        if (instance == null) {
            instance = new InputManager();
        }

        return instance;
    }

    public int getDirection() {
        if (!isTouched) return STRAIGHT;
        else return dir;
    }

    public void init(final Stage UIstage, final OrthoCamera camera) {
        InputMultiplexer multiplexer = new InputMultiplexer();

        // The stage is added first because InputMultiplexer stops at the first processor that
        // returns true, so a touch consumed by a button never reaches the steering code.
        multiplexer.addProcessor(UIstage);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                Gdx.app.log("touchDown", "" + screenX);

                Vector3 touched = new Vector3(screenX, screenY, 0);
                // unproject turns the window pixel into camera units, so the 360 split below does
                // not depend on the device's screen size.
                camera.unproject(touched);

                // In START the first tap only starts the countdown, and isTouched is still set, so
                // dir keeps whatever value it had until a drag or the next tap changes it.
                if (StateMaster.Instance().getState() == StateMaster.State.START){
                    StateMaster.Instance().changeState(StateMaster.State.COUNT);
                }
                else {
                    // 360 is half of the 720-unit-wide layout, so x = 200 steers LEFT and x = 360
                    // or more steers RIGHT.
                    dir = touched.x < 360 ? LEFT : RIGHT;
                }
                isTouched = true;
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                Vector3 touched = new Vector3(screenX, screenY, 0);
                camera.unproject(touched);

                // Tracks the finger crossing the midline; this is not gated on isTouched, but
                // getDirection only uses dir while a touch is held.
                dir = touched.x < 360 ? LEFT : RIGHT;

                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                Vector3 touched = new Vector3(screenX, screenY, 0);
                camera.unproject(touched);

                dir = touched.x < 360 ? LEFT : RIGHT;

                // Clearing the flag after setting dir makes getDirection return STRAIGHT as soon
                // as the finger lifts.
                isTouched = false;
                return true;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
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

            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    // Back during PLAY pauses the game, and in any other state it leaves through
                    // the rater screen without an ad.
                    if (StateMaster.Instance().getState() == StateMaster.State.PLAY) {
                        StateMaster.Instance().changeState(StateMaster.State.PAUSE);
                    }
                    else {
                        exitFromAppWithInterstitial(false);
                    }
                }
                return false;
            }
        });

        Gdx.input.setInputProcessor(multiplexer);
        // Catching Back stops the system from handling it, so keyUp above receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    public void setDirStraight() {
        // Only clears the touch flag: dir is kept, but getDirection returns STRAIGHT until the
        // next touchDown sets the flag again.
        isTouched = false;
    }

    public static void exitFromAppWithInterstitial(boolean withAd) {
        try {
            if (withAd) {
                // With an ad, the rater screen is shown from the ad's startAction callback, not
                // right away.
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
                    }
                });
            }
            else {
                ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
            }
        } catch (NullPointerException e) {
            ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        }
    }
}
