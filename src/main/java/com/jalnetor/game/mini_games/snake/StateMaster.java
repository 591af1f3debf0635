/*
 * Runs the snake mini-game's overlay UI as a state machine, moving the tutorial card, pause and
 * game-over buttons and the score panel in and out with tween engine timelines on the shared tween
 * manager. A state change has two steps: changeState parks state at TEMP and starts an exit
 * animation for the current state, and that animation's final callback calls switchState, which
 * records the new state and starts its entry animation. The single lazily created instance owns
 * every overlay actor except the score panel. init must attach the actors to a Stage and supply
 * the screen and ScoreInfo before any state change, because most transitions read or animate
 * scoreInfo. Music is started on PLAY and stopped on PAUSE and GAME_OVER.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.snake.actors.ScoreInfo;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import i.a.TweenEquations;

// Tween types used below: 1 = x, 2 = y, 3 = x and y, 4 = alpha
public class StateMaster implements Const {

    /**
     * TEMP is held while an exit animation runs, so getState reports neither the old nor the new
     * state until the animation's callback reaches switchState.
     */
    public enum State {
        TUTORIAL,
        START,
        PLAY,
        PAUSE,
        GAME_OVER,
        RESTART,

        TEMP
    }

    /**
     * Score panel's y while tucked away; play() tweens it from here to SCORE_POS_Y and pause()
     * tweens it back.
     */
    private static final int UI_HIDE = -50;
    private static final int SCORE_POS_Y = 40;

    /**
     * Created on the first call to Instance() and kept for later calls.
     */
    private static StateMaster instance = null;

    /**
     * Starts at TEMP. Only switchState assigns PLAY, PAUSE, GAME_OVER or RESTART, and only
     * changeState sets it back to TEMP.
     */
    private State state;

    /**
     * Set by init; restart() calls loadGame on it, so it must be set before a RESTART.
     */
    private SnakeGameScreen snakeGameScreen;

    // Tutorial
    private ImageActor imageActorTutorial;
    private ImageActor imageActorAcceptButton;
    private ImageActor imageActorCancelButton;

    /**
     * Not built in the constructor but passed to init, so it stays null until init runs.
     */
    private ScoreInfo scoreInfo;

    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    private ImageActor imageActorPauseButton;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;

    /**
     * Builds every overlay actor except the score panel through one UIManager. None of them is on
     * a stage until init adds them.
     */
    private StateMaster() {
        state = State.TEMP;

        UIManager uiManager = new UIManager();

        imageActorTutorial = uiManager.createTutorial();
        imageActorAcceptButton = uiManager.createAcceptButton();
        imageActorCancelButton = uiManager.createCancelButton();

        imageActorGameOver = uiManager.createGameOverText();
        imageActorPlayAgain = uiManager.createPlayAgainButton();
        imageActorGameOverQuit = uiManager.createGameOverQuitButton();

        imageActorPauseButton = uiManager.createPauseButton();
        imageActorResume = uiManager.createResumeButton();
        imageActorRestart = uiManager.createRestartButton();
        imageActorPauseQuit = uiManager.createPauseQuitButton();
    }

    /**
     * The first call creates the instance and later calls return the same object, so every caller
     * shares one set of actors and one state.
     */
    public static StateMaster Instance() {
        if (instance == null) {
            instance = new StateMaster();
        }
        return instance;
    }

    /**
     * Exit animation for GAME_OVER. Each of the four elements snaps to its resting spot at full
     * alpha, then fades to 0 while it slides away over 0.75 s. The title goes to (720, 1280), Play
     * Again to x = -width, Quit to x 720, and the score panel to (-100, 1280). Only the score
     * panel's callback calls switchState. All four sequences have the same length and start
     * together, so they end together.
     */
    private void endGameOver(final State newState) {

        Timeline timelineGameOverText = Timeline.createSequence();
        // Snapping first with set tweens makes the slide start from a known spot even if the entry
        // tween left the actor elsewhere. The value 360 - width/2 puts the actor's center at x
        // 360; with a width of 300 it gives x 210.
        timelineGameOverText.push(Tween.set(imageActorGameOver,
                3)
                .target(360.0f - imageActorGameOver.getWidth() /
                        2.0f, 980.0f));
        timelineGameOverText.push(Tween.set(imageActorGameOver,
                4)
                .target(1.0f));
        // Between beginParallel and end, the fade and the slide run at the same time instead of
        // one after the other.
        timelineGameOverText.beginParallel();
        timelineGameOverText.push(Tween.to(imageActorGameOver,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(0f));
        timelineGameOverText.push(Tween.to(imageActorGameOver,
                3, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(720.0f, 1280.0f));
        timelineGameOverText.end();

        timelineGameOverText.start(Assets.getTweenManager());


        Timeline timelinePlayAgain = Timeline.createSequence();
        timelinePlayAgain.push(Tween.set(imageActorPlayAgain,
                1)
                .target(360.0f - imageActorPlayAgain.getWidth() /
                        2.0f));
        timelinePlayAgain.push(Tween.set(imageActorPlayAgain,
                4)
                .target(1.0f));
        timelinePlayAgain.beginParallel();
        timelinePlayAgain.push(Tween.to(imageActorPlayAgain,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(0f));
        timelinePlayAgain.push(Tween.to(imageActorPlayAgain,
                1, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(-imageActorPlayAgain.getWidth()));
        timelinePlayAgain.end();
        // Hiding the actor once its fade ends keeps it hidden until gameOver() shows it again.
        timelinePlayAgain.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorPlayAgain.setVisible(false);
            }
        });
        timelinePlayAgain.start(Assets.getTweenManager());


        Timeline timelineGameOverQuit = Timeline.createSequence();
        timelineGameOverQuit.push(Tween.set(imageActorGameOverQuit,
                1)
                .target(360.0f - imageActorGameOverQuit.getWidth
                        () / 2.0f));
        timelineGameOverQuit.push(Tween.set(imageActorGameOverQuit,
                4)
                .target(1.0f));
        timelineGameOverQuit.beginParallel();
        timelineGameOverQuit.push(Tween.to(imageActorGameOverQuit,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(0f));
        timelineGameOverQuit.push(Tween.to(imageActorGameOverQuit,
                1, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(720.0f));
        timelineGameOverQuit.end();
        timelineGameOverQuit.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorGameOverQuit.setVisible(false);
            }
        });
        timelineGameOverQuit.start(Assets.getTweenManager());


        Timeline timelineScoreInfo = Timeline.createSequence();
        timelineScoreInfo.push(Tween.set(scoreInfo,
                3)
                .target(360.0f, 815.0f));
        timelineScoreInfo.push(Tween.set(scoreInfo,
                4)
                .target(1.0f));
        timelineScoreInfo.beginParallel();
        timelineScoreInfo.push(Tween.to(scoreInfo,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(0f));
        timelineScoreInfo.push(Tween.to(scoreInfo, 3,
                0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(
                        -100.0f,
                        1280.0f));
        timelineScoreInfo.end();
        // The only callback in this method that moves the machine on. It hides the panel and
        // starts the entry of newState.
        timelineScoreInfo.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                scoreInfo.setVisible(false);
                switchState(newState);
            }
        });
        timelineScoreInfo.start(Assets.getTweenManager());
    }

    /**
     * Exit animation for PAUSE. The three pause buttons snap to centered x at full alpha, then
     * fade out while they slide off over animDuration: Resume to x 720, Restart to x = -width, and
     * Quit to x 720. The score panel is not touched here, because pause() already hid it and
     * play() brings it back.
     */
    private void endPause(final State newState) {
        // All three timelines share this length so that they finish together. The state switch
        // depends on timelineQuit alone, so changing only its duration would make the next state
        // begin before or after the other buttons have left.
        float animDuration = 0.75f;
        Timeline timelineResume = Timeline.createSequence();
        timelineResume.push(Tween.set(imageActorResume,
                1).target(360.0f -
                imageActorResume.getWidth() / 2.0f));
        timelineResume.push(Tween.set(imageActorResume,
                4).target
                (1.0f));
        timelineResume.beginParallel();
        timelineResume.push(Tween.to(imageActorResume,
                4, animDuration).ease(
                TweenEquations.EASE_IN_OUT).target(0f));
        timelineResume.push(Tween.to(
                imageActorResume, 1,
                animDuration).ease(TweenEquations.EASE_IN_OUT)
                .target(720.0f));

        timelineResume.end();
        timelineResume.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorResume.setVisible(false);
            }
        });
        timelineResume.start(Assets.getTweenManager());

        Timeline timelineRestart = Timeline.createSequence();
        timelineRestart.push(Tween.set(imageActorRestart,
                1).target(360.0f -
                imageActorRestart.getWidth() / 2.0f));
        timelineRestart.push(Tween.set(imageActorRestart,
                4).target
                (1.0f));
        timelineRestart.beginParallel();
        timelineRestart.push(Tween.to(imageActorRestart,
                4, animDuration).ease(
                TweenEquations.EASE_IN_OUT).target(0f));
        timelineRestart.push(Tween.to(
                imageActorRestart, 1,
                animDuration).ease(TweenEquations.EASE_IN_OUT)
                .target(-imageActorRestart.getWidth()));

        timelineRestart.end();
        timelineRestart.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorRestart.setVisible(false);
            }
        });
        timelineRestart.start(Assets.getTweenManager());

        Timeline timelineQuit = Timeline.createSequence();
        timelineQuit.push(Tween.set(imageActorPauseQuit,
                1).target(360.0f -
                imageActorPauseQuit.getWidth() / 2.0f));
        timelineQuit.push(Tween.set(imageActorPauseQuit,
                4).target
                (1.0f));
        timelineQuit.beginParallel();
        timelineQuit.push(Tween.to(imageActorPauseQuit,
                4, animDuration).ease(TweenEquations.EASE_IN_OUT).target(0f));
        timelineQuit.push(Tween.to(
                imageActorPauseQuit, 1,
                animDuration).ease(TweenEquations.EASE_IN_OUT).target(720.0f));

        timelineQuit.end();
        // This is the one callback that advances the state. It fires 0.75 s after the exit starts,
        // when the Resume and Restart timelines have also finished.
        timelineQuit.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorPauseQuit.setVisible(false);
                switchState(newState);
            }
        });
        timelineQuit.start(Assets.getTweenManager());
    }

    /**
     * Exit animation for PLAY. It fades the pause button out over 0.25 s while sliding it up to y
     * 1280. Its callback hides the button and then calls switchState, so PAUSE or GAME_OVER begins
     * a quarter second after the request.
     */
    private void endPlay(final State newState) {
        float timeToHide = 0.25f;
        Timeline timelinePause = Timeline.createSequence();
        timelinePause.push(Tween.set(imageActorPauseButton,
                2).target(1280.0f -
                (imageActorPauseButton.getHeight())));
        timelinePause.push(Tween.set(imageActorPauseButton,
                4).target
                (1.0f));
        timelinePause.beginParallel();
        timelinePause.push(Tween.to(imageActorPauseButton,
                4, timeToHide).ease
                (TweenEquations.EASE_IN_OUT).target(0f));
        timelinePause.push(Tween.to(
                imageActorPauseButton, 2,
                timeToHide)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1280.0f));

        timelinePause.end();
        timelinePause.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorPauseButton.setVisible(false);
                switchState(newState);
            }
        });
        timelinePause.start(Assets.getTweenManager());

    }

    /**
     * Exit animation for TUTORIAL. It takes no target state, so START always follows, whatever
     * state was passed to changeState. The tutorial card fades out and slides to 1280 +
     * acceptHeight/2 over 0.5 s, and only its callback switches state. The accept and cancel
     * buttons slide on their own timelines of the same length.
     */
    private void endTutorial() {
        Timeline diffArmHide = Timeline.createSequence();

        diffArmHide.push(Tween.set(imageActorTutorial, 2)
                .target(640.0f - imageActorTutorial.getHeight() / 2.0f));
        diffArmHide.push(Tween.set(imageActorTutorial, 4)
                .target(1.0f));

        diffArmHide.beginParallel();
        diffArmHide.push(Tween.to(imageActorTutorial, 4, 0.5f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(0f));
        diffArmHide.push(Tween.to(imageActorTutorial, 2, 0.5f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1280.0f + imageActorAcceptButton.getHeight() /
                        2.0f));

        diffArmHide.end();
        diffArmHide.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorTutorial.setVisible(false);
                switchState(State.START);
            }
        });
        diffArmHide.start(Assets.getTweenManager());

        Timeline acceptButtons = Timeline.createSequence();

        // This is the accept button's resting y, the same value tutorial() slides it to. Example:
        // a card height of 600 and a button height of 100 give 640 - 300 - 50 - 30 = 260.
        acceptButtons.push(Tween.set(imageActorAcceptButton, 2)
                .target(640.0f - imageActorTutorial.getHeight() /
                        2.0f - imageActorAcceptButton.getHeight() / 2.0f - 30.0f));
        acceptButtons.push(Tween.set(imageActorAcceptButton, 4)
                .target(0f));

        acceptButtons.beginParallel();
        acceptButtons.push(Tween.to(imageActorAcceptButton, 4, 0.5f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1.0f));
        acceptButtons.push(Tween.to(imageActorAcceptButton, 2, 0.5f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1280.0f));

        acceptButtons.end();
        acceptButtons.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorAcceptButton.setVisible(false);
            }
        });
        acceptButtons.start(Assets.getTweenManager());

        Timeline cancelButtons = Timeline.createSequence();

        // This is the cancel button's resting y. It is the card's top edge (640 + cardHeight/2)
        // minus the button height; with a card height of 600 and a button height of 100 it gives
        // 840.
        cancelButtons.push(Tween.set(imageActorCancelButton, 2)
                .target(640.0f + imageActorTutorial.getHeight() /
                        2.0f - imageActorCancelButton.getHeight()));
        cancelButtons.push(Tween.set(imageActorCancelButton, 4)
                .target(0f));

        cancelButtons.beginParallel();
        cancelButtons.push(Tween.to(imageActorCancelButton, 4, 0.5f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1.0f));
        cancelButtons.push(Tween.to(imageActorCancelButton, 2, 0.5f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1280.0f + imageActorCancelButton.getHeight() / 2.0f +
                        imageActorTutorial.getHeight()));

        cancelButtons.end();
        cancelButtons.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                imageActorCancelButton.setVisible(false);
            }
        });
        cancelButtons.start(Assets.getTweenManager());
    }

    /**
     * Entry for GAME_OVER. It stops the music and moves the score panel from wherever it is to
     * (210, 815). The title comes in from y 1280 to y 980 at centered x, Play Again slides in from
     * the left and Quit from the right. All of them fade from 0 to 1 over 0.75 s. No callback is
     * needed, because switchState has already recorded GAME_OVER.
     */
    private void gameOver() {
        Assets.getMusic("mini_games/snake/sound/music.mp3").stop();

        scoreInfo.setVisible(true);

        Timeline timelineScore = Timeline.createSequence();
        // Setting x and y to the panel's current values makes the move start from where play() or
        // pause() left the panel.
        timelineScore.push(Tween.set(scoreInfo, 3)
                .target(scoreInfo.getX(), scoreInfo.getY()));
        timelineScore.beginParallel();
        timelineScore.push(Tween.to(scoreInfo, 3, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(210.0f, 815.0f));
        timelineScore.start(Assets.getTweenManager());

        Timeline timelineGameOverText = Timeline.createSequence();
        timelineGameOverText.push(Tween.set(imageActorGameOver,
                3)
                .target(360.0f - imageActorGameOver.getWidth() /
                        2.0f, 1280.0f));
        timelineGameOverText.push(Tween.set(imageActorGameOver,
                4)
                .target(0f));
        timelineGameOverText.beginParallel();
        timelineGameOverText.push(Tween.to(imageActorGameOver,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1.0f));
        timelineGameOverText.push(Tween.to(imageActorGameOver,
                3, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(360.0f - imageActorGameOver.getWidth() / 2.0f, 980f));
        timelineGameOverText.end();

        timelineGameOverText.start(Assets.getTweenManager());
        // Made visible in the same frame the timeline starts; the set tween starts the alpha at 0,
        // so the title fades in rather than showing at once.
        imageActorGameOver.setVisible(true);

        Timeline timelinePlayAgain = Timeline.createSequence();
        timelinePlayAgain.push(Tween.set(imageActorPlayAgain,
                1)
                .target(-imageActorPlayAgain.getWidth()));
        timelinePlayAgain.push(Tween.set(imageActorPlayAgain,
                4)
                .target(0f));
        timelinePlayAgain.beginParallel();
        timelinePlayAgain.push(Tween.to(imageActorPlayAgain,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1.0f));
        timelinePlayAgain.push(Tween.to(imageActorPlayAgain,
                1, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(360.0f - imageActorPlayAgain.getWidth() /
                        2.0f));
        timelinePlayAgain.end();
        timelinePlayAgain.start(Assets.getTweenManager());
        imageActorPlayAgain.setVisible(true);

        Timeline timelineGameOverQuit = Timeline.createSequence();
        timelineGameOverQuit.push(Tween.set(imageActorGameOverQuit,
                1)
                .target(720.0f));
        timelineGameOverQuit.push(Tween.set(imageActorGameOverQuit,
                4)
                .target(0f));
        timelineGameOverQuit.beginParallel();
        timelineGameOverQuit.push(Tween.to(imageActorGameOverQuit,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1.0f));
        timelineGameOverQuit.push(Tween.to(imageActorGameOverQuit,
                1, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(360.0f - imageActorGameOverQuit.getWidth
                        () / 2.0f));
        timelineGameOverQuit.end();
        timelineGameOverQuit.start(Assets.getTweenManager());
        imageActorGameOverQuit.setVisible(true);

    }

    /**
     * Entry for PAUSE. It stops the music, then fades the score panel out while tweening its y
     * from SCORE_POS_Y to UI_HIDE, and hides the panel when that ends. Resume and Quit come in
     * from x = -width and Restart from x 720. All three end at centered x with full alpha after
     * 0.75 s.
     */
    private void pause() {

        Assets.getMusic("mini_games/snake/sound/music.mp3").stop();

        Timeline diffArmHide = Timeline.createSequence();

        diffArmHide.push(Tween.set(scoreInfo, 2)
                .target(SCORE_POS_Y));
        diffArmHide.push(Tween.set(scoreInfo,
                4)
                .target(1.0f));

        diffArmHide.beginParallel();
        diffArmHide.push(Tween.to(scoreInfo, 4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(0f));
        diffArmHide.push(Tween.to(scoreInfo, 2, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(UI_HIDE));

        diffArmHide.end();
        diffArmHide.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                scoreInfo.setVisible(false);
            }
        });
        diffArmHide.start(Assets.getTweenManager());


        // Puts the actor at its off-side start at once, the same x the first set tween applies, so
        // it is not drawn at its old spot before the tween manager next updates.
        imageActorResume.setX(-imageActorResume.getWidth());
        Timeline timelineResume = Timeline.createSequence();
        timelineResume.push(Tween.set(imageActorResume,
                1).target(-imageActorResume
                .getWidth()));
        timelineResume.push(Tween.set(imageActorResume,
                4).target(0f));
        timelineResume.beginParallel();
        timelineResume.push(Tween.to(imageActorResume,
                4, 0.75f).ease(
                TweenEquations.EASE_IN_OUT).target(1.0f));
        timelineResume.push(Tween.to(
                imageActorResume, 1,
                0.75f).ease(TweenEquations.EASE_IN_OUT).target(
                360.0f -
                        imageActorResume.getWidth() / 2.0f));

        timelineResume.end();
        timelineResume.start(Assets.getTweenManager());

        imageActorResume.setVisible(true);

        // Restart enters from the right, at x 720, unlike the other two buttons, so the three
        // buttons arrive from alternating sides.
        imageActorRestart.setX(720.0f);
        Timeline timelineRestart = Timeline.createSequence();
        timelineRestart.push(Tween.set(imageActorRestart,
                1).target(720.0f));
        timelineRestart.push(Tween.set(imageActorRestart,
                4).target(0f));
        timelineRestart.beginParallel();
        timelineRestart.push(Tween.to(imageActorRestart,
                4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT).target(1.0f));
        timelineRestart.push(Tween.to(
                imageActorRestart, 1,
                0.75f).ease(TweenEquations.EASE_IN_OUT).target(
                360.0f -
                        imageActorRestart.getWidth() / 2.0f));

        timelineRestart.end();
        timelineRestart.start(Assets.getTweenManager());

        imageActorRestart.setVisible(true);

        imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());
        Timeline timelineQuit = Timeline.createSequence();
        timelineQuit.push(Tween.set(imageActorPauseQuit,
                1).target(-imageActorPauseQuit
                .getWidth()));
        timelineQuit.push(Tween.set(imageActorPauseQuit,
                4).target(0f));
        timelineQuit.beginParallel();
        timelineQuit.push(Tween.to(imageActorPauseQuit, 4, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT).target(1.0f));
        timelineQuit.push(Tween.to(imageActorPauseQuit,
                1, 0.75f)
                .ease(TweenEquations.EASE_IN_OUT).target
                (360.0f -
                        imageActorPauseQuit.getWidth() / 2.0f));

        timelineQuit.end();
        timelineQuit.start(Assets.getTweenManager());

        imageActorPauseQuit.setVisible(true);
    }

    /**
     * Entry for PLAY. It loops and starts the music, then fades in the pause button over 0.25 s
     * while tweening its y from 1280 to 1280 - height - 10. A button 80 tall ends at y 1190. The
     * score panel is placed at x 370 and tweened from UI_HIDE to SCORE_POS_Y over the same 0.25 s.
     */
    private void play() {
        // Looping is set before play(), so the track repeats for the whole round until pause() or
        // gameOver() stops it.
        Assets.getMusic("mini_games/snake/sound/music.mp3").setLooping(true);
        Assets.getMusic("mini_games/snake/sound/music.mp3").play();

        imageActorPauseButton.setVisible(true);
        Timeline timelinePause = Timeline.createSequence();
        timelinePause.push(Tween.set(imageActorPauseButton,
                2)
                .target(1280.0f));
        timelinePause.push(Tween.set(imageActorPauseButton,
                4)
                .target(0f));
        timelinePause.beginParallel();
        timelinePause.push(Tween.to(imageActorPauseButton,
                4, 0.25f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1.0f));
        timelinePause.push(Tween.to(
                imageActorPauseButton, 2,
                0.25f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1280.0f - (imageActorPauseButton.getHeight()) -
                        10.0f));

        timelinePause.end();
        timelinePause.start(Assets.getTweenManager());

        scoreInfo.setVisible(true);
        scoreInfo.setX(370.0f);

        Timeline diffArmShow = Timeline.createSequence();

        diffArmShow.push(Tween.set(scoreInfo, 2).target(UI_HIDE));
        diffArmShow.push(Tween.set(scoreInfo, 4).target(0f));
        diffArmShow.beginParallel();
        diffArmShow.push(Tween.to(scoreInfo, 4, 0.25f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(1.0f));
        diffArmShow.push(Tween.to(scoreInfo, 2, 0.25f)
                .ease(TweenEquations.EASE_IN_OUT)
                .target(SCORE_POS_Y));
        diffArmShow.end();
        diffArmShow.start(Assets.getTweenManager());
    }

    /**
     * Reloads the game through the screen, then goes straight to PLAY through switchState, with no
     * exit animation. getState reports RESTART only while loadGame runs.
     */
    private void restart() {
        snakeGameScreen.loadGame();
        switchState(State.PLAY);
    }

    /**
     * Hides every overlay, including ones a skipped tutorial never showed. It then asks for PLAY
     * through changeState; when state is TEMP, as it is after changeState's exit step, the default
     * branch starts PLAY at once.
     */
    private void start() {
        imageActorTutorial.setVisible(false);
        imageActorAcceptButton.setVisible(false);
        imageActorCancelButton.setVisible(false);
        imageActorPauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);
        scoreInfo.setVisible(false);

        changeState(State.PLAY);
    }

    /**
     * Entry step: records the new state and runs its entry method. TUTORIAL and START do not
     * assign state, so getState keeps the previous value, normally TEMP, while they run. TEMP
     * falls to the default branch and does nothing.
     */
    private void switchState(final State newState) {

        // all new intent occurs here
        switch (newState) {
            case TUTORIAL:
                tutorial();
                break;
            case START:
                start();
                break;
            case PLAY:
                state = State.PLAY;
                play();
                break;
            case PAUSE:
                state = State.PAUSE;
                pause();
                break;
            case GAME_OVER:
                state = State.GAME_OVER;
                gameOver();
                break;
            case RESTART:
                state = State.RESTART;
                restart();
                break;
            default:
                break;
        }
    }

    /**
     * Entry for TUTORIAL. It hides the other overlays, then reads the "wasTutorialShown" flag from
     * the "Snake" preferences; the flag counts as false when it is absent. If the flag is false,
     * the card and its two buttons fade in over 0.5 s. Otherwise the method goes straight to
     * START. The card goes from 1280 + acceptHeight/2 to 640 - cardHeight/2, which is 340 for a
     * card 600 tall.
     */
    private void tutorial() {
        imageActorPauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);
        scoreInfo.setVisible(false);

        if (!Gdx.app.getPreferences("Snake")
                .getBoolean("wasTutorialShown", false)) {
            imageActorTutorial.setVisible(true);
            imageActorAcceptButton.setVisible(true);
            imageActorCancelButton.setVisible(true);

            Timeline diffArmShow = Timeline.createSequence();

            diffArmShow.push(Tween.set(imageActorTutorial, 2)
                    .target(1280.0f + imageActorAcceptButton.getHeight() /
                    2.0f));
            diffArmShow.push(Tween.set(imageActorTutorial, 4).target(0f));

            diffArmShow.beginParallel();
            diffArmShow.push(Tween.to(imageActorTutorial, 4, 0.5f)
                    .ease(TweenEquations.EASE_IN_OUT)
                    .target(1.0f));
            diffArmShow.push(Tween.to(imageActorTutorial, 2, 0.5f)
                    .ease(TweenEquations.EASE_IN_OUT)
                    .target(640.0f - imageActorTutorial.getHeight() / 2.0f));

            diffArmShow.end();
            diffArmShow.start(Assets.getTweenManager());

            Timeline acceptButtons = Timeline.createSequence();

            acceptButtons.push(Tween.set(imageActorAcceptButton, 2).target(1280.0f));
            acceptButtons.push(Tween.set(imageActorAcceptButton, 4).target(0f));

            acceptButtons.beginParallel();
            acceptButtons.push(Tween.to(imageActorAcceptButton, 4, 0.5f)
                    .ease(TweenEquations.EASE_IN_OUT)
                    .target(1.0f));
            acceptButtons.push(Tween.to(imageActorAcceptButton, 2, 0.5f)
                    .ease(TweenEquations.EASE_IN_OUT)
                    .target(640.0f - imageActorTutorial.getHeight() / 2.0f -
                            imageActorAcceptButton.getHeight() / 2.0f - 30.0f));

            acceptButtons.end();
            acceptButtons.start(Assets.getTweenManager());

            Timeline cancelButtons = Timeline.createSequence();

            // Cancel starts a full card height further out than the card, so it trails behind the
            // card on the way in.
            cancelButtons.push(Tween.set(imageActorCancelButton, 2)
                    .target(1280.0f + imageActorCancelButton.getHeight() /
                    2.0f + imageActorTutorial.getHeight()));
            cancelButtons.push(Tween.set(imageActorCancelButton, 4).target(0f));

            cancelButtons.beginParallel();
            cancelButtons.push(Tween.to(imageActorCancelButton, 4, 0.5f)
                    .ease(TweenEquations.EASE_IN_OUT)
                    .target(1.0f));
            cancelButtons.push(Tween.to(imageActorCancelButton, 2, 0.5f)
                    .ease(TweenEquations.EASE_IN_OUT)
                    .target(640.0f + imageActorTutorial.getHeight() / 2.0f -
                            imageActorCancelButton.getHeight()));

            cancelButtons.end();
            cancelButtons.start(Assets.getTweenManager());
        } else {
            switchState(State.START);
        }
    }

    /**
     * Exit step. It sets state to TEMP before the exit animation so that a repeated request during
     * the animation is not routed to the same exit again. START, and any state not listed, such as
     * TEMP or RESTART, skips the animation and switches at once. A call made while an exit is
     * still running therefore starts the new state immediately. The old exit timelines keep
     * running, and their callback will call switchState again when they finish.
     */
    public void changeState(final State newState) {
        // all endings of states starts here
        switch (state) {
            case TUTORIAL:
                state = State.TEMP;
                endTutorial();
                break;
            case START:
                state = State.TEMP;
                switchState(newState);
                break;
            case PLAY:
                state = State.TEMP;
                endPlay(newState);
                break;
            case PAUSE:
                state = State.TEMP;
                endPause(newState);
                break;
            case GAME_OVER:
                state = State.TEMP;
                endGameOver(newState);
                break;
            default:
                state = State.TEMP;
                switchState(newState);
        }
    }

    /**
     * Returns TEMP while an exit animation is running and after TUTORIAL or START entries, so
     * callers cannot rely on seeing those two values.
     */
    public State getState() {
        return state;
    }

    /**
     * Must run once before the first changeState. It adds the overlay actors to the stage in this
     * order, and scene2d draws later-added actors over earlier ones. scoreInfo is stored and
     * hidden here but not added to the stage.
     */
    public void init(SnakeGameScreen snakeGameScreen, Stage stage, ScoreInfo scoreInfo) {
        this.snakeGameScreen = snakeGameScreen;

        stage.addActor(imageActorTutorial);
        stage.addActor(imageActorAcceptButton);
        stage.addActor(imageActorCancelButton);

        stage.addActor(imageActorPauseButton);
        stage.addActor(imageActorResume);
        stage.addActor(imageActorRestart);
        stage.addActor(imageActorPauseQuit);

        stage.addActor(imageActorGameOver);
        stage.addActor(imageActorPlayAgain);
        stage.addActor(imageActorGameOverQuit);

        this.scoreInfo = scoreInfo;
        scoreInfo.setVisible(false);
    }
}
