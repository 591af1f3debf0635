/*
 * Builds the brick breaker mini game's on-screen buttons and texts, and routes touches and the
 * back key to state changes and platform drags. createUIActors creates each actor and adds it,
 * with the score and lives, to the stage. createStateMaster then passes those same actor
 * references to a StateMaster, which button listeners and input handlers ask for or change the
 * state. setInput installs a multiplexer that offers events to the stage first, then to a handler
 * for play, pause, quit and dragging. createUIActors must run before createStateMaster, and
 * setPlatform before any touch in PLAY.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.brick_breaker.actors.Platform;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * Holds the actors and shared flags that the listeners and the input processor built here read
 * when events arrive, so the instance must live as long as the input setup.
 */
public class UICreator implements Const {
    /**
     * Receives restart calls from the play again and restart buttons, and is handed on to
     * StateMaster.
     */
    private BrickBreakerGameScreen brickBreakerGameScreen;

    /**
     * Set only through setPlatform; touchDown and touchDragged dereference it in PLAY, so it must
     * be set before play begins.
     */
    private Platform platform;
    /**
     * Passed to StateMaster when createStateMaster runs; replacing it later through setPlayerLives
     * does not change the reference StateMaster already received.
     */
    private Group playerLives;

    private ScoreInfo scoreInfo;
    private ImageActor imageActorGameOverQuit;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorLevelWon;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorPauseButton;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorTapToStart;

    /**
     * Null until createStateMaster runs; every listener and key or touch handler here calls it, so
     * events before that point would fail.
     */
    private StateMaster stateMaster;

    /**
     * True only between a touch down in PLAY and the next touch up, or whatever setIsDragging
     * sets; touchDragged ignores moves while it is false.
     */
    private boolean isDragging;

    public UICreator(BrickBreakerGameScreen brickBreakerGameScreen, ScoreInfo scoreInfo, Group playerLives) {
        this.brickBreakerGameScreen = brickBreakerGameScreen;
        this.scoreInfo = scoreInfo;
        this.playerLives = playerLives;

        isDragging = false;
    }

    /**
     * Placed with its right edge at x = 0, so it starts fully left of the stage origin until
     * something moves it.
     */
    private void createGameOverQuitButton() {
        imageActorGameOverQuit = new ImageActor("mini_games/brick_breaker/UI/button_quit.png",
                -Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), 410,
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());

        // Each button uses the same pattern: shrink to 90% and vibrate for 25 ms on touch down,
        // restore full scale and act on touch up.
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorGameOverQuit.setScale(0.9f, 0.9f);

                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorGameOverQuit.setScale(1.0f, 1.0f);

