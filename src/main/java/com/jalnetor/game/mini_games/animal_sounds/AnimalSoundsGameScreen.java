/*
 * Runs an animal mini game with four states: a menu, a scrollable icon list, one enlarged animal
 * that plays its sound, and a quiz that plays a sound and asks for one of four pictures. State
 * changes go through changeStateOut, which fades out the actors of the state being left and then
 * calls changeState to add the next state's actors; mState changes only at the end of changeState.
 * Project data is read on a worker thread, and icon creation and the loading-image fade are posted
 * back to the render thread. currentProject, levelProjectCurrent and isAnimating are shared across
 * these states.
 */
package com.jalnetor.game.mini_games.animal_sounds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.general.ButtonActor;
import com.jalnetor.game.mini_games.general.DiamondsCount;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Nothing is drawn or updated until the host calls render, and touches and keys reach the stages
 * only after show has installed the input multiplexer.
 */
public class AnimalSoundsGameScreen implements Screen, Const {

    /**
     * The four answer slots of the quiz, rebuilt by every loadLevel call: 01 at the bottom left,
     * 02 bottom right, 03 top left and 04 top right of a 2 by 2 grid of 360-unit squares. They
     * stay null until the first quiz round starts.
     */
    private ButtonActor buttonActorAnimal01;
    private ButtonActor buttonActorAnimal02;
    private ButtonActor buttonActorAnimal03;
    private ButtonActor buttonActorAnimal04;
    /**
     * Added to stageUI only at the end of a right-answer mark in FIND_ANIMALS; its action stops
     * the current sound and starts the next quiz round.
     */
    ButtonActor buttonActorNext;
    /**
     * Created with an empty action; loadLevel and showAnimal rebind it so it replays the sound of
     * the project on screen.
     */
    private ButtonActor buttonActorPlaySound;
    /**
     * The enlarged animal of the ANIMAL state; showAnimal makes a new one on each call, and the
     * arrow handlers fade the current one and then call showAnimal from their callback.
     */
    private ButtonActor buttonAnimal;
    private ButtonActor buttonActorAnimalSounds;
    private ButtonActor buttonActorFindAnimal;
    private ButtonActor buttonActorHome;

    /**
     * Null until the constructor's changeState(State.MAIN_MENU) assigns it. changeState reads it
     * as the state being left before overwriting it, and many handlers test it to ignore input in
     * the wrong state.
     */
    State mState;

    /**
     * Banner height in world units; the constructor overwrites this default from
     * Const.bannerHeight. It sets the top edge of the icon grid, the top of the quiz grid and the
     * height of the strip drawn over the top of the screen.
     */
    private float bannerHeight = 55f;

    /**
     * Set to 5 when a quiz starts, in the same changeState branch that resets earnedDiamonds and
     * diamondToAdd.
     */
    private int animalToAddDiamonds;
    /**
     * Index into listLevelProjects shared by the quiz and the single-animal view: showAnimal sets
     * it to the animal shown, the arrows step it with wrap-around, and loadLevel advances it by
     * one before choosing the right answer.
     */
    private int currentProject;
    /**
     * Slot 0 to 3 holding the right answer, drawn by MathUtils.random(0, 3) with both ends
     * included; each slot's handler compares it with its own number.
     */
    private int correctProject;
    /**
     * Zeroed when a quiz starts; when above zero, the home button and the back key show
     * DiamondsDialog instead of going straight to the menu.
     */
    private int earnedDiamonds;
    private int diamondToAdd;
    /**
     * Guard against starting a second state change or arrow step while one is under way:
     * changeStateOut and the arrows return early while it is true, and changeState and showAnimal
     * clear it.
     */
    private boolean isAnimating;

    /**
     * Holds one IconActor per entry of listLevelProjects, added in list order, so child i is
     * project i and child 0 is the top-left icon. It is on stageUI only while the icon list is
     * shown or fading out.
     */
    private Group groupAllProjects;

    /**
     * MAIN_MENU offers the two modes, ANIMAL_SOUNDS is the icon list, ANIMAL shows one enlarged
     * animal, and FIND_ANIMALS is the quiz.
     */
    enum State {
        MAIN_MENU,
        ANIMAL_SOUNDS,
        FIND_ANIMALS,
        ANIMAL
    }

    /**
     * The latest right or wrong mark; showImage detaches it before building the next one.
     */
    ImageActor imageActorTrueOrFalse;
    /**
     * Project whose sound the home, next and arrow handlers stop; set by showAnimal, and by
     * loadLevel to the round's right answer.
     */
    private LevelProject levelProjectCurrent;
    /**
     * Created lazily on the first loadAllProjects call.
     */
    private Json json;
    /**
     * Filled once on the worker thread with only the projects whose sound file exists; its index
     * matches IconActor.getFinalI and the child index in groupAllProjects.
     */
    private List<LevelProject> listLevelProjects = new ArrayList<>();
    /**
     * Set by exitWithInterstitial; once true, render still clears the screen but draws nothing.
     */
    private boolean isExit = false;
    /**
     * Non-null only while the diamonds dialog is open; both the key handler and the dialog's own
     * action null it after removing it, so closing runs once.
     */
    private DiamondsDialog diamondsDialog;
    /**
     * Resting y of icon 0, set with the icons. Pan and fling never let icon 0 drop below it, and
     * entering the list from the menu moves the icons back so icon 0 sits on it.
     */
    private float firstPositionY;

    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private DiamondsCount diamondsCount;
    /**
     * Every visible actor lives on stageUI; stageGame only carries the gesture listener added in
     * show and is drawn under stageUI.
     */
    Stage stageUI;
    private Stage stageGame;

    /**
     * Full-screen cover added last in the constructor so it draws over the menu until
     * loadAllProjects fades and removes it.
     */
    private final ImageActor imageActorLoading;

    public AnimalSoundsGameScreen() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        // Converts the banner size from screen pixels into units of the 1280-unit-high world,
        // since both stages stretch that world over the whole screen.
        bannerHeight = Const.bannerHeight / Gdx.graphics.getHeight() * 1280f;

        // Runs before any d.J or d.P call in this screen, every one of which passes an Actor.
        d.I(Actor.class, new ActorTweenAccessor());

        groupAllProjects = new Group();
        // Both stages share this camera and spriteBatch, so render sets the batch projection once
        // per frame.
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        orthoCamera.setPosition(360f, 640f);

        spriteBatch = new SpriteBatch();
        // StretchViewport fills the screen with the 720 by 1280 world without bars, so the 360 and
        // 640 used below are always the screen centre.
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);

//        load assets
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAllProjects();
            }
        }).start();

