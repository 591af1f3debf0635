/*
 * Runs a falling-objects mini game on two 720x1280 stages that share one camera and one sprite
 * batch: stageGame holds the Background, the character, obstacles and candies, and stageUI holds
 * score, lives and menu buttons. Touching an obstacle costs a life and touching a candy adds
 * score. A State value drives all of it: changeState builds the visuals for the new state and
 * stores it last, and changeStateOut first animates the pause or game-over buttons away and then
 * reaches changeState from a timeline handler. act advances the tween manager and both stages
 * every frame, and only in RUN does it scroll, spawn and collide actors, with speed and obstacle
 * spacing growing over whole seconds of unpaused play. Input arrives through the multiplexer built
 * in show, where stageUI buttons see touches before a fallback processor that turns a tap into the
 * countdown and BACK into pause or exit.
 */
package com.jalnetor.game.mini_games.rocket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cake_tower.actors.Cloud;
import com.jalnetor.game.mini_games.rocket.actors.Background;
import com.jalnetor.game.mini_games.rocket.actors.Candy;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.rocket.actors.LifeInfo;
import com.jalnetor.game.mini_games.rocket.actors.Obstacle;
import com.jalnetor.game.mini_games.rocket.actors.PauseButton;
import com.jalnetor.game.mini_games.rocket.actors.ScoreInfo;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the libGDX Screen callbacks, so render, pause, resume, show and dispose are driven by
 * the application rather than called from inside this class.
 */
public class RocketGameScreen implements Screen, Const
{
    /**
     * One batch shared by both stages; since it is passed in to each Stage, the stages do not
     * dispose it, and dispose here releases it separately.
     */
    private SpriteBatch spriteBatch;
    /**
     * Draw order is the order of addActor in the constructor: Background, character, obstacle
     * group, candy group; clouds are later inserted at z-index 1, directly above Background.
     */
    private Stage stageGame;
    /**
     * Drawn after stageGame, so it is always on top, and it is the first processor in the input
     * multiplexer, so its buttons get touches first.
     */
    private Stage stageUI;
    /**
     * Shared by both stages' viewports and centred at (360, 640), the middle of the 720x1280
     * world, so UI and gameplay coordinates match.
     */
    private OrthoCamera orthoCamera;
    /**
     * Passed to the character and to every Obstacle and Candy created here.
     */
    private ShapeRenderer shapeRenderer;
    /**
     * Only Obstacle actors are added here, and addActor appends, so the last child is always the
     * most recently spawned obstacle, which getLastObstaclePosition depends on.
     */
    private Group groupObstacles;
    /**
     * Filled in step with groupObstacles: each successful call to addNewObstacle adds one Candy
     * here and one Obstacle there.
     */
    private Group groupCandy;
    /**
     * Written with its full package name because a bare Character would refer to
     * java.lang.Character.
     */
    private com.jalnetor.game.mini_games.rocket.actors.Character character;
    private ScoreInfo scoreInfo;
    private LifeInfo lifeInfo;
    private PauseButton pauseButton;

    private ImageActor imageActorTapToStart;
    /**
     * Created anew at the start of each countdown, added to stageUI and removed when the countdown
     * ends; it stays null until the first countdown.
     */
    private ImageActor imageActorCounting;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    /**
     * Speed at zero seconds of play; in RUN, act recomputes speed from this every frame, so it is
     * the real starting speed.
     */
    public static final float SPEED_START = 9f;
    /**
     * Threshold at zero seconds: a new obstacle spawns once the newest one has fallen below this
     * y.
     */
    public static final int DISTANCE_TO_SPAWN_OBSTACLE_START = 30;
    /**
     * Y the character is raised to when a new round starts.
     */
    public static final int CHARACTER_POSITION_Y = 150;

    /**
     * Millisecond timestamp of the current run's start. Each pause pushes it forward by the paused
     * span, so now minus this value counts only unpaused play.
     */
    private long timeStartRun;
    /**
     * Set on entering PAUSE and read when RUN resumes, to work out how long the game was paused.
     */
    private long timeStartPause;
    /**
     * Whole seconds of unpaused play, updated only in RUN, so it holds its last value through
     * PAUSE and GAME_OVER until TAP_TO_START resets it to 0.
     */
    private long playDuration;
    /**
     * Starts at 0, so the first RUN frame sees more than 7000 ms elapsed and spawns a cloud at
     * once.
     */
    private long lastCloudTimeSpawn;

    /**
     * Null until the constructor calls changeState, and act switches on it, so nothing may call
     * act before the constructor finishes.
     */
    private State state;
    /**
     * 5.5 is only an initial value; from the first RUN frame act replaces it with SPEED_START or
     * more.
     */
    private float speed = 5.5f;

    /**
     * Recomputed every RUN frame and capped at 600.
     */
    private float distanceToSpawnObstacle = DISTANCE_TO_SPAWN_OBSTACLE_START;
    /**
     * Set by the resume button and read by the COUNTING and RUN setup to keep score, lives and the
     * run timer. It is cleared by the timer task 0.1 s after RUN starts, not at once.
     */
    private boolean isFromPause;

    /**
     * Transitions made here: a tap moves TAP_TO_START to COUNTING, the end of the countdown moves
     * COUNTING to RUN, BACK moves RUN to PAUSE, resume and restart move PAUSE to COUNTING or
     * TAP_TO_START, and play again moves GAME_OVER to TAP_TO_START. GAME_OVER is entered only
     * through the public changeState.
     */
    public enum State
    {
        TAP_TO_START,
        COUNTING,
        RUN,
        PAUSE,
        GAME_OVER
    }

