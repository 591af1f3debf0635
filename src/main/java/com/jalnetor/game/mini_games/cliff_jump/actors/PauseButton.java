/*
 * A tap on the image in the top-right corner of a 1280x720 view pauses the cliff jump game.
 * Pressing shrinks the button to 0.9 and vibrates for 25 ms. Releasing restores its full scale and
 * asks the screen to change to PAUSE.
 */
package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.cliff_jump.CliffJumpGameScreen;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The pause button in the top right corner; a tap pauses the game.
 */
public class PauseButton extends ImageActor {

    public PauseButton(final CliffJumpGameScreen cliffJumpGameScreen) {
        // The button is placed so that its right and top edges meet x 1280 and y 720.
        super("mini_games/cliff_jump/pause.png",
                1280 - Assets.getTexture("mini_games/cliff_jump/pause.png").getWidth(),
                720 - Assets.getTexture("mini_games/cliff_jump/pause.png").getHeight());
        addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The stage sends touchUp to the listener that took the touch down, so releasing
                // anywhere after pressing the button still pauses.
                super.touchUp(event, x, y, pointer, button);
                setScale(1.0f, 1.0f);
                cliffJumpGameScreen.changeState(CliffJumpGameScreen.State.PAUSE);
            }
        });
    }
}
