/*
 * Builds and runs the overlay of the cross-stitch play screen. It holds a stretched 1280x720 stage
 * with the scrollable colour palette, a settings window, dialogs and counters, plus sprite buttons
 * drawn over it. The constructor reads tile sizes from the tile set, loads sprites and the dialog
 * skin, builds the palette from the tiles and creates the hidden exit dialog; each step uses what
 * the previous one made, so the order matters. Each frame, render advances tweens, draws,
 * hit-tests touches against sprite bounds, sends the resulting commands to PlayScreen and polls
 * Assets.settingsData for settings actions. The selected palette entry lives in currentActor, and
 * elapsed play time lives in deltaTime, which is saved through PlayScreen.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.mini_games.cross_stitch.assets.Assets;
import com.jalnetor.game.mini_games.cross_stitch.data.CurrentMap;
import com.jalnetor.game.mini_games.cross_stitch.data.SettingsData;
import com.jalnetor.game.mini_games.cross_stitch.screen.ScreenManager;

import i.a.c;
import i.a.d;
import aurelienribon.tweenengine.TweenManager;

import java.util.List;

/**
 * Extends Stage but draws and adds every actor through its own stage field. The GestureListener
 * callbacks at the end all return false, so no gesture is consumed here.
 */
public class ColorPanel extends Stage implements Const, GestureDetector.GestureListener {
    private OrthographicCamera camera;
    private Viewport viewport;
    private SpriteBatch spriteBatch;
    private PlayScreen playScreen;
    private TiledMapTileSet tiledMapTilesSet;
    private TweenManager tweenManager;
    private MapProperties prop;
    /**
     * Inner stage that receives the palette scroll pane, dialogs, counters and settings window. It
     * uses the StretchViewport, so its coordinates match the unprojected touch coordinates used
     * for the sprite hit tests.
     */
    public Stage stage;
    private Table table;
    private ScrollPane scrollPane;
    /**
     * Selected palette entry. It stays null when every entry loaded as done, and getId then
     * returns 0.
     */
    private CrossActor currentActor;
    public Sprite pause, save, full, fullScreen, panelLeft, panelRight, color, colorUp, colorDown, zoomUp, zoomDown, undo, redo, right, down, center, left, up, options, remove, removeAuto, okButton;
    private CurrentMap currentMap;
    private boolean isCanAddDiamonds;
    private SettingsUI settingsWindow;
    public Dialog exitDialog, clearDialog;
    private Vector2 point;
    /**
     * start means the clock is counting and isPause marks a paused clock. While isNewStart is true
     * the pause button is ignored and exit skips saving for a game that is not new. isShowedEnd is
     * true while the end dialog and OK button are up.
     */
    public boolean start = false, isShowedEnd = false,
        showFullButton = false, isPause = false, isNewStart = true;
    private GratulationsDialog gratulationsDialog;
    /**
     * Elapsed play time in seconds. It grows by frame deltas while start is true; otherwise
     * showTimer reloads it from the saved map time.
     */
    private float deltaTime = 0;
    private int imageWidth, imageHeight, tileWidth, tileHeight, tilecount;
    private List<Integer> doneIdList;
    /**
     * isDisabled blocks both remove buttons; setGrayScale sets it and setSprite clears it.
     * checkedFirst limits preselection to the first palette entry that is not done.
     */
    private boolean isDisabled = false, checkedFirst = false;
    /**
     * Toggle state of the remove button. It is mirrored into PlayScreen through setRemove.
     */
    private boolean isPushed = false;
    private boolean isFullScreen = false;
    /**
     * Set only by undoRedoGrayScale and never cleared in this class. It blocks undo, redo, the
     * full toggle and save, and changes how showTimer reloads the saved time.
     */
    private boolean isOver = false;
    /**
     * Counts showTimer calls while the clock runs, and is reset to zero after each autosave.
     */
    private int saveTime = 0;
    private Skin dialogSkin;
    private MistakesActor mistakesActor;
    private RemainingActor remainingActor;
    private Music fanfare;

    /**
     * getTexture must run before initHud, because initHud positions the sprites and builds
     * SettingsUI from dialogSkin. initSaveDialog also needs dialogSkin and the inner stage.
     */
    public ColorPanel(SpriteBatch spriteBatch, PlayScreen playScreen, TiledMapTileSet tiledMapTileSet) {
        this.spriteBatch = spriteBatch;
        this.playScreen = playScreen;
        tiledMapTilesSet = tiledMapTileSet;
        tweenManager = new TweenManager();
        d.I(Sprite.class, new SpriteAccessor());
        d.K(4);

        currentMap = CurrentMap.getInstance();
        doneIdList = currentMap.getDone();
        camera = new OrthographicCamera();
        viewport = new StretchViewport(1280f, 720f, camera);
        // Centers the camera on the 1280x720 world, so world coordinates start at 0,0 in the
        // bottom-left corner.
        camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);
        stage = new Stage(viewport, spriteBatch);
        prop = tiledMapTileSet.getProperties();
        imageWidth = prop.get("imagewidth", Integer.class);
        imageHeight = prop.get("imageheight", Integer.class);

