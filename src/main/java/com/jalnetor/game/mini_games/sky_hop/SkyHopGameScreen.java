/*
 * Runs the sky hop mini game as a libGDX Screen: each accepted tap on the left or right half of
 * the screen makes the character hop, builds a new row of grounds at y 820 and scrolls the older
 * rows down by 228 units. Candies add score or time when the character's polygon overlaps them.
 * changeState drives the round from TAP_TO_START through a COUNTING countdown to RUN, with PAUSE
 * and GAME_OVER overlays; the buttons on those overlays leave through changeStateOut before the
 * next state is applied. Two stages share one camera, one batch and a 1280 by 720 virtual size;
 * render calls act, which updates Assets.getTweenManager() and both stages, spawns clouds,
 * collects candies and drops actors past the left or bottom edge, then draws stageGame under
 * stageUI. mState, currentRow and the ground and candy groups are the state shared by these paths.
 */
package com.jalnetor.game.mini_games.sky_hop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.sky_hop.actors.Background;
import com.jalnetor.game.mini_games.sky_hop.actors.BestScore;
import com.jalnetor.game.mini_games.sky_hop.actors.CandyTime;
import com.jalnetor.game.mini_games.sky_hop.actors.Cloud;
import com.jalnetor.game.mini_games.sky_hop.actors.Ground;
import com.jalnetor.game.mini_games.sky_hop.actors.PauseButton;
import com.jalnetor.game.mini_games.sky_hop.actors.ScoreInfo;
import com.jalnetor.game.mini_games.sky_hop.actors.TapToStart;
import com.jalnetor.game.mini_games.sky_hop.actors.TimeInfo;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

import java.util.ArrayList;
import java.util.List;

// tween types used with ActorTweenAccessor: 1 x, 2 y, 3 x and y, 4 alpha, 5 scale
public class SkyHopGameScreen implements Screen, Const {

    /**
     * Phases of a round. changeState switches on the requested phase and changeStateOut on the
     * current one. In this file TAP_TO_START is entered from the constructor and the restart and
     * play-again buttons, COUNTING from a tap on the start screen or the resume button, RUN from
     * the end of the countdown, PAUSE from the BACK key, and GAME_OVER through gameOver.
     */
    public enum State {
        COUNTING, TAP_TO_START, RUN, PAUSE, GAME_OVER;
    }

    /**
     * Image of the current countdown step. Each entry into COUNTING replaces it with a new actor,
     * and the chained callbacks in changeState read this field when they run, not a copy captured
     * when they were built.
     */
    private ImageActor imageActorCounting;

    /**
     * stageGame holds the scrolling play field and stageUI the HUD, menus and buttons. render
     * draws stageUI second, so it sits over the play field.
     */
    private Stage stageUI, stageGame;
    /**
     * Shared by both viewports, so a change to it affects both stages at once.
     */
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    /**
     * Current phase. It stays null until the constructor's changeState call. changeState writes it
     * only after its switch has run, so inside that switch it still holds the previous phase.
     */
    private State mState;

    /**
     * Set by exitWithInterstitial and cleared by show. While it is set, render still acts but
     * draws nothing, and TAP_TO_START does not start the looping music.
     */
    private boolean isExit;

    /**
     * Ground rows. getLastTrueGrounds and removeGround cast each child to Ground without a check,
     * so only Ground actors may be added here.
     */
    private Group groupGrounds = new Group();
    /**
     * Candies sit in their own group. They are scrolled and faded together with the grounds, and
     * act checks them against the character.
     */
    private Group groupCandies = new Group();
    /**
     * Clouds added by act. removeActors drops them once they are past the left or bottom edge.
     */
    private Group groupClouds = new Group();
    /**
     * Index of the next row generateGrounds will build, so the newest existing row is currentRow -
     * 1. Row 0 is the single starting ground; after it, odd rows get four slots and even rows
     * three.
     */
    private int currentRow = 0;

    /**
     * Receives this screen in its constructor. Its polygon feeds the candy check, and its
     * isGameOver flag blocks both taps and PAUSE.
     */
    private com.jalnetor.game.mini_games.sky_hop.actors.Character character;
    /**
     * Also built with this screen. Each accepted tap starts it, PAUSE and GAME_OVER stop it, and
     * TAP_TO_START resets it with restartTime.
     */
    private TimeInfo timeInfo;
    private ScoreInfo scoreInfo;

    private PauseButton pauseButton;
    private TapToStart tapToStart;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;

    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    private BestScore bestScore;

    private CoinsInfo coinsInfo;
    private DiamondsDialog diamondsDialog;

    /**
     * lastTimeClicked holds the time of the last accepted tap, for the 300 ms gap in touchDown.
     * lastCloudTimeSpawn starts at 0, so the first act call spawns a cloud at once and then one
     * every 8000 ms.
     */
    private long lastTimeClicked, lastCloudTimeSpawn;

    private int diamondToAdd, animalToAddDiamonds;

