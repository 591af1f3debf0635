/*
 * Keeps one lazily created state holder for Planet Jump and runs the on-screen sequences tied to
 * each state. The constructor builds the game-over text, play-again and quit actors through
 * UIManager. init must then be called to put them on a stage and hand over the score display and
 * background music, because play and the menu methods use those fields. changeState records the
 * new state and runs its handler: PLAY hides the menu, starts the background music and brings the
 * score in once, and GAME_OVER swaps to the game-over track and brings the menu in.
 * hideGameOverMenu runs the menu sequences the other way and, from a callback, hides the score and
 * switches to RESTART.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.planet_jump.actors.ScoreInfo;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

/**
 * Load state master, manage with the state of the Planet Jump game
 */


public class StateMaster implements Const {

    /**
     * play() drives the score from UI_HIDE (-50) to SCORE_POS_Y (40) with tween type 2.
     */
    public static final int SCORE_POS_Y = 40;
    public static final int UI_HIDE = -50;

    public enum State {
        PLAY, FLY, LAND, GAME_OVER, RESTART
    }

    /**
     * Lives for the rest of the process once Instance() creates it, so the actors built in the
     * constructor are reused by every later game.
     */
    private static StateMaster instance;

    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    private ScoreInfo scoreInfo;
    private Music backgroundMusic;
    private Music gameOverMusic;
    /**
     * Null until the first changeState call; InputManager reads it to decide whether a touch
     * jumps.
     */
    private State state;

    /**
     * Constructor
     */

    private StateMaster() {

        // The three menu actors are built only here, once per instance.
        UIManager uiManager = new UIManager();

        imageActorGameOver = uiManager.createGameOverText();
        imageActorPlayAgain = uiManager.createPlayAgainButton();
        imageActorGameOverQuit = uiManager.createGameOverQuitButton();

    }


    /**
     * Check instance
     *
     * @return instance of Planet Jump game master
     */

    public static StateMaster Instance() {

        // Every later call returns the same object, so the fields set by init stay until init is
        // called again.
        if (instance == null)
            instance = new StateMaster();

        return instance;
    }


    /**
     * Game over
     */

    private void gameOver() {
        showGameOverMenu();
    }


    /**
     * Play
     */

    private void play() {
        // Hides the menu at once, without the reverse sequences used in hideGameOverMenu.
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);

        Assets.playMusic(backgroundMusic, true);

        // score info scale and animation
        if (scoreInfo.isVisible())
            return;

        // Because of the early return above, the entrance sequence runs only while the score is
        // hidden, as after init or after hideGameOverMenu's callback. A repeated PLAY only hides
        // the menu and calls playMusic again.
        scoreInfo.setVisible(true);
        // X is set directly. The sequence then takes type 2 from -50 to 40 and type 4 from 0 to
        // 1.0.
        scoreInfo.setX(370f);

        c scoreInfoTimeline = c.G();

        d myTween = d.J(scoreInfo, 2);
        myTween.M(UI_HIDE);
        scoreInfoTimeline.I(myTween);

        myTween = d.J(scoreInfo, 4);
        myTween.M(0f);
        scoreInfoTimeline.I(myTween);

        scoreInfoTimeline.E();

        myTween = d.P(scoreInfo, 4, 0.75f);
        myTween.F(h_2.e_3);
        myTween.M(1.0f);
        scoreInfoTimeline.I(myTween);

        myTween = d.P(scoreInfo, 2, 0.75f);
        myTween.F(h_2.e_3);
        myTween.M(SCORE_POS_Y);
        scoreInfoTimeline.I(myTween);

