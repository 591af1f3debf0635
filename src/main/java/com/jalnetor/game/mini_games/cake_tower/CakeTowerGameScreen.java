/*
 * Runs the cake-stacking mini-game on two scene2d stages that share one SpriteBatch over a
 * 720x1280 virtual area. The game stage holds the backgrounds, cake pieces and drifting clouds,
 * and the UI stage holds the score, the pause button and the pause and game-over buttons, which
 * start hidden. While in RUN, a tap asks the moving piece to stop, and if it accepts, newCakePiece
 * spawns the next piece and scrolls the whole stack down one 171-unit row. The span x1..x2 sets
 * each new piece's width and can be changed through public setters. changeState builds the PAUSE
 * or GAME_OVER overlay and records mState, while changeStateOut animates the current overlay away
 * and switches state from a completion callback.
 */
package com.jalnetor.game.mini_games.cake_tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cake_tower.actors.Background;
import com.jalnetor.game.mini_games.cake_tower.actors.BackgroundTable;
import com.jalnetor.game.mini_games.cake_tower.actors.CakePiece;
import com.jalnetor.game.mini_games.cake_tower.actors.Cloud;
import com.jalnetor.game.mini_games.cake_tower.actors.PauseButton;
import com.jalnetor.game.mini_games.cake_tower.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;
import com.jalnetor.game.tween_engine.CameraTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class CakeTowerGameScreen implements Screen, Const {

    /**
     * RUN is the only state in which taps drop pieces, clouds spawn and BACK opens the pause menu;
     * PAUSE and GAME_OVER only show their overlays.
     */
    public enum State {
        RUN, PAUSE, GAME_OVER
    }

    private int animalToAddDiamonds;
    /**
     * Created anew each time PAUSE or GAME_OVER is entered and removed in changeStateOut;
     * restart's stageGame.clear also drops it.
     */
    private BackgroundAlpha backgroundAlpha;
    /**
     * Countdown used by checkHolder; restart sets it to 2..4, and each time checkHolder returns
     * true it is reset to 3..8.
     */
    private int cakeToHolder;
    private CoinsInfo coinsInfo;
    /**
     * The piece the tap handler tries to stop; each newCakePiece call replaces it.
     */
    private CakePiece currentCakePiece;
    /**
     * Pieces created since the last restart, counting the base piece: 1 after the base is placed,
     * 2 once the first moving piece exists.
     */
    private int currentCakePieces;
    /**
     * 2 when the event listener reports double diamonds, otherwise 1; restart leaves it unchanged
     * when there is no listener.
     */
    private int diamondToAdd;
    /**
     * Non-null only while the dialog is on the UI stage; both the dialog's action and the BACK key
     * remove it and null the field.
     */
    private DiamondsDialog diamondsDialog;
    /**
     * Set by exit and cleared by show; while it is set, render draws nothing and restart does not
     * start the background music.
     */
    private boolean isExit;
    /**
     * Time of the last cloud spawn in milliseconds; because it starts at 0, the first RUN frame
     * spawns a cloud right away.
     */
    private long lastCloudTimeSpawn;
    /**
     * Left and right edges of the span the next piece takes as its width (x2 - x1); restart sets
     * them to 110 and 610, a width of 500.
     */
    private float x1;
    private float x2;

    /**
     * Inset of the base piece from each side of the 720-wide view, so the base spans 110..610.
     */
    private final int START_X1 = 110;
    /**
     * Count of consecutive perfect placements; addPerfectInRow turns five of them into a bonus,
     * and restartPerfectInRow clears it.
     */
    private int perfectInRow = 0;
    private OrthoCamera orthoCameraGame;
    private OrthoCamera orthoCameraUI;
    private SpriteBatch spriteBatch;
    private Stage stageUI;
    private Stage stageGame;

    private ScoreInfo scoreInfo;
    private PauseButton pauseButton;
    private State mState = State.RUN;

    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorNewBestScore;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    /**
     * Pool of cake textures; getTexture draws a random entry and removes it, and refills the pool
     * when it runs empty.
     */
    private List<String> listTextures = new ArrayList<>();

    /**
     * Builds both stages and every overlay button, hides the overlays, then calls restart to lay
     * down the first two pieces.
     */
    public CakeTowerGameScreen() {
        d.I(Actor.class, new ActorTweenAccessor());
        d.I(OrthoCamera.class, new CameraTweenAccessor());

        // Both cameras sit at (360, 640), the centre of the 720x1280 area, so stage coordinates
        // run from 0 to 720 and from 0 to 1280.
        orthoCameraGame = new OrthoCamera();
        orthoCameraGame.resize();
        orthoCameraGame.setPosition(360.0F, 640.0F);

        orthoCameraUI = new OrthoCamera();
        orthoCameraUI.resize();
        orthoCameraUI.setPosition(360.0F, 640.0F);

        // Both stages are given this one batch, so they do not own it; dispose frees it once,
        // itself.
        spriteBatch = new SpriteBatch();
        stageUI = new Stage(new StretchViewport(720.0F, 1280.0F, orthoCameraUI), spriteBatch);
        stageGame = new Stage(new StretchViewport(720.0F, 1280.0F, orthoCameraGame), spriteBatch);

        scoreInfo = new ScoreInfo();
        pauseButton = new PauseButton(this);

        stageGame.addActor(new Background(this));

        // Each button is centred horizontally with x = 360 - width/2; the pause menu stacks
        // Resume, Restart and Quit at y 680, 530 and 380.
        imageActorResume = new ImageActor("mini_games/free_fall/ui/button_resume.png",
                360.0F - Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth() * 0.5f,
                680.0F,
                Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getHeight());
        // Every button follows the same pattern: touchDown shrinks it to 0.9 and vibrates for 25
        // ms, and touchUp restores the scale and then acts.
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
                imageActorResume.setScale(1f, 1f);
                // The switch to RUN happens only when changeStateOut's out-animation callback
                // calls changeState, so taps stay ignored until the buttons have left.
                changeStateOut(State.RUN);
            }
        });

        imageActorRestart = new ImageActor("mini_games/free_fall/ui/button_restart.png",
                360.0F - Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth() * 0.5f,
                530.0F,
                Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getHeight());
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
                imageActorRestart.setScale(1f, 1f);
                changeStateOut(State.RUN);
                // restart runs at once, while the menu is still animating out, so the stack is
                // rebuilt before mState returns to RUN.
                restart();
            }
        });

        imageActorPauseQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png",
                360.0F - Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() * 0.5f,
                380.0F,
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());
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
                imageActorPauseQuit.setScale(1f, 1f);
                // Quit from the pause menu and from the game-over screen both go through exit.
                exit();
            }
        });

        imageActorGameOver = new ImageActor("mini_games/free_fall/ui/game_over.png",
                360.0F - Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth() * 0.5f,
                880.0F,
                Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/game_over.png").getHeight());

        // y is the play-again texture height + 485, so its bottom edge sits 25 units above the top
        // of the play-again button at y 460.
        imageActorNewBestScore = new ImageActor("mini_games/cake_tower/new_best_score.png",
                360.0F - Assets.getTexture("mini_games/cake_tower/new_best_score.png").getWidth() * 0.5f,
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getHeight() + 485,
                Assets.getTexture("mini_games/cake_tower/new_best_score.png").getWidth(),
                Assets.getTexture("mini_games/cake_tower/new_best_score.png").getHeight());

        imageActorPlayAgain = new ImageActor("mini_games/free_fall/ui/button_play_again.png",
                360.0F - Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth() * 0.5f,
                460.0F,
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getHeight());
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
                imageActorPlayAgain.setScale(1f, 1f);
                changeStateOut(State.RUN);
                restart();
            }
        });

        // Sits below Play Again (310 against 460); in the pause menu the Quit button sits at 380
        // instead.
        imageActorGameOverQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png",
                360.0F - Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() * 0.5f,
                310.0F,
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());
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
                imageActorGameOverQuit.setScale(1f, 1f);
                exit();
            }
        });

        stageUI.addActor(scoreInfo);
        stageUI.addActor(pauseButton);
        // coinsInfo may be null, and every use of it in this class is guarded or reached only from
        // inside such a guard.
        if(coinsInfo != null)
            stageUI.addActor(coinsInfo);
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(imageActorNewBestScore);

        // Overlays stay hidden until changeState shows them; changeState also zeroes their alpha
        // so they can fade in.
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);
        imageActorNewBestScore.setVisible(false);

        restart();
    }

    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);

        // While in RUN, a cloud is spawned at most once every 4000 ms, at the right edge (x 720)
        // with y between 640 and 1280, the upper half.
        if (mState.equals(State.RUN) && System.currentTimeMillis() - lastCloudTimeSpawn > 4000) {
            lastCloudTimeSpawn = System.currentTimeMillis();
            Actor actor = new Cloud(MathUtils.randomBoolean() ? "mini_games/cake_tower/chmura_1.png" : "mini_games/cake_tower/chmura_2.png",
                    720.0F, MathUtils.random(0.5f, 1f) * 1280.0F);
            stageGame.addActor(actor);
            // Z index 2 puts the cloud just above the first two game-stage actors, which after
            // restart are Background and BackgroundTable, and below every cake piece.
            actor.setZIndex(2);
        }

        // Drops game-stage actors whose top edge has gone below y 0. When an actor is removed, the
        // next one shifts into its index and is skipped, so it is checked on the next frame
        // instead.
        for (int i = 0; i < stageGame.getActors().size; i++) {
            if (stageGame.getActors().get(i).getY() + stageGame.getActors().get(i).getHeight() < 0)
                stageGame.getActors().get(i).remove();
        }
    }

    // Tween types: 1 = x, 2 = y, 3 = x and y, 4 = alpha
    private void changeStateOut(final State newState) {
        // Only PAUSE and GAME_OVER have exit animations; called while in RUN, it does nothing and
        // mState stays as it is.
        switch (mState) {
            case PAUSE:
                // Made visible again because the pause transition hid the pause button once its
                // animation finished.
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);

                // The dim layer goes at once, while the buttons are still animating away.
                backgroundAlpha.remove();

                c resumeTimeline = c.G()
                        .I(d.J(imageActorResume, 1).M(360.0F - imageActorResume.getWidth() * 0.5f))
                        .I(d.J(imageActorResume, 4).M(1.0F))
                        .E()
                        .I(d.P(imageActorResume, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(imageActorResume, 1, 0.75f).M(720.0F).F(h_2.e_3))
                        .H();
                // The state switch is deferred to this callback; this method never assigns mState
                // itself.
                resumeTimeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        changeState(newState);
                    }
                });
                resumeTimeline.y(Assets.getTweenManager());

                c.G()
                        .I(d.J(pauseButton, 2).M(pauseButton.getY()))
                        .I(d.J(pauseButton, 4).M(pauseButton.getColor().a))
                        .E()
                        .I(d.P(pauseButton, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(pauseButton, 2, 0.75f).M(1280 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight()).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorRestart, 1).M(360.0F - imageActorRestart.getWidth() * 0.5f))
                        .I(d.J(imageActorRestart, 4).M(1.0F))
                        .E()
                        .I(d.P(imageActorRestart, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(imageActorRestart, 1, 0.75f).M(-imageActorRestart.getWidth()).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorPauseQuit, 1).M(360.0F - imageActorPauseQuit.getWidth() * 0.5f))
                        .I(d.J(imageActorPauseQuit, 4).M(1.0F))
                        .E()
                        .I(d.P(imageActorPauseQuit, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(imageActorPauseQuit, 1, 0.75f).M(720.0F).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(scoreInfo, 2).M(1280.0F - scoreInfo.getHeight()))
                        .I(d.J(scoreInfo, 4).M(scoreInfo.getColor().a))
                        .E()
                        .I(d.P(scoreInfo, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(scoreInfo, 2, 0.75f).M(1280 - Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight()).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                // Fades the coins display back in if there is one.
                if(coinsInfo != null) {
                    c.G()
                            .I(d.J(coinsInfo, 4).M(0.0F))
                            .I(d.P(coinsInfo, 4, 0.75f).M(1.0F).F(h_2.a_4))
                            .y(Assets.getTweenManager());
                }
                break;

            case GAME_OVER:
                // Same deferred pattern as PAUSE: the dim layer goes now, and playAgainTimeline's
                // callback performs the switch.
                backgroundAlpha.remove();

                // Runs even when no new best was reached; in that case the actor is still hidden
                // from the constructor.
                c.G()
                        .I(d.J(imageActorNewBestScore, 4).M(imageActorNewBestScore.getColor().a))
                        .I(d.P(imageActorNewBestScore, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .y(Assets.getTweenManager());

                c playAgainTimeline = c.G()
                        .I(d.J(imageActorPlayAgain, 1).M(360.0F - imageActorPlayAgain.getWidth() * 0.5f))
                        .I(d.J(imageActorPlayAgain, 4).M(1.0F))
                        .E()
                        .I(d.P(imageActorPlayAgain, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(imageActorPlayAgain, 1, 0.75f).M(720.0F).F(h_2.e_3))
                        .H();
                playAgainTimeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        changeState(newState);
                    }
                });
                playAgainTimeline.y(Assets.getTweenManager());

                c.G()
                        .I(d.J(pauseButton, 2).M(pauseButton.getY()))
                        .I(d.J(pauseButton, 4).M(pauseButton.getColor().a))
                        .E()
                        .I(d.P(pauseButton, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(pauseButton, 2, 0.75f).M(1280 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight()).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorGameOverQuit, 1).M(360.0F - imageActorGameOverQuit.getWidth() * 0.5f))
                        .I(d.J(imageActorGameOverQuit, 4).M(1.0F))
                        .E()
                        .I(d.P(imageActorGameOverQuit, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(imageActorGameOverQuit, 1, 0.75f).M(-imageActorGameOverQuit.getWidth()).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorGameOver, 3).N(360.0F - imageActorGameOver.getWidth() * 0.5f, 880.0F))
                        .I(d.J(imageActorGameOver, 4).M(1.0F))
                        .E()
                        .I(d.P(imageActorGameOver, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(imageActorGameOver, 3, 0.75f).N(720.0F, 1280.0F).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                // Returns the score from the centre position that GAME_OVER gave it to the
                // top-left corner, just below y 1280 by the score texture height.
                c.G()
                        .I(d.J(scoreInfo, 3).N(scoreInfo.getX(), scoreInfo.getY()))
                        .I(d.J(scoreInfo, 4).M(scoreInfo.getColor().a))
                        .E()
                        .I(d.P(scoreInfo, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(scoreInfo, 3, 0.75f).N(0.0F, 1280 - Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight()).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                if(coinsInfo != null) {
                    // Sends the coins display back to its own default position.
                    c.G()
                            .I(d.J(coinsInfo, 3).N(coinsInfo.getX(), coinsInfo.getY()))
                            .I(d.P(coinsInfo, 3, 0.75f).N(coinsInfo.getDefaultX(), coinsInfo.getDefaultY()).F(h_2.e_3))
                            .y(Assets.getTweenManager());
                }
                break;
        }
    }

    /**
     * Stops all three game tracks before leaving, so none keeps playing on the next screen.
     */
    private void exit() {
        Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/game_over.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").stop();

        // Set before the screen changes, so render stops drawing and restart does not start the
        // music again.
        isExit = true;

        // With an event listener, the banner is hidden and the app-rater screen opens from the
        // interstitial's action; without one it opens immediately.
        if(ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                @Override
                public void startAction() {
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                }
            });
        } else
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    /**
     * Spawns the next moving piece as wide as the current span, and from the second placement on
     * scrolls the stack and scores.
     */
    private void newCakePiece() {
        float size = x2 - x1;
        // Worked example: after restart the count is 1, so the piece goes at 171 + 580 = 751. On
        // every later call it goes at 342 + 580 = 922 and is then scrolled down 171 to 751 along
        // with the rest of the stack.
        float y = currentCakePieces > 1 ? 171 * 2 : 171;
        currentCakePiece = new CakePiece(this,
                currentCakePieces % 2 == 0 ? 720 : -size,
                y + 580,
                size, currentCakePieces == 1);
        stageGame.addActor(currentCakePiece);

        // The loop includes the piece just added, so each actor's value is its current y minus
        // 171; the piece just placed drops from 751 to 580, and the new one from 922 to 751.
        if (currentCakePieces > 1) {
            for (int i = 0; i < stageGame.getActors().size; i++) {
                c.G()
                        .I(d.J(stageGame.getActors().get(i), 2).M(stageGame.getActors().get(i).getY()))
                        .I(d.P(stageGame.getActors().get(i), 2, 0.25f).M(stageGame.getActors().get(i).getY() - 171).F(h_2.a_4))
                        .y(Assets.getTweenManager());
            }
            // Scores once per successful placement; the call right after restart (count 1) places
            // nothing and scores nothing.
            scoreInfo.addScore();
        }
        currentCakePieces++;
    }

    /**
     * Resets the round: the diamond multiplier, coins, music, texture pool, stage contents and
     * score, then lays the base piece and the first moving piece.
     */
    private void restart() {
        if(ScreenManager.getInstance().getGameEventListener() != null)
            diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
        animalToAddDiamonds = 21;
        if(coinsInfo != null)
            coinsInfo.reset();

        // Starts the looping background music unless the screen is exiting or the track is already
        // playing.
        if(!isExit && !Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").isPlaying()) {
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").setLooping(true);
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").play();
        }

        // Appends all six cake textures to the pool, with none excluded.
        restartTextures(null);

        // Clears every game-stage actor, including pieces, clouds and any dim layer, before the
        // two backgrounds are added again at the bottom of the order.
        stageGame.clear();

        stageGame.addActor(new Background(this));
        stageGame.addActor(new BackgroundTable(this));

        scoreInfo.resetScore();

        currentCakePieces = 0;
        x1 = START_X1;
        // Resets the span to 110..610, so the base piece is 500 wide.
        x2 = 720 - START_X1;

        // The base piece is fixed at (110, 580); incrementing the count to 1 afterwards makes
        // newCakePiece treat the next piece as the first moving one.
        currentCakePiece = new CakePiece(this, x1, 580, x2 - x1);
        stageGame.addActor(currentCakePiece);
        currentCakePieces++;

        newCakePiece();

        // MathUtils.random(int, int) includes both ends, so the first countdown is 2, 3 or 4.
        cakeToHolder = MathUtils.random(2, 4);
    }

    /**
     * Appends the six texture paths to the pool; if a path is given, one occurrence of it is
     * removed, so the next draw cannot repeat it.
     */
    private void restartTextures(String textureToRemove) {
        listTextures.add("mini_games/cake_tower/tort_1.png");
        listTextures.add("mini_games/cake_tower/tort_2.png");
        listTextures.add("mini_games/cake_tower/tort_3.png");
        listTextures.add("mini_games/cake_tower/tort_4.png");
        listTextures.add("mini_games/cake_tower/tort_5.png");
        listTextures.add("mini_games/cake_tower/tort_6.png");

        if (textureToRemove != null)
            listTextures.remove(textureToRemove);
    }

    /**
     * Called only from the GAME_OVER branch, inside the coinsInfo null check and only when coins
     * are above 0, so coinsInfo is set here.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, coinsInfo.getCoins(), new ActionInterface() {
            @Override
            public void startAction() {
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                }
            }

            @Override
            public void startActionTouchDown() {
            }

            @Override
            public void startActionTouchUp() {
            }
        });
        stageUI.addActor(diamondsDialog);
    }

    /**
     * Five consecutive perfect placements add a 5-point bonus and reset the counter, so the 10th
     * in a row pays again, then the 15th.
     */
    public void addPerfectInRow() {
        perfectInRow++;
        if(perfectInRow == 5) {
            scoreInfo.addScore(5);
            restartPerfectInRow();
        }
    }

    /**
     * Builds the overlay for PAUSE or GAME_OVER and then records the new state; RUN matches no
     * case and only sets mState.
     */
    public void changeState(final State newState) {
        switch (newState) {
            case PAUSE:
                // Both are shown first so their fade-out can play; the pause button's callback
                // hides it again once it has gone.
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);

                imageActorResume.setVisible(true);
                imageActorRestart.setVisible(true);
                imageActorPauseQuit.setVisible(true);

                // Added last, so the dim layer lies above every actor already on the game stage.
                backgroundAlpha = new BackgroundAlpha(720.0F, 1280.0F);
                stageGame.addActor(backgroundAlpha);

                c.G()
                        .I(d.J(scoreInfo, 2).M(1280.0F - scoreInfo.getHeight()))
                        .I(d.J(scoreInfo, 4).M(1.0F))
                        .E()
                        .I(d.P(scoreInfo, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(scoreInfo, 2, 0.75f).M(1280.0F).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c pauseButtonTimeline = c.G()
                        .I(d.J(pauseButton, 2).M(1280.0F - pauseButton.getHeight()))
                        .I(d.J(pauseButton, 4).M(1.0F))
                        .E()
                        .I(d.P(pauseButton, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(pauseButton, 2, 0.75f).M(1280.0F).F(h_2.e_3))
                        .H();
                pauseButtonTimeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        pauseButton.setVisible(false);
                    }
                });
                pauseButtonTimeline.y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorResume, 1).M(-imageActorResume.getWidth()))
                        .I(d.J(imageActorResume, 4).M(0.0F))
                        .E()
                        .I(d.P(imageActorResume, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(imageActorResume, 1, 0.75f).M(360.0F - imageActorResume.getWidth() * 0.5f).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorRestart, 1).M(720.0F))
                        .I(d.J(imageActorRestart, 4).M(0.0F))
                        .E()
                        .I(d.P(imageActorRestart, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(imageActorRestart, 1, 0.75f).M(360.0F - imageActorRestart.getWidth() * 0.5f).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorPauseQuit, 1).M(-imageActorPauseQuit.getWidth()))
                        .I(d.J(imageActorPauseQuit, 4).M(0.0F))
                        .E()
                        .I(d.P(imageActorPauseQuit, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(imageActorPauseQuit, 1, 0.75f).M(360.0F - imageActorPauseQuit.getWidth() * 0.5f).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                if(coinsInfo != null) {
                    c.G()
                            .I(d.J(coinsInfo, 4).M(1.0F))
                            .I(d.P(coinsInfo, 4, 0.75f).M(0.0F).F(h_2.a_4))
                            .y(Assets.getTweenManager());
                }
                break;

            case GAME_OVER:
                // Compares against the stored best (0 if none); only a strictly higher score is
                // written, flushed to storage and announced.
                if (scoreInfo.getScore() > Const.prefs.getInteger("prefsCakeTowerBestScore", 0)) {
                    Const.prefs.putInteger("prefsCakeTowerBestScore", scoreInfo.getScore());
                    Const.prefs.flush();
                    imageActorNewBestScore.setVisible(true);
                    // Alpha starts at 0 so the banner fades in rather than appearing at full
                    // opacity.
                    imageActorNewBestScore.getColor().a = 0;

                    c.G()
                            .I(d.J(imageActorNewBestScore, 4).M(imageActorNewBestScore.getColor().a))
                            .I(d.P(imageActorNewBestScore, 4, 0.75f).M(1.0F).F(h_2.e_3))
                            .y(Assets.getTweenManager());
                }

                Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();
                Assets.getMusic("mini_games/cake_tower/game_over.mp3").play();

                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);

                // With pieces placed, every game-stage actor slides down 342 units (two rows) over
                // 0.5 s using a scene2d action.
                if (currentCakePieces > 1) {
                    for (int i = 0; i < stageGame.getActors().size; i++)
                        stageGame.getActors().get(i).addAction(Actions.moveBy(0f, -171 * 2, 0.5f));
                }

                // Added after the slide loop, so the dim layer itself is not moved.
                backgroundAlpha = new BackgroundAlpha(720.0F, 1280.0F);
                stageGame.addActor(backgroundAlpha);

                // The score moves to the centre (x = 360 - width/2, y 825) to sit under the
                // game-over banner.
                c.G()
                        .I(d.J(scoreInfo, 3).N(scoreInfo.getX(), scoreInfo.getY()))
                        .I(d.P(scoreInfo, 3, 0.75f).N(360.0F - scoreInfo.getWidth() * 0.5f, 825.0F).F(h_2.e_3))
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(pauseButton, 2).M(1280.0F - pauseButton.getHeight()))
                        .I(d.J(pauseButton, 4).M(1.0F))
                        .E()
                        .I(d.P(pauseButton, 4, 0.75f).M(0.0F).F(h_2.e_3))
                        .I(d.P(pauseButton, 2, 0.75f).M(1280.0F).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorGameOver, 3).N(360.0F - imageActorGameOver.getWidth() * 0.5f, 1280.0F))
                        .I(d.J(imageActorGameOver, 4).M(0.0F))
                        .E()
                        .I(d.P(imageActorGameOver, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(imageActorGameOver, 3, 0.75f).N(360.0F - imageActorGameOver.getWidth() * 0.5f, 980.0F).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorPlayAgain, 1).M(-imageActorPlayAgain.getWidth()))
                        .I(d.J(imageActorPlayAgain, 4).M(0.0F))
                        .E()
                        .I(d.P(imageActorPlayAgain, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(imageActorPlayAgain, 1, 0.75f).M(360.0F - imageActorPlayAgain.getWidth() * 0.5f).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                c.G()
                        .I(d.J(imageActorGameOverQuit, 1).M(720.0F))
                        .I(d.J(imageActorGameOverQuit, 4).M(0.0F))
                        .E()
                        .I(d.P(imageActorGameOverQuit, 4, 0.75f).M(1.0F).F(h_2.e_3))
                        .I(d.P(imageActorGameOverQuit, 1, 0.75f).M(360.0F - imageActorGameOverQuit.getWidth() * 0.5f).F(h_2.e_3))
                        .H()
                        .y(Assets.getTweenManager());

                if(coinsInfo != null) {
                    c.G()
                            .I(d.J(coinsInfo, 3).N(coinsInfo.getX(), coinsInfo.getY()))
                            .I(d.P(coinsInfo, 3, 0.75f).N(360.0F - coinsInfo.getWidth() * 0.5f, 720.0F).F(h_2.e_3))
                            .y(Assets.getTweenManager());

                    // Only when some coins were earned, a callback is set up that opens the
                    // diamonds dialog.
                    if(coinsInfo.getCoins() > 0) {
                        c timeline = c.G();
                        timeline.d(0.15f);
                        timeline.w(new f() {
                            @Override
                            public void onEvent(int type, a<?> source) {
                                showDiamondsDialog();
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                }

                imageActorGameOver.setVisible(true);
                imageActorPlayAgain.setVisible(true);
                imageActorGameOverQuit.setVisible(true);

                // Made visible with alpha 0 so the fade-in animations above control when they
                // appear.
                imageActorGameOver.getColor().a = 0;
                imageActorPlayAgain.getColor().a = 0;
                imageActorGameOverQuit.getColor().a = 0;
                break;
        }

        // Reached for every target state, including RUN.
        mState = newState;
    }

    /**
     * Decrements on every call, whatever the value of check. It returns true only when the
     * countdown has reached 0 or below and check is true; otherwise it keeps counting below 0, and
     * the next call with check true fires. Example: with 2 left, the first call gives 1 and false,
     * and the second gives 0 and true, then resets to 3..8.
     */
    public boolean checkHolder(boolean check) {
        cakeToHolder--;
        if(cakeToHolder <= 0 && check) {
            cakeToHolder = MathUtils.random(3, 8);
            return true;
        } else
            return false;
    }

    /**
     * Frees the shared batch once; the stages were given it from outside, so their dispose leaves
     * it alone.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    public int getCurrentCakePieces() {
        return currentCakePieces;
    }

    public Stage getStageGame() {
        return stageGame;
    }

    public Stage getStageUI() {
        return stageUI;
    }

    /**
     * Picks a random index from 0 to size-1 and removes that entry. When the sixth draw of a full
     * pool empties it, the pool refills with the other five, so the same texture never appears
     * twice in a row.
     */
    public String getTexture() {
        String texture = listTextures.get(MathUtils.random(0, listTextures.size() - 1));
        listTextures.remove(texture);
        if(listTextures.isEmpty())
            restartTextures(texture);
        return texture;
    }

    public float getX1() {
        return x1;
    }

    public float getX2() {
        return x2;
    }

    /**
     * hide and pause both stop all three tracks; resume and show decide whether to restart the
     * background music.
     */
    @Override
    public void hide() {
        Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/game_over.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").stop();
    }

    @Override
    public void pause() {
        Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/game_over.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").stop();
    }

    @Override
    public void render(float delta) {
        // The tween manager and stages keep updating even while exiting; only drawing is skipped.
        act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isExit)
            return;

        // The UI stage is drawn second, so the score and buttons appear above the game.
        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    public void restartPerfectInRow() {
        perfectInRow = 0;
    }

    @Override
    public void resume() {
        // Background music comes back only in RUN, so the pause menu and game over stay silent
        // after the app resumes.
        if (mState.equals(State.RUN)) {
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").setLooping(true);
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").play();
        }
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    @Override
    public void show() {
        // Clears the exit flag so drawing and music resume when the screen is shown again.
        isExit = false;

        // The UI stage gets each input event first; the tap handler below sees an event only if
        // the stage does not report it as handled.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // BACK first closes an open diamonds dialog and consumes the key; otherwise it
                // pauses a running game and is ignored in PAUSE and GAME_OVER.
                if (keycode == Keys.BACK) {
                    if (diamondsDialog != null) {
                        diamondsDialog.remove();
                        diamondsDialog = null;
                        return true;
                    }
                    switch (mState) {
                        case RUN:
                            changeState(State.PAUSE);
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
                if (mState.equals(State.RUN)) {
                    // Only when the moving piece reports that it has stopped is the next piece
                    // spawned; a null piece or a refusal leaves the tap with no effect.
                    if (currentCakePiece != null && currentCakePiece.stopAnimation())
                        newCakePiece();
                }

                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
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
        // Catches the BACK key so the keyUp handler receives it.
        Gdx.input.setCatchKey(Keys.BACK, true);

        // Plays the looping background music on every show except after game over.
        if (!mState.equals(State.GAME_OVER)) {
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").setLooping(true);
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").play();
        }
    }
}
