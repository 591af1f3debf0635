/*
 * Builds the image actors for the cars game's tap prompt, tutorial, countdown, pause menu and
 * game-over screen, each placed at a fixed spot in a 720 by 1280 layout worked out from texture
 * sizes. Every button shares one touch pattern. A press shrinks it to 90% and vibrates for 25 ms,
 * and a release restores full scale and then acts. The actions are moving the shared StateMaster
 * to PAUSE, PLAY, START or RESTART, or leaving through InputManager's exit with an interstitial.
 * Several actors start outside the layout, at negative x or at y 1280 and above. Each call creates
 * a new actor and listener and returns it without adding it anywhere.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * Holds no fields, so one instance can build any number of actors in any order.
 */
public class UIManager implements Const {

    public UIManager() {}

    public ImageActor createTapToStart() {
        // The banner spans the full 720 width at y 192, and its height is read from a texture
        // rather than fixed.
        ImageActor tapToStart = new ImageActor("mini_games/brick_breaker/UI/tap_to_start.png",
                0, 192,
                720, Assets.getTexture("mini_games/free_fall/ui/tap_to_start.png").getHeight());

        // pulsing animation sequence, repeated forever
        c sequence = c.G();
        d firstStep = d.J(tapToStart, 4);
        firstStep.M(1.0f);
        sequence.I(firstStep);
        d secondStep = d.J(tapToStart, 5);
        secondStep.M(0.95f);
        sequence.I(secondStep);
        d growStep = d.P(tapToStart, 5, 0.25f);
        growStep.F(h_2.d_3);
        growStep.M(1.05f);
        sequence.I(growStep);
        d shrinkStep = d.P(tapToStart, 5, 0.75f);
        shrinkStep.F(h_2.e_3);
        shrinkStep.M(0.95f);
        sequence.I(shrinkStep);
        sequence.t(-1, 0);
        sequence.y(Assets.getTweenManager());

        return tapToStart;
    }

