/*
 * Runs a side-scrolling jump game in which ground pieces and water gaps are generated at the right
 * edge and shifted left each frame, while a Character actor stays at a fixed x and reports back
 * through gameOver, gameOverByWater, getCurrentY and checkCurrentWorldIsWater. The constructor
 * builds the groups, and initialize then builds two stages that share one SpriteBatch and camera
 * and enters TAP_TO_START. render calls act to advance tweens, the countdown and scrolling, then
 * draws the sky, the world stage and the UI stage, and then tests obstacle polygons against the
 * character. changeState sets up the widgets for a state and assigns mState last, while
 * changeStateOut moves the current state's widgets away and enters the next state only from a
 * callback. The first death in a run can offer a rewarded ad through a ten-second dialog that
 * resumes play on success.
 */
package com.jalnetor.game.mini_games.cliff_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cliff_jump.actors.BestScore;
import com.jalnetor.game.mini_games.cliff_jump.actors.Character;
import com.jalnetor.game.mini_games.cliff_jump.actors.Cloud;
import com.jalnetor.game.mini_games.cliff_jump.actors.Obstacle;
import com.jalnetor.game.mini_games.cliff_jump.actors.PauseButton;
import com.jalnetor.game.mini_games.cliff_jump.actors.ScoreInfo;
import com.jalnetor.game.mini_games.cliff_jump.actors.TapToStart;
import com.jalnetor.game.mini_games.cliff_jump.actors.World;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.FontActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

// Tween types used with the actor accessor: 1 = x, 2 = y, 3 = x and y, 4 = alpha, 5 = scale.
public class CliffJumpGameScreen implements Screen, Const {

    /**
     * Flow used by the code: TAP_TO_START, then COUNTING, then RUN. RUN leads to PAUSE or
     * GAME_OVER. Resume from PAUSE returns through COUNTING, and restart or play again returns to
     * TAP_TO_START.
     */
    public enum State {
        COUNTING, TAP_TO_START, RUN, PAUSE, GAME_OVER;
    }

    /**
     * Full-screen dim overlay behind the pause and game-over menus. New instances are created in
     * PAUSE, GAME_OVER and addBackgroundAlpha, and the current one is removed by changeStateOut
     * and removeInterstitialDialog.
     */
    private BackgroundAlpha backgroundAlpha;
    private BestScore bestScore;
    private Character character;
    private CoinsInfo coinsInfo;
    private ScoreInfo scoreInfo;
    private DiamondsDialog diamondsDialog;
    private FontActor fontActorInterstitialTime;
    /**
     * initialize adds these groups to stageWorld in the order clouds, world, obstacles, game,
     * water, which is also their draw order. Water pieces therefore cover the character, and the
     * character covers the obstacles. act shifts every group except groupGame.
     */
    private Group groupGame, groupWorld, groupWorldWater, groupClouds, groupObstacles;
    private ImageActor imageActorCounting;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorGameOverQuit;
    private ImageActor imageActorInterstitialClose;
    private ImageActor imageActorInterstitialNo;
    private ImageActor imageActorInterstitialQuestion;
    private ImageActor imageActorInterstitialYes;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorRestart;
    private ImageActor imageActorResume;
    /**
     * Incremented once per generated ground piece, not per obstacle, and reset to 0 on
     * TAP_TO_START.
     */
    private int obstaclesCount;
    /**
     * Timestamp in milliseconds of the last cloud spawn. It starts at 0, so the first RUN frame
     * spawns a cloud at once.
     */
    private long lastCloudTimeSpawn;
    private OrthoCamera orthoCameraGame;
    private PauseButton pauseButton;
    private Stage stageUI, stageWorld;
    private TapToStart tapToStart;
    /**
     * Assigned at the end of changeState, and set directly to PAUSE by showInterstitialDialog
     * without running the PAUSE setup.
     */
    private State mState;
    /**
     * Set to true on each TAP_TO_START and cleared when the ad offer is shown, so a run gets at
     * most one rewarded-ad offer.
     */
    private boolean isCanShowInterstitialAfterGameOver;
    private boolean isExit;
    /**
     * While true, generateWorld adds no obstacle and then forces the next ground piece to park_1
     * at gapY 0. TAP_TO_START sets it again so each run starts on flat, clear ground.
     */
    private boolean isFirstTime;
    private boolean isGameOver;
    /**
     * Set only when a water death goes straight to GAME_OVER. While it is true, act neither ramps
     * nor multiplies the speed, and gameOverByWater ignores further calls.
     */
    private boolean isGameOverByWater;
    /**
     * Guards the tap-to-start touch so repeated taps during the exit animation do not start
     * several countdowns. The TAP_TO_START exit callback clears it again.
     */
    private boolean isTapToStart;
    /**
     * True only between entering RUN and the next PAUSE, ad dialog or TAP_TO_START. Exposed
     * through isWorldRunning().
     */
    private boolean isWorldRunning;
    /**
     * isAdRewardLoaded is true while the ad dialog is up and blocks both game-over paths.
     * isNeedToGenerateWater makes generateWorld alternate between ground and water.
     * isNeedToRemoveInterstitialDialog drives the ten-second countdown in act.
     */
    private boolean isAdRewardLoaded, isNeedToGenerateWater, isNeedToRemoveInterstitialDialog;
    /**
     * X of the right edge of the last generated piece, which is also where the next piece will
     * start. act moves it left by the same distance as the world, so it always stays in world
     * coordinates.
     */
    private float currentLastWorldX;
    /**
     * Scroll distance in pixels per 1/60 s frame. gameOver and gameOverByWater reset it to 0, and
     * act ramps it back up.
     */
    private float speed;
    /**
     * At least 1, and it grows with seconds in RUN. It scales both the scroll speed and the
     * water-gap widths.
     */
    private float timeMultiplier;
    /**
     * Both are set on TAP_TO_START: 35, and 2 or 1 depending on the double-diamonds check.
     */
    private int animalToAddDiamonds;
    private int diamondToAdd;
    private long elapsedTime;
    /**
     * Timestamp in milliseconds when the ad dialog opened. act measures the ten-second countdown
     * from it.
     */
    private long interstitialDialogTime;
    /**
     * Set each time RUN is entered, so the difficulty ramp restarts after every resume as well.
     */
    private long startTime;
    /**
     * Shared by both stages and by the sky draw in render. dispose frees it explicitly.
     */
    private SpriteBatch spriteBatch;

    /**
     * The groups must exist before initialize, because initialize adds them to stageWorld.
     */
    public CliffJumpGameScreen() {
        this.groupWorld = new Group();
        this.groupWorldWater = new Group();
        this.groupObstacles = new Group();
        this.groupGame = new Group();
        this.groupClouds = new Group();
        isWorldRunning = false;
        isGameOverByWater = false;
        isFirstTime = true;
        isTapToStart = false;
        this.initialize();
    }

