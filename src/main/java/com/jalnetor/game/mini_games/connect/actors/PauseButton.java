/*
 * Places the pause image with its right edge on the edge of the 720-wide world and its top 15
 * units below the banner, both computed from the texture's size. Pressing sets the scale to 0.9;
 * releasing restores a scale of 1 and then asks the connect screen to change to PAUSE.
 */
package com.jalnetor.game.mini_games.connect.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.connect.ConnectGameScreen;

/**
 * Pause button at the top right, under the banner; the screen shows it and slides it in on RUN.
 * Releasing it pauses the game.
 */
public class PauseButton extends ImageActor implements Const {

    public PauseButton(final ConnectGameScreen connectGameScreen) {
        super("mini_games/memory/button_pause.png",
                720f - Assets.getTexture("mini_games/memory/button_pause.png").getWidth(),
                1280f - bannerHeight - 15 - Assets.getTexture("mini_games/memory/button_pause.png").getHeight());
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The super call keeps the listener's gesture detection informed of the press; the
                // scale change is only feedback while the button is held.
                super.touchDown(event, x, y, pointer, button);
                setScale(0.9f, 0.9f);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                setScale(1f, 1f);
                connectGameScreen.changeState(ConnectGameScreen.State.PAUSE);
            }
        });
    }
}