    /**
     * Builds the long-lived actors once and reuses them across rounds. Camera and stages come
     * first, then the game actors, the pause and game over buttons and the best score. They are
     * then added to the stages in draw order, and the constructor enters TAP_TO_START. All
     * coordinates are in the 1280 by 720 virtual space.
     */
    public SkyHopGameScreen() {
        // Runs before any tween code in this class. The numeric types passed with actors below (1
        // to 5) are the ones ActorTweenAccessor handles, as listed in the class comment.
        d.I(Actor.class, new ActorTweenAccessor());

        {
            //camera
            orthoCamera = new OrthoCamera();
            orthoCamera.resize();
            // Centre of the 1280 by 720 virtual area, so world (0, 0) is the bottom-left corner of
            // the view.
            orthoCamera.setPosition(640, 360);
        }

        {
            //stages
            spriteBatch = new SpriteBatch();
            // StretchViewport scales 1280 by 720 to fill the screen without keeping the aspect
            // ratio. A stage given a batch in its constructor does not own that batch, which is
            // why dispose frees spriteBatch separately.
            stageUI = new Stage(new StretchViewport(1280, 720, orthoCamera), spriteBatch);
            stageGame = new Stage(new StretchViewport(1280, 720, orthoCamera), spriteBatch);
        }

        {
            //actors for game
            character = new com.jalnetor.game.mini_games.sky_hop.actors.Character(this);

            // Score and time actors start hidden; TAP_TO_START hides them and RUN slides them in.
            timeInfo = new TimeInfo(this);
            scoreInfo = new ScoreInfo();

        }

        {
            //pause
            pauseButton = new PauseButton(this);
            tapToStart = new TapToStart();

            // x = 640 - width / 2 centres the button; a 400 wide texture gives x 440, and a 401
            // wide one gives 440 as well through integer division. The three pause buttons stack
            // at y 420, 290 and 160, 130 apart.
            imageActorResume = new ImageActor("mini_games/cliff_jump/resume.png",
                    640 - Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth() / 2, 420,
                    Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth(),
                    Assets.getTexture("mini_games/cliff_jump/resume.png").getHeight());
            // Pressing shrinks the button to 0.9 and vibrates for 25 ms. Releasing restores scale
            // 1 and hands the next state to changeStateOut. The restart, quit, play again and game
            // over quit buttons below follow the same pattern.
            imageActorResume.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchDown(event, x, y, pointer, button);

                    imageActorResume.setScale(0.9f);

                    Gdx.input.vibrate(25);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    imageActorResume.setScale(1f);

                    // Resuming runs the countdown again before RUN. changeStateOut acts only when
                    // mState is PAUSE or GAME_OVER; hidden buttons get no touches, so this
                    // normally comes from PAUSE.
                    changeStateOut(State.COUNTING);
                }
            });

            imageActorRestart = new ImageActor("mini_games/cliff_jump/restart.png",
                    640 - Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth() / 2, 290,
                    Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth(),
                    Assets.getTexture("mini_games/cliff_jump/restart.png").getHeight());
            imageActorRestart.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchDown(event, x, y, pointer, button);

                    imageActorRestart.setScale(0.9f);

                    Gdx.input.vibrate(25);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    imageActorRestart.setScale(1f);

                    // Restart returns to TAP_TO_START. In changeStateOut that path also fades the
                    // grounds and the character before the round is reset.
                    changeStateOut(State.TAP_TO_START);
                }
            });

            imageActorPauseQuit = new ImageActor("mini_games/cliff_jump/quit.png",
                    640 - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2, 160,
                    Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(),
                    Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
            imageActorPauseQuit.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchDown(event, x, y, pointer, button);

                    imageActorPauseQuit.setScale(0.9f);

                    Gdx.input.vibrate(25);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    imageActorPauseQuit.setScale(1f);

                    // Quit from the pause menu asks for an interstitial; the BACK key path passes
                    // false instead.
                    exitWithInterstitial(true);
                }
            });

        }

        {
            //gameover

            imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png",
                    640 - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2, 540,
                    Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(),
                    Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());

            // The y value is 85 lower when coinsInfo is set: 175 instead of 260, and 45 instead of
            // 130 for the quit button below. It is read at construction time, so coinsInfo's value
            // at this point decides the layout for the screen's lifetime.
            imageActorPlayAgain = new ImageActor("mini_games/cliff_jump/play_again.png",
                    640 - Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth() / 2,
                    coinsInfo != null ? 175 : 260,
                    Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth(),
                    Assets.getTexture("mini_games/cliff_jump/play_again.png").getHeight());
            imageActorPlayAgain.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchDown(event, x, y, pointer, button);

                    imageActorPlayAgain.setScale(0.9f);

                    Gdx.input.vibrate(25);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    imageActorPlayAgain.setScale(1f);

                    // The game over track is stopped here and again in changeStateOut, so it ends
                    // as soon as the button is released.
                    Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();

                    changeStateOut(State.TAP_TO_START);
                }
            });

            imageActorGameOverQuit = new ImageActor("mini_games/cliff_jump/quit.png",
                    640 - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2,
                    coinsInfo != null ? 45 : 130, Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(),
                    Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
            imageActorGameOverQuit.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchDown(event, x, y, pointer, button);

                    imageActorGameOverQuit.setScale(0.9f);

                    Gdx.input.vibrate(25);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    imageActorGameOverQuit.setScale(1f);

                    // Same exit as the pause menu quit, with an interstitial requested.
                    exitWithInterstitial(true);
                }
            });

        }

        {
            //best_score

            bestScore = new BestScore();

        }

        // Later actors draw over earlier ones: background, clouds, grounds, candies, then the
        // character on top.
        stageGame.addActor(new Background(this));
        stageGame.addActor(groupClouds);
        stageGame.addActor(groupGrounds);
        stageGame.addActor(groupCandies);
        stageGame.addActor(character);

        stageUI.addActor(timeInfo);
        stageUI.addActor(scoreInfo);
        // coinsInfo is optional. Each use of it in this class sits behind the same null check, or,
        // for showDiamondsDialog, is reached only from inside such a check.
        if (coinsInfo != null) stageUI.addActor(coinsInfo);
        stageUI.addActor(pauseButton);
        stageUI.addActor(tapToStart);
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        // bestScore goes last so it draws over the other UI actors; the pause overlay is put at
        // index 0 instead.
        stageUI.addActor(bestScore);

        // Must stay the last step. mState is null until it runs, and the switches on mState in
        // changeStateOut and the input handler need a value.
        changeState(State.TAP_TO_START);
    }

    /**
     * Per-frame update that render calls before drawing. It updates the tween manager first, then
     * both stages, then spawns clouds, collects candies and removes off-screen actors. It runs in
     * every state, so clouds and candy checks also run during pause and game over.
     */
    private void act(float delta) {
        //manager
        Assets.getTweenManager().update(delta);

        //stages
        stageGame.act(delta);
        stageUI.act(delta);

        // Time based rather than frame based. With lastCloudTimeSpawn at 0 the first frame spawns
        // a cloud, then one follows every 8000 ms whatever the state.
        if (System.currentTimeMillis() - lastCloudTimeSpawn > 8000) {
            lastCloudTimeSpawn = System.currentTimeMillis();

            // Starts at the right edge, x 1280, with a random y from 0 to 720; a draw of 0.5 gives
            // y 360. Each of the two cloud textures is picked with equal chance.
            Cloud cloud = new Cloud(MathUtils.randomBoolean() ? "mini_games/sky_hop/chmura_1.png" : "mini_games/sky_hop/chmura_2.png", 1280,
                    MathUtils.random(0, 1f) * 720);
            groupClouds.addActor(cloud);
        }

        //candies
        {
            Array<Actor> candies = groupCandies.getChildren();
            for (int i = 0; i < candies.size; i++) {
                // Only CandyTime children are checked; any other actor type in the group is
                // skipped.
                if (candies.get(i) instanceof CandyTime) {
                    final CandyTime candyTime = (CandyTime) candies.get(i);
                    // setHit below marks the candy, so an overlap that lasts several frames while
                    // it animates counts once.
                    if (!candyTime.isHit()) {
                        // Both shapes are treated as convex polygons in world coordinates.
                        // Character and candies sit directly in stageGame or in its groups at the
                        // origin, so their stage positions match.
                        if (Intersector.overlapConvexPolygons(character.getPolygon(), candyTime.getCollisionPolygon())) {
                            candyTime.setHit();

                            // A time candy adds 5 to the timer and plays klepsydra.mp3. Any other
                            // candy adds 2 to the score and plays cukierek.mp3.
                            if (candyTime.isTime()) {
                                timeInfo.addTime(5f);
                                Assets.getMusic("mini_games/sky_hop/klepsydra.mp3").play();
                            } else {
                                Assets.getMusic("mini_games/sky_hop/cukierek.mp3").play();
                                scoreInfo.addScore(2);
                            }

                            // The sequence pairs alpha (type 4) and scale (type 5) with 1 and then
                            // 0. Its callback removes the candy from groupCandies.
                            c tween = c.G();

                            {
                                d tweenAlpha = d.J(candyTime, 4);
                                tweenAlpha.M(1);
                                tween.I(tweenAlpha);
                            }

                            {
                                d tweenScale = d.J(candyTime, 5);
                                tweenScale.M(1);
                                tween.I(tweenScale);
                            }

                            {
                                tween.E();
                            }

                            {
                                d tweenAlpha = d.P(candyTime, 4, 0.25f);
                                tweenAlpha.M(0);
                                tween.I(tweenAlpha);
                            }

                            {
                                d tweenScale = d.P(candyTime, 5, 0.25f);
                                tweenScale.M(0);
                                tween.I(tweenScale);
                            }

                            {
                                tween.H();
                            }

                            {
                                tween.w(new f() {
                                    @Override
                                    public void onEvent(int type, a<?> source) {
                                        candyTime.remove();
                                    }
                                });
                            }

                            tween.y(Assets.getTweenManager());
                        }
                    }
                }
            }
        }

        //removing
        {
            // Runs last so that actors scrolled or moved this frame are judged at their new
            // positions.
            removeActors(stageGame);
        }
    }

    /**
     * Dimming overlay for the pause menu. It is set from the first PAUSE on, and changeStateOut
     * relies on that when it leaves PAUSE.
     */
    private BackgroundAlpha backgroundAlpha;

    /**
     * Replaces any earlier overlay, so repeated pauses leave only one on stageUI.
     */
    private void addBackgroundAlpha() {
        if (backgroundAlpha != null) {
            backgroundAlpha.remove();
        }

        // Covers the whole 1280 by 720 view.
        backgroundAlpha = new BackgroundAlpha(1280, 720);
        stageUI.addActor(backgroundAlpha);
    }

    /**
     * Plays the leave animation of the current menu and applies newState from the callback of one
     * of its sequences: resume on PAUSE, play again on GAME_OVER. For COUNTING, TAP_TO_START and
     * RUN the switch does nothing, so newState is not applied at all.
     */
    private void changeStateOut(final State newState) {
        switch (mState) {
            case COUNTING:
                break;
            case TAP_TO_START:
                break;
            case RUN:
                break;
            case PAUSE:
                //resume out
                {
                    {
                        // Removed at once; the buttons animate out after it.
                        backgroundAlpha.remove();
                    }

                    {
                        // The resume sequence pairs x (type 1), from centre to 1280, with alpha,
                        // from 1 to 0. Only its callback calls changeState, so the new state waits
                        // for this sequence and not for the two below.
                        c tween = c.G();

                        {
                            d tweenX = d.J(imageActorResume, 1);
                            tweenX.M(640 - imageActorResume.getWidth() / 2);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(imageActorResume, 4);
                            tweenX.M(1);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(imageActorResume, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(imageActorResume, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(1280);
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        {
                            tween.w(new f() {
                                @Override
                                public void onEvent(int type, a<?> source) {
                                    changeState(newState);
                                }
                            });
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        // Restart uses the same timing but goes to x -width, the left edge, and
                        // has no callback.
                        c tween = c.G();

                        {
                            d tweenX = d.J(imageActorRestart, 1);
                            tweenX.M(640 - imageActorRestart.getWidth() / 2);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(imageActorRestart, 4);
                            tweenX.M(1);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(imageActorRestart, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(imageActorRestart, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(-imageActorRestart.getWidth());
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        // Quit goes right to 1280 like resume, also without a callback.
                        c tween = c.G();

                        {
                            d tweenX = d.J(imageActorPauseQuit, 1);
                            tweenX.M(640 - imageActorPauseQuit.getWidth() / 2);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(imageActorPauseQuit, 4);
                            tweenX.M(1);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(imageActorPauseQuit, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(imageActorPauseQuit, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(1280);
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        // Only a restart fades the play field here. Resuming keeps the grounds and
                        // character, and COUNTING then skips showGrounds because mState is PAUSE,
                        // not TAP_TO_START.
                        if (State.TAP_TO_START.equals(newState)) {
                            //hide
                            {
                                hideGrounds();
                            }

                            //character
                            {
                                // Fades the character from its current alpha to 0; TAP_TO_START
                                // later sets that alpha to 0 directly as well.
                                c tween = c.G();

                                {
                                    d tweenScale = d.J(character, 4);
                                    tweenScale.M(character.getColor().a);
                                    tween.I(tweenScale);
                                }

                                {
                                    d tweenScale = d.P(character, 4, 0.5f);
                                    tweenScale.F(h_2.a_4);
                                    tweenScale.M(0);
                                    tween.I(tweenScale);
                                }

                                tween.y(Assets.getTweenManager());
                            }
                        }
                    }
                }
                break;
            // Leaving the result screen. Play again goes right, carrying the callback that applies
            // newState, and quit goes left. The title heads to (1280, 720). The score goes to x
            // -width at its getPositionY height, and coinsInfo returns to its default position.
            case GAME_OVER:
                //gameover out
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();

                //gameover
                {
                    c tween = c.G();

                    {
                        d tweenX = d.J(imageActorPlayAgain, 1);
                        tweenX.M(640 - imageActorPlayAgain.getWidth() / 2);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(imageActorPlayAgain, 4);
                        tweenX.M(1);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(imageActorPlayAgain, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(imageActorPlayAgain, 1, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(1280);
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    {
                        tween.w(new f() {
                            @Override
                            public void onEvent(int type, a<?> source) {
                                changeState(newState);
                            }
                        });
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    c tween = c.G();

                    {
                        d tweenX = d.J(imageActorGameOverQuit, 1);
                        tweenX.M(640 - imageActorGameOverQuit.getWidth() / 2);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(imageActorGameOverQuit, 4);
                        tweenX.M(1);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(imageActorGameOverQuit, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(imageActorGameOverQuit, 1, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(-imageActorGameOverQuit.getWidth());
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    c tween = c.G();

                    {
                        d tweenX = d.J(imageActorGameOver, 3);
                        tweenX.N(640 - imageActorGameOver.getWidth() / 2, 880);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(imageActorGameOver, 4);
                        tweenX.M(1);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(imageActorGameOver, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(imageActorGameOver, 3, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.N(1280, 720);
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    // The score first sits at the centre where GAME_OVER placed it; the x and y
                    // values here send it off the left edge at its HUD height.
                    c tween = c.G();

                    {
                        d tweenX = d.J(scoreInfo, 3);
                        tweenX.N(scoreInfo.getX(), scoreInfo.getY());
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(scoreInfo, 4);
                        tweenX.M(scoreInfo.getColor().a);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(scoreInfo, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(scoreInfo, 1, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(-scoreInfo.getWidth());
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(scoreInfo, 2, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(scoreInfo.getPositionY());
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    // Coins fade from 1 to 0 while moving from the centre back to getDefaultX and
                    // getDefaultY.
                    if (coinsInfo != null) {
                        c tween = c.G();

                        {
                            d tweenX = d.J(coinsInfo, 4);
                            tweenX.M(1);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(coinsInfo, 3);
                            tweenX.N(coinsInfo.getX(), coinsInfo.getY());
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(coinsInfo, 4, 0.75f);
                            tweenX.F(h_2.a_4);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(coinsInfo, 3, 0.75f);
                            tweenX.F(h_2.a_4);
                            tweenX.N(coinsInfo.getDefaultX(), coinsInfo.getDefaultY());
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empties both groups at once with no animation. TAP_TO_START calls it, and COUNTING rebuilds
     * the rows through showGrounds.
     */
    private void clearGrounds() {
        groupGrounds.clear();
        groupCandies.clear();
    }

    /**
     * Leaves for APP_RATER_SCREEN. Both tracks stop and isExit is set first, so render draws
     * nothing while an interstitial may be shown. With a platform listener the banner is hidden,
     * and when doInterstitial is true the screen change waits for the listener to call
     * startAction; without a listener the change happens at once.
     */
    private void exitWithInterstitial(final boolean doInterstitial) {
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/music.mp3").stop();

        isExit = true;
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();

            if (doInterstitial) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            } else {
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            }
        } else {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Builds row currentRow at y 820, above the 720 tall view, then scrolls every row down 228. A
     * slot's ground gets the true flag only if its index is in positions. positions is derived
     * from the true grounds of the previous row, so each true slot lies next to a true slot of the
     * row before it.
     */
    private void generateGrounds(boolean immediately) {
        //creating grounds
        {
            // Slot indexes of the true grounds in row currentRow - 1, in the order they were
            // added, which is ascending slot order. Rows 1 and up read grounds.get(0), so the
            // previous row must still be in groupGrounds with at least one true ground.
            List<Integer> grounds = getLastTrueGrounds();

            List<Integer> positions = new ArrayList<>();

            if (currentRow == 0) {
                int marginLeft = 75;
                // Row 0 has one true ground at slot 1 and x = W + 375, where W is the wyspa.png
                // width. That is the same x as slot 1 of the three-slot even rows, so row 1 treats
                // row 0 like an even row.
                groupGrounds.addActor(new Ground(Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() + 300 + marginLeft, 820, true, currentRow, 1));
            } else if (currentRow % 2 != 0) {
                int marginLeft = 75;
                int startMargin = 160;

                // The previous row is row 0 or an even row, and each of those has exactly one true
                // ground, so grounds holds one slot g. Odd slots g and g + 1 are the two beside
                // it. On odd multiples of 5 (rows 5, 15, 25) both become true; otherwise one is
                // picked at random. Example: g = 2 gives [2, 3] on row 5, and [2] or [3]
                // elsewhere.
                if (grounds.size() != 2) {
                    if (currentRow % 5 == 0) {
                        positions.add(grounds.get(0));
                        positions.add(grounds.get(0) + 1);
                    } else {
                        boolean doNext = MathUtils.randomBoolean();
                        positions.add(!doNext ? grounds.get(0) + 1 : grounds.get(0));
                    }
                }

                for (int i = 0; i < 4; i++) {
                    // Odd slot x = i * (W + 75) + 160, giving 160, W + 235, 2W + 310 and 3W + 385.
                    // Each sits 140 left of the even slot with the same index, so odd slot i lies
                    // between even slots i - 1 and i.
                    groupGrounds.addActor(new Ground(i * Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() + startMargin + marginLeft * i
                            , 820, isPositionOnList(positions, i), currentRow, i));
                }
            } else if (currentRow % 2 == 0) {
                int marginLeft = 75;
                int startMargin = 300;

                // One true ground at odd slot g. Slot 3 only neighbours even slot 2, and slot 0
                // only even slot 0. A middle slot picks g or g - 1 at random, so g = 2 gives 2 or
                // 1.
                if (grounds.size() != 2) {
                    if (grounds.get(0) == 3) {
                        positions.add(grounds.get(0) - 1);
                    } else if (grounds.get(0) == 0) {
                        positions.add(grounds.get(0));
                    } else {
                        positions.add(grounds.get(0) + (MathUtils.randomBoolean() ? 0 : -1));
                    }
                } else {
                    // Two true grounds g and g + 1, from a multiple-of-5 row, give g: [2, 3] gives
                    // 2, [0, 1] gives 0 and [1, 2] gives 1. Both branches add exactly one slot in
                    // 0 to 2, which keeps even rows at one true ground.
                    if (grounds.get(1) == 3) {
                        positions.add(2);
                    } else if (grounds.get(0) == 0) {
                        positions.add(0);
                    } else {
                        positions.add(1);
                    }
                }

                for (int i = 0; i < 3; i++) {
                    // Even slot x = i * (W + 75) + 300, giving 300, W + 375 and 2W + 450.
                    float posX = i * Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() + startMargin + marginLeft * i;
                    float posY = 820;
                    groupGrounds.addActor(new Ground(posX, posY, isPositionOnList(positions, i), currentRow, i));
                    if (isPositionOnList(positions, i)) {
                        // On rows 14, 28 and other multiples of 14, one candy is centred over the
                        // true ground at x + W / 2 and y 820 + 1.1 times the wyspa.png height. Row
                        // 0 takes the first branch, so it gets none.
                        if (currentRow % 14 == 0) {
                            groupCandies.addActor(new CandyTime(posX + Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() / 2,
                                    posY + Assets.getTexture("mini_games/sky_hop/wyspa.png").getHeight() * 1.1f));
                        }
                    }
                }
            }
        }

        // Incremented before scrolling, so getCurrentRow already points past the new row while it
        // moves.
        currentRow++;
        // The new row moves with the others, so it settles at 820 - 228 = 592.
        scrollGround(immediately);
    }

    /**
     * Walks every ground on each call; the result has one entry for an even row or row 0, and one
     * or two for an odd row.
     */
    private List<Integer> getLastTrueGrounds() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < groupGrounds.getChildren().size; i++) {
            Ground ground = (Ground) groupGrounds.getChildren().get(i);
            if (ground.getRow() == currentRow - 1) {
                if (ground.isTrueGround()) {
                    positions.add(ground.getPosition());
                }
            }
        }
        return positions;
    }

    /**
     * Fades every ground and candy from its current alpha to 0 without removing them; clearGrounds
     * or removeActors takes them out.
     */
    private void hideGrounds() {
        //grounds
        {
            for (int i = 0; i < groupGrounds.getChildren().size; i++) {
                final Actor actor = groupGrounds.getChildren().get(i);

                c tween = c.G();

                {
                    d tweenScale = d.J(actor, 4);
                    tweenScale.M(actor.getColor().a);
                    tween.I(tweenScale);
                }

                {
                    d tweenScale = d.P(actor, 4, 0.5f);
                    tweenScale.F(h_2.a_4);
                    tweenScale.M(0);
                    tween.I(tweenScale);
                }

                tween.y(Assets.getTweenManager());
            }
        }

        //candies
        {
            for (int i = 0; i < groupCandies.getChildren().size; i++) {
                final Actor actor = groupCandies.getChildren().get(i);

                c tween = c.G();

                {
                    d tweenScale = d.J(actor, 4);
                    tweenScale.M(actor.getColor().a);
                    tween.I(tweenScale);
                }

                {
                    d tweenScale = d.P(actor, 4, 0.5f);
                    tweenScale.F(h_2.a_4);
                    tweenScale.M(0);
                    tween.I(tweenScale);
                }

                tween.y(Assets.getTweenManager());
            }
        }
    }

    /**
     * Linear scan. The Integer from the list is unboxed for ==, so equal slot numbers match even
     * when they are separate Integer objects.
     */
    private boolean isPositionOnList(List<Integer> items, int position) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == position) return true;
        }

        return false;
    }

    private void removeActor(final Actor actor) {
        c tween = c.G();

        {
            d tweenScale = d.J(actor, 4);
            tweenScale.M(actor.getColor().a);
            tween.I(tweenScale);
        }

        {
            d tweenScale = d.P(actor, 4, 0.25f);
            tweenScale.F(h_2.a_4);
            tweenScale.M(0);
            tween.I(tweenScale);
        }

        {
            tween.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    actor.remove();
                }
            });
        }

        tween.y(Assets.getTweenManager());
    }

    /**
     * Looks one level deep: it checks the children of top-level groups and the top-level actors
     * themselves. An actor goes once its right edge x + width or its top edge y + height is below
     * 0. A ground row at 820 - 228 * n is dropped once n is large enough that its height no longer
     * reaches 0.
     */
    private void removeActors(Stage stage) {
        for (int i = 0; i < stage.getActors().size; i++) {
            if (stage.getActors().get(i) instanceof Group) {
                Group group = (Group) stage.getActors().get(i);
                for (int y = 0; y < group.getChildren().size; y++) {
                    if (group.getChildren().get(y).getX() + group.getChildren().get(y).getWidth() < 0
                            || group.getChildren().get(y).getY() + group.getChildren().get(y).getHeight() < 0) {
                        group.getChildren().get(y).remove();
                    }
                }
            } else {
                if (stage.getActors().get(i).getX() + stage.getActors().get(i).getWidth() < 0
                        || stage.getActors().get(i).getY() + stage.getActors().get(i).getHeight() < 0) {
                    stage.getActors().get(i).remove();
                }
            }
        }
    }

    /**
     * Grounds and candies share the same 228 step, so a candy stays over its ground.
     */
    private void scrollGround(boolean immediately) {
        scrollGroup(groupGrounds, immediately);
        scrollGroup(groupCandies, immediately);
    }

    private void scrollGroup(Group group, boolean immediately) {
        for (int i = 0; i < group.getChildren().size; i++) {
            final Actor actor = group.getChildren().get(i);

            // true only while showGrounds builds the first rows; taps in RUN pass false.
            if (!immediately) {
                // Each actor gets its own sequence: d(0.082f) first, then y (type 2) values from
                // the current y to y - 228. The end value is computed from the y at call time, so
                // a tap that lands mid-scroll counts from the y the actor has reached by then.
                a tween = c.G();
                tween.d(0.082f);

                {
                    d tweenScale = d.J(actor, 2);
                    tweenScale.M(actor.getY());
                    ((c) tween).I(tweenScale);
                }

                {
                    d tweenScale = d.P(actor, 2, 0.21f);
                    tweenScale.F(h_2.a_4);
                    tweenScale.M(actor.getY() - 228);
                    ((c) tween).I(tweenScale);
                }

                ((c) tween).y(Assets.getTweenManager());
            } else {
                // A zero-duration moveBy takes effect when the stage next acts, not at this call.
                // Three immediate calls in a row therefore stack 684 (3 * 228) on row 0 before any
                // frame runs.
                actor.addAction(Actions.moveBy(0, -228, 0));
            }
        }
    }

    /**
     * Reached only from the GAME_OVER callback inside a coinsInfo check, so coinsInfo is set here.
     * The dialog closes through startAction or through the BACK handler in show; both null the
     * field, so BACK goes back to its normal handling afterwards.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(true, coinsInfo.getCoins(), new ActionInterface() {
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
        // Added last, so it draws over the result screen.
        stageUI.addActor(diamondsDialog);
    }

    /**
     * The three immediate rows end up at y = 820 - 3 * 228 = 136, 820 - 2 * 228 = 364 and
     * 820 - 228 = 592. These are rows 0, 1 and 2, and currentRow is left at 3.
     */
    private void showGrounds() {
        currentRow = 0;

        for (int i = 0; i < 3; i++) {
            generateGrounds(true);
        }

        //grounds
        {
            for (int i = 0; i < groupGrounds.getChildren().size; i++) {
                Actor actor = groupGrounds.getChildren().get(i);
                // Alpha is set to 0 just before the sequence reads it, so the type 4 values run
                // from 0 to 1 and every new row fades in.
                actor.getColor().a = 0;

                c tween = c.G();

                {
                    d tweenScale = d.J(actor, 4);
                    tweenScale.M(actor.getColor().a);
                    tween.I(tweenScale);
                }

                {
                    d tweenScale = d.P(actor, 4, 0.5f);
                    tweenScale.F(h_2.a_4);
                    tweenScale.M(1);
                    tween.I(tweenScale);
                }

                tween.y(Assets.getTweenManager());
            }
        }

        //candies
        {
            for (int i = 0; i < groupCandies.getChildren().size; i++) {
                Actor actor = groupCandies.getChildren().get(i);
                actor.getColor().a = 0;

                c tween = c.G();

                {
                    d tweenScale = d.J(actor, 4);
                    tweenScale.M(actor.getColor().a);
                    tween.I(tweenScale);
                }

                {
                    d tweenScale = d.P(actor, 4, 0.5f);
                    tweenScale.F(h_2.a_4);
                    tweenScale.M(1);
                    tween.I(tweenScale);
                }

                tween.y(Assets.getTweenManager());
            }
        }

        //character
        {
            // The character's alpha was set to 0 by TAP_TO_START, so it fades in with the rows.
            c tween = c.G();

            {
                d tweenScale = d.J(character, 4);
                tweenScale.M(character.getColor().a);
                tween.I(tweenScale);
            }

            {
                d tweenScale = d.P(character, 4, 0.5f);
                tweenScale.F(h_2.a_4);
                tweenScale.M(1);
                tween.I(tweenScale);
            }

            tween.y(Assets.getTweenManager());
        }
    }

    /**
     * Applies a phase. Each case sets visibility and builds the entry animations for newState, and
     * some cases read mState for the phase being left. The switch runs in full before mState is
     * updated.
     */
    public void changeState(final State newState) {
        // A pause request after the character has lost is dropped entirely; mState keeps its value
        // and nothing changes.
        if (State.PAUSE.equals(newState)) if (character.isGameOver()) return;

        switch (newState) {
            case TAP_TO_START:
                //tap to start
            {
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                }

                animalToAddDiamonds = 50;

                {
                    // The looping track starts only when the screen is not exiting and the track
                    // is not already playing, so a restart keeps the music going instead of
                    // starting it over.
                    Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();

                    if (!isExit) {
                        if (!Assets.getMusic("mini_games/sky_hop/music.mp3").isPlaying()) {
                            Assets.getMusic("mini_games/sky_hop/music.mp3").setLooping(true);
                            Assets.getMusic("mini_games/sky_hop/music.mp3").play();
                        }
                    }
                }

                // Reset here and again in showGrounds, so a new round builds from row 0.
                currentRow = 0;
                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);

                imageActorPauseQuit.setVisible(false);
                imageActorRestart.setVisible(false);
                imageActorResume.setVisible(false);

                // The HUD and every menu button are hidden, so only tapToStart and bestScore show
                // on the start screen.
                timeInfo.setVisible(false);
                // Placed off the left edge, where the RUN entry brings it in from.
                scoreInfo.setX(-scoreInfo.getWidth());
                scoreInfo.setVisible(false);

                pauseButton.setVisible(false);

                tapToStart.setVisible(true);
                // tapToStart starts below the view at y -height, alpha 0 and scale 0.25; the
                // sequence takes it to y 400, alpha 1 and scale 1.
                tapToStart.setY(-tapToStart.getHeight());
                tapToStart.setScale(0.25f);
                tapToStart.getColor().a = 0;

                c tween = c.G();

                {
                    d tweenPositionY = d.J(tapToStart, 2);
                    tweenPositionY.M(tapToStart.getY());
                    tween.I(tweenPositionY);
                }

                {
                    d tweenAlpha = d.J(tapToStart, 4);
                    tweenAlpha.M(tapToStart.getColor().a);
                    tween.I(tweenAlpha);
                }

                {
                    d tweenScale = d.J(tapToStart, 5);
                    tweenScale.M(tapToStart.getScaleX());
                    tween.I(tweenScale);
                }

                tween.E();

                {
                    d tweenPositionY = d.P(tapToStart, 4, 0.5f);
                    tweenPositionY.F(h_2.e_3);
                    tweenPositionY.M(1);
                    tween.I(tweenPositionY);
                }

                {
                    d tweenPositionY = d.P(tapToStart, 2, 0.5f);
                    tweenPositionY.F(h_2.e_3);
                    tweenPositionY.M(400);
                    tween.I(tweenPositionY);
                }

                {
                    d tweenScale = d.P(tapToStart, 5, 0.5f);
                    tweenScale.F(h_2.e_3);
                    tweenScale.M(1f);
                    tween.I(tweenScale);
                }

                tween.H();

                tween.y(Assets.getTweenManager());

                //best_score
                {
                    bestScore.setVisible(true);
                    // The stored best score, or 0 if none has been saved; it enters with x values
                    // from 1280 to 295.
                    bestScore.setScore(prefs.getInteger("prefsSkyHopBestScore", 0));
                    bestScore.getColor().a = 0;
                    bestScore.setX(1280);

                    c tweenScore = c.G();

                    {
                        d tweenPositionX = d.J(bestScore, 1);
                        tweenPositionX.M(bestScore.getX());
                        tweenScore.I(tweenPositionX);
                    }

                    {
                        d tweenPositionX = d.J(bestScore, 4);
                        tweenPositionX.M(bestScore.getColor().a);
                        tweenScore.I(tweenPositionX);
                    }

                    {
                        tweenScore.E();
                    }

                    {
                        d tweenPositionX = d.P(bestScore, 4, 0.75f);
                        tweenPositionX.F(h_2.e_3);
                        tweenPositionX.M(1);
                        tweenScore.I(tweenPositionX);
                    }

                    {
                        d tweenPositionX = d.P(bestScore, 1, 0.75f);
                        tweenPositionX.F(h_2.e_3);
                        tweenPositionX.M(295);
                        tweenScore.I(tweenPositionX);
                    }

                    tweenScore.H();

                    tweenScore.y(Assets.getTweenManager());
                }

                // Round state is reset after the animations are built: the character is restarted
                // and hidden, both groups are emptied, and the timer and score go back to their
                // start. The grounds come back only when COUNTING calls showGrounds.
                character.restart();
                character.getColor().a = 0;
                clearGrounds();
                timeInfo.restartTime();
                scoreInfo.resetScore();

                if (coinsInfo != null) {
                    coinsInfo.reset();
                    coinsInfo.getColor().a = 0;
                }
            }
            break;
            // Brings in the HUD: time from y 720 down to getPositionY, score from the left edge to
            // x 0, the pause button from x 1280 to 1280 - width at the right edge, and coinsInfo's
            // alpha from 0 to 1.
            case RUN:

                // mState still holds the previous phase here. Only a direct PAUSE to RUN switch
                // restarts the timer; otherwise it starts on the next accepted tap.
                if (State.PAUSE.equals(mState)) {
                    timeInfo.startTime();
                }

                //time
                {
                    timeInfo.setVisible(true);
                    timeInfo.getColor().a = 0;
                    timeInfo.setY(720);

                    c tween = c.G();

                    {
                        d tweenPositionY = d.J(timeInfo, 2);
                        tweenPositionY.M(timeInfo.getY());
                        tween.I(tweenPositionY);
                    }

                    {
                        d tweenAlpha = d.J(timeInfo, 4);
                        tweenAlpha.M(timeInfo.getColor().a);
                        tween.I(tweenAlpha);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenPositionY = d.P(timeInfo, 4, 0.75f);
                        tweenPositionY.F(h_2.e_3);
                        tweenPositionY.M(1);
                        tween.I(tweenPositionY);
                    }

                    {
                        d tweenPositionY = d.P(timeInfo, 2, 0.75f);
                        tweenPositionY.F(h_2.e_3);
                        tweenPositionY.M(timeInfo.getPositionY());
                        tween.I(tweenPositionY);
                    }

                    tween.H();

                    tween.y(Assets.getTweenManager());
                }

                //score
                {
                    scoreInfo.setVisible(true);
                    scoreInfo.getColor().a = 0;
                    scoreInfo.setX(-scoreInfo.getWidth());

                    c tween = c.G();

                    {
                        d tweenPositionX = d.J(scoreInfo, 1);
                        tweenPositionX.M(scoreInfo.getX());
                        tween.I(tweenPositionX);
                    }

                    {
                        d tweenPositionX = d.J(scoreInfo, 4);
                        tweenPositionX.M(scoreInfo.getColor().a);
                        tween.I(tweenPositionX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenPositionX = d.P(scoreInfo, 4, 0.75f);
                        tweenPositionX.F(h_2.e_3);
                        tweenPositionX.M(1);
                        tween.I(tweenPositionX);
                    }

                    {
                        d tweenPositionX = d.P(scoreInfo, 1, 0.75f);
                        tweenPositionX.F(h_2.e_3);
                        tweenPositionX.M(0);
                        tween.I(tweenPositionX);
                    }

                    tween.H();

                    tween.y(Assets.getTweenManager());
                }

                //pause
                {
                    pauseButton.setVisible(true);
                    pauseButton.getColor().a = 0;
                    pauseButton.setX(1280);

                    c tween = c.G();

                    {
                        d tweenPositionX = d.J(pauseButton, 1);
                        tweenPositionX.M(pauseButton.getX());
                        tween.I(tweenPositionX);
                    }

                    {
                        d tweenPositionX = d.J(pauseButton, 4);
                        tweenPositionX.M(pauseButton.getColor().a);
                        tween.I(tweenPositionX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenPositionX = d.P(pauseButton, 4, 0.75f);
                        tweenPositionX.F(h_2.e_3);
                        tweenPositionX.M(1);
                        tween.I(tweenPositionX);
                    }

                    {
                        d tweenPositionX = d.P(pauseButton, 1, 0.75f);
                        tweenPositionX.F(h_2.e_3);
                        tweenPositionX.M(1280 - pauseButton.getWidth());
                        tween.I(tweenPositionX);
                    }

                    tween.H();

                    tween.y(Assets.getTweenManager());
                }

                {
                    if (coinsInfo != null) {
                        c tweenScore = c.G();

                        {
                            d tweenPositionX = d.J(coinsInfo, 4);
                            tweenPositionX.M(0);
                            tweenScore.I(tweenPositionX);
                        }

                        {
                            d tweenPositionX = d.P(coinsInfo, 4, 0.75f);
                            tweenPositionX.F(h_2.a_4);
                            tweenPositionX.M(1);
                            tweenScore.I(tweenPositionX);
                        }

                        tweenScore.y(Assets.getTweenManager());
                    }
                }
                break;
            case PAUSE:

                // The timer stops before anything else, so no time passes while the menu is open.
                timeInfo.stopTime();

                //center_view
                {
                    {
                        // The overlay goes to index 0, under every other stageUI actor. stageUI
                        // draws after stageGame, so the overlay still lies over the play field.
                        addBackgroundAlpha();
                        backgroundAlpha.setZIndex(0);
                    }

                    {
                        // Made visible before they animate. Resume and quit enter from the left at
                        // -width and restart from the right at 1280; all three end at centre x.
                        imageActorResume.setVisible(true);
                        imageActorRestart.setVisible(true);
                        imageActorPauseQuit.setVisible(true);
                    }

                    {
                        c tween = c.G();

                        {
                            d tweenX = d.J(imageActorResume, 1);
                            tweenX.M(-imageActorResume.getWidth());
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(imageActorResume, 4);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(imageActorResume, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(1);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(imageActorResume, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(640 - imageActorResume.getWidth() / 2);
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        c tween = c.G();

                        {
                            d tweenX = d.J(imageActorRestart, 1);
                            tweenX.M(1280);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(imageActorRestart, 4);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(imageActorRestart, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(1);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(imageActorRestart, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(640 - imageActorRestart.getWidth() / 2);
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        c tween = c.G();

                        {
                            d tweenX = d.J(imageActorPauseQuit, 1);
                            tweenX.M(-imageActorPauseQuit.getWidth());
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(imageActorPauseQuit, 4);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(imageActorPauseQuit, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(1);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(imageActorPauseQuit, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(640 - imageActorPauseQuit.getWidth() / 2);
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        // Made visible so it can leave from where it sits toward x 1280, fading
                        // out; score, time and coins below leave the same way.
                        pauseButton.setVisible(true);

                        c tween = c.G();

                        {
                            d tweenX = d.J(pauseButton, 1);
                            tweenX.M(pauseButton.getX());
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(pauseButton, 4);
                            tweenX.M(pauseButton.getColor().a);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(pauseButton, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(pauseButton, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(1280);
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        scoreInfo.setVisible(true);

                        c tween = c.G();

                        {
                            d tweenX = d.J(scoreInfo, 1);
                            tweenX.M(scoreInfo.getX());
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.J(scoreInfo, 4);
                            tweenX.M(scoreInfo.getColor().a);
                            tween.I(tweenX);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenX = d.P(scoreInfo, 4, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(0);
                            tween.I(tweenX);
                        }

                        {
                            d tweenX = d.P(scoreInfo, 1, 0.75f);
                            tweenX.F(h_2.e_3);
                            tweenX.M(-scoreInfo.getWidth());
                            tween.I(tweenX);
                        }

                        {
                            tween.H();
                        }

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        //time
                        timeInfo.setVisible(true);

                        c tween = c.G();

                        {
                            d tweenPositionY = d.J(timeInfo, 2);
                            tweenPositionY.M(timeInfo.getY());
                            tween.I(tweenPositionY);
                        }

                        {
                            d tweenAlpha = d.J(timeInfo, 4);
                            tweenAlpha.M(timeInfo.getColor().a);
                            tween.I(tweenAlpha);
                        }

                        {
                            tween.E();
                        }

                        {
                            d tweenPositionY = d.P(timeInfo, 4, 0.75f);
                            tweenPositionY.F(h_2.e_3);
                            tweenPositionY.M(0);
                            tween.I(tweenPositionY);
                        }

                        {
                            d tweenPositionY = d.P(timeInfo, 2, 0.75f);
                            tweenPositionY.F(h_2.e_3);
                            tweenPositionY.M(720);
                            tween.I(tweenPositionY);
                        }

                        tween.H();

                        tween.y(Assets.getTweenManager());
                    }

                    {
                        if (coinsInfo != null) {
                            c tweenScore = c.G();

                            {
                                d tweenPositionX = d.J(coinsInfo, 4);
                                tweenPositionX.M(1);
                                tweenScore.I(tweenPositionX);
                            }

                            {
                                d tweenPositionX = d.P(coinsInfo, 4, 0.75f);
                                tweenPositionX.F(h_2.a_4);
                                tweenPositionX.M(0);
                                tweenScore.I(tweenPositionX);
                            }

                            tweenScore.y(Assets.getTweenManager());
                        }
                    }
                }
                break;
            // Ends the round. The tracks switch, the timer stops, a new best score is saved, the
            // play field fades, and the result screen is laid out.
            case GAME_OVER:

                Assets.getMusic("mini_games/sky_hop/music.mp3").stop();
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").play();

                timeInfo.stopTime();

                // Saved only when strictly greater, and flushed at once so the value is stored
                // without waiting. Stored 12 and score 15 writes 15; a score of 12 leaves 12.
                if (scoreInfo.getScore() > prefs.getInteger("prefsSkyHopBestScore", 0)) {
                    prefs.putInteger("prefsSkyHopBestScore", scoreInfo.getScore());
                    prefs.flush();
                }

                //hide
                {
                    hideGrounds();
                }

                //time
                {
                    c tween = c.G();

                    {
                        d tweenPositionY = d.J(timeInfo, 2);
                        tweenPositionY.M(timeInfo.getY());
                        tween.I(tweenPositionY);
                    }

                    {
                        d tweenAlpha = d.J(timeInfo, 4);
                        tweenAlpha.M(timeInfo.getColor().a);
                        tween.I(tweenAlpha);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenPositionY = d.P(timeInfo, 4, 0.75f);
                        tweenPositionY.F(h_2.e_3);
                        tweenPositionY.M(0);
                        tween.I(tweenPositionY);
                    }

                    {
                        d tweenPositionY = d.P(timeInfo, 2, 0.75f);
                        tweenPositionY.F(h_2.e_3);
                        tweenPositionY.M(720);
                        tween.I(tweenPositionY);
                    }

                    tween.H();

                    tween.y(Assets.getTweenManager());
                }

                //score
                {
                    // The score moves to centre x at y 435, between the title at 555 and coinsInfo
                    // at 350.
                    c tween = c.G();

                    {
                        d tweenX = d.J(scoreInfo, 3);
                        tweenX.N(scoreInfo.getX(), scoreInfo.getY());
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(scoreInfo, 3, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.N(640 - scoreInfo.getWidth() / 2, 435);
                        tween.I(tweenX);
                    }

                    tween.y(Assets.getTweenManager());
                }

                //gameover
                {
                    imageActorGameOver.setVisible(true);
                    // The title starts at (960, 720), on the top edge of the view, with alpha 0,
                    // and comes in to centre x at y 555.
                    imageActorGameOver.setPosition(960, 720);
                    imageActorGameOver.getColor().a = 0;

                    c tween = c.G();

                    {
                        d tweenX = d.J(imageActorGameOver, 3);
                        tweenX.N(960, 720);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(imageActorGameOver, 4);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(imageActorGameOver, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(1);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(imageActorGameOver, 3, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.N(640 - imageActorGameOver.getWidth() / 2, 555);
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    // Play again enters from the left and quit from the right; both end centred at
                    // the y chosen in the constructor.
                    imageActorPlayAgain.setVisible(true);
                    imageActorPlayAgain.setX(-imageActorPlayAgain.getWidth());
                    imageActorPlayAgain.getColor().a = 0;

                    c tween = c.G();

                    {
                        d tweenX = d.J(imageActorPlayAgain, 1);
                        tweenX.M(-imageActorPlayAgain.getWidth());
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(imageActorPlayAgain, 4);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(imageActorPlayAgain, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(1);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(imageActorPlayAgain, 1, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(640 - imageActorPlayAgain.getWidth() / 2);
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    imageActorGameOverQuit.setVisible(true);
                    imageActorGameOverQuit.setX(1280);
                    imageActorGameOverQuit.getColor().a = 0;

                    c tween = c.G();

                    {
                        d tweenX = d.J(imageActorGameOverQuit, 1);
                        tweenX.M(1280);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(imageActorGameOverQuit, 4);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(imageActorGameOverQuit, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(1);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(imageActorGameOverQuit, 1, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(640 - imageActorGameOverQuit.getWidth() / 2);
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    // The pause button leaves to x 1280 and fades, so it cannot start a pause on
                    // the result screen.
                    c tween = c.G();

                    {
                        d tweenX = d.J(pauseButton, 1);
                        tweenX.M(pauseButton.getX());
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.J(pauseButton, 4);
                        tweenX.M(pauseButton.getColor().a);
                        tween.I(tweenX);
                    }

                    {
                        tween.E();
                    }

                    {
                        d tweenX = d.P(pauseButton, 4, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(0);
                        tween.I(tweenX);
                    }

                    {
                        d tweenX = d.P(pauseButton, 1, 0.75f);
                        tweenX.F(h_2.e_3);
                        tweenX.M(1280);
                        tween.I(tweenX);
                    }

                    {
                        tween.H();
                    }

                    tween.y(Assets.getTweenManager());
                }

                {
                    //coins
                    if (coinsInfo != null) {
                        c tweenScore = c.G();

                        {
                            d tweenPositionX = d.J(coinsInfo, 3);
                            tweenPositionX.N(coinsInfo.getX(), coinsInfo.getY());
                            tweenScore.I(tweenPositionX);
                        }

                        {
                            d tweenPositionX = d.P(coinsInfo, 3, 0.75f);
                            tweenPositionX.F(h_2.e_3);
                            // Coins move to centre x at y 350, under the score.
                            tweenPositionX.N(640 - coinsInfo.getWidth() / 2, 350);
                            tweenScore.I(tweenPositionX);
                        }

                        tweenScore.y(Assets.getTweenManager());

                        // The diamonds dialog opens from a separate sequence that holds only d(1)
                        // and a callback, and only when at least one coin was collected.
                        if (coinsInfo.getCoins() > 0) {
                            a postponedTween;

                            {
                                postponedTween = c.G();
                                postponedTween.d(1);
                                ((c) postponedTween).w(new f() {
                                    @Override
                                    public void onEvent(int type, a<?> source) {
                                        showDiamondsDialog();
                                    }
                                });

                                ((c) postponedTween).y(Assets.getTweenManager());
                            }
                        }
                    }
                }
                break;
            // Starts the 3, 2, 1, go countdown. Coming from TAP_TO_START it also sends off the
            // start prompt and the best score and fades in new grounds. Coming from PAUSE it skips
            // that and keeps the current field.
            case COUNTING:
                if (State.TAP_TO_START.equals(mState)) {
                    //tap to start out
                    {
                        c tween = c.G();

                        {
                            d tweenPositionY = d.J(tapToStart, 2);
                            tweenPositionY.M(tapToStart.getY());
                            tween.I(tweenPositionY);
                        }

                        {
                            d tweenAlpha = d.J(tapToStart, 4);
                            tweenAlpha.M(tapToStart.getColor().a);
                            tween.I(tweenAlpha);
                        }

                        {
                            d tweenScale = d.J(tapToStart, 5);
                            tweenScale.M(tapToStart.getScaleX());
                            tween.I(tweenScale);
                        }

                        tween.E();

                        {
                            d tweenPositionY = d.P(tapToStart, 4, 1f);
                            tweenPositionY.F(h_2.e_3);
                            tweenPositionY.M(0);
                            tween.I(tweenPositionY);
                        }

                        {
                            d tweenPositionY = d.P(tapToStart, 2, 1f);
                            tweenPositionY.F(h_2.e_3);
                            tweenPositionY.M(-tapToStart.getHeight());
                            tween.I(tweenPositionY);
                        }

                        {
                            d tweenScale = d.P(tapToStart, 5, 1f);
                            tweenScale.F(h_2.e_3);
                            tweenScale.M(0.25f);
                            tween.I(tweenScale);
                        }

                        tween.H();

                        tween.w(new f() {
                            @Override
                            public void onEvent(int type, a<?> source) {
                                // Hidden from the callback of its leave sequence, so it stays
                                // invisible until TAP_TO_START shows it again.
                                tapToStart.setVisible(false);
                            }
                        });

                        tween.y(Assets.getTweenManager());
                    }

                    //bestscore
                    {
                        // The best score leaves to x -width, the left edge, and fades from 1 to 0.
                        c tweenTap = c.G();

                        {
                            d tweenPositionX = d.J(bestScore, 1);
                            tweenPositionX.M(bestScore.getX());
                            tweenTap.I(tweenPositionX);
                        }

                        {
                            d tweenPositionX = d.J(bestScore, 4);
                            tweenPositionX.M(1);
                            tweenTap.I(tweenPositionX);
                        }

                        {
                            tweenTap.E();
                        }

                        {
                            d tweenPositionX = d.P(bestScore, 4, 0.75f);
                            tweenPositionX.F(h_2.e_3);
                            tweenPositionX.M(0);
                            tweenTap.I(tweenPositionX);
                        }

                        {
                            d tweenPositionX = d.P(bestScore, 1, 0.75f);
                            tweenPositionX.F(h_2.e_3);
                            tweenPositionX.M(-bestScore.getWidth());
                            tweenTap.I(tweenPositionX);
                        }

                        tweenTap.H();

                        tweenTap.y(Assets.getTweenManager());
                    }

                    // Builds rows 0 to 2 and fades them in together with the character.
                    showGrounds();
                }

                //counting
                {
                    // A new actor each countdown, centred at 640 - width / 2 and 360 - height / 2
                    // and added at scale 0. Each step's callback swaps the texture and bounds and
                    // builds the next step. Alpha runs from 1 to 0 and scale from 0 to 3, then 2,
                    // 2 and 2.
                    imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png", 640 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2,
                            360 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2,
                            Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());
                    stageUI.addActor(imageActorCounting);

                    imageActorCounting.setScale(0);
                    c tween = c.G();

                    {
                        d tweenScale = d.J(imageActorCounting, 4);
                        tweenScale.M(1);
                        tween.I(tweenScale);
                    }

                    {
                        d tweenScale = d.J(imageActorCounting, 5);
                        tweenScale.M(0);
                        tween.I(tweenScale);
                    }

                    tween.E();

                    {
                        d tweenScale = d.P(imageActorCounting, 5, 0.5f);
                        tweenScale.F(h_2.g_2);
                        tweenScale.M(3);
                        tween.I(tweenScale);
                    }

                    {
                        d tweenScale = d.P(imageActorCounting, 4, 0.5f);
                        tweenScale.F(h_2.g_2);
                        tweenScale.M(0);
                        tween.I(tweenScale);
                    }

                    tween.H();

                    tween.w(new f() {
                        @Override
                        public void onEvent(int type, a<?> source) {
                            // The callbacks read mState when they run, and mState becomes COUNTING
                            // only on the last line of changeState, after this chain is built. If
                            // a pause or any other change happens before a step, the image is
                            // removed and the chain stops, so an interrupted countdown never
                            // reaches RUN.
                            if (mState != State.COUNTING) {
                                imageActorCounting.remove();
                                return;
                            }

                            // Bounds are recomputed from the new texture, so digits of different
                            // sizes stay centred.
                            imageActorCounting.setNewTexture("mini_games/cliff_jump/big_2.png");
                            imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth() / 2,
                                    360 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight() / 2,
                                    Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight());

                            c tween = c.G();

                            {
                                d tweenScale = d.J(imageActorCounting, 4);
                                tweenScale.M(1);
                                tween.I(tweenScale);
                            }

                            {
                                d tweenScale = d.J(imageActorCounting, 5);
                                tweenScale.M(0);
                                tween.I(tweenScale);
                            }

                            tween.E();

                            {
                                d tweenScale = d.P(imageActorCounting, 5, 0.5f);
                                tweenScale.F(h_2.g_2);
                                tweenScale.M(2);
                                tween.I(tweenScale);
                            }

                            {
                                d tweenScale = d.P(imageActorCounting, 4, 0.5f);
                                tweenScale.F(h_2.g_2);
                                tweenScale.M(0);
                                tween.I(tweenScale);
                            }

                            tween.H();

                            tween.w(new f() {
                                @Override
                                public void onEvent(int type, a<?> source) {
                                    if (mState != State.COUNTING) {
                                        imageActorCounting.remove();
                                        return;
                                    }

                                    imageActorCounting.setNewTexture("mini_games/cliff_jump/big_1.png");
                                    imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth() / 2,
                                            360 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight() / 2,
                                            Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight());

                                    c tween = c.G();

                                    {
                                        d tweenScale = d.J(imageActorCounting, 4);
                                        tweenScale.M(1);
                                        tween.I(tweenScale);
                                    }

                                    {
                                        d tweenScale = d.J(imageActorCounting, 5);
                                        tweenScale.M(0);
                                        tween.I(tweenScale);
                                    }

                                    tween.E();

                                    {
                                        d tweenScale = d.P(imageActorCounting, 5, 0.5f);
                                        tweenScale.F(h_2.g_2);
                                        tweenScale.M(2);
                                        tween.I(tweenScale);
                                    }

                                    {
                                        d tweenScale = d.P(imageActorCounting, 4, 0.5f);
                                        tweenScale.F(h_2.g_2);
                                        tweenScale.M(0);
                                        tween.I(tweenScale);
                                    }

                                    tween.H();

                                    tween.w(new f() {
                                        @Override
                                        public void onEvent(int type, a<?> source) {
                                            if (mState != State.COUNTING) {
                                                imageActorCounting.remove();
                                                return;
                                            }

                                            // The go step passes 1 where the digit steps pass 0.5.
                                            imageActorCounting.setNewTexture("mini_games/cliff_jump/go.png");

                                            imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/go.png").getWidth() / 2,
                                                    360 - Assets.getTexture("mini_games/cliff_jump/go.png").getHeight() / 2,
                                                    Assets.getTexture("mini_games/cliff_jump/go.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/go.png").getHeight());

                                            c tween = c.G();

                                            {
                                                d tweenScale = d.J(imageActorCounting, 4);
                                                tweenScale.M(1);
                                                tween.I(tweenScale);
                                            }

                                            {
                                                d tweenScale = d.J(imageActorCounting, 5);
                                                tweenScale.M(0);
                                                tween.I(tweenScale);
                                            }

                                            tween.E();

                                            {
                                                d tweenScale = d.P(imageActorCounting, 5, 1f);
                                                tweenScale.F(h_2.g_2);
                                                tweenScale.M(2);
                                                tween.I(tweenScale);
                                            }

                                            {
                                                d tweenScale = d.P(imageActorCounting, 4, 1f);
                                                tweenScale.F(h_2.g_2);
                                                tweenScale.M(0);
                                                tween.I(tweenScale);
                                            }

                                            tween.H();

                                            tween.w(new f() {
                                                @Override
                                                public void onEvent(int type, a<?> source) {
                                                    // The image is removed whatever the state; the state
                                                    // check below only decides whether play starts.
                                                    imageActorCounting.remove();

                                                    // Checked again, so a countdown interrupted after
                                                    // its last step began does not start RUN.
                                                    if (mState == State.COUNTING) {
                                                        changeState(State.RUN);
                                                    }
                                                }
                                            });

                                            tween.y(Assets.getTweenManager());
                                        }
                                    });

                                    tween.y(Assets.getTweenManager());
                                }
                            });

                            tween.y(Assets.getTweenManager());
                        }
                    });

                    tween.y(Assets.getTweenManager());
                }
                break;
            default:
                break;
        }

        // Assigned after the switch so the cases can still see the previous phase; the early
        // return for a blocked pause skips it.
        mState = newState;
    }

    /**
     * The batch is freed here because the stages were built with it and do not own it. Textures
     * and music come from Assets and are not disposed here.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    /**
     * Public end-of-round entry; Character and TimeInfo are built with this screen and can reach
     * it. Besides changeState(GAME_OVER), it fades the character from its current alpha to 0.
     */
    public void gameOver() {
        timeInfo.stopTime();
        changeState(State.GAME_OVER);
        hideGrounds();
        c tween = c.G();

        {
            d tweenScale = d.J(character, 4);
            tweenScale.M(character.getColor().a);
            tween.I(tweenScale);
        }

        {
            d tweenScale = d.P(character, 4, 0.5f);
            tweenScale.F(h_2.a_4);
            tweenScale.M(0);
            tween.I(tweenScale);
        }

        tween.y(Assets.getTweenManager());
    }

    /**
     * Returns the live actor, not a copy.
     */
    public com.jalnetor.game.mini_games.sky_hop.actors.Character getCharacter() {
        return character;
    }

    /**
     * Next row to be built, one more than the newest row; it is 3 right after showGrounds.
     */
    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * Returns the live group; changes made through it affect the rows this screen generates and
     * scrolls.
     */
    public Group getGroupGrounds() {
        return groupGrounds;
    }

    /**
     * Stops both tracks when another screen replaces this one; TAP_TO_START or resume starts the
     * main loop again.
     */
    @Override
    public void hide() {
        Assets.getMusic("mini_games/sky_hop/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    /**
     * Both tracks stop while the app is paused; resume decides which one to restart.
     */
    @Override
    public void pause() {
        Assets.getMusic("mini_games/sky_hop/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    /**
     * Hides the first Ground that matches both row and slot. Setting i to the size ends the loop
     * after that first match. This method does not itself remove the ground from groupGrounds.
     */
    public void removeGround(int row, int position) {
        for (int i = 0; i < groupGrounds.getChildren().size; i++) {
            Ground ground = (Ground) groupGrounds.getChildren().get(i);
            if (ground.getRow() == row && ground.getPosition() == position) {
                ground.hide();
                i = groupGrounds.getChildren().size;
            }
        }
    }

    /**
     * Acts before clearing and keeps acting after exit, so tweens and callbacks go on even when
     * isExit stops drawing.
     */
    @Override
    public void render(float delta) {
        //action
        {
            act(delta);
        }

        //clear_screen
        {
            // Clears to transparent black every frame, also after exit.
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        if (isExit) return;

        // The game stage draws first, so every UI actor, including the pause overlay, sits over
        // it.
        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports receive the same new window size, while their virtual size stays 1280 by
        // 720.
        stageUI.getViewport().setScreenSize(width, height);
        stageGame.getViewport().setScreenSize(width, height);
    }

    @Override
    public void resume() {
        // Outside GAME_OVER the main loop restarts and the game over track is stopped. In
        // GAME_OVER neither track starts again, since pause stopped both.
        if (!State.GAME_OVER.equals(mState)) {
            Assets.getMusic("mini_games/sky_hop/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/sky_hop/music.mp3").play();
            Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        }
    }

    /**
     * Clears isExit so drawing resumes, and installs input: stageUI first so its buttons get
     * touches, then a processor for the BACK key and the jump taps.
     */
    @Override
    public void show() {
        isExit = false;

        {
            InputMultiplexer inputMultiplexer = new InputMultiplexer();
            // InputMultiplexer stops at the first processor that returns true, so a touch that
            // stageUI handles does not reach the tap handler below.
            inputMultiplexer.addProcessor(stageUI);
            inputMultiplexer.addProcessor(new InputProcessor() {
                @Override
                public boolean keyDown(int keycode) {
                    return false;
                }

                @Override
                public boolean keyUp(int keycode) {
                    // BACK first closes an open diamonds dialog. Otherwise it pauses during RUN
                    // and COUNTING, and from any other phase it leaves the game without an
                    // interstitial.
                    if (Input.Keys.BACK == keycode) {
                        if (diamondsDialog != null) {
                            diamondsDialog.remove();
                            diamondsDialog = null;
                            return true;
                        }

                        if (!mState.equals(State.RUN) && !mState.equals(State.COUNTING)) {
                            exitWithInterstitial(false);
                        } else {
                            changeState(State.PAUSE);
                        }
                    }
                    // Returns false even after handling BACK; setCatchKey in show keeps the key
                    // from reaching the system's default handling.
                    return false;
                }

                @Override
                public boolean keyTyped(char character) {
                    return false;
                }

                @Override
                public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                    // Only RUN and TAP_TO_START react here; in COUNTING, PAUSE and GAME_OVER only
                    // stageUI buttons respond to touches.
                    switch (mState) {
                        case RUN:
                            // A tap within 300 ms of the last accepted one is ignored; only
                            // accepted taps update lastTimeClicked.
                            if (System.currentTimeMillis() - lastTimeClicked > 300) {
                                if (!character.isGameOver()) {
                                    // Screen y counts down from the top, so taps in the top
                                    // quarter are ignored. On a 1920 tall back buffer, taps with
                                    // screenY below 480 do nothing.
                                    if (screenY >= Gdx.app.getGraphics().getBackBufferHeight() * 0.25f) {
                                        timeInfo.startTime();

                                        lastTimeClicked = System.currentTimeMillis();

                                        // The left half, including the exact middle, hops left.
                                        // With a 1080 wide buffer, screenX 540 goes left and 541
                                        // goes right.
                                        if (screenX <= Gdx.app.getGraphics().getBackBufferWidth() / 2) {
                                            character.touchLeft();
                                        } else {
                                            character.touchRight();
                                        }

                                        // Each hop scores, builds the next row and scrolls the
                                        // field. skok.mp3 plays only when Assets returns it.
                                        scoreInfo.addScore();

                                        generateGrounds(false);

                                        if (Assets.getMusic("mini_games/sky_hop/skok.mp3") != null) {
                                            Assets.getMusic("mini_games/sky_hop/skok.mp3").play();
                                        }
                                    }
                                }
                            }
                            break;
                        // Any touch on the start screen that stageUI does not consume begins the
                        // countdown.
                        case TAP_TO_START:
                            changeState(State.COUNTING);
                            break;
                        default:
                            break;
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
            // Replaces whatever processor was set before; each show call builds a new multiplexer.
            Gdx.input.setInputProcessor(inputMultiplexer);

            // Keeps the BACK key in the app so keyUp above receives it.
            Gdx.input.setCatchKey(Input.Keys.BACK, true);
        }
    }
}