    /**
     * Builds every actor and listener once, then enters TAP_TO_START. All actors must be added
     * before changeState runs, because it sets their visibility and starts timelines on them.
     */
    public RocketGameScreen()
    {
        d.I(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // 360 and 640 are half of the 720x1280 world size given to both viewports.
        orthoCamera.setPosition(360f, 640f);

        spriteBatch = new SpriteBatch();
        // Both stages use a 720x1280 world stretched to the screen over the same camera, so a
        // position means the same place on either stage.
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);

        shapeRenderer = new ShapeRenderer();
        groupObstacles = new Group();
        groupCandy = new Group();

        // The character gets this screen and the shared ShapeRenderer; its collision polygon is
        // used in act for both candy and obstacle hits.
        character = new com.jalnetor.game.mini_games.rocket.actors.Character(this, shapeRenderer);

        scoreInfo = new ScoreInfo();
        lifeInfo = new LifeInfo(this);
        pauseButton = new PauseButton(this);

        // Spans the full 720 width at y 640; changeState later moves it between below the screen
        // and y 640.
        imageActorTapToStart = new ImageActor("mini_games/rocket/ui/tap_to_start.png",
                0, 640f, 720f,
                Assets.getTexture("mini_games/rocket/ui/tap_to_start.png").getHeight());

        // Tween types: 1 = x, 2 = y, 3 = xy, 4 = alpha, 5 = scale
        c timeline = c.G();
        d tween = d.J(imageActorTapToStart, 4);
        tween.M(1f);
        timeline.I(tween);
        tween = d.J(imageActorTapToStart, 5);
        tween.M(0.95f);
        timeline.I(tween);
        tween = d.P(imageActorTapToStart, 5, 0.25f);
        tween.F(h_2.d_3);
        tween.M(1.05f);
        timeline.I(tween);
        tween = d.P(imageActorTapToStart, 5, 0.75f);
        tween.F(h_2.e_3);
        tween.M(0.95f);
        timeline.I(tween);

        timeline.t(-1, 0f);
        timeline.y(Assets.getTweenManager());

        // Each button is centred horizontally by subtracting half its texture width from 360.
        // Buttons are stacked by y: resume 680, restart 530 and pause quit 380.
        imageActorResume = new ImageActor("mini_games/rocket/ui/button_resume.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_resume.png").getWidth() / 2f,
                680f, Assets.getTexture("mini_games/rocket/ui/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/rocket/ui/button_resume.png").getHeight());
        // Every button uses the same pattern: pressing shrinks it to 0.9 and vibrates for 25 ms,
        // and releasing restores scale 1 and performs the action.
        imageActorResume.addListener(new ActorGestureListener()
        {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);

                imageActorResume.setScale(0.9f, 0.9f);

                // Any exception from vibrate is logged under the VibrateEx tag and swallowed, so
                // the press still shows and the release still works.
                try
                {
                    Gdx.app.getInput().vibrate(25);
                }
                catch (Exception e)
                {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);

                imageActorResume.setScale(1f, 1f);

                // Must be set before changeStateOut, so that the COUNTING and RUN setup take the
                // resumed path, which keeps score and lives on screen and shifts timeStartRun by
                // the pause length instead of restarting it.
                isFromPause = true;
                // Runs the PAUSE branch of changeStateOut, which slides the three pause buttons
                // away and only then applies COUNTING.
                changeStateOut(State.COUNTING);
            }
        });

        imageActorRestart = new ImageActor("mini_games/rocket/ui/button_restart.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_restart.png").getWidth() / 2f,
                530f, Assets.getTexture("mini_games/rocket/ui/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/rocket/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener()
        {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);

                imageActorRestart.setScale(0.9f, 0.9f);

                try
                {
                    Gdx.app.getInput().vibrate(25);
                }
                catch (Exception e)
                {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);

                imageActorRestart.setScale(1f, 1f);

                // For the TAP_TO_START target the PAUSE branch of changeStateOut also hides lives
                // and score, fades the character out and clears all obstacles and candies.
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorPauseQuit = new ImageActor("mini_games/rocket/ui/button_quit.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth() / 2f,
                380f, Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/rocket/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener()
        {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);

                imageActorPauseQuit.setScale(0.9f, 0.9f);

                try
                {
                    Gdx.app.getInput().vibrate(25);
                }
                catch (Exception e)
                {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);

                imageActorPauseQuit.setScale(1f, 1f);

                // Leaves for the app rater screen, through an interstitial when a game event
                // listener is present.
                exitFromAppWithInterstitial(true);
            }
        });

        // Has no listener; it only appears on entering GAME_OVER and moves away in changeStateOut.
        imageActorGameOver = new ImageActor("mini_games/rocket/ui/game_over.png", 360f - Assets.getTexture("mini_games/rocket/ui/game_over.png").getWidth() / 2f,
                880f, Assets.getTexture("mini_games/rocket/ui/game_over.png").getWidth(),
                Assets.getTexture("mini_games/rocket/ui/game_over.png").getHeight());

        // Placed at y 560 with the quit button at 410, a different stack from the pause menu.
        imageActorPlayAgain = new ImageActor("mini_games/rocket/ui/button_play_again.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_play_again.png").getWidth() / 2f,
                560f, Assets.getTexture("mini_games/rocket/ui/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/rocket/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener()
        {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);

                imageActorPlayAgain.setScale(0.9f, 0.9f);

                try
                {
                    Gdx.app.getInput().vibrate(25);
                }
                catch (Exception e)
                {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);

                imageActorPlayAgain.setScale(1f, 1f);

                // From GAME_OVER the round restarts through TAP_TO_START; changeStateOut's
                // GAME_OVER branch moves the game-over image, score and buttons away first.
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorGameOverQuit = new ImageActor("mini_games/rocket/ui/button_quit.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth() / 2f,
                410f, Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/rocket/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener()
        {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);

                imageActorGameOverQuit.setScale(0.9f, 0.9f);

                try
                {
                    Gdx.app.getInput().vibrate(25);
                }
                catch (Exception e)
                {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);

                imageActorGameOverQuit.setScale(1f, 1f);

                exitFromAppWithInterstitial(true);
            }
        });

        // Order matters: Background first so it is drawn underneath, and candies after obstacles
        // so a candy is drawn over an obstacle.
        stageGame.addActor(new Background(this));
        stageGame.addActor(character);
        stageGame.addActor(groupObstacles);
        stageGame.addActor(groupCandy);

        // Buttons from both menus live on stageUI for the whole game and are shown or hidden by
        // changeState rather than added or removed.
        stageUI.addActor(scoreInfo);
        stageUI.addActor(lifeInfo);
        stageUI.addActor(imageActorTapToStart);
        stageUI.addActor(pauseButton);
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);

        // Must run after every actor is on a stage; it also starts the looping music and the
        // character's rise.
        changeState(State.TAP_TO_START);

        // Runs after the first changeState, so without an accelerometer the screen is already set
        // up and its music started before the app rater screen is shown.
        if (!Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer))
        {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);

            // The toast is skipped when no game event listener is set, but the app rater screen is
            // still shown.
            if (ScreenManager.getInstance().getGameEventListener() != null)
                ScreenManager.getInstance().getGameEventListener()
                        .generalShowToast("The accelerometer is not available. The game is not available on your device.");
        }
    }

    /**
     * Runs every frame from render. The tween manager and both stages always advance, so menu
     * animations and fades play in PAUSE and GAME_OVER too, while scrolling, spawning, collisions
     * and clouds happen only in RUN.
     */
    private void act(float delta)
    {
        // Updated before the stages act, so positions set by timelines this frame are the ones the
        // stages then use.
        Assets.getTweenManager().update(delta);

        stageGame.act(delta);
        stageUI.act(delta);

        switch (state)
        {
            case RUN:
            {
                // Integer division truncates to whole seconds: 19,900 ms of play gives 19, so
                // speed and spacing change in steps rather than smoothly.
                playDuration = (System.currentTimeMillis() - timeStartRun) / 1000;

                // Grows 0.1 per two seconds: after 20 s speed is 9 + (20 / 2) * 0.1 = 10, and
                // after 60 s it is 12. There is no cap.
                speed = SPEED_START + ((float) playDuration / 2f) * 0.1f;
                // Grows 50 per ten seconds: after 20 s it is 30 + (20 / 10) * 50 = 130. It reaches
                // the 600 cap at 114 s, since 30 + 11.4 * 50 = 600, so spacing stops growing there
                // while speed keeps rising.
                distanceToSpawnObstacle = DISTANCE_TO_SPAWN_OBSTACLE_START + ((float) playDuration / 10f) * 50;
                if (distanceToSpawnObstacle > 600)
                    distanceToSpawnObstacle = 600;

                // Runs before the move loops, so a new obstacle and candy are in their groups and
                // get their first move in this same frame.
                generateObstacle();

                // The candy group is read live, so candy.remove() inside the loop changes the
                // array being walked.
                Array<Actor> array = groupCandy.getChildren();
                for (int i = 0; i < array.size; i++)
                {
                    if (array.get(i) instanceof Candy)
                    {
                        final Candy candy = (Candy) array.get(i);
                        // Each frame drops the previous move and queues a fresh move of speed
                        // pixels over 0.016 s, which is applied on the next stageGame.act. At
                        // about 60 fps the whole move completes each frame; with shorter frames
                        // only part of it runs before the next frame clears it.
                        candy.clearActions();
                        candy.addAction(Actions.moveBy(0, -speed, 0.016f));

                        // Removed only once y is below minus its height, which means its top edge
                        // has left the bottom of the screen.
                        if (candy.getY() < 0 - candy.getHeight())
                            candy.remove();

                        // Checked again for each candy, so if state leaves RUN partway through the
                        // loop, the remaining candies still move but no more hits are counted this
                        // frame.
                        if (state.equals(State.RUN))
                        {
                            // The isHit guard makes each candy score once, even though it keeps
                            // overlapping the character while it fades over the following frames.
                            if (!candy.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), candy.getCollisionPolygon()))
                            {
                                candy.setHit();

                                scoreInfo.addScore();

                                Assets.getMusic("mini_games/free_fall/sounds/candy.ogg").play();

                                // The candy stays in its group and keeps moving while this
                                // timeline runs; the handler passed to w is what finally removes
                                // it.
                                c timeline = c.G();
                                d tween = d.J(candy, 4);
                                tween.M(1f);
                                timeline.I(tween);
                                tween = d.J(candy, 5);
                                tween.M(1f);
                                timeline.I(tween);

                                timeline.E();
                                tween = d.P(candy, 4, 0.25f);
                                tween.M(0f);
                                timeline.I(tween);
                                tween = d.P(candy, 5, 0.25f);
                                tween.M(0f);
                                timeline.I(tween);
                                timeline.H();
                                timeline.w(new f()
                                {
                                    @Override
                                    public void onEvent(int type, a<?> baseTween)
                                    {
                                        candy.remove();
                                    }
                                });
                                timeline.y(Assets.getTweenManager());
                            }
                        }
                    }
                }

                // Obstacles follow the same move, remove and hit steps as candies, but a hit costs
                // a life instead of adding score.
                Array<Actor> array2 = groupObstacles.getChildren();
                for (int i = 0; i < array2.size; i++)
                {
                    if (array2.get(i) instanceof Obstacle)
                    {
                        final Obstacle obstacle = (Obstacle) array2.get(i);
                        obstacle.clearActions();
                        obstacle.addAction(Actions.moveBy(0, -speed, 0.016f));

                        if (obstacle.getY() < 0 - obstacle.getHeight())
                            obstacle.remove();

                        if (state.equals(State.RUN))
                        {
                            // setHit before any later frame keeps one obstacle from costing more
                            // than one life while it fades.
                            if (!obstacle.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), obstacle.getCollisionPolygon()))
                            {
                                lifeInfo.loseLife();
                                obstacle.setHit();

                                Assets.getMusic("mini_games/rocket/sounds/cloud_hit.mp3").play();

                                // Only tween type 4 is used, over 0.75 s, and the handler removes
                                // the obstacle; the removal of a hit obstacle can leave an older,
                                // lower obstacle as the group's last child.
                                c timeline = c.G();
                                d tween = d.J(obstacle, 4);
                                tween.M(1f);
                                timeline.I(tween);
                                tween = d.P(obstacle, 4, 0.75f);
                                tween.M(0f);
                                timeline.I(tween);
                                timeline.w(new f()
                                {
                                    @Override
                                    public void onEvent(int type, a<?> baseTween)
                                    {
                                        obstacle.remove();
                                    }
                                });
                                timeline.y(Assets.getTweenManager());
                            }
                        }
                    }
                }

                // Spawns one cloud at most every 7 s of wall time. Clouds are added straight to
                // stageGame, not to a group, so removeAllObstaclesAndCandies never touches them.
                if (System.currentTimeMillis() - lastCloudTimeSpawn > 7000)
                {
                    lastCloudTimeSpawn = System.currentTimeMillis();

                    // Starts at x 720, the right edge, at a random height anywhere from 0 to 1280;
                    // the choice between the two cloud textures is a coin flip.
                    Actor actor = new Cloud(MathUtils.randomBoolean() ? "mini_games/rocket/chmura_tlo_1.png" : "mini_games/rocket/chmura_tlo_2.png",
                            720f, MathUtils.random(0f, 1f) * 1280f);
                    stageGame.addActor(actor);
                    // Index 1 places the cloud directly above Background, the first stage child,
                    // so the character, obstacles and candies are drawn over it.
                    actor.setZIndex(1);
                }

                break;
            }
        }
    }

    /**
     * Spawns one obstacle and one candy above the screen top, with the candy placed in a gap
     * beside the obstacle that is wide enough for the character. If neither side has room, nothing
     * is spawned and generateObstacle tries again next frame.
     */
    private void addNewObstacle()
    {
        // Only the width and height of the first atlas region are used, to size the obstacle and
        // choose where it can go.
        TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) Assets.getTextureRegion("mini_games/rocket/character/asteroid/asteroida.pack").getRegions().get(0);

        int width = atlasRegion.getRegionWidth();
        int height = atlasRegion.getRegionHeight();
        // MathUtils.random with ints includes both ends, so the obstacle can sit flush with either
        // screen edge.
        int position = MathUtils.random(0, 720 - width);

        List<Float> list = new ArrayList<>();

        // Left gap check: it needs position > 2 * character width. With a character 100 wide and
        // the obstacle at 300, 300 - 100 = 200 > 100, so a candy x from 0 to 200 becomes a choice.
        if (position - character.getWidth() > character.getWidth())
            list.add(MathUtils.random(0f, position - character.getWidth()));

        // Right gap check with an obstacle 200 wide at 300: 720 - 100 - 500 = 120 > 100, so a
        // candy x from 500 to 620 becomes a choice. With both gaps valid, one is chosen at random
        // on the next lines.
        if (720f - character.getWidth() - (position + width) > character.getWidth())
            list.add(MathUtils.random(position + width, 720f - character.getWidth()));

        if (!list.isEmpty())
        {
            float positionCandy = list.get(MathUtils.random(0, list.size() - 1));
            list.clear();

            // y = height + 1280 starts the obstacle just above the top of the 1280-high world; the
            // candy uses the obstacle's height for its y, so both enter in the same row.
            groupObstacles.addActor(new Obstacle(shapeRenderer, position, height + 1280, width, height));
            // The candy x is truncated to int, for example 137.8 becomes 137.
            groupCandy.addActor(new Candy(shapeRenderer, (int) positionCandy, height + 1280));
        }
    }

    /**
     * Moves away the buttons of the state being left, then applies newState. Only the first
     * timeline in each branch carries the handler that calls changeState, so the new state is
     * applied once, not once per animated actor.
     */
    private void changeStateOut(final State newState)
    {
        c timeline;
        d tween;

        // Switches on the state being left. Only GAME_OVER and PAUSE are handled; in any other
        // state no handler is registered and newState is never applied.
        switch (state)
        {
            case GAME_OVER:
            {
                timeline = c.G();
                tween = d.J(imageActorPlayAgain, 1);
                // Starts from its centred resting x with full alpha, then fades and slides to x
                // 720, off the right edge.
                tween.M(360f - imageActorPlayAgain.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorPlayAgain, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPlayAgain, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(imageActorPlayAgain, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(720f);
                timeline.I(tween);
                timeline.H();
                timeline.w(new f()
                {
                    @Override
                    public void onEvent(int type, a<?> baseTween)
                    {
                        changeState(newState);
                    }
                });
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorGameOverQuit, 1);
                tween.M(360f - imageActorGameOverQuit.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorGameOverQuit, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOverQuit, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(imageActorGameOverQuit, 1, 0.75f);
                tween.F(h_2.e_3);
                // Slides off the left edge, the opposite way from play again, to -width.
                tween.M(-imageActorGameOverQuit.getWidth());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorGameOver, 3);
                // Starts at its resting spot, centred at y 880, and moves to (720, 1280), the
                // top-right corner, while fading.
                tween.N(360f - imageActorGameOver.getWidth() / 2f, 880f);
                timeline.I(tween);
                tween = d.J(imageActorGameOver, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOver, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(imageActorGameOver, 3, 0.75f);
                tween.F(h_2.e_3);
                tween.N(720f, 1280f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(scoreInfo, 3);
                // Starts from the centred game-over spot at y 785 where GAME_OVER put it, then
                // moves off the top-left to (-width, 1280) while fading.
                tween.N(360f - scoreInfo.getWidth() / 2f, 785);
                timeline.I(tween);
                tween = d.J(scoreInfo, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(scoreInfo, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(scoreInfo, 3, 0.75f);
                tween.F(h_2.e_3);
                tween.N(-scoreInfo.getWidth(), 1280f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                break;
            }
            // Resume and quit leave to the right and restart leaves to the left; the resume
            // timeline carries the handler that applies newState.
            case PAUSE:
            {
                timeline = c.G();
                tween = d.J(imageActorResume, 1);
                tween.M(360f - imageActorResume.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorResume, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorResume, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(imageActorResume, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(720f);
                timeline.I(tween);
                timeline.H();
                timeline.w(new f()
                {
                    @Override
                    public void onEvent(int type, a<?> baseTween)
                    {
                        changeState(newState);
                    }
                });
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorRestart, 1);
                tween.M(360f - imageActorRestart.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorRestart, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorRestart, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(imageActorRestart, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(-imageActorRestart.getWidth());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorPauseQuit, 1);
                tween.M(360f - imageActorPauseQuit.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorPauseQuit, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPauseQuit, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(imageActorPauseQuit, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(720f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                // Only a restart clears the round here. Resuming keeps lives, score, the character
                // and every obstacle where they are.
                if (newState.equals(State.TAP_TO_START))
                {
                    timeline = c.G();
                    tween = d.J(lifeInfo, 2);
                    // Lives leave downward from y 0 to minus their height, over a 1 s fade and a
                    // 0.75 s move.
                    tween.M(0F);
                    timeline.I(tween);
                    tween = d.J(lifeInfo, 4);
                    tween.M(1f);
                    timeline.I(tween);
                    timeline.E();
                    tween = d.P(lifeInfo, 4, 1f);
                    tween.F(h_2.e_3);
                    tween.M(0f);
                    timeline.I(tween);
                    tween = d.P(lifeInfo, 2, 0.75f);
                    tween.F(h_2.e_3);
                    tween.M(-lifeInfo.getHeight());
                    timeline.I(tween);
                    timeline.H();
                    timeline.y(Assets.getTweenManager());

                    timeline = c.G();
                    tween = d.J(scoreInfo, 2);
                    // Score leaves upward from the top edge to y 1280, fully off the screen.
                    tween.M(1280f - scoreInfo.getHeight());
                    timeline.I(tween);
                    tween = d.J(scoreInfo, 4);
                    tween.M(1f);
                    timeline.I(tween);
                    timeline.E();
                    tween = d.P(scoreInfo, 4, 0.75f);
                    tween.F(h_2.e_3);
                    tween.M(0f);
                    timeline.I(tween);
                    tween = d.P(scoreInfo, 2, 0.75f);
                    tween.F(h_2.e_3);
                    tween.M(1280f);
                    timeline.I(tween);
                    timeline.H();
                    timeline.y(Assets.getTweenManager());

                    timeline = c.G();
                    tween = d.J(character, 4);
                    tween.M(1f);
                    timeline.I(tween);
                    tween = d.P(character, 4, 0.75f);
                    tween.M(0f);
                    timeline.I(tween);
                    timeline.w(new f()
                    {
                        @Override
                        public void onEvent(int type, a<?> baseTween)
                        {
                            // Hidden at the end rather than removed, because TAP_TO_START makes
                            // the character visible again after resetPosition.
                            character.setVisible(false);
                        }
                    });
                    timeline.y(Assets.getTweenManager());

                    // Starts the obstacle and candy fades right away, alongside the button
                    // animations above and not after them.
                    removeAllObstaclesAndCandies();
                }
                break;
            }
        }
    }

    /**
     * Every path ends on the app rater screen. With a listener and showInterstitial true, the
     * switch happens only inside startAction, so it depends on the listener calling that.
     */
    private void exitFromAppWithInterstitial(boolean showInterstitial)
    {
        if (ScreenManager.getInstance().getGameEventListener() != null)
        {
            if (showInterstitial)
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface()
                {
                    @Override
                    public void startAction()
                    {
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            else
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
        else
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    /**
     * A new obstacle is requested once the newest obstacle's y drops below
     * distanceToSpawnObstacle. An empty group reports y 0, which is below the smallest threshold
     * of 30, so an empty group always requests one.
     */
    private void generateObstacle()
    {
        Vector2 vector = getLastObstaclePosition();

        if (vector.y < distanceToSpawnObstacle)
            addNewObstacle();
    }

    /**
     * Returns a new Vector2 on each call, so callers may keep or change it freely.
     */
    private Vector2 getLastObstaclePosition()
    {
        if (groupObstacles.getChildren().size > 0)
        {
            // The last child is the newest obstacle because addNewObstacle appends with addActor.
            Actor actor = groupObstacles.getChildren().get(groupObstacles.getChildren().size - 1);
            return new Vector2(actor.getX(), actor.getY());
        }
        else
            return new Vector2(0, 0);
    }

    /**
     * Starts a fade on every obstacle and candy and leaves the removal to each timeline's handler.
     * Nothing is removed inside the loops, so the indices stay valid. Outside RUN, act no longer
     * moves these actors, so they fade where they stand.
     */
    private void removeAllObstaclesAndCandies()
    {
        Array<Actor> array = groupObstacles.getChildren();
        for (int i = 0; i < array.size; i++)
        {
            final Actor actor = array.get(i);

            c timeline = c.G();
            d tween = d.J(actor, 4);
            tween.M(1f);
            timeline.I(tween);
            tween = d.P(actor, 4, 0.75f);
            tween.M(0f);
            timeline.I(tween);
            timeline.w(new f()
            {
                @Override
                public void onEvent(int type, a<?> baseTween)
                {
                    actor.remove();
                }
            });
            timeline.y(Assets.getTweenManager());
        }

        array = groupCandy.getChildren();
        for (int i = 0; i < array.size; i++)
        {
            // The actor is final so the anonymous handler below can remove that exact candy later.
            final Actor actor = array.get(i);

            c timeline = c.G();
            d tween = d.J(actor, 4);
            tween.M(1f);
            timeline.I(tween);
            tween = d.P(actor, 4, 0.75f);
            tween.M(0f);
            timeline.I(tween);
            timeline.w(new f()
            {
                @Override
                public void onEvent(int type, a<?> baseTween)
                {
                    actor.remove();
                }
            });
            timeline.y(Assets.getTweenManager());
        }
    }

    /**
     * Public entry point for state changes, and this screen is passed to Background, Character,
     * LifeInfo and PauseButton in the constructor. It hides the shared UI first, sets up the
     * target state, and assigns state last, so inside the switch state still holds the previous
     * value.
     */
    public void changeState(final State newState)
    {
        // Every case starts from these seven actors hidden and re-shows only what it needs; the
        // game-over actors are hidden only by TAP_TO_START.
        imageActorTapToStart.setVisible(false);
        lifeInfo.setVisible(false);
        scoreInfo.setVisible(false);
        pauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);

        c timeline;
        d tween;

        switch (newState)
        {
            case TAP_TO_START:
            {
                // The isPlaying check keeps a restart from starting the music again over itself,
                // while GAME_OVER has stopped it so it restarts here.
                if (!Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying())
                {
                    Assets.getMusic("mini_games/rocket/sounds/music.ogg").setLooping(true);
                    Assets.getMusic("mini_games/rocket/sounds/music.ogg").play();
                }

                // Enabled in TAP_TO_START, COUNTING and RUN, and disabled in PAUSE and on a
                // countdown resumed from pause.
                character.setCanAnimate(true);

                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);

                imageActorTapToStart.setVisible(true);
                timeline = c.G();
                // Starts below the screen at minus its height with zero alpha and scale, then
                // rises to y 640 while scale and alpha go to 1 over 0.75 s.
                tween = d.J(imageActorTapToStart, 2);
                tween.M(-imageActorTapToStart.getHeight());
                timeline.I(tween);
                tween = d.J(imageActorTapToStart, 4);
                tween.M(0f);
                timeline.I(tween);
                tween = d.J(imageActorTapToStart, 5);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorTapToStart, 5, 0.75f);
                tween.F(h_2.d_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorTapToStart, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorTapToStart, 2, 0.75f);
                tween.M(640f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                scoreInfo.resetScore();
                lifeInfo.resetLife();

                // Reset before the rise timeline below, which then moves the character from y -50
                // up to CHARACTER_POSITION_Y over 1.5 s.
                character.resetPosition();

                timeline = c.G();
                tween = d.J(character, 2);
                tween.M(-50);
                timeline.I(tween);
                tween = d.J(character, 4);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(character, 2, 1.5f);
                tween.F(h_2.i_4);
                tween.M(CHARACTER_POSITION_Y);
                timeline.I(tween);
                timeline.y(Assets.getTweenManager());
                // Shown 0.1 s later instead of at once; a character hidden by an earlier fade
                // becomes visible again here.
                Timer.schedule(new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        character.setVisible(true);
                    }
                }, 0.1f);

                // Zeroed here so getPlayDuration reads 0 until the next RUN frame recomputes it
                // from a new timeStartRun.
                playDuration = 0;
                break;
            }
            // Plays a countdown of 3, 2, 1 and go, each built in the handler of the step before
            // it. From a pause, lives and score stay on screen and the character does not animate
            // until RUN.
            case COUNTING:
            {
                character.setCanAnimate(true);

                if (isFromPause)
                {
                    scoreInfo.setVisible(true);
                    lifeInfo.setVisible(true);

                    character.setCanAnimate(false);
                }

                // The tap-to-start image is shown again even on resume and serves as the opening
                // of the countdown: it shrinks to 0.5, fades to 0.25 and drops below the screen.
                imageActorTapToStart.setVisible(true);
                timeline = c.G();
                tween = d.J(imageActorTapToStart, 5);
                tween.M(1f);
                timeline.I(tween);
                tween = d.J(imageActorTapToStart, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorTapToStart, 5, 0.5f);
                tween.F(h_2.b_3);
                tween.M(0.5f);
                timeline.I(tween);
                tween = d.P(imageActorTapToStart, 4, 0.5f);
                tween.F(h_2.a_4);
                tween.M(0.25f);
                timeline.I(tween);
                tween = d.P(imageActorTapToStart, 2, 0.5f);
                tween.F(h_2.b_3);
                tween.M(-imageActorTapToStart.getHeight());
                timeline.I(tween);
                timeline.H();
                timeline.w(new f()
                {
                    @Override
                    public void onEvent(int type, a<?> baseTween)
                    {
                        imageActorTapToStart.setVisible(false);

                        // Centred with integer division because Texture.getWidth returns an int: a
                        // texture 151 wide gives 360 - 75 = 285.
                        imageActorCounting = new ImageActor("mini_games/rocket/ui/counting/03.png", 360 - Assets.getTexture("mini_games/rocket/ui/counting/03.png").getWidth() / 2, 640f,
                                Assets.getTexture("mini_games/rocket/ui/counting/03.png").getWidth(),
                                Assets.getTexture("mini_games/rocket/ui/counting/03.png").getHeight());
                        stageUI.addActor(imageActorCounting);

                        c timeline = c.G();
                        d tween = d.J(imageActorCounting, 4);
                        tween.M(1f);
                        timeline.I(tween);
                        tween = d.J(imageActorCounting, 5);
                        tween.M(0f);
                        timeline.I(tween);
                        timeline.E();
                        tween = d.P(imageActorCounting, 5, 0.5f);
                        tween.F(h_2.g_2);
                        tween.M(4f);
                        timeline.I(tween);
                        tween = d.P(imageActorCounting, 4, 0.5f);
                        tween.F(h_2.g_2);
                        tween.M(0f);
                        timeline.I(tween);
                        timeline.H();
                        timeline.w(new f()
                        {
                            @Override
                            public void onEvent(int type, a<?> baseTween)
                            {
                                // Reuses the same actor and only swaps its texture and bounds, so
                                // the step needs no new stage actor.
                                imageActorCounting.setNewTexture("mini_games/rocket/ui/counting/02.png");
                                imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/rocket/ui/counting/02.png").getWidth() / 2, 640f,
                                        Assets.getTexture("mini_games/rocket/ui/counting/02.png").getWidth(),
                                        Assets.getTexture("mini_games/rocket/ui/counting/02.png").getHeight());

                                c timeline = c.G();
                                d tween = d.J(imageActorCounting, 4);
                                tween.M(1f);
                                timeline.I(tween);
                                tween = d.J(imageActorCounting, 5);
                                tween.M(0f);
                                timeline.I(tween);
                                timeline.E();
                                tween = d.P(imageActorCounting, 5, 0.5f);
                                tween.F(h_2.g_2);
                                tween.M(3f);
                                timeline.I(tween);
                                tween = d.P(imageActorCounting, 4, 0.5f);
                                tween.F(h_2.g_2);
                                tween.M(0f);
                                timeline.I(tween);
                                timeline.H();
                                timeline.w(new f()
                                {
                                    @Override
                                    public void onEvent(int type, a<?> baseTween)
                                    {
                                        imageActorCounting.setNewTexture("mini_games/rocket/ui/counting/01.png");
                                        imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/rocket/ui/counting/01.png").getWidth() / 2, 640f,
                                                Assets.getTexture("mini_games/rocket/ui/counting/01.png").getWidth(),
                                                Assets.getTexture("mini_games/rocket/ui/counting/01.png").getHeight());

                                        c timeline = c.G();
                                        d tween = d.J(imageActorCounting, 4);
                                        tween.M(1f);
                                        timeline.I(tween);
                                        tween = d.J(imageActorCounting, 5);
                                        tween.M(0f);
                                        timeline.I(tween);
                                        timeline.E();
                                        tween = d.P(imageActorCounting, 5, 0.5f);
                                        tween.F(h_2.g_2);
                                        tween.M(3f);
                                        timeline.I(tween);
                                        tween = d.P(imageActorCounting, 4, 0.5f);
                                        tween.F(h_2.g_2);
                                        tween.M(0f);
                                        timeline.I(tween);
                                        timeline.H();
                                        timeline.w(new f()
                                        {
                                            @Override
                                            public void onEvent(int type, a<?> baseTween)
                                            {
                                                imageActorCounting.setNewTexture("mini_games/rocket/ui/counting/go.png");
                                                imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/rocket/ui/counting/go.png").getWidth() / 2, 640f,
                                                        Assets.getTexture("mini_games/rocket/ui/counting/go.png").getWidth(),
                                                        Assets.getTexture("mini_games/rocket/ui/counting/go.png").getHeight());

                                                c timeline = c.G();
                                                d tween = d.J(imageActorCounting, 4);
                                                tween.M(1f);
                                                timeline.I(tween);
                                                tween = d.J(imageActorCounting, 5);
                                                tween.M(0f);
                                                timeline.I(tween);
                                                timeline.E();
                                                tween = d.P(imageActorCounting, 5, 1f);
                                                tween.F(h_2.g_2);
                                                tween.M(3f);
                                                timeline.I(tween);
                                                tween = d.P(imageActorCounting, 4, 1f);
                                                tween.F(h_2.g_2);
                                                tween.M(0f);
                                                timeline.I(tween);
                                                timeline.H();
                                                timeline.w(new f()
                                                {
                                                    @Override
                                                    public void onEvent(int type, a<?> baseTween)
                                                    {
                                                        // The countdown actor is removed from stageUI when
                                                        // go finishes, and the next countdown creates a new
                                                        // one.
                                                        imageActorCounting.remove();

                                                        // RUN is entered only if nothing changed the state
                                                        // during the countdown, so a countdown interrupted
                                                        // by another state change does not start a run late.
                                                        if (state == State.COUNTING)
                                                            changeState(State.RUN);
                                                    }
                                                });
                                                timeline.y(Assets.getTweenManager());
                                            }
                                        });
                                        timeline.y(Assets.getTweenManager());
                                    }
                                });
                                timeline.y(Assets.getTweenManager());
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                });

                timeline.y(Assets.getTweenManager());
                break;
            }
            // A fresh start records timeStartRun and brings lives and score in; a resume keeps
            // them and shifts the timer. In both cases the pause button slides down from y 1280
            // into the top edge.
            case RUN:
            {
                character.setCanAnimate(true);

                if (!isFromPause)
                {
                    // Taken after the countdown ends, so the countdown itself never counts toward
                    // playDuration.
                    timeStartRun = System.currentTimeMillis();

                    timeline = c.G();
                    tween = d.J(lifeInfo, 1);
                    tween.M(720f);
                    timeline.I(tween);
                    tween = d.J(lifeInfo, 4);
                    tween.M(0f);
                    timeline.I(tween);
                    timeline.E();
                    tween = d.P(lifeInfo, 4, 1f);
                    tween.F(h_2.e_3);
                    tween.M(1f);
                    timeline.I(tween);
                    tween = d.P(lifeInfo, 1, 0.75f);
                    tween.F(h_2.e_3);
                    tween.M(0f);
                    timeline.I(tween);
                    timeline.H();
                    timeline.y(Assets.getTweenManager());

                    timeline = c.G();
                    tween = d.J(scoreInfo, 3);
                    tween.N(0, 1280f);
                    timeline.I(tween);
                    tween = d.J(scoreInfo, 4);
                    tween.M(0f);
                    timeline.I(tween);
                    timeline.E();
                    tween = d.P(scoreInfo, 4, 0.75f);
                    tween.F(h_2.e_3);
                    tween.M(1f);
                    timeline.I(tween);
                    tween = d.P(scoreInfo, 3, 0.75f);
                    tween.F(h_2.e_3);
                    tween.N(0, 1280f - scoreInfo.getHeight());
                    timeline.I(tween);
                    timeline.H();
                    timeline.y(Assets.getTweenManager());
                }
                else
                {
                    lifeInfo.setVisible(true);
                    scoreInfo.setVisible(true);
                    // Adds the paused span, countdown included: run started at 10,000 ms, paused
                    // at 25,000 and resumed at 40,000 gives 10,000 + 15,000 = 25,000, so
                    // playDuration is still 15 s, the same as when the pause began.
                    timeStartRun = timeStartRun + (System.currentTimeMillis() - timeStartPause);
                }

                timeline = c.G();
                tween = d.J(pauseButton, 2);
                tween.M(1280f);
                timeline.I(tween);
                tween = d.J(pauseButton, 4);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(pauseButton, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(pauseButton, 2, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1280f - pauseButton.getHeight());
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                // Runs 0.1 s later and reads isFromPause then, so the flag must stay set until
                // this task has run, and it clears the flag for the next round.
                Timer.schedule(new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        if (!isFromPause)
                        {
                            lifeInfo.setVisible(true);
                            scoreInfo.setVisible(true);
                        }

                        pauseButton.setVisible(true);

                        isFromPause = false;
                    }
                }, 0.1f);
                break;
            }
            // Records when the pause began for the RUN resume math. Actors freeze because act
            // skips them outside RUN, while their existing moveBy actions were last cleared in the
            // final RUN frame.
            case PAUSE:
            {
                timeStartPause = System.currentTimeMillis();

                character.setCanAnimate(false);

                // Lives, score and the pause button are shown so the button can animate away from
                // view, and its handler then hides it.
                lifeInfo.setVisible(true);
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                imageActorResume.setVisible(true);
                imageActorRestart.setVisible(true);
                imageActorPauseQuit.setVisible(true);

                timeline = c.G();
                tween = d.J(pauseButton, 2);
                tween.M(1280f - pauseButton.getHeight());
                timeline.I(tween);
                tween = d.J(pauseButton, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(pauseButton, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(pauseButton, 2, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1280f);
                timeline.I(tween);
                timeline.H();
                timeline.w(new f()
                {
                    @Override
                    public void onEvent(int type, a<?> baseTween)
                    {
                        pauseButton.setVisible(false);
                    }
                });
                timeline.y(Assets.getTweenManager());

                // Resume and quit enter from the left and restart from the right, each ending
                // centred at its constructor y.
                timeline = c.G();
                tween = d.J(imageActorResume, 1);
                tween.M(-imageActorResume.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorResume, 4);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorResume, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorResume, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(360f - imageActorResume.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorRestart, 1);
                tween.M(720f);
                timeline.I(tween);
                tween = d.J(imageActorRestart, 4);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorRestart, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorRestart, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(360f - imageActorRestart.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorPauseQuit, 1);
                tween.M(-imageActorPauseQuit.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorPauseQuit, 4);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPauseQuit, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorPauseQuit, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(360f - imageActorPauseQuit.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());
                break;
            }
            // Stops the music and plays the game-over sound, gathers the score to the centre,
            // swaps the pause button for the game-over menu, fades the character and clears every
            // obstacle and candy.
            case GAME_OVER:
            {
                Assets.getMusic("mini_games/rocket/sounds/music.ogg").stop();
                Assets.getMusic("mini_games/rocket/sounds/game_over.mp3").play();

                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);

                timeline = c.G();
                tween = d.J(scoreInfo, 3);
                // Starts from wherever the score is now, so it glides from its in-game spot to the
                // centre at y 785.
                tween.N(scoreInfo.getX(), scoreInfo.getY());
                timeline.I(tween);
                tween = d.P(scoreInfo, 3, 0.75f);
                tween.F(h_2.e_3);
                tween.N(360f - scoreInfo.getWidth() / 2f, 785);
                timeline.I(tween);
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(pauseButton, 2);
                tween.M(1280f - pauseButton.getHeight());
                timeline.I(tween);
                tween = d.J(pauseButton, 4);
                tween.M(1f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(pauseButton, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(0f);
                timeline.I(tween);
                tween = d.P(pauseButton, 2, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1280f);
                timeline.I(tween);
                timeline.H();
                timeline.w(new f()
                {
                    @Override
                    public void onEvent(int type, a<?> baseTween)
                    {
                        pauseButton.setVisible(false);
                    }
                });
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorGameOver, 3);
                // Drops in from y 1280 above the screen to its resting y of 880.
                tween.N(360f - imageActorGameOver.getWidth() / 2f, 1280f);
                timeline.I(tween);
                tween = d.J(imageActorGameOver, 4);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOver, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorGameOver, 3, 0.75f);
                tween.F(h_2.e_3);
                tween.N(360f - imageActorGameOver.getWidth() / 2f, 880f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorPlayAgain, 1);
                tween.M(-imageActorPlayAgain.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorPlayAgain, 4);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPlayAgain, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorPlayAgain, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(360f - imageActorPlayAgain.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(imageActorGameOverQuit, 1);
                tween.M(720f);
                timeline.I(tween);
                tween = d.J(imageActorGameOverQuit, 4);
                tween.M(0f);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOverQuit, 4, 0.75f);
                tween.F(h_2.e_3);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(imageActorGameOverQuit, 1, 0.75f);
                tween.F(h_2.e_3);
                tween.M(360f - imageActorGameOverQuit.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();
                timeline.y(Assets.getTweenManager());

                timeline = c.G();
                tween = d.J(character, 4);
                tween.M(1f);
                timeline.I(tween);
                tween = d.P(character, 4, 0.75f);
                tween.M(0f);
                timeline.I(tween);
                timeline.w(new f()
                {
                    @Override
                    public void onEvent(int type, a<?> baseTween)
                    {
                        character.setVisible(false);
                    }
                });
                timeline.y(Assets.getTweenManager());

                removeAllObstaclesAndCandies();

                // The game-over actors are made visible 0.1 s after their timelines start;
                // TAP_TO_START is the case that hides them again.
                Timer.schedule(new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        imageActorGameOver.setVisible(true);
                        imageActorPlayAgain.setVisible(true);
                        imageActorGameOverQuit.setVisible(true);
                    }
                }, 0.1f);
                break;
            }
        }

        // Assigned last, so the Timer tasks and tween handlers set up above, and the switch
        // itself, can still see the state being left.
        state = newState;
    }

    /**
     * Disposes the shared batch and ShapeRenderer along with both stages, and then calls
     * Assets.dispose.
     */
    @Override
    public void dispose()
    {
        spriteBatch.dispose();
        shapeRenderer.dispose();
        stageGame.dispose();
        stageUI.dispose();
        Assets.dispose();
    }

    /**
     * Whole seconds of unpaused play from the latest RUN frame.
     */
    public long getPlayDuration()
    {
        return playDuration;
    }

    public State getState()
    {
        return state;
    }

    @Override
    public void hide()
    {

    }

    /**
     * Only the music stops on an app pause; the game state and timeStartRun are left as they are.
     */
    @Override
    public void pause()
    {
        // The isPlaying check avoids calling stop on music that is not playing.
        if (Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying())
            Assets.getMusic("mini_games/rocket/sounds/music.ogg").stop();
    }

    /**
     * Updates before drawing, so each frame draws the positions set by this frame's tweens and
     * actions; stageUI is drawn second so it covers gameplay.
     */
    @Override
    public void render(float delta)
    {
        act(delta);

        // Clears to fully transparent black before both stages draw.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height)
    {

    }

    /**
     * Restarts the looping music unless the game is over, where it was stopped on purpose, or
     * unless it is already playing.
     */
    @Override
    public void resume()
    {
        if (!state.equals(State.GAME_OVER) && !Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying())
        {
            Assets.getMusic("mini_games/rocket/sounds/music.ogg").setLooping(true);
            Assets.getMusic("mini_games/rocket/sounds/music.ogg").play();
        }
    }

    /**
     * Builds a new multiplexer each time the screen is shown. stageUI gets each event first, and
     * the fallback processor sees it only when the stage leaves it unhandled. stageGame is not
     * added, so gameplay actors get no input from here.
     */
    @Override
    public void show()
    {
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor()
        {
            @Override
            public boolean keyDown(int keycode)
            {
                return false;
            }

            @Override
            public boolean keyUp(int keycode)
            {
                // BACK exits without an interstitial from TAP_TO_START and pauses from RUN. In
                // COUNTING, PAUSE and GAME_OVER it does nothing here.
                if (keycode == Input.Keys.BACK)
                {
                    switch (state)
                    {
                        case TAP_TO_START:
                        {
                            exitFromAppWithInterstitial(false);
                            break;
                        }
                        case RUN:
                        {
                            changeState(State.PAUSE);
                            break;
                        }
                    }
                }

                // Returning false reports the key as unhandled even after acting on it.
                return false;
            }

            @Override
            public boolean keyTyped(char character)
            {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {
                // Any touch the UI stage did not take starts the countdown, but only from
                // TAP_TO_START.
                switch (state)
                {
                    case TAP_TO_START:
                    {
                        changeState(State.COUNTING);
                        break;
                    }
                }

                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                return false;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button)
            {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY)
            {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY)
            {
                return false;
            }
        });
        Gdx.input.setInputProcessor(multiplexer);
        // Catching BACK keeps the platform from acting on the key itself, so keyUp above decides
        // what it does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }
}
