package com.jalnetor.game.mini_games.memory;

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
import com.jalnetor.game.mini_games.memory.actors.Background;
import com.jalnetor.game.mini_games.memory.actors.Field;
import com.jalnetor.game.mini_games.memory.actors.PauseButton;
import com.jalnetor.game.mini_games.memory.actors.ScoreInfo;
import com.jalnetor.game.mini_games.memory.actors.TimeInfo;
import com.jalnetor.game.mini_games.memory.data.FieldType;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;
import com.jalnetor.game.tween_engine.BaseTween;
import com.jalnetor.game.tween_engine.Timeline;
import com.jalnetor.game.tween_engine.Tween;
import com.jalnetor.game.tween_engine.TweenCallback;
import com.jalnetor.game.tween_engine.TweenEquation;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a pairs-matching memory game on a 6x6 grid of Field actors. It moves through
 * TAP_TO_START, RUN, PAUSE and GAME_OVER, and every animation runs on the shared tween manager
 * from Assets, so killing tween targets also affects anything else animating the same actors.
 */
public class MemoryGameScreen implements Screen, Const {
    private BackgroundAlpha backgroundAlpha;
    private CoinsInfo coinsInfo;
    /**
     * field01 and field02 hold the first and second card turned in the current attempt. A third
     * card can only be turned once checkWin or reloadFields clears both back to null.
     */
    private Field field01;
    private Field field02;
    private Field[][] fields;
    private int fieldSize;
    private State mState;
    private boolean isExit;
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private Stage stageUI;
    private Stage stageGame;
    private PauseButton pauseButton;
    private ScoreInfo scoreInfo;
    private TimeInfo timeInfo;
    private Group groupFields;

    private DiamondsDialog diamondsDialog;

    private final ImageActor imageActorResume;
    private final ImageActor imageActorRestart;
    private final ImageActor imageActorPauseQuit;

    private final ImageActor imageActorGameOver;
    private final ImageActor imageActorPlayAgain;
    private final ImageActor imageActorGameOverQuit;

    /**
     * PAUSE can only be entered from RUN, because changeState ignores any request for PAUSE while
     * mState is anything else.
     */
    public enum State {TAP_TO_START, RUN, PAUSE, GAME_OVER}

    //MONETIZE
    private int diamondToAdd;
    /**
     * Set to 4 and 1 or 2 on each TAP_TO_START; nothing in this class reads them afterwards.
     */
    private int animalToAddDiamonds;

