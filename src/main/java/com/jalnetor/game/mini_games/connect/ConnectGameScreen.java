/*
 * Runs a connect-the-pairs puzzle: a square grid of Field cells holds pairs of same-colored start
 * points, and the player drags paths between them until every pair is joined and no cell is empty.
 * Board layouts come from a JSON resource; changeField picks one by score, applies a random
 * transform, builds the grid and assigns colors, and scoreInfo.addScore runs once per board built.
 * The input processor installed in show() extends, shortens or takes over paths by writing
 * increasing position numbers into cells, and checkLineDirection turns those numbers into line
 * shapes. act() watches for a solved board, fades it out with hideFields, loads the next one and
 * adds time. changeState and changeStateOut move the screen through TAP_TO_START, RUN, PAUSE and
 * GAME_OVER, and mState must still hold the old state while their entry and exit animations run.
 */
package com.jalnetor.game.mini_games.connect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.connect.actors.Background;
import com.jalnetor.game.mini_games.connect.actors.Field;
import com.jalnetor.game.mini_games.connect.actors.PauseButton;
import com.jalnetor.game.mini_games.connect.actors.ScoreInfo;
import com.jalnetor.game.mini_games.connect.actors.TimeInfo;
import com.jalnetor.game.mini_games.connect.data.FieldColor;
import com.jalnetor.game.mini_games.connect.data.FieldLineType;
import com.jalnetor.game.mini_games.connect.data.FieldType;
import com.jalnetor.game.mini_games.connect.data.FieldsInfo;
import com.jalnetor.game.mini_games.connect.jsons.JsonField;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class ConnectGameScreen implements Screen, Const {

    /**
     * Dimming overlay created fresh each time PAUSE or GAME_OVER is entered; changeStateOut
     * removes it when leaving those states.
     */
    private BackgroundAlpha backgroundAlpha;

    /**
     * Non-null only while the diamonds dialog is on the stage; a BACK key press closes it before
     * doing anything else.
     */
    private DiamondsDialog diamondsDialog;

    private PauseButton pauseButton;
    private ScoreInfo scoreInfo;
    private TimeInfo timeInfo;

    /**
     * Pause menu buttons; they start at x = -width, just off the left edge, and are slid in and
     * out by changeState and changeStateOut.
     */
    private final ImageActor imageActorResume;
    private final ImageActor imageActorRestart;
    private final ImageActor imageActorPauseQuit;

    /**
     * Game-over image and buttons, shown only in GAME_OVER; the two buttons start off-screen like
     * the pause buttons.
     */
    private final ImageActor imageActorGameOver;
    private final ImageActor imageActorPlayAgain;
    private final ImageActor imageActorGameOverQuit;

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;
    /**
     * Both stages share one camera, one batch and the same 720x1280 virtual size, so a point
     * unprojected once is valid for both.
     */
    private Stage stageUI, stageGame;
    /**
     * Set only at the end of changeState, so code that runs while switching still sees the state
     * being left.
     */
    private State mState;

    private Group groupFields;

    /**
     * Cell the current drag started from; null means no path is being drawn, and touchDragged
     * ignores moves until a touch lands on a start point or line cell.
     */
    private Field startField;
    /**
     * Indexed [i][j], with cell (i, j) placed at x = width * i and y = height * j, so i counts
     * columns left to right and j counts rows upward.
     */
    private Field[][] fields;
    /**
     * Grid side length of the current board, 5, 6 or 7 depending on the layout picked in
     * changeField.
     */
    private int fieldSize;
    /**
     * isNeedToChangeReloadFields marks a solved board waiting 15 frames before it is hidden;
     * lockWinCheck is set by hideFields and cleared at the end of changeField, so the still-full
     * board cannot trigger the win check again while it fades out.
     */
    private boolean isNeedToChangeReloadFields, lockWinCheck;

    /**
     * Number of color pairs on the current board; the win check compares it with the size of
     * listCompletedColors.
     */
    private int colorSize;
    /**
     * Holds colors whose path has reached the second start point, and is the shared list behind
     * the win check; changeField also uses it briefly as a pool of unused colors and clears it
     * before play.
     */
    private List<FieldColor> listCompletedColors = new ArrayList<>();

    /**
     * Counts act() calls; reset to 0 when a board is solved so the fade starts 15 frames later.
     */
    private int frames;

    /**
     * Pool of FieldsInfo layouts not yet played; changeField removes each layout it picks and
     * reloads the whole file when the pool is empty or has no layout for the needed size and
     * level.
     */
    private ArrayList arrayList;

    /**
     * Last touch position in world coordinates, recomputed on each touch down and drag and cleared
     * on touch up.
     */
    private Vector2 vector2;

    /**
     * Once true, render stops drawing and TAP_TO_START does not start the music; show() resets it.
     */
    private boolean isExit;

    private CoinsInfo coinsInfo;
    private int diamondToAdd;
    private int animalToAddDiamonds;

    public ConnectGameScreen() {

        // tween types used below: 1 = x, 3 = x/y, 4 = alpha, 5 = scale
        d.I(Actor.class, new ActorTweenAccessor());

        // Centering the camera at (360, 640) puts the middle of the 720x1280 virtual area on
        // screen.
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        orthoCamera.setPosition(360f, 640f);

        spriteBatch = new SpriteBatch();

        // Both stages use the same StretchViewport size and camera so UI and board coordinates
        // line up; stageGame is drawn first in render, putting the UI on top.
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);

        pauseButton = new PauseButton(this);

        scoreInfo = new ScoreInfo();
        timeInfo = new TimeInfo(this);

        // Resume button: x = -width keeps it just off the left edge until PAUSE slides it to the
        // center; y = 550 puts it above restart (400) and quit (250).
        imageActorResume = new ImageActor("mini_games/color_tap/ui/button_resume.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth() ,
                550,
                Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getHeight());
        // Each button follows the same pattern: touch down shrinks it to 0.9 and vibrates for 25
        // ms, with any vibration failure logged instead of thrown; touch up restores scale 1 and
        // then acts.
        imageActorResume.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorResume.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1f, 1f);
                // changeStateOut slides the pause menu away first and only enters RUN from a
                // callback on its timeline.
                changeStateOut(State.RUN);
            }
        });

        imageActorRestart = new ImageActor("mini_games/color_tap/ui/button_restart.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth() ,
                400,
                Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1f, 1f);
                // TAP_TO_START resets time and score and builds a new board, so restart starts a
                // fresh game.
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorPauseQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth() ,
                250,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(1f, 1f);
                // Quits to the next screen and passes true so an interstitial ad is requested
                // first when a listener is set.
                exit(true);
            }
        });

        // Centered horizontally: x = 360 - width / 2, so an image 400 wide is placed at x = 160.
        imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png",
                360 - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2 ,
                1015,
                Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(),
                Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());

        imageActorPlayAgain = new ImageActor("mini_games/color_tap/ui/button_play_again.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth() ,
                530,
                Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1f, 1f);
                // Play again takes the same route as restart: the game-over controls slide out,
                // then TAP_TO_START runs.
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorGameOverQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth() ,
                380,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1f, 1f);
                exit(true);
            }
        });

        // Actors added later draw on top, so the pause button, score and time are above the menu
        // buttons.
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);

        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(imageActorGameOver);

        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);
        stageUI.addActor(timeInfo);
        if (coinsInfo != null)
            stageUI.addActor(coinsInfo);

        // The background is added before groupFields so the cells are drawn over it.
        stageGame.clear();
        stageGame.addActor(new Background());
        groupFields = new Group();
        stageGame.addActor(groupFields);
        // changeField reads scoreInfo and fills groupFields, so both must exist before this call.
        changeField();
        // The timer stays stopped until the first touch moves the game into RUN.
        timeInfo.stopTime();
        // Entering TAP_TO_START resets score and time and calls changeField again, replacing the
        // board built just above.
        changeState(State.TAP_TO_START);
    }

    @Override
    public void show() {
        // The banner is hidden here with generalShowBanner(false) and again in hide() and exit().
        if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        // Reset so drawing resumes when this screen is shown again after exit().
        isExit = false;

        // stageUI is added first, so buttons get touches before the board processor below.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor() {

            // fieldColorStart is the color of the path being drawn; currentPosition is the
            // position number of that path's head cell, the last cell added.
            FieldColor fieldColorStart;
            int currentPosition = 0;

            @Override
            public boolean keyDown(int keyCode) {
                return false;
            }

            @Override
            public boolean keyUp(int keyCode) {
                // BACK closes the dialog if open, pauses from RUN or TAP_TO_START, and from PAUSE
                // or GAME_OVER exits without an ad.
                if (keyCode == Input.Keys.BACK) {
                    if (diamondsDialog != null) {
                        diamondsDialog.remove();
                        diamondsDialog = null;
                        return true;
                    }
                    if (mState.equals(State.RUN) || mState.equals(State.TAP_TO_START)) {
                        changeState(State.PAUSE);
                    } else {
                        exit(false);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Screen pixels are unprojected to the 720x1280 world space that cell bounds use.
                vector2 = orthoCamera.unprojectCoordinates(screenX, screenY);
                // The first touch both starts the game and, since mState is now RUN, is handled as
                // a board touch below.
                if (State.TAP_TO_START.equals(mState)) {
                    changeState(State.RUN);
                }
                if (State.RUN.equals(mState)) {
                    // Each cell is tested with strict bounds, so a touch exactly on a cell edge
                    // hits none.
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            Field field = fields[i][j];
                            if (vector2.x > field.getX() && vector2.x < field.getX() + field.getWidth() && vector2.y > field.getY() && vector2.y < field.getY() + field.getHeight()) {
                                // Touching a start point restarts that color from it:
                                // clearLines(color, 0) empties every line cell of the color and
                                // resets both start points to 0, then this one becomes position 1.
                                if (field.getFieldType().equals(FieldType.START_POINT)) {
                                    startField = field;
                                    fieldColorStart = startField.getFieldColor();
                                    currentPosition = 1;

                                    clearLines(fieldColorStart, currentPosition - 1);
                                    field.setPosition(currentPosition);
                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                } else if (field.getFieldType().equals(FieldType.LINE)) {
                                    startField = field;
                                    fieldColorStart = startField.getFieldColor();
                                    currentPosition = field.getPosition();

                                    clearLines(fieldColorStart, currentPosition);
                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false lets other processors see the touch too.
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // A path that ends with fewer than two numbered cells is only its start point, so
                // the color is cleared to 0. A completed path skips this, because completing it
                // sets startField to null.
                if (startField != null) {
                    if (checkColorSize(fieldColorStart) < 2) {
                        clearLines(fieldColorStart, 0);
                    }
                }
                startField = null;
                fieldColorStart = null;
                vector2 = null;
                return false;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                // Nothing is drawn unless touchDown picked a start point or line cell.
                if (startField == null) {
                    return false;
                }
                vector2 = orthoCamera.unprojectCoordinates(screenX, screenY);
                for (int i = 0; i < fieldSize; i++) {
                    for (int j = 0; j < fieldSize; j++) {
                        Field field = fields[i][j];
                        // startField and fieldColorStart are tested inside the loop because
                        // completing a path sets them to null, after which no other cell may be
                        // changed.
                        if (vector2.x > field.getX() && vector2.x < field.getX() + field.getWidth() && vector2.y > field.getY() && vector2.y < field.getY() + field.getHeight() && startField != null && fieldColorStart != null) {

                            // Only a cell orthogonally next to the head (the cell numbered
                            // currentPosition) can be entered; diagonal moves and jumps are
                            // ignored.
                            if (checkIsFieldConnected(field, fieldColorStart, currentPosition)) {
                                // Empty neighbor: the path grows by one. With the head at 3, the
                                // cell becomes LINE number 4 in this color, and checkLineDirection
                                // reshapes cells 3 and 4.
                                if (FieldType.EMPTY.equals(field.getFieldType())) {
                                    currentPosition++;

                                    field.setFieldType(FieldType.LINE);
                                    field.setFieldColor(fieldColorStart);
                                    field.setPosition(currentPosition);

                                    checkLineDirection(fieldColorStart, currentPosition);
                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                } else if (FieldType.LINE.equals(field.getFieldType())) {
                                    // Own-color line cell next to the head: the path is cut back
                                    // to that cell, which becomes the head again and is redrawn as
                                    // an end cap.
                                    if (fieldColorStart.equals(field.getFieldColor())) {
                                        currentPosition = field.getPosition();

                                        clearLines(field.getFieldColor(), field.getPosition());
                                        field.setFieldLineType(null);

                                        field.setFieldType(FieldType.LINE);
                                        field.setFieldColor(fieldColorStart);
                                        field.setPosition(currentPosition);
                                        checkLineDirection(fieldColorStart, currentPosition);
                                    } else {
                                        if (field.getPosition() == 2)
                                            clearLines(field.getFieldColor(), 0);
                                        else
                                            clearLines(field.getFieldColor(), field.getPosition());

                                        currentPosition++;

                                        field.setFieldLineType(null);
                                        field.setFieldType(FieldType.LINE);
                                        field.setFieldColor(fieldColorStart);
                                        field.setPosition(currentPosition);
                                        checkLineDirection(fieldColorStart, currentPosition);
                                    }
                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                } else if (field.getFieldType().equals(FieldType.START_POINT) && field.getFieldColor().equals(fieldColorStart)) {
                                    if (field.getPosition() != 1) {
                                        addCompleteColor(fieldColorStart);

                                        currentPosition++;
                                        // The end point gets the next number so checkLineDirection
                                        // can shape it and the cell before it.
                                        field.setPosition(currentPosition);
                                        checkLineDirection(fieldColorStart, currentPosition);

                                        // Clearing these ends the drag; further moves do nothing
                                        // until a new touch down.
                                        startField = null;
                                        fieldColorStart = null;
                                    } else {
                                        currentPosition = 1;
                                        clearLines(fieldColorStart, currentPosition - 1);
                                        field.setPosition(currentPosition);
                                    }
                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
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
        });
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render(float delta) {
        // Tweens and stages advance before the screen is cleared, and keep advancing even after
        // exit.
        act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // After exit only the clear runs, so the screen stays blank while the next screen is being
        // shown.
        if (isExit) {
            return;
        }

        stageGame.draw();
        stageUI.draw();
    }

    private void act(float delta) {
        // The tween manager is updated before the stages act, so actors see this frame's animated
        // values.
        Assets.getTweenManager().update(delta);

        stageGame.act(delta);
        stageUI.act(delta);

        // A board counts as solved only when no cell is EMPTY and every color pair is completed.
        // isNeedToChangeReloadFields and lockWinCheck keep it from firing again while the board is
        // pending or fading.
        if (State.RUN.equals(mState)) {
            if (!isNeedToChangeReloadFields && checkIsFieldFilled() && colorSize == listCompletedColors.size() && !lockWinCheck) {
                isNeedToChangeReloadFields = true;
                // frames restarts here and is incremented at the end of every act, so hideFields
                // runs 15 frames after the win.
                frames = 0;
            }
            if (isNeedToChangeReloadFields && frames >= 15) {
                isNeedToChangeReloadFields = false;
                hideFields();
                // The time bonus depends on score: below 15 adds 5, 15 to 29 adds 12, 30 to 44
                // adds 15, 45 and above adds 10. A score of 20 gives addTime(12).
                if (scoreInfo.getScore() < 15) {
                    timeInfo.addTime(5);
                } else if (scoreInfo.getScore() < 30) {
                    timeInfo.addTime(12);
                } else if (scoreInfo.getScore() < 45) {
                    timeInfo.addTime(15);
                } else {
                    timeInfo.addTime(10);
                }
            }
        }
        frames++;
    }

    private void addCompleteColor(FieldColor fieldColor) {
        // Plays the connect sound, makes every cell of the color pulse, and records the color for
        // the win check.
        Assets.getMusic("mini_games/connect/connect.mp3").play();
        animateColor(fieldColor);
        listCompletedColors.add(fieldColor);
    }

    /**
     * Finds the head cell (position), the cell before it and the one before that. The head becomes
     * an end cap facing back, and the middle cell gets a corner or straight shape from its two
     * neighbors.
     */
    private void checkLineDirection(FieldColor color, int position) {
        Field field = findCoordinatesPositionColor(color, position);
        Field field1 = findCoordinatesPositionColor(color, position - 1);
        Field field2 = findCoordinatesPositionColor(color, position - 2);

        // With no previous cell (position 1), there is nothing to connect yet.
        if (field1 == null) {
            return;
        }

        // The origin start point is numbered 1 and, being a path end, gets an end-cap shape that
        // faces the head.
        if (field1.getPosition() == 1) {
            calculateFieldLineType(field1, field);
        }
        calculateFieldLineType(field, field1);

        if (field2 == null) {
            return;
        }

        // Both directions are taken from the middle cell. If the older cell is south and the head
        // is east, the SOUTH/EAST pair matches TYPE_02 below; a straight vertical run gives
        // TYPE_06 and a horizontal run TYPE_05.
        Direction detectDirectionBetweenTwoFields = detectDirectionBetweenTwoFields(field1, field2);
        Direction detectDirectionBetweenTwoFields1 = detectDirectionBetweenTwoFields(field1, field);

        // The six pairs are distinct and each call checks one unordered pair, so at most one call
        // sets the type; if none matches, the middle cell keeps its old type.
        calculateFieldLineType(field1, detectDirectionBetweenTwoFields, detectDirectionBetweenTwoFields1, Direction.NORTH, Direction.EAST, FieldLineType.TYPE_01);
        calculateFieldLineType(field1, detectDirectionBetweenTwoFields, detectDirectionBetweenTwoFields1, Direction.NORTH, Direction.WEST, FieldLineType.TYPE_04);
        calculateFieldLineType(field1, detectDirectionBetweenTwoFields, detectDirectionBetweenTwoFields1, Direction.SOUTH, Direction.EAST, FieldLineType.TYPE_02);
        calculateFieldLineType(field1, detectDirectionBetweenTwoFields, detectDirectionBetweenTwoFields1, Direction.SOUTH, Direction.WEST, FieldLineType.TYPE_03);
        calculateFieldLineType(field1, detectDirectionBetweenTwoFields, detectDirectionBetweenTwoFields1, Direction.NORTH, Direction.SOUTH, FieldLineType.TYPE_06);
        calculateFieldLineType(field1, detectDirectionBetweenTwoFields, detectDirectionBetweenTwoFields1, Direction.EAST, Direction.WEST, FieldLineType.TYPE_05);
    }

    /**
     * && binds tighter than ||, so this matches the pair in either order: back direction with
     * forward direction, or the reverse.
     */
    private void calculateFieldLineType(Field field, Direction directionBack, Direction direction, Direction direction1, Direction direction2, FieldLineType fieldLineType) {
        if (directionBack == direction1 && direction == direction2 || directionBack == direction2 && direction == direction1) {
            field.setFieldLineType(fieldLineType);
        }
    }

    /**
     * Sets an end-cap shape by where field2 lies from field: NORTH gives TYPE_07, EAST TYPE_08,
     * SOUTH TYPE_09, WEST TYPE_10.
     */
    private void calculateFieldLineType(Field field, Field field2) {
        Direction detectDirectionBetweenTwoFields = detectDirectionBetweenTwoFields(field, field2);
        switch (detectDirectionBetweenTwoFields) {
            case NORTH:
                field.setFieldLineType(FieldLineType.TYPE_07);
                break;
            case EAST:
                field.setFieldLineType(FieldLineType.TYPE_08);
                break;
            case SOUTH:
                field.setFieldLineType(FieldLineType.TYPE_09);
                break;
            case WEST:
                field.setFieldLineType(FieldLineType.TYPE_10);
                break;
        }
    }

    /**
     * Returns where field2 lies relative to field1. A lower j is SOUTH and a higher j is NORTH
     * (rows grow upward); a higher i is EAST. Cells that are not orthogonal neighbors, including
     * the same cell, fall through to NORTH.
     */
    private Direction detectDirectionBetweenTwoFields(Field field1, Field field2) {
        if (field1.getI() == field2.getI() && field1.getJ() == field2.getJ() + 1) {
            return Direction.SOUTH;
        }

        if (field1.getI() == field2.getI() && field1.getJ() == field2.getJ() - 1) {
            return Direction.NORTH;
        }

        if (field1.getI() == field2.getI() - 1 && field1.getJ() == field2.getJ()) {
            return Direction.EAST;
        }

        if (field1.getI() == field2.getI() + 1 && field1.getJ() == field2.getJ()) {
            return Direction.WEST;
        }

        return Direction.NORTH;
    }

    /**
     * Removes one occurrence of the color from the completed list, then clears every cell of that
     * color numbered above position. Line cells become EMPTY with no color or shape; start points
     * stay start points and only their number returns to 0. Passing 0 clears the whole color. A
     * null color does nothing.
     */
    private void clearLines(FieldColor fieldColor, int position) {
        if (fieldColor == null) {
            return;
        }
        removeCompleteColor(fieldColor);
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                Field field = fields[i][j];
                if (field != null && fieldColor.equals(field.getFieldColor()) && field.getPosition() > position) {
                    if (!FieldType.START_POINT.equals(field.getFieldType())) {
                        field.setFieldType(FieldType.EMPTY);
                        field.setFieldColor(null);
                        field.setFieldLineType(null);
                    }
                    field.setPosition(0);
                }
            }
        }
    }

    private void changeField() {
        // Old cells are removed from the group before the new grid is added; fields itself is
        // replaced further down.
        groupFields.clear();

        // The pool is loaded on first use and reloaded once every layout has been played.
        if (arrayList == null || arrayList.isEmpty()) {
            initialize();
        }

        List listAll = new ArrayList();
        List listWork = new ArrayList();
        // Boards are chosen by score. Below 15 a 5x5 layout is used, and level k is the smallest k
        // with score < 3k. A score of 7 picks level 3, and 14 picks level 5.
        if (scoreInfo.getScore() < 15) {
            //5x5
            for (int i = 0; i < arrayList.size(); i++) {
                FieldsInfo fieldsInfo = (FieldsInfo) arrayList.get(i);
                if (fieldsInfo.getFieldSize() == 5) {
                    listAll.add(fieldsInfo);
                }
            }
            loop:
            for (int k = 1; k <= 5; k++) {
                if (scoreInfo.getScore() < k * 3) {
                    for (int i = 0; i < listAll.size(); i++) {
                        FieldsInfo fieldsInfo = (FieldsInfo) listAll.get(i);
                        if (fieldsInfo.getLevel() == k) {
                            listWork.add(fieldsInfo);
                        }
                    }
                    break loop;
                }
            }
        } else if (scoreInfo.getScore() < 30) {
            //6x6
            for (int i = 0; i < arrayList.size(); i++) {
                FieldsInfo fieldsInfo = (FieldsInfo) arrayList.get(i);
                if (fieldsInfo.getFieldSize() == 6) {
                    listAll.add(fieldsInfo);
                }
            }
            loop:
            for (int k = 1; k <= 5; k++) {
                if (scoreInfo.getScore() - 15 < k * 3) {
                    for (int i = 0; i < listAll.size(); i++) {
                        FieldsInfo fieldsInfo = (FieldsInfo) listAll.get(i);
                        if (fieldsInfo.getLevel() == k) {
                            listWork.add(fieldsInfo);
                        }
                    }
                    break loop;
                }
            }
        } else {
            //7x7
            for (int i = 0; i < arrayList.size(); i++) {
                FieldsInfo fieldsInfo = (FieldsInfo) arrayList.get(i);
                if (fieldsInfo.getFieldSize() == 7) {
                    listAll.add(fieldsInfo);
                }
            }

            if (scoreInfo.getScore() < 45) {
                loop:
                for (int k = 1; k <= 5; k++) {
                    if (scoreInfo.getScore() - 30 < k * 3) {
                        for (int i = 0; i < listAll.size(); i++) {
                            FieldsInfo fieldsInfo = (FieldsInfo) listAll.get(i);
                            if (fieldsInfo.getLevel() == k) {
                                listWork.add(fieldsInfo);
                            }
                        }
                        break loop;
                    }
                }
            } else {
                for (int i = 0; i < listAll.size(); i++) {
                    FieldsInfo fieldsInfo = (FieldsInfo) listAll.get(i);
                    if (fieldsInfo.getLevel() == 5) {
                        listWork.add(fieldsInfo);
                    }
                }
            }
        }

        // If no unplayed layout has the needed size and level, the whole file is reloaded and the
        // choice is made again, so layouts that were played come back.
        if (listWork.isEmpty()) {
            initialize();
            changeField();
            return;
        }

        // MathUtils.random(int, int) includes both ends, so every layout in listWork can be
        // picked.
        FieldsInfo fieldsInfo = (FieldsInfo) listWork.get(MathUtils.random(0, listWork.size() - 1));

        // Removing the chosen layout keeps it from repeating until the pool is reloaded.
        arrayList.remove(fieldsInfo);

        fieldSize = fieldsInfo.getFieldSize();

        fields = new Field[fieldSize][fieldSize];
        // 720 / fieldSize is integer division before the float conversion: 5 gives 144, 6 gives
        // 120, and 7 gives 102, so a 7x7 grid spans 714 of the 720 units.
        float width = 720 / fieldSize;
        float height = 720 / fieldSize;
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                fields[i][j] = new Field(i, j, width * i, height * j, width, height);
                groupFields.addActor(fields[i][j]);
            }
        }

        // Every FieldColor is put in the list to act as a draw pool, and each pair removes the
        // color it takes. A layout therefore needs no more pairs than FieldColor has values.
        listCompletedColors.clear();
        for (int i = 0; i < FieldColor.values().length; i++) {
            listCompletedColors.add(FieldColor.values()[i]);
        }

        // One of four transforms is applied to every pair on this board: 0 leaves (i, j) as is, 1
        // swaps i and j, 2 mirrors j to n-1-j, and 3 maps (i, j) to (n-1-j, i). On a 5x5 board,
        // point (1, 0) becomes (1, 4) with case 2 and (4, 1) with case 3.
        int typeField = MathUtils.random(0, 3);
        for (int i = 0; i < fieldsInfo.getListFields().size(); i++) {
            JsonField fromJson = (JsonField) fieldsInfo.getListFields().get(i);

            // Each pair draws a random remaining color and removes it, so no two pairs on a board
            // share a color.
            FieldColor fieldColor = listCompletedColors.get(MathUtils.random(0, listCompletedColors.size() - 1));
            listCompletedColors.remove(fieldColor);

            switch (typeField) {
                case 0: {
                    setField(fromJson.getI1(), fromJson.getJ1(), fieldColor);
                    setField(fromJson.getI2(), fromJson.getJ2(), fieldColor);
                }
                break;
                case 1: {
                    setField(fromJson.getJ1(), fromJson.getI1(), fieldColor);
                    setField(fromJson.getJ2(), fromJson.getI2(), fieldColor);
                }
                break;
                case 2: {
                    setField(fromJson.getI1(), fieldSize - 1 - fromJson.getJ1(), fieldColor);
                    setField(fromJson.getI2(), fieldSize - 1 - fromJson.getJ2(), fieldColor);
                }
                break;
                case 3: {
                    setField(fieldSize - 1 - fromJson.getJ1(), fromJson.getI1(), fieldColor);
                    setField(fieldSize - 1 - fromJson.getJ2(), fromJson.getI2(), fieldColor);
                }
                break;
            }
        }
        // One pair per JSON entry, so colorSize is the number of paths needed to win.
        colorSize = fieldsInfo.getListFields().size();
        // Emptied so completion tracking for the new board starts with no colors.
        listCompletedColors.clear();
        // Score goes up once per board built, so it counts boards reached and sets the size and
        // level of the next one.
        scoreInfo.addScore();

        for (int i = 0; i < groupFields.getChildren().size; i++) {
            final Field field = (Field) groupFields.getChildren().get(i);

            // Scale 0 keeps each new cell hidden until its timeline runs; killTarget first drops
            // any tween still running on the cell.
            field.setScale(0);
            Assets.getTweenManager().killTarget(field);

            c timeline = c.G();

            d tween = d.J(field, 5).M(0);
            timeline.I(tween);
            tween = d.J(field, 4).M(field.getColor().a);
            timeline.I(tween);

            timeline.d(MathUtils.random(0f, .5f));

            tween = d.P(field, 5, .25f).F(h_2.i_4).M(1);
            timeline.I(tween);
            tween = d.P(field, 4, 0.15f).F(h_2.a_4).M(1);
            timeline.I(tween);
            // The callback starts startHeartAnimation only for cells that are start points.
            timeline.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    if (field.getFieldType().equals(FieldType.START_POINT)) {
                        field.startHeartAnimation();
                    }
                }
            });
            timeline.y(Assets.getTweenManager());
        }

        // The new board is in place, so the win check in act() may fire again.
        lockWinCheck = false;
    }

    private Field findCoordinatesPositionColor(FieldColor fieldColor, int position) {
        // Position 0 means no number, so checkLineDirection gets null and stops at the start of a
        // path.
        if (position == 0) {
            return null;
        }
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                // Scans column by column and returns the first cell with this color and number; if
                // none matches it returns null.
                if (fieldColor.equals((fields[i][j].getFieldColor())) && fields[i][j].getPosition() == position) {
                    return fields[i][j];
                }
            }
        }
        return null;
    }

    /**
     * True when any of the four orthogonal neighbors has this color and the number current, the
     * path head. Index checks stop the scan at grid edges.
     */
    private boolean checkIsFieldConnected(Field field, FieldColor fieldColor, int current) {
        int i = field.getI();
        int j = field.getJ();
        boolean checkNextField = false;

        if (i < fieldSize - 1 && fieldColor.equals(fields[i + 1][j].getFieldColor()) && current == fields[i + 1][j].getPosition()) {
            checkNextField = true;
        }
        if (i > 0 && fieldColor.equals(fields[i - 1][j].getFieldColor()) && current == fields[i - 1][j].getPosition()) {
            checkNextField = true;
        }
        if (j < fieldSize - 1 && fieldColor.equals(fields[i][j + 1].getFieldColor()) && current == fields[i][j + 1].getPosition()) {
            checkNextField = true;
        }
        if (j > 0 && fieldColor.equals(fields[i][j - 1].getFieldColor()) && current == fields[i][j - 1].getPosition()) {
            checkNextField = true;
        }
        return checkNextField;
    }

    /**
     * Returns false at the first EMPTY cell; only a grid with every cell covered by a line or
     * start point counts as filled.
     */
    private boolean checkIsFieldFilled() {
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                if (FieldType.EMPTY.equals(fields[i][j].getFieldType())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts non-empty cells of the color that carry a number of 1 or more. A freshly tapped start
     * point gives 1, and null gives 0.
     */
    private int checkColorSize(FieldColor fieldColor) {
        if (fieldColor == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                if (!FieldType.EMPTY.equals(fields[i][j].getFieldType()) && fieldColor.equals(fields[i][j].getFieldColor()) && fields[i][j].getPosition() >= 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only type and color are set; the position keeps whatever the new Field starts with until a
     * touch numbers it.
     */
    private void setField(int i, int j, FieldColor color) {
        fields[i][j].setFieldType(FieldType.START_POINT);
        fields[i][j].setFieldColor(color);
    }

    private void hideFields() {
        // Blocks the win check until changeField has replaced the board, since the solved board
        // stays filled while it fades.
        lockWinCheck = true;
        for (int i = 0; i < groupFields.getChildren().size; i++) {
            final int finalI = i;
            Field field = (Field) groupFields.getChildren().get(i);

            Assets.getTweenManager().killTarget(field);
            c timeline = c.G();

            d tween = d.J(field, 4).M(1);
            timeline.I(tween);

            tween = d.P(field, 4, .5f).F(h_2.a_4).M(0);
            timeline.I(tween);
            // Each timeline gets a callback, but only the one for the last child index calls
            // changeField, so the board is rebuilt once per hide.
            timeline.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    if (finalI == groupFields.getChildren().size - 1) {
                        changeField();
                    }
                }
            });
            timeline.y(Assets.getTweenManager());
        }
    }

    private void initialize() {
        Json json = new Json();
        // Parses the whole JSON array into FieldsInfo entries and replaces the pool, including any
        // layouts not yet played.
        arrayList = json.fromJson(ArrayList.class, FieldsInfo.class, Gdx.files.internal("mini_games/connect/fields.json"));
    }

    private void removeCompleteColor(FieldColor fieldColor) {
        listCompletedColors.remove(fieldColor);
    }

    /**
     * Runs the entry actions for the new state and records mState last. changeState is public;
     * within this class only TAP_TO_START, RUN and PAUSE are passed to it.
     */
    public void changeState(State state) {
        switch (state) {
            case TAP_TO_START:
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                }
                animalToAddDiamonds = 11;
                if (coinsInfo != null) {
                    coinsInfo.reset();
                }

                // Music starts only if it is not already playing and the screen is not exiting, so
                // a restart from PAUSE does not restart the track.
                if (!isExit && !Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
                    Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
                    Assets.getMusic("mini_games/memory/music.mp3").play();
                }

                // killTarget stops any tween still changing timeInfo, and alpha is set back to 1
                // so the timer shows at full opacity.
                Assets.getTweenManager().killTarget(timeInfo);
                timeInfo.getColor().a = 1;
                imageActorGameOver.setVisible(false);
                timeInfo.restartTime();
                scoreInfo.resetScore();
                changeField();
                // The pause button stays hidden until the first touch enters RUN.
                pauseButton.setVisible(false);

                break;
            case RUN:
                // The pause button is placed at x = 720, just off the right edge, with alpha 0,
                // then its timeline moves it to 720 - width and fades it in.
                timeInfo.startTime();

                pauseButton.setVisible(true);
                pauseButton.setX(720f);
                pauseButton.getColor().a = 0;

                c timeline1 = c.G();

                d tween = d.J(pauseButton, 1).M(pauseButton.getX());
                timeline1.I(tween);
                tween = d.J(pauseButton, 4).M(pauseButton.getColor().a);
                timeline1.I(tween);
                timeline1.E();
                tween = d.P(pauseButton, 4, .75f).F(h_2.e_3).M(1);
                timeline1.I(tween);
                tween = d.P(pauseButton, 1, .75f).F(h_2.e_3).M(720f - pauseButton.getWidth());
                timeline1.I(tween);
                timeline1.H();

                timeline1.y(Assets.getTweenManager());
                break;
            case PAUSE:
                // The timer stops first. A new overlay replaces any old one, and setZIndex(0) puts
                // it behind every other UI actor while still over the board.
                timeInfo.stopTime();
                if (backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }
                backgroundAlpha = new BackgroundAlpha(720f, 1280f);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                c timeline = c.G();

                tween = d.J(pauseButton, 1).M(pauseButton.getX());
                timeline.I(tween);
                tween = d.J(pauseButton, 4).M(pauseButton.getColor().a);
                timeline.I(tween);
                timeline.E();
                tween = d.P(pauseButton, 4, .75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(pauseButton, 1, .75f).F(h_2.e_3).M(720f);
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                // Resume and quit come in from the left, restart from the right, and all three end
                // centered at x = 360 - width / 2. A button 300 wide stops at x = 210.
                imageActorResume.setVisible(true);
                imageActorResume.getColor().a = 0;
                imageActorResume.setX(-imageActorResume.getWidth());

                timeline = c.G();

                tween = d.J(imageActorResume, 1).M(-imageActorResume.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorResume, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorResume, 4, .75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorResume, 1, .75f).F(h_2.e_3).M(360f - imageActorResume.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                imageActorRestart.setVisible(true);
                imageActorRestart.getColor().a = 0;
                imageActorRestart.setX(720f);

                timeline = c.G();

                tween = d.J(imageActorRestart, 1).M(720f);
                timeline.I(tween);
                tween = d.J(imageActorRestart, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorRestart, 4, .75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorRestart, 1, .75f).F(h_2.e_3).M(360f - imageActorRestart.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                imageActorPauseQuit.setVisible(true);
                imageActorPauseQuit.getColor().a = 0;
                imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());

                timeline = c.G();

                tween = d.J(imageActorPauseQuit, 1).M(-imageActorPauseQuit.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorPauseQuit, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPauseQuit, 4, .75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorPauseQuit, 1, .75f).F(h_2.e_3).M(360f - imageActorPauseQuit.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());
                break;
            case GAME_OVER:

                // The looping music stops and the game-over sound plays once.
                Assets.getMusic("mini_games/memory/music.mp3").stop();
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").play();
                if (backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }
                backgroundAlpha = new BackgroundAlpha(720f, 1280f);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                // Tweens on the cells are stopped and their scale set to 1, so cells caught in an
                // appear or fade animation show at full size behind the game-over screen.
                for (int i = 0; i < groupFields.getChildren().size; i++) {
                    Field field = (Field) groupFields.getChildren().get(i);
                    Assets.getTweenManager().killTarget(field);
                    field.setScale(1);
                }

                timeline1 = c.G();

                tween = d.J(pauseButton, 1).M(pauseButton.getX());
                timeline1.I(tween);
                tween = d.J(pauseButton, 4).M(pauseButton.getColor().a);
                timeline1.I(tween);
                timeline1.E();
                tween = d.P(pauseButton, 4, .75f).F(h_2.e_3).M(0);
                timeline1.I(tween);
                tween = d.P(pauseButton, 1, .75f).F(h_2.e_3).M(720f);
                timeline1.I(tween);
                timeline1.H();

                timeline1.y(Assets.getTweenManager());

                // The game-over image fades in where it was placed, while play again comes in from
                // the left and quit from the right.
                imageActorGameOver.setVisible(true);
                imageActorGameOver.getColor().a = 0;

                timeline = c.G();

                tween = d.J(imageActorGameOver, 4).M(imageActorGameOver.getColor().a);
                timeline.I(tween);
                tween = d.P(imageActorGameOver, 4, .75f).F(h_2.e_3).M(1);
                timeline.I(tween);

                timeline.y(Assets.getTweenManager());

                imageActorPlayAgain.setVisible(true);
                imageActorPlayAgain.getColor().a = 0;
                imageActorPlayAgain.setX(-imageActorPlayAgain.getWidth());

                timeline = c.G();

                tween = d.J(imageActorPlayAgain, 1).M(-imageActorPlayAgain.getWidth());
                timeline.I(tween);
                tween = d.J(imageActorPlayAgain, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPlayAgain, 4, .75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorPlayAgain, 1, .75f).F(h_2.e_3).M(360f - imageActorPlayAgain.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                imageActorGameOverQuit.setVisible(true);
                imageActorGameOverQuit.getColor().a = 0;
                imageActorGameOverQuit.setX(720f);

                timeline = c.G();

                tween = d.J(imageActorGameOverQuit, 1).M(720f);
                timeline.I(tween);
                tween = d.J(imageActorGameOverQuit, 4).M(0);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOverQuit, 4, .75f).F(h_2.e_3).M(1);
                timeline.I(tween);
                tween = d.P(imageActorGameOverQuit, 1, .75f).F(h_2.e_3).M(360f - imageActorGameOverQuit.getWidth() / 2f);
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                timeline = c.G();

                // The score fades out here; changeStateOut fades it back in when leaving
                // GAME_OVER.
                tween = d.J(scoreInfo, 4).M(1);
                timeline.I(tween);
                tween = d.P(scoreInfo, 4, .75f).F(h_2.a_4).M(0);
                timeline.I(tween);
                timeline.y(Assets.getTweenManager());

                if (coinsInfo != null) {
                    timeline = c.G();

                    tween = d.J(coinsInfo, 3).N(coinsInfo.getX(), coinsInfo.getY());
                    timeline.I(tween);
                    tween = d.P(coinsInfo, 3, .75f).F(h_2.e_3).N(360f - coinsInfo.getWidth() / 2f, 750f);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());

                    if (coinsInfo.getCoins() > 0) {
                        timeline = c.G();
                        timeline.d(1f);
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
        mState = state;
    }

    /**
     * Slides the controls of the current state off-screen and calls changeState(state) from a
     * callback on one of those timelines: the quit button's in PAUSE, the play-again button's in
     * GAME_OVER. In any other state nothing happens. The overlay exists here because entering
     * PAUSE or GAME_OVER always creates it.
     */
    private void changeStateOut(final State state) {
        c timeline = null;
        d tween = null;
        switch (mState) {
            case PAUSE:
                backgroundAlpha.remove();

                timeline = c.G();

                // Each button's timeline starts at the centered spot with alpha 1 and ends
                // off-screen with alpha 0: resume and quit leave to the right, restart to the
                // left.
                tween = d.J(imageActorResume, 1).M(360f - imageActorResume.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorResume, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorResume, 4, .75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorResume, 1, .75f).F(h_2.e_3).M(720f);
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                timeline = c.G();

                tween = d.J(imageActorRestart, 1).M(360f - imageActorRestart.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorRestart, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorRestart, 4, .75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorRestart, 1, .75f).F(h_2.e_3).M(-imageActorRestart.getWidth());
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                timeline = c.G();

                tween = d.J(imageActorPauseQuit, 1).M(360f - imageActorPauseQuit.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorPauseQuit, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPauseQuit, 4, .75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorPauseQuit, 1, .75f).F(h_2.e_3).M(720f);
                timeline.I(tween);
                timeline.H();

                // Only this timeline carries the callback, so changeState(state) runs once after
                // the pause buttons leave.
                final c finalTimeline1 = timeline;
                finalTimeline1.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        changeState(state);
                    }
                });
                timeline.y(Assets.getTweenManager());
                break;
            case GAME_OVER:
                backgroundAlpha.remove();

                timeline = c.G();

                tween = d.J(imageActorPlayAgain, 1).M(360f - imageActorPlayAgain.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorPlayAgain, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorPlayAgain, 4, .75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorPlayAgain, 1, .75f).F(h_2.e_3).M(720f);
                timeline.I(tween);
                timeline.H();

                // The play-again timeline carries the callback here, so the next state is entered
                // once.
                final c finalTimeline2 = timeline;
                finalTimeline2.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        changeState(state);
                    }
                });
                timeline.y(Assets.getTweenManager());

                timeline = c.G();

                tween = d.J(imageActorGameOverQuit, 1).M(360f - imageActorGameOverQuit.getWidth() / 2f);
                timeline.I(tween);
                tween = d.J(imageActorGameOverQuit, 4).M(1);
                timeline.I(tween);
                timeline.E();
                tween = d.P(imageActorGameOverQuit, 4, .75f).F(h_2.e_3).M(0);
                timeline.I(tween);
                tween = d.P(imageActorGameOverQuit, 1, .75f).F(h_2.e_3).M(-imageActorGameOverQuit.getWidth());
                timeline.I(tween);
                timeline.H();

                timeline.y(Assets.getTweenManager());

                timeline = c.G();

                tween = d.J(imageActorGameOver, 4).M(imageActorGameOver.getColor().a);
                timeline.I(tween);
                tween = d.P(imageActorGameOver, 4, .75f).F(h_2.e_3).M(0);
                timeline.I(tween);

                timeline.y(Assets.getTweenManager());

                timeline = c.G();

                // Brings the score back to full opacity, reversing the fade done on entering
                // GAME_OVER.
                tween = d.J(scoreInfo, 4).M(0);
                timeline.I(tween);
                tween = d.P(scoreInfo, 4, .75f).F(h_2.a_4).M(1);
                timeline.I(tween);
                timeline.y(Assets.getTweenManager());

                if (coinsInfo != null) {
                    timeline = c.G();

                    tween = d.J(coinsInfo, 3).N(coinsInfo.getX(), coinsInfo.getY());
                    timeline.I(tween);
                    tween = d.P(coinsInfo, 3, .75f).F(h_2.e_3).N(coinsInfo.getDefaultX(), coinsInfo.getDefaultY());
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());
                }
                break;
        }
    }

    private void showDiamondsDialog() {
        // The dialog's action removes it and clears the field, the same as closing it with BACK in
        // keyUp.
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
     * Stops all three sounds and sets isExit so render stops drawing. If the listener is present,
     * it hides the banner and either shows an interstitial first, switching screens in its
     * callback, or switches right away. Every route ends at APP_RATER_SCREEN.
     */
    private void exit(boolean needShowAd) {
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/connect/connect.mp3").stop();
        isExit = true;
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            if (needShowAd) {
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
     * Starts a pulse on every cell of the color, including both start points.
     */
    private void animateColor(FieldColor fieldColor) {
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                if (fieldColor.equals(fields[i][j].getFieldColor())) {
                    animateActor(fields[i][j]);
                }
            }
        }
    }

    /**
     * Builds one timeline per actor and starts it on the shared tween manager that act() updates
     * each frame.
     */
    private void animateActor(final Actor actor) {
        c timeline = c.G();

        d tween = d.J(actor, 4).M(1);
        timeline.I(tween);

        timeline.E();
        tween = d.P(actor, 4, 2.5f).F(h_2.a_4).M(.5f);
        timeline.I(tween);

        tween = d.P(actor, 4, 2.5f).F(h_2.a_4).M(1);
        timeline.I(tween);

        timeline.H();
        timeline.y(Assets.getTweenManager());
    }

    @Override
    public void pause() {
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/connect/connect.mp3").stop();
    }

    @Override
    public void resume() {
        // The loop is not restarted after GAME_OVER, because that state stopped it on purpose; the
        // game-over sound is stopped in the other states.
        if (!State.GAME_OVER.equals(mState)) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
            Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        }
    }

    @Override
    public void hide() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().generalHideBanner();
        }
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/connect/connect.mp3").stop();
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    /**
     * Grid directions between neighboring cells, as returned by detectDirectionBetweenTwoFields;
     * NORTH means a higher j, EAST a higher i.
     */
    private enum Direction {
        NORTH, EAST, SOUTH, WEST,
    }

    /**
     * TAP_TO_START waits for a first touch, RUN is active play, PAUSE and GAME_OVER show their
     * menus; restart and play again both return to TAP_TO_START.
     */
    public enum State {
        TAP_TO_START, RUN, PAUSE, GAME_OVER
    }
}
