/*
 * Drives the brick breaker menus through six states. changeState stores the new state and calls a
 * private handler. Each handler builds chains with the i.a tween classes on the actors given to
 * the constructor, then hands them to Assets.getTweenManager(). Two flags record the last menu
 * shown: isFromPause is set on PAUSE and isFromGameOver on GAME_OVER. The next play or tapToStart
 * reads these flags to choose which menu to take down, then clears the flag. Positions assume a
 * 720 by 1280 stage with y rising upward, so 360 - width / 2 centres an actor and 1280 is the top
 * edge.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.ImageActor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

// Tween types used below: 1 = x, 2 = y, 3 = x and y, 4 = opacity, 5 = scale y
public class StateMaster implements Const {
    /**
     * Resting y of the score info during play; play slides it up from UI_HIDE to here, and
     * hideScoreInfo slides it back down.
     */
    public static final int SCORE_POS_Y = 40;
    /**
     * Parking y of -50, below the bottom edge, where score info and player lives sit while faded
     * to opacity 0.
     */
    public static final int UI_HIDE = -50;
    /**
     * Resting y of the player lives group during play; play and hidePlayerLives move it between
     * here and UI_HIDE.
     */
    public static final int LIVES_POS_Y = 20;
    /**
     * COUNTING is stored like the others but changes no actor, since count() has an empty body.
     */
    public enum State {
        TAP_TO_START, COUNTING, PLAY, PAUSE, LEVEL_WON, GAME_OVER
    }
    /**
     * Null until the first changeState call, so getState returns null before then.
     */
    private State state;
    /**
     * Set by pause; play and tapToStart clear it right after calling hidePauseMenu.
     */
    private boolean isFromPause = false;
    /**
     * Set by gameOver and cleared only by tapToStart, after it calls hideGameOverMenu.
     */
    private boolean isFromGameOver = false;

    /**
     * The only use is the loadGame() call in the callback that levelWon hands to its chain.
     */
    private BrickBreakerGameScreen brickBreakerGameScreen;
    private ImageActor imageActorTapToStart;

    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorPauseButton;
    private ImageActor imageActorLevelWon;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;
    /**
     * Can be replaced through setPlayerLives; the anonymous callbacks read this field when they
     * run, not when they are built.
     */
    private Group playerLives;
    private ScoreInfo scoreInfo;
    private Music gameOverMusic;


    /**
     * Only stores references and loads the game over music; no actor is moved or hidden here, and
     * the first tapToStart hides them all.
     */
    public StateMaster(BrickBreakerGameScreen brickBreakerGameScreen, ImageActor imageActorTapToStart,
                       ImageActor imageActorResume,
                       ImageActor imageActorRestart,
                       ImageActor imageActorPauseQuit,
                       ImageActor imageActorPauseButton,
                       ImageActor imageActorLevelWon,
                       ImageActor imageActorGameOver,
                       ImageActor imageActorPlayAgain,
                       ImageActor imageActorGameOverQuit,
                       Group playerLives, ScoreInfo scoreInfo) {
        this.brickBreakerGameScreen = brickBreakerGameScreen;

        this.imageActorTapToStart = imageActorTapToStart;
        this.imageActorResume = imageActorResume;
        this.imageActorRestart = imageActorRestart;
        this.imageActorPauseQuit = imageActorPauseQuit;
        this.imageActorPauseButton = imageActorPauseButton;
        this.imageActorLevelWon = imageActorLevelWon;
        this.imageActorGameOver = imageActorGameOver;
        this.imageActorPlayAgain = imageActorPlayAgain;
        this.imageActorGameOverQuit = imageActorGameOverQuit;
        this.playerLives = playerLives;
        this.scoreInfo = scoreInfo;

        // Looked up once and kept in the field for showGameOverMenu.
        gameOverMusic = Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3");

    }

    private void count(){

    }

    /**
     * Brings in the in-game UI: the pause button, player lives and score info fade in while
     * sliding to their resting spots. The level won banner is also sent off screen.
     */
    private void play() {
        //SHOW PLAY MENU
        //HIDE PAUSE MENU

        if(isFromPause){
            hidePauseMenu();
            isFromPause = false;
        } else {
            imageActorTapToStart.setVisible(false);
        }
        //HIDE LEVEL WON
        c levelWonTimeline = c.G();
        levelWonTimeline.I(d.J(imageActorLevelWon, 3).N(360 - imageActorLevelWon.getWidth() / 2, 980));
        levelWonTimeline.I(d.J(imageActorLevelWon, 4).M(1.0f));
        levelWonTimeline.E();
        levelWonTimeline.I(d.P(imageActorLevelWon, 4, 0.75f).F(h_2.e_3).M(0));
        levelWonTimeline.I(d.P(imageActorLevelWon, 3, 0.75f).F(h_2.e_3).N(720, 1280));
        levelWonTimeline.H();
        levelWonTimeline.y(Assets.getTweenManager());

        //PAUSE BUTTON
        imageActorPauseButton.setVisible(true);
        // Y runs from 1280 to 1280 - height - 10; with a height of 80 that is 1190, ten units
        // below the top edge.
        c pauseButtonTimeline = c.G();
        pauseButtonTimeline.I(d.J(imageActorPauseButton, 2).M(1280));
        pauseButtonTimeline.I(d.J(imageActorPauseButton, 4).M(0));
        pauseButtonTimeline.E();
        pauseButtonTimeline.I(d.P(imageActorPauseButton, 4, 0.75f).F(h_2.e_3).M(1));
        pauseButtonTimeline.I(d.P(imageActorPauseButton, 2, 0.75f).F(h_2.e_3).M(1280 - imageActorPauseButton.getHeight() - 10));
        pauseButtonTimeline.H();
        pauseButtonTimeline.y(Assets.getTweenManager());

        //PLAYER LIVES
        playerLives.setVisible(true);
        // Y runs from UI_HIDE (-50) to LIVES_POS_Y (20) while opacity goes from 0 to 1.
        c playerLivesTimeline = c.G();
        playerLivesTimeline.I(d.J(playerLives, 2).M(UI_HIDE));
        playerLivesTimeline.I(d.J(playerLives, 4).M(0));
        playerLivesTimeline.E();
        playerLivesTimeline.I(d.P(playerLives, 4, 0.75f).F(h_2.e_3).M(1));
        playerLivesTimeline.I(d.P(playerLives, 2, 0.75f).M(LIVES_POS_Y));
        playerLivesTimeline.H();
        playerLivesTimeline.y(Assets.getTweenManager());

        //SCORE INFO
        scoreInfo.setVisible(true);
        // X is fixed at 300 before the chain, so only y (from -50 to 40) and opacity are tweened.
        scoreInfo.setX(300);
        c scoreInfoTimeline = c.G();
        scoreInfoTimeline.I(d.J(scoreInfo, 2).M(UI_HIDE));
        scoreInfoTimeline.I(d.J(scoreInfo, 4).M(0));
        scoreInfoTimeline.E();
        scoreInfoTimeline.I(d.P(scoreInfo, 4, 0.75f).F(h_2.e_3).M(1));
        scoreInfoTimeline.I(d.P(scoreInfo, 2, 0.75f).F(h_2.e_3).M(SCORE_POS_Y));
        scoreInfoTimeline.H();
        scoreInfoTimeline.y(Assets.getTweenManager());

    }

    /**
     * The flag must be set here so the next play or tapToStart knows the pause menu is up.
     */
    private void pause() {
        isFromPause = true;
        showPauseMenu();
    }

    /**
     * Takes down the pause menu and lives, then drops the banner from y 1280 to 980 over 1.75f
     * while it fades in over 0.75f. The callback passed to w calls loadGame() on the screen.
     */
    private void levelWon() {
        hidePauseMenu();
        hidePlayerLives();
        imageActorLevelWon.setVisible(true);
        c levelWonTimeline = c.G();
        levelWonTimeline.I(d.J(imageActorLevelWon, 3).N(360 - imageActorLevelWon.getWidth() / 2, 1280));
        levelWonTimeline.I(d.J(imageActorLevelWon, 4).M(0));
        levelWonTimeline.E();
        levelWonTimeline.I(d.P(imageActorLevelWon, 4, 0.75f).F(h_2.e_3).M(1));
        levelWonTimeline.I(d.P(imageActorLevelWon, 3, 1.75f).F(h_2.e_3).N(360 - imageActorLevelWon.getWidth() / 2, 980));
        levelWonTimeline.H();
        levelWonTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                brickBreakerGameScreen.loadGame();
            }
        });
        levelWonTimeline.y(Assets.getTweenManager());
    }

    /**
     * Shared by levelWon, showGameOverMenu and hidePlayMenu; lives go from LIVES_POS_Y to UI_HIDE
     * and opacity from 1 to 0.
     */
    private void hidePlayerLives() {
        //PLAYER LIVES
        c playerLivesTimeline = c.G();
        playerLivesTimeline.I(d.J(playerLives, 2).M(LIVES_POS_Y));
        playerLivesTimeline.I(d.J(playerLives, 4).M(1));
        playerLivesTimeline.E();
        playerLivesTimeline.I(d.P(playerLives, 4, 0.75f).F(h_2.e_3).M(0));
        playerLivesTimeline.I(d.P(playerLives, 2, 0.75f).F(h_2.e_3).M(UI_HIDE));
        playerLivesTimeline.H();
        // Visibility is cleared in this callback, not directly, so the group is not hidden before
        // the callback runs.
        playerLivesTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                playerLives.setVisible(false);
            }
        });
        playerLivesTimeline.y(Assets.getTweenManager());
    }

    /**
     * Resume and quit come in from x = -width and restart from x = 720, all ending at 360 - width
     * / 2; a width of 300 ends at x 210.
     */
    private void showPauseMenu() {

        // The pause button, lives and score info are taken down first, so the two menus are not on
        // screen together.
        hidePlayMenu();
//RESUME
        imageActorResume.setVisible(true);
        c resumeTimeline = c.G();
        resumeTimeline.I(d.J(imageActorResume, 1).M(-imageActorResume.getWidth()));
        resumeTimeline.I(d.J(imageActorResume, 4).M(0));
        resumeTimeline.E();
        resumeTimeline.I(d.P(imageActorResume, 4, 0.75f).F(h_2.e_3).M(1));
        resumeTimeline.I(d.P(imageActorResume, 1, 0.75f).F(h_2.e_3).M(360 - imageActorResume.getWidth() / 2));
        resumeTimeline.H();
        resumeTimeline.y(Assets.getTweenManager());
//RESTART
        imageActorRestart.setVisible(true);
        c restartTimeline = c.G();
        restartTimeline.I(d.J(imageActorRestart, 1).M(720));
        restartTimeline.I(d.J(imageActorRestart, 4).M(0));
        restartTimeline.E();
        restartTimeline.I(d.P(imageActorRestart, 4, 0.75f).F(h_2.e_3).M(1));
        restartTimeline.I(d.P(imageActorRestart, 1, 0.75f).F(h_2.e_3).M(360 - imageActorRestart.getWidth() / 2));
        restartTimeline.H();
        restartTimeline.y(Assets.getTweenManager());
//QUIT
        imageActorPauseQuit.setVisible(true);
        c pauseQuitTimeline = c.G();
        pauseQuitTimeline.I(d.J(imageActorPauseQuit, 1).M(-imageActorPauseQuit.getWidth()));
        pauseQuitTimeline.I(d.J(imageActorPauseQuit, 4).M(0));
        pauseQuitTimeline.E();
        pauseQuitTimeline.I(d.P(imageActorPauseQuit, 4, 0.75f).F(h_2.e_3).M(1));
        pauseQuitTimeline.I(d.P(imageActorPauseQuit, 1, 0.75f).F(h_2.e_3).M(360 - imageActorPauseQuit.getWidth() / 2));
        pauseQuitTimeline.H();
        pauseQuitTimeline.y(Assets.getTweenManager());
    }

    /**
     * The flag must be set here so the next tapToStart calls hideGameOverMenu.
     */
    private void gameOver() {
        isFromGameOver = true;
        showGameOverMenu();
    }

    /**
     * Starts the background music if needed, takes down whichever menu was up and then pops in the
     * tap to start image.
     */
    private void tapToStart() {

        // The track is only started when not already playing, so entering this state again leaves
        // a running track alone. showGameOverMenu stops it, so it starts again after a game over.
        if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }

        // The pause flag is checked first, so if both flags were set only the pause menu is hidden
        // and isFromGameOver stays set.
        if (isFromPause) {
            hidePauseMenu();
            isFromPause = false;
        } else {
            if (isFromGameOver) {
                hideGameOverMenu();
                isFromGameOver = false;

            } else {
                //HIDE IMAGES
                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);
                imageActorPauseButton.setVisible(false);
                imageActorResume.setVisible(false);
                imageActorRestart.setVisible(false);
                imageActorPauseQuit.setVisible(false);
                imageActorLevelWon.setVisible(false);
                playerLives.setVisible(false);
                scoreInfo.setVisible(false);

            }

        }

        //SHOW TAP TO START
        imageActorTapToStart.setVisible(true);
        // Y runs from -height to 192 while opacity and scale y both grow from 0 to 1; a height of
        // 100 starts at y -100.
        c tapToStartTimeline = c.G();
        tapToStartTimeline.I(d.J(imageActorTapToStart, 2).M(-imageActorTapToStart.getHeight()));
        tapToStartTimeline.I(d.J(imageActorTapToStart, 4).M(0));
        tapToStartTimeline.I(d.J(imageActorTapToStart, 5).M(0));
        tapToStartTimeline.E();
        tapToStartTimeline.I(d.P(imageActorTapToStart, 5, 0.75f).F(h_2.d_3).M(1));
        tapToStartTimeline.I(d.P(imageActorTapToStart, 4, 0.75f).F(h_2.e_3).M(1));
        tapToStartTimeline.I(d.P(imageActorTapToStart, 2, 0.75f).M(192));
        tapToStartTimeline.H();
        tapToStartTimeline.y(Assets.getTweenManager());
    }


    /**
     * Swaps the music, takes down the pause menu and lives, and moves the score to the middle. It
     * then brings in the game over banner plus the play again and quit buttons.
     */
    private void showGameOverMenu() {

        // Stopping the game music here makes the isPlaying check in tapToStart true again, so the
        // track restarts later.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.playMusic(gameOverMusic, false);


        hidePauseMenu();
        hidePlayerLives();
        scoreInfo.setVisible(true);
        // The start values are read from the score's current position, so the move to (210, 815)
        // works from wherever the score sits.
        c scoreInfoTimeline = c.G();
        scoreInfoTimeline.I(d.J(scoreInfo, 3).N(scoreInfo.getX(), scoreInfo.getY()));
        scoreInfoTimeline.I(d.P(scoreInfo, 3, 0.75f).F(h_2.e_3).N(210, 815));
        scoreInfoTimeline.y(Assets.getTweenManager());


        //GAME OVER
        c gameOverTimeline = c.G();
        gameOverTimeline.I(d.J(imageActorGameOver, 3).N(360 - imageActorGameOver.getWidth() / 2, 1280));
        gameOverTimeline.I(d.J(imageActorGameOver, 4).M(0));
        gameOverTimeline.E();
        gameOverTimeline.I(d.P(imageActorGameOver, 4, 0.75f).F(h_2.e_3).M(1));
        gameOverTimeline.I(d.P(imageActorGameOver, 3, 0.75f).F(h_2.e_3).N(360 - imageActorGameOver.getWidth() / 2, 980));
        gameOverTimeline.H();
        gameOverTimeline.y(Assets.getTweenManager());
        imageActorGameOver.setVisible(true);

        //PLAY AGAIN
        c playAgainTimeline = c.G();
        // Play again comes in from the left (x = -width) and quit from the right (x = 720); both
        // end at centred x.
        playAgainTimeline.I(d.J(imageActorPlayAgain, 1).M(-imageActorPlayAgain.getWidth()));
        playAgainTimeline.I(d.J(imageActorPlayAgain, 4).M(0));
        playAgainTimeline.E();
        playAgainTimeline.I(d.P(imageActorPlayAgain, 4, 0.75f).F(h_2.e_3).M(1));
        playAgainTimeline.I(d.P(imageActorPlayAgain, 1, 0.75f).F(h_2.e_3).M(360 - imageActorPlayAgain.getWidth() / 2));
        playAgainTimeline.H();
        playAgainTimeline.y(Assets.getTweenManager());
        imageActorPlayAgain.setVisible(true);

        //GAME OVER QUIT
        c gameOverQuitTimeline = c.G();
        gameOverQuitTimeline.I(d.J(imageActorGameOverQuit, 1).M(720));
        gameOverQuitTimeline.I(d.J(imageActorGameOverQuit, 4).M(0));
        gameOverQuitTimeline.E();
        gameOverQuitTimeline.I(d.P(imageActorGameOverQuit, 4, 0.75f).F(h_2.e_3).M(1));
        gameOverQuitTimeline.I(d.P(imageActorGameOverQuit, 1, 0.75f).F(h_2.e_3).M(360 - imageActorGameOverQuit.getWidth() / 2));
        gameOverQuitTimeline.H();
        gameOverQuitTimeline.y(Assets.getTweenManager());

        imageActorGameOverQuit.setVisible(true);
    }

    /**
     * Used by showPauseMenu to take down the pause button, lives and score info together.
     */
    private void hidePlayMenu() {
        hidePauseButton();
        hidePlayerLives();
        hideScoreInfo();
    }

    /**
     * Y runs from 1280 - height to 1280 while opacity falls from 1 to 0; the callback then hides
     * the button.
     */
    private void hidePauseButton() {
        c pauseButtonTimeline = c.G();
        pauseButtonTimeline.I(d.J(imageActorPauseButton, 2).M(1280 - imageActorPauseButton.getHeight()));
        pauseButtonTimeline.I(d.J(imageActorPauseButton, 4).M(1));
        pauseButtonTimeline.E();
        pauseButtonTimeline.I(d.P(imageActorPauseButton, 4, 0.75f).F(h_2.e_3).M(0));
        pauseButtonTimeline.I(d.P(imageActorPauseButton, 2, 0.75f).F(h_2.e_3).M(1280));
        pauseButtonTimeline.H();
        pauseButtonTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorPauseButton.setVisible(false);
            }
        });
        pauseButtonTimeline.y(Assets.getTweenManager());
    }

    /**
     * Reverse of the score part of play: y from SCORE_POS_Y to UI_HIDE, opacity from 1 to 0, then
     * hidden in the callback.
     */
    private void hideScoreInfo() {
        c scoreInfoTimeline = c.G();
        scoreInfoTimeline.I(d.J(scoreInfo, 2).M(SCORE_POS_Y));
        scoreInfoTimeline.I(d.J(scoreInfo, 4).M(1));
        scoreInfoTimeline.E();
        scoreInfoTimeline.I(d.P(scoreInfo, 4, 0.75f).F(h_2.e_3).M(0));
        scoreInfoTimeline.I(d.P(scoreInfo, 2, 0.75f).F(h_2.e_3).M(UI_HIDE));
        scoreInfoTimeline.H();
        scoreInfoTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                scoreInfo.setVisible(false);
            }
        });
        scoreInfoTimeline.y(Assets.getTweenManager());
    }

    /**
     * Called only from tapToStart when isFromGameOver is set; each game over actor is sent off
     * screen as it fades out.
     */
    private void hideGameOverMenu() {
        //SCORE INFO
        c scoreInfoTimeline = c.G();
        // Score goes from (360, 815) to (-200, 1280), past the top left.
        scoreInfoTimeline.I(d.J(scoreInfo, 3).N(360, 815));
        scoreInfoTimeline.I(d.J(scoreInfo, 4).M(1));
        scoreInfoTimeline.E();
        scoreInfoTimeline.I(d.P(scoreInfo, 4, 0.75f).F(h_2.e_3).M(0));
        scoreInfoTimeline.I(d.P(scoreInfo, 3, 0.75f).F(h_2.e_3).N(-200, 1280));
        scoreInfoTimeline.H();
        scoreInfoTimeline.y(Assets.getTweenManager());

        //GAME OVER
        c gameOverTimeline = c.G();
        gameOverTimeline.I(d.J(imageActorGameOver, 3).N(360 - imageActorGameOver.getWidth() / 2, 980));
        gameOverTimeline.I(d.J(imageActorGameOver, 4).M(1));
        gameOverTimeline.E();
        gameOverTimeline.I(d.P(imageActorGameOver, 4, 0.75f).F(h_2.e_3).M(0));
        gameOverTimeline.I(d.P(imageActorGameOver, 3, 0.75f).F(h_2.e_3).N(720, 1280));
        gameOverTimeline.H();
        gameOverTimeline.y(Assets.getTweenManager());

        //PLAY AGAIN
        c playAgainTimeline = c.G();
        // Play again leaves to the left (x = -width) and quit to the right (x = 720), the sides
        // they came in from.
        playAgainTimeline.I(d.J(imageActorPlayAgain, 1).M(360 - imageActorPlayAgain.getWidth() / 2));
        playAgainTimeline.I(d.J(imageActorPlayAgain, 4).M(1));
        playAgainTimeline.E();
        playAgainTimeline.I(d.P(imageActorPlayAgain, 4, 0.75f).F(h_2.e_3).M(0));
        playAgainTimeline.I(d.P(imageActorPlayAgain, 1, 0.75f).F(h_2.e_3).M(-imageActorPlayAgain.getWidth()));
        playAgainTimeline.H();
        playAgainTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorPlayAgain.setVisible(false);
            }
        });
        playAgainTimeline.y(Assets.getTweenManager());

        //GAME OVER QUIT
        c gameOverQuitTimeline = c.G();
        gameOverQuitTimeline.I(d.J(imageActorGameOverQuit, 1).M(360 - imageActorGameOverQuit.getWidth() / 2));
        gameOverQuitTimeline.I(d.J(imageActorGameOverQuit, 4).M(1));
        gameOverQuitTimeline.E();
        gameOverQuitTimeline.I(d.P(imageActorGameOverQuit, 4, 0.75f).F(h_2.e_3).M(0));
        gameOverQuitTimeline.I(d.P(imageActorGameOverQuit, 1, 0.75f).F(h_2.e_3).M(720));
        gameOverQuitTimeline.H();
        gameOverQuitTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorGameOverQuit.setVisible(false);
            }
        });
        gameOverQuitTimeline.y(Assets.getTweenManager());
    }

    /**
     * Resume and quit go out to x = 720 while restart goes to x = -width; each is hidden in its
     * own callback.
     */
    private void hidePauseMenu() {
        //RESUME
        c resumeTimeline = c.G();
        resumeTimeline.I(d.J(imageActorResume, 1).M(360 - imageActorResume.getWidth() / 2));
        resumeTimeline.I(d.J(imageActorResume, 4).M(1));
        resumeTimeline.E();
        resumeTimeline.I(d.P(imageActorResume, 4, 0.75f).F(h_2.e_3).M(0));
        resumeTimeline.I(d.P(imageActorResume, 1, 0.75f).F(h_2.e_3).M(720));
        resumeTimeline.H();
        resumeTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorResume.setVisible(false);
            }
        });
        resumeTimeline.y(Assets.getTweenManager());

        //RESTART
        c restartTimeline = c.G();
        restartTimeline.I(d.J(imageActorRestart, 1).M(360 - imageActorRestart.getWidth() / 2));
        restartTimeline.I(d.J(imageActorRestart, 4).M(1));
        restartTimeline.E();
        restartTimeline.I(d.P(imageActorRestart, 4, 0.75f).F(h_2.e_3).M(0));
        restartTimeline.I(d.P(imageActorRestart, 1, 0.75f).F(h_2.e_3).M(-imageActorRestart.getWidth()));
        restartTimeline.H();
        restartTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorRestart.setVisible(false);
            }
        });
        restartTimeline.y(Assets.getTweenManager());

        //QUIT
        c pauseQuitTimeline = c.G();
        pauseQuitTimeline.I(d.J(imageActorPauseQuit, 1).M(360 - imageActorPauseQuit.getWidth() / 2));
        pauseQuitTimeline.I(d.J(imageActorPauseQuit, 4).M(1));
        pauseQuitTimeline.E();
        pauseQuitTimeline.I(d.P(imageActorPauseQuit, 4, 0.75f).F(h_2.e_3).M(0));
        pauseQuitTimeline.I(d.P(imageActorPauseQuit, 1, 0.75f).F(h_2.e_3).M(720));
        pauseQuitTimeline.H();
        pauseQuitTimeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorPauseQuit.setVisible(false);
            }
        });
        pauseQuitTimeline.y(Assets.getTweenManager());
    }

    /**
     * Switches to the given state and animates the buttons and texts that belong to it.
     *
     * @param newState the state to switch to
     */
    public void changeState(State newState) {
        // Each of the six constants has a case that stores it and calls its handler. The handler
        // still runs when newState equals the current state, replaying that state's animations.
        switch (newState) {
            case TAP_TO_START:
                state = State.TAP_TO_START;
                tapToStart();
                break;
            case COUNTING:
                state = State.COUNTING;
                count();
                break;

            case PLAY:
                state = State.PLAY;
                play();
                break;

            case PAUSE:
                state = State.PAUSE;
                pause();
                break;

            case LEVEL_WON:
                state = State.LEVEL_WON;
                levelWon();
                break;

            case GAME_OVER:
                state = State.GAME_OVER;
                gameOver();
                break;
        }
    }

    /**
     * Returns the last value stored by changeState, or null if it was never called.
     */
    public State getState() {
        return state;
    }

    /**
     * Only swaps the reference used by later animations and callbacks; neither group's visibility
     * or position is changed here.
     */
    public void setPlayerLives(Group playerLives){
        this.playerLives = playerLives;
    }
}
