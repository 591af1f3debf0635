/*
 * Runs the cars mini-game's screen flow as one shared state machine that shows, hides and places a
 * set of image actors. changeState picks an outgoing step from the current state, and switchState
 * records the new state and runs its entry method (tutorial, start, count, play, pause, gameOver
 * or restart). While an outgoing animation runs, state holds TEMP, and an anonymous f handler in
 * that method later calls switchState to finish the move. The constructor builds the actors
 * through UIManager, and init attaches them to a stage and supplies the screen, player and score.
 * init must run before changeState, because state starts null and a switch on a null enum throws
 * NullPointerException.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cars.actors.Player;
import com.jalnetor.game.mini_games.cars.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.ImageActor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class StateMaster implements Const {
    // CONST
    private static final int UI_HIDE = -50;
    /**
     * Resting y for the score display while playing; play brings it up from UI_HIDE to this value.
     */
    private static final int SCORE_POS_Y = 40;

    /**
     * Created lazily by Instance and then reused, so actors and state carry over from one game to
     * the next until init resets them.
     */
    private static StateMaster instance;

    // LOGIC
    public enum State {
        /**
         * TEMP marks an outgoing animation in progress and has no case in switchState. RESTART has
         * no outgoing step of its own, so changeState treats it like TEMP.
         */
        TUTORIAL, START, COUNT, PLAY, PAUSE, GAME_OVER, RESTART, TEMP
    }

    /**
     * Null until init sets TEMP. changeState switches on it, so calling changeState earlier
     * throws.
     */
    private State state;

    /**
     * Set by init and read only by count, which takes its current y as the starting value.
     */
    private Player player;
    /**
     * Set by init; restart calls loadGame on it.
     */
    private CarsGameScreen carsGameScreen;
    /**
     * Set by init and hidden there. play and gameOver show it again, and pause and endGameOver
     * hide it.
     */
    private ScoreInfo scoreInfo;

    // UI
    private ImageActor imageActorTutorial;
    /**
     * These actors are each created once in the constructor and added to the stage in init. The
     * state methods change only their visibility, position, alpha and scale, and never replace
     * them.
     */
    private ImageActor imageActorAcceptButton;
    private ImageActor imageActorCancelButton;
    private ImageActor imageActorTapToStart;
    private ImageActor imageActorCounting;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;
    private ImageActor imageActorPauseButton;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;

    /**
     * Builds the single instance on first call. The constructor creates only the UI actors, so the
     * caller must still run init before the first changeState.
     */
    public static StateMaster Instance() {
        if (instance == null) {
            instance = new StateMaster();
        }
        return instance;
    }

    /**
     * Asks one UIManager for each of the twelve actors. None of them is attached to a stage here;
     * init does that.
     */
    private StateMaster() {
        UIManager uiManager = new UIManager();

        imageActorTutorial = uiManager.createTutorial();
        imageActorAcceptButton = uiManager.createAcceptButton();
        imageActorCancelButton = uiManager.createCancelButton();
        imageActorTapToStart = uiManager.createTapToStart();
        imageActorCounting = uiManager.createCounting();
        imageActorGameOver = uiManager.createGameOverText();
        imageActorPlayAgain = uiManager.createPlayAgainButton();
        imageActorGameOverQuit = uiManager.createGameOverQuitButton();
        imageActorPauseButton = uiManager.createPauseButton();
        imageActorResume = uiManager.createResumeButton();
        imageActorRestart = uiManager.createRestartButton();
        imageActorPauseQuit = uiManager.createPauseQuitButton();
    }

    // Tween types used below: 1 = x, 2 = y, 3 = xy, 4 = alpha, 5 = scale
    private void count() {
        c timeline1 = c.G();

        // Starts from the player's current y, so the move begins wherever the player sits when
        // COUNT starts.
        d tween1 = d.J(player, 2);
        tween1.M(player.getY());
        timeline1.I(tween1);

        timeline1.E();

        d tween3 = d.P(player, 2, 4.0F);
        tween3.F(h_2.e_3);
        // The y target depends on the player's height. For a height of 100 it is 1280 - 200 =
        // 1080.
        tween3.M(1280.0F - player.getHeight() * 2.0F);
        timeline1.I(tween3);

        timeline1.H();
        timeline1.y(Assets.getTweenManager());

        // Made visible before any values are applied, so it shows at whatever scale, alpha and y
        // start left it with.
        imageActorTapToStart.setVisible(true);

        c timeline6 = c.G();

        // Resets scale and alpha to 1, then sends them to 0.5 and 0.25 while y goes to -height
        // (tween types as noted above).
        d tween6 = d.J(imageActorTapToStart, 5);
        tween6.M(1.0F);
        timeline6.I(tween6);

        d tween8 = d.J(imageActorTapToStart, 4);
        tween8.M(1.0F);
        timeline6.I(tween8);

        timeline6.E();

        d tween10 = d.P(imageActorTapToStart, 5, 0.5F);
        tween10.F(h_2.b_3);
        tween10.M(0.5F);
        timeline6.I(tween10);

        d tween13 = d.P(imageActorTapToStart, 4, 0.5F);
        tween13.F(h_2.a_4);
        tween13.M(0.25F);
        timeline6.I(tween13);

        d tween16 = d.P(imageActorTapToStart, 2, 0.5F);
        tween16.F(h_2.b_3);
        // A y of minus the actor's height puts its top edge at y = 0, so the whole actor ends
        // below the bottom edge.
        tween16.M(-imageActorTapToStart.getHeight());
        timeline6.I(tween16);

        timeline6.H();
        timeline6.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                // This handler runs the first countdown step; tap-to-start is hidden here, inside
                // the handler.
                imageActorTapToStart.setVisible(false);

                // Keeps the bounds the actor already has from UIManager. The later steps recompute
                // bounds for each new texture.
                imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/03.png");
                imageActorCounting.setVisible(true);

                c timeline14 = c.G();

                // Each countdown step uses the same values: alpha 1 and scale 0 first, then scale
                // 3 and alpha 0 with the 1.0F value.
                d tween19 = d.J(imageActorCounting, 4);
                tween19.M(1.0F);
                timeline14.I(tween19);

                d tween21 = d.J(imageActorCounting, 5);
                tween21.M(0.0F);
                timeline14.I(tween21);

                timeline14.E();

                d tween23 = d.P(imageActorCounting, 5, 1.0F);
                tween23.F(h_2.g_2);
                tween23.M(3.0F);
                timeline14.I(tween23);

                d tween26 = d.P(imageActorCounting, 4, 1.0F);
                tween26.F(h_2.g_2);
                tween26.M(0.0F);
                timeline14.I(tween26);

                timeline14.H();
                timeline14.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/02.png");
                        // Centres the texture on (360, 320). Texture width and height are ints, so
                        // the halves use integer division. For example, a 201 x 100 texture gets x
                        // = 360 - 100 = 260 and y = 320 - 50 = 270.
                        imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth() / 2, 320 - Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight() / 2, Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight());

                        c timeline21 = c.G();

                        d tween29 = d.J(imageActorCounting, 4);
                        tween29.M(1.0F);
                        timeline21.I(tween29);

                        d tween31 = d.J(imageActorCounting, 5);
                        tween31.M(0.0F);
                        timeline21.I(tween31);

                        timeline21.E();

                        d tween33 = d.P(imageActorCounting, 5, 1.0F);
                        tween33.F(h_2.g_2);
                        tween33.M(3.0F);
                        timeline21.I(tween33);

                        d tween36 = d.P(imageActorCounting, 4, 1.0F);
                        tween36.F(h_2.g_2);
                        tween36.M(0.0F);
                        timeline21.I(tween36);

                        timeline21.H();
                        timeline21.w(new f() {
                            @Override
                            public void onEvent(int type, a<?> source) {
                                imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/01.png");
                                // Same centring as the previous step, recomputed because the new
                                // texture may differ in size.
                                imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth() / 2, 320 - Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight() / 2, Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight());

                                c timeline28 = c.G();

                                d tween39 = d.J(imageActorCounting, 4);
                                tween39.M(1.0F);
                                timeline28.I(tween39);

                                d tween41 = d.J(imageActorCounting, 5);
                                tween41.M(0.0F);
                                timeline28.I(tween41);

                                timeline28.E();

                                d tween43 = d.P(imageActorCounting, 5, 1.0F);
                                tween43.F(h_2.g_2);
                                tween43.M(3.0F);
                                timeline28.I(tween43);

                                d tween46 = d.P(imageActorCounting, 4, 1.0F);
                                tween46.F(h_2.g_2);
                                tween46.M(0.0F);
                                timeline28.I(tween46);

                                timeline28.H();
                                timeline28.w(new f() {
                                    @Override
                                    public void onEvent(int type, a<?> source) {
                                        imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/go.png");
                                        // The last image uses the same centring, so any difference
                                        // in its size still stays centred on (360, 320).
                                        imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth() / 2, 320 - Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight() / 2, Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight());

                                        c timeline35 = c.G();

                                        d tween49 = d.J(imageActorCounting, 4);
                                        tween49.M(1.0F);
                                        timeline35.I(tween49);

                                        d tween51 = d.J(imageActorCounting, 5);
                                        tween51.M(0.0F);
                                        timeline35.I(tween51);

                                        timeline35.E();

                                        d tween53 = d.P(imageActorCounting, 5, 1.0F);
                                        tween53.F(h_2.g_2);
                                        tween53.M(3.0F);
                                        timeline35.I(tween53);

                                        d tween56 = d.P(imageActorCounting, 4, 1.0F);
                                        tween56.F(h_2.g_2);
                                        tween56.M(0.0F);
                                        timeline35.I(tween56);

                                        timeline35.H();
                                        timeline35.w(new f() {
                                            @Override
                                            public void onEvent(int type, a<?> source) {
                                                // Hides the counter once the final step's handler
                                                // runs.
                                                imageActorCounting.setVisible(false);
                                                // Moves to PLAY only if nothing else has changed
                                                // state during the countdown. If changeState has
                                                // since moved to TEMP, PAUSE or another state, this
                                                // handler does nothing else.
                                                if (state == State.COUNT) {
                                                    changeState(State.PLAY);
                                                }
                                            }
                                        });
                                        timeline35.y(Assets.getTweenManager());
                                    }
                                });
                                timeline28.y(Assets.getTweenManager());
                            }
                        });
                        timeline21.y(Assets.getTweenManager());
                    }
                });
                timeline14.y(Assets.getTweenManager());
            }
        });
        timeline6.y(Assets.getTweenManager());

        // Looping is set before play on the same music object that Assets returns for this path.
        Assets.getMusic("mini_games/cars/sound/riding.mp3").setLooping(true);
        Assets.getMusic("mini_games/cars/sound/riding.mp3").play();
    }

    /**
     * Outgoing step for GAME_OVER. It sends the game-over text, both buttons and the score away at
     * once. Only the score's handler calls switchState(newState), so the next state begins when
     * that handler runs. The play-again and quit buttons hide themselves in their own handlers.
     */
    private void endGameOver(final State newState) {
        c timeline1 = c.G();

        d tween1 = d.J(imageActorGameOver, 3);
        // These starting values match where gameOver left the text: x centred on 360 and y = 980.
        tween1.N(360.0F - imageActorGameOver.getWidth() / 2.0F, 980.0F);
        timeline1.I(tween1);

        d tween3 = d.J(imageActorGameOver, 4);
        tween3.M(1.0F);
        timeline1.I(tween3);

        timeline1.E();

        d tween5 = d.P(imageActorGameOver, 4, 0.75F);
        tween5.F(h_2.e_3);
        tween5.M(0.0F);
        timeline1.I(tween5);

        d tween8 = d.P(imageActorGameOver, 3, 0.75F);
        tween8.F(h_2.e_3);
        // Sends the text to (720, 1280) while its alpha goes to 0.
        tween8.N(720.0F, 1280.0F);
        timeline1.I(tween8);

        timeline1.H();
        timeline1.y(Assets.getTweenManager());

        c timeline8 = c.G();

        // Play-again starts at the centred x and goes to -width, the reverse of its entry in
        // gameOver.
        d tween11 = d.J(imageActorPlayAgain, 1);
        tween11.M(360.0F - imageActorPlayAgain.getWidth() / 2.0F);
        timeline8.I(tween11);

        d tween13 = d.J(imageActorPlayAgain, 4);
        tween13.M(1.0F);
        timeline8.I(tween13);

        timeline8.E();

        d tween15 = d.P(imageActorPlayAgain, 4, 0.75F);
        tween15.F(h_2.e_3);
        tween15.M(0.0F);
        timeline8.I(tween15);

        d tween18 = d.P(imageActorPlayAgain, 1, 0.75F);
        tween18.F(h_2.e_3);
        tween18.M(-imageActorPlayAgain.getWidth());
        timeline8.I(tween18);

        timeline8.H();
        timeline8.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorPlayAgain.setVisible(false);
            }
        });
        timeline8.y(Assets.getTweenManager());

        c timeline15 = c.G();

        // Quit starts at the centred x and goes to 720, the reverse of its entry in gameOver.
        d tween21 = d.J(imageActorGameOverQuit, 1);
        tween21.M(360.0F - imageActorGameOverQuit.getWidth() / 2.0F);
        timeline15.I(tween21);

        d tween23 = d.J(imageActorGameOverQuit, 4);
        tween23.M(1.0F);
        timeline15.I(tween23);

        timeline15.E();

        d tween25 = d.P(imageActorGameOverQuit, 4, 0.75F);
        tween25.F(h_2.e_3);
        tween25.M(0.0F);
        timeline15.I(tween25);

        d tween28 = d.P(imageActorGameOverQuit, 1, 0.75F);
        tween28.F(h_2.e_3);
        tween28.M(720.0F);
        timeline15.I(tween28);

        timeline15.H();
        timeline15.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorGameOverQuit.setVisible(false);
            }
        });
        timeline15.y(Assets.getTweenManager());

        c timeline22 = c.G();

        // The score starts from a fixed (360, 815) instead of its current position, then goes to
        // (-100, 1280) as its alpha goes to 0.
        d tween31 = d.J(scoreInfo, 3);
        tween31.N(360.0F, 815.0F);
        timeline22.I(tween31);

        d tween33 = d.J(scoreInfo, 4);
        tween33.M(1.0F);
        timeline22.I(tween33);

        timeline22.E();

        d tween35 = d.P(scoreInfo, 4, 0.75F);
        tween35.F(h_2.e_3);
        tween35.M(0.0F);
        timeline22.I(tween35);

        d tween38 = d.P(scoreInfo, 3, 0.75F);
        tween38.F(h_2.e_3);
        tween38.N(-100.0F, 1280.0F);
        timeline22.I(tween38);

        timeline22.H();
        // This is the only handler in endGameOver that calls switchState. For RESTART, that calls
        // restart and so loadGame.
        timeline22.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                scoreInfo.setVisible(false);
                switchState(newState);
            }
        });
        timeline22.y(Assets.getTweenManager());
    }

    /**
     * Outgoing step for PAUSE. Resume and quit go to x = 720 and restart goes to -width, each
     * hiding itself in its own handler. Only the quit button's handler calls
     * switchState(newState).
     */
    private void endPause(final State newState) {
        c timeline1 = c.G();

        // Each button starts from the centred x, 360 - width/2, which is where pause placed it.
        d tween1 = d.J(imageActorResume, 1);
        tween1.M(360.0F - imageActorResume.getWidth() / 2.0F);
        timeline1.I(tween1);

        d tween3 = d.J(imageActorResume, 4);
        tween3.M(1.0F);
        timeline1.I(tween3);

        timeline1.E();

        d tween5 = d.P(imageActorResume, 4, 0.75F);
        tween5.F(h_2.e_3);
        tween5.M(0.0F);
        timeline1.I(tween5);

        d tween8 = d.P(imageActorResume, 1, 0.75F);
        tween8.F(h_2.e_3);
        tween8.M(720.0F);
        timeline1.I(tween8);

        timeline1.H();
        timeline1.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorResume.setVisible(false);
            }
        });
        timeline1.y(Assets.getTweenManager());

        c timeline8 = c.G();

        d tween11 = d.J(imageActorRestart, 1);
        tween11.M(360.0F - imageActorRestart.getWidth() / 2.0F);
        timeline8.I(tween11);

        d tween13 = d.J(imageActorRestart, 4);
        tween13.M(1.0F);
        timeline8.I(tween13);

        timeline8.E();

        d tween15 = d.P(imageActorRestart, 4, 0.75F);
        tween15.F(h_2.e_3);
        tween15.M(0.0F);
        timeline8.I(tween15);

        d tween18 = d.P(imageActorRestart, 1, 0.75F);
        tween18.F(h_2.e_3);
        tween18.M(-imageActorRestart.getWidth());
        timeline8.I(tween18);

        timeline8.H();
        timeline8.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorRestart.setVisible(false);
            }
        });
        timeline8.y(Assets.getTweenManager());

        c timeline15 = c.G();

        d tween21 = d.J(imageActorPauseQuit, 1);
        tween21.M(360.0F - imageActorPauseQuit.getWidth() / 2.0F);
        timeline15.I(tween21);

        d tween23 = d.J(imageActorPauseQuit, 4);
        tween23.M(1.0F);
        timeline15.I(tween23);

        timeline15.E();

        d tween25 = d.P(imageActorPauseQuit, 4, 0.75F);
        tween25.F(h_2.e_3);
        tween25.M(0.0F);
        timeline15.I(tween25);

        d tween28 = d.P(imageActorPauseQuit, 1, 0.75F);
        tween28.F(h_2.e_3);
        tween28.M(720.0F);
        timeline15.I(tween28);

        timeline15.H();
        timeline15.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorPauseQuit.setVisible(false);
                // Hides the quit button and then enters the requested state. For PLAY this calls
                // play, which brings the pause button and score back.
                switchState(newState);
            }
        });
        timeline15.y(Assets.getTweenManager());
    }

    /**
     * Outgoing step for PLAY. The pause button goes from 1280 - height up to 1280 with the 0.25F
     * value, and its handler hides it before calling switchState(newState).
     */
    private void endPlay(final State newState) {
        c timeline1 = c.G();

        d tween1 = d.J(imageActorPauseButton, 2);
        tween1.M(1280.0F - imageActorPauseButton.getHeight());
        timeline1.I(tween1);

        d tween3 = d.J(imageActorPauseButton, 4);
        tween3.M(1.0F);
        timeline1.I(tween3);

        timeline1.E();

        d tween5 = d.P(imageActorPauseButton, 4, 0.25F);
        tween5.F(h_2.e_3);
        tween5.M(0.0F);
        timeline1.I(tween5);

        d tween8 = d.P(imageActorPauseButton, 2, 0.25F);
        tween8.F(h_2.e_3);
        tween8.M(1280.0F);
        timeline1.I(tween8);

        timeline1.H();
        timeline1.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorPauseButton.setVisible(false);
                switchState(newState);
            }
        });
        timeline1.y(Assets.getTweenManager());
    }

    /**
     * Outgoing step for TUTORIAL. It ignores the requested state: the tutorial panel's handler
     * always calls switchState(State.START). The accept and cancel buttons leave alongside it and
     * only hide themselves.
     */
    private void endTutorial() {
        c timeline1 = c.G();

        d tween1 = d.J(imageActorTutorial, 2);
        // Starts from the centred y that tutorial gave the panel: 640 - height/2.
        tween1.M(640.0F - imageActorTutorial.getHeight() / 2.0F);
        timeline1.I(tween1);

        d tween3 = d.J(imageActorTutorial, 4);
        tween3.M(1.0F);
        timeline1.I(tween3);

        timeline1.E();

        d tween5 = d.P(imageActorTutorial, 4, 0.5F);
        tween5.F(h_2.e_3);
        tween5.M(0.0F);
        timeline1.I(tween5);

        d tween8 = d.P(imageActorTutorial, 2, 0.5F);
        tween8.F(h_2.e_3);
        // The panel's exit y uses the accept button's height, which matches the panel's starting y
        // in tutorial.
        tween8.M(imageActorAcceptButton.getHeight() / 2.0F + 1280.0F);
        timeline1.I(tween8);

        timeline1.H();
        timeline1.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorTutorial.setVisible(false);
                switchState(State.START);
            }
        });
        timeline1.y(Assets.getTweenManager());

        c timeline8 = c.G();

        d tween11 = d.J(imageActorAcceptButton, 2);
        // Starts the accept button with its centre on the panel's bottom edge. With a panel height
        // of 600 and a button height of 100, y = 640 - 300 - 50 = 290.
        tween11.M(640.0F - imageActorTutorial.getHeight() / 2.0F - imageActorAcceptButton.getHeight() / 2.0F);
        timeline8.I(tween11);

        d tween13 = d.J(imageActorAcceptButton, 4);
        tween13.M(0.0F);
        timeline8.I(tween13);

        timeline8.E();

        d tween15 = d.P(imageActorAcceptButton, 4, 0.5F);
        tween15.F(h_2.e_3);
        tween15.M(1.0F);
        timeline8.I(tween15);

        d tween18 = d.P(imageActorAcceptButton, 2, 0.5F);
        tween18.F(h_2.e_3);
        tween18.M(1280.0F);
        timeline8.I(tween18);

        timeline8.H();
        timeline8.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorAcceptButton.setVisible(false);
            }
        });
        timeline8.y(Assets.getTweenManager());

        c timeline15 = c.G();

        d tween21 = d.J(imageActorCancelButton, 2);
        // The cancel button's starting y puts its centre on the panel's top edge. With a panel
        // height of 600 and a button height of 100, y = 300 + 640 - 50 = 890.
        tween21.M(imageActorTutorial.getHeight() / 2.0F + 640.0F - imageActorCancelButton.getHeight() / 2.0F);
        timeline15.I(tween21);

        d tween23 = d.J(imageActorCancelButton, 4);
        tween23.M(0.0F);
        timeline15.I(tween23);

        timeline15.E();

        d tween25 = d.P(imageActorCancelButton, 4, 0.5F);
        tween25.F(h_2.e_3);
        tween25.M(1.0F);
        timeline15.I(tween25);

        d tween28 = d.P(imageActorCancelButton, 2, 0.5F);
        tween28.F(h_2.e_3);
        // The cancel button's exit y is the same value tutorial uses as its starting y.
        tween28.M(imageActorCancelButton.getHeight() / 2.0F + 1280.0F + imageActorTutorial.getHeight());
        timeline15.I(tween28);

        timeline15.H();
        timeline15.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                imageActorCancelButton.setVisible(false);
            }
        });
        timeline15.y(Assets.getTweenManager());
    }

    /**
     * Entry for RESTART. It only asks the screen to load the game again. state stays RESTART until
     * a later changeState, which then takes the default branch.
     */
    private void restart() {
        carsGameScreen.loadGame();
    }

    /**
     * Entry for PAUSE. The score goes from SCORE_POS_Y to UI_HIDE and is hidden in its handler.
     * Resume and quit come in from -width and restart from 720, each ending at the centred x.
     * Nothing here calls switchState.
     */
    private void pause() {
        c timeline1 = c.G();

        d tween1 = d.J(scoreInfo, 2);
        tween1.M(SCORE_POS_Y);
        timeline1.I(tween1);

        d tween3 = d.J(scoreInfo, 4);
        tween3.M(1.0F);
        timeline1.I(tween3);

        timeline1.E();

        d tween5 = d.P(scoreInfo, 4, 0.75F);
        tween5.F(h_2.e_3);
        tween5.M(0.0F);
        timeline1.I(tween5);

        d tween8 = d.P(scoreInfo, 2, 0.75F);
        tween8.F(h_2.e_3);
        tween8.M(UI_HIDE);
        timeline1.I(tween8);

        timeline1.H();
        timeline1.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                scoreInfo.setVisible(false);
            }
        });
        timeline1.y(Assets.getTweenManager());

        // Places the button at its starting x before showing it. The same value is also the first
        // x handed to the timeline.
        imageActorResume.setX(-imageActorResume.getWidth());

        c timeline8 = c.G();

        d tween11 = d.J(imageActorResume, 1);
        tween11.M(-imageActorResume.getWidth());
        timeline8.I(tween11);

        d tween13 = d.J(imageActorResume, 4);
        tween13.M(0.0F);
        timeline8.I(tween13);

        timeline8.E();

        d tween15 = d.P(imageActorResume, 4, 0.75F);
        tween15.F(h_2.e_3);
        tween15.M(1.0F);
        timeline8.I(tween15);

        d tween18 = d.P(imageActorResume, 1, 0.75F);
        tween18.F(h_2.e_3);
        tween18.M(360.0F - imageActorResume.getWidth() / 2.0F);
        timeline8.I(tween18);

        timeline8.H();
        timeline8.y(Assets.getTweenManager());

        imageActorResume.setVisible(true);

        // Restart comes in from the opposite side, x = 720, while resume and quit come from
        // -width.
        imageActorRestart.setX(720.0F);

        c timeline15 = c.G();

        d tween21 = d.J(imageActorRestart, 1);
        tween21.M(720.0F);
        timeline15.I(tween21);

        d tween23 = d.J(imageActorRestart, 4);
        tween23.M(0.0F);
        timeline15.I(tween23);

        timeline15.E();

        d tween25 = d.P(imageActorRestart, 4, 0.75F);
        tween25.F(h_2.e_3);
        tween25.M(1.0F);
        timeline15.I(tween25);

        d tween28 = d.P(imageActorRestart, 1, 0.75F);
        tween28.F(h_2.e_3);
        tween28.M(360.0F - imageActorRestart.getWidth() / 2.0F);
        timeline15.I(tween28);

        timeline15.H();
        timeline15.y(Assets.getTweenManager());

        imageActorRestart.setVisible(true);

        imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());

        c timeline22 = c.G();

        d tween31 = d.J(imageActorPauseQuit, 1);
        tween31.M(-imageActorPauseQuit.getWidth());
        timeline22.I(tween31);

        d tween33 = d.J(imageActorPauseQuit, 4);
        tween33.M(0.0F);
        timeline22.I(tween33);

        timeline22.E();

        d tween35 = d.P(imageActorPauseQuit, 4, 0.75F);
        tween35.F(h_2.e_3);
        tween35.M(1.0F);
        timeline22.I(tween35);

        d tween38 = d.P(imageActorPauseQuit, 1, 0.75F);
        tween38.F(h_2.e_3);
        tween38.M(360.0F - imageActorPauseQuit.getWidth() / 2.0F);
        timeline22.I(tween38);

        timeline22.H();
        timeline22.y(Assets.getTweenManager());

        imageActorPauseQuit.setVisible(true);
    }

    /**
     * Entry for PLAY. The pause button goes from y = 1280 to 1280 - height - 10, leaving a 10-unit
     * gap above it. The score is shown at x = 370 and goes from UI_HIDE to SCORE_POS_Y.
     */
    private void play() {
        // Sets the starting y before showing the button, so it is placed at 1280 when it becomes
        // visible.
        imageActorPauseButton.setY(1280.0F);
        imageActorPauseButton.setVisible(true);

        c timeline1 = c.G();

        d tween1 = d.J(imageActorPauseButton, 2);
        tween1.M(1280.0F);
        timeline1.I(tween1);

        d tween3 = d.J(imageActorPauseButton, 4);
        tween3.M(0.0F);
        timeline1.I(tween3);

        timeline1.E();

        d tween5 = d.P(imageActorPauseButton, 4, 0.25F);
        tween5.F(h_2.e_3);
        tween5.M(1.0F);
        timeline1.I(tween5);

        d tween8 = d.P(imageActorPauseButton, 2, 0.25F);
        tween8.F(h_2.e_3);
        // For a button 80 high, the resting y is 1280 - 80 - 10 = 1190. endPlay starts its exit
        // from 1280 - height, without the 10.
        tween8.M(1280.0F - imageActorPauseButton.getHeight() - 10.0F);
        timeline1.I(tween8);

        timeline1.H();
        timeline1.y(Assets.getTweenManager());

        scoreInfo.setVisible(true);
        // Only y is given values below, so x is fixed here each time PLAY starts.
        scoreInfo.setX(370.0F);

        c timeline8 = c.G();

        d tween11 = d.J(scoreInfo, 2);
        tween11.M(UI_HIDE);
        timeline8.I(tween11);

        d tween13 = d.J(scoreInfo, 4);
        tween13.M(0.0F);
        timeline8.I(tween13);

        timeline8.E();

        d tween15 = d.P(scoreInfo, 4, 0.25F);
        tween15.F(h_2.e_3);
        tween15.M(1.0F);
        timeline8.I(tween15);

        d tween18 = d.P(scoreInfo, 2, 0.25F);
        tween18.F(h_2.e_3);
        tween18.M(SCORE_POS_Y);
        timeline8.I(tween18);

        timeline8.H();
        timeline8.y(Assets.getTweenManager());
    }

    /**
     * Entry for START. It hides the tutorial actors, which covers both the path from endTutorial
     * and the path where the tutorial was skipped. Tap-to-start then goes from y = -height, alpha
     * 0 and scale 0 to y = 192, alpha 1 and scale 1. The next state comes from a changeState call
     * made elsewhere.
     */
    private void start() {
        imageActorTutorial.setVisible(false);
        imageActorAcceptButton.setVisible(false);
        imageActorCancelButton.setVisible(false);

        imageActorTapToStart.setY(-imageActorTapToStart.getHeight());

        c timeline1 = c.G();

        d tween1 = d.J(imageActorTapToStart, 2);
        tween1.M(-imageActorTapToStart.getHeight());
        timeline1.I(tween1);

        d tween3 = d.J(imageActorTapToStart, 4);
        tween3.M(0.0F);
        timeline1.I(tween3);

        d tween5 = d.J(imageActorTapToStart, 5);
        tween5.M(0.0F);
        timeline1.I(tween5);

        timeline1.E();

        d tween7 = d.P(imageActorTapToStart, 5, 0.75F);
        tween7.F(h_2.d_3);
        tween7.M(1.0F);
        timeline1.I(tween7);

        d tween10 = d.P(imageActorTapToStart, 4, 0.75F);
        tween10.F(h_2.e_3);
        tween10.M(1.0F);
        timeline1.I(tween10);

        d tween13 = d.P(imageActorTapToStart, 2, 0.75F);
        tween13.M(192.0F);
        timeline1.I(tween13);

        timeline1.H();
        timeline1.y(Assets.getTweenManager());

        imageActorTapToStart.setVisible(true);
    }

    /**
     * Assigns state before calling the entry method, so code inside it sees the new state.
     * tutorial may call switchState(START) again, which overwrites state with START. A TEMP value
     * matches no case and is only stored.
     */
    private void switchState(State newState) {
        state = newState;

        switch (state) {
            case TUTORIAL:
                tutorial();
                break;
            case START:
                start();
                break;
            case COUNT:
                count();
                break;
            case PLAY:
                play();
                break;
            case PAUSE:
                pause();
                break;
            case GAME_OVER:
                gameOver();
                break;
            case RESTART:
                restart();
                break;
        }
    }

    /**
     * Entry for TUTORIAL. It hides every non-tutorial actor and the score, clearing whatever the
     * previous game left visible. It then shows the tutorial panel and buttons, or goes straight
     * to START when the preference is set.
     */
    private void tutorial() {
        imageActorCounting.setVisible(false);
        imageActorPauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);
        imageActorTapToStart.setVisible(false);
        scoreInfo.setVisible(false);

        // Reads from the "Cars" preferences store. No value is written to it here.
        Preferences prefs = Gdx.app.getPreferences("Cars");
        // A missing key reads as false, so the tutorial shows until something stores true under
        // "wasTutorialShown".
        if (!prefs.getBoolean("wasTutorialShown", false)) {
            imageActorTutorial.setVisible(true);
            imageActorAcceptButton.setVisible(true);
            imageActorCancelButton.setVisible(true);

            c timeline1 = c.G();

            d tween1 = d.J(imageActorTutorial, 2);
            // The panel starts above y = 1280 by half the accept button's height and ends centred
            // at 640 - height/2. With a height of 600 it ends at y = 340.
            tween1.M(imageActorAcceptButton.getHeight() / 2.0F + 1280.0F);
            timeline1.I(tween1);

            d tween3 = d.J(imageActorTutorial, 4);
            tween3.M(0.0F);
            timeline1.I(tween3);

            timeline1.E();

            d tween5 = d.P(imageActorTutorial, 4, 0.5F);
            tween5.F(h_2.e_3);
            tween5.M(1.0F);
            timeline1.I(tween5);

            d tween8 = d.P(imageActorTutorial, 2, 0.5F);
            tween8.F(h_2.e_3);
            tween8.M(640.0F - imageActorTutorial.getHeight() / 2.0F);
            timeline1.I(tween8);

            timeline1.H();
            timeline1.y(Assets.getTweenManager());

            c timeline8 = c.G();

            d tween11 = d.J(imageActorAcceptButton, 2);
            tween11.M(1280.0F);
            timeline8.I(tween11);

            d tween13 = d.J(imageActorAcceptButton, 4);
            tween13.M(0.0F);
            timeline8.I(tween13);

            timeline8.E();

            d tween15 = d.P(imageActorAcceptButton, 4, 0.5F);
            tween15.F(h_2.e_3);
            tween15.M(1.0F);
            timeline8.I(tween15);

            d tween18 = d.P(imageActorAcceptButton, 2, 0.5F);
            tween18.F(h_2.e_3);
            // This ends the accept button with its centre on the panel's bottom edge, the same
            // value endTutorial starts from.
            tween18.M(640.0F - imageActorTutorial.getHeight() / 2.0F - imageActorAcceptButton.getHeight() / 2.0F);
            timeline8.I(tween18);

            timeline8.H();
            timeline8.y(Assets.getTweenManager());

            c timeline15 = c.G();

            d tween21 = d.J(imageActorCancelButton, 2);
            // The cancel button starts high enough to clear the panel's height as well. With a
            // panel height of 600 and a button height of 100, it starts at y = 50 + 1280 + 600 =
            // 1930.
            tween21.M(imageActorCancelButton.getHeight() / 2.0F + 1280.0F + imageActorTutorial.getHeight());
            timeline15.I(tween21);

            d tween23 = d.J(imageActorCancelButton, 4);
            tween23.M(0.0F);
            timeline15.I(tween23);

            timeline15.E();

            d tween25 = d.P(imageActorCancelButton, 4, 0.5F);
            tween25.F(h_2.e_3);
            tween25.M(1.0F);
            timeline15.I(tween25);

            d tween28 = d.P(imageActorCancelButton, 2, 0.5F);
            tween28.F(h_2.e_3);
            // This ends the cancel button with its top edge on the panel's top edge. For the same
            // sizes, y = 300 + 640 - 100 = 840, so its top is at 940 = 340 + 600.
            tween28.M(imageActorTutorial.getHeight() / 2.0F + 640.0F - imageActorCancelButton.getHeight());
            timeline15.I(tween28);

            timeline15.H();
            timeline15.y(Assets.getTweenManager());
        } else {
            switchState(State.START);
        }
    }

    /**
     * Entry for GAME_OVER. It plays the game-over music, moves the score to (210, 815), and brings
     * in the game-over text from y = 1280 to 980. Play-again comes in from -width and quit from
     * 720, both to the centred x.
     */
    private void gameOver() {
        Assets.getMusic("mini_games/cars/sound/game_over.mp3").play();

        // The score may already be hidden by pause, so it is shown again before it moves.
        scoreInfo.setVisible(true);

        c timeline1 = c.G();

        d tween1 = d.J(scoreInfo, 3);
        // Starts from the score's current position, so it moves from wherever play or pause left
        // it.
        tween1.N(scoreInfo.getX(), scoreInfo.getY());
        timeline1.I(tween1);

        timeline1.E();

        d tween3 = d.P(scoreInfo, 3, 0.75F);
        tween3.F(h_2.e_3);
        tween3.N(210.0F, 815.0F);
        timeline1.I(tween3);

        timeline1.y(Assets.getTweenManager());

        c timeline5 = c.G();

        d tween6 = d.J(imageActorGameOver, 3);
        tween6.N(360.0F - imageActorGameOver.getWidth() / 2.0F, 1280.0F);
        timeline5.I(tween6);

        d tween8 = d.J(imageActorGameOver, 4);
        tween8.M(0.0F);
        timeline5.I(tween8);

        timeline5.E();

        d tween10 = d.P(imageActorGameOver, 4, 0.75F);
        tween10.F(h_2.e_3);
        tween10.M(1.0F);
        timeline5.I(tween10);

        d tween13 = d.P(imageActorGameOver, 3, 0.75F);
        tween13.F(h_2.e_3);
        tween13.N(360.0F - imageActorGameOver.getWidth() / 2.0F, 980.0F);
        timeline5.I(tween13);

        timeline5.H();
        timeline5.y(Assets.getTweenManager());

        // The text is made visible after its values are handed over. Its starting alpha of 0 is
        // set in the first group.
        imageActorGameOver.setVisible(true);

        c timeline12 = c.G();

        d tween16 = d.J(imageActorPlayAgain, 1);
        tween16.M(-imageActorPlayAgain.getWidth());
        timeline12.I(tween16);

        d tween18 = d.J(imageActorPlayAgain, 4);
        tween18.M(0.0F);
        timeline12.I(tween18);

        timeline12.E();

        d tween20 = d.P(imageActorPlayAgain, 4, 0.75F);
        tween20.F(h_2.e_3);
        tween20.M(1.0F);
        timeline12.I(tween20);

        d tween23 = d.P(imageActorPlayAgain, 1, 0.75F);
        tween23.F(h_2.e_3);
        tween23.M(360.0F - imageActorPlayAgain.getWidth() / 2.0F);
        timeline12.I(tween23);

        timeline12.H();
        timeline12.y(Assets.getTweenManager());

        imageActorPlayAgain.setVisible(true);

        c timeline19 = c.G();

        d tween26 = d.J(imageActorGameOverQuit, 1);
        tween26.M(720.0F);
        timeline19.I(tween26);

        d tween28 = d.J(imageActorGameOverQuit, 4);
        tween28.M(0.0F);
        timeline19.I(tween28);

        timeline19.E();

        d tween30 = d.P(imageActorGameOverQuit, 4, 0.75F);
        tween30.F(h_2.e_3);
        tween30.M(1.0F);
        timeline19.I(tween30);

        d tween33 = d.P(imageActorGameOverQuit, 1, 0.75F);
        tween33.F(h_2.e_3);
        tween33.M(360.0F - imageActorGameOverQuit.getWidth() / 2.0F);
        timeline19.I(tween33);

        timeline19.H();
        timeline19.y(Assets.getTweenManager());

        imageActorGameOverQuit.setVisible(true);
    }

    /**
     * Picks the outgoing step for the current state. TUTORIAL ignores newState and always leads to
     * START. START and COUNT switch at once with no exit animation. PLAY, PAUSE and GAME_OVER run
     * an exit method that switches later. Each of these sets TEMP first.
     */
    public void changeState(State newState) {
        switch (state) {
            case TUTORIAL:
                // Setting TEMP before the exit begins makes getState report TEMP during the
                // transition. It also makes count's final handler skip its move to PLAY.
                state = State.TEMP;
                endTutorial();
                break;
            case START:
                state = State.TEMP;
                switchState(newState);
                break;
            case COUNT:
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
            // Covers TEMP and RESTART. A call made while an exit animation runs lands here and
            // calls switchState at once.
            default:
                switchState(newState);
                break;
        }
    }

    /**
     * Returns TEMP during outgoing animations and null before init.
     */
    public State getState() {
        return state;
    }

    /**
     * Stores the references and adds the actors to the stage in this order, which sets their
     * drawing order. The game-over actors come last and draw on top. The stage itself is not kept.
     */
    public void init(CarsGameScreen carsGameScreen, Player player, Stage stage, ScoreInfo scoreInfo) {
        this.carsGameScreen = carsGameScreen;

        stage.addActor(imageActorTutorial);
        stage.addActor(imageActorAcceptButton);
        stage.addActor(imageActorCancelButton);
        stage.addActor(imageActorTapToStart);
        stage.addActor(imageActorCounting);
        stage.addActor(imageActorPauseButton);
        stage.addActor(imageActorResume);
        stage.addActor(imageActorRestart);
        stage.addActor(imageActorPauseQuit);
        stage.addActor(imageActorGameOver);
        stage.addActor(imageActorPlayAgain);
        stage.addActor(imageActorGameOverQuit);

        this.scoreInfo = scoreInfo;
        // The score stays hidden until play or gameOver shows it.
        scoreInfo.setVisible(false);

        this.player = player;

        // With state at TEMP, the first changeState takes the default branch and enters the
        // requested state directly, with no exit animation.
        state = State.TEMP;
    }
}