    public MemoryGameScreen() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }
        this.isExit = false;

        // The tween types 1, 3, 4 and 5 used below go through this accessor. Judging by the values
        // pushed, 1 is x, 3 is position, 4 is alpha and 5 is scale.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centres the camera on the 720x1280 virtual area that both StretchViewports use.
        orthoCamera.setPosition(360.0f, 640.0f);
        spriteBatch = new SpriteBatch();
        stageUI = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera), spriteBatch);
        // Both stages share the batch and the camera. The game stage is drawn first, so the UI
        // stage always paints over the grid.
        stageGame = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera), spriteBatch);

        pauseButton = new PauseButton(this);
        scoreInfo = new ScoreInfo();
        timeInfo = new TimeInfo(this);

        // Pause and game-over buttons start one width off the left edge. changeState slides them
        // to the centre at x = 360 - width/2.
        imageActorResume = new ImageActor("mini_games/color_tap/ui/button_resume.png", -Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(), 550, Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getHeight());
        imageActorResume.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorResume.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1f, 1f);
                // The pause menu animates out first, and the actual state change happens in that
                // animation's end callback.
                changeStateOut(State.RUN);
            }
        });

        imageActorRestart = new ImageActor("mini_games/color_tap/ui/button_restart.png", -Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(), 400, Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1f, 1f);
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorPauseQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png", -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 250, Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(1f, 1f);
                exit(true);
            }
        });

        // Centred horizontally at x = 360 - width/2. It is the only button that fades in place
        // instead of sliding.
        imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png", 360 - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2, 1015, Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());

        imageActorPlayAgain = new ImageActor("mini_games/color_tap/ui/button_play_again.png", -Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(), 530, Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1f, 1f);
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorGameOverQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png", -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 380, Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1f, 1f);
                exit(true);
            }
        });

        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(imageActorGameOver);
        // Starts invisible so the GAME_OVER fade from alpha 0 to 1 has nothing to jump from.
        imageActorGameOver.getColor().a = 0;

        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);
        stageUI.addActor(timeInfo);
        // coinsInfo is never assigned in this class, so this block and every other coinsInfo
        // branch only run if it is set somewhere else.
        if (coinsInfo != null) {
            stageUI.addActor(coinsInfo);
        }

        stageGame.clear();
        stageGame.addActor(new Background());
        groupFields = new Group();
        stageGame.addActor(groupFields);

        initialize();

        // The clock stays stopped until the player leaves TAP_TO_START; only the RUN state calls
        // startTime.
        timeInfo.stopTime();

        // This also runs reloadFields, which deals the first board.
        changeState(MemoryGameScreen.State.TAP_TO_START);

    }

    private void act(float delta) {
        // Tweens are advanced before the stages act, so actor properties that tweens change are
        // already current when actors update and draw.
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);
    }

    /**
     * Animates the current menu away and only then switches state. The switch happens in the
     * callback of one chosen timeline: the Quit timeline for PAUSE and the Play Again timeline for
     * GAME_OVER. Any other current state does nothing.
     */
    private void changeStateOut(final State newState) {
        Timeline timeline;
        // Calling this in any state other than PAUSE or GAME_OVER ignores newState completely.
        switch (mState) {
            case PAUSE:
                // backgroundAlpha is always non-null here, because both PAUSE and GAME_OVER create
                // it before mState takes either value.
                backgroundAlpha.remove();
                timeline = Timeline.createSequence();
                // Each exit starts from the centred, fully opaque pose. The pause between fading
                // and sliding makes the two run one after the other: fade first, then slide off.
                timeline.push(Tween.set(imageActorResume, 1).target(360 - imageActorResume.getWidth() / 2));
                timeline.push(Tween.set(imageActorResume, 4).target(1));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                // Resume and Quit leave to the right and Restart leaves to the left, mirroring the
                // sides they came in from.
                timeline.push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquation.SMOOTH).target(720));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorRestart, 1).target(360 - imageActorRestart.getWidth() / 2));
                timeline.push(Tween.set(imageActorRestart, 4).target(1));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                timeline.push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquation.SMOOTH).target(-imageActorRestart.getWidth()));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorPauseQuit, 1).target(360 - imageActorPauseQuit.getWidth() / 2));
                timeline.push(Tween.set(imageActorPauseQuit, 4).target(1));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                timeline.push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquation.SMOOTH).target(720));
                timeline.end();
                timeline.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        changeState(newState);
                    }
                });
                timeline.start(Assets.getTweenManager());
                break;
            case GAME_OVER:
                backgroundAlpha.remove();
                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorPlayAgain, 1).target(360 - imageActorPlayAgain.getWidth() / 2));
                timeline.push(Tween.set(imageActorPlayAgain, 4).target(1));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                timeline.push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquation.SMOOTH).target(720));
                timeline.end();
                timeline.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        changeState(newState);
                    }
                });
                timeline.start(Assets.getTweenManager());

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorGameOverQuit, 1).target(360 - imageActorGameOverQuit.getWidth() / 2));
                timeline.push(Tween.set(imageActorGameOverQuit, 4).target(1));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                timeline.push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquation.SMOOTH).target(-imageActorGameOverQuit.getWidth()));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                timeline = Timeline.createSequence();
                // This fade is not followed by setVisible(false). TAP_TO_START hides the actor
                // instead.
                timeline.push(Tween.set(imageActorGameOver, 4).target(imageActorGameOver.getColor().a));
                timeline.push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                timeline.start(Assets.getTweenManager());

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(scoreInfo, 4).target(0));
                // Undoes the fade of the score to 0 that GAME_OVER applied.
                timeline.push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquation.LINEAR).target(1));
                timeline.start(Assets.getTweenManager());

                if (coinsInfo != null) {
                    timeline = Timeline.createSequence();
                    timeline.push(Tween.set(coinsInfo, 3).position(coinsInfo.getX(), coinsInfo.getY()));
                    timeline.push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquation.SMOOTH).position(coinsInfo.getDefaultX(), coinsInfo.getDefaultY()));
                    timeline.start(Assets.getTweenManager());
                }
                break;
        }
    }

    /**
     * Cells with a null type take no part in the current round, so they count as done. An empty
     * group returns true.
     */
    private boolean checkIfAllFieldsAreCompleted() {
        Field field;
        for (int i = 0; i < groupFields.getChildren().size; i++) {
            field = (Field) groupFields.getChildren().get(i);
            if (field.getFieldType() != null && !field.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * isExit turns off drawing in render and keeps TAP_TO_START from restarting the music while
     * leaving. With a listener and isIntersticialAd true, the next screen opens only when the ad
     * action fires.
     */
    private void exit(boolean isIntersticialAd) {
        isExit = true;

        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            if (isIntersticialAd) {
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
     * Builds size/2 distinct types, each added twice. For example, size 12 gives 6 types as 6
     * pairs. size/2 must not be more than FieldType.values().length, or the random bound goes
     * below zero once the list runs out. An odd size drops the remainder.
     */
    private List<FieldType> getListFieldTypes(int size) {
        List<FieldType> listAll = new ArrayList<FieldType>();
        List<FieldType> listNew = new ArrayList<FieldType>();

        for (int i = 0; i < FieldType.values().length; i++) {
            listAll.add(FieldType.values()[i]);
        }

        int  iRandom;
        for (int i = 0; i < size / 2; i++) {
            iRandom = MathUtils.random(0, listAll.size() - 1);
            FieldType fieldType = listAll.get(iRandom);
            // Removing the type keeps the same type from being picked twice, so each type appears
            // in exactly one pair.
            listAll.remove(fieldType);
            listNew.add(fieldType);
            listNew.add(fieldType);
        }
        return listNew;
    }

    /**
     * Builds the full 36-cell grid once. Rounds change only the types on the cells; a null type
     * means an unused cell.
     */
    private void initialize() {
        this.fieldSize = 6;
        fields = new Field[fieldSize][fieldSize];

        // fields are square: both sides use the screen width
        int width = 720 / fieldSize;
        int height = 720 / fieldSize;

        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                // fields[i][j] sits at column i and row j, so i is x and j is y. Each cell is
                // 720/6 = 120 units, which fills a 720x720 block at the bottom of the screen.
                fields[i][j] = new Field(this, i, j, width * i, height * j, width, height);
                // Cells are added with i as the outer loop, so group child order is column by
                // column. getLastField depends on this order.
                groupFields.addActor(fields[i][j]);
            }
        }
    }

    /**
     * Deals one round onto cells already cleared to null. Each case removes a random type per
     * cell, so the number of cells it fills must equal the size passed to getListFieldTypes, or
     * get runs on an empty list. Easy rounds, at score 6 or less, use 12 cells with 40 - score
     * seconds. Later rounds use 16 to 20 cells with 65 - score seconds. For example, score 7 gives
     * 58 seconds.
     */
    private void loadNewFields() {
        if (scoreInfo.getScore() <= 6) {
            timeInfo.setMaxTime(40 - scoreInfo.getScore());
            int iRandom = MathUtils.random(0, 2);
            switch (iRandom) {
                // Columns 2 and 3 across all 6 rows: 2 x 6 = 12 cells.
                case 0: {
                    List<FieldType> listFieldTypes = getListFieldTypes(12);
                    for (int i = 0; i < fieldSize; i++) {
                        if (i < 2 || i > 3) {
                            continue;
                        }
                        for (int j = 0; j < fieldSize; j++) {
                            iRandom = MathUtils.random(0, listFieldTypes.size() - 1);
                            FieldType fieldType = listFieldTypes.get(iRandom);
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
                // Rows 2 and 3 across all 6 columns: 6 x 2 = 12 cells.
                case 1: {
                    List<FieldType> listFieldTypes = getListFieldTypes(12);
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            if (j < 2 || j > 3) {
                                continue;
                            }
                            iRandom = MathUtils.random(0, listFieldTypes.size() - 1);
                            FieldType fieldType = listFieldTypes.get(iRandom);
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
                // Columns 1 to 4 by rows 1 to 3: 4 x 3 = 12 cells.
                case 2: {
                    List<FieldType> listFieldTypes = getListFieldTypes(12);
                    for (int i = 0; i < fieldSize; i++) {
                        if (i < 1 || i > 4) {
                            continue;
                        }
                        for (int j = 0; j < fieldSize; j++) {
                            if (j < 1 || j > 3) {
                                continue;
                            }
                            iRandom = MathUtils.random(0, listFieldTypes.size() - 1);
                            FieldType fieldType = listFieldTypes.get(iRandom);
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
            }
        } else {
            timeInfo.setMaxTime(65 - scoreInfo.getScore());
            int iRandom = MathUtils.random(0, 2);
            switch (iRandom) {
                // A cross shape. Columns 2 and 3 over every row give 12 cells, then rows 2 and 3
                // outside those columns give 4 x 2 = 8 more, for 20 in total. The check i != 2 &&
                // i != 3 keeps the centre cells from being dealt twice.
                case 0: {
                    List<FieldType> listFieldTypes = getListFieldTypes(20);
                    for (int i = 0; i < fieldSize; i++) {
                        if (i < 2 || i > 3) {
                            continue;
                        }
                        for (int j = 0; j < fieldSize; j++) {
                            iRandom = MathUtils.random(0, listFieldTypes.size() - 1);
                            FieldType fieldType = listFieldTypes.get(iRandom);
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            if (j < 2 || j > 3) {
                                continue;
                            }
                            if (i != 2 && i != 3) {
                                iRandom = MathUtils.random(0, listFieldTypes.size() - 1);
                                FieldType fieldType = listFieldTypes.get(iRandom);
                                listFieldTypes.remove(fieldType);
                                fields[i][j].setFieldType(fieldType);
                            }
                        }
                    }
                }
                break;
                case 1: {
                    // Rows 2 to 4 across all 6 columns: 6 x 3 = 18 cells.
                    List<FieldType> listFieldTypes = getListFieldTypes(18);
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            if (j < 2 || j > 4) {
                                continue;
                            }
                            iRandom = MathUtils.random(0, listFieldTypes.size() - 1);
                            FieldType fieldType = listFieldTypes.get(iRandom);
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
                case 2: {
                    // Columns 1 to 4 by rows 1 to 4: 4 x 4 = 16 cells.
                    List<FieldType> listFieldTypes = getListFieldTypes(16);
                    for (int i = 0; i < fieldSize; i++) {
                        if (i < 1 || i > 4) {
                            continue;
                        }
                        for (int j = 0; j < fieldSize; j++) {
                            if (j < 1 || j > 4) {
                                continue;
                            }
                            iRandom = MathUtils.random(0, listFieldTypes.size() - 1);
                            FieldType fieldType = listFieldTypes.get(iRandom);
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Ends a round or starts the game. It hides the pause button, adds to the score, clears the
     * current attempt, and shrinks every cell. Score is added even on TAP_TO_START; that call
     * comes right after resetScore.
     */
    private void reloadFields() {
        Timeline timeline = Timeline.createSequence();
        // The pause button slides off because the round is being replaced.
        timeline.push(Tween.set(pauseButton, 1).target(pauseButton.getX()));
        timeline.push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a));
        timeline.pushPause();
        timeline.push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
        timeline.push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquation.SMOOTH).target(720));
        timeline.end();
        timeline.start(Assets.getTweenManager());

        // In TAP_TO_START this runs right after resetScore, so the first board is dealt with the
        // score already raised once.
        scoreInfo.addScore();

        field01 = null;
        field02 = null;

        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                // Stops any flip or scale tween still running on the cell so the shrink does not
                // fight it.
                Assets.getTweenManager().killTarget(fields[i][j]);
                final int finalI = i;
                final int finalJ = j;
                timeline = Timeline.createSequence();
                timeline.push(Tween.set(fields[i][j], 5).target(fields[i][j].getScaleX()));
                timeline.push(Tween.to(fields[i][j], 5, 0.15f).ease(TweenEquation.LINEAR).target(0));
                timeline.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Every cell is wiped to null once its shrink ends. All the shrinks last
                        // the same time, but the new board is dealt only from cell (0,0)'s
                        // callback. That callback starts first, so some cells are still wiped
                        // after the deal, and this ordering is the point to keep in mind before
                        // changing how the callbacks run.
                        fields[finalI][finalJ].setFieldType(null);
                        if (finalI == 0 && finalJ == 0) {
                            loadNewFields();
                        }
                    }
                });
                timeline.start(Assets.getTweenManager());
            }
        }
    }

    /**
     * Only reached from GAME_OVER when coinsInfo is not null and holds more than 0 coins. Closing
     * it drops the reference, and the BACK handler checks that reference first.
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
     * Enters a state and starts its animations. mState is written only at the end, so inside the
     * switch it still holds the state being left.
     */
    public void changeState(State state) {
        // Blocks PAUSE from anything but RUN. This includes the initial null state and the BACK
        // handler asking for PAUSE from TAP_TO_START, so that press does nothing.
        if(!State.RUN.equals(mState) && State.PAUSE.equals(state)) {
            return;
        }

        Timeline timeline;
        switch (state) {
            case TAP_TO_START:
                //MONETIZE
                diamondToAdd = ScreenManager.getInstance().getGameEventListener() != null
                        && ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                animalToAddDiamonds = 4;

                if (coinsInfo != null) {
                    coinsInfo.reset();
                }

                // The music stays off while leaving, and is not restarted if it is already
                // playing.
                if (!isExit && !Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
                    Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
                    Assets.getMusic("mini_games/memory/music.mp3").play();
                }

                // Stops any tween still running on the time display before restoring its alpha.
                Assets.getTweenManager().killTarget(timeInfo);

                timeInfo.getColor().a = 1;
                imageActorGameOver.setVisible(false);
                timeInfo.restartTime();

                scoreInfo.resetScore();
                reloadFields();
                // The button stays hidden until RUN. The RUN entry slides it in from x = 720.
                pauseButton.setVisible(false);
                break;
            case RUN:
                timeInfo.startTime();
                pauseButton.setVisible(true);

                // Puts the button off-screen and transparent so the slide-in starts from there. It
                // ends at x = 720 - width, flush with the right edge.
                pauseButton.setX(720);
                pauseButton.getColor().a = 0;

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(pauseButton, 1).target(pauseButton.getX()));
                timeline.push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a));
                timeline.pushPause();
                timeline.push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquation.SMOOTH).target(1));
                timeline.push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquation.SMOOTH).target(720 - pauseButton.getWidth()));
                timeline.end();
                timeline.start(Assets.getTweenManager());
                break;
            case PAUSE:
                timeInfo.stopTime();

                if (backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }

                backgroundAlpha = new BackgroundAlpha(720, 1280);

                stageUI.addActor(backgroundAlpha);
                // Z-index 0 puts the dim overlay behind every other UI actor, including the menu
                // buttons.
                backgroundAlpha.setZIndex(0);

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(pauseButton, 1).target(pauseButton.getX()));
                timeline.push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a));
                timeline.pushPause();
                timeline.push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                timeline.push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquation.SMOOTH).target(720));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                imageActorResume.setVisible(true);
                imageActorResume.getColor().a = 0;
                imageActorResume.setX(-imageActorResume.getWidth());
                timeline = Timeline.createSequence();
                // Resume and Quit come in from the left and Restart from the right. Each one fades
                // in and then slides to the centre.
                timeline.push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth()));
                timeline.push(Tween.set(imageActorResume, 4).target(0));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquation.SMOOTH).target(1));
                timeline.push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquation.SMOOTH).target(360 - imageActorResume.getWidth() / 2));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                imageActorRestart.setVisible(true);
                imageActorRestart.getColor().a = 0;
                imageActorRestart.setX(720);
                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorRestart, 1).target(720));
                timeline.push(Tween.set(imageActorRestart, 4).target(0));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquation.SMOOTH).target(1));
                timeline.push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquation.SMOOTH).target(360 - imageActorRestart.getWidth() / 2));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                imageActorPauseQuit.setVisible(true);
                imageActorPauseQuit.getColor().a = 0;
                imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());
                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth()));
                timeline.push(Tween.set(imageActorPauseQuit, 4).target(0));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquation.SMOOTH).target(1));
                timeline.push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquation.SMOOTH).target(360 - imageActorPauseQuit.getWidth() / 2));
                timeline.end();
                timeline.start(Assets.getTweenManager());
                break;
            case GAME_OVER:
                Assets.getMusic("mini_games/memory/music.mp3").stop();
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").play();

                if (backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }

                backgroundAlpha = new BackgroundAlpha(720, 1280);

                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                Field field;
                // Halts every running flip or shrink and sets each cell back to full scale, so the
                // board shows in full under the overlay.
                for (int i = 0; i < groupFields.getChildren().size; i++) {
                    field = (Field) groupFields.getChildren().get(i);
                    Assets.getTweenManager().killTarget(field);
                    field.setScale(1);
                }

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(pauseButton, 1).target(pauseButton.getX()));
                timeline.push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a));
                timeline.pushPause();
                timeline.push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquation.SMOOTH).target(0));
                timeline.push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquation.SMOOTH).target(720));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                imageActorGameOver.setVisible(true);
                imageActorGameOver.getColor().a = 0;
                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorGameOver, 4).target(imageActorGameOver.getColor().a));
                timeline.push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquation.SMOOTH).target(1));
                timeline.start(Assets.getTweenManager());

                imageActorPlayAgain.setVisible(true);
                imageActorPlayAgain.getColor().a = 0;
                imageActorPlayAgain.setX(-imageActorPlayAgain.getWidth());
                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth()));
                timeline.push(Tween.set(imageActorPlayAgain, 4).target(0));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquation.SMOOTH).target(1));
                timeline.push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquation.SMOOTH).target(360 - imageActorPlayAgain.getWidth() / 2));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                imageActorGameOverQuit.setVisible(true);
                imageActorGameOverQuit.getColor().a = 0;
                imageActorGameOverQuit.setX(720);
                timeline = Timeline.createSequence();
                timeline.push(Tween.set(imageActorGameOverQuit, 1).target(720));
                timeline.push(Tween.set(imageActorGameOverQuit, 4).target(0));
                timeline.pushPause();
                timeline.push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquation.SMOOTH).target(1));
                timeline.push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquation.SMOOTH).target(360 - imageActorGameOverQuit.getWidth() / 2));
                timeline.end();
                timeline.start(Assets.getTweenManager());

                timeline = Timeline.createSequence();
                timeline.push(Tween.set(scoreInfo, 4).target(1));
                timeline.push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquation.LINEAR).target(0));
                timeline.start(Assets.getTweenManager());

                if (coinsInfo != null) {
                    timeline = Timeline.createSequence();
                    timeline.push(Tween.set(coinsInfo, 3).position(coinsInfo.getX(), coinsInfo.getY()));
                    // Moves the coin display to the centre at y = 750. Leaving game over slides it
                    // back to its default position.
                    timeline.push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquation.SMOOTH).position(360 - coinsInfo.getWidth() / 2, 750));
                    timeline.start(Assets.getTweenManager());

                    if (coinsInfo.getCoins() > 0) {
                        timeline = Timeline.createSequence();
                        // Waits 1 second so the dialog opens after the game-over animations have
                        // mostly played.
                        timeline.delay(1);
                        timeline.setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                showDiamondsDialog();
                            }
                        });
                        timeline.start(Assets.getTweenManager());
                    }
                }
                break;
        }
        mState = state;
    }

    /**
     * Called after a matching pair. All matched cells lead to the next round. The current attempt
     * is always cleared, so the next tap starts a new pair.
     */
    public void checkWin() {
        if (checkIfAllFieldsAreCompleted()) {
            reloadFields();
        }
        field01 = null;
        field02 = null;
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
        // This disposes every shared asset, not just the ones owned by this screen.
        Assets.dispose();
    }

    /**
     * Returns the last non-null cell in group order, or null if the board is empty. With
     * column-by-column order, that means the highest column, then the highest row within it.
     */
    public Field getLastField() {
        Field field;
        for (int i = groupFields.getChildren().size - 1; i >= 0; i--) {
            field = (Field) groupFields.getChildren().get(i);
            if (field.getFieldType() != null) {
                return field;
            }
        }
        return null;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    @Override
    public void hide() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    @Override
    public void pause() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    @Override
    public void render(float delta) {
        act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isExit) {
            return;
        }

        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {
        // Game-over music is not restarted on resume. Every other state gets its looping track
        // back.
        if (!State.GAME_OVER.equals(mState)) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
            Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        }
    }

    @Override
    public void show() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The UI stage gets input first, so menu buttons take touches before the grid hit test
        // below.
        inputMultiplexer.addProcessor(stageUI);

        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // BACK closes the diamonds dialog first if it is open. After that, it pauses from
                // RUN (the request from TAP_TO_START is dropped by changeState) and leaves the
                // screen from PAUSE and GAME_OVER.
                if (keycode == Input.Keys.BACK && diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    return true;
                } else if (keycode == Input.Keys.BACK && mState != null) {
                    if (State.RUN.equals(mState) || State.TAP_TO_START.equals(mState)) {
                        changeState(State.PAUSE);
                    } else {
                        exit(false);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Touches on the grid are hit-tested by hand in world coordinates, using strict
                // bounds, so a tap exactly on an edge between cells selects neither of them.
                Vector2 vector2 = orthoCamera.unprojectCoordinates(screenX, screenY);
                if (State.RUN.equals(mState)) {
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            Field field = fields[i][j];
                            if (vector2.x > field.getX() && vector2.x < field.getX() + field.getWidth() && vector2.y > field.getY() && vector2.y < field.getY() + field.getHeight()) {
                                // A cell can be turned only if it is in play, unmatched, face down
                                // and touchable, and only while one slot of the pair is still
                                // free.
                                if (!field.isCompleted() && field.isHide() && (field01 == null || field02 == null) && field.getFieldType() != null && field.isCanBeTouch()) {
                                    if (field01 == null) {
                                        field01 = field;
                                    } else {
                                        field02 = field;
                                    }

                                    field.setHide(false, false);
                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception ex) {
                                        Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                                    }
                                    Assets.getMusic("mini_games/memory/card.mp3").play();
                                }
                            }
                        }
                    }
                }
                // Returns false so the touch keeps going to any later processors.
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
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
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Stops the platform from handling BACK itself, so the handler above decides what it does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Compares the two turned cells. It does nothing until both are set, so this is called only
     * after the second one. A mismatch turns both back after 0.5 seconds. The null checks are
     * needed because the fields may already have been cleared by then.
     */
    public void touchCheck() {
        if (field01 != null && field02 != null) {
            // Both cells have a non-null type, because touchDown only picks cells that have one.
            if (field01.getFieldType().equals(field02.getFieldType())) {
                field01.setCompleted(true);
                field02.setCompleted(true);
                checkWin();
            } else {
                Timeline timeline;
                timeline = Timeline.createSequence();
                timeline.delay(0.5f);
                timeline.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (field01 != null) {
                            field01.setHide(true, true);
                        }
                        if (field02 != null) {
                            field02.setHide(true, true);
                        }
                    }
                });
                timeline.start(Assets.getTweenManager());
            }
        }
    }
}
