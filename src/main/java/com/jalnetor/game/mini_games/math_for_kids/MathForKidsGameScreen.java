/*
 * Runs a four-mode arithmetic mini-game (compare two quantities, count items, add, subtract) on
 * two 1280x720 stages that share one camera and one sprite batch: stageUI holds the mode icons,
 * the buttons and the diamonds dialog, and stageGame holds the play field. A tap on an unlocked
 * icon in MENU state calls loadLevel, which builds that mode's actors 720 units above their
 * places, moves them into view with animateToDown and, through nested onEvent handlers, places the
 * buttons and calls generateLevel. Each generate*Level method draws new numbers, marks the correct
 * CompareActor or AnswerActor and fills the item tables. render calls act every frame; act polls
 * checkComplete while isComplete is false and passes a solved level to playSound, which schedules
 * the next generateLevel. showMenu moves everything back up and returns mState to MENU.
 */
package com.jalnetor.game.mini_games.math_for_kids;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.general.ButtonActor;
import com.jalnetor.game.mini_games.general.DiamondsCount;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.FontActor2;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.math_for_kids.actors.AnswerActor;
import com.jalnetor.game.mini_games.math_for_kids.actors.CompareActor;
import com.jalnetor.game.mini_games.math_for_kids.actors.GameActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements Screen for the render lifecycle and Const so its constants, bannerHeight among them,
 * are inherited; mState decides whether taps, the back key and the buttons act as menu input or
 * in-game input.
 */
public class MathForKidsGameScreen implements Screen, Const {

    private OrthoCamera orthoCamera;
    /**
     * stageUI and stageGame both use a StretchViewport over the same orthoCamera, so a touch point
     * in one stage's coordinates is also valid for a hit test on the other, which the tap handler
     * relies on.
     */
    private Stage stageUI;
    private Stage stageGame;
    private SpriteBatch spriteBatch;
    private ButtonActor buttonActorMainMenu;
    private ButtonActor buttonActorNext;

    private DiamondsCount diamondsCount;
    private DiamondsDialog diamondsDialog;
    /**
     * Zeroed by loadLevel; a positive value makes the home button and the back key go through
     * showDiamondsDialog instead of straight to showMenu.
     */
    private int earnedDiamonds;
    private int diamondToAdd;
    private int animalToAddDiamonds;

    /**
     * MENU until an unlocked icon is tapped; loadLevel switches it to GAME at once and showMenu
     * switches it back, and the playSound handler checks it so no level is built after the player
     * has left.
     */
    private State mState;
    /**
     * groupCompare holds the three CompareActors of COMPARE mode and groupCounting the four
     * AnswerActors used by COUNTING, ADDITION and SUBSTRACTION; loadLevel empties both and refills
     * only the one its mode needs, and checkComplete and the touch handler cast their children
     * according to the mode.
     */
    private Group groupCompare = new Group();
    private Group groupCounting = new Group();
    private Group groupIcons = new Group();
    private Group groupItemsLeft = new Group();
    private Group groupItemsRight = new Group();
    private Group groupItemsCounting = new Group();

    /**
     * Menu icons in creation order; the unlock dialog's action walks this list to refresh the
     * locked flags.
     */
    private List<GameActor> listIconsActor = new ArrayList<GameActor>();
    private List<ImageActor> listItemActorLeft = new ArrayList<ImageActor>();
    private List<ImageActor> listItemActorRight = new ArrayList<ImageActor>();
    private List<ImageActor> listItemActorCounting = new ArrayList<ImageActor>();
    /**
     * Texture paths of the item pictures; the first six line up index by index with
     * itemsListSubstraction, which generateSubstractionItems depends on when it swaps an item for
     * its eaten picture.
     */
    private List<String> itemsList = new ArrayList<String>();
    private List<String> itemsListSubstraction = new ArrayList<String>();

    private ImageActor compareCenterBackground;
    private ImageActor itemsBackgroundLeft;
    private ImageActor itemsBackgroundRight;
    private ImageActor coutingItemsBackground;
    private ImageActor compareBox;
    private FontActor2 leftCount;
    private FontActor2 rightCount;
    private FontActor2 operationText;
    /**
     * table serves COUNTING and SUBSTRACTION, tableLeft1 and tableRight1 serve ADDITION and
     * COMPARE, and tableLeft2 and tableRight2 serve only COMPARE; each generate*Level clears and
     * detaches the tables it uses before refilling them.
     */
    private Table table = new Table();
    private Table tableLeft1 = new Table();
    private Table tableLeft2 = new Table();
    private Table tableRight1 = new Table();
    private Table tableRight2 = new Table();

    private Texture backgroundTexture;
    private GameType gameType;
    /**
     * True from the moment playSound takes a solved level until the next generate*Level finishes;
     * while it is true, act skips checkComplete and touchDown stops forwarding to the answer
     * actors.
     */
    private boolean isComplete;
    /**
     * Cleared by generateSubstractionItems while eaten pictures are being swapped in, and set
     * again by the handler for the last swap; the Next button does nothing while it is false.
     */
    private boolean canGoNext = true;
    /**
     * Set only by exitWithInterstitial; render then clears the screen and draws nothing more.
     */
    private boolean isExit = false;
    /**
     * Height of the top banner in the 720-unit world; both buttons sit 115 units below it, and
     * render draws a strip 15 units taller than it across the top.
     */
    private float bannerHeight;

    public enum State {
        MENU, GAME
    }

    public enum GameType {
        COMPARE, COUNTING, ADDITION, SUBSTRACTION
    }

    /**
     * Answer kinds for COMPARE mode: generateCompareLevel picks MORE when the left count is
     * larger, LESS when it is smaller and EQUAL when the two match.
     */
    public enum CompareType {
        MORE, LESS, EQUAL
    }