        tileWidth = prop.get("tilewidth", Integer.class);
        tileHeight = prop.get("tileheight", Integer.class);

        // Counts the grid cells in the tile set image. For example, a 256x128 image of 64x64 tiles
        // gives 4 columns by 2 rows, so 8 cells; the palette loop may stop earlier at a
        // transparent cell.
        int columns = imageWidth / tileWidth;
        int rows = imageHeight / tileHeight;

        tilecount = columns * rows;
        getTexture();
        initHud();
        initSaveDialog();
    }

    /**
     * Builds a confirmation dialog and shows it at once. Yes hides it and asks PlayScreen to clear
     * the template, No only hides it. Both touchDown handlers return false, so they get no touchUp
     * for that press. getAction calls this 0.15 s after the ClearAll setting is chosen.
     */
    private void clearTemplateDialog() {
        clearDialog = new CustomDialog(" ", dialogSkin).text("Are you sure ?").button("Yes", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                clearDialog.setVisible(false);
                playScreen.clearTemplate();
                return false;
            }
        }).button("No", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                clearDialog.setVisible(false);
                return false;
            }
        }).addDialogListener(new ClickListener() {
            @Override
            public boolean isOver(Actor actor, float x, float y) {
                clearDialog.setVisible(false);
                return super.isOver(actor, x, y);
            }
        }).show(stage);
    }

    /**
     * Builds the exit confirmation and hides it right after show, so it sits on the stage unseen
     * until other code makes it visible. render reads its visibility and ignores undo, redo, full
     * and save while it is shown.
     */
    private void initSaveDialog() {
        exitDialog = new CustomDialog(" ", dialogSkin).text("Do you want to exit ?").button("Yes", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Ending...");
                }
                exitDialog.setVisible(false);
                // While isNewStart is true and the game is not new, exit hides the progress bar
                // again, clears the temporary data and leaves through the interstitial without
                // saving.
                if (isNewStart && !playScreen.isNewGame) {
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Ending...");
                    }
                    playScreen.clearTemp();
                    // postRunnable runs the exit call on the render thread on a later loop pass
                    // instead of inside this input callback.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            ScreenManager.getInstance().getGameEventListener().crossStitchShowInterstitialBack(playScreen, playScreen.isFromGallery);
                        }
                    });
                    return false;
                } else {
                    // In the other case the board is switched to full view if it is not already.
                    // The save is scheduled through the libGDX Timer 0.5 s later, so it runs on a
                    // later frame after the toggle.
                    if (!playScreen.isFull) {
                        playScreen.zoomToogle();
                    }
                    new Timer().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            playScreen.save(true, true, false);
                        }
                    }, 0.5f);
                    // For a new game, the preference keyed by the map name is set to false and
                    // flushed to storage.
                    if (playScreen.isNewGame) {
                        prefs.putBoolean(currentMap.getMapName(), false);
                        prefs.flush();
                    }
                }
                return false;
            }
        }).button("No", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitDialog.setVisible(false);
                return false;
            }
        }).addDialogListener(new ClickListener() {
            @Override
            public boolean isOver(Actor actor, float x, float y) {
                exitDialog.setVisible(false);
                return super.isOver(actor, x, y);
            }
        }).show(stage);
        exitDialog.setVisible(false);
    }

    /**
     * Clears the done and checked flags on every palette entry, then checks the entry at index 0.
     * currentActor keeps whatever it referenced before.
     */
    public void clearDoneActors() {
        for (int i = 0; i < table.getChildren().size; i++) {
            CrossActor crossActor = (CrossActor) table.getChildren().get(i);
            if (crossActor.isDone() || crossActor.isChecked()) {
                crossActor.setChecked(false);
                crossActor.setDone(false);
            }
            if (i == 0) {
                crossActor.setChecked(true);
            }
        }
    }

    /**
     * Builds a sequence with c and d on the given sprite from the values 1, 0.8 and 1, the last
     * two with 0.2, and passes it with tweenManager to s.y. render advances tweenManager each
     * frame. The one-shot buttons in render use this on the sprite that was pressed.
     */
    public void createTimelineScale(final Sprite sprite2) {
        c s = c.G();
        d tween = d.J(sprite2, 1);
        tween.N(1f, 1f);
        s.I(tween);
        tween = d.P(sprite2, 1, 0.2f);
        tween.N(0.8f, 0.8f);
        s.I(tween);
        tween = d.P(sprite2, 1, 0.2f);
        tween.N(1f, 1f);
        s.I(tween);
        s.y(tweenManager);
    }

    /**
     * Frees the inner stage and the dialog skin created in getTexture.
     */
    @Override
    public void dispose() {
        stage.dispose();
        dialogSkin.dispose();
    }

    /**
     * Moves the selection to the next entry below currentActor that is not done and scrolls the
     * pane to it; down(true) starts the search at index 0 instead. Example with 5 entries, current
     * at 2, entries 3 and 4 done and the rest not: z=3 and z=4 are skipped, i ends at 4, the last
     * index, so down(true) searches again from 0 and selects entry 0.
     */
    public void down(boolean down) {
        int i = 0, chc = 0;
        if (down) {
            chc = -1;
        } else {
            chc = table.getChildren().indexOf(currentActor, true);
        }

        // When the current entry is already last, the loop body never runs, so i is set here to
        // let the wrap-around below trigger.
        if (chc == table.getChildren().size - 1) {
            i = chc;
        }
        int z = chc + 1;
        while (z < table.getChildren().size) {
            CrossActor crossActor = (CrossActor) table.getChildren().get(z);
            // A done entry ends the search only when PlayScreen reports that everything is done;
            // otherwise it is skipped.
            if (crossActor.isDone()) {
                if (playScreen.allIsDone()) {
                    break;
                }
            } else {
                currentActor.setChecked(false);
                crossActor.setChecked(true);
                currentActor = crossActor;

                // A newly selected colour re-enables board input unless the board is in full view.
                if (!playScreen.isFull) {
                    playScreen.setDisabled(false);
                }
                // layout makes the table positions current before scrollTo, which targets a point
                // half a pane height below the actor. updateVisualScroll then shows the new scroll
                // position at once instead of animating toward it.
                scrollPane.layout();
                scrollPane.scrollTo(currentActor.getX(), currentActor.getY() - scrollPane.getHeight() / 2, scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
                scrollPane.updateVisualScroll();
                return;
            }
            i = z;
            z++;
        }
        // wrap around to the top when the end of the list was reached
        if (!playScreen.allIsDone() && i == table.getChildren().size - 1) {
            down(true);
        }
    }

    /**
     * Restarts the clock and runs the 0.8 to 1 sequence on the pause sprite, the reverse of
     * setPause.
     */
    public void endPause() {
        c s = c.G();
        d tween = d.J(pause, 1);
        tween.N(0.8f, 0.8f);
        s.I(tween);
        tween = d.P(pause, 1, 0.2f);
        tween.N(1f, 1f);
        s.I(tween);
        s.y(tweenManager);

        isPause = false;
        start = true;

    }

    /**
     * Polled once per frame at the end of render. Each matched branch clears Assets.settingsData
     * before scheduling its work, so a choice made in the settings window acts once. A value that
     * matches no branch stays in place and is checked again next frame.
     */
    public void getAction() {
        if (Assets.settingsData == null) {
            return;
        }

        if (Assets.settingsData.equals(SettingsData.ClearAll)) {
            Assets.settingsData = null;
            new Timer().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    clearTemplateDialog();

                }

            }, 0.15f);
        } else if (Assets.settingsData.equals(SettingsData.SaveAsJPG)) {
            Assets.settingsData = null;
            // Each screenshot branch posts to the render thread, waits 0.1 s through Timer, then
            // calls crossStitchTakeScreenshot on a new thread. The branches differ only in the tag
            // passed.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    new Timer().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("save_as_jpg");
                                }
                            }).start();
                        }
                    }, 0.1f);
                }
            });
        } else if (Assets.settingsData.equals(SettingsData.SetAsWallpaper)) {
            Assets.settingsData = null;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    new Timer().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("wallpaper");
                                }
                            }).start();
                        }
                    }, 0.1f);
                }
            });
        } else if (Assets.settingsData.equals(SettingsData.ShareFB)) {
            Assets.settingsData = null;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    new Timer().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("fb_share");
                                }
                            }).start();
                        }
                    }, 0.1f);

                }
            });
        } else if (Assets.settingsData.equals(SettingsData.ShareAPhoto)) {
            Assets.settingsData = null;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    new Timer().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("share");
                                }
                            }).start();
                        }
                    }, 0.1f);
                }
            });
        } else if (Assets.settingsData.equals(SettingsData.SaveState)) {
            Assets.settingsData = null;
            // Shows the saving progress bar at once and saves 0.3 s later. Its flags (false, true,
            // false) differ from the exit save (true, true, false) and the autosave (false, false,
            // false).
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");
                    new Timer().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            playScreen.save(false, true, false);
                        }
                    }, 0.3f);
                }
            });
        }
    }

    /**
     * Palette ids start at 1 and entries are added in id order with no gaps, so id i sits at child
     * index i - 1. Id 0, or an id past the last entry, is out of range and the array access
     * throws.
     */
    public CrossActor getColorActor(int i) {
        return (CrossActor) table.getChildren().get(i - 1);
    }

    public CrossActor getCurrentActor() {
        return currentActor;
    }

    public float getDelta() {
        return deltaTime;
    }

    /**
     * Returns the selected palette id, or 0 when nothing is selected; no entry uses 0 because ids
     * start at 1.
     */
    public int getId() {
        if (currentActor != null) {
            return currentActor.getId();
        } else {
            return 0;
        }

    }

    public MistakesActor getMistakesActor() {
        return mistakesActor;
    }

    public RemainingActor getRemainingActor() {
        return remainingActor;
    }

    public SettingsUI getSettingsWindow() {
        return settingsWindow;
    }

    /**
     * Creates one Sprite per button or panel from Assets textures; both side panels use the same
     * image. On first use the dialog skin atlas is loaded with finishLoading, which blocks until
     * queued assets are loaded. The skin is then built from the JSON file and that atlas.
     */
    public void getTexture() {
        panelLeft = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/pasek.png"));
        panelRight = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/pasek.png"));
        colorUp = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kolory_gora.png"));
        colorDown = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kolory_dol.png"));
        options = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/options.png"));
        up = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_gora.png"));
        down = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_dol.png"));
        left = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_lewo.png"));
        right = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_prawo.png"));
        center = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_srodek.png"));
        redo = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/redo.png"));
        undo = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/undo.png"));
        zoomDown = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/zoom_minus.png"));
        zoomUp = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/zoom_plus.png"));
        remove = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kasowanie.png"));
        removeAuto = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kasowanie_auto.png"));
        full = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/fullScreen.png"));
        okButton = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/OK.png"));
        fullScreen = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/fullScreenEnd.png"));
        pause = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/pause.png"));
        save = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/save.png"));

        if (!Assets.assetManager.isLoaded("mini_games/cross_stitch/ui/dialog_skin.atlas")) {
            Assets.assetManager.load("mini_games/cross_stitch/ui/dialog_skin.atlas", TextureAtlas.class);
            Assets.assetManager.finishLoading();
        }
        TextureAtlas ta = Assets.assetManager.get("mini_games/cross_stitch/ui/dialog_skin.atlas", TextureAtlas.class);
        dialogSkin = new Skin(Gdx.files.internal("mini_games/cross_stitch/ui/dialog_skin.json"), ta);
    }

    /**
     * Lays out the left column of buttons in pairs, placing each second button its partner's width
     * plus 12 to the right. It also builds the counters, the palette scroll pane and the settings
     * window, and loads the fanfare.
     */
    public void initHud() {
        save.setPosition(8, 15);
        pause.setPosition(save.getWidth() + 12, 15);
        full.setPosition(8, 95);
        options.setPosition(full.getWidth() + 12, 95);

        removeAuto.setPosition(8, 180);
        remove.setPosition(removeAuto.getWidth() + 12, 180);

        down.setPosition(40, 270);
        center.setPosition(46, 315);
        right.setPosition(120, 310);
        left.setPosition(5, 310);
        up.setPosition(40, 392);


        undo.setPosition(8, 455);
        redo.setPosition(undo.getWidth() + 12, 455);

        zoomUp.setPosition(8, 535);
        zoomDown.setPosition(zoomUp.getWidth() + 12, 535);

        // Both remove buttons start greyed and disabled until setSprite is called.
        setGrayScale();

        panelRight.setPosition(viewport.getWorldWidth() - panelRight.getWidth(), 0);
        colorUp.setPosition(viewport.getWorldWidth() - colorUp.getWidth() - 26, 510);
        colorDown.setPosition(viewport.getWorldWidth() - colorDown.getWidth() - 26, 15);

        // Centers the OK button horizontally in the 1280-wide world.
        okButton.setPosition(640 - okButton.getWidth() / 2, 160);
        fullScreen.setPosition(850, 530);


        // The mistakes and remaining counters share one position and both start hidden. A click on
        // either calls the matching PlayScreen show method.
        mistakesActor = new MistakesActor(Assets.fontCross);
        mistakesActor.setPosition(viewport.getWorldWidth() - 460, 20);
        mistakesActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playScreen.showMistake();
                super.clicked(event, x, y);
            }
        });
        stage.addActor(mistakesActor);
        mistakesActor.setVisible(false);

        remainingActor = new RemainingActor(Assets.remainingsFont);
        remainingActor.setPosition(viewport.getWorldWidth() - 460, 20);
        remainingActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playScreen.showRemainingStitch();
                super.clicked(event, x, y);
            }
        });
        stage.addActor(remainingActor);
        remainingActor.setVisible(false);

        // Pixel position used for each palette entry's transparency check, advanced after each
        // entry.
        int x = 32, y = 32;
        // The texture data is prepared if needed so consumePixmap can return its pixels. Every
        // entry is sampled from the texture of tile 1.
        Texture texture = tiledMapTilesSet.getTile(1).getTextureRegion().getTexture();
        if (!texture.getTextureData().isPrepared()) {
            texture.getTextureData().prepare();
        }
        // colors are labelled A..Z first, then with numbers
        int letter = 65;
        int alt_c = 1;

        Pixmap pixmap = texture.getTextureData().consumePixmap();
        table = new Table();
        table.setWidth(159);
        table.align(1);
        btn:
        {
            for (int j = 1; j <= tilecount; j++) {
                String c_str = "";
                // Codes 65 to 90 give 26 letters; entry 27 then gets "1" and entry 28 gets "2".
                if (letter <= 90) {
                    c_str = String.valueOf((char) letter);
                    letter++;
                } else {
                    c_str = String.valueOf(alt_c);
                    alt_c++;
                }
                TextureRegion textureRegion = tiledMapTilesSet.getTile(j).getTextureRegion();
                Sprite sprite = new Sprite(textureRegion);
                // a transparent tile center marks the end of the palette
                Color color = new Color(pixmap.getPixel(x, y));
                // Color.toString returns RRGGBBAA hex, so this matches a pixel with all four
                // channels zero. The labelled break leaves the loop, so no later tile becomes an
                // entry.
                if (color.toString().equals("00000000")) {
                    break btn;
                }
                final CrossActor actor = new CrossActor(j, c_str, sprite, Assets.fontCross);
                // Entries whose id appears in the saved done list start as done.
                if (doneIdList != null && !doneIdList.isEmpty()) {
                    for (Integer i : doneIdList) {
                        if (i == j) {
                            actor.setDone(true);
                        }
                    }
                }
                // Only the first entry that is not done is preselected and becomes currentActor.
                if (!actor.isDone()) {
                    if (!checkedFirst) {
                        actor.setChecked(true);
                        currentActor = actor;
                        checkedFirst = true;
                    }
                }
                actor.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A click on a done entry does nothing. A click on any other entry selects
                        // it, re-enables the board unless it is in full view, and turns off remove
                        // mode in PlayScreen. If the remove button was pushed, its sprite also
                        // runs the 0.8 to 1 sequence.
                        if (!actor.isDone()) {
                            currentActor.setChecked(false);
                            currentActor = actor;
                            currentActor.setChecked(true);

                            if (!playScreen.isFull) {
                                playScreen.setDisabled(false);
                            }

                            if (isPushed) {
                                c s = c.G();
                                d tween = d.J(remove, 1);
                                tween.N(0.8f, 0.8f);
                                s.I(tween);
                                tween = d.P(remove, 1, 0.2f);
                                tween.N(1f, 1f);
                                s.I(tween);
                                s.y(tweenManager);
                                isPushed = false;
                            }
                            playScreen.setRemove(false);
                        }
                        super.clicked(event, x, y);
                    }
                });
                // Every entry gets its own row, so the palette is one column.
                table.add(actor);
                table.row();
                // The sample point moves 64 px right per tile and starts a new row at x 32 once it
                // passes the image width. With a 256 px wide image it visits x 32, 96, 160 and
                // 224, then moves to y 96 and x 32.
                x += 64;
                if (x > imageWidth) {
                    y += 64;
                    x = 32;
                }
            }
        }
        // disposePixmap reports whether the caller owns the consumed pixmap; it is disposed only
        // in that case.
        if (texture.getTextureData().disposePixmap()) {
            pixmap.dispose();
        }
        // Tells PlayScreen how many entries were actually created, which can be fewer than
        // tilecount.
        playScreen.setTiledSize(table.getChildren().size);
        scrollPane = new ScrollPane(table);
        scrollPane.setPosition(viewport.getWorldWidth() - 160, 55);
        scrollPane.setSize(159, 450);
        // Allows vertical scrolling only.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFlickScroll(true);
        scrollPane.setFlingTime(2);
        stage.addActor(scrollPane);
        // Brings the preselected entry into view; when every entry is done there is none to show.
        if (currentActor != null) {
            scrollPane.layout();
            scrollPane.scrollTo(currentActor.getX(), currentActor.getY() - scrollPane.getHeight() / 2, scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
            scrollPane.updateVisualScroll();
        }
        settingsWindow = new SettingsUI(dialogSkin);
        stage.addActor(settingsWindow);
        // isCanAddDiamonds becomes true only when the picture was not complete at load. Otherwise
        // it stays false until setCanAddDiamonds changes it.
        if (!playScreen.allIsDone()) {
            isCanAddDiamonds = true;
        }
        fanfare = Assets.getSound("mini_games/cross_stitch/fanfare.mp3");
    }

    public boolean isCanAddDiamonds() {
        return isCanAddDiamonds;
    }

    public void removeNoAdsButton() {
        Gdx.app.log("cross-stitch", "No ads button removed");
        if (settingsWindow != null) {
            settingsWindow.removeNoAdsButton();
        }
    }

    /**
     * Advances tweens, draws the stage, then draws the sprite buttons with the shared batch, so
     * they appear over stage actors. stage.draw sets the batch projection to the stage camera, and
     * the sprite drawing then uses it. Touch handling follows, and getAction runs last.
     */
    public void render(float delta) {
        tweenManager.update(delta);
        camera.update();
        stage.act(delta);
        stage.draw();
        spriteBatch.begin();
        panelLeft.draw(spriteBatch);
        panelRight.draw(spriteBatch);
        // Besides drawing the clock, showTimer advances the elapsed time and the autosave counter,
        // so it has to run once per frame.
        showTimer(delta, spriteBatch);
        colorDown.draw(spriteBatch);

        colorUp.draw(spriteBatch);
        zoomUp.draw(spriteBatch);
        zoomDown.draw(spriteBatch);
        left.draw(spriteBatch);
        right.draw(spriteBatch);
        up.draw(spriteBatch);
        down.draw(spriteBatch);
        center.draw(spriteBatch);
        redo.draw(spriteBatch);
        undo.draw(spriteBatch);
        options.draw(spriteBatch);
        full.draw(spriteBatch);
        remove.draw(spriteBatch);
        removeAuto.draw(spriteBatch);
        save.draw(spriteBatch);
        pause.draw(spriteBatch);
        if (showFullButton) {
            fullScreen.draw(spriteBatch);
        }
        if (isShowedEnd) {
            okButton.draw(spriteBatch);
        }
        spriteBatch.end();


        // justTouched is true only in the frame a touch begins, so these buttons fire once per
        // press. The screen position is unprojected into world coordinates for the bounding-box
        // checks. The checks are separate ifs, so one touch can trigger several buttons where
        // their bounds overlap.
        if (Gdx.input.justTouched()) {
            Vector3 v = new Vector3();
            v.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            camera.unproject(v);

            if (colorUp.getBoundingRectangle().contains(v.x, v.y)) {
                up(false);
            }
            if (colorDown.getBoundingRectangle().contains(v.x, v.y)) {
                down(false);
            }
            if (zoomUp.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isFullScreen) {
                    createTimelineScale(zoomUp);
                    playScreen.zoomUp();
                }
            }
            if (zoomDown.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isFullScreen) {
                    createTimelineScale(zoomDown);
                    playScreen.zoomDown();
                }
            }
            if (undo.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isFullScreen && !isOver && !exitDialog.isVisible()) {
                    createTimelineScale(undo);
                    playScreen.changeManager.undo();
                }
            }

            if (redo.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isFullScreen && !isOver && !exitDialog.isVisible()) {
                    createTimelineScale(redo);
                    playScreen.changeManager.redo();
                }
            }
            // When enabled, this toggles remove mode. The first press turns it on in PlayScreen
            // and runs the 1 to 0.8 sequence; the next press turns it off and runs 0.8 to 1.
            if (remove.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isDisabled) {
                    if (!isPushed) {
                        c s = c.G();
                        d tween = d.J(remove, 1);
                        tween.N(1f, 1f);
                        s.I(tween);
                        tween = d.P(remove, 1, 0.2f);
                        tween.N(0.8f, 0.8f);
                        s.I(tween);
                        s.y(tweenManager);
                        playScreen.setRemove(true);
                        isPushed = true;
                    } else {
                        c s = c.G();
                        d tween = d.J(remove, 1);
                        tween.N(0.8f, 0.8f);
                        s.I(tween);
                        tween = d.P(remove, 1, 0.2f);
                        tween.N(1f, 1f);
                        s.I(tween);
                        s.y(tweenManager);
                        playScreen.setRemove(false);
                        isPushed = false;
                    }
                }
            }
            // Shows a wait bar and passes PlayScreen to the platform listener to clear mistakes.
            if (removeAuto.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isDisabled) {
                    ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Wait...");
                    ScreenManager.getInstance().getGameEventListener().crossStitchClearMistakes(playScreen);
                    createTimelineScale(removeAuto);
                }
            }
            // Removes the end dialog from the stage and hides the OK button. This also re-enables
            // the options button and the fullScreen sprite, which both need isShowedEnd to be
            // false.
            if (okButton.getBoundingRectangle().contains(v.x, v.y)) {
                if (isShowedEnd) {
                    createTimelineScale(okButton);
                    stage.getActors().removeValue(gratulationsDialog, true);
                    isShowedEnd = false;
                }
            }
            if (!isShowedEnd) {
                // Toggles the settings window, resetting returnInfo to 0 on each opening.
                if (options.getBoundingRectangle().contains(v.x, v.y)) {
                    createTimelineScale(options);
                    if (settingsWindow.isSettingsUIVisible()) {
                        settingsWindow.setVisibleSettingsUi(false);
                    } else {
                        settingsWindow.returnInfo = 0;
                        settingsWindow.setVisibleSettingsUi(true);
                    }
                }
            }
            if (full.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isOver && !exitDialog.isVisible()) {
                    playScreen.zoomToogle();
                    createTimelineScale(full);
                }
            }
            // Has no effect while isNewStart is true. A running clock is paused; otherwise the
            // clock restarts, and the restore sequence runs only if it had been paused.
            if (pause.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isNewStart) {
                    if (start) {
                        c s = c.G();
                        d tween = d.J(pause, 1);
                        tween.N(1f, 1f);
                        s.I(tween);
                        tween = d.P(pause, 1, 0.2f);
                        tween.N(0.8f, 0.8f);
                        s.I(tween);
                        s.y(tweenManager);
                        start = false;
                        isPause = true;

                    } else {
                        if (isPause) {
                            c s = c.G();
                            d tween = d.J(pause, 1);
                            tween.N(0.8f, 0.8f);
                            s.I(tween);
                            tween = d.P(pause, 1, 0.2f);
                            tween.N(1f, 1f);
                            s.I(tween);
                            s.y(tweenManager);
                        }
                        start = true;
                        isPause = false;
                    }
                }
            }
            if (save.getBoundingRectangle().contains(v.x, v.y)) {
                if (!isOver && !exitDialog.isVisible()) {
                    ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");
                    playScreen.save(false, true, false);
                    createTimelineScale(save);
                }
            }
            // The full-screen screenshot runs on its own thread. It is reachable only after
            // showFullButton is set and while the end dialog is not shown.
            if (!isShowedEnd & showFullButton) {
                if (fullScreen.getBoundingRectangle().contains(v.x, v.y)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("full_screen");
                        }
                    }).start();
                }
            }
            point = new Vector2(v.x, v.y);
            scrollPane.stageToLocalCoordinates(point);
            settingsWindow.stageToLocalCoordinates(point);
            // A touch outside the settings window's horizontal span closes it; the vertical
            // position is not checked.
            if (settingsWindow.isVisible()) {
                if (v.x < settingsWindow.getX() || v.x > settingsWindow.getX() + settingsWindow.getWidth()) {
                    settingsWindow.setVisibleSettingsUi(false);
                }
            }

        }
        // isTouched stays true while a touch is held, so the arrow buttons move the board every
        // frame of the hold. Left passes +20 on x, right -20, up +20 on y and down -20. They do
        // nothing in full view.
        if (Gdx.input.isTouched()) {
            Vector3 v = new Vector3();
            v.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            camera.unproject(v);
            if (left.getBoundingRectangle().contains(v.x, v.y)) {
                if (!playScreen.isFull) {
                    playScreen.position(20f, 0);
                }
            }
            if (right.getBoundingRectangle().contains(v.x, v.y)) {
                if (!playScreen.isFull) {
                    playScreen.position(-20f, 0);
                }
            }
            if (up.getBoundingRectangle().contains(v.x, v.y)) {
                if (!playScreen.isFull) {
                    playScreen.position(0, 20f);
                }
            }
            if (down.getBoundingRectangle().contains(v.x, v.y)) {
                if (!playScreen.isFull) {
                    playScreen.position(0, -20f);
                }
            }
        }
        getAction();
    }

    /**
     * Maps the stretched 1280x720 world onto the new window size.
     */
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    public void setCanAddDiamonds(boolean isCanAddDiamonds) {
        this.isCanAddDiamonds = isCanAddDiamonds;
    }

    public void setDelta(float deltaTime) {
        this.deltaTime = deltaTime;
    }

    /**
     * Greys both remove buttons at 0.7 alpha and restores the remove sprite with the 0.8 to 1
     * sequence. It turns remove mode off in PlayScreen and blocks both remove buttons until
     * setSprite runs.
     */
    public void setGrayScale() {
        remove.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        removeAuto.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        c s = c.G();
        d tween = d.J(remove, 1);
        tween.N(0.8f, 0.8f);
        s.I(tween);
        tween = d.P(remove, 1, 0.2f);
        tween.N(1f, 1f);
        s.I(tween);
        s.y(tweenManager);
        playScreen.setRemove(false);
        isPushed = false;
        isDisabled = true;
    }

    /**
     * Greys the zoom, undo and redo buttons and sets isFullScreen, which render checks before
     * acting on them. setSpriteFullScreen reverses both.
     */
    public void setGrayScaleFullScreen() {
        zoomDown.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        zoomUp.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        undo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        redo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        isFullScreen = true;
    }

    /**
     * Stops the clock and runs the 1 to 0.8 sequence on the pause sprite; endPause reverses it.
     */
    public void setPause() {
        c s = c.G();
        d tween = d.J(pause, 1);
        tween.N(1f, 1f);
        s.I(tween);
        tween = d.P(pause, 1, 0.2f);
        tween.N(0.8f, 0.8f);
        s.I(tween);
        s.y(tweenManager);
        isPause = true;
        start = false;
    }

    public void setShowFullButton() {
        showFullButton = true;
    }

    public void setSprite() {
        remove.setColor(1f, 1f, 1f, 1f);
        removeAuto.setColor(1f, 1f, 1f, 1f);
        isDisabled = false;
    }

    public void setSpriteFullScreen() {
        zoomDown.setColor(1f, 1f, 1f, 1f);
        zoomUp.setColor(1f, 1f, 1f, 1f);
        undo.setColor(1f, 1f, 1f, 1f);
        redo.setColor(1f, 1f, 1f, 1f);
        isFullScreen = false;
    }

    /**
     * Shows the congratulation dialog with the current elapsed seconds and plays the fanfare once.
     * It sets isShowedEnd and showFullButton so render draws the OK and fullScreen sprites. render
     * accepts a fullScreen tap only after OK clears isShowedEnd.
     */
    public void showEnd() {
        gratulationsDialog = new GratulationsDialog(deltaTime, Assets.font);
        stage.addActor(gratulationsDialog);
        fanfare.setLooping(false);
        fanfare.play();
        isShowedEnd = true;
        showFullButton = true;
    }

    /**
     * Draws the elapsed time as HH:MM:SS near the top right. The int cast applies to deltaTime
     * before dividing, so 3725.4 s gives 62 minutes and 5 seconds, then 1 hour and 2 minutes,
     * drawn as "01:02:05". Each part under 10 gets a leading zero; hours of 100 or more print in
     * full.
     */
    public void showTimer(float delta, SpriteBatch spriteBatch) {
        String align_h = "", align_m = "", align_s = "";
        int h, minut, sec;
        if (start) {
            deltaTime = deltaTime + delta;
            minut = (int) deltaTime / 60;
            sec = (int) deltaTime % 60;
            h = minut / 60;
            if (h > 0) {
                minut = minut - h * 60;
            }
            align_m = Integer.toString(minut);
            align_s = Integer.toString(sec);
            align_h = Integer.toString(h);

            if (sec < 10) {
                align_s = "0" + align_s;
            }
            if (minut < 10) {
                align_m = "0" + align_m;
            }

            if (h < 10) {
                align_h = "0" + align_h;
            }
            // autosave every 3600 frames
            if (saveTime >= 60 * 60) {
                playScreen.save(false, false, false);
                saveTime = 0;
            }
            // saveTime grows only while start is true, so time spent paused or stopped never
            // brings an autosave closer.
            saveTime++;
            Assets.font1.draw(spriteBatch, align_h
                    + ":" + align_m
                    + ":" + align_s, viewport.getWorldWidth() - 150, 580);
        } else {
            // While the clock is stopped, the saved time from CurrentMap is parsed every frame.
            // Float.parseFloat throws NumberFormatException if the stored text is not a number.
            float delta_new = Float.parseFloat(currentMap.getTime());
            // Once isOver is set and the game has not been started, the saved time is shown.
            if (isNewStart && isOver) {
                deltaTime = delta_new;
            }
            // When the clock is neither paused nor over, it shows the saved time for a resumed
            // game, and 0 for a new game or a saved time of zero. A paused clock keeps its current
            // deltaTime.
            if (!isPause && !isOver) {
                if (Float.compare(delta_new, 0) != 0 && !playScreen.isNewGame) {
                    deltaTime = delta_new;
                } else {
                    deltaTime = 0;
                }
            }
            minut = (int) deltaTime / 60;
            sec = (int) deltaTime % 60;
            h = minut / 60;
            if (h > 0) {
                minut = minut - h * 60;
            }
            align_h = Integer.toString(h);
            align_m = Integer.toString(minut);
            align_s = Integer.toString(sec);
            if (sec < 10) {
                align_s = "0" + align_s;
            }
            if (minut < 10) {
                align_m = "0" + align_m;
            }
            if (h < 10) {
                align_h = "0" + align_h;
            }
            Assets.font1.draw(spriteBatch, align_h
                    + ":" + align_m
                    + ":" + align_s, viewport.getWorldWidth() - 150, 580);
        }
    }

    /**
     * Sets deltaTime the same way as the stopped branch of showTimer, then starts counting, so a
     * resumed game continues from its saved time.
     */
    public void startTimer() {
        float delta_new = Float.parseFloat(currentMap.getTime());
        if (Float.compare(delta_new, 0) != 0 && !playScreen.isNewGame) {
            deltaTime = delta_new;
        } else {
            deltaTime = 0;
        }
        start = true;
    }

    /**
     * Only logs the camera position and returns false, so the tap is left to other processors.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {
        Gdx.app.log("cross-stitch", camera.position + "");
        return false;
    }


    public void toast(String text) {
        stage.addActor(Assets.topToast(text, Assets.skin));
    }

    /**
     * Sets isOver and greys undo, redo, full and pause. After this, render ignores undo, redo,
     * full and save.
     */
    public void undoRedoGrayScale() {
        isOver = true;
        undo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        redo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        full.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
        pause.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
    }

    /**
     * Works like down in reverse: it selects the nearest entry above that is not done, and
     * up(true) searches from the last entry. Unlike down, done entries are skipped even when
     * everything is done. Example with 4 entries, current at 1 and entry 0 done: z=0 is skipped, i
     * ends at 0, so up(true) searches from index 3.
     */
    public void up(boolean up) {
        int i = table.getChildren().size - 1, chc = 0;
        if (up) {
            chc = table.getChildren().size;
        } else {
            chc = table.getChildren().indexOf(currentActor, true);
        }
        // When the current entry is at index 0 the loop never runs, so i is set to 0 here and the
        // wrap-around below triggers.
        if (chc == 0) {
            i = chc;
        }
        int z = chc - 1;
        loop:
        {
            while (z >= 0) {
                CrossActor crossActor = (CrossActor) table.getChildren().get(z);
                if (crossActor.isDone()) {

                } else {
                    currentActor.setChecked(false);
                    crossActor.setChecked(true);
                    currentActor = crossActor;

                    if (!playScreen.isFull) {
                        playScreen.setDisabled(false);
                    }
                    scrollPane.layout();
                    scrollPane.scrollTo(currentActor.getX(), currentActor.getY() - scrollPane.getHeight() / 2, scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
                    scrollPane.updateVisualScroll();
                    return;
                }
                i = z;
                z--;
            }
            // wrap around to the bottom when the start of the list was reached
            if (!playScreen.allIsDone() && i == 0) {
                up(true);
            }
        }
    }

    /**
     * Like the remaining GestureListener methods, this returns false so the gesture passes on.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }
}
