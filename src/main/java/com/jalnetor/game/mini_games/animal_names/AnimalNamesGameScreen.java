/*
 * Runs a libGDX screen for an animal mini-game with a start menu, a scrollable two-column grid of
 * animal icons, a single enlarged animal view with its localized name, and a four-picture quiz in
 * which the player taps the picture matching a shown name. Projects are parsed from a JSON file on
 * a background thread, and their icon actors are then built on the render thread through
 * postRunnable. The current mode lives in mState, and every switch goes through changeStateOut,
 * which fades out the current mode's actors and then calls changeState; the isAnimating flag lets
 * only one switch run at a time. All tweens run on the shared tween manager from Assets, which act
 * advances each frame before both stages act and draw. Banners, native text views, lock checks and
 * the unlock dialog go through the game event listener held by ScreenManager, which is
 * null-checked before many of its calls.
 */
package com.jalnetor.game.mini_games.animal_names;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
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

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnimalNamesGameScreen implements Screen, Const {

    /**
     * Banner height in virtual units of the 720x1280 viewport; the constructor replaces this start
     * value with one scaled from real screen pixels.
     */
    private float bannerHeight = 50;
    /**
     * Created lazily by loadAllProjects the first time it runs.
     */
    private Json json;
    /**
     * Filled in JSON file order by the loader thread; an index into this list is what icons
     * (getFinalI), currentProject and the listener's lock checks all use to name a project.
     */
    private List<LevelProject> listLevelProjects = new ArrayList<>();
    /**
     * Project shown in the animal view or asked for in the quiz; its names give the displayed text
     * and its Polish name picks the display scale.
     */
    private LevelProject levelProjectCurrent;
    /**
     * Slot (0 to 3) of the right answer in the current quiz round; each answer button compares its
     * own slot against it.
     */
    private int correctProject;
    /**
     * Holds one IconActor per project; scrolling moves the children one by one rather than the
     * group itself.
     */
    private Group groupAllProjects = new Group();
    /**
     * Y of the first icon when the grid is not scrolled; it is the lowest y the first icon may
     * reach when scrolling and the target when the grid is reset on entry from the main menu.
     */
    private float firstPositionY;
    /**
     * Transition lock: set by changeStateOut and by the arrow buttons, cleared at the end of
     * changeState and of showAnimal, so taps during a fade are ignored.
     */
    private boolean isAnimating;
    /**
     * Index into listLevelProjects for the animal view and the quiz; the arrows and loadLevel wrap
     * it around at both ends.
     */
    private int currentProject;
    // Actors
    DiamondsDialog diamondsDialog;
    /**
     * Null until the constructor's changeState(State.MAIN_MENU) assigns it; that case never reads
     * it, so the first call is fine.
     */
    State mState;
    private Stage stageGame;
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private ButtonActor buttonActorHome;
    private ButtonActor buttonActorAnimalSounds;
    private ButtonActor buttonActorFindAnimal;
    private ButtonActor buttonActorLeft;
    private ButtonActor buttonActorRight;
    private ButtonActor buttonActorAnimal01;
    private ButtonActor buttonActorAnimal02;
    private ButtonActor buttonActorAnimal03;
    private ButtonActor buttonActorAnimal04;
    /**
     * Enlarged animal of the ANIMAL view; showAnimal builds a new one each time it runs.
     */
    private ButtonActor buttonAnimal;
    /**
     * Last right or wrong feedback image; showImage fades it out before showing the next one.
     */
    ImageActor imageActorTrueOrFalse;
    ButtonActor buttonActorNext;
    /**
     * Full-screen cover shown until the icons are built; loadAllProjects fades it out and removes
     * it.
     */
    private ImageActor imageActorLoading;
    Stage stageUI;
    private DiamondsCount diamondsCount;
    /**
     * Reset to 0 on each entry into FIND_ANIMALS; while it is above zero, leaving the quiz or the
     * grid shows the diamonds dialog first.
     */
    private int earnedDiamonds = 0;
    /**
     * On each entry into FIND_ANIMALS diamondToAdd becomes 2 when the listener reports double
     * diamonds and 1 otherwise, and animalToAddDiamonds becomes 5.
     */
    private int diamondToAdd, animalToAddDiamonds;
    /**
     * Once true, render still clears the screen but draws nothing more.
     */
    private boolean isExit = false;

    /**
     * Builds the camera, one shared sprite batch and two stages, starts the project loader,
     * creates the menu, home, next and arrow buttons, and enters MAIN_MENU. The loading cover is
     * added last so it draws above the menu buttons.
     */
    public AnimalNamesGameScreen() {
        if (ScreenManager.getInstance().getGameEventListener() != null)
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        // Converts the pixel banner height to viewport units; for example 100 pixels on a
        // 1920-pixel-tall screen gives 100 / 1920 * 1280, about 66.7 units, when the division is
        // done in floating point.
        bannerHeight = Const.bannerHeight / Gdx.graphics.getHeight() * 1280;
        // Tween types used in this screen: 3 position, 4 alpha, 5 scale
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centering the camera on (360, 640) makes the visible area run from (0, 0) to (720,
        // 1280), which all the layout numbers below assume.
        orthoCamera.setPosition(360, 640);
        spriteBatch = new SpriteBatch();
        // Both stages share the camera and the batch; show puts stageUI first in the input
        // multiplexer, so it gets touches before stageGame.
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        // Load all projects
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAllProjects();
            }
        }).start();
        // Create button
        buttonActorAnimalSounds = new ButtonActor("mini_games/animal_names/button_duzy_learn.png",
                (720 / 2) - (Assets.getTexture("mini_games/animal_names/button_duzy_learn.png").getWidth() / 2.0f), 690, new ActionInterface() {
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
        // Placed so its top edge is at y = 590, 100 units below the bottom of the button above.
        buttonActorFindAnimal = new ButtonActor("mini_games/animal_names/button_duzy_play.png",
                (720 / 2) - (Assets.getTexture("mini_games/animal_names/button_duzy_play.png").getWidth() / 2.0f),
                590 - Assets.getTexture("mini_games/animal_names/button_duzy_play.png").getHeight(), new ActionInterface() {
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
        // In the grid or the quiz it returns to the main menu, through the diamonds dialog when
        // any were earned; in the animal view it returns to the grid. MAIN_MENU has no case
        // because this button is faded out there.
        buttonActorHome = new ButtonActor("mini_games/animal_sounds/button_home.png", 25,
                25, new ActionInterface() {
            @Override
            public void startAction() {
                switch (mState) {
                    case ANIMAL_SOUNDS:
                    case FIND_ANIMALS:
                        if (earnedDiamonds > 0) {
                            showDiamondsDialog();
                        } else {
                            changeStateOut(State.MAIN_MENU);
                        }
                        break;
                    case ANIMAL:
                        changeStateOut(State.ANIMAL_SOUNDS);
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
        // Right-aligned with a 25-unit margin; it starts a fresh quiz round, since changeStateOut
        // from FIND_ANIMALS fades the old answers and changeState(FIND_ANIMALS) then calls
        // loadLevel.
        buttonActorNext = new ButtonActor("mini_games/animal_sounds/button_next.png",
                720 - Assets.getTexture("mini_games/animal_sounds/button_next.png").getWidth() - 25,
                25, new ActionInterface() {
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
        // Steps to the previous animal; it acts on touch-up and is vertically centered on y = 320.
        buttonActorLeft = new ButtonActor("mini_games/puzzle_animals/button_strzalka_left.png", 0,
                320 - (Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2.0f), new ActionInterface() {
            @Override
            public void startActionTouchUp() {
                if (isAnimating)
                    return;
                // Wraps from the first project to the last one, e.g. index 0 becomes size - 1.
                if (currentProject < 1) {
                    currentProject = listLevelProjects.size() - 1;
                } else {
                    currentProject -= 1;
                }
                // A locked project is skipped by calling this handler again, which steps one more
                // place; from index 3 with index 2 locked, the view lands on index 1.
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    boolean isLocked = ScreenManager.getInstance().getGameEventListener().namesAnimalsIsPuzzleLocked(currentProject);
                    if (isLocked) {
                        startActionTouchUp();
                        return;
                    }
                }
                // The lock stays set until showAnimal, reached through the fade's callback, clears
                // it.
                isAnimating = true;
                if (ScreenManager.getInstance().getGameEventListener() != null)
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                // Fades the current animal out over 0.5 s; the completion callback then builds the
                // next one with showAnimal.
                Timeline timeline = Timeline.createSequence();
                Tween tween = Tween.set(buttonAnimal, 4);
                tween.target(buttonAnimal.getColor().a);
                timeline.push(tween);
                tween = Tween.to(buttonAnimal, 4, 0.50f);
                tween.ease(TweenEquations.easeOutQuint);
                tween.target(0);
                timeline.push(tween);
                timeline.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        showAnimal(currentProject);
                    }
                });
                timeline.start(Assets.getTweenManager());
            }

            @Override
            public void startAction() {
            }

            @Override
            public void startActionTouchDown() {
            }
        });
        // Steps to the next animal, mirroring the left arrow.
        buttonActorRight = new ButtonActor("mini_games/puzzle_animals/button_strzalka_right.png",
                720 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_right.png").getWidth(),
                320 - (Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2.0f), new ActionInterface() {
            @Override
            public void startActionTouchUp() {
                if (isAnimating)
                    return;
                // Wraps from the last project to the first; with 20 projects index 19 becomes 0.
                if (currentProject > listLevelProjects.size() - 2) {
                    currentProject = 0;
                } else {
                    currentProject += 1;
                }
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    boolean isLocked = ScreenManager.getInstance().getGameEventListener().namesAnimalsIsPuzzleLocked(currentProject);
                    if (isLocked) {
                        startActionTouchUp();
                        return;
                    }
                }
                isAnimating = true;
                if (ScreenManager.getInstance().getGameEventListener() != null)
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                Timeline timeline = Timeline.createSequence();
                Tween tween = Tween.set(buttonAnimal, 4);
                tween.target(buttonAnimal.getColor().a);
                timeline.push(tween);
                tween = Tween.to(buttonAnimal, 4, 0.50f);
                tween.ease(TweenEquations.easeOutQuint);
                tween.target(0);
                timeline.push(tween);
                timeline.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        showAnimal(currentProject);
                    }
                });
                timeline.start(Assets.getTweenManager());
            }

            @Override
            public void startAction() {
            }

            @Override
            public void startActionTouchDown() {
            }
        });
        // Adds and fades in the two menu buttons; the loading cover added next then draws above
        // them.
        changeState(State.MAIN_MENU);
        // Loading
        imageActorLoading = new ImageActor("mini_games/animal_sounds/puzzle_tlo_loading.jpg", 0, 0, 720, 1280);
        stageUI.addActor(imageActorLoading);
    }

    /**
     * The tween manager is advanced first so tweened values are applied before actor actions run
     * and before anything is drawn.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);
    }

    /**
     * Fades from the actor's current alpha to 1 over 0.5 s; callers set alpha to 0 first to get a
     * full fade-in, and the actor stays on its stage.
     */
    final void animateAlphaIn(final Actor actor) {
        Timeline timeline = Timeline.createSequence();
        Tween tween = Tween.set(actor, 4);
        tween.target(actor.getColor().a);
        timeline.push(tween);
        tween = Tween.to(actor, 4, 0.50f);
        tween.ease(TweenEquations.easeOutQuint);
        tween.target(1);
        timeline.push(tween);
        timeline.start(Assets.getTweenManager());
    }

    /**
     * Fades to alpha 0 over 0.5 s after delay seconds and then removes the actor from its parent;
     * a null actor is ignored, so callers may pass actors that have not been created yet.
     */
    private void animateAlphaOut(final Actor actor, float delay) {
        if (actor == null)
            return;
        final Timeline timeline = Timeline.createSequence().delay(delay);
        Tween tween = Tween.set(actor, 4);
        tween.target(actor.getColor().a);
        timeline.push(tween);
        tween = Tween.to(actor, 4, 0.50f);
        tween.ease(TweenEquations.easeOutQuint);
        tween.target(0);
        timeline.push(tween);
        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                actor.remove();
            }
        });
        timeline.start(Assets.getTweenManager());
    }

    /**
     * Same fade as animateAlphaOut but the actor stays attached; the grid icons use this so the
     * whole group can be removed once and reused later.
     */
    private void animateAlphaWithoutRemove(final Actor actor, float delay) {
        if (actor == null)
            return;
        final Timeline timeline = Timeline.createSequence().delay(delay);
        Tween tween = Tween.set(actor, 4);
        tween.target(actor.getColor().a);
        timeline.push(tween);
        tween = Tween.to(actor, 4, 0.50f);
        tween.ease(TweenEquations.easeOutQuint);
        tween.target(0);
        timeline.push(tween);
        timeline.start(Assets.getTweenManager());
    }

    /**
     * Plays after a right answer: after a 2.5 s delay, the same delay the other answers wait
     * before fading out, the chosen picture moves to the screen center and grows, then becomes
     * touchable again. Its action is swapped at once for an empty one, so tapping it again does
     * not score again.
     */
    private void animateToCenter(final ButtonActor buttonActor) {
        int value = -1;
        switch (levelProjectCurrent.getNamePL()) {
            case "KROKODYL":
                value = 1;
                break;
            case "ORKA":
                value = 2;
                break;
            case "REKIN":
                value = 3;
                break;
            case "WIELORYB":
                value = 4;
                break;
        }
        float scale = 0;
        // Four projects, picked by their Polish name, get the larger scale 1.4; any other name
        // leaves value at -1 and gets 1.15, the same rule showAnimal uses.
        if (value == 1 || value == 2 || value == 3 || value == 4) {
            scale = 1.4f;
        } else {
            scale = 1.15f;
        }
        Timeline timeline = Timeline.createSequence().delay(2.5f);
        // These set tweens record the current position and scale as the start values the parallel
        // tweens interpolate from.
        Tween tweenCenterX = Tween.set(buttonActor, 3).target(buttonActor.getX(), buttonActor.getY());
        timeline.push(tweenCenterX);
        Tween scaleFrom = Tween.set(buttonActor, 5).target(buttonActor.getScaleX());
        timeline.push(scaleFrom);
        timeline.beginParallel();
        // Centers the picture; a 360-unit square ends at x = 180, y = 460.
        Tween tweenPosition = Tween.to(buttonActor, 3, 0.5f).ease(TweenEquations.easeOutQuint)
                .target((720 / 2) - (buttonActor.getWidth() / 2), (1280 / 2) - buttonActor.getHeight() / 2);
        timeline.push(tweenPosition);
        Tween scaleTo = Tween.to(buttonActor, 5, 0.5f).ease(TweenEquations.easeOutQuint).target(scale);
        timeline.push(scaleTo);
        timeline.end();
        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                buttonActor.setTouchable(Touchable.enabled);
            }
        });
        timeline.start(Assets.getTweenManager());
        // Replaced immediately, not when the tween ends, so taps during the 2.5 s wait do nothing.
        buttonActor.setActionInterface(new ActionInterface() {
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
    }

    /**
     * Adds and fades in the actors of newState, then records the new state and releases the lock.
     * It does not hide the previous state's actors; changeStateOut does that before calling here.
     */
    private void changeState(final State newState) {
        switch (newState) {
            case MAIN_MENU:
                // The identity contains check stops a second add while the button is still
                // attached; once animateAlphaOut has removed it, it is added again.
                if (!stageUI.getActors().contains(buttonActorAnimalSounds, true)) {
                    stageUI.addActor(buttonActorAnimalSounds);
                    buttonActorAnimalSounds.getColor().a = 0;
                    animateAlphaIn(buttonActorAnimalSounds);
                }
                if (!stageUI.getActors().contains(buttonActorFindAnimal, true)) {
                    stageUI.addActor(buttonActorFindAnimal);
                    buttonActorFindAnimal.getColor().a = 0;
                    animateAlphaIn(buttonActorFindAnimal);
                }
                // The home button only belongs outside the main menu, so it fades out and is
                // removed here.
                if (stageUI.getActors().contains(buttonActorHome, true))
                    animateAlphaOut(buttonActorHome, 0);
                // The diamonds counter is handled only when one exists.
                if (diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0;
                    animateAlphaIn(diamondsCount);
                }
                break;
            case ANIMAL_SOUNDS:
                // The group is added again on every entry, because leaving the grid removes it 0.5
                // s after its icons fade.
                stageUI.addActor(groupAllProjects);
                // mState still holds the previous state here. Coming from the main menu the scroll
                // is reset: with the first icon at y 900 and firstPositionY 800, every icon moves
                // down 100. Coming back from the animal view keeps the scroll position.
                if (mState.equals(State.MAIN_MENU)) {
                    float differentY = (groupAllProjects.getChildren().get(0).getY() - firstPositionY);
                    for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                        groupAllProjects.getChildren().get(i).moveBy(0, -differentY);
                    }
                }
                // Every icon was faded to alpha 0 without being removed, so each starts again from
                // 0.
                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                    groupAllProjects.getChildren().get(i).getColor().a = 0;
                    animateAlphaIn(groupAllProjects.getChildren().get(i));
                }
                if (!stageUI.getActors().contains(buttonActorHome, true)) {
                    stageUI.addActor(buttonActorHome);
                    buttonActorHome.getColor().a = 0;
                    animateAlphaIn(buttonActorHome);
                } else {
                    buttonActorHome.remove();
                    stageUI.addActor(buttonActorHome);
                }
                if (diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0;
                    animateAlphaIn(diamondsCount);
                } else if (diamondsCount != null) {
                    diamondsCount.remove();
                    stageUI.addActor(diamondsCount);
                }
                break;
            // Only the arrows are handled here; showAnimal adds the enlarged animal itself.
            case ANIMAL:
                if (!stageUI.getActors().contains(buttonActorRight, true)) {
                    stageUI.addActor(buttonActorRight);
                    buttonActorRight.getColor().a = 0;
                    animateAlphaIn(buttonActorRight);
                }
                if (!stageUI.getActors().contains(buttonActorLeft, true)) {
                    stageUI.addActor(buttonActorLeft);
                    buttonActorLeft.getColor().a = 0;
                    animateAlphaIn(buttonActorLeft);
                }
                if (diamondsCount != null && stageUI.getActors().contains(diamondsCount, true)) {
                    animateAlphaOut(diamondsCount, 0);
                }
                break;
            // Each entry starts a new round: diamonds earned and bonus values are reset before
            // loadLevel builds the four answer buttons.
            case FIND_ANIMALS:
                earnedDiamonds = 0;
                diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                animalToAddDiamonds = 5;
                if (!stageUI.getActors().contains(buttonActorHome, true)) {
                    stageUI.addActor(buttonActorHome);
                    buttonActorHome.getColor().a = 0;
                    animateAlphaIn(buttonActorHome);
                }
                if (diamondsCount != null && stageUI.getActors().contains(diamondsCount, true)) {
                    animateAlphaOut(diamondsCount, 0);
                }
                loadLevel();
                break;
        }
        // Assigned after the switch, which is why the cases above can still read the state being
        // left.
        mState = newState;
        // Releases the lock set by changeStateOut or the arrow buttons.
        isAnimating = false;
    }

    /**
     * Ignored while another switch is running. From MAIN_MENU and ANIMAL_SOUNDS the new state is
     * entered at once and its fade-ins overlap the fade-outs; from ANIMAL and FIND_ANIMALS it is
     * entered after 0.5 s, the length of the fade-out, so old and new actors do not show together.
     */
    private void changeStateOut(final State newState) {
        if (isAnimating)
            return;
        isAnimating = true;
        switch (mState) {
            case MAIN_MENU:
                animateAlphaOut(buttonActorFindAnimal, 0);
                animateAlphaOut(buttonActorAnimalSounds, 0);
                changeState(newState);
                break;
            case ANIMAL_SOUNDS:
                // Icons fade without being removed; an empty timeline delayed 0.5 s then removes
                // the whole group in its completion callback, once the fades are done.
                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                    animateAlphaWithoutRemove(groupAllProjects.getChildren().get(i), 0);
                }
                final Timeline timeline = Timeline.createSequence().delay(0.5f);
                timeline.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        groupAllProjects.remove();
                    }
                });
                timeline.start(Assets.getTweenManager());
                changeState(newState);
                break;
            case ANIMAL:
                // Clears the native name text shown over the animal view.
                if (ScreenManager.getInstance().getGameEventListener() != null)
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                animateAlphaOut(buttonAnimal, 0);
                animateAlphaOut(buttonActorRight, 0);
                animateAlphaOut(buttonActorLeft, 0);
                // An empty timeline used only as a 0.5 s timer that ends in changeState.
                final Timeline timeline2 = Timeline.createSequence().delay(0.5f);
                timeline2.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        changeState(newState);
                    }
                });
                timeline2.start(Assets.getTweenManager());
                break;
            case FIND_ANIMALS:
                // Clears the native name text shown above the quiz.
                if (ScreenManager.getInstance().getGameEventListener() != null)
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                // All five quiz actors fade and are removed; if the target is FIND_ANIMALS again,
                // loadLevel then builds four new answer buttons.
                animateAlphaOut(buttonActorNext, 0);
                animateAlphaOut(buttonActorAnimal01, 0);
                animateAlphaOut(buttonActorAnimal02, 0);
                animateAlphaOut(buttonActorAnimal03, 0);
                animateAlphaOut(buttonActorAnimal04, 0);
                final Timeline timeline3 = Timeline.createSequence().delay(0.5f);
                timeline3.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        changeState(newState);
                    }
                });
                timeline3.start(Assets.getTweenManager());
                break;
        }
    }

    /**
     * Stops the music, makes render stop drawing the scene, and shows the rater screen; the two
     * branches differ only in hiding the banner when a listener exists.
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

    /**
     * Falls back to the English name, or an empty string when that is null too.
     */
    private String getDefaultStringName(LevelProject project) {
        if (project.getNameEN() != null)
            return project.getNameEN();
        return "";
    }

    /**
     * Picks a random unlocked project that is not in listExclude. The candidates come from the
     * icon actors, so projects must be loaded. If fewer unlocked projects remain than are needed,
     * the remaining projects, locked ones included, are used as candidates instead.
     */
    private LevelProject getRandomLevelProject(List<LevelProject> listExclude) {
        List<LevelProject> list = new ArrayList<>();
        // Candidates are the unlocked icons; getFinalI maps each icon back to its index in
        // listLevelProjects.
        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
            if (groupAllProjects.getChildren().get(i) instanceof IconActor) {
                IconActor iconActor = (IconActor) groupAllProjects.getChildren().get(i);
                if (!iconActor.isLocked())
                    list.add(listLevelProjects.get(iconActor.getFinalI()));
            }
        }
        // Removes each already chosen project by equals, one occurrence each.
        for (int i = 0; i < listExclude.size(); i++) {
            list.remove(listExclude.get(i));
        }
        // When every unlocked project is already used, all projects not yet chosen become
        // candidates; with two unlocked projects the third answer of a round comes from here.
        if (list.isEmpty()) {
            list.addAll(listLevelProjects);
            list.removeAll(listExclude);
        }
        // MathUtils.random includes both bounds, so five candidates give an index from 0 to 4.
        int index = MathUtils.random(0, list.size() - 1);
        return list.get(index);
    }

    /**
     * Chooses the name by the device language code; each supported language falls back to the
     * English name when its own is null, e.g. "de" with no German name shows the English one.
     */
    private String getStringName(LevelProject project) {
        switch (Locale.getDefault().getLanguage()) {
            case "pl":
                if (project.getNamePL() != null)
                    return project.getNamePL();
                return getDefaultStringName(project);
            case "de":
                if (project.getNameDE() != null)
                    return project.getNameDE();
                return getDefaultStringName(project);
            case "pt":
                if (project.getNamePT() != null)
                    return project.getNamePT();
                return getDefaultStringName(project);
            case "fr":
                if (project.getNameFR() != null)
                    return project.getNameFR();
                return getDefaultStringName(project);
            case "it":
                if (project.getNameIT() != null)
                    return project.getNameIT();
                return getDefaultStringName(project);
            case "ru":
                if (project.getNameRU() != null)
                    return project.getNameRU();
                return getDefaultStringName(project);
            case "es":
                if (project.getNameES() != null)
                    return project.getNameES();
                return getDefaultStringName(project);
            case "ar":
                if (project.getNameAR() != null)
                    return project.getNameAR();
                return getDefaultStringName(project);
            case "hi":
                if (project.getNameHI() != null)
                    return project.getNameHI();
                return getDefaultStringName(project);
            default:
                return getDefaultStringName(project);
        }
    }

    /**
     * Runs on the loader thread: parses every project, then posts icon creation to the render
     * thread and registers the grid scroll listener on stageUI.
     */
    private void loadAllProjects() {
        if (json == null)
            json = new Json();
        // With no element type given, the array elements come back as JsonValue; readValue maps
        // each to a LevelProject.
        ArrayList<JsonValue> list = json.fromJson(ArrayList.class, Gdx.files.internal("mini_games/puzzle_animals/projects/data_all.json"));
        for (JsonValue value : list) {
            LevelProject project = json.readValue(LevelProject.class, value);
            listLevelProjects.add(project);
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Locks are queried only when the listener reports one specific package name;
                // otherwise every icon is built unlocked.
                for (int i = 0; i < listLevelProjects.size(); i++) {
                    boolean puzzleIsLocked = false;
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        switch (ScreenManager.getInstance().getGameEventListener().generalGetPackageName()) {
                            case "com.jalbeza.app.talking_dog2":
                                puzzleIsLocked = ScreenManager.getInstance().getGameEventListener().namesAnimalsIsPuzzleLocked(i);
                                break;
                        }
                    }
                    // Icons alternate between columns centered at x 180 and 540, all sized like
                    // the first project's icon. The row term uses i / 2.0f, so each icon sits half
                    // a row below the previous one: with 300-high icons and bannerHeight 50, i =
                    // 0, 1, 2 give y 880, 730, 580. The last argument is true for the first twelve
                    // icons.
                    final IconActor iconActor = new IconActor(listLevelProjects.get(i).getIcon(),
                            (i % 2 == 0 ? (180) : (540)) - (Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth() / 2.0f),
                            1280 - bannerHeight * 2 - (((i / 2.0f) + 1) * (Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight())),
                            Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth(),
                            Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(), i, listLevelProjects.get(i),
                            puzzleIsLocked, i < 12);
                    iconActor.addListener(new ActorGestureListener() {
                        // Set on touch-down and read in the touch-up callback to tell a short tap
                        // from a longer press.
                        long timeTouchDown;

                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchDown(event, x, y, pointer, button);
                            timeTouchDown = System.currentTimeMillis();
                            // Shrinks the icon to 0.8 over 0.25 s as press feedback.
                            Timeline timeline = Timeline.createSequence();
                            Tween tween = Tween.set(iconActor, 5);
                            tween.target(iconActor.getScaleX());
                            timeline.push(tween);
                            tween = Tween.to(iconActor, 5, 0.25f);
                            tween.ease(TweenEquations.easeInQuad);
                            tween.target(0.80f);
                            timeline.push(tween);
                            timeline.setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    // Sets the exact end scale once the tween completes.
                                    iconActor.setScale(0.80f);
                                }
                            });
                            timeline.start(Assets.getTweenManager());
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchUp(event, x, y, pointer, button);
                            // Grows the icon back to 1 over 0.25 s and decides in the completion
                            // callback whether the touch was a tap.
                            Timeline timeline = Timeline.createSequence();
                            Tween tween = Tween.set(iconActor, 5);
                            tween.target(iconActor.getScaleX());
                            timeline.push(tween);
                            tween = Tween.to(iconActor, 5, 0.25f);
                            tween.ease(TweenEquations.easeInQuad);
                            tween.target(1);
                            timeline.push(tween);
                            timeline.setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    iconActor.setScale(1);
                                    // A short tap opens the animal or asks to unlock it
                                    if (System.currentTimeMillis() - timeTouchDown < 500 && mState.equals(State.ANIMAL_SOUNDS)) {
                                        // Unlocked icons open the animal view at the icon's
                                        // project index; locked ones ask the listener to show its
                                        // unlock dialog, given the icon group.
                                        if (!iconActor.isLocked()) {
                                            showAnimal(iconActor.getFinalI());
                                        } else if (ScreenManager.getInstance().getGameEventListener() != null)
                                            ScreenManager.getInstance().getGameEventListener().namesAnimalsShowUnlockDialog(iconActor.getFinalI(), groupAllProjects);
                                    }
                                }
                            });
                            timeline.start(Assets.getTweenManager());
                            // Vibrates for 25 ms on every release, tap or not.
                            Gdx.app.getInput().vibrate(25);
                        }
                    });
                    groupAllProjects.addActor(iconActor);
                }
                // Same formula as the icon y with i = 0, i.e. the unscrolled y of the first icon.
                firstPositionY = 1280 - bannerHeight * 2 - Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight();
                // The icons exist now, so the loading cover fades out and is removed.
                animateAlphaOut(imageActorLoading, 0);
            }
        });
        // Scrolls the grid in the grid state only, and only when icon count times icon height
        // exceeds the room between y 100 and firstPositionY.
        stageUI.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (mState.equals(State.ANIMAL_SOUNDS)) {
                    if ((groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight()) > (firstPositionY - 100)) {
                        // The fling speed is cut to a quarter, then clamped so the last icon does
                        // not rise above y 100 and the first does not drop below firstPositionY; a
                        // raw 800 becomes 200, and with the last icon at y 80 it is cut to 20.
                        velocityY *= 0.25f;
                        if ((groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + velocityY) > 100) {
                            velocityY -= (groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + velocityY - 100);
                        }
                        if (groupAllProjects.getChildren().get(0).getY() + velocityY < firstPositionY) {
                            velocityY -= (groupAllProjects.getChildren().get(0).getY() + velocityY - firstPositionY);
                        }
                        // Each icon gets one moveBy of velocityY / 10 per step of j, with
                        // durations growing by 0.05 s up to just under 0.5 s, which spreads the
                        // fling over a short glide.
                        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                            for (float j = 0.05f; j < 0.5f; j += 0.05f) {
                                groupAllProjects.getChildren().get(i).addAction(Actions.moveBy(0, (velocityY / 10), j));
                            }
                        }
                    }
                }
                super.fling(event, velocityX, velocityY, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                if (mState.equals(State.ANIMAL_SOUNDS)) {
                    if ((groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight()) > (firstPositionY - 100)) {
                        // Same clamps as the fling, applied to each drag delta: with the first
                        // icon at 810, firstPositionY 800 and deltaY -30, deltaY becomes -10 and
                        // the icon stops at 800.
                        if ((groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + deltaY) > 100) {
                            deltaY -= (groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + deltaY) - 100;
                        }
                        if (groupAllProjects.getChildren().get(0).getY() + deltaY < firstPositionY) {
                            deltaY -= (groupAllProjects.getChildren().get(0).getY() + deltaY) - firstPositionY;
                        }
                        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                            groupAllProjects.getChildren().get(i).moveBy(0, deltaY);
                        }
                    }
                }
                super.pan(event, x, y, deltaX, deltaY);
            }
        });
    }

    /**
     * Builds one quiz round: advances currentProject with wraparound, puts it in a random slot,
     * fills the other slots with distinct random projects, lays the four pictures out as a 2x2
     * grid that slides in from the corners, and shows the asked name.
     */
    private void loadLevel() {
        currentProject += 1;
        if (currentProject >= listLevelProjects.size()) {
            currentProject = 0;
        }
        List<LevelProject> levelProjectList = new ArrayList<>();
        LevelProject levelProject01 = null, levelProject02 = null, levelProject03 = null, levelProject04 = null;
        // Both bounds are inclusive, so the right answer may be any of the four slots.
        correctProject = MathUtils.random(0, 3);
        switch (correctProject) {
            // Each case puts the asked project in its slot first, then draws the other three in
            // order, adding each pick to the exclude list so no project appears twice.
            case 0:
                levelProject01 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject01;
                levelProjectList.add(levelProject01);
                levelProject02 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject02);
                levelProject03 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject03);
                levelProject04 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject04);
                break;
            case 1:
                levelProject02 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject02;
                levelProjectList.add(levelProject02);
                levelProject01 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject01);
                levelProject03 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject03);
                levelProject04 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject04);
                break;
            case 2:
                levelProject03 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject03;
                levelProjectList.add(levelProject03);
                levelProject01 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject01);
                levelProject02 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject02);
                levelProject04 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject04);
                break;
            case 3:
                levelProject04 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject04;
                levelProjectList.add(levelProject04);
                levelProject01 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject01);
                levelProject02 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject02);
                levelProject03 = getRandomLevelProject(levelProjectList);
                levelProjectList.add(levelProject03);
                break;
        }
        // With bannerHeight 50 the bottom row (slots 0 and 1) sits at y = 1280 - 50 - 15 - 850 =
        // 365 and the top row (slots 2 and 3) at 725; two 360-wide columns fill the 720 width.
        float screenHeight = 1280 - bannerHeight;
        float heightButton = 15;
        float heightImage = 360;
        float startY = (screenHeight - heightButton - 850);
        // On touch-up each button shows a tick or cross over itself. A right pick plays the
        // right-answer sound, centers this picture, fades the others after 2.5 s and disables all
        // four; a wrong pick plays the other sound and leaves all buttons active for another try.
        buttonActorAnimal01 = new ButtonActor(levelProject01.getIcon(), 0, startY, heightImage, heightImage,
                new ActionInterface() {
                    @Override
                    public void startActionTouchUp() {
                        showImage(correctProject == 0,
                                buttonActorAnimal01.getX(),
                                buttonActorAnimal01.getY(),
                                buttonActorAnimal01.getWidth(),
                                buttonActorAnimal01.getHeight());
                        if (correctProject == 0) {
                            playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                            animateToCenter(buttonActorAnimal01);
                            animateAlphaOut(buttonActorAnimal02, 2.50f);
                            animateAlphaOut(buttonActorAnimal03, 2.50f);
                            animateAlphaOut(buttonActorAnimal04, 2.50f);
                            buttonActorAnimal01.setTouchable(Touchable.disabled);
                            buttonActorAnimal02.setTouchable(Touchable.disabled);
                            buttonActorAnimal03.setTouchable(Touchable.disabled);
                            buttonActorAnimal04.setTouchable(Touchable.disabled);
                        } else {
                            playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                        }
                    }

                    @Override
                    public void startAction() {
                    }

                    @Override
                    public void startActionTouchDown() {
                    }
                });
        buttonActorAnimal02 = new ButtonActor(levelProject02.getIcon(),
                heightImage,
                startY,
                heightImage, heightImage, new ActionInterface() {
            @Override
            public void startActionTouchUp() {
                showImage(correctProject == 1,
                        buttonActorAnimal02.getX(),
                        buttonActorAnimal02.getY(),
                        buttonActorAnimal02.getWidth(),
                        buttonActorAnimal02.getHeight());
                if (correctProject == 1) {
                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                    animateAlphaOut(buttonActorAnimal01, 2.50f);
                    animateToCenter(buttonActorAnimal02);
                    animateAlphaOut(buttonActorAnimal03, 2.50f);
                    animateAlphaOut(buttonActorAnimal04, 2.50f);
                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                } else {
                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }

            @Override
            public void startAction() {
            }

            @Override
            public void startActionTouchDown() {
            }
        });
        buttonActorAnimal03 = new ButtonActor(levelProject03.getIcon(),
                0,
                startY + heightImage,
                heightImage, heightImage, new ActionInterface() {
            @Override
            public void startActionTouchUp() {
                showImage(correctProject == 2,
                        buttonActorAnimal03.getX(),
                        buttonActorAnimal03.getY(),
                        buttonActorAnimal03.getWidth(),
                        buttonActorAnimal03.getHeight());
                if (correctProject == 2) {
                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                    animateAlphaOut(buttonActorAnimal01, 2.50f);
                    animateAlphaOut(buttonActorAnimal02, 2.50f);
                    animateToCenter(buttonActorAnimal03);
                    animateAlphaOut(buttonActorAnimal04, 2.50f);
                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                } else {
                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }

            @Override
            public void startAction() {
            }

            @Override
            public void startActionTouchDown() {
            }
        });
        buttonActorAnimal04 = new ButtonActor(levelProject04.getIcon(),
                heightImage,
                startY + heightImage,
                heightImage, heightImage, new ActionInterface() {
            @Override
            public void startActionTouchUp() {
                showImage(correctProject == 3,
                        buttonActorAnimal04.getX(),
                        buttonActorAnimal04.getY(),
                        buttonActorAnimal04.getWidth(),
                        buttonActorAnimal04.getHeight());
                if (correctProject == 3) {
                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                    animateAlphaOut(buttonActorAnimal01, 2.50f);
                    animateAlphaOut(buttonActorAnimal02, 2.50f);
                    animateAlphaOut(buttonActorAnimal03, 2.50f);
                    animateToCenter(buttonActorAnimal04);
                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                } else {
                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }

            @Override
            public void startAction() {
            }

            @Override
            public void startActionTouchDown() {
            }
        });
        stageUI.addActor(buttonActorAnimal01);
        stageUI.addActor(buttonActorAnimal02);
        stageUI.addActor(buttonActorAnimal03);
        stageUI.addActor(buttonActorAnimal04);
        // All four start touchable; only a right answer disables them.
        buttonActorAnimal01.setTouchable(Touchable.enabled);
        buttonActorAnimal02.setTouchable(Touchable.enabled);
        buttonActorAnimal03.setTouchable(Touchable.enabled);
        buttonActorAnimal04.setTouchable(Touchable.enabled);
        // Animate open
        buttonActorAnimal01.setPosition(buttonActorAnimal01.getX() - heightImage, buttonActorAnimal01.getY() - heightImage);
        buttonActorAnimal01.getColor().a = 0;
        Timeline timelineAnimal01 = Timeline.createSequence();
        // These set tweens capture the shifted start position and current alpha as the values the
        // parallel tweens start from.
        Tween tween = Tween.set(buttonActorAnimal01, 3).target(buttonActorAnimal01.getX(), buttonActorAnimal01.getY());
        timelineAnimal01.push(tween);
        tween = Tween.set(buttonActorAnimal01, 4).target(buttonActorAnimal01.getColor().a);
        timelineAnimal01.push(tween).beginParallel();
        tween = Tween.to(buttonActorAnimal01, 3, 0.75f).ease(TweenEquations.easeInQuad).target(buttonActorAnimal01.getX() + heightImage, buttonActorAnimal01.getY() + heightImage);
        timelineAnimal01.push(tween);
        tween = Tween.to(buttonActorAnimal01, 4, 0.75f).ease(TweenEquations.easeOutQuint).target(1);
        timelineAnimal01.push(tween).end();
        timelineAnimal01.start(Assets.getTweenManager());
        // Slot 1 starts one cell right and one cell down of its place.
        buttonActorAnimal02.setPosition(buttonActorAnimal02.getX() + heightImage, buttonActorAnimal02.getY() - heightImage);
        Timeline timelineAnimal02 = Timeline.createSequence();
        tween = Tween.set(buttonActorAnimal02, 3).target(buttonActorAnimal02.getX(), buttonActorAnimal02.getY());
        timelineAnimal02.push(tween);
        tween = Tween.set(buttonActorAnimal02, 4).target(buttonActorAnimal02.getColor().a);
        timelineAnimal02.push(tween).beginParallel();
        tween = Tween.to(buttonActorAnimal02, 3, 0.75f).ease(TweenEquations.easeInQuad).target(buttonActorAnimal02.getX() - heightImage, buttonActorAnimal02.getY() + heightImage);
        timelineAnimal02.push(tween);
        tween = Tween.to(buttonActorAnimal02, 4, 0.75f).ease(TweenEquations.easeOutQuint).target(1);
        timelineAnimal02.push(tween).end();
        timelineAnimal02.start(Assets.getTweenManager());
        // Slot 2 starts one cell left and one cell up of its place.
        buttonActorAnimal03.setPosition(buttonActorAnimal03.getX() - heightImage, buttonActorAnimal03.getY() + heightImage);
        Timeline timelineAnimal03 = Timeline.createSequence();
        tween = Tween.set(buttonActorAnimal03, 3).target(buttonActorAnimal03.getX(), buttonActorAnimal03.getY());
        timelineAnimal03.push(tween);
        tween = Tween.set(buttonActorAnimal03, 4).target(buttonActorAnimal03.getColor().a);
        timelineAnimal03.push(tween).beginParallel();
        tween = Tween.to(buttonActorAnimal03, 3, 0.75f).ease(TweenEquations.easeInQuad).target(buttonActorAnimal03.getX() + heightImage, buttonActorAnimal03.getY() - heightImage);
        timelineAnimal03.push(tween);
        tween = Tween.to(buttonActorAnimal03, 4, 0.75f).ease(TweenEquations.easeOutQuint).target(1);
        timelineAnimal03.push(tween).end();
        timelineAnimal03.start(Assets.getTweenManager());
        // Slot 3 starts one cell right and one cell up of its place.
        buttonActorAnimal04.setPosition(buttonActorAnimal04.getX() + heightImage, buttonActorAnimal04.getY() + heightImage);
        Timeline timelineAnimal04 = Timeline.createSequence();
        tween = Tween.set(buttonActorAnimal04, 3).target(buttonActorAnimal04.getX(), buttonActorAnimal04.getY());
        timelineAnimal04.push(tween);
        tween = Tween.set(buttonActorAnimal04, 4).target(buttonActorAnimal04.getColor().a);
        timelineAnimal04.push(tween).beginParallel();
        tween = Tween.to(buttonActorAnimal04, 3, 0.75f).ease(TweenEquations.easeInQuad).target(buttonActorAnimal04.getX() - heightImage, buttonActorAnimal04.getY() - heightImage);
        timelineAnimal04.push(tween);
        tween = Tween.to(buttonActorAnimal04, 4, 0.75f).ease(TweenEquations.easeOutQuint).target(1);
        timelineAnimal04.push(tween).end();
        timelineAnimal04.start(Assets.getTweenManager());
        // Shows the localized name of the asked project as a native text view centered at 85% of
        // the back-buffer height.
        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent), Gdx.graphics.getBackBufferWidth() / 2,
                (int) (Gdx.graphics.getBackBufferHeight() * 0.85f), true, false, "#000000", 25);
    }

    /**
     * Plays only when the file exists; a sound already playing is stopped first so repeated taps
     * restart it from the beginning.
     */
    private void playSound(final String sound) {
        if (Gdx.files.internal(sound).exists()) {
            if (Assets.getMusic(sound).isPlaying())
                Assets.getMusic(sound).stop();
            Assets.getMusic(sound).play();
        }
    }

    /**
     * Opens the animal view for project index: shows its localized name at 75% of the back-buffer
     * height and a centered picture 1.65 times its texture size, e.g. a 300-wide icon becomes 495
     * wide at x = 112.5, then applies the same 1.4 or 1.15 scale rule as animateToCenter.
     */
    private void showAnimal(final int index) {
        currentProject = index;
        levelProjectCurrent = listLevelProjects.get(currentProject);
        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent), Gdx.graphics.getBackBufferWidth() / 2,
                (int) (Gdx.graphics.getBackBufferHeight() * 0.75f), true, true, "#000000", 24);
        buttonAnimal = new ButtonActor(levelProjectCurrent.getIcon(),
                (720 / 2) - (Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f / 2),
                (1280 / 2) - (Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f / 2),
                Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f,
                Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f, new ActionInterface() {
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
        int value = -1;
        switch (levelProjectCurrent.getNamePL()) {
            case "KROKODYL":
                value = 1;
                break;
            case "ORKA":
                value = 2;
                break;
            case "REKIN":
                value = 3;
                break;
            case "WIELORYB":
                value = 4;
                break;
        }
        if (value == 1 || value == 2 || value == 3 || value == 4) {
            buttonAnimal.setScale(1.4f);
        } else {
            buttonAnimal.setScale(1.15f);
        }
        // Added at alpha 0 and only made touchable when the 0.5 s fade-in completes.
        stageUI.addActor(buttonAnimal);
        buttonAnimal.getColor().a = 0;
        final Timeline timeline = Timeline.createSequence();
        Tween tween = Tween.set(buttonAnimal, 4);
        tween.target(buttonAnimal.getColor().a);
        timeline.push(tween);
        tween = Tween.to(buttonAnimal, 4, 0.50f);
        tween.ease(TweenEquations.easeOutQuint);
        tween.target(1);
        timeline.push(tween);
        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                buttonAnimal.setTouchable(Touchable.enabled);
            }
        });
        timeline.start(Assets.getTweenManager());
        // Entering from the grid fades the icons out and adds the arrows; when the arrows called
        // this, the view is already ANIMAL and no switch happens.
        if (!mState.equals(State.ANIMAL))
            changeStateOut(State.ANIMAL);
        // Releases the lock set by the arrow that led here; after a switch from the grid,
        // changeState has already released it.
        isAnimating = false;
    }

    /**
     * Shows the earned diamonds; its action removes the dialog and returns to the main menu. The
     * null check keeps a second trigger, such as a key release that already closed it, from
     * switching twice.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, earnedDiamonds, new ActionInterface() {
            @Override
            public void startAction() {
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
     * Shows a tick (isTrue) or cross over the tapped picture: it grows from scale 0 to 1 while
     * fading to alpha 0.85 in 0.5 s, waits 1 s, then shrinks and fades over 1 s and is removed,
     * 2.5 s in all, the same delay animateToCenter uses. After a right answer in the quiz the Next
     * button then fades in.
     */
    private void showImage(boolean isTrue, final float positionX, final float positionY, final float width, final float height) {
        if (imageActorTrueOrFalse != null) {
            // The previous image is detached at once; its 0.15 s fade only serves as a timer
            // before the new image is built in the callback.
            imageActorTrueOrFalse.remove();
            final Timeline timelineAlphaOut = Timeline.createSequence();
            Tween tween = Tween.set(imageActorTrueOrFalse, 4);
            tween.target(imageActorTrueOrFalse.getColor().a);
            timelineAlphaOut.push(tween);
            tween = Tween.to(imageActorTrueOrFalse, 4, 0.15f);
            tween.ease(TweenEquations.easeOutQuint);
            tween.target(0);
            timelineAlphaOut.push(tween);
            timelineAlphaOut.setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    final ImageActor actorTrueOrFalse = new ImageActor(isTrue ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png",
                            positionX, positionY, width, height);
                    actorTrueOrFalse.setTouchable(Touchable.disabled);
                    actorTrueOrFalse.getColor().a = 0;
                    actorTrueOrFalse.setScale(0);
                    Timeline timeline = Timeline.createSequence();
                    Tween tweenAlphaFrom = Tween.set(actorTrueOrFalse, 4);
                    tweenAlphaFrom.target(actorTrueOrFalse.getColor().a);
                    timeline.push(tweenAlphaFrom);
                    Tween tweenScaleFrom = Tween.set(actorTrueOrFalse, 5);
                    tweenScaleFrom.target(actorTrueOrFalse.getScaleX());
                    timeline.push(tweenScaleFrom);
                    timeline.beginParallel();
                    Tween tweenAlphaTo = Tween.to(actorTrueOrFalse, 4, 0.5f).ease(TweenEquations.easeOutQuint).target(0.85f);
                    timeline.push(tweenAlphaTo);
                    Tween tweenScaleTo = Tween.to(actorTrueOrFalse, 5, 0.5f).ease(TweenEquations.easeInQuad).target(1);
                    timeline.push(tweenScaleTo);
                    timeline.end();
                    timeline.setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            Timeline tl = Timeline.createSequence().delay(1);
                            Tween tween = Tween.set(actorTrueOrFalse, 4);
                            tween.target(actorTrueOrFalse.getColor().a);
                            tl.push(tween);
                            tween = Tween.set(actorTrueOrFalse, 5);
                            tween.target(actorTrueOrFalse.getScaleX());
                            tl.push(tween).beginParallel();
                            tween = Tween.to(actorTrueOrFalse, 4, 1f).ease(TweenEquations.easeOutQuint).target(0);
                            tl.push(tween);
                            tween = Tween.to(actorTrueOrFalse, 5, 1f).ease(TweenEquations.easeInSine).target(0);
                            tl.push(tween).end();
                            tl.setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    actorTrueOrFalse.remove();
                                    // On this path the Next button also waits until no diamonds
                                    // dialog is open.
                                    if (isTrue && diamondsDialog == null && mState.equals(State.FIND_ANIMALS)) {
                                        stageUI.addActor(buttonActorNext);
                                        buttonActorNext.getColor().a = 0;
                                        animateAlphaIn(buttonActorNext);
                                    }
                                }
                            });
                            tl.start(Assets.getTweenManager());
                        }
                    });
                    timeline.start(Assets.getTweenManager());
                    // Stored so the next call can replace it.
                    stageUI.addActor(actorTrueOrFalse);
                    imageActorTrueOrFalse = actorTrueOrFalse;
                }
            });
            timelineAlphaOut.start(Assets.getTweenManager());
        } else {
            final ImageActor actorTrueOrFalse = new ImageActor(isTrue ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png",
                    positionX, positionY, width, height);
            actorTrueOrFalse.setTouchable(Touchable.disabled);
            actorTrueOrFalse.getColor().a = 0;
            actorTrueOrFalse.setScale(0);
            Timeline timeline = Timeline.createSequence();
            Tween tweenAlphaFrom = Tween.set(actorTrueOrFalse, 4);
            tweenAlphaFrom.target(actorTrueOrFalse.getColor().a);
            timeline.push(tweenAlphaFrom);
            Tween tweenScaleFrom = Tween.set(actorTrueOrFalse, 5);
            tweenScaleFrom.target(actorTrueOrFalse.getScaleX());
            timeline.push(tweenScaleFrom);
            timeline.beginParallel();
            Tween tweenAlphaTo = Tween.to(actorTrueOrFalse, 4, 0.5f).ease(TweenEquations.easeOutQuint).target(0.85f);
            timeline.push(tweenAlphaTo);
            Tween tweenScaleTo = Tween.to(actorTrueOrFalse, 5, 0.5f).ease(TweenEquations.easeInQuad).target(1);
            timeline.push(tweenScaleTo);
            timeline.end();
            timeline.setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    Timeline tl = Timeline.createSequence().delay(1);
                    Tween tween = Tween.set(actorTrueOrFalse, 4);
                    tween.target(actorTrueOrFalse.getColor().a);
                    tl.push(tween);
                    tween = Tween.set(actorTrueOrFalse, 5);
                    tween.target(actorTrueOrFalse.getScaleX());
                    tl.push(tween).beginParallel();
                    tween = Tween.to(actorTrueOrFalse, 4, 1f).ease(TweenEquations.easeOutQuint).target(0);
                    tl.push(tween);
                    tween = Tween.to(actorTrueOrFalse, 5, 1f).ease(TweenEquations.easeInSine).target(0);
                    tl.push(tween).end();
                    tl.setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            actorTrueOrFalse.remove();
                            if (isTrue && mState.equals(State.FIND_ANIMALS)) {
                                stageUI.addActor(buttonActorNext);
                                buttonActorNext.getColor().a = 0;
                                animateAlphaIn(buttonActorNext);
                            }
                        }
                    });
                    tl.start(Assets.getTweenManager());
                }
            });
            timeline.start(Assets.getTweenManager());
            stageUI.addActor(actorTrueOrFalse);
            imageActorTrueOrFalse = actorTrueOrFalse;
        }
    }

    /**
     * Stops the sound only if its file exists and it is playing.
     */
    private void stopSound(final String sound) {
        if (Gdx.files.internal(sound).exists()) {
            if (Assets.getMusic(sound).isPlaying())
                Assets.getMusic(sound).stop();
        }
    }

    /**
     * The stages were built with an external batch, which Stage.dispose leaves alone, so the batch
     * is disposed here separately.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    /**
     * The looped music stops whenever the screen is hidden or the app pauses.
     */
    @Override
    public void hide() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void pause() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    /**
     * Draw order is the full-screen background, stageGame, stageUI, then the banner strip on top;
     * with bannerHeight 50 the strip covers y 1215 to 1280.
     */
    @Override
    public void render(float delta) {
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // After exitWithInterstitial the frame is cleared but nothing is drawn.
        if (isExit)
            return;
        spriteBatch.begin();
        spriteBatch.draw(Assets.getTexture("mini_games/animal_sounds/puzzle_tlo.jpg"), 0, 0, 720, 1280);
        spriteBatch.end();
        stageGame.draw();
        stageUI.draw();
        spriteBatch.begin();
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/banner_background.png"), 0, 1280 - bannerHeight - 15, 720, bannerHeight + 15);
        spriteBatch.end();
    }

    /**
     * Restarts the looped music only when it is not already playing, so a resume does not restart
     * it from the beginning.
     */
    @Override
    public void resume() {
        if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }
    }

    @Override
    public void show() {
        if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }
        // This listener only passes each gesture on to its base class.
        stageGame.addListener(new ActorGestureListener() {

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                super.fling(event, velocityX, velocityY, button);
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
        // stageUI gets input first, then stageGame, then the key handler below, which sees only
        // events the stages did not handle.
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
                // Any released key, not only Back, first closes an open diamonds dialog and
                // returns to the main menu.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    changeStateOut(State.MAIN_MENU);
                    return true;
                }
                // Back leaves the game from the main menu, leaves the grid or quiz through the
                // diamonds dialog when diamonds were earned, and returns from the animal view to
                // the grid.
                if (keycode == Input.Keys.BACK) {
                    switch (mState) {
                        case MAIN_MENU:
                            exitWithInterstitial();
                            break;
                        case ANIMAL_SOUNDS:
                        case FIND_ANIMALS:
                            if (earnedDiamonds > 0) {
                                showDiamondsDialog();
                            } else {
                                changeStateOut(State.MAIN_MENU);
                            }
                            break;
                        case ANIMAL:
                            changeStateOut(State.ANIMAL_SOUNDS);
                            break;
                    }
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
        // Catching Back keeps the system from handling it, so the handler above decides what it
        // does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * MAIN_MENU shows the two start buttons, ANIMAL_SOUNDS the icon grid, FIND_ANIMALS the quiz
     * and ANIMAL one enlarged animal with arrows.
     */
    enum State {
        MAIN_MENU, ANIMAL_SOUNDS, FIND_ANIMALS, ANIMAL
    }
}
