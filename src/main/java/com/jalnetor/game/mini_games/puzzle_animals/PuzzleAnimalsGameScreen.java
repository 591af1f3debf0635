/*
 * Runs a puzzle mini-game screen with two modes: a paged menu of level icons and a puzzle view
 * built from PuzzleActor children. The constructor builds two 1280x720 stages that share one
 * camera and SpriteBatch, then parses the level list on a background thread. A runnable posted
 * back to the render thread builds icons, page dots and arrows and sets mState to MENU; every
 * input handler ignores input until then. A tap on an unlocked icon calls loadLevel, which
 * switches to PUZZLE, and act polls checkComplete each frame until playSound sets isComplete. Home
 * or back returns through showMenu, via showDiamondsDialog first when earnedDiamonds is positive.
 */
package com.jalnetor.game.mini_games.puzzle_animals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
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
import com.jalnetor.game.mini_games.puzzle_animals.actors.NextActor;
import com.jalnetor.game.mini_games.puzzle_animals.actors.PuzzleActor;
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

public class PuzzleAnimalsGameScreen implements Screen, Const {

    /**
     * Starts null and is first set to MENU by the runnable that loadAllProjects posts; loadLevel
     * switches it to PUZZLE and showMenu back to MENU.
     */
    private State mState;
    /**
     * Must hold only PuzzleActor children, because checkComplete, playSound and loadLevel cast
     * every child to PuzzleActor.
     */
    private Group groupPuzzles = new Group();
    /**
     * Holds the icons of the page currently shown, at most five; showCurrentDot and showMenu
     * refill it from listIconsActor.
     */
    private Group groupIcons = new Group();
    /**
     * One ImageActor per page, so child index equals page index; showCurrentDot and showMenu fetch
     * dots with get(page).
     */
    private Group groupDots = new Group();
    /**
     * One IconActor per level, built once, whose list index is the finalI passed to loadLevel and
     * the unlock dialog.
     */
    private List<IconActor> listIconsActor = new ArrayList<>();
    /**
     * Filled on the loading thread, then read only inside the runnable posted after it finishes.
     */
    private List<LevelProject> listLevelProjects = new ArrayList<>();
    /**
     * Set false by loadLevel and true by playSound; act polls checkComplete only while false, and
     * the Next button acts only while true.
     */
    private boolean isComplete;
    /**
     * True from the start of showCurrentDot until its dot callback clears it; fling, the arrow
     * buttons and menu taps do nothing while it is set.
     */
    private boolean isMenuAnimating;
    /**
     * Once true, render clears the screen and draws nothing; no shown code sets it back to false.
     */
    private boolean isExit = false;
    /**
     * Banner height converted from screen pixels into the 720-unit world height; for example, a
     * 100-pixel banner on a 1440-pixel-high screen gives 50.
     */
    private float bannerHeight;
    /**
     * Page count, computed in the posted loading runnable as the icon count divided by five,
     * rounded up.
     */
    private int maxDots;
    /**
     * Index of the page shown in the menu, kept within 0 to maxDots - 1 by the fling and arrow
     * checks.
     */
    private int currentDot;

    /*Gems*/
    private int earnedDiamonds;
    /**
     * 2 when generalCheckDoubleDiamonds reports true, otherwise 1; recomputed by loadLevel and
     * showDiamondsDialog.
     */
    private int diamondToAdd;
    /**
     * Non-null only while the dialog is on stageUI; keyUp then treats any released key as closing
     * it.
     */
    private DiamondsDialog diamondsDialog;
    /**
     * animateToDown and animateToUp skip it while it is null.
     */
    private DiamondsCount diamondsCount;
    /**
     * Reset to 5 by showDiamondsDialog.
     */
    private int animalToAddDiamonds;


    /**
     * Shared by both viewports, so render sets the batch projection once for the background, both
     * stages and the banner.
     */
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    /**
     * Drawn after stageGame and placed first in the input multiplexer, so its buttons and dialogs
     * sit on top and see touches first.
     */
    private Stage stageUI;
    /**
     * Carries the gesture listener installed by show, the puzzle group, the level background and
     * the icon copy that loadLevel adds.
     */
    private Stage stageGame;

    private ButtonActor buttonActorMainMenu;
    private NextActor buttonActorNext;
    private ImageActor imageActorBackground;
    private ImageActor imageActorLoading;

    /**
     * MENU is the icon pager and PUZZLE is a loaded level; the gesture and key handlers switch on
     * it.
     */
    private enum State {
        MENU, PUZZLE
    }

    private ButtonActor buttonActorArrowLeft;
    private ButtonActor buttonActorArrowRight;
    /**
     * Set by loadLevel and read by checkComplete, playSound, stopSound and the delayed callbacks
     * in loadLevel, so those callbacks use whichever level is current when they run.
     */
    private LevelProject currentLevelProject;

    /**
     * Builds the camera, stages and buttons, covers the view with a loading image and starts the
     * level parsing; the menu appears only after that parsing finishes.
     */
    public PuzzleAnimalsGameScreen() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        // Scales the banner from screen pixels to world units: pixels divided by the screen
        // height, times the 720-unit world height.
        bannerHeight = (Const.bannerHeight / (float) Gdx.graphics.getHeight()) * 720;