    /**
     * Builds the camera, the shared batch, both stages and the two buttons, then fills the menu;
     * the buttons are only added to stageUI once a level's layout is in place.
     */
    public MathForKidsGameScreen() {

        if(ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }
        // Scales Const.bannerHeight by the ratio of the 720-unit world height to the real screen
        // height, so a height measured in screen pixels maps to world units under the stretch
        // viewport.
        bannerHeight = Const.bannerHeight / Gdx.graphics.getHeight() * 720.0F;

        // INITIALIZE TWEEN
        d.I(Actor.class, new ActorTweenAccessor());

        // INITIALIZE CAMERA
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        orthoCamera.setPosition(640.0F, 360.0F);

        // INITIALIZE SPRITEBATCH AND STAGE
        spriteBatch = new SpriteBatch();
        // Both stages share the batch and the camera; render draws stageGame first, so stageUI's
        // icons, buttons and dialog appear on top of the play field.
        stageUI = new Stage(new StretchViewport(1280.0F, 720.0F, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(1280.0F, 720.0F, orthoCamera), spriteBatch);

        // INITIALIZE ACTORS
        stageUI.addActor(groupIcons);

        // Home button at the left edge, 115 units below the banner; it acts only in GAME state, so
        // a press while the menu is showing is ignored.
        buttonActorMainMenu = new ButtonActor("mini_games/math_for_kids/button_home.png", 15, 720.0F - bannerHeight - 115, new ActionInterface() {
            @Override
            public void startAction() {
                if (mState != State.GAME) {
                    return;
                }
                // With diamonds earned the dialog comes first, and the dialog's own action is what
                // returns to the menu.
                if (earnedDiamonds > 0) {
                    showDiamondsDialog();
                } else {
                    showMenu();
                }
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        // Next button at the right edge, mirroring the home button; it skips to a new level only
        // while the current one is unsolved and no subtraction swap sequence is running.
        buttonActorNext = new ButtonActor("mini_games/math_for_kids/button_next.png", 1155, 720.0F - bannerHeight - 115, new ActionInterface() {
            @Override
            public void startAction() {
                // When isComplete is true the playSound handler already has the next generateLevel
                // scheduled, so acting here as well would build two levels in a row.
                if (!isComplete && canGoNext) {
                    // The new level marks only its own right tile, so the old marks are cleared.
                    for (int i = 0; i < groupCounting.getChildren().size; i++) {
                        ((AnswerActor) groupCounting.getChildren().get(i)).resetView();
                    }
                    generateLevel();
                }
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        groupCompare.setName("groupCompare");
        groupItemsLeft.setName("groupItemsLeft");
        groupItemsRight.setName("groupItemsRight");
        groupCounting.setName("groupCounting");

        // INITIALIZE MENU
        loadMenu();
        // State starts as MENU after loadMenu; loadMenu appends to listIconsActor and both item
        // lists and is not called again, so each list keeps one copy of every entry.
        mState =  State.MENU;
    }

    // LOAD LEVEL
    private void loadLevel(GameType type, GameActor ga) {
        // GENERATE LEVEL DATA
        earnedDiamonds = 0;
        // Resets the per-session diamond values, then switches to GAME before any animation runs;
        // ga is the tapped icon, and the first timeline of every case works on it.
        diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
        animalToAddDiamonds = 10;
        // SET MENU TO BE OFF
        mState =  State.GAME;
        // Detaching and emptying both groups drops the actors of any earlier session, so the mode
        // chosen now gets newly built CompareActors or AnswerActors with no leftovers.
        groupCompare.remove();
        groupCompare.clear();
        groupCounting.remove();
        groupCounting.clear();

        // Every case follows one pattern: create actors offset by +720, run a timeline on the
        // tapped icon, and in its onEvent handler swap the background, add and lower the play
        // field, move the menu icons down out of view, then in a nested handler place the buttons
        // and call generateLevel.
        switch (type) {
            case COMPARE:
                // The Y values take the centre of the play area below the banner, (720 -
                // bannerHeight - 25) / 2, add a per-image offset, and add 720, which starts each
                // image one world height above its resting spot.
                compareCenterBackground = new ImageActor("mini_games/math_for_kids/compare/compare_center.png", 545.5f, (720.0F - bannerHeight - 25) / 2 - 93 + 720.0F);
                itemsBackgroundLeft = new ImageActor("mini_games/math_for_kids/compare/items_background.png", 71.5f, (720.0F - bannerHeight - 25) / 2 - 201 + 720.0F);
                itemsBackgroundRight = new ImageActor("mini_games/math_for_kids/compare/items_background.png", 71.5f + 670, (720.0F - bannerHeight - 25) / 2 - 201 + 720.0F);
                compareBox = new ImageActor("mini_games/math_for_kids/compare/box.png", 439.5f, (720.0F - bannerHeight - 25) / 2 + 200 + 720.0F);
                // COMPARE
                groupCompare.addActor(new CompareActor("mini_games/math_for_kids/compare/more.png", CompareType.MORE, new Vector2(436f, (720.0F - bannerHeight - 25) / 2 + 190), (720.0F - bannerHeight - 25) / 2 - 60));
                // The three answer buttons stand 140 units apart from x=436, in the order MORE,
                // EQUAL, LESS.
                groupCompare.addActor(new CompareActor("mini_games/math_for_kids/compare/equal.png", CompareType.EQUAL, new Vector2(436f + (140), (720.0F - bannerHeight - 25) / 2 + 190), (720.0F - bannerHeight - 25) / 2 - 60));
                groupCompare.addActor(new CompareActor("mini_games/math_for_kids/compare/less.png", CompareType.LESS, new Vector2(436f + (140 * 2), (720.0F - bannerHeight - 25) / 2 + 190), (720.0F - bannerHeight - 25) / 2 - 60));
                // SHOW COMPONENTS ANIMATION
                c timeline = c.G();
                // timeline and t are declared in this case but belong to the whole switch block,
                // which is why the other cases assign them without a declaration.
                d t = d.J(ga, 5);
                t.M(1.0F);
                timeline.I(t);
                t = d.P(ga, 5, 0.2F);
                t.F(h_2.a_4);
                t.M(0.8F);
                timeline.I(t);
                t = d.P(ga, 5, 0.5F);
                t.F(h_2.f_3);
                t.M(1.0F);
                timeline.I(t);
                // Everything below runs inside the handler passed to timeline.w, so the play field
                // is built when that handler fires and not when loadLevel returns.
                timeline.w(new f() {
                    @Override
                    public void onEvent(int eventType, a<?> source) {
                        backgroundTexture = Assets.getTexture("mini_games/math_for_kids/compare/compare_background.jpg");
                        stageGame.addActor(compareCenterBackground);
                        stageGame.addActor(itemsBackgroundLeft);
                        stageGame.addActor(itemsBackgroundRight);
                        stageGame.addActor(compareBox);
                        animateToDown(compareCenterBackground);
                        animateToDown(itemsBackgroundLeft);
                        animateToDown(itemsBackgroundRight);
                        animateToDown(compareBox);
                        animateToDown(diamondsCount);
                        // The menu icons drop by 720 together with the play field; showMenu later
                        // raises them by the same amount to restore them.
                        for(int i = 0; i < groupIcons.getChildren().size; i++) {
                            animateToDown(groupIcons.getChildren().get(i));
                        }
                        // Each compare button is placed 720 above its resting Y so that
                        // animateToDown, which lowers by 720, brings it to y=(720 - bannerHeight -
                        // 25) / 2 + 190.
                        for (int i = 0; i < groupCompare.getChildren().size; i++) {
                            groupCompare.getChildren().get(i).setPosition(436 + (i * 140), (720.0F - bannerHeight - 25) / 2 + 190 + 720.0F);
                        }
                        // generateCompareLevel later overwrites this answer on all three buttons
                        // with the real comparison result.
                        for (int i = 0; i < groupCompare.getChildren().size; i++) {
                            ((CompareActor)groupCompare.getChildren().get(i)).setAnswer(CompareType.EQUAL);
                        }
                        stageGame.addActor(groupCompare);
                        for (int i = 0; i < groupCompare.getChildren().size; i++) {
                            animateToDown(groupCompare.getChildren().get(i));
                        }
                        // leftCount and rightCount must exist before the nested handler runs
                        // generateLevel, because generateCompareLevel writes the two drawn numbers
                        // into them.
                        leftCount = new FontActor2("fonts/digits.fnt", "0", 0, 0);
                        leftCount.setPosition(290, 30);
                        rightCount = new FontActor2("fonts/digits.fnt", "0", 0, 0);
                        rightCount.setPosition(940, 30);

                        // This local timeline shadows the outer one; 0.75 is the same value
                        // animateToUp and animateToDown pass for their second step, and its
                        // handler adds the buttons and starts the first round.
                        c timeline = c.G();
                        timeline.d(0.75F);
                        timeline.w(new f() {
                            @Override
                            public void onEvent(int eventType, a<?> source) {
                                stageUI.addActor(buttonActorMainMenu);
                                buttonActorMainMenu.setPosition(15, 720.0F - bannerHeight - 115);
                                stageUI.addActor(buttonActorNext);
                                buttonActorNext.setPosition(1155, 720.0F - bannerHeight - 115);
                                generateLevel();
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                });
                timeline.y(Assets.getTweenManager());
                break;
            // Two item boxes 640 units apart with a plus sign between them, four AnswerActors
            // spaced 220 units from x=210, and an operation label whose text generateAdditionLevel
            // replaces.
            case ADDITION:
                compareCenterBackground = new ImageActor("mini_games/math_for_kids/addition/plus.png", 588f, (720.0F - bannerHeight - 25) / 2 - 30 + 720.0F);
                itemsBackgroundLeft = new ImageActor("mini_games/math_for_kids/addition/box.png", 95.5f, (720.0F - bannerHeight - 25) / 2 - 105 + 720.0F);
                itemsBackgroundRight = new ImageActor("mini_games/math_for_kids/addition/box.png", 735.5f, (720.0F - bannerHeight - 25) / 2 - 105 + 720.0F);
                compareBox = new ImageActor("mini_games/math_for_kids/compare/box.png", 439.5f, (720.0F - bannerHeight - 25) / 2 + 200 + 720.0F);
                for (int i = 0; i < 4; i++) {
                    groupCounting.addActor(new AnswerActor("mini_games/math_for_kids/compare/compare_center.png", false, new Vector2(210 + (220 * i), 0), "fonts/digits.fnt", "0"));
                }
                // The initial text never shows as a question, since the nested handler adds
                // operationText to stageGame just before generateLevel rewrites it.
                operationText = new FontActor2("fonts/operation.fnt", "6-4=?", 640.0F, (720.0F - bannerHeight - 25) / 2 + 225);
                // Reuses the timeline and t variables declared in the COMPARE case.
                timeline = c.G();
                t = d.J(ga, 5);
                t.M(1.0F);
                timeline.I(t);
                t = d.P(ga, 5, 0.2F);
                t.F(h_2.a_4);
                t.M(0.8F);
                timeline.I(t);
                t = d.P(ga, 5, 0.5F);
                t.F(h_2.f_3);
                t.M(1.0F);
                timeline.I(t);
                timeline.w(new f() {
                    @Override
                    public void onEvent(int eventType, a<?> source) {
                        backgroundTexture = Assets.getTexture("mini_games/math_for_kids/addition/addition_background.jpg");
                        stageGame.addActor(compareCenterBackground);
                        stageGame.addActor(itemsBackgroundLeft);
                        stageGame.addActor(itemsBackgroundRight);
                        stageGame.addActor(compareBox);
                        animateToDown(compareCenterBackground);
                        animateToDown(itemsBackgroundLeft);
                        animateToDown(itemsBackgroundRight);
                        animateToDown(compareBox);
                        animateToDown(diamondsCount);
                        for(int i = 0; i < groupIcons.getChildren().size; i++) {
                            animateToDown(groupIcons.getChildren().get(i));
                        }
                        // Tiles start at y=720, so animateToDown leaves them at y=0, along the
                        // bottom edge of the world.
                        for (int i = 0; i < groupCounting.getChildren().size; i++) {
                            groupCounting.getChildren().get(i).setPosition(210 + (220 * i), 720.0F);
                        }
                        stageGame.addActor(groupCounting);
                        for (int i = 0; i < groupCounting.getChildren().size; i++) {
                            animateToDown(groupCounting.getChildren().get(i));
                        }

                        c timeline = c.G();
                        timeline.d(0.75F);
                        timeline.w(new f() {
                            @Override
                            public void onEvent(int eventType, a<?> source) {
                                stageUI.addActor(buttonActorMainMenu);
                                buttonActorMainMenu.setPosition(15, 720.0F - bannerHeight - 115);
                                stageUI.addActor(buttonActorNext);
                                buttonActorNext.setPosition(1155, 720.0F - bannerHeight - 115);
                                // The item tables sit 9 units above each box and are sized 449 by
                                // 285 here, because generateAdditionItems adds them to stageGame
                                // without positioning them.
                                tableLeft1.setPosition(itemsBackgroundLeft.getX(), itemsBackgroundLeft.getY() + 9);
                                tableLeft1.setSize(449, 285);
                                tableRight1.setPosition(itemsBackgroundRight.getX(), itemsBackgroundRight.getY() + 9);
                                tableRight1.setSize(449, 285);
                                stageGame.addActor(operationText);
                                generateLevel();
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                });
                timeline.y(Assets.getTweenManager());
                break;
            // Subtraction uses one item box and the shared table instead of two boxes; the box
            // starts at y=910 and rests at 910 - 720 = 190, the same point the table is given
            // below.
            case SUBSTRACTION:
                coutingItemsBackground = new ImageActor("mini_games/math_for_kids/substraction/box5.png", 212, 910);
                compareBox = new ImageActor("mini_games/math_for_kids/compare/box.png", 439.5f, (720.0F - bannerHeight - 25) / 2 + 200 + 720.0F);
                for (int i = 0; i < 4; i++) {
                    groupCounting.addActor(new AnswerActor("mini_games/math_for_kids/compare/compare_center.png", false, new Vector2(210 + (220 * i), 0), "fonts/digits.fnt", "0"));
                }
                operationText = new FontActor2("fonts/operation.fnt", "6-4=?", 640.0F, (720.0F - bannerHeight - 25) / 2 + 225);
                timeline = c.G();
                t = d.J(ga, 5);
                t.M(1.0F);
                timeline.I(t);
                t = d.P(ga, 5, 0.2F);
                t.F(h_2.a_4);
                t.M(0.8F);
                timeline.I(t);
                t = d.P(ga, 5, 0.5F);
                t.F(h_2.f_3);
                t.M(1.0F);
                timeline.I(t);
                timeline.w(new f() {
                    @Override
                    public void onEvent(int eventType, a<?> source) {
                        backgroundTexture = Assets.getTexture("mini_games/math_for_kids/substraction/substraction_background.png");
                        stageGame.addActor(coutingItemsBackground);
                        animateToDown(coutingItemsBackground);
                        stageGame.addActor(compareBox);
                        animateToDown(compareBox);
                        animateToDown(diamondsCount);
                        for(int i = 0; i < groupIcons.getChildren().size; i++) {
                            animateToDown(groupIcons.getChildren().get(i));
                        }
                        for (int i = 0; i < groupCounting.getChildren().size; i++) {
                            groupCounting.getChildren().get(i).setPosition(210 + (220 * i), 720.0F);
                        }
                        stageGame.addActor(groupCounting);
                        for (int i = 0; i < groupCounting.getChildren().size; i++) {
                            animateToDown(groupCounting.getChildren().get(i));
                        }
                        c timeline = c.G();
                        timeline.d(0.75F);
                        timeline.w(new f() {
                            @Override
                            public void onEvent(int eventType, a<?> source) {
                                stageUI.addActor(buttonActorMainMenu);
                                buttonActorMainMenu.setPosition(15, 720.0F - bannerHeight - 115);
                                stageUI.addActor(buttonActorNext);
                                buttonActorNext.setPosition(1155, 720.0F - bannerHeight - 115);
                                // The table covers the box exactly where it rests, at (212, 190),
                                // after the 720-unit drop.
                                table.setPosition(212, 190);
                                table.setSize(856, 305);
                                stageGame.addActor(operationText);
                                generateLevel();
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                });
                timeline.y(Assets.getTweenManager());
                break;
            // Counting has no operation label and no compare box; its item box starts at y=900 and
            // rests at y=180 after animateToDown.
            case COUNTING:
                coutingItemsBackground = new ImageActor("mini_games/math_for_kids/counting/items_background.png", 184.5f, 900);
                for (int i = 0; i < 4; i++) {
                    groupCounting.addActor(new AnswerActor("mini_games/math_for_kids/compare/compare_center.png", false, new Vector2(210 + (220 * i), 0), "fonts/digits.fnt", "0"));
                }
                timeline = c.G();
                t = d.J(ga, 5);
                t.M(1.0F);
                timeline.I(t);
                t = d.P(ga, 5, 0.2F);
                t.F(h_2.a_4);
                t.M(0.8F);
                timeline.I(t);
                t = d.P(ga, 5, 0.5F);
                t.F(h_2.f_3);
                t.M(1.0F);
                timeline.I(t);
                timeline.w(new f() {
                    @Override
                    public void onEvent(int eventType, a<?> source) {
                        backgroundTexture = Assets.getTexture("mini_games/math_for_kids/counting/couting_background.jpg");
                        stageGame.addActor(coutingItemsBackground);
                        animateToDown(coutingItemsBackground);
                        animateToDown(diamondsCount);
                        for(int i = 0; i < groupIcons.getChildren().size; i++) {
                            animateToDown(groupIcons.getChildren().get(i));
                        }
                        for (int i = 0; i < groupCounting.getChildren().size; i++) {
                            groupCounting.getChildren().get(i).setPosition(210 + (220 * i), 720.0F);
                        }
                        stageGame.addActor(groupCounting);
                        for (int i = 0; i < groupCounting.getChildren().size; i++) {
                            animateToDown(groupCounting.getChildren().get(i));
                        }

                        c timeline = c.G();
                        timeline.d(0.75F);
                        timeline.w(new f() {
                            @Override
                            public void onEvent(int eventType, a<?> source) {
                                stageUI.addActor(buttonActorMainMenu);
                                buttonActorMainMenu.setPosition(15, 720.0F - bannerHeight - 115);
                                stageUI.addActor(buttonActorNext);
                                buttonActorNext.setPosition(1155, 720.0F - bannerHeight - 115);
                                // The table shares the box's x of 184.5 and starts 15 units above
                                // the resting box at y=180.
                                table.setPosition(184.5f, 195);
                                table.setSize(911, 400);
                                generateLevel();
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                });
                timeline.y(Assets.getTweenManager());
                break;
        }
    }

    // LOAD MENU
    private void loadMenu() {
        // Sets the menu background, builds the four mode icons in a 2x2 layout at x 150 or 700 and
        // y 100 or 350, then fills both item picture lists.
        backgroundTexture = Assets.getTexture("mini_games/math_for_kids/menu_tlo.jpg");
        String s = ScreenManager.getInstance().getGameEventListener().generalGetPackageName();
        // For one package name, the addition and subtraction icons start locked unless the
        // listener reports them unlocked and get a locked-icon picture; any other package gets
        // both icons unlocked.
        switch (s) {
            case "com.jalbeza.app.talking_dog2":
                GameActor ga = new GameActor("mini_games/math_for_kids/addition_icon.png", 150, 100, GameType.ADDITION, !ScreenManager.getInstance().getGameEventListener().mathForKidsIsAdditionUnlocked());
                ga.setLockedIconTexture("mini_games/math_for_kids/icon_locked.png");
                listIconsActor.add(ga);
                ga = new GameActor("mini_games/math_for_kids/substraction_icon.png", 700, 350, GameType.SUBSTRACTION, !ScreenManager.getInstance().getGameEventListener().mathForKidsIsSubstractionUnlocked());
                ga.setLockedIconTexture("mini_games/math_for_kids/icon_locked.png");
                listIconsActor.add(ga);
                break;
            default:
                listIconsActor.add(new GameActor("mini_games/math_for_kids/addition_icon.png", 150, 100, GameType.ADDITION, false));
                listIconsActor.add(new GameActor("mini_games/math_for_kids/substraction_icon.png", 700, 350, GameType.SUBSTRACTION, false));
                break;
        }
        // Compare and counting icons are created unlocked and the unlock handler never touches
        // them.
        listIconsActor.add(new GameActor("mini_games/math_for_kids/compare_icon.png", 700, 100, GameType.COMPARE, false));
        listIconsActor.add(new GameActor("mini_games/math_for_kids/counting_icon.png", 150, 350, GameType.COUNTING, false));

        for (int i = 0; i < listIconsActor.size(); i++) {
            groupIcons.addActor(listIconsActor.get(i));
        }

        // Seventeen pictures; generateCompareLevel chooses two different indices from the full
        // list.
        itemsList.add("mini_games/math_for_kids/ico_apple_95.png");
        itemsList.add("mini_games/math_for_kids/ico_babeczka_95.png");
        itemsList.add("mini_games/math_for_kids/ico_herbatnik_95.png");
        itemsList.add("mini_games/math_for_kids/ico_lody_95.png");
        itemsList.add("mini_games/math_for_kids/ico_rogalik_95.png");
        itemsList.add("mini_games/math_for_kids/ico_truskawka_95.png");
        itemsList.add("mini_games/math_for_kids/ico_biedronka_95.png");
        itemsList.add("mini_games/math_for_kids/ico_gwiazdka_95.png");
        itemsList.add("mini_games/math_for_kids/ico_kot_95.png");
        itemsList.add("mini_games/math_for_kids/ico_kurczaczek_95.png");
        itemsList.add("mini_games/math_for_kids/ico_kwiatek_95.png");
        itemsList.add("mini_games/math_for_kids/ico_motyl_95.png");
        itemsList.add("mini_games/math_for_kids/ico_parasolka_95.png");
        itemsList.add("mini_games/math_for_kids/ico_pies_95.png");
        itemsList.add("mini_games/math_for_kids/ico_pilka_95.png");
        itemsList.add("mini_games/math_for_kids/ico_ryba_95.png");
        itemsList.add("mini_games/math_for_kids/ico_samochod_95.png");

        // Six eaten pictures, matching itemsList entries 0 to 5 by index;
        // generateSubstractionItems draws its picture index from 0 to 5 so the same index finds
        // both versions.
        itemsListSubstraction.add("mini_games/math_for_kids/ico_apple_ogryzek_95.png");
        itemsListSubstraction.add("mini_games/math_for_kids/ico_babeczka_zjedzona_95.png");
        itemsListSubstraction.add("mini_games/math_for_kids/ico_herbatnik_zjedzony_95.png");
        itemsListSubstraction.add("mini_games/math_for_kids/ico_lody_zjedzone_95.png");
        itemsListSubstraction.add("mini_games/math_for_kids/ico_rogalik_zjedzony_95.png");
        itemsListSubstraction.add("mini_games/math_for_kids/ico_truskawka_zjedzona_95.png");
    }

    // PLAY SOUND
    private void playSound() {
        // Stopping a fanfare that is still playing makes the following play call start it from the
        // beginning.
        if (Assets.getMusic("mini_games/math_for_kids/fanfare.mp3").isPlaying()) {
            Assets.getMusic("mini_games/math_for_kids/fanfare.mp3").stop();
        }
        Assets.getMusic("mini_games/math_for_kids/fanfare.mp3").play();
        // Setting isComplete here stops act from calling checkComplete again, so one solved level
        // triggers this method once.
        isComplete = true;
        // The handler clears the marks on every actor of the active mode and builds the next
        // level, but only while mState is still GAME; after showMenu a pending handler does
        // nothing.
        c timeline = c.G();
        timeline.d(2.0F);
        timeline.w(new f() {
            @Override
            public void onEvent(int eventType, a<?> source) {
                if (mState == State.GAME) {
                    switch (gameType) {
                        case COMPARE:
                            for (int i = 0; i < groupCompare.getChildren().size; i++) {
                                ((CompareActor) groupCompare.getChildren().get(i)).resetView();
                            }
                            break;
                        case COUNTING:
                            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                                ((AnswerActor) groupCounting.getChildren().get(i)).resetView();
                            }
                            break;
                        case ADDITION:
                            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                                ((AnswerActor) groupCounting.getChildren().get(i)).resetView();
                            }
                            break;
                        case SUBSTRACTION:
                            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                                ((AnswerActor) groupCounting.getChildren().get(i)).resetView();
                            }
                            break;
                    }
                    generateLevel();
                }
            }
        });
        timeline.y(Assets.getTweenManager());
    }

    /**
     * Adds a DiamondsDialog showing earnedDiamonds to stageUI; its action removes it and returns
     * to the menu, and the null check stops a second call to showMenu when the key handler has
     * already removed the dialog and nulled the field.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(true, earnedDiamonds, new ActionInterface() {
            @Override
            public void startAction() {
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    showMenu();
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
     * Switches to MENU at once, so the buttons and any pending playSound handler stop acting, then
     * raises every stageGame actor, both buttons, diamondsCount and the menu icons by 720.
     */
    private void showMenu() {
        mState = State.MENU;
        backgroundTexture = Assets.getTexture("mini_games/math_for_kids/menu_tlo.jpg");
        // Group actors, Tables included since Table extends Group, are not moved themselves; their
        // children are moved instead, one level deep.
        for (int i = 0; i < stageGame.getActors().size; i++) {
            if (stageGame.getActors().get(i) instanceof Group) {
                for (int j = 0; j < ((Group) stageGame.getActors().get(i)).getChildren().size; j++) {
                    animateToUp(((Group) stageGame.getActors().get(i)).getChildren().get(j));
                }
            } else {
                animateToUp(stageGame.getActors().get(i));
            }
        }

        animateToUp(buttonActorMainMenu);
        animateToUp(buttonActorNext);
        animateToUp(diamondsCount);
        for (int i = 0; i < groupIcons.getChildren().size; i++) {
            animateToUp(groupIcons.getChildren().get(i));
        }
        // The handler clears answer marks and detaches the groups and the two count labels; the
        // item tables stay on stageGame until the next generate*Level clears and removes them.
        c timeline = c.G();
        timeline.d(0.75F);
        timeline.w(new f() {
            @Override
            public void onEvent(int eventType, a<?> source) {
                for (int i = 0; i < groupCounting.getChildren().size; i++) {
                    ((AnswerActor) groupCounting.getChildren().get(i)).resetView();
                }
                groupCompare.remove();
                groupItemsLeft.remove();
                groupItemsRight.remove();
                groupCounting.remove();
                if (leftCount != null) {
                    leftCount.remove();
                }
                if (rightCount != null) {
                    rightCount.remove();
                }
            }
        });
        timeline.y(Assets.getTweenManager());
    }

    @Override
    public void dispose() {
        // Releases the shared SpriteBatch and both stages.
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    /**
     * Adds addendCount copies of one randomly chosen picture to the given table in rows of five,
     * sizes each to 67x67 and adds the table to stageGame. With 7, items 1 to 4 share a row, item
     * 5 ends it and items 6 and 7 start the next one; with 0 no picture is added but the empty
     * table is still placed.
     */
    public void generateAdditionItems(int addendCount, Table table) {
        int random = MathUtils.random(0, itemsList.size() - 1);
        for (int i = 1; i <= addendCount; i++) {
            if (i % 5 == 0) {
                table.add(new ImageActor(itemsList.get(random), 0, 0)).expand().row();
            } else {
                table.add(new ImageActor(itemsList.get(random), 0, 0)).expand();
            }
        }
        for (int i = 0; i < addendCount; i++) {
            // Indices 0 to addendCount - 1 are exactly the images just added, because the caller
            // clears the table beforehand.
            table.getChildren().get(i).setSize(67, 67);
        }
        stageGame.addActor(table);
    }

    /**
     * Builds one addition round: two random numbers from one range, where the larger becomes the
     * sum, the smaller the first addend and their difference the second addend.
     */
    public void generateAdditionLevel() {
        int firstNumber = 0, secondNumber = 0, secondAddend = 0;
        // Clearing and detaching both tables removes the previous round's pictures before new ones
        // are added.
        groupItemsCounting.clear();
        listItemActorCounting.clear();
        tableLeft1.clear();
        tableLeft1.remove();
        tableRight1.clear();
        tableRight1.remove();

        List<Integer> list = new ArrayList<Integer>();
        Set<Integer> intSet = new HashSet<Integer>();

        // THE LARGER NUMBER IS THE SUM, THE SMALLER ONE THE FIRST ADDEND
        if (MathUtils.random(1, 20) < 10) {
            // Draws 1 to 9 make nine of the twenty values and pick single digits; the rest pick 10
            // to 20. Example: 7 and 3 give a second addend of 4, the sum 7 goes into intSet, the
            // text reads 3+4=? and firstNumber becomes 3, so firstNumber + secondAddend equals the
            // sum.
            firstNumber = MathUtils.random(1, 9);
            secondNumber = MathUtils.random(1, 9);
            if (firstNumber >= secondNumber) {
                secondAddend = firstNumber - secondNumber;
                intSet.add(firstNumber);
                operationText.setStringToDraw(secondNumber + "+" + secondAddend + "=?");
                firstNumber = secondNumber;
            } else {
                // Example: 2 and 8 give a second addend of 6, the sum 8 and the text 2+6=?, with
                // firstNumber already holding the smaller value; equal draws take the branch above
                // and give a second addend of 0, which leaves the right table empty.
                secondAddend = secondNumber - firstNumber;
                intSet.add(secondNumber);
                operationText.setStringToDraw(firstNumber + "+" + secondAddend + "=?");
            }
            // The sum enters the set first, so the four distinct answers always include it;
            // duplicates drawn from 0 to 9 are dropped until four values remain.
            while (intSet.size() < 4) {
                intSet.add(MathUtils.random(0, 9));
            }

            list.addAll(intSet);
            // Shuffling spreads the correct answer over the four tile positions instead of leaving
            // it at its place in the HashSet iteration order.
            Collections.shuffle(list);

            // Only the tile whose number equals the sum is marked; the Integer from the list is
            // unboxed for ==, so the comparison is by value.
            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                ((AnswerActor) groupCounting.getChildren().get(i)).setStringToDraw(String.valueOf(list.get(i)));
                if (list.get(i) == secondAddend + firstNumber) {
                    ((AnswerActor) groupCounting.getChildren().get(i)).setAnswer(true);
                }
            }
        } else {
            // Two-digit branch: both numbers 10 to 20, so the sum is 10 to 20 and the second
            // addend 0 to 10, with distractors from 10 to 20 as well. Example: 18 and 12 give the
            // text 12+6=? and the sum 18.
            firstNumber = MathUtils.random(10, 20);
            secondNumber = MathUtils.random(10, 20);
            if (firstNumber >= secondNumber) {
                secondAddend = firstNumber - secondNumber;
                intSet.add(firstNumber);
                operationText.setStringToDraw(secondNumber + "+" + secondAddend + "=?");
                firstNumber = secondNumber;
            } else {
                secondAddend = secondNumber - firstNumber;
                intSet.add(secondNumber);
                operationText.setStringToDraw(firstNumber + "+" + secondAddend + "=?");
            }
            while (intSet.size() < 4) {
                intSet.add(MathUtils.random(10, 20));
            }
            while (intSet.size() < 4) {
                intSet.add(MathUtils.random(10, 20));
            }
            list.addAll(intSet);
            Collections.shuffle(list);

            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                ((AnswerActor) groupCounting.getChildren().get(i)).setStringToDraw(String.valueOf(list.get(i)));
                if (list.get(i) == secondAddend + firstNumber) {
                    ((AnswerActor) groupCounting.getChildren().get(i)).setAnswer(true);
                }
            }
        }

        // The left table shows the first addend and the right table the second; the sum itself is
        // never drawn as pictures.
        generateAdditionItems(firstNumber, tableLeft1);
        generateAdditionItems(secondAddend, tableRight1);
        Gdx.app.log("generateLevel", String.valueOf(secondAddend));
        // Clearing isComplete last lets act resume calling checkComplete only after the new
        // answers are in place.
        isComplete = false;
    }

    /**
     * Lays out itemsCount copies of picture index random in the left box (position 0) or the right
     * box; table holds the main grid and table2, placed over the same area, takes overflow. 1 to 3
     * form one row, 4 a 2x2 grid, 5 a 2x2 grid plus one in table2, 6 two rows of three, 7 or 8 two
     * rows of three plus the rest in table2 with 25 padding, and 9 three rows of three.
     */
    public void generateCompareItems(int itemsCount, int position, Table table, Table table2, int random) {
        table.setSize(463, 390);
        table2.setSize(463, 390);
        if (position == 0) {
            table.setPosition(itemsBackgroundLeft.getX(), itemsBackgroundLeft.getY() + 10);
            table2.setPosition(itemsBackgroundLeft.getX(), itemsBackgroundLeft.getY() + 10);
        } else {
            table.setPosition(itemsBackgroundRight.getX(), itemsBackgroundRight.getY() + 10);
            table2.setPosition(itemsBackgroundRight.getX(), itemsBackgroundRight.getY() + 10);
        }

        // Worked case itemsCount 5: i=1 and i=3 use expandX, i=2 and i=4 end their rows, and i=5
        // goes to table2.
        for (int i = 1; i <= itemsCount; i++) {
            if (itemsCount < 4) {
                table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
            }
            if (itemsCount == 4) {
                if (i % 2 == 0) {
                    table.add(new ImageActor(itemsList.get(random), 0, 0)).expand().row();
                } else {
                    table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
                }
            }
            if (itemsCount == 5) {
                if (i < 5) {
                    if (i % 2 == 0) {
                        table.add(new ImageActor(itemsList.get(random), 0, 0)).expand().row();
                    } else {
                        table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
                    }
                } else {
                    table2.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
                }
            }
            if (itemsCount == 6) {
                if (i % 3 == 0) {
                    table.add(new ImageActor(itemsList.get(random), 0, 0)).expand().row();
                } else {
                    table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
                }
            }
            if (itemsCount > 6 && itemsCount < 9) {
                if (i < 7) {
                    if (i % 3 == 0) {
                        table.add(new ImageActor(itemsList.get(random), 0, 0)).expand().row();
                    } else {
                        table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
                    }
                } else {
                    table2.add(new ImageActor(itemsList.get(random), 0, 0)).pad(25);
                }
            }
            if (itemsCount == 9) {
                if (i % 3 == 0) {
                    table.add(new ImageActor(itemsList.get(random), 0, 0)).expand().row();
                } else {
                    table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
                }
            }
        }
        stageGame.addActor(table);
        stageGame.addActor(table2);
    }

    /**
     * Draws left and right counts from 1 to 9, writes them into the two labels, gives all three
     * buttons the expected CompareType and lays out the pictures for both sides.
     */
    public void generateCompareLevel() {
        groupItemsRight.clear();
        groupItemsLeft.clear();
        listItemActorLeft.clear();
        listItemActorRight.clear();
        // All four tables are cleared and detached because generateCompareItems adds both tables
        // of each side back to stageGame.
        tableLeft1.clear();
        tableLeft1.remove();
        tableLeft2.clear();
        tableLeft2.remove();
        tableRight1.clear();
        tableRight1.remove();
        tableRight2.clear();
        tableRight2.remove();
        int left = MathUtils.random(1, 9);
        int right = MathUtils.random(1, 9);

        leftCount.setStringToDraw(String.valueOf(left));
        rightCount.setStringToDraw(String.valueOf(right));

        // SET ANSWER
        CompareType ct = null;
        // Example: left 7 and right 3 give MORE, 2 and 5 give LESS, and equal counts give EQUAL;
        // the three tests cover every pair, so ct is never left null.
        if (left > right) {
            ct = CompareType.MORE;
        }
        if (left < right) {
            ct = CompareType.LESS;
        }
        if (left == right) {
            ct = CompareType.EQUAL;
        }

        // Each of the three buttons receives the same expected type.
        for (int i = 0; i < groupCompare.getChildren().size; i++) {
            ((CompareActor) groupCompare.getChildren().get(i)).setAnswer(ct);
        }

        // The right picture is redrawn until it differs from the left, so the two sides always
        // show different items.
        int tableLeftItems = MathUtils.random(0, itemsList.size() - 1);
        int tableRightItems = MathUtils.random(0, itemsList.size() - 1);
        while (tableLeftItems == tableRightItems) {
            tableRightItems = MathUtils.random(0, itemsList.size() - 1);
        }

        generateCompareItems(left, 0, tableLeft1, tableLeft2, tableLeftItems);
        generateCompareItems(right, 1, tableRight1, tableRight2, tableRightItems);

        Gdx.app.log("generateLevel", String.valueOf(left) + " " + String.valueOf(right));
        isComplete = false;
    }

    /**
     * Adds count copies of one picture to the shared table in rows of five and adds the table to
     * stageGame; with 12, the table gets two full rows of five and a third row of two.
     */
    public void generateCountingItems(int count) {
        int random = MathUtils.random(1, itemsList.size() - 1);
        for (int i = 1; i <= count; i++) {
            if (i % 5 == 0) {
                table.add(new ImageActor(itemsList.get(random), 0, 0)).expand().row();
            } else {
                table.add(new ImageActor(itemsList.get(random), 0, 0)).expand();
            }
        }
        stageGame.addActor(table);
    }

    /**
     * Picks four distinct numbers from one range, chooses one of the four tiles as the answer and
     * shows that many pictures.
     */
    public void generateCountingLevel() {
        groupItemsCounting.clear();
        listItemActorCounting.clear();
        table.clear();
        table.remove();

        List<Integer> list = new ArrayList<Integer>();
        Set<Integer> intSet = new HashSet<Integer>();

        int ans = 0;
        // Draws 1 to 9 make nine of the nineteen values and give answers from 1 to 9; the rest
        // give 10 to 19.
        if (MathUtils.random(1, 19) < 10) {
            while (intSet.size() < 4) {
                intSet.add(MathUtils.random(1, 9));
            }

            // The list is not shuffled; the answer's position comes from ans, drawn from 0 to 3,
            // instead.
            list.addAll(intSet);

            ans = MathUtils.random(0, 3);

            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                ((AnswerActor) groupCounting.getChildren().get(i)).setStringToDraw(String.valueOf(list.get(i)));
                // Only tile ans is marked; the set always holds exactly four entries, so
                // list.get(ans) always exists.
                if (i == ans) {
                    ((AnswerActor) groupCounting.getChildren().get(i)).setAnswer(true);
                }
            }
        } else {
            while (intSet.size() < 4) {
                intSet.add(MathUtils.random(10, 19));
            }

            list.addAll(intSet);

            ans = MathUtils.random(0, 3);

            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                ((AnswerActor) groupCounting.getChildren().get(i)).setStringToDraw(String.valueOf(list.get(i)));
                if (i == ans) {
                    ((AnswerActor) groupCounting.getChildren().get(i)).setAnswer(true);
                }
            }
        }

        // The table shows as many pictures as tile ans reads, for example 13 pictures when that
        // tile shows 13.
        generateCountingItems(list.get(ans));
        Gdx.app.log("generateLevel", String.valueOf(list.get(ans)));
        isComplete = false;
    }

    /**
     * Dispatches on gameType, which the tap handler sets when an icon is chosen; every path into
     * this method comes after that assignment.
     */
    public void generateLevel() {
        switch (gameType) {
            case COMPARE:
                generateCompareLevel();
                break;
            case COUNTING:
                generateCountingLevel();
                break;
            case ADDITION:
                generateAdditionLevel();
                break;
            case SUBSTRACTION:
                generateSubstractionLevel();
                break;
        }
    }

    /**
     * Shows addendCount pictures of one food type, then swaps the last addendCount -
     * subtrahendCount of them for their eaten version one at a time, leaving subtrahendCount
     * whole; the caller passes the difference as subtrahendCount.
     */
    public void generateSubstractionItems(int addendCount, int subtrahendCount) {
        int random = MathUtils.random(0, 5);
        for (int i = 1; i <= addendCount; i++) {
            if (i % 5 == 0) {
                table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX().row();
            } else {
                table.add(new ImageActor(itemsList.get(random), 0, 0)).expandX();
            }
        }
        // Next stays disabled until the handler for the lowest swapped index fires.
        canGoNext = false;
        // REPLACE THE LAST ITEMS ONE BY ONE WITH THEIR EATEN VERSION
        for (int i = addendCount - 1; i >= subtrahendCount; i--) {
            // finalI and eatenItem are copies the anonymous handler can capture; eatenItem is
            // taken now, from this round's table.
            int finalI = i;
            ImageActor eatenItem = (ImageActor) table.getChildren().get(i);
            c timeline = c.G();
            // The value passed to timeline.d grows by 0.25 for each step back from the end, so the
            // last item is swapped first.
            timeline.d((addendCount - i) * 0.25f);
            timeline.w(new f() {
                @Override
                public void onEvent(int eventType, a<?> source) {
                    eatenItem.setNewTexture(itemsListSubstraction.get(random));
                    if (finalI == subtrahendCount) {
                        canGoNext = true;
                    }
                }
            });
            timeline.y(Assets.getTweenManager());
        }
        // Sizes are set after the swaps are scheduled and apply to every picture in the table,
        // whole or eaten.
        for (int i = 0; i < addendCount; i++) {
            table.getChildren().get(i).setSize(67, 67);
        }
        stageGame.addActor(table);
    }

    /**
     * Builds one subtraction round: the larger number is the minuend, the smaller the subtrahend
     * and their difference the answer; firstNumber always ends up holding the minuend.
     */
    public void generateSubstractionLevel() {
        int firstNumber = 0;
        int secondNumber = 0;
        int rest  = 0;
        groupItemsCounting.clear();
        listItemActorCounting.clear();
        table.clear();
        table.remove();

        List<Integer> answerList = new ArrayList<Integer>();
        Set<Integer> intSet = new HashSet<Integer>();

        if (MathUtils.random(1, 20) < 10) {
            // Single-digit branch, nine of the twenty draws. Example: 3 and 7 give rest 4 and the
            // text 7-3=?, and the swap leaves firstNumber 7 and secondNumber 3.
            firstNumber = MathUtils.random(1, 9);
            secondNumber = MathUtils.random(1, 9);
            // SECOND NUMBER IS SUBTRAHEND
            if (firstNumber >= secondNumber) {
                rest = firstNumber - secondNumber;
                operationText.setStringToDraw(firstNumber + "-" + secondNumber + "=?");
            } else {
                rest = secondNumber - firstNumber;
                operationText.setStringToDraw(secondNumber + "-" + firstNumber + "=?");
                int helper = firstNumber;
                firstNumber = secondNumber;
                secondNumber = helper;
            }
            // The answer enters the set first, so the four distinct tiles always include it; rest
            // here is 0 to 8 and the distractors are 1 to 9.
            intSet.add(rest);
            while (intSet.size() < 4) {
                intSet.add(MathUtils.random(1, 9));
            }
            answerList.addAll(intSet);
            Collections.shuffle(answerList);

            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                ((AnswerActor) groupCounting.getChildren().get(i)).setStringToDraw(String.valueOf(answerList.get(i)));
                if (answerList.get(i) == rest) {
                    ((AnswerActor) groupCounting.getChildren().get(i)).setAnswer(true);
                }
            }
        } else {
            // Two-digit branch: both numbers 10 to 20, so rest is 0 to 10 and distractors come
            // from 0 to 9. Example: 18 and 12 give the text 18-12=? and rest 6, with firstNumber
            // 18 after the swap.
            secondNumber = MathUtils.random(10, 20);
            firstNumber = MathUtils.random(10, 20);
            // SECOND NUMBER IS SUBTRAHEND
            if (secondNumber >= firstNumber) {
                rest = secondNumber - firstNumber;
                operationText.setStringToDraw(secondNumber + "-" + firstNumber + "=?");
                int helper = firstNumber;
                firstNumber = secondNumber;
                secondNumber = helper;
            } else {
                rest = firstNumber - secondNumber;
                operationText.setStringToDraw(firstNumber + "-" + secondNumber + "=?");
            }
            intSet.add(rest);
            while (intSet.size() < 4) {
                intSet.add(MathUtils.random(0, 9));
            }
            answerList.addAll(intSet);
            Collections.shuffle(answerList);

            for (int i = 0; i < groupCounting.getChildren().size; i++) {
                ((AnswerActor) groupCounting.getChildren().get(i)).setStringToDraw(String.valueOf(answerList.get(i)));
                if (answerList.get(i) == rest) {
                    ((AnswerActor) groupCounting.getChildren().get(i)).setAnswer(true);
                }
            }
        }

        // The table shows firstNumber pictures of which rest stay whole, for example 18 shown and
        // 6 left uneaten.
        generateSubstractionItems(firstNumber, rest);
        Gdx.app.log("generateLevel", String.valueOf(firstNumber));
        isComplete = false;
    }

    @Override
    public void hide() {
        // Stops the looping music that show and resume start.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void pause() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void render(float delta) {
        // act runs before the clear, so tweens and completion checks keep going even when isExit
        // skips all drawing.
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        act(delta);

        // SET BLACK BACKGROUND COLOR
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // CHECK IF GAME IS EXIT, IF YES LEAVE RENDER
        if (isExit) {
            return;
        }

        // RENDER BACKGROUND RENDER WHOLE IMAGE
        spriteBatch.begin();
        // The background covers the whole 1280x720 world and is drawn first, beneath both stages.
        spriteBatch.draw(backgroundTexture, 0, 0, 1280.0F, 720.0F);
        spriteBatch.end();

        // RENDER STAGES (GAME/UI)
        stageGame.draw();
        stageUI.draw();

        spriteBatch.begin();
        // The banner strip is drawn last, over everything, from 15 units below the banner up to
        // the top edge.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/banner_background.png"), 0, 720.0F - bannerHeight - 15, 1280.0F, bannerHeight + 15);
        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
        // Restarts the looping music only when it is not already playing, so a repeated call does
        // not restart it.
        if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }
    }

    @Override
    public void show() {
        // Starts the music, attaches the gesture listener to stageGame and installs the input
        // chain: stageUI first, then stageGame, then a key handler for the back key and the
        // diamonds dialog.
        if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }

        stageGame.addListener(new ActorGestureListener() {

            // The actors under the finger at touchDown; pan and touchUp forward to them, and
            // touchUp clears them before the next touch.
            private CompareActor compareActor;
            private AnswerActor countingActor;

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                super.fling(event, velocityX, velocityY, button);
                switch (mState) {
                    case MENU:
                        break;
                    case GAME:
                        break;
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                switch (mState) {
                    case MENU:
                        break;
                    case GAME:
                        // Only an actor captured in touchDown gets pan events, so dragging across
                        // other tiles does not reach them.
                        if (compareActor != null) {
                            compareActor.pan(event, x, y, deltaX, deltaY);
                        }
                        if (countingActor != null) {
                            countingActor.pan(event, x, y, deltaX, deltaY);
                        }
                        break;
                }
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                switch (mState) {
                    case MENU:
                        // Hit-tests stageUI with stageGame coordinates, which works because both
                        // stages share the camera and the viewport size.
                        Actor actor = stageUI.hit(x, y, true);
                        if (actor instanceof GameActor) {
                            GameActor ga = (GameActor) actor;
                            // loadLevel switches mState to GAME at once, so a second tap on an
                            // icon while the animation runs falls into the GAME case and is
                            // ignored.
                            if (!ga.isLocked()) {
                                loadLevel(ga.getGameType(), ga);
                                // gameType is set after loadLevel returns; generateLevel reads it
                                // only inside the handlers that loadLevel registers.
                                gameType = ga.getGameType();
                            } else {
                                // The dialog's action re-reads the unlock flags for the addition
                                // and subtraction icons; compare and counting icons fall through
                                // the switch unchanged.
                                ScreenManager.getInstance().getGameEventListener().mathForKidsShowUnlockDialog(new ActionInterface() {
                                    @Override
                                    public void startAction() {
                                        for (int i = 0; i < listIconsActor.size(); i++) {
                                            switch (listIconsActor.get(i).getGameType()) {
                                                case ADDITION:
                                                    listIconsActor.get(i).setLocked(!ScreenManager.getInstance().getGameEventListener().mathForKidsIsAdditionUnlocked());
                                                    break;
                                                case SUBSTRACTION:
                                                    listIconsActor.get(i).setLocked(!ScreenManager.getInstance().getGameEventListener().mathForKidsIsSubstractionUnlocked());
                                                    break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void startActionTouchDown() {

                                    }

                                    @Override
                                    public void startActionTouchUp() {

                                    }
                                });
                            }
                        }
                        break;
                    case GAME:
                        break;
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                switch (mState) {
                    case MENU:
                        break;
                    case GAME:
                        // In GAME every touch is hit-tested; a CompareActor or AnswerActor under
                        // the finger is remembered even after the level is solved, but touchDown
                        // reaches it only while isComplete is false.
                        Actor actor = stageGame.hit(x, y, true);
                        if (actor instanceof CompareActor) {
                            compareActor = (CompareActor)actor;
                            Gdx.app.log("compareActor", "true");
                            if (!isComplete) {
                                compareActor.touchDown(event, x, y, pointer, button);
                            }
                        }
                        if (actor instanceof AnswerActor) {
                            countingActor = (AnswerActor)actor;
                            Gdx.app.log("countingActor", "true");
                            if (!isComplete) {
                                countingActor.touchDown(event, x, y, pointer, button);
                                // Calling removeBad on every other tile leaves the touched tile as
                                // the only one that keeps whatever removeBad clears.
                                for (int i = 0; i < groupCounting.getChildren().size; i++) {
                                    if (groupCounting.getChildren().get(i) != countingActor) {
                                        ((AnswerActor) groupCounting.getChildren().get(i)).removeBad();
                                    }
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                switch (mState) {
                    case MENU:
                        break;
                    case GAME:
                        // Nulling the reference after forwarding ends the gesture, so a later pan
                        // without a new touchDown reaches no actor.
                        if (compareActor != null) {
                            compareActor.touchUp(event, x, y, pointer, button);
                            compareActor = null;
                        }
                        if (countingActor != null) {
                            countingActor.touchUp(event, x, y, pointer, button);
                            countingActor = null;
                        }
                        break;
                }
            }

        });

        // InputMultiplexer asks stageUI first, then stageGame, then the key handler, and stops at
        // the first processor that returns true.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(stageGame);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Any released key closes an open diamonds dialog and returns to the menu, before
                // the back key is even checked.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    showMenu();
                    return true;
                }
                // Back in the menu leaves the mini-game; during a level it does what the home
                // button does.
                if (keycode == Input.Keys.BACK) {
                    switch (mState) {
                        case MENU:
                            exitWithInterstitial();
                            break;
                        case GAME:
                            if (earnedDiamonds > 0) {
                                showDiamondsDialog();
                            } else {
                                showMenu();
                            }
                            break;
                    }
                }
                // Returns false even after handling back, so the event is not reported as
                // consumed.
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
        Gdx.input.setInputProcessor(multiplexer);
        // Catching BACK keeps the system from acting on it, so keyUp receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Advances the tweens and both stages, then, while the level is unsolved, asks checkComplete
     * and passes a solved level to playSound once.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);

        stageGame.act(delta);
        stageUI.act(delta);

        if (!isComplete) {
            if (checkComplete()) {
                playSound();
            }
        }
    }

    /**
     * Returns true when any actor in the active mode's group reports complete and always false in
     * MENU; COUNTING, ADDITION and SUBSTRACTION share groupCounting, so their three cases run the
     * same check.
     */
    private boolean checkComplete() {
        if (mState ==  State.GAME) {
            switch (gameType) {
                case COMPARE:
                    for (int i = 0; i < groupCompare.getChildren().size; i++) {
                        if (((CompareActor) groupCompare.getChildren().get(i)).isComplete()) {
                            return true;
                        }
                    }
                    break;
                case COUNTING:
                    for (int i = 0; i < groupCounting.getChildren().size; i++) {
                        if (((AnswerActor) groupCounting.getChildren().get(i)).isComplete()) {
                            return true;
                        }
                    }
                    break;
                case ADDITION:
                    for (int i = 0; i < groupCounting.getChildren().size; i++) {
                        if (((AnswerActor) groupCounting.getChildren().get(i)).isComplete()) {
                            return true;
                        }
                    }
                    break;
                case SUBSTRACTION:
                    for (int i = 0; i < groupCounting.getChildren().size; i++) {
                        if (((AnswerActor) groupCounting.getChildren().get(i)).isComplete()) {
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Builds a timeline on the actor whose values go from its current Y to Y + 720, one full world
     * height up; passing null does nothing.
     */
    private void animateToUp(Actor actor) {
        if (actor != null) {
            c timeline = c.G();
            d tween = d.J(actor, 2);
            tween.M(actor.getY());
            timeline.I(tween);
            tween = d.P(actor, 2, 0.75F);
            tween.F(h_2.a_4);
            tween.M(actor.getY() + 720.0F);
            timeline.I(tween);
            timeline.y(Assets.getTweenManager());
        }
    }

    /**
     * Mirror of animateToUp with Y - 720: actors created 720 above their layout position end up at
     * it, and menu icons at y 100 or 350 end below the bottom edge.
     */
    private void animateToDown(Actor actor) {
        if (actor != null) {
            c timeline = c.G();
            d tween = d.J(actor, 2);
            tween.M(actor.getY());
            timeline.I(tween);
            tween = d.P(actor, 2, 0.75F);
            tween.F(h_2.a_4);
            tween.M(actor.getY() - 720.0F);
            timeline.I(tween);
            timeline.y(Assets.getTweenManager());
        }
    }

    /**
     * Stops the music and sets isExit so render stops drawing this screen; both branches show the
     * app rater screen, and only the branch with a listener hides the banner first.
     */
    private void exitWithInterstitial() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        isExit = true;
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        } else {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }
}