    /**
     * Runs once per frame before drawing, in this order: tweens, both stages, the ad countdown,
     * and then scrolling in RUN. New ground is generated and off-screen actors are culled in every
     * state.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageUI.act(delta);
        stageWorld.act(delta);
        float interstitialTime;
        // interstitialTime is in milliseconds. The label shows 10 minus the rounded seconds, so at
        // 3400 ms 3.4 rounds to 3 and the label shows 7.
        if (isNeedToRemoveInterstitialDialog) {
            interstitialTime = System.currentTimeMillis() - interstitialDialogTime;
            fontActorInterstitialTime.setStringToDraw(String.valueOf(
                    10 - MathUtils.round(interstitialTime / 1000)));
            // After 10 s the offer lapses. removeInterstitialDialog clears isAdRewardLoaded first,
            // so the following gameOver reaches GAME_OVER. It also cannot show a second offer,
            // because showing the offer already cleared isCanShowInterstitialAfterGameOver.
            if (interstitialTime > 10000) {
                removeInterstitialDialog();
                gameOver();
            }
        }
        // mState is not RUN while the ad dialog is up or after game over, so the world stays still
        // in those states.
        if (mState.equals(State.RUN)) {
            if (!isGameOverByWater && !isGameOver && !isNeedToRemoveInterstitialDialog) {
                // Adds 0.5 per frame up to 12, starting from 0 after a game over. Because of the
                // multiplication below, speed can end a frame above 12, and the next frame clamps
                // it back, so once the ramp is done it settles at 12 times timeMultiplier.
                if (speed < 12f) {
                    speed += 0.5f;
                }
                if (speed > 12f) {
                    speed = 12f;
                }
            }
            // Whole seconds since RUN began, with the division done on the long value. It is
            // clamped to at least 1, so the multiplier is never exactly 1 here.
            elapsedTime = (long) (System.currentTimeMillis() - startTime) / 1000;
            if (elapsedTime < 1) {
                elapsedTime = 1;
            }
            // Grows by 0.01 every 12 seconds. For example, 120 s gives 1 + 120/12 × 0.01 = 1.1, so
            // the top speed becomes 13.2.
            timeMultiplier = 1 + ((float) elapsedTime / 12 * 0.01f);
            if (!isGameOverByWater && !isGameOver) {
                speed *= timeMultiplier;
            }
            // delta is reused as a pixel distance: speed × 60 × seconds. At speed 12 and a 1/60 s
            // frame this is 12 px, and at 30 fps it is 24 px, so the scroll does not depend on the
            // frame rate.
            delta = (speed / 0.016666668f) * delta;
            currentLastWorldX -= delta;
            // Every scrolled group moves by the same distance. groupGame is left out, so the
            // character keeps its screen x, which the collision checks treat as 320.
            for (int i = 0; i < groupWorld.getChildren().size; i++) {
                groupWorld.getChildren().get(i).setX(groupWorld.getChildren().get(i).getX() - delta);
            }
            for (int i = 0; i < groupWorldWater.getChildren().size; i++) {
                groupWorldWater.getChildren().get(i).setX(groupWorldWater.getChildren().get(i).getX() - delta);
            }
            for (int i = 0; i < groupObstacles.getChildren().size; i++) {
                groupObstacles.getChildren().get(i).setX(groupObstacles.getChildren().get(i).getX() - delta);
            }
            for (int i = 0; i < groupClouds.getChildren().size; i++) {
                groupClouds.getChildren().get(i).setX(groupClouds.getChildren().get(i).getX() - delta);
            }
            // Spawns one cloud every 2.5 s at x 1408, 128 px past the 1280-wide view, at a random
            // height of 0.5 to 0.7 of 720 (360 to 504).
            if (System.currentTimeMillis() - lastCloudTimeSpawn > 2500) {
                lastCloudTimeSpawn = System.currentTimeMillis();
                float cloudX = 1408f;
                groupClouds.addActor(new Cloud((MathUtils.randomBoolean() ? "mini_games/cliff_jump/chmura_1.png"
                        : "mini_games/cliff_jump/chmura_2.png"), cloudX, MathUtils.random(0.5f, 0.7f) * 720f));
            }
        }
        // Keeps at least one piece beyond the right edge of the view. At most one piece is added
        // per frame, so after TAP_TO_START the world fills up over several frames.
        if (currentLastWorldX <= 1408f) {
            this.generateWorld();
        }
        // Culls actors that have scrolled fully off the left edge.
        removeActors(stageWorld);
    }

    /**
     * Removes any previous overlay from this method first, so repeated calls do not stack
     * overlays.
     */
    private void addBackgroundAlpha() {
        if (backgroundAlpha != null) {
            backgroundAlpha.remove();
        }
        backgroundAlpha = new BackgroundAlpha(1280f, 720f);
        stageUI.addActor(backgroundAlpha);
    }