        d.I(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();

        orthoCamera.setPosition(640, 360);

        spriteBatch = new SpriteBatch();

        // Both stages use the same camera and batch, so a touch yields the same world coordinates
        // in either stage; the tap handler relies on this when it calls stageUI.hit with
        // coordinates from stageGame.
        stageUI = new Stage(new StretchViewport(1280, 720, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(1280, 720, orthoCamera), spriteBatch);

        // Icons and dots live in stageUI, which is why the menu tap uses stageUI.hit to find an
        // IconActor.
        stageUI.addActor(groupIcons);
        stageUI.addActor(groupDots);

        // Places Next 15 units from the right and bottom edges; it reaches the stage only through
        // checkComplete.
        buttonActorNext = new NextActor("mini_games/puzzle_animals/button_next.png",
                1280 - Assets.getTexture("mini_games/puzzle_animals/button_next.png").getWidth() - 15,
                15, new ActionInterface() {
            @Override
            public void startAction() {
                // Only a completed level may advance; the index finalI + 1 is valid because
                // checkComplete adds this button only when finalI + 1 is below the icon count.
                if (isComplete) {
                    stopSound();
                    // Passes false so loadLevel takes the sliding path instead of the icon zoom,
                    // then checkCurrentDot updates the page the menu will return to.
                    loadLevel(false, buttonActorNext.getFinalI() + 1, listIconsActor.get(buttonActorNext.getFinalI() + 1).getLevelProject());
                    checkCurrentDot(buttonActorNext.getFinalI() + 1);
                }
            }

            @Override
            public void startActionTouchUp() {

            }

            @Override
            public void startActionTouchDown() {

            }
        });
        // Home button at the bottom-left corner; stageUI receives it only in the delayed callback
        // of loadLevel.
        buttonActorMainMenu = new ButtonActor("mini_games/puzzle_animals/button_home.png", 15, 15, new ActionInterface() {
            @Override
            public void startAction() {
                // Levels with unshown diamonds go through the dialog, whose callback then calls
                // showMenu.
                if (earnedDiamonds > 0) {
                    showDiamondsDialog();
                } else {
                    showMenu();
                }
            }

            @Override
            public void startActionTouchUp() {

            }

            @Override
            public void startActionTouchDown() {

            }
        });

        groupPuzzles.setName("groupPuzzles");

        // Covers the whole world until the posted loading runnable removes it.
        imageActorLoading = new ImageActor("mini_games/puzzle_animals/background_loading.jpg", 0, 0, 1280, 720);
        stageUI.addActor(imageActorLoading);

        // Parsing runs off the render thread; loadAllProjects hands the results back with
        // Gdx.app.postRunnable, so every actor is still created on the render thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAllProjects();
            }
        }).start();
    }

    @Override
    public void dispose() {
        // Frees the batch and both stages; textures and music come from Assets and are not
        // disposed here.
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    @Override
    public void hide() {
        // The menu music is shared with the memory mini-game's path; show and resume restart it.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void pause() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void render(float delta) {
        // Set every frame because the stages and manual draws share the camera's combined matrix.
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        // Updates animations and the completion check before anything is drawn.
        act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // After exitWithInterstitial, clearing still happens but nothing more is drawn.
        if (isExit) return;

        spriteBatch.begin();

        // Draw order sets layering: backdrop texture, then stageGame, then stageUI, then the
        // banner strip on top of everything.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/puzzle_tlo.jpg"),
                0,
                0,
                1280,
                720);

        spriteBatch.end();

        stageGame.draw();
        stageUI.draw();

        spriteBatch.begin();

        // The strip starts bannerHeight + 15 below the top and is exactly that tall, so it always
        // ends at 720; with bannerHeight 50 it spans y 655 to 720.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/banner_background.png"),
                0,
                720 - bannerHeight - 15,
                1280,
                bannerHeight + 15);

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {
        // Restarts the looping music only when it is not already playing, so resuming never starts
        // a second copy.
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

        // One listener on stageGame dispatches by mState: fling and tap page the menu, and
        // touchDown, pan and touchUp drive a single puzzle piece.
        ActorGestureListener listenerGame = new ActorGestureListener() {
            // The piece grabbed in touchDown; pan and touchUp forward to it only while it is set,
            // and touchUp clears it.
            private PuzzleActor puzzleActor;

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                super.fling(event, velocityX, velocityY, button);

                // Until loading finishes mState is null. Like the other handlers, this switch
                // is skipped while it is null.
                if (mState != null) switch (mState) {
                    case MENU:
                        if (!isMenuAnimating) {
                            // A rightward fling (positive velocityX) goes to the previous page and
                            // a leftward one to the next, never past page 0 or maxDots - 1.
                            if (velocityX > 0) {
                                if (currentDot - 1 >= 0) {
                                    currentDot--;
                                    showCurrentDot(currentDot, currentDot + 1);
                                }
                            } else {
                                if (currentDot + 1 < maxDots) {
                                    currentDot++;
                                    showCurrentDot(currentDot, currentDot - 1);
                                }
                            }
                        }
                        break;
                    case PUZZLE:

                        break;
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);

                if (mState != null) {
                    switch (mState) {
                        case MENU:

                            break;
                        case PUZZLE:
                            // With no grabbed piece, as after touching a completed one, pans are
                            // ignored.
                            if (puzzleActor != null)
                                puzzleActor.pan(event, x, y, deltaX, deltaY);

                            break;
                    }
                }
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);

                if (mState != null) {
                    switch (mState) {
                        case MENU:
                            if (!isMenuAnimating) {
                                // Only an IconActor hit counts; taps on empty space or on other
                                // stageUI actors do nothing.
                                Actor actor = stageUI.hit(x, y, true);
                                if (actor instanceof IconActor) {
                                    IconActor iconActor = (IconActor) actor;
                                    if (!iconActor.isLocked()) {
                                        loadLevel(true, iconActor.getFinalI(), iconActor.getLevelProject());
                                    } else {
                                        // Passes null where loadLevel passes groupPuzzles, because
                                        // no puzzle is on screen while the menu shows.
                                        ScreenManager.getInstance().getGameEventListener().puzzleAnimalsShowUnlockDialog(iconActor.getFinalI(), listIconsActor, null);
                                    }
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                if (mState != null) {
                    switch (mState) {
                        case MENU:

                            break;
                        case PUZZLE:
                            // Hit-tests stageGame, so only actors of the puzzle view can be
                            // grabbed.
                            Actor actor = stageGame.hit(x, y, true);

                            if (actor instanceof PuzzleActor) {
                                puzzleActor = (PuzzleActor) actor;

                                // A completed piece is not grabbed; touching one drops the
                                // reference and, once the whole level is done, replays the level
                                // sound.
                                if (!puzzleActor.isComplete())
                                    puzzleActor.touchDown(event, x, y, pointer, button);
                                else {
                                    puzzleActor = null;

                                    if (isComplete) playSound();
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (mState != null) {
                    switch (mState) {
                        case MENU:

                            break;
                        case PUZZLE:
                            // Forwards the release to the grabbed piece, then forgets it so later
                            // pans are ignored until the next touchDown.
                            if (puzzleActor != null) {
                                puzzleActor.touchUp(event, x, y, pointer, button);
                                puzzleActor = null;
                            }
                            break;
                    }
                }
            }
        };

        stageGame.addListener(listenerGame);

        // stageUI is first so its buttons consume touches before stageGame; the third processor
        // handles only key releases.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(stageGame);
        // Only keyUp does anything here; every other method returns false so events pass on.
        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // While the diamonds dialog is open, any released key closes it, opens the menu
                // and consumes the event.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    showMenu();
                    return true;
                } else if (keycode == Input.Keys.BACK && mState != null) {
                    switch (mState) {
                        case MENU:
                            exitWithInterstitial();
                            break;

                        case PUZZLE:
                            if (earnedDiamonds > 0) {
                                showDiamondsDialog();
                            } else {
                                showMenu();
                            }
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
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Keeps the system from handling Back itself, so the keyUp handler above receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Updates the animation manager before the stages, then checks completion until the current
     * level is marked done.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);

        // playSound sets isComplete, so a finished level is detected and announced exactly once.
        if (!isComplete) {
            boolean complete = checkComplete();
            if (complete) playSound();
        }
    }

    /**
     * Returns true only when groupPuzzles has children and every child reports complete; on true
     * it also shows the Next button when a following level exists and shows the level name.
     */
    private boolean checkComplete() {
        // An empty group counts as incomplete; it is empty before the first level and right after
        // the animated loadLevel clears it.
        if (groupPuzzles.getChildren().size == 0) return false;

        for (int i = 0; i < groupPuzzles.getChildren().size; i++) {
            PuzzleActor puzzleActor = (PuzzleActor) groupPuzzles.getChildren().get(i);
            if (!puzzleActor.isComplete()) return false;
        }

        // The last level gets no Next button, since finalI + 1 would be past the end of
        // listIconsActor.
        if (buttonActorNext.getFinalI() + 1 < listIconsActor.size()) {
            stageUI.addActor(buttonActorNext);

            // Alpha is zeroed before the sequence is built, so its first value is 0.
            buttonActorNext.getColor().a = 0;
            c timeline = c.G();
            d tween = d.J(buttonActorNext, 4);
            tween.M(buttonActorNext.getColor().a);
            timeline.I(tween);
            tween = d.P(buttonActorNext, 4, 0.75f);
            tween.F(h_2.a_4);
            tween.M(1);
            timeline.I(tween);
            timeline.y(Assets.getTweenManager());
        }

        // Removes any earlier text view first, so only one name label is shown.
        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

        // x is 15/1280 of the back-buffer width (15 world units); y is measured from the top: with
        // bannerHeight 50 on a 1440-pixel-high buffer, (705 - 50 - 30) / 720 * 1440 = 1250, giving
        // 1440 - 1250 = 190.
        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(
                getStringName(currentLevelProject),
                (int) (Gdx.graphics.getBackBufferWidth() * 0.01171875f),
                Gdx.graphics.getBackBufferHeight() - (int) (((705 - bannerHeight) - 30) / 720f * Gdx.graphics.getBackBufferHeight()),
                false,
                false,
                "#FFFFFF",
                32);

        return true;
    }

    /**
     * Sets the page index from a level index by integer division; callers pass finalI + 1, so the
     * numerator is never negative.
     */
    private void checkCurrentDot(int finalI) {
        // For example, finalI 7 gives 6 / 5 = 1 and finalI 1 gives 0.
        currentDot = (finalI - 1) / 5;
    }

    /**
     * Ends drawing, stops the music and asks ScreenManager for the app rater screen.
     */
    private void exitWithInterstitial() {
        isExit = true;

        // Music is stopped here because after isExit the screen no longer runs its own menu flow.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);

    }

    /**
     * Falls back to an empty string when the English name is null, so callers never receive null.
     */
    private String getDefaultStringName(LevelProject levelProject) {
        return levelProject.getNameEN() != null ? levelProject.getNameEN() : "";
    }

    /**
     * Picks the name field matching the default locale's language code; an unmatched code or a
     * null translation falls back to the English name.
     */
    private String getStringName(LevelProject levelProject) {
        // Locale.getLanguage returns the lowercase ISO code, such as "de", which the cases below
        // compare against.
        String language = Locale.getDefault().getLanguage();

        switch (language) {
            case "pl":
                return levelProject.getNamePL() != null ? levelProject.getNamePL() : getDefaultStringName(levelProject);
            case "es":
                return levelProject.getNameES() != null ? levelProject.getNameES() : getDefaultStringName(levelProject);
            case "pt":
                return levelProject.getNamePT() != null ? levelProject.getNamePT() : getDefaultStringName(levelProject);
            case "fr":
                return levelProject.getNameFR() != null ? levelProject.getNameFR() : getDefaultStringName(levelProject);
            case "it":
                return levelProject.getNameIT() != null ? levelProject.getNameIT() : getDefaultStringName(levelProject);
            case "de":
                return levelProject.getNameDE() != null ? levelProject.getNameDE() : getDefaultStringName(levelProject);
            case "ru":
                return levelProject.getNameRU() != null ? levelProject.getNameRU() : getDefaultStringName(levelProject);
            case "hi":
                return levelProject.getNameHI() != null ? levelProject.getNameHI() : getDefaultStringName(levelProject);
            case "ar":
                return levelProject.getNameAR() != null ? levelProject.getNameAR() : getDefaultStringName(levelProject);
            default:
                return getDefaultStringName(levelProject);
        }
    }

    /**
     * Runs on the loading thread: parses data_all.json as a list of JSON values and converts each
     * into a LevelProject, then posts all actor setup to the render thread.
     */
    private void loadAllProjects() {
        Json json = new Json();
        ArrayList<JsonValue> jsonValues;

        // The file is read as raw JsonValue entries first, then each is mapped with readValue
        // below.
        jsonValues = json.fromJson(ArrayList.class, Gdx.files.internal("mini_games/puzzle_animals/projects/data_all.json"));

        for (JsonValue jV : jsonValues) {
            listLevelProjects.add(json.readValue(LevelProject.class, jV));
        }

        // Everything that creates actors or touches the stages runs inside this posted runnable,
        // on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ImageActor imageActor;

                for (int i = 0; i < listLevelProjects.size(); i++) {
                    // Puzzles can only be locked in this one app
                    boolean puzzleLocked = false;
                    // Locking is asked for per level only when the reported package name matches
                    // one specific value; for every other package all levels stay unlocked.
                    String packageName = ScreenManager.getInstance().getGameEventListener().generalGetPackageName();
                    switch (packageName) {
                        case "com.jalbeza.app.talking_dog2":
                            puzzleLocked = ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(i);
                            break;
                    }

                    // Every icon gets the width and height of level 0's icon texture; its starting
                    // x is replaced when showCurrentDot lays out the first page.
                    imageActor = new IconActor(listLevelProjects.get(i).getIcon(),
                            i * Assets.getTexture(listLevelProjects.get(i).getIcon()).getWidth() + 15,
                            360 - Assets.getTexture(listLevelProjects.get(i).getIcon()).getHeight() / 2,
                            Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth(),
                            Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(), i,
                            listLevelProjects.get(i), puzzleLocked, i < 10);
                    listIconsActor.add((IconActor) imageActor);
                }

                currentDot = 0;
                // Rounds the page count up: 12 icons give 2 + 1 = 3 pages, while 10 give exactly
                // 2.
                maxDots = listIconsActor.size() / 5 + (listIconsActor.size() % 5 > 0 ? 1 : 0);

                // The first dot starts as the on texture, the rest as off.
                for (int i = 0; i < maxDots; i++) {
                    // Centers the row of dots on x 640: with 30-unit dots and 3 pages, x = 640 -
                    // 15 - 15 * 2 + 30 * i = 595, 625, 655; the row's vertical center is at 108.
                    imageActor = new ImageActor(i == 0 ? "mini_games/puzzle_animals/kolko_on.png" : "mini_games/puzzle_animals/kolko_off.png",
                            640 - Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2
                                    - (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2) * (maxDots - 1)
                                    + Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() * i,
                            108.00001f - Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getHeight() / 2,
                            Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth(),
                            Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getHeight());
                    groupDots.addActor(imageActor);
                }

                // The left arrow's x is the leftmost dot's x minus the arrow's width, so the arrow
                // ends exactly where the dots begin.
                buttonActorArrowLeft = new ButtonActor("mini_games/puzzle_animals/button_strzalka_left.png",
                        640 - Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2
                                - (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2) * (maxDots - 1)
                                - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getWidth(),
                        108.00001f - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2, new ActionInterface() {
                    @Override
                    public void startAction() {
                        if (!isMenuAnimating && currentDot > 0) {
                            currentDot--;
                            showCurrentDot(currentDot, currentDot + 1);
                        }
                    }

                    @Override
                    public void startActionTouchUp() {

                    }

                    @Override
                    public void startActionTouchDown() {

                    }
                });
                // The right arrow starts where the last dot ends, 685 in the three-page example;
                // its height comes from the left arrow texture.
                buttonActorArrowRight = new ButtonActor("mini_games/puzzle_animals/button_strzalka_right.png",
                        640 + Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2
                                + (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2) * (maxDots - 1),
                        108.00001f - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2, new ActionInterface() {
                    @Override
                    public void startAction() {
                        if (!isMenuAnimating && currentDot + 1 < maxDots) {
                            currentDot++;
                            showCurrentDot(currentDot, currentDot - 1);
                        }
                    }

                    @Override
                    public void startActionTouchUp() {

                    }

                    @Override
                    public void startActionTouchDown() {

                    }
                });

                // Arrows go on stageUI directly, not into groupDots, so loops over the dots leave
                // them out.
                stageUI.addActor(buttonActorArrowLeft);
                stageUI.addActor(buttonActorArrowRight);

                // Equal indices take the no-slide branch and place page 0 directly; its dot
                // callback then clears isMenuAnimating.
                showCurrentDot(currentDot, currentDot);

                // Set only after the icons, dots and arrows exist, so no input handler runs
                // against half-built menu state.
                mState = State.MENU;

                // The callback registered on this sequence removes the loading image from stageUI.
                c timeline = c.G();

                d tween = d.J(imageActorLoading, 4);
                tween.M(imageActorLoading.getColor().a);
                timeline.I(tween);
                tween = d.P(imageActorLoading, 4, 0.5f);
                tween.F(h_2.a_4);
                tween.M(0);
                timeline.I(tween);

                timeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        imageActorLoading.remove();
                    }
                });

                timeline.y(Assets.getTweenManager());
            }
        });
    }

    /**
     * Opens a level: animation true comes from a menu tap, false from the Next button; both paths
     * reset completion state and put the level's pieces into groupPuzzles.
     */
    private void loadLevel(final boolean animation, final int finalI, LevelProject levelProject) {
        /*Gems*/
        diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
        // Switching state first makes the menu's fling and tap handling stop at once.
        mState = State.PUZZLE;
        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
        // Re-enables the per-frame completion polling in act for the new level.
        isComplete = false;

        currentLevelProject = levelProject;

        buttonActorNext.setFinalI(finalI);


        // Menu path: clears the old puzzle view, sends the menu widgets to animateToDown and fills
        // the new puzzle in a delayed callback.
        if (animation) {
            buttonActorNext.remove();
            groupPuzzles.remove();

            if (imageActorBackground != null) imageActorBackground.remove();

            // Emptied here and filled only in the delayed callback, so checkComplete sees an empty
            // group, and returns false, until then.
            groupPuzzles.clear();

            // The real icon is hidden while a copy on stageGame animates in its place; the copy's
            // callback removes it and shows the icon again.
            final ImageActor imageActorIcon = listIconsActor.get(finalI);
            imageActorIcon.setVisible(false);
            final ImageActor imageActor = new ImageActor(imageActorIcon.getTexturePath(),
                    imageActorIcon.getX(), imageActorIcon.getY(), imageActorIcon.getWidth(), imageActorIcon.getHeight());
            stageGame.addActor(imageActor);
            c timeline = c.G();
            d tween = d.J(imageActor, 3);
            tween.N(imageActor.getX(), imageActor.getY());
            timeline.I(tween);

            tween = d.J(imageActor, 7);
            tween.N(imageActor.getWidth(), imageActor.getHeight());
            timeline.I(tween);

            timeline.E();
            tween = d.P(imageActor, 3, 0.75f);
            tween.F(h_2.a_4);
            tween.N(340, 0);
            timeline.I(tween);

            tween = d.P(imageActor, 7, 0.75f);
            tween.F(h_2.a_4);
            tween.N(600, 600);
            timeline.I(tween);
            timeline.H();

            timeline.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    imageActor.remove();
                    imageActorIcon.setVisible(true);
                }
            });

            timeline.y(Assets.getTweenManager());

            // Each widget goes to animateToDown, which uses getY() - 720 as its target; showMenu
            // later sends the same widgets to animateToUp for +720.
            animateToDown(buttonActorArrowLeft);
            animateToDown(buttonActorArrowRight);
            for (int i = 0; i < groupDots.getChildren().size; i++) {
                animateToDown(groupDots.getChildren().get(i));
            }
            for (int i = 0; i < groupIcons.getChildren().size; i++) {
                animateToDown(groupIcons.getChildren().get(i));
            }

            // diamondsCount may be null; animateToDown ignores null.
            animateToDown(diamondsCount);

            // The callback waits 0.75f, the same value passed for the widget animations above.
            a delayTween = c.G();
            delayTween.d(0.75f);
            delayTween.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    // Uses currentLevelProject at callback time; the background starts at alpha 0
                    // and is added before the pieces, so the pieces sit above it.
                    imageActorBackground = new ImageActor(currentLevelProject.getBackground(), 0, 0, 1280, 720);
                    imageActorBackground.getColor().a = 0;
                    stageGame.addActor(imageActorBackground);

                    c timeline = c.G();
                    d tween = d.J(imageActorBackground, 4);
                    tween.M(imageActorBackground.getColor().a);
                    timeline.I(tween);
                    tween = d.P(imageActorBackground, 4, 0.75f);
                    tween.F(h_2.a_4);
                    tween.M(1);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());

                    // These pieces are created with arguments true, false; the slide path below
                    // uses false, false.
                    PuzzleActor puzzleActor;
                    for (int i = 0; i < currentLevelProject.getListPuzzles().size(); i++) {
                        puzzleActor = new PuzzleActor(currentLevelProject.getListPuzzles().get(i), true, false);
                        groupPuzzles.addActor(puzzleActor);
                    }

                    stageGame.addActor(groupPuzzles);

                    // Re-adds home and resets both buttons' positions, because showMenu's
                    // animateToUp shifted them 720 up.
                    stageUI.addActor(buttonActorMainMenu);
                    buttonActorMainMenu.setPosition(15, 15);
                    buttonActorNext.setPosition(1280 - Assets.getTexture("mini_games/puzzle_animals/button_next.png").getWidth() - 15, 15);
                }
            });
            ((c) delayTween).y(Assets.getTweenManager());
        } else {
            // Slide path: shrinks the Next button, slides old pieces left out and new pieces in
            // from the right, then rebuilds the background after a delay.
            c timeline = c.G();
            d tween = d.J(buttonActorNext, 5);
            tween.M(buttonActorNext.getScaleX());
            timeline.I(tween);
            tween = d.P(buttonActorNext, 5, 0.4f);
            tween.F(h_2.a_4);
            tween.M(0);
            timeline.I(tween);
            // The callback restores scale 1 after removal, so the button is full size when
            // checkComplete adds it again.
            timeline.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    buttonActorNext.remove();
                    buttonActorNext.setScale(1);
                }
            });
            timeline.y(Assets.getTweenManager());

            PuzzleActor puzzleActor = null;
            // Old pieces stay in groupPuzzles until their own removal callbacks run; they are
            // complete and the new ones are not, so checkComplete still returns false meanwhile.
            for (int i = 0; i < groupPuzzles.getChildren().size; i++) {
                puzzleActor = (PuzzleActor) groupPuzzles.getChildren().get(i);
                final PuzzleActor finalPuzzleActor = puzzleActor;

                timeline = c.G();
                tween = d.J(puzzleActor, 1);
                tween.M(puzzleActor.getX());
                timeline.I(tween);
                tween = d.P(puzzleActor, 1, 0.75f);
                tween.F(h_2.a_4);
                tween.M(puzzleActor.getX() - 1280);
                timeline.I(tween);
                timeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        finalPuzzleActor.remove();
                    }
                });
                timeline.y(Assets.getTweenManager());
            }

            // The old background leaves immediately; a new one is created in the delayed callback
            // below.
            if (imageActorBackground != null) imageActorBackground.remove();

            for (int i = 0; i < currentLevelProject.getListPuzzles().size(); i++) {
                puzzleActor = new PuzzleActor(currentLevelProject.getListPuzzles().get(i), false, false);
                groupPuzzles.addActor(puzzleActor);
                // Each new piece starts 1280 to the right and gets its original x as the target,
                // sliding in by one screen width.
                puzzleActor.setX(puzzleActor.getX() + 1280);

                timeline = c.G();
                tween = d.J(puzzleActor, 1);
                tween.M(puzzleActor.getX());
                timeline.I(tween);
                tween = d.P(puzzleActor, 1, 0.75f);
                tween.F(h_2.a_4);
                tween.M(puzzleActor.getX() - 1280);
                timeline.I(tween);
                timeline.y(Assets.getTweenManager());
            }

            // Waits 1.5f, twice the 0.75f used for the slides.
            a delayTween = c.G();
            delayTween.d(1.5f);
            delayTween.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    imageActorBackground = new ImageActor(currentLevelProject.getBackground(), 0, 0, 1280, 720);
                    imageActorBackground.getColor().a = 0;
                    stageGame.addActor(imageActorBackground);

                    c timeline = c.G();
                    d tween = d.J(imageActorBackground, 4);
                    tween.M(imageActorBackground.getColor().a);
                    timeline.I(tween);
                    tween = d.P(imageActorBackground, 4, 0.75f);
                    tween.F(h_2.a_4);
                    tween.M(1);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());

                    // Z index 0 puts the background under the pieces already in stageGame.
                    imageActorBackground.setZIndex(0);

                    // Only unlocked levels send pieces back to their start positions; locked ones
                    // stay as they are while the unlock dialog shows.
                    if (!listIconsActor.get(finalI).isLocked())
                        for (int i = 0; i < groupPuzzles.getChildren().size; i++)
                            ((PuzzleActor) groupPuzzles.getChildren().get(i)).backToStartPositionWithAnimation(0, 0.75f);
                }
            });
            ((c) delayTween).y(Assets.getTweenManager());

            // The dialog receives groupPuzzles, unlike the menu tap, which passes null.
            if (listIconsActor.get(finalI).isLocked()) {
                ScreenManager.getInstance().getGameEventListener().puzzleAnimalsShowUnlockDialog(finalI, listIconsActor, groupPuzzles);
            }
        }
    }

    /**
     * Marks the level done: removes the background, starts each piece's sound animation and
     * restarts the level sound from its beginning.
     */
    private void playSound() {
        // Expects imageActorBackground to be set, which the delayed callbacks in loadLevel do
        // before pieces can all be complete.
        imageActorBackground.remove();

        for (int i = 0; i < groupPuzzles.getChildren().size; i++) {
            ((PuzzleActor) groupPuzzles.getChildren().get(i)).soundAnimation();
        }

        // Plays only when a sound path is set and the internal file exists, so levels without
        // sound still complete.
        if (currentLevelProject.getSound() != null && Gdx.files.internal(currentLevelProject.getSound()).exists()) {
            // Stopping first makes a replay from touchDown start from the beginning instead of
            // continuing.
            if (Assets.getMusic(currentLevelProject.getSound()).isPlaying()) {
                Assets.getMusic(currentLevelProject.getSound()).stop();
            }
            Assets.getMusic(currentLevelProject.getSound()).play();
        }

        // Setting this last stops act from calling checkComplete again for this level.
        isComplete = true;
    }

    /**
     * Switches the menu from page oldI to page i: old icons leave, the new page's icons enter from
     * the side of travel, and a moving on-dot marks the new page.
     */
    private void showCurrentDot(int i, final int oldI) {
        // Cleared only in the dot callback at the end, so paging input waits for this animation.
        isMenuAnimating = true;

        c timeline;
        d tween;

        // Forward paging: the current icons move 1280 left and are removed by their callbacks.
        if (i > oldI) {
            // This loop runs before the new page's icons are added, so only the old icons get the
            // leave-and-remove callbacks.
            for (int j = 0; j < groupIcons.getChildren().size; j++) {
                final ImageActor imageActorIcon = (ImageActor) groupIcons.getChildren().get(j);

                timeline = c.G();
                tween = d.J(imageActorIcon, 1);
                tween.M(imageActorIcon.getX());
                timeline.I(tween);
                tween = d.P(imageActorIcon, 1, 0.5f);
                tween.F(h_2.a_4);
                tween.M(imageActorIcon.getX() - 1280);
                timeline.I(tween);

                timeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        imageActorIcon.remove();
                    }
                });

                timeline.y(Assets.getTweenManager());
            }

            // Page i covers icon indices i * 5 to i * 5 + 4; the k < size check skips empty slots
            // on the last page.
            int j = i * 5;

            for (int k = j; k < j + 5; k++) {
                if (k < listIconsActor.size()) {
                    groupIcons.addActor(listIconsActor.get(k));

                    IconActor iconActor = listIconsActor.get(k);
                    // Slot spacing is 250 from x 15: slots 0 to 4 land at 15, 265, 515, 765 and
                    // 1015.
                    float x = (k - j) * 250 + 15;

                    // Starts one screen width to the right with its final x as the target; y is
                    // centered on 360 using the texture height.
                    iconActor.setX(1280 + x);
                    listIconsActor.get(k).setY(360 - Assets.getTexture(listIconsActor.get(k).getTexturePath()).getHeight() / 2);

                    timeline = c.G();
                    tween = d.J(listIconsActor.get(k), 1);
                    tween.M(listIconsActor.get(k).getX());
                    timeline.I(tween);
                    tween = d.P(listIconsActor.get(k), 1, 0.5f);
                    tween.F(h_2.a_4);
                    tween.M(x);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());
                }
            }
        } else if (i < oldI) {
            for (int j = 0; j < groupIcons.getChildren().size; j++) {
                final ImageActor imageActorIcon = (ImageActor) groupIcons.getChildren().get(j);

                timeline = c.G();
                tween = d.J(imageActorIcon, 1);
                tween.M(imageActorIcon.getX());
                timeline.I(tween);
                tween = d.P(imageActorIcon, 1, 0.5f);
                tween.F(h_2.a_4);
                tween.M(imageActorIcon.getX() + 1280);
                timeline.I(tween);

                timeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        imageActorIcon.remove();
                    }
                });

                timeline.y(Assets.getTweenManager());
            }

            int j = i * 5;

            for (int k = j; k < j + 5; k++) {
                if (k < listIconsActor.size()) {
                    groupIcons.addActor(listIconsActor.get(k));

                    IconActor iconActor = listIconsActor.get(k);
                    float x = (k - j) * 250 + 15;

                    // Starts one screen width to the left of its final slot.
                    iconActor.setX(-1280 + x);
                    listIconsActor.get(k).setY(360 - Assets.getTexture(listIconsActor.get(k).getTexturePath()).getHeight() / 2);

                    timeline = c.G();
                    tween = d.J(listIconsActor.get(k), 1);
                    tween.M(listIconsActor.get(k).getX());
                    timeline.I(tween);
                    tween = d.P(listIconsActor.get(k), 1, 0.5f);
                    tween.F(h_2.a_4);
                    tween.M(x);
                    timeline.I(tween);
                    timeline.y(Assets.getTweenManager());
                }
            }
        } else {
            // Equal indices place icons directly with no sliding, used for the first layout after
            // loading.
            int j = i * 5;

            for (int k = j; k < j + 5; k++) {
                if (k < listIconsActor.size()) {
                    groupIcons.addActor(listIconsActor.get(k));

                    IconActor iconActor = listIconsActor.get(k);
                    float x = (k - j) * 250 + 15;

                    iconActor.setX(x);
                }
            }
        }

        // Every dot is set off first; the new page's dot turns on only in the callback below.
        for (int j = 0; j < groupDots.getChildren().size; j++) {
            ((ImageActor) groupDots.getChildren().get(j)).setNewTexture("mini_games/puzzle_animals/kolko_off.png");
        }

        // A temporary on-dot starts at the old page's dot and gets the new dot's x as its target.
        ImageActor imageActorAux = (ImageActor) groupDots.getChildren().get(oldI);
        ImageActor imageActorAux2 = (ImageActor) groupDots.getChildren().get(i);

        // This temporary actor covers the gap while every real dot shows the off texture.
        final ImageActor imageActorAnimatedDot = new ImageActor("mini_games/puzzle_animals/kolko_on.png", imageActorAux.getX(), imageActorAux.getY(),
                imageActorAux.getWidth(), imageActorAux.getHeight());

        stageUI.addActor(imageActorAnimatedDot);

        timeline = c.G();
        tween = d.J(imageActorAnimatedDot, 1);
        tween.M(imageActorAnimatedDot.getX());
        timeline.I(tween);
        tween = d.P(imageActorAnimatedDot, 1, 0.5f);
        tween.F(h_2.a_4);
        tween.M(imageActorAux2.getX());
        timeline.I(tween);

        // Clears the paging lock, removes the temporary dot and turns on dot i.
        timeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                isMenuAnimating = false;
                imageActorAnimatedDot.remove();
                ((ImageActor) groupDots.getChildren().get(i)).setNewTexture("mini_games/puzzle_animals/kolko_on.png");
            }
        });

        timeline.y(Assets.getTweenManager());
    }

    /**
     * Null actors are ignored; otherwise the actor's current y plus 720 is the target, mirroring
     * animateToDown.
     */
    private void animateToUp(Actor actor) {
        if (actor != null) {
            c timeline = c.G();

            d tween = d.J(actor, 2);
            tween.M(actor.getY());
            timeline.I(tween);
            tween = d.P(actor, 2, 0.75f);
            tween.F(h_2.a_4);
            tween.M(actor.getY() + 720);
            timeline.I(tween);

            timeline.y(Assets.getTweenManager());
        }
    }

    /**
     * Mirror of animateToUp with getY() - 720, so one call of each returns an actor to its
     * starting y.
     */
    private void animateToDown(Actor actor) {
        if (actor != null) {
            c timeline = c.G();

            d tween = d.J(actor, 2);
            tween.M(actor.getY());
            timeline.I(tween);
            tween = d.P(actor, 2, 0.75f);
            tween.F(h_2.a_4);
            tween.M(actor.getY() - 720);
            timeline.I(tween);

            timeline.y(Assets.getTweenManager());
        }
    }

    /**
     * Returns from a puzzle to the menu: rebuilds the current page 720 below its place, then sends
     * every menu and puzzle actor to animateToUp and removes the puzzle view after a delay.
     */
    private void showMenu() {
        mState = State.MENU;
        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

        // Clearing first means the later icon loop covers only the current page.
        groupIcons.clear();
        for (int i = currentDot * 5; i < currentDot * 5 + 5; i++) {
            if (i < listIconsActor.size()) {
                groupIcons.addActor(listIconsActor.get(i));

                listIconsActor.get(i).setX((i - currentDot * 5) * 250 + 15);
                // Sits 720 below the centered y, so animateToUp brings it to 360 minus half its
                // texture height.
                listIconsActor.get(i).setY(360 - Assets.getTexture(listIconsActor.get(i).getTexturePath()).getHeight() / 2 - 720);
            }
        }
        for (int i = 0; i < groupDots.getChildren().size; i++) {
            ((ImageActor) groupDots.getChildren().get(i)).setNewTexture("mini_games/puzzle_animals/kolko_off.png");
        }
        ((ImageActor) groupDots.getChildren().get(currentDot)).setNewTexture("mini_games/puzzle_animals/kolko_on.png");

        // Group children are animated one by one, not the group itself, so groupPuzzles keeps its
        // own position.
        for (int i = 0; i < stageGame.getActors().size; i++) {
            if (stageGame.getActors().get(i) instanceof Group) {
                for (int j = 0; j < ((Group) stageGame.getActors().get(i)).getChildren().size; j++) {
                    animateToUp(((Group) stageGame.getActors().get(i)).getChildren().get(j));
                }
            } else animateToUp(stageGame.getActors().get(i));
        }

        // Buttons are raised by 720; loadLevel resets home and Next to their fixed positions
        // before reuse.
        animateToUp(buttonActorMainMenu);
        animateToUp(buttonActorNext);
        animateToUp(buttonActorArrowLeft);
        animateToUp(buttonActorArrowRight);

        animateToUp(diamondsCount);
        for (int i = 0; i < groupDots.getChildren().size; i++) {
            animateToUp(groupDots.getChildren().get(i));
        }
        for (int i = 0; i < groupIcons.getChildren().size; i++) {
            animateToUp(groupIcons.getChildren().get(i));
        }


        // After 0.75f the puzzle group and background leave stageGame; showMenu expects
        // imageActorBackground to be set.
        a delayTween = c.G();
        delayTween.d(0.75f);
        delayTween.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                groupPuzzles.remove();
                imageActorBackground.remove();
            }
        });
        ((c) delayTween).y(Assets.getTweenManager());
    }

    /**
     * Stops the level sound only when a path is set, the file exists and it is playing; the Next
     * button calls it before loading the following level.
     */
    private void stopSound() {
        if (currentLevelProject.getSound() != null && Gdx.files.internal(currentLevelProject.getSound()).exists()
                && Assets.getMusic(currentLevelProject.getSound()).isPlaying()) {
            Assets.getMusic(currentLevelProject.getSound()).stop();
        }
    }

    /*Gems*/
    private void showDiamondsDialog() {
        // The dialog is built with the earned count before it is reset; its callback closes the
        // dialog and opens the menu.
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
            public void startActionTouchUp() {

            }

            @Override
            public void startActionTouchDown() {

            }
        });
        // The dialog goes on stageUI, which sees input first in the multiplexer.
        stageUI.addActor(diamondsDialog);

        // Resetting to zero makes the next home or back press go straight to showMenu.
        earnedDiamonds = 0;
        diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
        // Restarts this counter at 5 together with the reset above.
        animalToAddDiamonds = 5;
    }
}