//        create buttons and actors
        buttonActorAnimalSounds = new ButtonActor("mini_games/animal_sounds/button_animal_sounds.png",
                360f - Assets.getTexture("mini_games/animal_sounds/button_animal_sounds.png").getWidth() / 2f,
                640f + 50f,
                new ActionInterface() {
                    @Override
                    public void startAction() {
                        changeStateOut(State.ANIMAL_SOUNDS);
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

        buttonActorFindAnimal = new ButtonActor("mini_games/animal_sounds/button_find_animal.png",
                360f - Assets.getTexture("mini_games/animal_sounds/button_find_animal.png").getWidth() / 2f,
                640f - 50f - Assets.getTexture("mini_games/animal_sounds/button_find_animal.png").getHeight(),
                new ActionInterface() {
                    @Override
                    public void startAction() {
                        changeStateOut(State.FIND_ANIMALS);
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

        // Goes back one level: from one animal to the icon list, and from the list or the quiz to
        // the menu, showing the diamonds dialog first when any were earned. There is no MAIN_MENU
        // case, since entering the menu fades and removes this button.
        buttonActorHome = new ButtonActor("mini_games/animal_sounds/button_home.png",
                25f,
                25f, new ActionInterface() {
            @Override
            public void startAction() {
                // Stops the current sound first so it does not keep playing over the next state.
                if (levelProjectCurrent != null)
                    stopSound(levelProjectCurrent.getSound());

                switch (mState) {
                    case ANIMAL:
                        changeStateOut(State.ANIMAL_SOUNDS);
                        break;

                    case FIND_ANIMALS:
                    case ANIMAL_SOUNDS:
                        if (earnedDiamonds > 0) {
                            showDiamondsDialog();
                        } else
                            changeStateOut(State.MAIN_MENU);
                        break;
                }
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        // Its empty action is replaced by loadLevel or showAnimal before the button is put on
        // stage in FIND_ANIMALS or ANIMAL.
        buttonActorPlaySound = new ButtonActor(
                "mini_games/animal_sounds/button_play_sound.png",
                360f - Assets.getTexture("mini_games/animal_sounds/button_play_sound.png").getWidth() / 2f,
                25f,
                new ActionInterface() {
                    @Override
                    public void startAction() {

                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

        // Placed 25 units from the right and bottom edges, opposite the home button at 25, 25.
        buttonActorNext = new ButtonActor(
                "mini_games/animal_sounds/button_next.png",
                720 - Assets.getTexture("mini_games/animal_sounds/button_next.png").getWidth() - 25f,
                25f,
                new ActionInterface() {
                    @Override
                    public void startAction() {
                        if (levelProjectCurrent != null)
                            stopSound(levelProjectCurrent.getSound());

                        changeStateOut(State.FIND_ANIMALS);
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

        // Steps backward through the projects on release. Both arrows sit at the screen edges with
        // their centre at y 320.
        buttonActorLeft = new ButtonActor("mini_games/puzzle_animals/button_strzalka_left.png",
                0,
                320f - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2f,
                new ActionInterface() {
                    @Override
                    public void startAction() {

                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {
                        // Ignored until the previous step reaches showAnimal, which clears
                        // isAnimating.
                        if (isAnimating)
                            return;

                        if (levelProjectCurrent != null)
                            stopSound(levelProjectCurrent.getSound());

                        // Wraps below zero: with 10 projects, pressing left at index 0 goes to 9.
                        if (currentProject < 1) {
                            currentProject = listLevelProjects.size() - 1;
                        } else {
                            currentProject--;
                        }

                        // A locked project is skipped by calling this handler again, which steps
                        // one more place in the same direction before any animation starts.
                        if (ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(
                                currentProject)) {
                            startActionTouchUp();
                            return;
                        }

                        // Set before the fade so further presses are dropped until showAnimal runs
                        // from the callback below.
                        isAnimating = true;

                        // Removes the current name label now; showAnimal shows the new animal's
                        // label.
                        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

                        c timeline;
                        d actionFadeIn;
                        {
                            // Mirrors animateAlphaIn but with a target of 0f, and nothing is
                            // removed here; the callback builds the next animal through
                            // showAnimal.
                            timeline = c.G();
                            // tween type 4: alpha
                            d actionStart = d.J(buttonAnimal, 4);
                            actionStart.M(buttonAnimal.getColor().
                                    a);
                            timeline.I(actionStart);

                            actionFadeIn = d.P(buttonAnimal,
                                    4, .5f);
                            actionFadeIn.F(h_2.a_4);
                            actionFadeIn.M(0f);
                            timeline.I(actionFadeIn);
                        }
                        timeline.w(new f() {

                            @Override
                            public void onEvent(int value, a<?> event) {

                                // Reads currentProject when the callback runs; the guard above
                                // keeps other steps from changing it in the meantime.
                                showAnimal(currentProject);
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                }
        );
        // Mirror of the left arrow; its y uses the left arrow's texture height, so both arrows
        // share one height.
        buttonActorRight = new ButtonActor("mini_games/puzzle_animals/button_strzalka_right.png",
                720 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_right.png").getWidth(),
                320f - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2f,
                new ActionInterface() {
                    @Override
                    public void startAction() {
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {
                        if (isAnimating)
                            return;

                        if (levelProjectCurrent != null)
                            stopSound(levelProjectCurrent.getSound());

                        // Wraps past the end: with 10 projects the test is index > 8, so index 9
                        // goes to 0 and index 8 goes to 9.
                        if (currentProject > listLevelProjects.size() - 2) {
                            currentProject = 0;
                        } else {
                            currentProject++;
                        }

                        // Locked projects are skipped as in the left arrow, by stepping again.
                        if (ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(
                                currentProject)) {
                            startActionTouchUp();
                            return;
                        }

                        isAnimating = true;

                        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

                        c timeline;
                        d actionFadeIn;
                        {
                            timeline = c.G();
                            d actionStart = d.J(buttonAnimal, 4);
                            actionStart.M(buttonAnimal.getColor().
                                    a);
                            timeline.I(actionStart);

                            actionFadeIn = d.P(buttonAnimal,
                                    4, .5f);
                            actionFadeIn.F(h_2.a_4);
                            actionFadeIn.M(0f);
                            timeline.I(actionFadeIn);
                        }
                        timeline.w(new f() {

                            @Override
                            public void onEvent(int value, a<?> event) {

                                showAnimal(currentProject);
                            }
                        });
                        timeline.y(Assets.getTweenManager());
                    }
                });

        // The MAIN_MENU branch of changeState does not read mState, which is still null here; this
        // call gives mState its first value and puts the two mode buttons on stage.
        changeState(State.MAIN_MENU);

//        create loading image
        imageActorLoading = new ImageActor("mini_games/animal_sounds/puzzle_tlo_loading.jpg", 0, 0, 720f, 1280f);
        stageUI.addActor(imageActorLoading);
    }

    /**
     * Advances the tween manager before the stages, so values it sets this frame are what the
     * stages act on and draw.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);
    }

    /**
     * Runs type 4, noted above as alpha, from the actor's current value to 1f. Callers wanting a
     * full fade-in set alpha to 0 first; an actor that is already visible just stays visible.
     */
    final void animateAlphaIn(Actor actor) {
        c timeline;
        d actionFadeIn;
        {
            timeline = c.G();
            d actionStart = d.J(actor, 4);
            actionStart.M(actor.getColor().
                    a);
            timeline.I(actionStart);

            actionFadeIn = d.P(actor,
                    4, .5f);
            actionFadeIn.F(h_2.a_4);
            actionFadeIn.M(1f);
            timeline.I(actionFadeIn);
        }
        timeline.y(Assets.getTweenManager());
    }

    /**
     * Fades an actor to alpha 0 after the given delay and then removes it from its parent, except
     * the home button once the menu is no longer the state. Passing null does nothing.
     */
    private void animateAlphaOut(Actor actor, float delay) {
        if (actor != null) {
            c timeline;
            d actionFadeOut;
            {
                timeline = c.G();
                timeline.d(delay);
                d actionStart = d.J(actor, 4);
                actionStart.M(actor.getColor().
                        a);
                timeline.I(actionStart);

                actionFadeOut = d.P(actor,
                        4, .5f);
                actionFadeOut.F(h_2.a_4);
                actionFadeOut.M(0f);
                timeline.I(actionFadeOut);
            }
            timeline.w(new f() {

                @Override
                public void onEvent(int value, a<?> event) {

                    // mState is read when the callback runs, not when the fade is set up, and
                    // changeStateOut sets up its fades before changeState writes the new state. So
                    // the home button is removed only when the new state is MAIN_MENU.
                    if (actor != buttonActorHome || mState.equals(State.MAIN_MENU))
                        actor.remove();
                }
            });
            timeline.y(Assets.getTweenManager());
        }
    }

    /**
     * Same as animateAlphaOut but leaves the actor attached, so icons in groupAllProjects keep
     * their places and can be faded back in when the list is shown again.
     */
    private void animateAlphaWithoutRemove(Actor actor, float delay) {
        if (actor != null) {
            c timeline;
            d actionFadeOut;
            {
                timeline = c.G();
                timeline.d(delay);
                d actionStart = d.J(actor, 4);
                actionStart.M(actor.getColor().
                        a);
                timeline.I(actionStart);

                actionFadeOut = d.P(actor,
                        4, .5f);
                actionFadeOut.F(h_2.a_4);
                actionFadeOut.M(0f);
                timeline.I(actionFadeOut);
            }
            timeline.y(Assets.getTweenManager());
        }
    }

    /**
     * Used for the right answer: shows its name label, builds a sequence that brings the slot to
     * the screen centre and enlarges it, and then turns the slot into a replay button for the
     * round's sound.
     */
    private void animateToCenter(final ButtonActor buttonActor) {
        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

        // The label is placed in back-buffer pixels, not world units: x at half the width and y at
        // 85% of the height.
        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent),
                Gdx.graphics.getBackBufferWidth() / 2,
                (int) (Gdx.graphics.getBackBufferHeight() * .85f),
                true,
                false,
                "#000000", 25);

        c timeline;
        d actionMoveTo, actionScale;
        {
            timeline = c.G();
            // 2.5 is the same value loadLevel's handlers pass to animateAlphaOut for the other
            // three slots, so both are timed alike.
            timeline.d(2.5f);

            // tween type 3: position, 5: scale
            d posStart = d.J(buttonActor, 3);
            posStart.N(buttonActor.getX(), buttonActor.getY());
            timeline.I(posStart);

            d scaleStart = d.J(buttonActor, 5);
            scaleStart.M(buttonActor.getScaleX());
            timeline.I(scaleStart);

            timeline.E();
            actionMoveTo = d.P(buttonActor, 3, .5f);
            actionMoveTo.F(h_2.a_4);
            // The target centres the slot on (360, 640): a 360 by 360 slot goes to x 180, y 460.
            actionMoveTo.N(360f - buttonActor.getWidth() / 2f, 640f - buttonActor.getHeight() / 2f);
            timeline.I(actionMoveTo);

            actionScale = d.P(buttonActor, 5, .5f);
            actionScale.F(h_2.a_4);

            float rate;
            // Four names returned by getNamePL get 1.4 and all others 1.15; showAnimal uses the
            // same table. A switch on a String requires getNamePL to be non-null.
            switch (levelProjectCurrent.getNamePL()) {
                case "WIELORYB":
                case "KROKODYL":
                case "ORKA":
                case "REKIN":
                    rate = 1.4f;
                    break;

                default:
                    rate = 1.15f;
                    break;
            }
            actionScale.M(rate);
            timeline.I(actionScale);

            timeline.H();
        }
        timeline.w(new f() {
            @Override
            public void onEvent(int value, a<?> event) {
                // The tap handler disabled every slot right after calling this method; re-enabling
                // only this slot lets it receive the replay action set below.
                buttonActor.setTouchable(Touchable.enabled);
            }
        });
        timeline.y(Assets.getTweenManager());

        // Replaces the answer check, so further touches on the centred animal replay its sound
        // instead of showing another mark.
        buttonActor.setActionInterface(new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                playSound(levelProjectCurrent.getSound());
            }
        });
    }

    /**
     * Adds and fades in the actors of the target state; the stageUI.getActors checks keep any
     * actor from being added twice.
     */
    private void changeState(State state) {
        switch (state) {
            case MAIN_MENU:

                if (!stageUI.getActors().contains(buttonActorAnimalSounds, true)) {
                    stageUI.addActor(buttonActorAnimalSounds);
                    buttonActorAnimalSounds.getColor().a = 0f;
                    animateAlphaIn(buttonActorAnimalSounds);
                }
                if (!stageUI.getActors().contains(buttonActorFindAnimal, true)) {
                    stageUI.addActor(buttonActorFindAnimal);
                    buttonActorFindAnimal.getColor().a = 0f;
                    animateAlphaIn(buttonActorFindAnimal);
                }
                // Fading the home button here also removes it, because the callback in
                // animateAlphaOut sees MAIN_MENU.
                if (stageUI.getActors().contains(buttonActorHome, true)) {
                    animateAlphaOut(buttonActorHome, 0);
                }
                if (stageUI.getActors().contains(buttonActorPlaySound, true)) {
                    animateAlphaOut(buttonActorPlaySound, 0);
                }
                // diamondsCount is used only when set; each branch tests it for null.
                if (diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0f;
                    animateAlphaIn(diamondsCount);
                }

                break;

            case ANIMAL_SOUNDS: {
                // addActor detaches an actor from its old parent first, so re-entering while the
                // group is still attached moves it to the end of stageUI's children instead of
                // adding it twice.
                stageUI.addActor(groupAllProjects);

                // Coming from the menu resets the scroll: needMove is how far icon 0 sits from its
                // resting y. With icon 0 at 1370 and firstPositionY 870, needMove is 500 and every
                // icon moves down 500. Child 0 is read, so the icons must already be loaded.
                if (mState.equals(State.MAIN_MENU)) {
                    float needMove = groupAllProjects.getChildren().get(0).getY() - firstPositionY;

                    for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                        groupAllProjects.getChildren().get(i).moveBy(0, -needMove);
                    }
                }

                // Every icon restarts from alpha 0, including icons only partly faded when the
                // list was left.
                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                    groupAllProjects.getChildren().get(i).getColor().a = 0f;
                    animateAlphaIn(groupAllProjects.getChildren().get(i));
                }

                if (!stageUI.getActors().contains(buttonActorHome, true)) {
                    stageUI.addActor(buttonActorHome);
                    buttonActorHome.getColor().a = 0f;
                    animateAlphaIn(buttonActorHome);
                } else {
                    buttonActorHome.remove();
                    stageUI.addActor(buttonActorHome);
                    animateAlphaIn(buttonActorHome);
                }

                if (diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0f;
                    animateAlphaIn(diamondsCount);
                } else if (diamondsCount != null) {
                    diamondsCount.remove();
                    stageUI.addActor(diamondsCount);
                }
                break;
            }
            case FIND_ANIMALS:
                // Each quiz entry resets earnings; diamondToAdd is 2 when the listener reports
                // doubled diamonds and 1 otherwise.
                earnedDiamonds = 0;
                diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                animalToAddDiamonds = 5;

                if (!stageUI.getActors().contains(buttonActorHome, true)) {
                    stageUI.addActor(buttonActorHome);
                    buttonActorHome.getColor().a = 0f;
                    animateAlphaIn(buttonActorHome);
                } else {
                    // When the button is already on stage, this only animates it from its current
                    // alpha to 1.
                    animateAlphaIn(buttonActorHome);
                }
                if (!stageUI.getActors().contains(buttonActorPlaySound, true)) {
                    stageUI.addActor(buttonActorPlaySound);
                    buttonActorPlaySound.getColor().a = 0f;
                    animateAlphaIn(buttonActorPlaySound);
                }
                if (diamondsCount != null && stageUI.getActors().contains(diamondsCount, true))
                    animateAlphaOut(diamondsCount, 0);

                // Builds the four slots, plays the round's sound at once and rebinds the
                // play-sound button added just above.
                loadLevel();

                break;

            case ANIMAL:

                // Added only if missing; browsing from one animal to the next stays in ANIMAL and
                // never comes through here.
                if (!stageUI.getActors().contains(buttonActorPlaySound, true)) {
                    stageUI.addActor(buttonActorPlaySound);
                    buttonActorPlaySound.getColor().a = 0f;
                    animateAlphaIn(buttonActorPlaySound);
                }
                if (!stageUI.getActors().contains(buttonActorRight, true)) {
                    stageUI.addActor(buttonActorRight);
                    buttonActorRight.getColor().a = 0f;
                    animateAlphaIn(buttonActorRight);
                }
                if (!stageUI.getActors().contains(buttonActorLeft, true)) {
                    stageUI.addActor(buttonActorLeft);
                    buttonActorLeft.getColor().a = 0f;
                    animateAlphaIn(buttonActorLeft);
                }
                if (diamondsCount != null && stageUI.getActors().contains(diamondsCount, true))
                    animateAlphaOut(diamondsCount, 0);

                break;
        }

        // Written after the switch so the branches above can still read the state being left.
        mState = state;

        // Cleared as soon as the new actors are set up, without waiting for the fades started
        // above or in changeStateOut.
        isAnimating = false;
    }

    /**
     * Entry point for every state change after the first: fades the actors of mState, the state
     * being left, then calls changeState. Calls made while isAnimating is true are dropped.
     */
    private void changeStateOut(final State state) {
        if (isAnimating)
            return;

        isAnimating = true;

        switch (mState) {
            case MAIN_MENU:
                animateAlphaOut(buttonActorFindAnimal, 0);
                animateAlphaOut(buttonActorAnimalSounds, 0);
                break;

            // The icons fade without being removed. After 0.5 s, the time the fades take, the
            // whole group is detached unless ANIMAL_SOUNDS has been entered again.
            case ANIMAL_SOUNDS: {
                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                    animateAlphaWithoutRemove(groupAllProjects.getChildren().get(i), 0f);
                }
                c timeline = c.G();
                timeline.d(.5f);
                timeline.w(new f() {
                    @Override
                    public void onEvent(int value, a<?> event) {

                        if (!mState.equals(State.ANIMAL_SOUNDS))
                            groupAllProjects.remove();
                    }
                });
                timeline.y(Assets.getTweenManager());
                break;
            }
            // Leaving a quiz removes the label, the four slots and the next button;
            // animateAlphaOut is called on buttonActorNext whether or not it was added.
            case FIND_ANIMALS:
                ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                animateAlphaOut(buttonActorNext, 0f);
                animateAlphaOut(buttonActorAnimal01, 0);
                animateAlphaOut(buttonActorAnimal02, 0);
                animateAlphaOut(buttonActorAnimal03, 0);
                animateAlphaOut(buttonActorAnimal04, 0);
                break;

            // Leaving one animal removes its label, the enlarged animal, the play-sound button and
            // both arrows.
            case ANIMAL:
                ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                animateAlphaOut(buttonAnimal, 0);
                animateAlphaOut(buttonActorPlaySound, 0);
                animateAlphaOut(buttonActorRight, 0);
                animateAlphaOut(buttonActorLeft, 0);
                break;
        }

        // Runs right away, while the fades set up above are still pending.
        changeState(state);
    }

    /**
     * isExit stops render from drawing before the app rater screen takes over. The banner is
     * hidden only when a listener exists; the next screen is shown either way.
     */
    private void exitWithInterstitial() {
        isExit = true;

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        } else {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * English name, or an empty string when it is null.
     */
    private String getDefaultStringName(LevelProject levelProject) {
        String string = "";
        String nameEN = levelProject.getNameEN();
        if (nameEN != null)
            string = nameEN;
        return string;
    }

    /**
     * Picks a random wrong answer for the quiz. Candidates are the projects behind unlocked icons,
     * minus every project in ifExcept, which holds the right answer and the wrong answers picked
     * so far this round.
     */
    private LevelProject getRandomLevelProject(List<LevelProject> ifExcept) {
        List<LevelProject> levelProjects = new ArrayList<>();

        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
            // Skips any child that is not an IconActor.
            if (!(groupAllProjects.getChildren().get(i) instanceof IconActor))
                continue;

            IconActor iconActor = (IconActor) groupAllProjects.getChildren().get(i);
            if (!iconActor.isLocked()) {
                // getFinalI is the icon's list index, so it maps the icon back to its project.
                levelProjects.add(listLevelProjects.get(iconActor.getFinalI()));
            }
        }

        for (int i = 0; i < ifExcept.size(); i++) {
            levelProjects.remove(ifExcept.get(i));
        }
        // With fewer unlocked projects than the quiz needs, locked ones fill the answers too.
        if (levelProjects.isEmpty()) {
            levelProjects.addAll(listLevelProjects);
            levelProjects.removeAll(ifExcept);
        }

        // MathUtils.random with ints includes both ends: with 2 candidates it returns 0 or 1.
        return levelProjects.get(MathUtils.random(0, levelProjects.size() - 1));
    }

    /**
     * Picks the name in the device locale's language, for nine languages; a missing translation or
     * any other language falls back to the English name.
     */
    private String getStringName(LevelProject levelProject) {
        String string = "";
        String name;
        // Locale.getLanguage gives the lowercase language code without the country, so "pl"
        // matches any Polish locale.
        switch (Locale.getDefault().getLanguage()) {
            case "pl":
                name = levelProject.getNamePL();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "es":
                name = levelProject.getNameES();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "pt":
                name = levelProject.getNamePT();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "fr":
                name = levelProject.getNameFR();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "it":
                name = levelProject.getNameIT();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "de":
                name = levelProject.getNameDE();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "ru":
                name = levelProject.getNameRU();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "hi":
                name = levelProject.getNameHI();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            case "ar":
                name = levelProject.getNameAR();
                if (name != null)
                    string = name;
                else
                    string = getDefaultStringName(levelProject);
                break;

            default:
                string = getDefaultStringName(levelProject);
                break;
        }
        return string;
    }

    private ButtonActor buttonActorLeft;
    private ButtonActor buttonActorRight;

    /**
     * Runs on the worker thread started in the constructor. Reads data_all.json, converts each
     * entry to a LevelProject and keeps only those with a sound path whose file exists, so each
     * kept project has a sound.
     */
    private void loadAllProjects() {
        if (json == null)
            json = new Json();
        String path = "mini_games/puzzle_animals/projects/data_all.json";
        FileHandle handle = Gdx.files.internal(path);
        ArrayList<JsonValue> jsonValue = json.fromJson(ArrayList.class, handle);
        for (JsonValue aJsonValue : jsonValue) {
            LevelProject levelProject = json.readValue(LevelProject.class, aJsonValue);

            // A null path is dropped before Gdx.files.internal is called on it.
            if (levelProject.getSound() == null)
                continue;

            if (!Gdx.files.internal(levelProject.getSound()).exists())
                continue;

            listLevelProjects.add(levelProject);
        }

        // Actor creation and the texture lookups in Assets are posted to the render thread, where
        // the graphics context lives.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < listLevelProjects.size(); i++) {
                    IconActor iconActor;
                    boolean isLocked;
                    // Icons are locked only for one package name reported by the listener, and
                    // then as the listener decides; for any other package every icon is open.
                    switch (ScreenManager.getInstance().getGameEventListener().generalGetPackageName()) {
                        case "com.jalbeza.app.talking_dog2":
                            isLocked = ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(i);
                            break;

                        default:
                            isLocked = false;
                            break;
                    }
                    // Every icon uses the width and height of project 0's icon texture. x centres
                    // are 180 and 540, and because i / 2f is a float, odd icons sit half a row
                    // lower. With an icon height of 300 and bannerHeight 55: icon 0 at 870, icon 1
                    // at 720, icon 2 at 570.
                    final IconActor finalIconActor = iconActor = new IconActor(listLevelProjects.get(i).getIcon(),
                            (i % 2 == 0 ? 180f : 540f) - Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth() / 2f,
                            1280f - bannerHeight * 2 - (i / 2f + 1) * Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(),
                            Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth(),
                            Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(),
                            i, listLevelProjects.get(i), isLocked, i < 12);

                    iconActor.addListener(
                            new ActorGestureListener() {
                                // Press time, read in touchUp's callback to tell a tap from a long
                                // press.
                                long timeTouchDown;

                                @Override
                                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                    super.touchDown(event, x, y, pointer, button);

                                    timeTouchDown = System.currentTimeMillis();

                                    c timeline;
                                    d actionScaleDown;
                                    {
                                        // The press sequence targets scale .8f; its callback sets
                                        // that scale directly so the final value is exact.
                                        timeline = c.G();

                                        d scaleStart = d.J(finalIconActor, 5);
                                        scaleStart.M(finalIconActor.getScaleX());
                                        timeline.I(scaleStart);

                                        float duration = .25f;
                                        actionScaleDown = d.P(finalIconActor, 5, duration);
                                        actionScaleDown.F(h_2.i_4);
                                        actionScaleDown.M(.8f);
                                        timeline.I(actionScaleDown);
                                    }
                                    timeline.w(new f() {

                                        @Override
                                        public void onEvent(int value, a<?> event) {
                                            finalIconActor.setScale(.8f);
                                        }
                                    });
                                    timeline.y(Assets.getTweenManager());
                                }

                                @Override
                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                    super.touchUp(event, x, y, pointer, button);

                                    c timeline;
                                    d actionScaleUp;
                                    {
                                        timeline = c.G();

                                        d scaleStart = d.J(finalIconActor, 5);
                                        scaleStart.M(finalIconActor.getScaleX());
                                        timeline.I(scaleStart);

                                        float duration = .25f;
                                        actionScaleUp = d.P(finalIconActor, 5, duration);
                                        actionScaleUp.F(h_2.i_4);
                                        actionScaleUp.M(1f);
                                        timeline.I(actionScaleUp);
                                    }
                                    timeline.w(new f() {

                                        @Override
                                        public void onEvent(int value, a<?> event) {
                                            // The tap test runs in this callback, so the 500 ms is
                                            // counted from the press to this point rather than to
                                            // the release.
                                            finalIconActor.setScale(1f);

                                            if (System.currentTimeMillis() - timeTouchDown < 500) {
                                                // Ignored outside the icon list, such as while it
                                                // fades toward another state; a locked icon opens
                                                // the listener's unlock dialog instead.
                                                if (mState.equals(State.ANIMAL_SOUNDS)) {
                                                    if (!finalIconActor.isLocked())
                                                        showAnimal(finalIconActor.getFinalI());
                                                    else {
                                                        ScreenManager.getInstance().getGameEventListener().soundAnimalsShowUnlockDialog(finalIconActor.getFinalI(), groupAllProjects);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    timeline.y(Assets.getTweenManager());

                                    // Vibrates for 25 ms on every release, tap or not.
                                    Gdx.app.getInput().vibrate(25);
                                }
                            }
                    );

                    // Added in list order, which keeps the child index equal to the project index.
                    groupAllProjects.addActor(iconActor);
                }

                // Same formula as the icon y with i = 0, so this is icon 0's resting y: 870 in the
                // example above.
                firstPositionY = 1280f - bannerHeight * 2
                        - Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight();
            }
        });

        // Scrolls the icon list on drags and flings over stageUI, only in ANIMAL_SOUNDS and only
        // when the icon count times icon 0's height exceeds firstPositionY - 100.
        stageUI.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {

                if (mState.equals(State.ANIMAL_SOUNDS)) {
                    if (groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight() > firstPositionY - 100) {
                        // A fling moves a quarter of its velocity.
                        float moveY = velocityY * .25f;

                        // Upward clamp: the last icon may rise no higher than y 100. With the last
                        // icon at -500 and moveY 700 it would reach 200, so moveY becomes 600 and
                        // the last icon lands on 100.
                        if (groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + moveY > 100) {
                            moveY -= groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + moveY - 100;
                        }
                        // Downward clamp: icon 0 may not fall below firstPositionY, the top of the
                        // list.
                        if (groupAllProjects.getChildren().get(0).getY() + moveY < firstPositionY) {
                            moveY -= groupAllProjects.getChildren().get(0).getY() + moveY - firstPositionY;
                        }

                        // Each icon gets a run of moveBy actions, all started now, each moving
                        // moveY / 10 over durations growing in .05 steps, which spreads the move
                        // into a glide. The clamps above used positions from before these actions
                        // run.
                        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                            for (float tmp = .05f; tmp < .5f; tmp += .05f) {
                                groupAllProjects.getChildren().get(i).addAction(Actions.moveBy(0, moveY / 10f, tmp));
                            }
                        }
                    }
                }
                super.fling(event, velocityX, velocityY, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {

                if (mState.equals(State.ANIMAL_SOUNDS)) {
                    if (groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight() > firstPositionY - 100) {
                        // A pan moves by the finger's delta, with the same two clamps as a fling.
                        float moveY = deltaY;

                        if (groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + moveY > 100) {
                            moveY -= groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + moveY - 100;
                        }
                        if (groupAllProjects.getChildren().get(0).getY() + moveY < firstPositionY) {
                            moveY -= groupAllProjects.getChildren().get(0).getY() + moveY - firstPositionY;
                        }

                        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                            groupAllProjects.getChildren().get(i).moveBy(0, moveY);
                        }
                    }
                }
                super.pan(event, x, y, deltaX, deltaY);
            }
        });

        // Posted after the icon runnable, and posted runnables run in order, so the cover fades
        // only once the icons exist.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                animateAlphaOut(imageActorLoading, 0f);
            }
        });
    }

    /**
     * Starts a quiz round: the right answer is the project after currentProject, placed in a
     * random slot, with three other random projects in the remaining slots. Its sound plays at
     * once and the play-sound button is rebound to it.
     */
    private void loadLevel() {
        // With 10 projects, index 9 advances to 10 and wraps to 0.
        currentProject++;
        if (currentProject >= listLevelProjects.size())
            currentProject = 0;

        List<LevelProject> levelProjects = new ArrayList<>();

        final LevelProject levelProject01, levelProject02, levelProject03, levelProject04;
        correctProject = MathUtils.random(0, 3);
        switch (correctProject) {
            // random(0, 3) only yields 0 to 3; the default label sharing case 0 also lets the
            // compiler see all four final locals assigned on every path.
            default:
            case 0:
                levelProject01 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject01;
                levelProjects.add(levelProject01);

                // Each pick is added to levelProjects before the next call, so the four slots hold
                // four different projects.
                levelProject02 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject02);

                levelProject03 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject03);

                levelProject04 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject04);

                // Plays as soon as the round starts, before the slots finish arriving.
                playSound(levelProject01.getSound());
                buttonActorPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject01.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });
                break;

            case 1:
                levelProject02 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject02;
                levelProjects.add(levelProject02);

                levelProject01 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject01);

                levelProject03 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject03);

                levelProject04 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject04);

                playSound(levelProject02.getSound());

                buttonActorPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject02.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });
                break;

            case 2:
                levelProject03 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject03;
                levelProjects.add(levelProject03);

                levelProject01 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject01);

                levelProject02 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject02);

                levelProject04 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject04);

                playSound(levelProject03.getSound());

                buttonActorPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject03.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });
                break;

            case 3:
                levelProject04 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject04;
                levelProjects.add(levelProject04);

                levelProject01 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject01);

                levelProject02 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject02);

                levelProject03 = getRandomLevelProject(levelProjects);
                levelProjects.add(levelProject03);

                playSound(levelProject04.getSound());

                buttonActorPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject04.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });
                break;
        }

        // With bannerHeight 55 this is 360: slots 01 and 02 span y 360 to 720, slots 03 and 04
        // span 720 to 1080, 130 units below the banner strip drawn in render.
        float finalPosY = 1280f - bannerHeight - 15f - 850f;
        buttonActorAnimal01 = new ButtonActor(levelProject01.getIcon(),
                0,
                finalPosY,
                360, 360,
                new ActionInterface() {
                    @Override
                    public void startAction() {
                    }

                    @Override
                    public void startActionTouchDown() {
                    }

                    @Override
                    public void startActionTouchUp() {
                        // The right or wrong mark is shown over this slot for both outcomes.
                        showImage(correctProject == 0,
                                buttonActorAnimal01.getX(),
                                buttonActorAnimal01.getY(),
                                buttonActorAnimal01.getWidth(),
                                buttonActorAnimal01.getHeight());

                        // Right answer: this slot goes to the centre and the others fade out with
                        // 2.5; every slot is disabled so no further marks start, and
                        // animateToCenter re-enables only this one. A wrong answer leaves every
                        // slot active for another try.
                        if (correctProject == 0) {
                            playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                            animateToCenter(buttonActorAnimal01);
                            animateAlphaOut(buttonActorAnimal02, 2.5f);
                            animateAlphaOut(buttonActorAnimal03, 2.5f);
                            animateAlphaOut(buttonActorAnimal04, 2.5f);

                            buttonActorAnimal01.setTouchable(Touchable.disabled);
                            buttonActorAnimal02.setTouchable(Touchable.disabled);
                            buttonActorAnimal03.setTouchable(Touchable.disabled);
                            buttonActorAnimal04.setTouchable(Touchable.disabled);
                        } else {
                            playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                        }
                    }
                });
        // Bottom-right slot; its handler is slot 01's with correctProject 1 as the right answer.
        buttonActorAnimal02 = new ButtonActor(levelProject02.getIcon(),
                360f,
                finalPosY,
                360f, 360f,
                new ActionInterface() {
                    @Override
                    public void startAction() {
                    }

                    @Override
                    public void startActionTouchDown() {
                    }

                    @Override
                    public void startActionTouchUp() {
                        showImage(correctProject == 1,
                                buttonActorAnimal02.getX(),
                                buttonActorAnimal02.getY(),
                                buttonActorAnimal02.getWidth(),
                                buttonActorAnimal02.getHeight());

                        if (correctProject == 1) {
                            playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                            animateAlphaOut(buttonActorAnimal01, 2.5f);
                            animateToCenter(buttonActorAnimal02);
                            animateAlphaOut(buttonActorAnimal03, 2.5f);
                            animateAlphaOut(buttonActorAnimal04, 2.5f);

                            buttonActorAnimal01.setTouchable(Touchable.disabled);
                            buttonActorAnimal02.setTouchable(Touchable.disabled);
                            buttonActorAnimal03.setTouchable(Touchable.disabled);
                            buttonActorAnimal04.setTouchable(Touchable.disabled);
                        } else {
                            playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                        }
                    }
                });
        // Top-left slot, right when correctProject is 2.
        buttonActorAnimal03 = new ButtonActor(levelProject03.getIcon(),
                0,
                finalPosY + 360,
                360, 360,
                new ActionInterface() {
                    @Override
                    public void startAction() {
                    }

                    @Override
                    public void startActionTouchDown() {
                    }

                    @Override
                    public void startActionTouchUp() {
                        showImage(correctProject == 2,
                                buttonActorAnimal03.getX(),
                                buttonActorAnimal03.getY(),
                                buttonActorAnimal03.getWidth(),
                                buttonActorAnimal03.getHeight());

                        if (correctProject == 2) {
                            playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                            animateAlphaOut(buttonActorAnimal01, 2.5f);
                            animateAlphaOut(buttonActorAnimal02, 2.5f);
                            animateToCenter(buttonActorAnimal03);
                            animateAlphaOut(buttonActorAnimal04, 2.5f);

                            buttonActorAnimal01.setTouchable(Touchable.disabled);
                            buttonActorAnimal02.setTouchable(Touchable.disabled);
                            buttonActorAnimal03.setTouchable(Touchable.disabled);
                            buttonActorAnimal04.setTouchable(Touchable.disabled);
                        } else {
                            playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                        }
                    }
                });
        // Top-right slot, right when correctProject is 3.
        buttonActorAnimal04 = new ButtonActor(levelProject04.getIcon(),
                360f,
                finalPosY + 360f,
                360, 360,
                new ActionInterface() {
                    @Override
                    public void startAction() {
                    }

                    @Override
                    public void startActionTouchDown() {
                    }

                    @Override
                    public void startActionTouchUp() {
                        showImage(correctProject == 3,
                                buttonActorAnimal04.getX(),
                                buttonActorAnimal04.getY(),
                                buttonActorAnimal04.getWidth(),
                                buttonActorAnimal04.getHeight());

                        if (correctProject == 3) {
                            playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                            animateAlphaOut(buttonActorAnimal01, 2.5f);
                            animateAlphaOut(buttonActorAnimal02, 2.5f);
                            animateAlphaOut(buttonActorAnimal03, 2.5f);
                            animateToCenter(buttonActorAnimal04);

                            buttonActorAnimal01.setTouchable(Touchable.disabled);
                            buttonActorAnimal02.setTouchable(Touchable.disabled);
                            buttonActorAnimal03.setTouchable(Touchable.disabled);
                            buttonActorAnimal04.setTouchable(Touchable.disabled);
                        } else {
                            playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                        }
                    }
                });

        stageUI.addActor(buttonActorAnimal01);
        stageUI.addActor(buttonActorAnimal02);
        stageUI.addActor(buttonActorAnimal03);
        stageUI.addActor(buttonActorAnimal04);

        // New slots start touchable; the previous round's disabled slots are separate objects that
        // changeStateOut removed.
        buttonActorAnimal01.setTouchable(Touchable.enabled);
        buttonActorAnimal02.setTouchable(Touchable.enabled);
        buttonActorAnimal03.setTouchable(Touchable.enabled);
        buttonActorAnimal04.setTouchable(Touchable.enabled);

        c timeline;
        d actionMoveTo, actionAlphaFadeIn;
        {
            // Each slot is moved 360 units outward diagonally and then sent back to its grid spot
            // while alpha goes to 1, so the four arrive from the corners. Slot 01 at (0, 360)
            // starts at (-360, 0) and returns to (0, 360).
            buttonActorAnimal01.setPosition(buttonActorAnimal01.getX() - 360, buttonActorAnimal01.getY() - 360);

            buttonActorAnimal01.getColor().a = 0f;

            timeline = c.G();
            d posStart = d.J(buttonActorAnimal01, 3);
            posStart.N(buttonActorAnimal01.getX(), buttonActorAnimal01.getY());
            timeline.I(posStart);

            d alphaStart = d.J(buttonActorAnimal01, 4);
            alphaStart.M(buttonActorAnimal01.getColor().a);
            timeline.I(alphaStart);

            timeline.E();

            actionMoveTo = d.P(buttonActorAnimal01, 3, .75f);
            actionMoveTo.F(h_2.i_4);
            // The target is computed after the shift, so adding 360 back gives the original grid
            // position.
            actionMoveTo.N(buttonActorAnimal01.getX() + 360, buttonActorAnimal01.getY() + 360f);
            timeline.I(actionMoveTo);

            actionAlphaFadeIn = d.P(buttonActorAnimal01, 4, .75f);
            actionAlphaFadeIn.F(h_2.a_4);
            actionAlphaFadeIn.M(1f);
            timeline.I(actionAlphaFadeIn);

            timeline.H();
        }
        timeline.y(Assets.getTweenManager());

        c timeline2;
        d actionMoveTo2, actionAlphaFadeIn2;
        {
            // Slot 02 starts 360 to the right and 360 lower, and returns up and to the left.
            buttonActorAnimal02.setPosition(buttonActorAnimal02.getX() + 360, buttonActorAnimal02.getY() - 360);

            timeline2 = c.G();
            d posStart2 = d.J(buttonActorAnimal02, 3);
            posStart2.N(buttonActorAnimal02.getX(), buttonActorAnimal02.getY());
            timeline2.I(posStart2);

            d alphaStart2 = d.J(buttonActorAnimal02, 4);
            alphaStart2.M(buttonActorAnimal02.getColor().a);
            timeline2.I(alphaStart2);

            timeline2.E();

            actionMoveTo2 = d.P(buttonActorAnimal02, 3, .75f);
            actionMoveTo2.F(h_2.i_4);
            actionMoveTo2.N(buttonActorAnimal02.getX() - 360, buttonActorAnimal02.getY() + 360);
            timeline2.I(actionMoveTo2);

            actionAlphaFadeIn2 = d.P(buttonActorAnimal02, 4, .75f);
            actionAlphaFadeIn2.F(h_2.a_4);
            actionAlphaFadeIn2.M(1f);
            timeline2.I(actionAlphaFadeIn2);

            timeline2.H();
        }
        timeline2.y(Assets.getTweenManager());

        c timeline3;
        d actionMoveTo3, actionAlphaFadeIn3;
        {
            // Slot 03 starts 360 to the left and 360 higher.
            buttonActorAnimal03.setPosition(buttonActorAnimal03.getX() - 360, buttonActorAnimal03.getY() + 360);

            timeline3 = c.G();
            d posStart3 = d.J(buttonActorAnimal03, 3);
            posStart3.N(buttonActorAnimal03.getX(), buttonActorAnimal03.getY());
            timeline3.I(posStart3);

            d alphaStart3 = d.J(buttonActorAnimal03, 4);
            alphaStart3.M(buttonActorAnimal03.getColor().a);
            timeline3.I(alphaStart3);

            timeline3.E();

            actionMoveTo3 = d.P(buttonActorAnimal03, 3, .75f);
            actionMoveTo3.F(h_2.i_4);
            actionMoveTo3.N(buttonActorAnimal03.getX() + 360, buttonActorAnimal03.getY() - 360);
            timeline3.I(actionMoveTo3);

            actionAlphaFadeIn3 = d.P(buttonActorAnimal03, 4, .75f);
            actionAlphaFadeIn3.F(h_2.a_4);
            actionAlphaFadeIn3.M(1f);
            timeline3.I(actionAlphaFadeIn3);

            timeline3.H();
        }
        timeline3.y(Assets.getTweenManager());

        c timeline4;
        d actionMoveTo4, actionAlphaFadeIn4;
        {
            // Slot 04 starts 360 to the right and 360 higher.
            buttonActorAnimal04.setPosition(buttonActorAnimal04.getX() + 360, buttonActorAnimal04.getY() + 360);

            timeline4 = c.G();
            d posStart4 = d.J(buttonActorAnimal04, 3);
            posStart4.N(buttonActorAnimal04.getX(), buttonActorAnimal04.getY());
            timeline4.I(posStart4);

            d alphaStart4 = d.J(buttonActorAnimal04, 4);
            alphaStart4.M(buttonActorAnimal04.getColor().a);
            timeline4.I(alphaStart4);

            timeline4.E();

            actionMoveTo4 = d.P(buttonActorAnimal04, 3, .75f);
            actionMoveTo4.F(h_2.i_4);
            actionMoveTo4.N(buttonActorAnimal04.getX() - 360, buttonActorAnimal04.getY() - 360);
            timeline4.I(actionMoveTo4);

            actionAlphaFadeIn4 = d.P(buttonActorAnimal04, 4, .75f);
            actionAlphaFadeIn4.F(h_2.a_4);
            actionAlphaFadeIn4.M(1f);
            timeline4.I(actionAlphaFadeIn4);

            timeline4.H();
        }
        timeline4.y(Assets.getTweenManager());
    }

    /**
     * Does nothing when the file is missing; a sound already playing is stopped first so it
     * restarts from the beginning.
     */
    private void playSound(String path) {
        if (Gdx.files.internal(path).exists()) {
            if (Assets.getMusic(path).isPlaying())
                Assets.getMusic(path).stop();

            Assets.getMusic(path).play();
        }
    }

    /**
     * Shows project i enlarged: makes it current, shows its name label, builds buttonAnimal and
     * enters ANIMAL when not already there. Called from an icon tap and from the arrows'
     * callbacks.
     */
    private void showAnimal(int i) {
        currentProject = i;

        levelProjectCurrent = listLevelProjects.get(i);
        // Label at 75% of the back-buffer height, where the quiz answer label uses 85%.
        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent),
                Gdx.graphics.getBackBufferWidth() / 2,
                (int) (Gdx.graphics.getBackBufferHeight() * .75f),
                true, true,
                "#000000", 24);

        // Sized 1.65 times the icon texture and centred on (360, 640): a 300-wide icon becomes 495
        // wide at x 112.5.
        buttonAnimal = new ButtonActor(levelProjectCurrent.getIcon(),
                360f - Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f / 2f,
                640f - Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f / 2f,
                Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f,
                Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f,
                new ActionInterface() {
                    @Override
                    public void startAction() {

                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {
                        // Touches in any other state, such as during its fade-out, do nothing.
                        if (mState.equals(State.ANIMAL))
                            playSound(levelProjectCurrent.getSound());
                    }
                });
        buttonActorPlaySound.setActionInterface(new ActionInterface() {
            @Override
            public void startAction() {
                playSound(levelProjectCurrent.getSound());
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        // Same scale table as animateToCenter, applied on top of the 1.65 size factor.
        switch (levelProjectCurrent.getNamePL()) {
            case "WIELORYB":
            case "KROKODYL":
            case "ORKA":
            case "REKIN":
                buttonAnimal.setScale(1.4f);
                break;

            default:
                buttonAnimal.setScale(1.15f);
                break;
        }
        stageUI.addActor(buttonAnimal);

        buttonAnimal.getColor().a = 0f;
        c timeline;
        d actionFadeIn;
        {
            timeline = c.G();

            d actionStart = d.J(buttonAnimal, 4);
            actionStart.M(buttonAnimal.getColor().a);
            timeline.I(actionStart);

            actionFadeIn = d.P(buttonAnimal, 4, .5f);
            actionFadeIn.F(h_2.a_4);
            actionFadeIn.M(1f);
            timeline.I(actionFadeIn);
        }

        timeline.w(new f() {
            @Override
            public void onEvent(int value, a<?> event) {
                // Sound and touch are enabled only in this callback rather than right away.
                playSound(levelProjectCurrent.getSound());
                buttonAnimal.setTouchable(Touchable.enabled);
            }
        });

        timeline.y(Assets.getTweenManager());

        // From the icon list this fades the icons and adds the arrows; the arrows' own steps skip
        // it because they stay in ANIMAL.
        if (!mState.equals(State.ANIMAL))
            changeStateOut(State.ANIMAL);

        // Releases the guard the arrow handlers set before calling here.
        isAnimating = false;
    }

    /**
     * Shows the earned diamonds before going to the menu; closing it through its action or any key
     * release removes it and goes to MAIN_MENU.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, earnedDiamonds, new ActionInterface() {
            @Override
            public void startAction() {
                // The null check stops a second close, after the key handler already closed the
                // dialog, from changing state again.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    changeStateOut(State.MAIN_MENU);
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
     * Shows a tick or cross image over the touched slot, with its bounds in world units. An
     * earlier mark is detached at once, and the new mark is built only in the callback of the
     * sequence set up on the old one.
     */
    private void showImage(final boolean isTrue, final float x, final float y, final float width, final float height) {
        if (imageActorTrueOrFalse != null) {
            ImageActor image = imageActorTrueOrFalse;
            imageActorTrueOrFalse.remove();

            c timeline;
            d actionFadeOut;
            {
                timeline = c.G();

                d actionStart = d.J(image, 4);
                actionStart.M(image.getColor().a);
                timeline.I(actionStart);

                actionFadeOut = d.P(image, 4, .15f);
                actionFadeOut.F(h_2.a_4);
                actionFadeOut.M(0f);
                timeline.I(actionFadeOut);
            }

            timeline.w(new f() {

                @Override
                public void onEvent(int value, a<?> event) {

                    // v.png for a right answer, x.png for a wrong one.
                    final ImageActor imageActor = new ImageActor(isTrue ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png",
                            x,
                            y,
                            width,
                            height);

                    // Not touchable, so touches pass through the mark to the slot beneath it.
                    imageActor.setTouchable(Touchable.disabled);

                    c timeline;
                    d actionScaleUp, actionFadeIn;
                    {
                        // Starts invisible at scale 0; the targets are alpha .85 and scale 1, so
                        // the mark stays slightly see-through.
                        imageActor.getColor().a = 0f;
                        imageActor.setScale(0f);
                        timeline = c.G();

                        d actionStart = d.J(imageActor, 4);
                        actionStart.M(imageActor.getColor().
                                a);
                        timeline.I(actionStart);

                        d scaleStart = d.J(imageActor, 5);
                        scaleStart.M(imageActor.getScaleX());
                        timeline.I(scaleStart);

                        timeline.E();
                        actionFadeIn = d.P(imageActor, 4, .5f);
                        actionFadeIn.F(h_2.a_4);
                        actionFadeIn.M(.85f);
                        timeline.I(actionFadeIn);

                        actionScaleUp = d.P(imageActor, 5, .5f);
                        actionScaleUp.F(h_2.i_4);
                        actionScaleUp.M(1f);
                        timeline.I(actionScaleUp);

                        timeline.H();
                    }

                    timeline.w(new f() {

                        @Override
                        public void onEvent(int value, a<?> event) {
                            c timeline;
                            d actionFadeOut, actionScaleDown;
                            {
                                timeline = c.G();
                                // The second sequence, targeting alpha 0 and scale 0, is built
                                // only once the first one's callback fires.
                                timeline.d(1f);
                                d actionStart = d.J(imageActor, 4);
                                actionStart.M(imageActor.getColor().a);
                                timeline.I(actionStart);

                                d scaleStart = d.J(imageActor, 5);
                                scaleStart.M(imageActor.getScaleX());
                                timeline.I(scaleStart);

                                timeline.E();
                                actionFadeOut = d.P(imageActor, 4, 1f);
                                actionFadeOut.F(h_2.a_4);
                                actionFadeOut.M(0f);
                                timeline.I(actionFadeOut);

                                actionScaleDown = d.P(imageActor, 5, 1f);
                                actionScaleDown.F(h_2.h);
                                actionScaleDown.M(0f);
                                timeline.I(actionScaleDown);

                                timeline.H();
                            }

                            timeline.w(new f() {

                                @Override
                                public void onEvent(int value, a<?> event) {
                                    // Removal ends the mark; after a right answer in the quiz, the
                                    // next button is only added here.
                                    imageActor.remove();

                                    if (isTrue && mState.equals(State.FIND_ANIMALS)) {
                                        stageUI.addActor(buttonActorNext);
                                        buttonActorNext.getColor().a = 0f;
                                        animateAlphaIn(buttonActorNext);
                                    }
                                }
                            });

                            timeline.y(Assets.getTweenManager());
                        }
                    });

                    timeline.y(Assets.getTweenManager());

                    stageUI.addActor(imageActor);

                    // Stored only in this callback, so a tap before it runs still sees the
                    // previous mark in imageActorTrueOrFalse.
                    imageActorTrueOrFalse = imageActor;
                }
            });

            timeline.y(Assets.getTweenManager());
        } else {
            final ImageActor imageActor = new ImageActor(isTrue ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png",
                    x,
                    y,
                    width,
                    height);

            imageActor.setTouchable(Touchable.disabled);

            c timeline;
            d actionFadeIn;
            {
                imageActor.getColor().a = 0f;
                imageActor.setScale(0);
                timeline = c.G();

                d actionStart = d.J(imageActor, 4);
                actionStart.M(imageActor.getColor().
                        a);
                timeline.I(actionStart);

                d scaleStart = d.J(imageActor, 5);
                scaleStart.M(imageActor.getScaleX());
                timeline.I(scaleStart);

                timeline.E();
                actionFadeIn = d.P(imageActor, 4, .5f);
                actionFadeIn.F(h_2.a_4);
                actionFadeIn.M(.85f);
                timeline.I(actionFadeIn);

                d actionScaleUp = d.P(imageActor, 5, .5f);
                actionScaleUp.F(h_2.i_4);
                actionScaleUp.M(1f);
                timeline.I(actionScaleUp);

                timeline.H();
            }

            timeline.w(new f() {

                @Override
                public void onEvent(int value, a<?> event) {
                    c timeline;
                    d actionFadeOut, actionScaleDown;
                    {
                        timeline = c.G();
                        timeline.d(1f);
                        d actionStart = d.J(imageActor, 4);
                        actionStart.M(imageActor.getColor().a);
                        timeline.I(actionStart);

                        d scaleStart = d.J(imageActor, 5);
                        scaleStart.M(imageActor.getScaleX());
                        timeline.I(scaleStart);

                        timeline.E();
                        actionFadeOut = d.P(imageActor, 4, 1f);
                        actionFadeOut.F(h_2.a_4);
                        actionFadeOut.M(0f);
                        timeline.I(actionFadeOut);

                        actionScaleDown = d.P(imageActor, 5, 1f);
                        actionScaleDown.F(h_2.h);
                        actionScaleDown.M(0f);
                        timeline.I(actionScaleDown);

                        timeline.H();
                    }

                    timeline.w(new f() {

                        @Override
                        public void onEvent(int value, a<?> event) {

                            imageActor.remove();

                            if (isTrue && mState.equals(State.FIND_ANIMALS)) {
                                stageUI.addActor(buttonActorNext);
                                buttonActorNext.getColor().a = 0f;
                                animateAlphaIn(buttonActorNext);
                            }
                        }
                    });

                    timeline.y(Assets.getTweenManager());
                }
            });

            timeline.y(Assets.getTweenManager());
            stageUI.addActor(imageActor);

            imageActorTrueOrFalse = imageActor;
        }
    }

    /**
     * Same existence guard as playSound, so Assets.getMusic is only asked for files that exist.
     */
    private void stopSound(String path) {
        if (Gdx.files.internal(path).exists())
            if (Assets.getMusic(path).isPlaying())
                Assets.getMusic(path).stop();
    }

    @Override
    public void dispose() {
        // The stages were given this batch, and a Stage does not dispose a batch it did not
        // create, so it is disposed here once.
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    /**
     * Order each frame: project the batch with the shared camera, advance animations, clear, then
     * draw the background, stageGame, stageUI and finally the banner strip on top.
     */
    @Override
    public void render(float delta) {
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        act(delta);

        // Clearing runs before the isExit check, so after exit the screen is cleared and stays
        // empty.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isExit)
            return;

        // Separate begin and end pairs around the stages are needed because Stage.draw begins and
        // ends the batch itself.
        spriteBatch.begin();
        spriteBatch.draw(Assets.getTexture("mini_games/animal_sounds/puzzle_tlo.jpg"), 0, 0, 720f, 1280f);
        spriteBatch.end();

        stageGame.draw();
        stageUI.draw();

        spriteBatch.begin();
        // Drawn last so this strip, bannerHeight + 15 units high at the top, covers any icon
        // scrolled under the banner.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/banner_background.png"), 0, 1280f - bannerHeight - 15, 720f, bannerHeight + 15);
        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    /**
     * Installs input: stageUI first so its buttons get touches, then stageGame, then a key handler
     * for the back key and the diamonds dialog.
     */
    @Override
    public void show() {

        // Each override only calls the base class.
        stageGame.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int cycle) {

                super.fling(event, velocityX, velocityY, cycle);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {

                super.pan(event, x, y, deltaX, deltaY);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {

                super.tap(event, x, y, count, button);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {

                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
            }
        });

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

                // While the dialog is open, any key release closes it and goes to the menu, and
                // the event is reported as handled.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    changeStateOut(State.MAIN_MENU);
                    return true;
                }

                // Back follows the same rules as the home button, and on the menu leaves through
                // exitWithInterstitial.
                if (keycode == Input.Keys.BACK) {
                    switch (mState) {
                        case ANIMAL:
                            changeStateOut(State.ANIMAL_SOUNDS);
                            break;

                        case FIND_ANIMALS:
                        case ANIMAL_SOUNDS:
                            if (earnedDiamonds > 0) {
                                showDiamondsDialog();
                            } else
                                changeStateOut(State.MAIN_MENU);
                            break;

                        case MAIN_MENU:
                            exitWithInterstitial();
                            break;
                    }
                }

                // A back press is still reported as not handled.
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

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(multiplexer);
        // Stops the platform from acting on the back key itself, so keyUp above receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }
}
