/*
 * Factory for the snake game's overlay panels and buttons. Every button comes from createButton,
 * which shrinks the image while it is pressed, tries a short vibration and runs a shared Runnable
 * on release. Those Runnables save the tutorial flag, drive StateMaster's state changes or leave
 * the game. Several actors start off screen, at or above y 1280, left of x 0 or right of x 720, so
 * StateMaster's animations can move them in.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

/**
 * Builds the overlay actors StateMaster shows, in the 720x1280 world with 360 the horizontal
 * centre. StateMaster's animations set the positions they move; the rest are set here.
 */
public class UIManager implements Const {

    /**
     * A button that shrinks while pressed and runs onRelease when let go.
     */
    private static ImageActor createButton(String texturePath, float x, float y, final Runnable onRelease) {
        final ImageActor imageActor = new ImageActor(texturePath, x, y);

        imageActor.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActor.setScale(0.9f, 0.9f);
                // A failed vibration is logged and ignored, so the press still scales and the
                // release still acts.
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActor.setScale(1f, 1f);
                // The handler runs the action without checking where the touch ended.
                onRelease.run();
            }
        });

        return imageActor;
    }

    private static float centred(String texturePath) {
        // The left x that centres a texture on 360. For example, a 300-wide texture gets 360 - 150
        // = 210.
        return 360 - Assets.getTexture(texturePath).getWidth() / 2f;
    }

    /**
     * The accept and cancel buttons share this. The saved flag keeps SnakeGameScreen's constructor
     * from choosing TUTORIAL again, and flush writes it before the state moves to START.
     */
    private static final Runnable TUTORIAL_SEEN = new Runnable() {
        @Override
        public void run() {
            Preferences pref_file = Gdx.app.getPreferences("Snake");
            pref_file.putBoolean("wasTutorialShown", true);
            pref_file.flush();
            StateMaster.Instance().changeState(StateMaster.State.START);
        }
    };

    /**
     * Used by both quit buttons; the snake music is stopped before the app rater screen is shown.
     */
    private static final Runnable QUIT = new Runnable() {
        @Override
        public void run() {
            Assets.getMusic(Assets.SNAKE_MUSIC).stop();
            ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        }
    };

    /**
     * Used by both the play-again and restart buttons.
     */
    private static final Runnable RESTART = new Runnable() {
        @Override
        public void run() {
            StateMaster.Instance().changeState(StateMaster.State.RESTART);
        }
    };

    public ImageActor createTutorial() {
        // Starts above the top edge, raised by half the accept button's height.
        return new ImageActor(Assets.SNAKE_UI_TUTORIAL, centred(Assets.SNAKE_UI_TUTORIAL),
                1280 + Assets.getTexture(Assets.SNAKE_UI_ACCEPT).getHeight() / 2f);
    }

    public ImageActor createAcceptButton() {
        return createButton(Assets.SNAKE_UI_ACCEPT, centred(Assets.SNAKE_UI_ACCEPT), 1280, TUTORIAL_SEEN);
    }

    public ImageActor createCancelButton() {
        // The top right corner of the tutorial panel.
        return createButton(Assets.SNAKE_UI_CANCEL,
                360 + Assets.getTexture(Assets.SNAKE_UI_TUTORIAL).getWidth() / 2f - Assets.getTexture(Assets.SNAKE_UI_CANCEL).getWidth(),
                1280, TUTORIAL_SEEN);
    }

    public ImageActor createGameOverText() {
        return new ImageActor("mini_games/free_fall/ui/game_over.png", centred("mini_games/free_fall/ui/game_over.png"), 1280);
    }

    public ImageActor createPlayAgainButton() {
        // Starts just off the left edge by its own width; the game-over quit button starts at 720,
        // just off the right edge.
        return createButton("mini_games/free_fall/ui/button_play_again.png",
                -Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth(), 560, RESTART);
    }

    public ImageActor createGameOverQuitButton() {
        return createButton("mini_games/free_fall/ui/button_quit.png", 720, 410, QUIT);
    }

    public ImageActor createPauseButton() {
        // Top right corner with a 10-unit margin.
        return createButton("mini_games/free_fall/ui/pause.png",
                720 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getWidth() - 10,
                1280 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight() - 10,
                new Runnable() {
                    @Override
                    public void run() {
                        StateMaster.Instance().changeState(StateMaster.State.PAUSE);
                    }
                });
    }

    public ImageActor createResumeButton() {
        return createButton("mini_games/free_fall/ui/button_resume.png",
                centred("mini_games/free_fall/ui/button_resume.png"), 680, new Runnable() {
                    @Override
                    public void run() {
                        StateMaster.Instance().changeState(StateMaster.State.PLAY);
                    }
                });
    }

    public ImageActor createRestartButton() {
        return createButton("mini_games/free_fall/ui/button_restart.png",
                centred("mini_games/free_fall/ui/button_restart.png"), 530, RESTART);
    }

    public ImageActor createPauseQuitButton() {
        return createButton("mini_games/free_fall/ui/button_quit.png",
                centred("mini_games/free_fall/ui/button_quit.png"), 380, QUIT);
    }
}
