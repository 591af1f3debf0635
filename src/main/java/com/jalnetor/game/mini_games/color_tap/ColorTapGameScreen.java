/*
 * Runs a color-matching mini game on libGDX, with two Stages that share one SpriteBatch, one
 * camera and a 720x1280 StretchViewport. stageGame holds a background and a Group of Character
 * actors; stageUI holds the score, time, pause button and menu buttons. Each frame, render calls
 * act, which advances the shared tween manager and both stages; in RUN, act checks whether every
 * character now has the same color and, if so, adds time, scores, clears the grid and builds a new
 * one once the group is empty. changeState enters a state by starting its animations and resetting
 * counters, then stores it; changeStateOut first animates the current state's overlay away. The
 * back key and the menu buttons drive the transitions, and exit stops the music and moves to the
 * app rater screen.
 */
package com.jalnetor.game.mini_games.color_tap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.color_tap.actors.Background;
import com.jalnetor.game.mini_games.color_tap.actors.Character;
import com.jalnetor.game.mini_games.color_tap.actors.PauseButton;
import com.jalnetor.game.mini_games.color_tap.actors.ScoreInfo;
import com.jalnetor.game.mini_games.color_tap.actors.TimeInfo;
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

public class ColorTapGameScreen implements Screen, Const {

    /**
     * Score thresholds used by generateNewCharacters: a score below 6 picks from the smallest
     * layouts, 6 to 14 from the middle set, and 15 or more from the largest set.
     */
    private final int FIRST_STAGE = 6;
    private final int SECOND_STAGE = 15;

    /**
     * Only changeState assigns the state field, and it does so after its switch, so the old value
     * is still readable while a transition is being set up.
     */
    public enum State {
        TAP_TO_START, RUN, PAUSE, GAME_OVER,
    }

    /**
     * Ten color ids that getRandomCharacterColor maps one to one from a random number 0..9.
     * getRandomCharacterColor and getColors keep certain pairs of them out of the same list.
     */
    public enum CharacterColor {
        COLOR_01, COLOR_02, COLOR_03, COLOR_04, COLOR_05, COLOR_06, COLOR_07, COLOR_08, COLOR_09, COLOR_10
    }

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;
    private Stage stageUI;
    private Stage stageGame;

    private PauseButton pauseButton;
    private ScoreInfo scoreInfo;
    private CoinsInfo coinsInfo;

    private Group groupCharacters;

    /**
     * True until the first TAP_TO_START is entered. That first entry starts the score from the
     * fixed values 0, 1280 instead of from its current position.
     */
    private boolean isFirstTime;
    /**
     * Set by exit and cleared by show. While it is true, render clears the screen but draws
     * neither stage, and entering TAP_TO_START does not start the music.
     */
    private boolean isExit;

    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;

    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    private State state;

    /**
     * Set when a grid is solved and cleared at the end of generateNewCharacters. act uses it to
     * skip the same-color check while the solved characters are still fading out, and to build the
     * next grid only after they have gone.
     */
    private boolean isNeedToGenerateCharacter;
    private TimeInfo timeInfo;
    /**
     * Set on entering PAUSE, so that the next RUN rebuilds the grid that PAUSE scattered.
     * TAP_TO_START resets it because it builds its own grid.
     */
    private boolean isFromPause;

    /**
     * Set to 1 or 2 on TAP_TO_START, from the listener's generalCheckDoubleDiamonds. It keeps its
     * previous value, starting at 0, when no listener exists.
     */
    private int diamondToAdd;
    private int animalToAddDiamonds;
    /**
     * Non-null only while the dialog is on stageUI. Both the back key and the dialog's own action
     * remove it and null this field. A non-null value makes back close the dialog instead of
     * pausing or exiting.
     */
    private DiamondsDialog diamondsDialog;

    /**
     * All setup happens in initialize, which ends by entering TAP_TO_START, so state is set before
     * show, render or resume read it.
     */
    public ColorTapGameScreen() {
        initialize();
    }

    /**
     * Per-frame logic, called by render before drawing. The shared tween manager is advanced
     * first, then the game stage and then the UI stage; only RUN has game logic.
     */
    private void act(float delta) {

        Assets.getTweenManager().update(delta);

        stageGame.act(delta);
        stageUI.act(delta);


        switch (state) {

            case TAP_TO_START:

                break;

            case RUN:

                // This class adds only Character instances to groupCharacters, which is what makes
                // the casts below hold.
                Array<Actor> array = groupCharacters.getChildren();

                // The check is skipped while a solved grid is fading out. Those characters stay
                // children, with their matching colors, until their callbacks remove them, so
                // without the flag the same grid would be scored and given time again every frame.
                if (!isNeedToGenerateCharacter && array.size > 0) {

                    CharacterColor characterColor = ((Character) array.get(0)).getCurrentCharacterColor();

                    boolean isSameColor = true;

                    // Every other character is compared with the first. On the first mismatch, i
                    // is set to array.size to end the loop early.
                    for (int i = 1; i < array.size; i++) {

                        if (!characterColor.equals(((Character) array.get(i)).getCurrentCharacterColor())) {
                            i = array.size;
                            isSameColor = false;
                        }
                    }

                    // The time bonus grows with grid size: up to 5 characters adds 1.0, 6 to 10
                    // adds 1.5, and more adds 2.5. For example, a 3x3 grid of 9 characters earns
                    // 1.5, and a 4x4 grid of 16 earns 2.5.
                    if (isSameColor) {

                        if (groupCharacters.getChildren().size <= 5) {

                            timeInfo.addTime(1.0f);

                        } else if (groupCharacters.getChildren().size <= 10) {

                            timeInfo.addTime(1.5f);

                        } else {

                            timeInfo.addTime(2.5f);
                        }

                        // The flag is set before clearing, so that the following frames neither
                        // rescore nor rebuild until the group has emptied.
                        isNeedToGenerateCharacter = true;

                        clearCharacters(false);

                        scoreInfo.addScore();
                    }
                }

                // A new grid is built only once every cleared character has removed itself, so an
                // old grid and a new one never share the group.
                if (isNeedToGenerateCharacter && groupCharacters.getChildren().size == 0) {

                    generateNewCharacters();
                }

                break;

            case PAUSE:

                break;

            case GAME_OVER:

                break;
        }
    }