                // Quitting from game over asks for an interstitial before the app rater screen,
                // unlike the back key.
                exitFromAppWithInterstitial(true);
            }
        });
    }

    /**
     * Same off-origin start as the quit button, higher at y = 880; the level won text below shares
     * this exact spot.
     */
    private void createGameOverText() {
        imageActorGameOver = new ImageActor("mini_games/brick_breaker/UI/game_over.png",
                -Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(), 880,
                Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getHeight());
    }

    private void createLevelWonText() {
        imageActorLevelWon = new ImageActor("mini_games/brick_breaker/UI/level_won.png",
                -Assets.getTexture("mini_games/brick_breaker/UI/level_won.png").getWidth(), 880,
                Assets.getTexture("mini_games/brick_breaker/UI/level_won.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/level_won.png").getHeight());
    }

    /**
     * Anchored to the top right of a 720 by 1280 layout with a 10 px margin; for a 64 by 64
     * texture that is x = 646, y = 1206.
     */
    private void createPauseButton() {
        imageActorPauseButton = new ImageActor("mini_games/brick_breaker/UI/pause.png",
                720 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth() - 10,
                1280 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight() - 10,
                Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight());

        imageActorPauseButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorPauseButton.setScale(0.9f, 0.9f);

                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorPauseButton.setScale(1.0f, 1.0f);

                // Only the state is changed here; what the pause state shows is left to
                // StateMaster.
                stateMaster.changeState(StateMaster.State.PAUSE);
            }
        });
    }

    /**
     * Centred on x = 360 using integer division of the texture width, so a 201 px wide texture
     * gives x = 360 - 100 = 260.
     */
    private void createPauseQuitButton() {
        imageActorPauseQuit = new ImageActor("mini_games/brick_breaker/UI/button_quit.png",
                360 - Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth() / 2, 380,
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());

        imageActorPauseQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorPauseQuit.setScale(0.9f, 0.9f);

                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorPauseQuit.setScale(1.0f, 1.0f);

                exitFromAppWithInterstitial(true);
            }
        });
    }

    /**
     * Starts off the left edge at y = 560, between the game over text at 880 and the quit button
     * at 410.
     */
    private void createPlayAgainButton() {
        imageActorPlayAgain = new ImageActor("mini_games/brick_breaker/UI/button_play_again.png",
                -Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(), 560,
                Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getHeight());

        imageActorPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorPlayAgain.setScale(0.9f, 0.9f);

                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorPlayAgain.setScale(1.0f, 1.0f);

                // Play again and restart both call the same restart on the screen; they differ
                // only in where they sit and which state shows them.
                brickBreakerGameScreen.restart();
            }
        });
    }

    /**
     * Centred like the other pause menu buttons, stacked at y = 680, 530 and 380 for resume,
     * restart and quit.
     */
    private void createRestartButton() {
        imageActorRestart = new ImageActor("mini_games/brick_breaker/UI/button_restart.png",
                360 - Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth() / 2, 530,
                Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getHeight());

        imageActorRestart.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorRestart.setScale(0.9f, 0.9f);

                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorRestart.setScale(1.0f, 1.0f);

                brickBreakerGameScreen.restart();
            }
        });
    }

    private void createResumeButton() {
        imageActorResume = new ImageActor("mini_games/brick_breaker/UI/button_resume.png",
                360 - Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth() / 2, 680,
                Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getHeight());

        imageActorResume.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorResume.setScale(0.9f, 0.9f);

                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorResume.setScale(1.0f, 1.0f);

                // Resuming sets PLAY directly, the same state a tap on the start screen enters.
                stateMaster.changeState(StateMaster.State.PLAY);
            }
        });
    }

    /**
     * Spans the full 720 px layout width at y = 192; only the height comes from a texture lookup.
     */
    private void createTapToStart() {
        imageActorTapToStart = new ImageActor("mini_games/brick_breaker/UI/tap_to_start.png",
                0, 192,
                720, Assets.getTexture("mini_games/free_fall/ui/tap_to_start.png").getHeight());

        c timelineTapToStart = c.G();

        // tween type 4: alpha, tween type 5: scale
        d tweenTapToStart1 = d.J(imageActorTapToStart, 4);
        tweenTapToStart1.M(1f);
        timelineTapToStart.I(tweenTapToStart1);

        d tweenTapToStart2 = d.J(imageActorTapToStart, 5);
        tweenTapToStart2.M(0.95f);
        timelineTapToStart.I(tweenTapToStart2);

        d tweenTapToStart3 = d.P(imageActorTapToStart, 5, 0.25f);
        tweenTapToStart3.F(h_2.d_3);
        tweenTapToStart3.M(1.05f);
        timelineTapToStart.I(tweenTapToStart3);

        d tweenTapToStart4 = d.P(imageActorTapToStart, 5, 0.75f);
        tweenTapToStart4.F(h_2.e_3);
        tweenTapToStart4.M(0.95f);
        timelineTapToStart.I(tweenTapToStart4);

        timelineTapToStart.t(-1, 0);

        timelineTapToStart.y(Assets.getTweenManager());
    }

    /**
     * Both callers pass through here: quit buttons with true, the back key with false; either path
     * ends on the app rater screen.
     */
    private void exitFromAppWithInterstitial(boolean interstitial) {
        // Both music assets are stopped before leaving so neither keeps playing on the next
        // screen.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3").stop();

        // The interstitial path hands the screen change to the listener's callback, so the switch
        // happens only when startAction is called.
        try {
            if (interstitial) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
                    }
                });
            } else {
                ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
            }
        } catch (NullPointerException e) {
            // A null anywhere in the interstitial call chain still falls back to showing the app
            // rater screen, so quitting is never blocked.
            ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Captures the actor fields as they are now, so createUIActors must have run first or
     * StateMaster gets nulls; the returned instance is also kept for this class's listeners.
     */
    public StateMaster createStateMaster() {
        stateMaster = new StateMaster(brickBreakerGameScreen,
                imageActorTapToStart,
                imageActorResume,
                imageActorRestart,
                imageActorPauseQuit,
                imageActorPauseButton,
                imageActorLevelWon,
                imageActorGameOver,
                imageActorPlayAgain,
                imageActorGameOverQuit,
                playerLives,
                scoreInfo);

        return stateMaster;
    }

    /**
     * Actors are added in this order, so later ones draw over earlier ones and, where they
     * overlap, get hit first: lives on top, then score, then the quit and play again buttons.
     */
    public void createUIActors(Stage stage) {
        createTapToStart();
        createPauseButton();
        createResumeButton();
        createRestartButton();
        createPauseQuitButton();
        createLevelWonText();
        createGameOverText();
        createPlayAgainButton();
        createGameOverQuitButton();

        stage.addActor(imageActorTapToStart);
        stage.addActor(imageActorPauseButton);
        stage.addActor(imageActorResume);
        stage.addActor(imageActorRestart);
        stage.addActor(imageActorPauseQuit);
        stage.addActor(imageActorLevelWon);
        stage.addActor(imageActorGameOver);
        stage.addActor(imageActorPlayAgain);
        stage.addActor(imageActorGameOverQuit);
        stage.addActor(scoreInfo);
        stage.addActor(playerLives);
    }

    /**
     * Replaces any previous input processor for the whole app, so calling it again discards the
     * earlier multiplexer.
     */
    public void setInput(Stage stage) {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage gets each event first; if it reports the event handled, the multiplexer stops
        // and the handler below never sees it, which keeps button taps from also starting play or
        // drags.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Only the back key acts; every other key falls through and returns false.
                if (keycode == Input.Keys.BACK) {
                    // From the start, pause or game over screens the back key leaves without an
                    // interstitial; during play it only pauses; any other state does nothing.
                    switch (stateMaster.getState()) {
                        case TAP_TO_START:
                        case PAUSE:
                        case GAME_OVER:
                            exitFromAppWithInterstitial(false);
                            break;
                        case PLAY:
                            stateMaster.changeState(StateMaster.State.PAUSE);
                            break;
                    }
                }

                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // A touch in PLAY records the finger's stage x as the drag anchor and starts
                // dragging; a touch on the start screen switches to PLAY but does not start a drag
                // on that same touch.
                switch (stateMaster.getState()) {
                    case PLAY:
                        // Screen coordinates run downward from the top, so they are converted to
                        // stage coordinates before the x is used.
                        platform.setDragPosition((int) stage.screenToStageCoordinates(new Vector2(screenX, screenY)).x);
                        isDragging = true;
                        break;

                    case TAP_TO_START:
                        stateMaster.changeState(StateMaster.State.PLAY);
                        break;
                }

                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // Clears the flag for any pointer, so lifting one finger ends the drag even if
                // another is still down.
                isDragging = false;

                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                // Drags that began outside PLAY, or on a button the stage consumed, never set the
                // flag and are ignored here.
                if (!isDragging) {
                    return false;
                }

                int worldX = (int) stage.screenToStageCoordinates(new Vector2(screenX, screenY)).x;
                // Moves the platform by the finger's change since the last event: platform at 300,
                // anchor 350, finger now at 370 gives 300 + 20 = 320.
                float position = platform.getX() + (worldX - platform.getDragPosition());

                // The old x is recorded before the move so it is available to the collision check
                // and anything reading it later.
                platform.setOldPosition(platform.getX());

                // If the new x collides, the platform stays where it was for this event.
                if (!platform.checkCollision(position)) {
                    platform.setPosition(position, platform.getY());
                }

                // The anchor advances even when the move was blocked, so finger travel during a
                // collision is dropped rather than applied later.
                platform.setDragPosition(worldX);

                return true;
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
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        });

        Gdx.input.setInputProcessor(inputMultiplexer);
        // Keeps the system from handling the back key itself, so keyUp above decides what it does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Lets outside code end or start a drag without a touch event, for example when the state
     * changes mid drag.
     */
    public void setIsDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * Must be called before any touch in PLAY, since touchDown and touchDragged use this reference
     * without a null check.
     */
    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /**
     * Only replaces this class's reference; the stage and StateMaster keep whatever group they
     * were given earlier.
     */
    public void setPlayerLives(Group playerLives) {
        this.playerLives = playerLives;
    }
}