    /**
     * Moves the current state's widgets off screen and only then enters newState, from within the
     * callback attached to one of the timelines. If mState is COUNTING or RUN there is no case, so
     * nothing is animated and newState is not entered.
     */
    private void changeStateOut(final State newState) {
        switch (mState) {
            // Reverses the game-over layout. Play again moves right to 1280, quit moves left past
            // 0, the game-over image moves toward (1280, 720), and the score moves above the top
            // edge. All of them fade to alpha 0 with the same 0.75f duration.
            case GAME_OVER: {
                backgroundAlpha.remove();
                c timeline;
                d tween;
                timeline = c.G();
                tween = d.J(imageActorPlayAgain, 1).M(640f - imageActorPlayAgain.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorPlayAgain, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPlayAgain, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorPlayAgain, 1, 0.75f).F(h_2.e_3).M(1280f);
                timeline.I(tween);
                timeline.H();
                // Only the play-again timeline carries the callback that enters newState. The
                // other timelines here just move their actors away.
                timeline.w(new f() {

                    @Override
                    public void onEvent(int eventType, a source) {
                        changeState(newState);
                    }
                });
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorGameOverQuit, 1).M(640f - imageActorGameOverQuit.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorGameOverQuit, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOverQuit, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorGameOverQuit, 1, 0.75f).F(h_2.e_3).M(0 - imageActorGameOverQuit.getWidth());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorGameOver, 3).N(640f - imageActorGameOver.getWidth() / 2f, 880f);
                timeline.I(tween);
                tween = d.J(imageActorGameOver, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOver, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorGameOver, 3, 0.75f).F(h_2.e_3).N(1280f, 720f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                // The score's start values are taken from where it sits now, which is the centre
                // spot set in GAME_OVER. Its end point is x 0, just above the screen.
                timeline = c.G();
                tween = d.J(scoreInfo, 3).N(scoreInfo.getX(), scoreInfo.getY());
                timeline.I(tween);
                tween = d.J(scoreInfo, 4).M(scoreInfo.getColor().a);
                timeline.I(tween);
                timeline.E();
                tween = d.P(scoreInfo, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(scoreInfo, 3, 0.75f).F(h_2.e_3).N(0,
                        720f + scoreInfo.getHeight());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                // coinsInfo is optional. When present, it returns to its default position while
                // fading out.
                if (coinsInfo != null) {
                    timeline = c.G();
                    tween = d.J(coinsInfo, 4).M(1);
                    timeline.I(tween);
                    tween = d.J(coinsInfo, 3).N(coinsInfo.getX(), coinsInfo.getY());
                    timeline.I(tween);
                    timeline.E();
                    tween = d.P(coinsInfo, 4, 0.75f).F(h_2.a_4).M(0);
                    timeline.I(tween);
                    tween = d.P(coinsInfo, 3, 0.75f).F(h_2.a_4).N(
                            coinsInfo.getDefaultX(), coinsInfo.getDefaultY());
                    timeline.I(tween);
                    timeline.H();
                    timeline.y(Assets.getTweenManager());
                }
                break;
            }
            // Undoes the PAUSE setup. The score and pause button become visible again before their
            // RUN entry tweens run. Resume and quit leave to the right and restart leaves to the
            // left, the opposite sides from where PAUSE brought them in.
            case PAUSE: {
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                backgroundAlpha.remove();
                c timeline;
                d tween;
                timeline = c.G();
                tween = d.J(imageActorResume, 1).M(640f - (imageActorResume.getWidth() / 2.0f));
                timeline.I(tween);
                tween = d.J(imageActorResume, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorResume, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorResume, 1, 0.75f).F(h_2.e_3).M(1280f);
                timeline.I(tween);
                timeline.H();
                timeline.w(new f() {

                    @Override
                    public void onEvent(int type, a<?> source) {
                        changeState(newState);
                    }
                });
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorRestart, 1).M(640f - (imageActorRestart.getWidth() / 2f));
                timeline.I(tween);
                tween = d.J(imageActorRestart, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorRestart, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorRestart, 1, 0.75f).F(h_2.e_3).M(0 - imageActorRestart.getWidth());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorPauseQuit, 1).M(640f - (imageActorPauseQuit.getWidth() / 2f));
                timeline.I(tween);
                tween = d.J(imageActorPauseQuit, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPauseQuit, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorPauseQuit, 1, 0.75f).F(h_2.e_3).M(1280f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                break;
            }
            // Slides the tap prompt right to 1280 and the best score left past its own width, both
            // fading out.
            case TAP_TO_START: {
                c timeline;
                d tween;
                timeline = c.G();
                tween = d.J(tapToStart, 1).M(tapToStart.getX());
                timeline.I(tween);
                tween = d.J(tapToStart, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(tapToStart, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(tapToStart, 1, 0.75f).F(h_2.e_3).M(1280f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(bestScore, 1).M(bestScore.getX());
                timeline.I(tween);
                tween = d.J(bestScore, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(bestScore, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(bestScore, 1, 0.75f).F(h_2.e_3).M(0 - bestScore.getWidth());
                timeline.I(tween);
                timeline.H();
                // Besides entering newState, this clears isTapToStart so the tap handler works
                // again the next time TAP_TO_START is shown.
                timeline.w(new f() {

                    @Override
                    public void onEvent(int type, a<?> source) {
                        changeState(newState);
                        isTapToStart = false;
                    }
                });
                timeline.y(Assets.getTweenManager());
                break;
            }
        }
    }

    /**
     * Stops both tracks and sets isExit, which makes render stop drawing. Quit buttons pass true
     * and the back key passes false.
     */
    private void exit(boolean isNeedToLoadAd) {
        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
        isExit = true;
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            // With an ad requested, the move to APP_RATER_SCREEN happens only inside the
            // AdsInterface callback rather than right away.
            if (isNeedToLoadAd) {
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
     * Scans from the newest child backwards and returns the x of the most recently added ground
     * piece. Pieces are appended left to right, so that piece is the right-most ground. Returns 0
     * when every child is water or the group is empty.
     */
    private float findNextGround() {
        float gapX = 0;
        for (int i = groupWorld.getChildren().size - 1; i >= 0; i--) {
            if (!((World) groupWorld.getChildren().get(i)).isWater()) {
                gapX = groupWorld.getChildren().get(i).getX();
                break;
            }
        }
        return gapX;
    }

    /**
     * Adds one piece per call, alternating between a ground piece and a water gap through
     * isNeedToGenerateWater. The new piece starts at currentLastWorldX, and currentLastWorldX then
     * moves to the new right edge.
     */
    private void generateWorld() {
        int next;
        // Ground height offset from -75 to 0. The first piece of a run overrides it to 0.
        float gapY = MathUtils.random(-75f, 0f);
        String textureName = "";
        if (!isNeedToGenerateWater) {
            obstaclesCount++;
            // Chooses park_1, park_2 or park_3 with equal odds. Only park_1 can carry an obstacle.
            next = MathUtils.random(0, 2);
            switch (next) {
                case 0: {
                    textureName = "mini_games/cliff_jump/park_1.png";
                    // obstacles are only placed on the first park piece
                    if (!isFirstTime) {
                        // One of four obstacle pairs, chosen with equal odds. The obstacle uses
                        // the same gapY as its ground piece.
                        next = MathUtils.random(0, 3);
                        switch (next) {
                            case 0: {
                                // Centres the obstacle on the park piece. For example, with park
                                // width 600 and obstacle width 100 it sits at currentLastWorldX +
                                // 300 − 50, that is 250 px into the piece.
                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/lawka_1.png", "mini_games/cliff_jump/lawka_3.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/lawka_1.png").getWidth() / 2, gapY));
                                break;
                            }
                            case 1: {
                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/lawka_2.png", "mini_games/cliff_jump/lawka_4.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/lawka_2.png").getWidth() / 2, gapY));
                                break;
                            }
                            case 2: {
                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/kosz_1.png", "mini_games/cliff_jump/kosz_3.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/kosz_1.png").getWidth() / 2, gapY));
                                break;
                            }
                            case 3: {
                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/kosz_2.png", "mini_games/cliff_jump/kosz_4.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/kosz_2.png").getWidth() / 2, gapY));
                                break;
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    textureName = "mini_games/cliff_jump/park_2.png";
                    break;
                }
                case 2: {
                    textureName = "mini_games/cliff_jump/park_3.png";
                    break;
                }
            }
            // The obstacle check above ran while isFirstTime was still true, so the first piece of
            // a run never carries an obstacle.
            if (isFirstTime) {
                isFirstTime = false;
                textureName = "mini_games/cliff_jump/park_1.png";
                gapY = 0;
            }
            float width = Assets.getTexture(textureName).getWidth();
            // Each ground piece is added twice at the same x: once to groupWorld, where the
            // collision and height queries look, and once to groupWorldWater with an extra true
            // argument, which is drawn above the character.
            groupWorld.addActor(new World(this, textureName, currentLastWorldX,
                    gapY, width, false));
            groupWorldWater.addActor(new World(this, textureName, currentLastWorldX,
                    gapY, width, false, true));
            currentLastWorldX += width;
            isNeedToGenerateWater = true;
        } else {
            // Pond gaps are 0.3 and other gaps 0.7 of the woda_1 width, both scaled by
            // timeMultiplier, so gaps widen as a run goes on. next passes 1 for a pond and 2
            // otherwise to the groupWorld piece.
            isNeedToGenerateWater = false;
            boolean isPond = MathUtils.randomBoolean();
            next = isPond ? 1 : 2;
            float width = Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth()
                    * (isPond ? 0.3f * timeMultiplier : 0.7f * timeMultiplier);
            // Caps the gap at the full texture width. For example, a 400 px texture with a
            // non-pond gap at multiplier 1.5 gives 0.7 × 1.5 × 400 = 420, which is capped to 400.
            if (width > Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth()) {
                width = 1 * Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth();
            }
            // Falls back to 0.7 of the texture width when the product is not positive.
            if (width <= 0) {
                width = Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth() * 0.7f;
            }
            // Water uses y 0 rather than gapY. The woda_1 piece goes to the top-drawn water group,
            // and the woda_2 piece is the one that isWater() and the height queries see.
            groupWorldWater.addActor(new World(this, "mini_games/cliff_jump/woda_1.png", currentLastWorldX, 0, width, true));
            groupWorld.addActor(new World(this, "mini_games/cliff_jump/woda_2.png",
                    currentLastWorldX, 0, width, true, next));
            currentLastWorldX += width;
        }
    }

    /**
     * Builds everything once. The layout uses a 1280×720 virtual screen centred at (640, 360), and
     * the method ends by entering TAP_TO_START.
     */
    private void initialize() {
        d.I(Actor.class, new ActorTweenAccessor());
        orthoCameraGame = new OrthoCamera();
        orthoCameraGame.resizeLandscape();
        orthoCameraGame.setPosition(640f, 360f);
        spriteBatch = new SpriteBatch();
        // Both stages share the camera and the batch, so world and UI use the same 1280×720
        // coordinates, stretched to the window.
        stageUI = new Stage(new StretchViewport(1280f, 720f, orthoCameraGame), spriteBatch);
        stageWorld = new Stage(new StretchViewport(1280f, 720f, orthoCameraGame), spriteBatch);
        // The order of these adds is the draw order of the world layers.
        stageWorld.addActor(groupClouds);
        stageWorld.addActor(groupWorld);
        stageWorld.addActor(groupObstacles);
        stageWorld.addActor(groupGame);
        stageWorld.addActor(groupWorldWater);
        // The character lives in groupGame, the one world group that act does not scroll.
        character = new Character(this);
        groupGame.addActor(character);
        scoreInfo = new ScoreInfo();
        pauseButton = new PauseButton(this);
        tapToStart = new TapToStart();
        // The pause menu is stacked at centre x: resume at y 320, restart at 190 and quit at 60.
        // All of them stay hidden until PAUSE makes them visible.
        imageActorResume = new ImageActor("mini_games/cliff_jump/resume.png", 640f - Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth() / 2.0f, 320, Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/resume.png").getHeight());
        imageActorResume.addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Every button here gives the same press feedback: it shrinks to 90% and vibrates
                // for 25 ms on touchDown. touchUp restores the scale before acting.
                super.touchDown(event, x, y, pointer, button);
                imageActorResume.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1.0f, 1.0f);
                // Goes through changeStateOut from PAUSE, so the menu slides away and the 3-2-1
                // countdown plays before RUN.
                changeStateOut(State.COUNTING);
            }
        });
        imageActorRestart = new ImageActor("mini_games/cliff_jump/restart.png", 640 - (Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth() / 2), 190, Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/restart.png").getHeight());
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
                // Restarting from the pause menu rebuilds the run through TAP_TO_START.
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorPauseQuit = new ImageActor("mini_games/cliff_jump/quit.png", 640f - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2.0f, 60f, Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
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
                // Leaving from the pause menu requests an ad before moving to the rater screen.
                exit(true);
            }
        });
        // The game-over image and its two buttons start hidden. GAME_OVER sets their alpha to 0
        // and brings them in.
        imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png", 640f - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2.0f, 540, Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());
        imageActorPlayAgain = new ImageActor("mini_games/cliff_jump/play_again.png", 640f - Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth() / 2.0f, 175f, Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/play_again.png").getHeight());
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
                // Stops the game-over jingle before TAP_TO_START starts the main music again.
                Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorGameOverQuit = new ImageActor("mini_games/cliff_jump/quit.png", 640f - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2.0f, 45f, Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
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
                exit(true);
            }
        });
        // Placeholder only. COUNTING replaces this actor with a new one each time the countdown
        // starts.
        imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png", 640f - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2.0f, 360f - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2.0f, Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());
        bestScore = new BestScore();
        stageUI.addActor(tapToStart);
        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);
        if (coinsInfo != null) {
            stageUI.addActor(coinsInfo);
        }
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(bestScore);
        // mState is still null here. State.GAME_OVER.equals(null) is false, so the guard in
        // changeState lets this first call through.
        changeState(State.TAP_TO_START);
    }

    /**
     * Fades the actor's alpha (type 4) from its current value to 0 over 0.25f. The attached
     * callback removes the actor from its parent.
     */
    private void removeActor(final Actor actor) {
        c timeline;
        d tween;
        timeline = c.G();
        tween = d.J(actor, 4).M(actor.getColor().a);
        timeline.I(tween);
        tween = d.P(actor, 4, 0.25f).F(h_2.a_4).M(0f);
        timeline.I(tween);
        timeline.w(new f() {

            @Override
            public void onEvent(int eventType, a source) {
                actor.remove();
            }
        });
        timeline.y(Assets.getTweenManager());
    }

    /**
     * Looks only one level deep: top-level actors, and the direct children of top-level groups. An
     * actor is removed once x + width < 0, meaning it lies wholly left of the view.
     */
    private void removeActors(Stage stage) {
        Group group;
        for (int i = 0; i < stage.getActors().size; i++) {
            if (stage.getActors().get(i) instanceof Group) {
                group = (Group) stage.getActors().get(i);
                for (int j = 0; j < group.getChildren().size; j++) {
                    if (group.getChildren().get(j).getX() + group.getChildren().get(j).getWidth() < 0) {
                        group.getChildren().get(j).remove();
                    }
                }
            } else {
                if (stage.getActors().get(i).getX() + stage.getActors().get(i).getWidth() < 0) {
                    stage.getActors().get(i).remove();
                }
            }
        }
    }

    /**
     * Clears both flags first, so act stops the countdown and a following gameOver is no longer
     * blocked by isAdRewardLoaded.
     */
    private void removeInterstitialDialog() {
        isAdRewardLoaded = false;
        isNeedToRemoveInterstitialDialog = false;
        backgroundAlpha.remove();
        removeActor(imageActorInterstitialQuestion);
        removeActor(imageActorInterstitialYes);
        removeActor(imageActorInterstitialNo);
        removeActor(fontActorInterstitialTime);
        removeActor(imageActorInterstitialClose);
    }

    /**
     * Prepares the world for a resumed run after the rewarded ad succeeds. For a water death it
     * shifts everything so that the latest ground piece starts at x 200, under the character at
     * 320. For an obstacle death there is no shift. In both cases all obstacles are removed.
     */
    private void scrollWorld(boolean isGameOverByWater) {
        float gapX = 0;
        if (isGameOverByWater) {
            // For example, if the ground is found at x 900, gapX is 700. The loop then generates
            // until the right edge passes 2108, and after the shift the ground sits at 200 and the
            // right edge is past 1408 again.
            gapX = findNextGround() - 200f;
        }
        // Generates enough pieces that, after the shift, the world still reaches past the spawn
        // line at 1408.
        while (currentLastWorldX <= 1408f + gapX) {
            generateWorld();
        }
        // The right-edge marker moves with the pieces, so the next generated piece lines up with
        // the shifted world.
        currentLastWorldX -= gapX;
        for (int i = 0; i < groupWorld.getChildren().size; i++) {
            groupWorld.getChildren().get(i).setX(groupWorld.getChildren().get(i).getX() - gapX);
        }
        for (int i = 0; i < groupWorldWater.getChildren().size; i++) {
            groupWorldWater.getChildren().get(i).setX(groupWorldWater.getChildren().get(i).getX() - gapX);
        }
        // Removing while counting downward, so the shrinking array never shifts a child that is
        // still to be visited. Every obstacle is removed by this loop.
        for (int i = groupObstacles.getChildren().size - 1; i >= 0; i--) {
            groupObstacles.getChildren().get(i).remove();
        }
        for (int i = 0; i < groupClouds.getChildren().size; i++) {
            groupClouds.getChildren().get(i).setX(groupClouds.getChildren().get(i).getX() - gapX);
        }
    }

    /**
     * Sets alpha to 0 right away and fades it to 1 over 0.25f.
     */
    private void showActor(final Actor actor) {
        stageUI.addActor(actor);
        actor.getColor().a = 0;
        c timeline;
        d tween;
        timeline = c.G();
        tween = d.J(actor, 4).M(actor.getColor().a);
        timeline.I(tween);
        tween = d.P(actor, 4, 0.25f).F(h_2.a_4).M(1f);
        timeline.I(tween);
        timeline.y(Assets.getTweenManager());
    }

    /**
     * The dialog's action callback removes the dialog and clears the field. The back key checks
     * the same field, so it closes this dialog before doing anything else.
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
        stageUI.addActor(diamondsDialog);
    }

    /**
     * Freezes the run and offers a rewarded ad. mState is set straight to PAUSE, so the pause menu
     * is not built, the RUN branch of act stops, and the back key in this state exits without an
     * ad. isGameOverByWater passes to scrollWorld on success.
     */
    private void showInterstitialDialog(final boolean isGameOverByWater) {
        isNeedToRemoveInterstitialDialog = true;
        interstitialDialogTime = System.currentTimeMillis();
        isAdRewardLoaded = true;
        isWorldRunning = false;
        mState = State.PAUSE;
        addBackgroundAlpha();
        // Question box centred on (640, 360). Yes sits just left of centre and No starts at
        // centre, both 100 px above the bottom of the question box.
        imageActorInterstitialQuestion = new ImageActor("mini_games/general/interstitial_question.png",
                640 - Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2,
                360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2,
                Assets.getTexture("mini_games/general/interstitial_question.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_question.png").getHeight());
        imageActorInterstitialYes = new ImageActor("mini_games/general/interstitial_yes.png",
                640 - Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(),
                360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 100,
                Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_yes.png").getHeight());
        imageActorInterstitialYes.addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorInterstitialYes.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorInterstitialYes.setScale(1.0f, 1.0f);
                // Stops the countdown while the ad plays. If there is no game event listener,
                // nothing else happens and the dialog stays up without a timer.
                isNeedToRemoveInterstitialDialog = false;
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().
                            generalShowAdRewardWithAction(new AdRewardsInterface() {
                                @Override
                                public void startActionFailed() {
                                    // Ad failed: same outcome as declining.
                                    removeInterstitialDialog();
                                    gameOver();
                                }

                                @Override
                                public void startActionSuccess() {
                                    // Ad watched: the world is repositioned, the character
                                    // restarted and the countdown run. RUN then resets startTime,
                                    // and speed ramps up again from 0.
                                    removeInterstitialDialog();
                                    scrollWorld(isGameOverByWater);
                                    character.restart();
                                    changeState(State.COUNTING);
                                }
                            });
                }
            }
        });
        imageActorInterstitialNo = new ImageActor("mini_games/general/interstitial_no.png",
                640,
                360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 100,
                Assets.getTexture("mini_games/general/interstitial_no.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_no.png").getHeight());
        imageActorInterstitialNo.addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorInterstitialNo.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorInterstitialNo.setScale(1.0f, 1.0f);
                // Declining ends the run. gameOver is used even after a water death, so isGameOver
                // is set instead of isGameOverByWater.
                removeInterstitialDialog();
                gameOver();
            }
        });
        // Places the close button inside the question box's top-right corner, inset by 1.35 times
        // its own size.
        imageActorInterstitialClose = new ImageActor("mini_games/general/interstitial_close.png",
                (Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2) + 640 - Assets.getTexture("mini_games/general/interstitial_close.png").getWidth() * 1.35f,
                (Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2) + 360 - Assets.getTexture("mini_games/general/interstitial_close.png").getHeight() * 1.35f,
                Assets.getTexture("mini_games/general/interstitial_close.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_close.png").getHeight());
        imageActorInterstitialClose.addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorInterstitialClose.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorInterstitialClose.setScale(1.0f, 1.0f);
                removeInterstitialDialog();
                gameOver();
            }
        });
        // Countdown label to the right of the No button, slightly above it. act rewrites the text
        // every frame.
        fontActorInterstitialTime = new FontActor("mini_games/cliff_jump/fonts/font02.fnt",
                640 + Assets.getTexture("mini_games/general/interstitial_no.png").getWidth() - 50,
                360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 110);
        fontActorInterstitialTime.setStringToDraw("10");
        stageUI.addActor(imageActorInterstitialQuestion);
        stageUI.addActor(imageActorInterstitialYes);
        stageUI.addActor(imageActorInterstitialNo);
        stageUI.addActor(fontActorInterstitialTime);
        stageUI.addActor(imageActorInterstitialClose);
        // The actors were already added above. showActor adds each one to stageUI again, zeroes
        // its alpha and fades it in.
        showActor(imageActorInterstitialQuestion);
        showActor(imageActorInterstitialYes);
        showActor(imageActorInterstitialNo);
        showActor(fontActorInterstitialTime);
        showActor(imageActorInterstitialClose);
    }

    /**
     * Builds the widgets and values for newState and records it last, so each case still sees the
     * previous mState.
     */
    public void changeState(State newState) {
        // A pause request that arrives after game over is ignored, so the game-over menu stays in
        // place.
        if (State.GAME_OVER.equals(mState) && State.PAUSE.equals(newState)) {
            return;
        }
        switch (newState) {
            case COUNTING: {
                // Makes a new actor starting at scale 0 each time, so a countdown interrupted
                // earlier does not leave state behind.
                imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png",
                        640 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2,
                        360 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2,
                        Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(),
                        Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());
                stageUI.addActor(imageActorCounting);
                imageActorCounting.setScale(0);
                c timeline;
                d tween;
                f callbackStart;
                f callbackMax;
                f callback2;
                f callback3;
                // The callbacks are declared in reverse so that each can refer to the next one.
                // The images run big_3, big_2, big_1, go. Each swap happens inside the callback
                // attached to the previous timeline, and the durations passed are 0.5f, 0.5f, 0.5f
                // and 1f.
                callback3 = new f() {

                    @Override
                    public void onEvent(int eventType, a baseTween) {
                        imageActorCounting.remove();
                        // Enters RUN only if nothing changed the state during the countdown. A
                        // back-key pause in COUNTING therefore stops the run from starting.
                        if (mState == State.COUNTING) {
                            changeState(State.RUN);
                        }
                    }
                };
                callback2 = new f() {

                    @Override
                    public void onEvent(int eventType, a baseTween) {
                        imageActorCounting.setNewTexture("mini_games/cliff_jump/go.png");
                        imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/go.png").getWidth() / 2,
                                360 - Assets.getTexture("mini_games/cliff_jump/go.png").getHeight() / 2,
                                Assets.getTexture("mini_games/cliff_jump/go.png").getWidth(),
                                Assets.getTexture("mini_games/cliff_jump/go.png").getHeight());
                        c timeline;
                        d tween;
                        timeline = c.G();
                        tween = d.J(imageActorCounting, 4).M(1f);
                        timeline.I(tween);
                        tween = d.J(imageActorCounting, 5).M(0f);
                        timeline.I(tween);
                        timeline.E();
                        // The "go" image uses 2 as its type-5 (scale) value and a longer duration
                        // than the digits.
                        tween = d.P(imageActorCounting, 5, 1f).F(h_2.g_2).M(2f);
                        timeline.I(tween);
                        tween = d.P(imageActorCounting, 4, 1f).F(h_2.g_2).M(0f);
                        timeline.I(tween);
                        timeline.H();
                        timeline.w(callback3);
                        timeline.y(Assets.getTweenManager());
                    }
                };
                callbackMax = new f() {

                    @Override
                    public void onEvent(int eventType, a baseTween) {
                        imageActorCounting.setNewTexture("mini_games/cliff_jump/big_1.png");
                        imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth() / 2,
                                360 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight() / 2,
                                Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth(),
                                Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight());
                        c timeline;
                        d tween;
                        timeline = c.G();
                        tween = d.J(imageActorCounting, 4).M(1f);
                        timeline.I(tween);
                        tween = d.J(imageActorCounting, 5).M(0f);
                        timeline.I(tween);
                        timeline.E();
                        tween = d.P(imageActorCounting, 5, 0.5f).F(h_2.g_2).M(2f);
                        timeline.I(tween);
                        tween = d.P(imageActorCounting, 4, 0.5f).F(h_2.g_2).M(0f);
                        timeline.I(tween);
                        timeline.H();
                        timeline.w(callback2);
                        timeline.y(Assets.getTweenManager());
                    }
                };
                callbackStart = new f() {

                    @Override
                    public void onEvent(int eventType, a baseTween) {
                        imageActorCounting.setNewTexture("mini_games/cliff_jump/big_2.png");
                        imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth() / 2,
                                360 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight() / 2,
                                Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth(),
                                Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight());
                        c timeline;
                        d tween;
                        timeline = c.G();
                        tween = d.J(imageActorCounting, 4).M(1f);
                        timeline.I(tween);
                        tween = d.J(imageActorCounting, 5).M(0f);
                        timeline.I(tween);
                        timeline.E();
                        tween = d.P(imageActorCounting, 5, 0.5f).F(h_2.g_2).M(2f);
                        timeline.I(tween);
                        tween = d.P(imageActorCounting, 4, 0.5f).F(h_2.g_2).M(0f);
                        timeline.I(tween);
                        timeline.H();
                        timeline.w(callbackMax);
                        timeline.y(Assets.getTweenManager());
                    }
                };
                // The first stage uses 3 as its type-5 value, while the later stages use 2.
                timeline = c.G();
                tween = d.J(imageActorCounting, 4).M(1f);
                timeline.I(tween);
                tween = d.J(imageActorCounting, 5).M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorCounting, 5, 0.5f).F(h_2.g_2).M(3f);
                timeline.I(tween);
                tween = d.P(imageActorCounting, 4, 0.5f).F(h_2.g_2).M(0f);
                timeline.I(tween);
                timeline.H();
                timeline.w(callbackStart);
                timeline.y(Assets.getTweenManager());
                break;
            }
            // Swaps the music, saves the best score, dims the screen and brings in the score, the
            // game-over image and both buttons, with the pause button sent above the top edge.
            case GAME_OVER: {
                Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
                Assets.getMusic("mini_games/cliff_jump/game_over.mp3").play();
                // Saves only a strictly higher score. The flush writes it at once, so
                // TAP_TO_START's bestScore read sees it.
                if (scoreInfo.getScore() > Const.prefs.getInteger("prefsCliffJumpBestScore", 0)) {
                    Const.prefs.putInteger("prefsCliffJumpBestScore", scoreInfo.getScore());
                    Const.prefs.flush();
                }
                // Z index 0 puts the overlay under all the other UI actors so the menu stays on
                // top.
                backgroundAlpha = new BackgroundAlpha(1280f, 720f);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);
                scoreInfo.setVisible(true);
                imageActorGameOver.setVisible(true);
                imageActorPlayAgain.setVisible(true);
                imageActorGameOverQuit.setVisible(true);
                // Alpha is zeroed before the timelines so the fade-in starts from invisible.
                imageActorGameOver.getColor().a = 0;
                imageActorPlayAgain.getColor().a = 0;
                imageActorGameOverQuit.getColor().a = 0;
                c timeline;
                d tween;
                // Moves the score from wherever it is to the centre at y 435.
                timeline = c.G();
                tween = d.J(scoreInfo, 3).N(scoreInfo.getX(), scoreInfo.getY());
                timeline.I(tween);
                tween = d.P(scoreInfo, 3, 0.75f).F(h_2.e_3).N(
                        640f - (scoreInfo.getWidth() / 2f), 435);
                timeline.I(tween);
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(pauseButton, 2).M(720f - pauseButton.getHeight());
                timeline.I(tween);
                tween = d.J(pauseButton, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(pauseButton, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(pauseButton, 2, 0.75f).F(h_2.e_3).M(720f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                // The game-over image comes in from (960, 720) to centre x at y 555. Play again
                // comes from the left and quit from the right edge at 1280, both ending at centre
                // x.
                timeline = c.G();
                tween = d.J(imageActorGameOver, 3).N(960f, 720f);
                timeline.I(tween);
                tween = d.J(imageActorGameOver, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOver, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorGameOver, 3, 0.75f).F(h_2.e_3).N(
                        640f - (imageActorGameOver.getWidth() / 2f), 555);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorPlayAgain, 1).M(0 - imageActorPlayAgain.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorPlayAgain, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPlayAgain, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorPlayAgain, 1, 0.75f).F(h_2.e_3).M(
                        640f - (imageActorPlayAgain.getWidth() / 2f));
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorGameOverQuit, 1).M(1280f);
                timeline.I(tween);
                tween = d.J(imageActorGameOverQuit, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOverQuit, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorGameOverQuit, 1, 0.75f).F(h_2.e_3).M(
                        640f - (imageActorGameOverQuit.getWidth() / 2f));
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                // coinsInfo is optional and is centred at y 350 when present.
                if (coinsInfo != null) {
                    timeline = c.G();
                    tween = d.J(coinsInfo, 3).N(coinsInfo.getX(), coinsInfo.getY());
                    timeline.I(tween);
                    tween = d.P(coinsInfo, 3, 0.75f).F(h_2.e_3).N(
                            640f - (coinsInfo.getWidth() / 2f), 350);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());
                    // Only a positive coin count opens the diamonds dialog, through a callback on
                    // a timeline given 0.15f.
                    if (coinsInfo.getCoins() > 0) {
                        timeline = c.G();
                        timeline = (c) timeline.d(0.15f);
                        timeline.w(new f() {

                            @Override
                            public void onEvent(int type, a<?> source) {
                                showDiamondsDialog();
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                }
                break;
            }
            // Stops the world, hides the score and pause button and brings in the pause menu over
            // the dim overlay. Resume and quit come from the left, restart from the right, and all
            // settle at centre x.
            case PAUSE: {
                isWorldRunning = false;
                scoreInfo.setVisible(false);
                pauseButton.setVisible(false);
                backgroundAlpha = new BackgroundAlpha(1280f, 720f);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);
                imageActorResume.setVisible(true);
                imageActorRestart.setVisible(true);
                imageActorPauseQuit.setVisible(true);
                c timeline;
                d tween;
                timeline = c.G();
                tween = d.J(pauseButton, 2).M(720f - pauseButton.getHeight());
                timeline.I(tween);
                tween = d.J(pauseButton, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(pauseButton, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(pauseButton, 2, 0.75f).F(h_2.e_3).M(720f);
                timeline.I(tween);
                timeline.H();
                // The button was already hidden above. This callback hides it again after its
                // timeline, in case the tween changed it.
                timeline.w(new f() {

                    @Override
                    public void onEvent(int type, a<?> source) {
                        pauseButton.setVisible(false);
                    }
                });
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorResume, 1).M(0 - imageActorResume.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorResume, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorResume, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorResume, 1, 0.75f).F(h_2.e_3).M(
                        640f - imageActorResume.getWidth() / 2.0f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorRestart, 1).M(1280f);
                timeline.I(tween);
                tween = d.J(imageActorRestart, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorRestart, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorRestart, 1, 0.75f).F(h_2.e_3).M(
                        640f - imageActorRestart.getWidth() / 2.0f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                timeline = c.G();
                tween = d.J(imageActorPauseQuit, 1).M(0 - imageActorPauseQuit.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorPauseQuit, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPauseQuit, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorPauseQuit, 1, 0.75f).F(h_2.e_3).M(
                        640f - imageActorPauseQuit.getWidth() / 2.0f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                // The score moves above the top edge while fading out, matching the GAME_OVER
                // exit.
                timeline = c.G();
                tween = d.J(scoreInfo, 3).N(scoreInfo.getX(), scoreInfo.getY());
                timeline.I(tween);
                tween = d.J(scoreInfo, 4).M(scoreInfo.getColor().a);
                timeline.I(tween);
                timeline.E();
                tween = d.P(scoreInfo, 4, 0.75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(scoreInfo, 3, 0.75f).F(h_2.e_3).N(0,
                        720f + scoreInfo.getHeight());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                if (coinsInfo != null) {
                    timeline = c.G();
                    tween = d.J(coinsInfo, 4).M(1);
                    timeline.I(tween);
                    tween = d.P(coinsInfo, 4, 0.75f).F(h_2.a_4).M(0);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());
                }
                break;
            }
            // Every entry into RUN restarts the difficulty clock, including a resume after pause,
            // so timeMultiplier drops back to 1.
            case RUN: {
                timeMultiplier = 1;
                elapsedTime = 0;
                startTime = System.currentTimeMillis();
                isWorldRunning = true;
                // Placed before the HUD tweens. After a pause, changeStateOut has already made the
                // score and pause button visible, and here they are shown again.
                character.start();
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                tapToStart.setVisible(false);
                bestScore.setVisible(false);
                // The pause button and score start at y 720, just above the top edge, with alpha
                // 0, and slide down to 720 minus their texture heights.
                pauseButton.getColor().a = 0;
                pauseButton.setY(720f);
                c timeline;
                d tween;
                timeline = c.G();
                tween = d.J(pauseButton, 2).M(pauseButton.getY());
                timeline.I(tween);
                tween = d.J(pauseButton, 4).M(pauseButton.getColor().a);
                timeline.I(tween);
                timeline.E();
                tween = d.P(pauseButton, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(pauseButton, 2, 0.75f).F(h_2.e_3).M(
                        720 - Assets.getTexture("mini_games/cliff_jump/pause.png").getHeight());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                scoreInfo.getColor().a = 0;
                scoreInfo.setY(720f);
                timeline = c.G();
                tween = d.J(scoreInfo, 2).M(720f - scoreInfo.getHeight());
                timeline.I(tween);
                tween = d.J(scoreInfo, 4).M(scoreInfo.getColor().a);
                timeline.I(tween);
                timeline.E();
                tween = d.P(scoreInfo, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(scoreInfo, 2, 0.75f).F(h_2.e_3).M(
                        720 - Assets.getTexture("mini_games/cliff_jump/score.png").getHeight());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                if (coinsInfo != null) {
                    timeline = c.G();
                    tween = d.J(coinsInfo, 4).M(0);
                    timeline.I(tween);
                    tween = d.P(coinsInfo, 4, 0.75f).F(h_2.a_4).M(1);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());
                }
                break;
            }
            // Rebuilds a fresh run: it resets the ad offer, music, menus, world, flags, score and
            // coins, generates the first park_1 piece at x 0, and brings in the tap prompt and the
            // best score.
            case TAP_TO_START: {
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    // Without a listener, diamondToAdd keeps its previous value, which is 0 before
                    // the first assignment.
                    diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                }
                animalToAddDiamonds = 35;
                isCanShowInterstitialAfterGameOver = true;
                // Skips starting music while exiting, because exit stops the tracks before this
                // can run from a pending callback.
                if (!isExit) {
                    if (!Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").isPlaying()) {
                        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").setLooping(true);
                        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").play();
                    }
                }
                scoreInfo.setVisible(false);
                pauseButton.setVisible(false);
                tapToStart.setVisible(true);
                bestScore.setVisible(true);
                bestScore.setScore(Const.prefs.getInteger("prefsCliffJumpBestScore", 0));
                imageActorResume.setVisible(false);
                imageActorRestart.setVisible(false);
                imageActorPauseQuit.setVisible(false);
                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);
                // Clouds are not cleared, so they keep drifting across runs. The ground, water and
                // obstacles restart from x 0.
                currentLastWorldX = 0;
                groupWorld.clear();
                groupWorldWater.clear();
                groupObstacles.clear();
                isNeedToGenerateWater = false;
                isFirstTime = true;
                isGameOver = false;
                isGameOverByWater = false;
                isWorldRunning = false;
                // Only the first piece is made here. act then adds one piece per frame until the
                // right edge passes 1408.
                generateWorld();
                character.restart();
                scoreInfo.resetScore();
                if (coinsInfo != null) {
                    coinsInfo.reset();
                }
                obstaclesCount = 0;
                c timeline;
                d tween;
                // The tap prompt comes in from the left to centre x, and the best score from 1280
                // to x 295.
                tapToStart.getColor().a = 0;
                tapToStart.setX(0 - tapToStart.getWidth());
                timeline = c.G();
                tween = d.J(tapToStart, 1).M(tapToStart.getX());
                timeline.I(tween);
                tween = d.J(tapToStart, 4).M(tapToStart.getColor().a);
                timeline.I(tween);
                timeline.E();
                tween = d.P(tapToStart, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(tapToStart, 1, 0.75f).F(h_2.e_3).M(
                        640f - (tapToStart.getWidth() / 2f));
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                bestScore.getColor().a = 0;
                bestScore.setX(1280f);
                timeline = c.G();
                tween = d.J(bestScore, 1).M(bestScore.getX());
                timeline.I(tween);
                tween = d.J(bestScore, 4).M(bestScore.getColor().a);
                timeline.I(tween);
                timeline.E();
                tween = d.P(bestScore, 4, 0.75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(bestScore, 1, 0.75f).F(h_2.e_3).M(295f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                if (coinsInfo != null) {
                    coinsInfo.getColor().a = 0;
                }
                break;
            }
        }
        // Recorded after the switch, so callbacks created above that read mState later see the new
        // state.
        mState = newState;
    }

    /**
     * Uses a horizontal span for the character: 0.75 of the first atlas region's width, from 320 −
     * 0.3w to 320 + 0.35w. Returns true only when both ends lie inside one water piece, bounds
     * included.
     */
    public boolean checkCurrentWorldIsWater() {
        TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) Assets.getTextureRegion("mini_games/cliff_jump/character01.pack").getRegions().first();
        float width = atlasRegion.getRegionWidth() * 0.75f;
        boolean isCollision = false;
        for (int i = 0; i < groupWorld.getChildren().size; i++) {
            // For example, a region width of 200 gives w = 150 and ends at 275 and 372.5. Water
            // from 250 to 400 matches, but water from 300 to 500 does not, because 275 lies
            // outside it.
            isCollision = ((World) groupWorld.getChildren().get(i)).isWater()
                    && 320f - (width * 0.3f) >= groupWorld.getChildren().get(i).getX()
                    && 320f - (width * 0.3f) <= groupWorld.getChildren().get(i).getX()
                    + groupWorld.getChildren().get(i).getWidth()
                    && 320f + (width * 0.35f) >= groupWorld.getChildren().get(i).getX()
                    && 320f + (width * 0.35f) <= groupWorld.getChildren().get(i).getX()
                    + groupWorld.getChildren().get(i).getWidth();
            if (isCollision) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        // The stages were given this batch rather than creating their own, so it is disposed here
        // separately.
        spriteBatch.dispose();
        stageUI.dispose();
        stageWorld.dispose();
    }

    /**
     * Stops the scroll. The first death of a run with a rewarded ad available opens the offer.
     * Otherwise it enters GAME_OVER once: repeated calls are ignored through isGameOver, and calls
     * made while the dialog is up are ignored through isAdRewardLoaded.
     */
    public void gameOver() {
        speed = 0;
        if (isCanShowInterstitialAfterGameOver && ScreenManager.getInstance().
                getGameEventListener() != null
                && ScreenManager.getInstance().getGameEventListener().generalCheckAvailableAdRewarded()) {
            isCanShowInterstitialAfterGameOver = false;
            // False marks an obstacle death, so scrollWorld will not shift the world on success.
            showInterstitialDialog(false);
        } else if (!isAdRewardLoaded && !isGameOver) {
            isGameOver = true;
            if (!mState.equals(State.GAME_OVER)) {
                changeState(State.GAME_OVER);
            }
        }
    }

    /**
     * Same flow as gameOver, but the fallback sets isGameOverByWater instead of isGameOver. The
     * outer guard ignores repeated calls and calls made while the dialog is up.
     */
    public void gameOverByWater() {
        speed = 0;
        if (!isGameOverByWater && !isAdRewardLoaded) {
            if (isCanShowInterstitialAfterGameOver && ScreenManager.getInstance().
                    getGameEventListener() != null
                    && ScreenManager.getInstance().getGameEventListener().generalCheckAvailableAdRewarded()) {
                isCanShowInterstitialAfterGameOver = false;
                showInterstitialDialog(true);
            } else if (!isAdRewardLoaded) {
                isGameOverByWater = true;
                if (!mState.equals(State.GAME_OVER)) {
                    changeState(State.GAME_OVER);
                }
            }
        }
    }

    /**
     * Returns the y of the ground under the character, using the same span as
     * checkCurrentWorldIsWater, and awards points as a side effect. Score therefore only advances
     * while this method is being called.
     */
    public int getCurrentY() {
        TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) Assets.getTextureRegion("mini_games/cliff_jump/character01.pack").getRegions().first();
        float width = atlasRegion.getRegionWidth() * 0.75f;
        for (int i = 0; i < groupWorld.getChildren().size; i++) {
            boolean isWater = ((World) groupWorld.getChildren().get(i)).isWater();
            boolean isCollision1 = 320f - (width * 0.3f) >= groupWorld.getChildren().get(i).getX();
            boolean isCollision2 = 320f - (width * 0.3f) <= groupWorld.getChildren().get(i).getX()
                    + groupWorld.getChildren().get(i).getWidth();
            boolean isCollision3 = 320f + (width * 0.35f) >= groupWorld.getChildren().get(i).getX();
            boolean isCollision4 = 320f + (width * 0.35f) <= groupWorld.getChildren().get(i).getX()
                    + groupWorld.getChildren().get(i).getWidth();
            boolean isCollision5 = 320f + (width * 0.35f) >= groupWorld.getChildren().get(i).getX()
                    + groupWorld.getChildren().get(i).getWidth();
            // A water piece scores once, when the left end is inside it and the right end has
            // reached or passed its right edge, meaning the character is leaving the gap.
            // setScored stops it from scoring again.
            if (isWater && isCollision1 && isCollision2 && isCollision5 && !((World) groupWorld.getChildren().get(i)).isScored()) {
                scoreInfo.addScore(((World) groupWorld.getChildren().get(i)).getScore());
                ((World) groupWorld.getChildren().get(i)).setScored();
            }
            // Ground counts if either end is inside it. The scan returns at the first such piece
            // in child order, so pieces after it are not checked in that call.
            if (!isWater && (isCollision1 && isCollision2 || isCollision3 && isCollision4)) {
                return (int) groupWorld.getChildren().get(i).getY();
            }
        }
        // With no ground under either end, -75 is returned, the same as the lowest gapY a ground
        // piece can get.
        return -75;
    }

    public Group getGroupGame() {
        return groupGame;
    }

    public Stage getStageUI() {
        return stageUI;
    }

    @Override
    public void hide() {
        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
    }

    public boolean isGameOver() {
        return isGameOver;
    }

    public boolean isGameOverByWater() {
        return isGameOverByWater;
    }

    /**
     * True only while in RUN. Set to false by PAUSE, the ad dialog and TAP_TO_START.
     */
    public boolean isWorldRunning() {
        return isWorldRunning;
    }

    @Override
    public void pause() {
        // Both tracks stop on pause. resume restarts only the main track.
        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
    }

    /**
     * Runs act first so that this frame draws positions already updated. The screen is then
     * cleared, and nothing is drawn after exit.
     */
    @Override
    public void render(float delta) {
        act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (isExit) {
            return;
        }
        spriteBatch.begin();
        spriteBatch.setProjectionMatrix(orthoCameraGame.combined);
        // Draws the sky stretched over the full 1280×720 view, using the whole texture as the
        // source, with scale 1, no rotation and no flip.
        spriteBatch.draw(Assets.getTexture("mini_games/cliff_jump/niebo_1.png"),
                0,
                0,
                Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getWidth() / 2,
                Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getHeight() / 2,
                1280f, 720f,
                1f, 1f,
                0,
                0,
                0,
                Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getWidth(),
                Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getHeight(), false, false);
        spriteBatch.end();
        // World first, then UI, so menus and overlays cover the game.
        stageWorld.draw();
        stageUI.draw();
        // Obstacle hits are checked after drawing and only while the character is not crashed. A
        // hit marks both the character and the obstacle as crashed, so each obstacle can trigger
        // at most once.
        if (!character.isCrashed()) {
            for (int i = 0; i < groupObstacles.getChildren().size; i++) {
                if (Intersector.overlapConvexPolygons(((Obstacle) groupObstacles.getChildren().get(i)).getPolygon(), character.getPolygon())
                        && !((Obstacle) groupObstacles.getChildren().get(i)).isCrashed()) {
                    character.setCrashed();
                    ((Obstacle) groupObstacles.getChildren().get(i)).setCrashed(true);
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only the screen size is passed on. The 1280×720 world size stays fixed.
        stageUI.getViewport().setScreenSize(width, height);
        stageWorld.getViewport().setScreenSize(width, height);
    }

    @Override
    public void resume() {
        // The main music restarts unless the game is over. The game-over track is always stopped,
        // so after resume in GAME_OVER both are silent.
        if (!mState.equals(State.GAME_OVER)) {
            if (!Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").isPlaying()) {
                Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").setLooping(true);
                Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").play();
            }
        }
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
    }

    @Override
    public void show() {
        // Cleared so render draws again when this screen is shown after an exit.
        isExit = false;

        // stageUI comes first, so buttons get touches before the gameplay processor. The second
        // processor only sees events the stage does not report as handled.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor() {

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back closes the diamonds dialog first. Outside RUN and COUNTING it leaves
                // without an ad, and during play it pauses. A pause in COUNTING also stops the
                // countdown from entering RUN.
                if (keycode == Input.Keys.BACK) {
                    if (diamondsDialog != null) {
                        diamondsDialog.remove();
                        diamondsDialog = null;
                    } else if (!mState.equals(State.RUN) && !mState.equals(State.COUNTING)) {
                        exit(false);
                    } else {
                        changeState(State.PAUSE);
                    }
                    return true;
                }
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
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // A tap starts the countdown from TAP_TO_START, once per visit thanks to
                // isTapToStart. In RUN the touch goes to the character, and other states ignore
                // it.
                switch (mState) {
                    case TAP_TO_START: {
                        if (!isTapToStart) {
                            isTapToStart = true;
                            changeStateOut(State.COUNTING);
                        }
                        break;
                    }
                    case RUN: {
                        character.touchDown();
                        break;
                    }
                }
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
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // Release is passed to the character in every state, not only in RUN.
                character.touchUp();
                return false;
            }
        });
        Gdx.input.setInputProcessor(multiplexer);
        // Keeps the platform from handling the back key itself, so keyUp above decides what it
        // does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Starts the looping main track only if it is not already playing, so returning to the
        // screen does not restart it.
        if (!Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").isPlaying()) {
            Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").setLooping(true);
            Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").play();
        }
    }
}