    /**
     * Top-right corner with a 10-unit margin: a 100x100 texture gives x = 720 - 100 - 10 = 610 and
     * y = 1280 - 100 - 10 = 1170.
     */
    public ImageActor createPauseButton() {
        final ImageActor pauseButton = new ImageActor("mini_games/brick_breaker/UI/pause.png",
                720 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth() - 10, 1280 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight() - 10,
                Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight());

        pauseButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The base handler runs first so ActorGestureListener's own gesture tracking keeps
                // working.
                super.touchDown(event, x, y, pointer, button);
                pauseButton.setScale(0.9f, 0.9f);
                // Any exception from vibrate is logged and swallowed, so the press feedback and
                // the later release still happen.
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                pauseButton.setScale(1f, 1f);
                // Pausing also stops the ride music, which the resume button restarts in looping
                // mode.
                StateMaster.Instance().changeState(StateMaster.State.PAUSE);
                Assets.getMusic("mini_games/cars/sound/riding.mp3").stop();
            }
        });

        return pauseButton;
    }

    public ImageActor createTutorial() {
        // Centred on x 360 and placed above the 1280 top edge by half the accept button's height,
        // so an accept texture 200 high puts the tutorial at y = 1380.
        return new ImageActor("mini_games/cars/tutorial.png",
                360 - Assets.getTexture("mini_games/cars/tutorial.png").getWidth() / 2, 1280 + Assets.getTexture("mini_games/cars/accept.png").getHeight() / 2);
    }

    public ImageActor createAcceptButton() {
        // Centred on x 360 at y 1280, right at the top edge and under the tutorial image.
        final ImageActor acceptButton = new ImageActor("mini_games/cars/accept.png",
                360 - Assets.getTexture("mini_games/cars/accept.png").getWidth() / 2, 1280);

        acceptButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                acceptButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                acceptButton.setScale(1f, 1f);
                // Records in the Cars preferences that the tutorial was seen, and flush writes it
                // so the flag persists across launches, before the game moves to START.
                Preferences pref_file = Gdx.app.getPreferences("Cars");
                pref_file.putBoolean("wasTutorialShown", true);
                pref_file.flush();
                StateMaster.Instance().changeState(StateMaster.State.START);
            }
        });

        return acceptButton;
    }

    public ImageActor createCancelButton() {
        // x lines the button's right edge up with the tutorial's right edge: a tutorial 600 wide
        // and a cancel 80 wide give 300 + 360 - 80 = 580, and y adds the same widths to 640
        // instead of 360.
        final ImageActor cancelButton = new ImageActor("mini_games/cars/cancel.png",
                Assets.getTexture("mini_games/cars/tutorial.png").getWidth() / 2 + 360 - Assets.getTexture("mini_games/cars/cancel.png").getWidth(),
                Assets.getTexture("mini_games/cars/tutorial.png").getWidth() / 2 + 640 - Assets.getTexture("mini_games/cars/cancel.png").getWidth());

        cancelButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                cancelButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                cancelButton.setScale(1f, 1f);
                // Cancel does exactly what accept does: it marks the tutorial as shown and goes to
                // START.
                Preferences pref_file = Gdx.app.getPreferences("Cars");
                pref_file.putBoolean("wasTutorialShown", true);
                pref_file.flush();
                StateMaster.Instance().changeState(StateMaster.State.START);
            }
        });

        return cancelButton;
    }

    public ImageActor createCounting() {
        // Starts with the 03 image, centred on (360, 320) by subtracting half its width and half
        // its height.
        return new ImageActor("mini_games/free_fall/ui/counting/03.png",
                360 - Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth() / 2, 320 - Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight() / 2,
                Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight());
    }

    public ImageActor createGameOverQuitButton() {
        // x = -width puts the whole button just left of the layout, at y 410.
        final ImageActor gameoverQuitButton = new ImageActor("mini_games/brick_breaker/UI/button_quit.png",
                -Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), 410,
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());

        gameoverQuitButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                gameoverQuitButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                gameoverQuitButton.setScale(1f, 1f);
                // Quitting from game over requests an interstitial first, unlike Back, which exits
                // without one.
                InputManager.exitFromAppWithInterstitial(true);

            }
        });

        return gameoverQuitButton;
    }

    public ImageActor createGameOverText() {
        // Also starts fully left of the layout, at y 880, above the game-over buttons.
        return new ImageActor("mini_games/brick_breaker/UI/game_over.png",
                -Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(), 880,
                Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getHeight());
    }

    public ImageActor createPauseQuitButton() {
        // Pause-menu quit is centred at y 380, below restart at 530 and resume at 680.
        final ImageActor pauseQuitButton = new ImageActor("mini_games/brick_breaker/UI/button_quit.png",
                360 - Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth() / 2, 380,
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());

        pauseQuitButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                pauseQuitButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                pauseQuitButton.setScale(1f, 1f);
                InputManager.exitFromAppWithInterstitial(true);

            }
        });

        return pauseQuitButton;
    }

    public ImageActor createResumeButton() {
        final ImageActor resumeButton = new ImageActor("mini_games/brick_breaker/UI/button_resume.png",
                360 - Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth() / 2, 680,
                Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getHeight());

        resumeButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                resumeButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                resumeButton.setScale(1f, 1f);
                // Returns to PLAY and restarts the ride music looping, undoing what the pause
                // button stopped.
                StateMaster.Instance().changeState(StateMaster.State.PLAY);
                Assets.getMusic("mini_games/cars/sound/riding.mp3").setLooping(true);
                Assets.getMusic("mini_games/cars/sound/riding.mp3").play();

            }
        });

        return resumeButton;
    }

    public ImageActor createRestartButton() {
        final ImageActor restartButton = new ImageActor("mini_games/brick_breaker/UI/button_restart.png",
                360 - Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth() / 2, 530,
                Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getHeight());

        restartButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                restartButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                restartButton.setScale(1f, 1f);
                // Restart and play-again both send RESTART and differ only in image and placement.
                StateMaster.Instance().changeState(StateMaster.State.RESTART);

            }
        });

        return restartButton;
    }

    public ImageActor createPlayAgainButton() {
        // Starts off the left edge at y 560, between the game-over text at 880 and the quit button
        // at 410.
        final ImageActor buttonPlayAgain = new ImageActor("mini_games/brick_breaker/UI/button_play_again.png",
                -Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(), 560,
                Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getHeight());

        buttonPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                buttonPlayAgain.setScale(0.9f, 0.9f);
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
                StateMaster.Instance().changeState(StateMaster.State.RESTART);

            }
        });

        return buttonPlayAgain;
    }
}