    /**
     * Leaves the current state by animating its overlay away, then reaches changeState.
     * TAP_TO_START and RUN have no exit, so calling this from those states changes nothing. From
     * PAUSE, resume and quit are given 720 and restart is given minus its width. From GAME_OVER,
     * changeState is called from a callback on the play-again sequence, whatever newState is.
     */
    private void changeStateOut(final State newState) {

        switch (state) {

            case TAP_TO_START:

                break;

            case RUN:

                break;

            case PAUSE: {

                c timeline0 = c.G();
                d tween1 = d.J(imageActorResume, 1);
                // 360 - width / 2 centers an actor of that width in the 720-wide view; for
                // example, a 300-wide button gives 210. It is the value that changeState(PAUSE)
                // ends on, so this sequence starts from where PAUSE left the button.
                tween1.M(360 - imageActorResume.getWidth() / 2);
                timeline0.I(tween1);
                d tween2 = d.J(imageActorResume, 4);
                tween2.M(1.0f);
                timeline0.I(tween2);
                timeline0.E();
                d tween3 = d.P(imageActorResume, 4, 0.75f);
                tween3.F(h_2.e_3);
                tween3.M(0.0f);
                timeline0.I(tween3);
                d tween4 = d.P(imageActorResume, 1, 0.75f);
                tween4.F(h_2.e_3);
                tween4.M(720);
                timeline0.I(tween4);
                timeline0.H();
                timeline0.y(Assets.getTweenManager());

                c timeline1 = c.G();
                d tween01 = d.J(imageActorRestart, 1);
                tween01.M(360 - imageActorRestart.getWidth() / 2);
                timeline1.I(tween01);
                d tween02 = d.J(imageActorRestart, 4);
                tween02.M(1.0f);
                timeline1.I(tween02);
                timeline1.E();
                d tween03 = d.P(imageActorRestart, 4, 0.75f);
                tween03.F(h_2.e_3);
                tween03.M(0.0f);
                timeline1.I(tween03);
                d tween04 = d.P(imageActorRestart, 1, 0.75f);
                tween04.F(h_2.e_3);
                tween04.M(-imageActorRestart.getWidth());
                timeline1.I(tween04);
                timeline1.H();
                timeline1.y(Assets.getTweenManager());

                c timeline2 = c.G();
                d tween001 = d.J(imageActorPauseQuit, 1);
                tween001.M(360 - imageActorPauseQuit.getWidth() / 2);
                timeline2.I(tween001);
                d tween002 = d.J(imageActorPauseQuit, 4);
                tween002.M(1.0f);
                timeline2.I(tween002);
                timeline2.E();
                d tween003 = d.P(imageActorPauseQuit, 4, 0.75f);
                tween003.F(h_2.e_3);
                tween003.M(0.0f);
                timeline2.I(tween003);
                d tween004 = d.P(imageActorPauseQuit, 1, 0.75f);
                tween004.F(h_2.e_3);
                tween004.M(720);
                timeline2.I(tween004);
                timeline2.H();
                timeline2.y(Assets.getTweenManager());

                // A restart from pause also moves the score to getHeight() + 1280 and fades the
                // time and coins. In that case changeState(TAP_TO_START) is called only from the
                // callback below; resume instead calls changeState directly.
                if (newState.equals(State.TAP_TO_START)) {

                    c timeline3 = c.G();
                    d tween01111 = d.J(scoreInfo, 3);
                    tween01111.N(scoreInfo.getX(), scoreInfo.getY());
                    timeline3.I(tween01111);
                    d tween05 = d.P(scoreInfo, 3, 0.75f);
                    tween05.F(h_2.e_3);
                    tween05.N(scoreInfo.getX(), scoreInfo.getHeight() + 1280);
                    timeline3.I(tween05);
                    // newState is final, so this anonymous class can capture it and pass it on to
                    // changeState.
                    timeline3.w(new f() {
                        @Override
                        public void onEvent(int type, a<?> source) {

                            changeState(newState);
                        }
                    });
                    timeline3.y(Assets.getTweenManager());

                    c timeline5 = c.G();
                    d tween07 = d.J(timeInfo, 4);
                    tween07.M(1.0f);
                    timeline5.I(tween07);
                    d tween08 = d.P(timeInfo, 4, 0.5f);
                    tween08.F(h_2.e_3);
                    tween08.M(0.0f);
                    timeline5.I(tween08);
                    timeline5.y(Assets.getTweenManager());

                    if (coinsInfo != null) {

                        c coins0 = c.G();
                        d coinsTween0 = d.J(coinsInfo, 4);
                        coinsTween0.M(1.0f);
                        coins0.I(coinsTween0);
                        d coinsTween1 = d.P(coinsInfo, 4, 0.75f);
                        coinsTween1.F(h_2.a_4);
                        coinsTween1.M(0.0f);
                        coins0.I(coinsTween1);
                        coins0.y(Assets.getTweenManager());
                    }

                } else {

                    changeState(newState);
                }


                break;
            }

            // In this class, changeStateOut is reached from GAME_OVER only by the play-again
            // button; the quit button calls exit instead.
            case GAME_OVER: {

                c timeline001 = c.G();
                d tween0001 = d.J(imageActorPlayAgain, 1);
                tween0001.M(360 - imageActorPlayAgain.getWidth() / 2);
                timeline001.I(tween0001);
                d tween0002 = d.J(imageActorPlayAgain, 4);
                tween0002.M(1.0f);
                timeline001.I(tween0002);
                timeline001.E();
                d tween0003 = d.P(imageActorPlayAgain, 4, 0.75f);
                tween0003.F(h_2.e_3);
                tween0003.M(0.0f);
                timeline001.I(tween0003);
                d tween0004 = d.P(imageActorPlayAgain, 1, 0.75f);
                tween0004.F(h_2.e_3);
                tween0004.M(720);
                timeline001.I(tween0004);
                timeline001.H();
                // This is the only sequence in this case that carries a callback, and that
                // callback performs changeState(newState).
                timeline001.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {

                        changeState(newState);
                    }
                });
                timeline001.y(Assets.getTweenManager());

                c timeline002 = c.G();
                d tween00001 = d.J(imageActorGameOverQuit, 1);
                tween00001.M(360 - imageActorGameOverQuit.getWidth() / 2);
                timeline002.I(tween00001);
                d tween00002 = d.J(imageActorGameOverQuit, 4);
                tween00002.M(1.0f);
                timeline002.I(tween00002);
                timeline002.E();
                d tween00003 = d.P(imageActorGameOverQuit, 4, 0.75f);
                tween00003.F(h_2.e_3);
                tween00003.M(0.0f);
                timeline002.I(tween00003);
                d tween00004 = d.P(imageActorGameOverQuit, 1, 0.75f);
                tween00004.F(h_2.e_3);
                tween00004.M(-imageActorGameOverQuit.getWidth());
                timeline002.I(tween00004);
                timeline002.H();
                timeline002.y(Assets.getTweenManager());

                c timeline003 = c.G();
                d tween000001 = d.J(imageActorGameOver, 3);
                tween000001.N(imageActorGameOver.getX(), imageActorGameOver.getY());
                timeline003.I(tween000001);
                d tween000002 = d.J(imageActorGameOver, 4);
                tween000002.M(1.0f);
                timeline003.I(tween000002);
                timeline003.E();
                d tween000003 = d.P(imageActorGameOver, 4, 0.75f);
                tween000003.F(h_2.e_3);
                tween000003.M(0.0f);
                timeline003.I(tween000003);
                d tween000004 = d.P(imageActorGameOver, 3, 0.75f);
                tween000004.F(h_2.e_3);
                tween000004.N(720, 1280);
                timeline003.I(tween000004);
                timeline003.H();
                timeline003.y(Assets.getTweenManager());

                c timeline004 = c.G();
                d tween0000011 = d.J(scoreInfo, 3);
                tween0000011.N(scoreInfo.getX(), scoreInfo.getY());
                timeline004.I(tween0000011);
                d tween0000012 = d.J(scoreInfo, 4);
                tween0000012.M(1.0f);
                timeline004.I(tween0000012);
                timeline004.E();
                d tween0000013 = d.P(scoreInfo, 4, 0.75f);
                tween0000013.F(h_2.e_3);
                tween0000013.M(0.0f);
                timeline004.I(tween0000013);
                d tween0000014 = d.P(scoreInfo, 3, 0.75f);
                tween0000014.F(h_2.e_3);
                tween0000014.N(0, 1280);
                timeline004.I(tween0000014);
                timeline004.H();
                timeline004.y(Assets.getTweenManager());

                // The coins go back to coinsInfo's getDefaultX and getDefaultY rather than to
                // fixed numbers. The GAME_OVER entry had moved them to 360 - width * 0.25, 720.
                if (coinsInfo != null) {

                    c coins0 = c.G();
                    d coinsTween0 = d.J(coinsInfo, 3);
                    coinsTween0.N(coinsInfo.getX(), coinsInfo.getY());
                    coins0.I(coinsTween0);
                    d coinsTween1 = d.J(coinsInfo, 4);
                    coinsTween1.M(1.0f);
                    coins0.I(coinsTween1);
                    coins0.E();
                    d coinsTween2 = d.P(coinsInfo, 4, 0.75f);
                    coinsTween2.F(h_2.e_3);
                    coinsTween2.M(0.0f);
                    coins0.I(coinsTween2);
                    d coinsTween3 = d.P(coinsInfo, 3, 0.75f);
                    coinsTween3.F(h_2.e_3);
                    coinsTween3.N(coinsInfo.getDefaultX(), coinsInfo.getDefaultY());
                    coins0.I(coinsTween3);
                    coins0.H();
                    coins0.y(Assets.getTweenManager());
                }

                break;
            }
        }
    }

    /**
     * Animates every character in the group and removes each one from its own callback, so the
     * group is not emptied by this method itself. With false (a solved grid), each character gets
     * the two-property sequence ending at 0. With true (pause or game over), each also gets a
     * random value from 45 to 270 and a new position to one side and lower down.
     */
    private void clearCharacters(final boolean useTimeAcion) {

        Array<Actor> array = groupCharacters.getChildren();

        for (int i = 0; i < array.size; i++) {

            // actor is final, so each callback removes the character it was built for, not
            // whichever one the loop reached last.
            final Character actor = (Character) array.get(i);

            if (!useTimeAcion) {

                c c1 = c.G();
                d tween1 = d.J(actor, 4);
                tween1.M(1.0f);
                c1.I(tween1);
                d tween2 = d.J(actor, 5);
                tween2.M(1.0f);
                c1.I(tween2);
                c1.E();
                d tween3 = d.P(actor, 4, 0.75f);
                tween3.F(h_2.e_3);
                tween3.M(0.0f);
                c1.I(tween3);
                d tween4 = d.P(actor, 5, 0.75f);
                tween4.F(h_2.e_3);
                tween4.M(0.0f);
                c1.I(tween4);
                c1.H();
                c1.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        actor.remove();
                    }
                });
                c1.y(Assets.getTweenManager());

            } else {

                c c1 = c.G();
                d tween1 = d.J(actor, 4);
                tween1.M(1.0f);
                c1.I(tween1);
                d tween2 = d.J(actor, 5);
                tween2.M(1.0f);
                c1.I(tween2);
                d tween3 = d.J(actor, 6);
                tween3.M(0.0f);
                c1.I(tween3);
                d tween4 = d.J(actor, 3);
                tween4.N(actor.getX(), actor.getY());
                c1.I(tween4);
                c1.E();
                d tween5 = d.P(actor, 5, 0.75f);
                tween5.F(h_2.e_3);
                tween5.M(0.50f);
                c1.I(tween5);
                d tween6 = d.P(actor, 6, 0.75f);
                tween6.F(h_2.e_3);
                // MathUtils.random(int, int) includes both ends, so the value is any whole number
                // from 45 to 270, drawn again for each character.
                tween6.M(MathUtils.random(45, 270));
                c1.I(tween6);
                d tween7 = d.P(actor, 3, 0.75f);
                tween7.F(h_2.e_3);
                // randomBoolean is drawn for each character, so the grid scatters both ways. For
                // an actor at x 200 with width 100, the target x is 100 or 300, and its y is
                // lowered by 960.
                tween7.N(MathUtils.randomBoolean() ? actor.getX() - actor.getWidth() : actor.getX() + actor.getWidth(), actor.getY() - 960);
                c1.I(tween7);
                c1.H();
                c1.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        actor.remove();
                    }
                });
                c1.y(Assets.getTweenManager());
            }
        }
    }

    /**
     * Leaves the game. It stops all three tracks, sets isExit, hides the banner and shows
     * APP_RATER_SCREEN. With inter true and a listener present, the screen change is handed to
     * generalLoadInterstitialWithAction as its action; without a listener, it switches at once
     * whatever inter is.
     */
    private void exit(boolean inter) {

        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").stop();

        // Set before the screen switch. render checks it to skip drawing both stages, while act
        // keeps running.
        isExit = true;

        if (ScreenManager.getInstance().getGameEventListener() != null) {

            ScreenManager.getInstance().getGameEventListener().generalHideBanner();

            if (inter) {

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
     * Builds a new grid of row times column Characters centered on x 360, y 480. The layout is
     * picked at random from a set chosen by the score, and the two colors come from getColors(2).
     * Each character starts at scale 0 and alpha 0 before its sequence is set up.
     */
    private void generateNewCharacters() {

        int row;
        int column;

        // MathUtils.random includes both ends, so below 6 points a roll of 0 falls to default and
        // gives 2x2, while 1 to 4 give 4x1, 1x4, 5x1 and 1x5. Each of the five layouts comes up
        // about one time in five.
        if (scoreInfo.getScore() < FIRST_STAGE) {

            switch (MathUtils.random(0, 4)) {

                case 1:

                    row = 4;
                    column = 1;

                    break;

                case 2:

                    row = 1;
                    column = 4;

                    break;

                case 3:

                    row = 5;
                    column = 1;

                    break;

                case 4:

                    row = 1;
                    column = 5;

                    break;

                default:

                    row = 2;
                    column = 2;

                    break;
            }

        } else if (scoreInfo.getScore() < SECOND_STAGE) {

            switch (MathUtils.random(0, 6)) {

                case 1:

                    row = 2;
                    column = 5;

                    break;

                case 2:

                    row = 5;
                    column = 2;

                    break;

                case 3:

                    row = 2;
                    column = 4;

                    break;

                case 4:

                    row = 4;
                    column = 2;

                    break;

                case 5:

                    row = 4;
                    column = 3;

                    break;

                case 6:

                    row = 3;
                    column = 4;

                    break;

                default:

                    row = 3;
                    column = 3;

                    break;
            }

        } else {

            switch (MathUtils.random(0, 5)) {

                case 1:

                    row = 5;
                    column = 5;

                    break;

                case 2:

                    row = 5;
                    column = 3;

                    break;

                case 3:

                    row = 3;
                    column = 5;

                    break;

                case 4:

                    row = 4;
                    column = 3;

                    break;

                case 5:

                    row = 3;
                    column = 4;

                    break;

                default:

                    row = 4;
                    column = 4;

                    break;
            }
        }

        // The cell size is read from the first region of a single atlas, so every cell in the grid
        // uses the same size.
        int widthTile = ((TextureAtlas.AtlasRegion) Assets.getTextureRegion("mini_games/color_tap/character/01" + ".pack").getRegions().first()).getRegionWidth();
        int heightTile = ((TextureAtlas.AtlasRegion) Assets.getTextureRegion("mini_games/color_tap/character/01" + ".pack").getRegions().first()).getRegionHeight();

        // Here row counts along x and column along y. The int product is halved with truncation
        // before it is subtracted. With 100-wide tiles and 5 rows, startX is 360 - 250 = 110, so
        // the cells cover 110 to 610 around the center 360.
        float startX = 360 - ((widthTile * row) / 2);
        float startY = 480 - ((heightTile * column) / 2);

        // Two colors per grid; the index values 0 and 1 below select from this list.
        List<CharacterColor> list = getColors(2);

        // Every layout has at least four cells (the smallest is 4x1), so both forced indices are
        // always used. A new grid therefore never starts with all characters given the same index.
        boolean isFirst = true;
        boolean isSecond = true;

        for (int i = 0; i < row; i++) {

            for (int k = 0; k < column; k++) {

                // The random call includes both ends, so with two colors the index is 0 or 1.
                int index = MathUtils.random(0, list.size() - 1);

                // The first two characters always get both colors.
                if (isFirst) {
                    isFirst = false;
                    index = 0;
                } else if (isSecond) {
                    isSecond = false;
                    index = 1;
                }

                // Cell i, k is placed at startX + widthTile * i and startY + heightTile * k. For
                // example, with 100x100 tiles and a start of 110, 330, cell 2, 1 lands at 310,
                // 430.
                final Character character = new Character(this, startX + (widthTile * i), startY + (heightTile * k), list, index);
                character.setScale(0.0f);
                character.getColor().a = 0.0f;

                c c2 = c.G();
                d tween1 = d.J(character, 4);
                tween1.M(0.0f);
                c2.I(tween1);
                d tween2 = d.J(character, 5);
                tween2.M(0.0f);
                c2.I(tween2);
                c2.E();
                d tween3 = d.P(character, 4, 0.5f);
                tween3.F(h_2.e_3);
                tween3.M(1.0f);
                c2.I(tween3);
                d tween4 = d.P(character, 5, 0.5f);
                tween4.F(h_2.e_3);
                tween4.M(1.0f);
                c2.I(tween4);
                c2.H();
                c2.y(Assets.getTweenManager());

                // Being added to the group is what brings the character into act's same-color
                // check and into clearCharacters.
                groupCharacters.addActor(character);
            }
        }

        // Cleared only after the whole grid has been added, so act's next check compares every
        // cell of it.
        isNeedToGenerateCharacter = false;
    }

    /**
     * Draws one of the ten colors at random and redraws by recursion if that color is already in
     * the list or clashes with one there: 01 with 04, 03 with 07, 05 when 08 is present, and 02
     * when 08 is present. With an empty list every draw is accepted. With one color in the list,
     * at most three of the ten are rejected, for example 08, 02 and 05 when the list holds 08.
     */
    private CharacterColor getRandomCharacterColor(final List<CharacterColor> list) {

        CharacterColor characterColor;

        // default catches a roll of 0, since the cases cover 1 to 9.
        switch (MathUtils.random(0, 9)) {

            default:

                characterColor = CharacterColor.COLOR_01;

                break;

            case 1:

                characterColor = CharacterColor.COLOR_02;

                break;

            case 2:

                characterColor = CharacterColor.COLOR_03;

                break;

            case 3:

                characterColor = CharacterColor.COLOR_04;

                break;

            case 4:

                characterColor = CharacterColor.COLOR_05;

                break;

            case 5:

                characterColor = CharacterColor.COLOR_06;

                break;

            case 6:

                characterColor = CharacterColor.COLOR_07;

                break;

            case 7:

                characterColor = CharacterColor.COLOR_08;

                break;

            case 8:

                characterColor = CharacterColor.COLOR_09;

                break;

            case 9:

                characterColor = CharacterColor.COLOR_10;

                break;
        }

        if (list.contains(characterColor)) {

            return getRandomCharacterColor(list);

        } else {

            if (characterColor.equals(CharacterColor.COLOR_02)) {

                if (list.contains(CharacterColor.COLOR_08)) {

                    return getRandomCharacterColor(list);
                }

            } else if (characterColor.equals(CharacterColor.COLOR_08)) {

                // COLOR_08 is redrawn only when both 02 and 05 are already in the list. With one
                // color in the list that cannot hold, so 08 drawn after 05 or after 02 is accepted
                // here, and getColors rejects those pairs afterwards.
                if (list.contains(CharacterColor.COLOR_02)) {

                    if (list.contains(CharacterColor.COLOR_05)) {
                        return getRandomCharacterColor(list);
                    }
                }
            } else if (characterColor.equals(CharacterColor.COLOR_05) && list.contains(CharacterColor.COLOR_08)) {
                return getRandomCharacterColor(list);

            } else if (characterColor.equals(CharacterColor.COLOR_01) && list.contains(CharacterColor.COLOR_04)) {
                return getRandomCharacterColor(list);

            } else if (characterColor.equals(CharacterColor.COLOR_04) && list.contains(CharacterColor.COLOR_01)) {
                return getRandomCharacterColor(list);

            } else if (characterColor.equals(CharacterColor.COLOR_07) && list.contains(CharacterColor.COLOR_03)) {
                return getRandomCharacterColor(list);

            } else if (characterColor.equals(CharacterColor.COLOR_03) && list.contains(CharacterColor.COLOR_07)) {
                return getRandomCharacterColor(list);
            }
        }

        return characterColor;
    }

    private void initialize() {

        d.I(Actor.class, new ActorTweenAccessor());

        isFirstTime = true;

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // 360, 640 is the middle of the 720x1280 world that both viewports use.
        orthoCamera.setPosition(360.0f, 640.0f);

        spriteBatch = new SpriteBatch();
        // Both stages share one batch and one camera, and each StretchViewport scales the fixed
        // 720x1280 world to fill the window, stretching it if the aspect ratio differs.
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);

        groupCharacters = new Group();

        pauseButton = new PauseButton(this);
        // The pause button starts fully transparent; entering RUN brings it in from alpha 0.
        pauseButton.getColor().a = 0.0f;

        scoreInfo = new ScoreInfo();
        timeInfo = new TimeInfo(this);

        //Pause.
        imageActorResume = new ImageActor("mini_games/color_tap/ui/button_resume" + ".png", -(Assets.getTexture("mini_games/color_tap/ui/button_resume" + ".png").getWidth()), 550, Assets.getTexture("mini_games/color_tap/ui/button_resume" + ".png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_resume" + ".png").getHeight());
        // Touch down shrinks the button to 0.9 and vibrates for 25 ms; touch up restores its scale
        // and runs its action. Every button below follows the same pattern.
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

                // Resume goes through changeStateOut, so the PAUSE menu is animated away and RUN
                // is entered. Because isFromPause is set, RUN then rebuilds the grid.
                changeStateOut(State.RUN);
            }
        });

        imageActorRestart = new ImageActor("mini_games/color_tap/ui/button_restart" + ".png", -(Assets.getTexture("mini_games/color_tap/ui/button_restart" + ".png").getWidth()), 400, Assets.getTexture("mini_games/color_tap/ui/button_restart" + ".png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_restart" + ".png").getHeight());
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

                // Restart leaves PAUSE toward TAP_TO_START, which resets the time and score and
                // builds a fresh grid.
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorPauseQuit = new ImageActor("mini_games/color_tap/ui/button_quit" + ".png", -(Assets.getTexture("mini_games/color_tap/ui/button_quit" + ".png").getWidth()), 250, Assets.getTexture("mini_games/color_tap/ui/button_quit" + ".png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_quit" + ".png").getHeight());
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

                // Quit from pause passes true, so when a listener exists exit hands the screen
                // change to generalLoadInterstitialWithAction.
                exit(true);
            }
        });

        //Game over.
        imageActorGameOver = new ImageActor("mini_games/color_tap/ui/game_over" + ".png", -(Assets.getTexture("mini_games/color_tap/ui/game_over" + ".png").getWidth()), 880, Assets.getTexture("mini_games/color_tap/ui/game_over" + ".png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/game_over" + ".png").getHeight());

        imageActorPlayAgain = new ImageActor("mini_games/color_tap/ui/button_play_again" + ".png", -(Assets.getTexture("mini_games/color_tap/ui/button_play_again" + ".png").getWidth()), 460, Assets.getTexture("mini_games/color_tap/ui/button_play_again" + ".png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_play_again" + ".png").getHeight());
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

                // Play again leaves GAME_OVER through the play-again sequence's callback, which
                // then enters TAP_TO_START.
                changeStateOut(State.TAP_TO_START);
            }
        });

        imageActorGameOverQuit = new ImageActor("mini_games/color_tap/ui/button_quit" + ".png", -(Assets.getTexture("mini_games/color_tap/ui/button_quit" + ".png").getWidth()), 310, Assets.getTexture("mini_games/color_tap/ui/button_quit" + ".png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_quit" + ".png").getHeight());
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

        // The background is added before the character group, so the characters are drawn over it.
        stageGame.addActor(new Background());
        stageGame.addActor(groupCharacters);

        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);
        stageUI.addActor(timeInfo);

        // coinsInfo is added only when it is set, and every later use of it is guarded the same
        // way.
        if (coinsInfo != null) {
            stageUI.addActor(coinsInfo);
        }

        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        // The game-over title is added last, so it is drawn above every other UI actor.
        stageUI.addActor(imageActorGameOver);

        // With isFirstTime still true, this first TAP_TO_START starts the score from 0, 1280 and
        // builds the first grid.
        changeState(State.TAP_TO_START);
    }

    /**
     * Puts a DiamondsDialog with coinsInfo's current coins on stageUI; its startAction removes it
     * and clears the field. It is reached from GAME_OVER only when coinsInfo is set and getCoins()
     * is above zero.
     */
    private void showDiamondsDialog() {

        diamondsDialog = new DiamondsDialog(false, coinsInfo.getCoins(), new ActionInterface() {
            @Override
            public void startAction() {

                // The null check covers the case where the back key has already removed the dialog
                // and cleared the field.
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
     * Enters newState: it sets up the state's animations and counters, then assigns state last.
     * Code run inside the switch, including clearCharacters and generateNewCharacters, therefore
     * still sees the previous state. It is called from initialize, from the back key, from the
     * callbacks in changeStateOut, and directly by changeStateOut for resume.
     */
    public void changeState(final State newState) {

        switch (newState) {

            case TAP_TO_START: {

                if (ScreenManager.getInstance().getGameEventListener() != null) {

                    // Double diamonds gives 2, otherwise 1. Without a listener, diamondToAdd keeps
                    // its last value.
                    diamondToAdd = !ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 1 : 2;
                }

                animalToAddDiamonds = 11;

                if (coinsInfo != null) {

                    coinsInfo.reset();
                }

                // The music is started only if it is not already playing and exit has not been
                // called, so a restart does not call play again on a running loop.
                if (!isExit && !Assets.getMusic("mini_games/color_tap/sounds/music.mp3").isPlaying()) {
                    Assets.getMusic("mini_games/color_tap/sounds/music.mp3").setLooping(true);
                    Assets.getMusic("mini_games/color_tap/sounds/music.mp3").play();
                }

                timeInfo.restartTime();

                scoreInfo.resetScore();

                isFromPause = false;

                // After the first game, the score animates from its current values, wherever the
                // previous state left it, to 0, 1280 - height. The first time, it starts from the
                // fixed 0, 1280 instead.
                if (!isFirstTime) {

                    c c1 = c.G();
                    d tween2 = d.J(scoreInfo, 3);
                    tween2.N(scoreInfo.getX(), scoreInfo.getY());
                    c1.I(tween2);
                    d tween21 = d.J(scoreInfo, 4);
                    tween21.M(1.0f);
                    c1.I(tween21);
                    d tween3 = d.P(scoreInfo, 3, 0.75f);
                    tween3.F(h_2.e_3);
                    tween3.N(0, 1280 - scoreInfo.getHeight());
                    c1.I(tween3);
                    c1.y(Assets.getTweenManager());

                } else {

                    isFirstTime = false;

                    c c1 = c.G();
                    d tween2 = d.J(scoreInfo, 3);
                    tween2.N(0, 1280);
                    c1.I(tween2);
                    d tween21 = d.J(scoreInfo, 4);
                    tween21.M(1.0f);
                    c1.I(tween21);
                    d tween3 = d.P(scoreInfo, 3, 0.75f);
                    tween3.F(h_2.e_3);
                    tween3.N(0, 1280 - scoreInfo.getHeight());
                    c1.I(tween3);
                    c1.y(Assets.getTweenManager());
                }

                if (coinsInfo != null) {

                    c coins1 = c.G();
                    d coinsTween001 = d.J(coinsInfo, 4);
                    coinsTween001.M(0.0f);
                    coins1.I(coinsTween001);
                    d coinsTween002 = d.P(coinsInfo, 4, 0.75f);
                    coinsTween002.F(h_2.a_4);
                    coinsTween002.M(1.0f);
                    coins1.I(coinsTween002);
                    coins1.y(Assets.getTweenManager());
                }

                c timeline3 = c.G();
                d tween4 = d.J(timeInfo, 4);
                tween4.M(0.0f);
                timeline3.I(tween4);
                d tween41 = d.P(timeInfo, 4, 1.5f);
                tween41.F(h_2.e_3);
                tween41.M(1.0f);
                timeline3.I(tween41);
                timeline3.y(Assets.getTweenManager());

                // TAP_TO_START builds a grid right away. startTime is called only on entering RUN,
                // after restartTime has reset the timer here.
                generateNewCharacters();

                break;
            }

            case RUN: {

                // startTime is called only here and stopTime only in PAUSE, so the timer runs only
                // between entering RUN and leaving for PAUSE.
                timeInfo.startTime();

                c c1 = c.G();
                d tween1 = d.J(pauseButton, 3);
                tween1.N(720 - pauseButton.getWidth(), 1280);
                c1.I(tween1);
                d tween2 = d.J(pauseButton, 4);
                tween2.M(0.0f);
                c1.I(tween2);
                c1.E();
                d tween3 = d.P(pauseButton, 4, 0.75f);
                tween3.F(h_2.e_3);
                tween3.M(1.0f);
                c1.I(tween3);
                d tween4 = d.P(pauseButton, 2, 0.75f);
                tween4.F(h_2.e_3);
                tween4.M(1280 - pauseButton.getHeight());
                c1.I(tween4);
                c1.H();
                c1.y(Assets.getTweenManager());

                // Only a resume from PAUSE rebuilds the grid, because PAUSE scattered the old one.
                // A RUN after TAP_TO_START keeps the grid built there, since TAP_TO_START cleared
                // isFromPause.
                if (isFromPause) {

                    isFromPause = false;
                    generateNewCharacters();
                }

                break;
            }

            case PAUSE: {

                // Set first, so the next RUN knows that the grid cleared below must be rebuilt.
                isFromPause = true;

                timeInfo.stopTime();

                // The characters are scattered while paused, and resume builds a new grid with new
                // colors from getColors.
                clearCharacters(true);

                c c2 = c.G();
                d tween01 = d.J(pauseButton, 2);
                tween01.M(1280 - pauseButton.getHeight());
                c2.I(tween01);
                d tween02 = d.J(pauseButton, 4);
                tween02.M(1.0f);
                c2.I(tween02);
                c2.E();
                d tween03 = d.P(pauseButton, 4, 0.75f);
                tween03.F(h_2.e_3);
                tween03.M(0.0f);
                c2.I(tween03);
                d tween04 = d.P(pauseButton, 2, 0.75f);
                tween04.F(h_2.e_3);
                tween04.M(1280);
                c2.I(tween04);
                c2.H();
                c2.y(Assets.getTweenManager());

                // Resume and quit start at minus their width and restart at 720, and all three end
                // at 360 - width / 2. changeStateOut's PAUSE case runs the reverse, ending resume
                // and quit at 720 and restart at minus its width.
                c timeline1 = c.G();
                d tween1 = d.J(imageActorResume, 1);
                tween1.M(-imageActorResume.getWidth());
                timeline1.I(tween1);
                d tween2 = d.J(imageActorResume, 4);
                tween2.M(0.0f);
                timeline1.I(tween2);
                timeline1.E();
                d tween3 = d.P(imageActorResume, 4, 0.75f);
                tween3.F(h_2.e_3);
                tween3.M(1.0f);
                timeline1.I(tween3);
                d tween4 = d.P(imageActorResume, 1, 0.75f);
                tween4.F(h_2.e_3);
                tween4.M(360 - imageActorResume.getWidth() / 2);
                timeline1.I(tween4);
                timeline1.H();
                timeline1.y(Assets.getTweenManager());

                c timeline2 = c.G();
                d tween001 = d.J(imageActorRestart, 1);
                tween001.M(720);
                timeline2.I(tween001);
                d tween002 = d.J(imageActorRestart, 4);
                tween002.M(0.0f);
                timeline2.I(tween002);
                timeline2.E();
                d tween003 = d.P(imageActorRestart, 4, 0.75f);
                tween003.F(h_2.e_3);
                tween003.M(1.0f);
                timeline2.I(tween003);
                d tween004 = d.P(imageActorRestart, 1, 0.75f);
                tween004.F(h_2.e_3);
                tween004.M(360 - imageActorRestart.getWidth() / 2);
                timeline2.I(tween004);
                timeline2.H();
                timeline2.y(Assets.getTweenManager());

                c timeline3 = c.G();
                d tween0001 = d.J(imageActorPauseQuit, 1);
                tween0001.M(-imageActorPauseQuit.getWidth());
                timeline3.I(tween0001);
                d tween0002 = d.J(imageActorPauseQuit, 4);
                tween0002.M(0.0f);
                timeline3.I(tween0002);
                timeline3.E();
                d tween0003 = d.P(imageActorPauseQuit, 4, 0.75f);
                tween0003.F(h_2.e_3);
                tween0003.M(1.0f);
                timeline3.I(tween0003);
                d tween0004 = d.P(imageActorPauseQuit, 1, 0.75f);
                tween0004.F(h_2.e_3);
                tween0004.M(360 - imageActorPauseQuit.getWidth() / 2);
                timeline3.I(tween0004);
                timeline3.H();
                timeline3.y(Assets.getTweenManager());

                break;
            }

            case GAME_OVER: {

                // The loop is stopped and the game-over track is played. resume and show skip
                // restarting the loop while the state is GAME_OVER.
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
                Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").play();

                // With true, the last grid scatters like it does on pause. isFromPause is left
                // unchanged here; TAP_TO_START clears it before the next round.
                clearCharacters(true);

                c c001 = c.G();
                d tween0001 = d.J(scoreInfo, 3);
                tween0001.N(scoreInfo.getX(), scoreInfo.getY());
                c001.I(tween0001);
                d tween0002 = d.P(scoreInfo, 3, 0.75f);
                tween0002.F(h_2.e_3);
                // The score is moved to 360 - width / 2, 815. For a 200-wide score that is 260,
                // 815, below the title's final 980.
                tween0002.N(360 - scoreInfo.getWidth() / 2, 640 + (175));
                c001.I(tween0002);
                c001.y(Assets.getTweenManager());

                c timeline3 = c.G();
                d tween4 = d.J(timeInfo, 4);
                tween4.M(1.0f);
                timeline3.I(tween4);
                d tween41 = d.P(timeInfo, 4, 0.5f);
                tween41.F(h_2.e_3);
                tween41.M(0.0f);
                timeline3.I(tween41);
                timeline3.y(Assets.getTweenManager());

                c c002 = c.G();
                d tween00001 = d.J(pauseButton, 2);
                tween00001.M(1280 - pauseButton.getHeight());
                c002.I(tween00001);
                d tween00002 = d.J(pauseButton, 4);
                tween00002.M(1.0f);
                c002.I(tween00002);
                c002.E();
                d tween00003 = d.P(pauseButton, 4, 0.75f);
                tween00003.F(h_2.e_3);
                tween00003.M(0.0f);
                c002.I(tween00003);
                d tween00004 = d.P(pauseButton, 2, 0.75f);
                tween00004.F(h_2.e_3);
                tween00004.M(1280);
                c002.I(tween00004);
                c002.H();
                c002.y(Assets.getTweenManager());

                c timeline0001 = c.G();
                d tween00011 = d.J(imageActorGameOver, 3);
                // The title starts at 360 - width / 2, 1280 and ends at y 980. changeStateOut's
                // GAME_OVER case later sends it to 720, 1280.
                tween00011.N(360 - imageActorGameOver.getWidth() / 2, 640 + (640));
                timeline0001.I(tween00011);
                d tween00012 = d.J(imageActorGameOver, 4);
                tween00012.M(0.0f);
                timeline0001.I(tween00012);
                timeline0001.E();
                d tween00013 = d.P(imageActorGameOver, 4, 0.75f);
                tween00013.F(h_2.e_3);
                tween00013.M(1.0f);
                timeline0001.I(tween00013);
                d tween00014 = d.P(imageActorGameOver, 3, 0.75f);
                tween00014.F(h_2.e_3);
                tween00014.N(360 - imageActorGameOver.getWidth() / 2, 640 + (340));
                timeline0001.I(tween00014);
                timeline0001.H();
                timeline0001.y(Assets.getTweenManager());

                c timeline002 = c.G();
                d tween000011 = d.J(imageActorPlayAgain, 1);
                tween000011.M(-imageActorPlayAgain.getWidth());
                timeline002.I(tween000011);
                d tween000012 = d.J(imageActorPlayAgain, 4);
                tween000012.M(0.0f);
                timeline002.I(tween000012);
                timeline002.E();
                d tween000013 = d.P(imageActorPlayAgain, 4, 0.75f);
                tween000013.F(h_2.e_3);
                tween000013.M(1.0f);
                timeline002.I(tween000013);
                d tween000014 = d.P(imageActorPlayAgain, 1, 0.75f);
                tween000014.F(h_2.e_3);
                tween000014.M(360 - imageActorPlayAgain.getWidth() / 2);
                timeline002.I(tween000014);
                timeline002.H();
                timeline002.y(Assets.getTweenManager());

                c timeline003 = c.G();
                d tween0000111 = d.J(imageActorGameOverQuit, 1);
                tween0000111.M(720);
                timeline003.I(tween0000111);
                d tween0000112 = d.J(imageActorGameOverQuit, 4);
                tween0000112.M(0.0f);
                timeline003.I(tween0000112);
                timeline003.E();
                d tween0000113 = d.P(imageActorGameOverQuit, 4, 0.75f);
                tween0000113.F(h_2.e_3);
                tween0000113.M(1.0f);
                timeline003.I(tween0000113);
                d tween0000114 = d.P(imageActorGameOverQuit, 1, 0.75f);
                tween0000114.F(h_2.e_3);
                tween0000114.M(360 - imageActorGameOverQuit.getWidth() / 2);
                timeline003.I(tween0000114);
                timeline003.H();
                timeline003.y(Assets.getTweenManager());

                if (coinsInfo != null) {

                    c coins1 = c.G();
                    d coinsTween0001 = d.J(coinsInfo, 3);
                    coinsTween0001.N(coinsInfo.getX(), coinsInfo.getY());
                    coins1.I(coinsTween0001);
                    d coinsTween0002 = d.P(coinsInfo, 3, 0.75f);
                    coinsTween0002.F(h_2.e_3);
                    coinsTween0002.N(360 - coinsInfo.getWidth() * 0.25f, 720);
                    coins1.I(coinsTween0002);
                    coins1.y(Assets.getTweenManager());

                    // The dialog appears only when getCoins() is above zero. It is started from a
                    // callback on a separate sequence built with 0.15 instead of being shown
                    // inline.
                    if (coinsInfo.getCoins() > 0) {

                        c delayTimeline = c.G();
                        delayTimeline.d(0.15f);
                        delayTimeline.w(new f() {
                            @Override
                            public void onEvent(int type, a<?> source) {

                                showDiamondsDialog();
                            }
                        });
                        delayTimeline.y(Assets.getTweenManager());
                    }
                }

                break;
            }
        }

        // Assigned after the switch. This is why changeStateOut, which reads state before calling
        // here, must run before this point for each transition.
        state = newState;
    }

    @Override
    public void dispose() {

        // The stages were built with an external batch, which libGDX Stage does not dispose, so
        // the shared batch is disposed here once.
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    @Override
    public void hide() {

        // Stops all three tracks. show and resume restart only the main loop, and only outside
        // GAME_OVER.
        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").stop();
    }

    @Override
    public void pause() {

        // Same stops as hide. resume brings the main loop back unless the game is in GAME_OVER.
        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").stop();
    }

    @Override
    public void render(float delta) {

        // act runs before the isExit check, so tweens and stages keep advancing after exit even
        // though nothing is drawn.
        act(delta);

        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // The frame is cleared every time, so while exiting the screen shows only the clear color.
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

        // The main loop is restarted unless in GAME_OVER, where the game-over track was played
        // instead.
        if (!state.equals(State.GAME_OVER)) {
            if (!Assets.getMusic("mini_games/color_tap/sounds/music.mp3").isPlaying()) {
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").setLooping(true);
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").play();
            }
        }
    }

    @Override
    public void show() {

        // Clears isExit, so drawing and the music start in TAP_TO_START work again when the screen
        // is shown after an exit.
        isExit = false;

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // This processor comes first in the multiplexer, so the back key is handled here before
        // either stage sees it. It returns false for everything else.
        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {

                // Back first closes an open diamonds dialog. Otherwise, in PAUSE or GAME_OVER it
                // exits without an interstitial, and in RUN or TAP_TO_START it enters PAUSE.
                if (keycode == Input.Keys.BACK) {

                    if (diamondsDialog != null) {

                        diamondsDialog.remove();
                        diamondsDialog = null;

                    } else if (!state.equals(State.RUN) && !state.equals(State.TAP_TO_START)) {

                        exit(false);

                    } else {

                        changeState(State.PAUSE);
                    }

                    // Returning true consumes BACK; any other key falls through to the stages.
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
        // stageGame comes before stageUI, so the game actors are offered each touch before the UI
        // actors, and an event that is handled stops there.
        inputMultiplexer.addProcessor(stageGame);
        inputMultiplexer.addProcessor(stageUI);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK keeps the key from being passed to the system, so the processor above
        // decides what it does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        if (!state.equals(State.GAME_OVER)) {
            if (!Assets.getMusic("mini_games/color_tap/sounds/music.mp3").isPlaying()) {
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").setLooping(true);
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").play();
            }
        }
    }

    // GET.

    public List<CharacterColor> getColors(int index) {

        // Builds a list of index colors with repeated getRandomCharacterColor calls, each of which
        // sees the colors drawn so far. The whole list is then rebuilt by recursion if it holds 05
        // with 08, 03 with 07, 04 with 01, or 08 with 02. With index 2 only 08 drawn after 05 or
        // after 02 reaches those checks, and an index of 0 returns an empty list.
        List<CharacterColor> list = new ArrayList<CharacterColor>();

        for (int i = 0; i < index; i++) {

            list.add(getRandomCharacterColor(list));
        }

        if (list.contains(CharacterColor.COLOR_05)) {
            if (list.contains(CharacterColor.COLOR_08)) {
                // Each check reassigns list, so the checks that follow test the rebuilt list,
                // which has already passed every check inside its own call.
                list = getColors(index);
            }
        }

        if (list.contains(CharacterColor.COLOR_03)) {
            if (list.contains(CharacterColor.COLOR_07)) {
                list = getColors(index);
            }
        }

        if (list.contains(CharacterColor.COLOR_04)) {
            if (list.contains(CharacterColor.COLOR_01)) {
                list = getColors(index);
            }
        }

        if (list.contains(CharacterColor.COLOR_08)) {
            if (list.contains(CharacterColor.COLOR_02)) {
                list = getColors(index);
            }
        }

        return list;
    }

    /**
     * Not null after construction, since initialize ends by entering TAP_TO_START, which assigns
     * state.
     */
    public State getState() {

        return state;
    }
}
