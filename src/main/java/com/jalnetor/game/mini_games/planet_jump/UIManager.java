/*
 * Each create method returns a new actor placed just outside the view: the game-over text and the
 * play-again button left of x 0, and the quit button right of x 720. Both buttons shrink to 90%
 * and vibrate for 25 ms on touch down. On release they return to full size and then act:
 * play-again hands over to StateMaster, and quit leaves the app through InputManager.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * Builds the game-over actors on the Free Fall images, in the 720 x 1280 world. StateMaster slides
 * them in from the sides.
 */
public class UIManager implements Const {

    public ImageActor createGameOverText() {
        // A negative x equal to the texture's width puts its right edge exactly at 0, so the text
        // starts fully hidden.
        return new ImageActor("mini_games/free_fall/ui/game_over.png",
                -Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth(), 880);
    }

    public ImageActor createPlayAgainButton() {
        final ImageActor buttonPlayAgain = new ImageActor("mini_games/free_fall/ui/button_play_again.png",
                -Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth(), 560);

        buttonPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                buttonPlayAgain.setScale(0.9f, 0.9f);
                // The vibration call is wrapped so that a device which throws on it still
                // registers the press; the error is logged under VibrateEx and the touch goes on.
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                buttonPlayAgain.setScale(1f, 1f);
                // The menu slides out and then asks for RESTART.
                StateMaster.Instance().hideGameOverMenu();
            }
        });

        return buttonPlayAgain;
    }

    public ImageActor createGameOverQuitButton() {
        // x 720 is the right edge of the world, so the button starts fully hidden on the right.
        final ImageActor gameOverQuitButton = new ImageActor("mini_games/free_fall/ui/button_quit.png",
                720, 410);

        gameOverQuitButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                gameOverQuitButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                gameOverQuitButton.setScale(1f, 1f);
                InputManager.exitFromAppWithInterstitial(true);
            }
        });

        return gameOverQuitButton;
    }
}