        scoreInfoTimeline.H();
        // Each sequence is handed to the shared object from Assets.getTweenManager() and not kept
        // in a field, so nothing in this class can stop it later.
        scoreInfoTimeline.y(Assets.getTweenManager());
    }


    /**
     * Fly
     */

    private void fly() {
    }


    /**
     * Land
     */

    private void land() {
    }


    /**
     * Pop up a Game over menu
     */

    private void showGameOverMenu() {
        // Swaps tracks: the background music is stopped before the game-over track starts.
        Assets.stopMusic(backgroundMusic);
        Assets.playMusic(gameOverMusic, false);

        // Made visible in case the game ends before play() has shown the score.
        scoreInfo.setVisible(true);

        // Score info position animation
        c scoreInfoTimeline = c.G();

        d myTween = d.J(scoreInfo, 3);
        // Starts from the score's current getX and getY, so it continues from wherever play() left
        // it, and ends at 210, 815.
        myTween.N(scoreInfo.getX(), scoreInfo.getY());
        scoreInfoTimeline.I(myTween);

        myTween = d.P(scoreInfo, 3, 0.75f);
        myTween.F(h_2.e_3);
        myTween.N(210f, 815f);
        scoreInfoTimeline.I(myTween);

        scoreInfoTimeline.y(Assets.getTweenManager());

        // Game over text animation
        c gameOverTextTimeline = c.G();

        d tween = d.J(imageActorGameOver, 3);
        // Worked example: for a text 200 wide, 720 / 2f - 200 / 2f = 260, which puts the actor's
        // midpoint at 360. The second value goes from 1280 to 980.
        tween.N(720 / 2f - imageActorGameOver.getWidth() / 2f, 1280f);
        gameOverTextTimeline.I(tween);

        tween = d.J(imageActorGameOver, 4);
        tween.M(0f);
        gameOverTextTimeline.I(tween);

        gameOverTextTimeline.E();

        tween = d.P(imageActorGameOver, 4, 0.75f);
        tween.F(h_2.e_3);
        tween.M(1f);
        gameOverTextTimeline.I(tween);

        tween = d.P(imageActorGameOver, 3, 0.75f);
        tween.F(h_2.e_3);
        tween.N(720 / 2f - imageActorGameOver.getWidth() / 2f, 980f);
        gameOverTextTimeline.I(tween);

        gameOverTextTimeline.H();
        gameOverTextTimeline.y(Assets.getTweenManager());

        // These actors become visible here and are hidden again only by play() or by the callbacks
        // in hideGameOverMenu.
        imageActorGameOver.setVisible(true);


        // Play again animation
        c myTimeline = c.G();

        tween = d.J(imageActorPlayAgain, 1);
        // Play-again begins at minus its own width, for example -200 for a button 200 wide, and
        // ends at the centred value. The quit button does the same from 720.
        tween.M(0 - imageActorPlayAgain.getWidth());
        myTimeline.I(tween);

        tween = d.J(imageActorPlayAgain, 4);
        tween.M(0f);
        myTimeline.I(tween);

        myTimeline.E();

        tween = d.P(imageActorPlayAgain, 4, 0.75f);
        tween.F(h_2.e_3);
        tween.M(1);
        myTimeline.I(tween);

        tween = d.P(imageActorPlayAgain, 1, 0.75f);
        tween.F(h_2.e_3);
        tween.M(720 / 2f - imageActorPlayAgain.getWidth() / 2f);
        myTimeline.I(tween);

        myTimeline.H();
        myTimeline.y(Assets.getTweenManager());

        imageActorPlayAgain.setVisible(true);


        // Game over quit animation
        c myTimeline1 = c.G();

        tween = d.J(imageActorGameOverQuit, 1);
        tween.M(720);
        myTimeline1.I(tween);

        tween = d.J(imageActorGameOverQuit, 4);
        tween.M(0f);
        myTimeline1.I(tween);

        myTimeline1.E();

        tween = d.P(imageActorGameOverQuit, 4, 0.75f);
        tween.F(h_2.e_3);
        tween.M(1);
        myTimeline1.I(tween);

        tween = d.P(imageActorGameOverQuit, 1, 0.75f);
        tween.F(h_2.e_3);
        tween.M(720 / 2f - imageActorGameOverQuit.getWidth() / 2f);
        myTimeline1.I(tween);

        myTimeline1.H();
        myTimeline1.y(Assets.getTweenManager());

        imageActorGameOverQuit.setVisible(true);

    }


    /**
     * Restart
     */

    private void restart() {

    }


    /**
     * Change State and call specific state methods
     *
     * @param state of the game
     */

    public void changeState(State state) {
        // The switch has no default, and a null argument throws NullPointerException here, leaving
        // the stored state unchanged.
        switch (state) {
            case PLAY:
                this.state = State.PLAY;
                play();
                break;
            case FLY:
                this.state = State.FLY;
                fly();
                break;
            case LAND:
                this.state = State.LAND;
                land();
                break;
            case GAME_OVER:
                this.state = State.GAME_OVER;
                gameOver();
                break;
            case RESTART:
                this.state = State.RESTART;
                restart();
                break;
        }
    }


    /**
     * Check current state
     *
     * @return current state
     */

    public State getState() {
        return state;
    }


    /**
     * Fade out Game over menu
     */

    public void hideGameOverMenu() {
        // Each sequence below reverses one from showGameOverMenu: it starts at that sequence's end
        // values and moves away, with type 4 going from 1 back to 0.
        c gameOverTextTimeline = c.G();

        d tween = d.J(imageActorGameOver, 3);
        tween.N(720 / 2f - imageActorGameOver.getWidth() / 2f, 980f);
        gameOverTextTimeline.I(tween);

        tween = d.J(imageActorGameOver, 4);
        tween.M(1f);
        gameOverTextTimeline.I(tween);

        gameOverTextTimeline.E();

        tween = d.P(imageActorGameOver, 4, 0.75f);
        tween.F(h_2.e_3);
        tween.M(0f);
        gameOverTextTimeline.I(tween);

        tween = d.P(imageActorGameOver, 3, 0.75f);
        tween.F(h_2.e_3);
        tween.N(720, 1280);
        gameOverTextTimeline.I(tween);

        gameOverTextTimeline.H();
        gameOverTextTimeline.y(Assets.getTweenManager());

        c myTimeline = c.G();

        tween = d.J(imageActorPlayAgain, 1);
        tween.M(720 / 2f - imageActorPlayAgain.getWidth() / 2f);
        myTimeline.I(tween);

        tween = d.J(imageActorPlayAgain, 4);
        tween.M(1f);
        myTimeline.I(tween);

        myTimeline.E();

        tween = d.P(imageActorPlayAgain, 4, 0.75f);
        tween.F(h_2.e_3);
        tween.M(0);
        myTimeline.I(tween);

        tween = d.P(imageActorPlayAgain, 1, 0.75f);
        tween.F(h_2.e_3);
        tween.M(0 - imageActorPlayAgain.getWidth());
        myTimeline.I(tween);

        myTimeline.H();

        // Visibility is cleared inside the callback passed to w, not immediately, so the button is
        // not hidden at the start of its sequence.
        myTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorPlayAgain.setVisible(false);
            }
        });

        myTimeline.y(Assets.getTweenManager());


        // Game over quit
        c myTimeline1 = c.G();

        tween = d.J(imageActorGameOverQuit, 1);
        tween.M(720 / 2f - imageActorGameOverQuit.getWidth() / 2f);
        myTimeline1.I(tween);

        tween = d.J(imageActorGameOverQuit, 4);
        tween.M(1f);
        myTimeline1.I(tween);

        myTimeline1.E();

        tween = d.P(imageActorGameOverQuit, 4, 0.75f);
        tween.F(h_2.e_3);
        tween.M(0);
        myTimeline1.I(tween);

        tween = d.P(imageActorGameOverQuit, 1, 0.75f);
        tween.F(h_2.e_3);
        tween.M(720);
        myTimeline1.I(tween);

        myTimeline1.H();

        myTimeline1.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorGameOverQuit.setVisible(false);
            }
        });

        myTimeline1.y(Assets.getTweenManager());


        // scoreInfo animation
        c scoreInfoTimeline = c.G();

        d myTween = d.J(scoreInfo, 3);
        // Starts from 720f / 2f = 360 and 815, not from the 210 used when showing, and ends at
        // -100, 1280.
        myTween.N(720f / 2f, 815f);
        scoreInfoTimeline.I(myTween);

        myTween = d.J(scoreInfo, 4);
        myTween.M(1.0f);
        scoreInfoTimeline.I(myTween);

        scoreInfoTimeline.E();

        myTween = d.P(scoreInfo, 4, 0.75f);
        myTween.F(h_2.e_3);
        myTween.M(0f);
        scoreInfoTimeline.I(myTween);

        myTween = d.P(scoreInfo, 3, 0.75f);
        myTween.F(h_2.e_3);
        myTween.N(0 - 100, 1280);
        scoreInfoTimeline.I(myTween);


        scoreInfoTimeline.H();

        // restart the game
        scoreInfoTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                // Hiding the score here lets the next play() run its entrance sequence again,
                // because play() returns early while the score is visible.
                scoreInfo.setVisible(false);
                // After this, touches stop making the player jump until something changes the
                // state back to PLAY.
                changeState(State.RESTART);
            }
        });

        scoreInfoTimeline.y(Assets.getTweenManager());

    }


    /**
     * Initialization of StateMaster
     */

    public void init(Stage stage, ScoreInfo scoreInfo, Music backgroundMusic) {

        // The same three actors from the constructor are added to whichever stage init receives.
        stage.addActor(imageActorGameOver);
        stage.addActor(imageActorPlayAgain);
        stage.addActor(imageActorGameOverQuit);


        this.scoreInfo = scoreInfo;
        // Hidden so that the first PLAY passes the visibility check in play() and runs the
        // entrance sequence.
        scoreInfo.setVisible(false);
        this.backgroundMusic = backgroundMusic;

        // Fetched by the same path that InputManager stops on exit.
        gameOverMusic = Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3");

    }

}
