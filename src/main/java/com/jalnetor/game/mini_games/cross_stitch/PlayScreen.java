/*
 * Runs the cross-stitch play screen. It loads a Tiled map with three layers: the target colour of
 * each cell, the letter overlays for cells not yet stitched, and an overlay for mistakes and
 * dimming. Taps and drags become stitches on those layers. A correct stitch empties the stitch
 * cell; a wrong one puts the chosen colour there plus an error tile. Each change made by a tap or
 * drag is bundled into a CellChange, so undo and redo here can replay it. Counters for mistakes,
 * remaining cells and finished colours follow the layers and are pushed to ColorPanel's actors.
 * Saving writes both layers into a TMX copy and progress into maps.json, under .temp or the main
 * folder, and a final save also captures a thumbnail; show() must run before input or render,
 * because it builds the camera, map, layers and panel they use.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.cross_stitch.assets.Assets;
import com.jalnetor.game.mini_games.cross_stitch.assets.Paths;
import com.jalnetor.game.mini_games.cross_stitch.camera.RoundTo;
import com.jalnetor.game.mini_games.cross_stitch.data.CurrentMap;
import com.jalnetor.game.mini_games.cross_stitch.data.Map;
import com.jalnetor.game.mini_games.cross_stitch.data.MapData;
import com.jalnetor.game.mini_games.cross_stitch.data.ScreenLocation;
import com.jalnetor.game.mini_games.cross_stitch.screen.ScreenManager;
import com.jalnetor.game.mini_games.cross_stitch.undoredo.CellActor;
import com.jalnetor.game.mini_games.cross_stitch.undoredo.CellChange;
import com.jalnetor.game.mini_games.cross_stitch.undoredo.ChangeManager;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.d;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public class PlayScreen implements Screen, GestureDetector.GestureListener, InputProcessor, Const {

    /**
     * World camera for the map. Its zoom is 1.5 in the normal view and about mapPixelHeight / 720
     * in the full view, and setCameraBounds clamps it after every move.
     */
    private OrthographicCamera camera;
    private ColorPanel colorPanel;
    private CurrentMap currentMap;
    /**
     * Scratch flag shared by removeError and setDisabled: true when the overlay tile of the cell
     * being examined carries the "error" property.
     */
    private boolean isError;
    private Stage gameStage;
    private TiledMap map;
    private TmxMapLoader mapLoader;
    private OrthogonalTiledMapRenderer renderer;
    public boolean isFromGallery;
    /**
     * Index of the entry in mistakesPositions that showMistake centres on next; it wraps to 0 once
     * it reaches the list size.
     */
    private int temp = 0;
    /**
     * Set when a second finger drags (touchDragged with pointer 1) and cleared 0.3 s after any
     * touch is lifted; while it is true, handleInput scrolls and pan and tap do not stitch.
     */
    public boolean isScroll = false;
    /**
     * True while the whole picture is shown at once through zoomToogle; stitching is off there,
     * and a tap leaves this view.
     */
    public boolean isFull = false;
    /**
     * Camera position saved on entering the full view and restored on leaving it; it stays null
     * until the first entry, so zoomToogle must enter the full view before it can leave it.
     */
    private Vector3 pos;
    private int tX;
    private int tY;
    private SpriteBatch spriteBatch;
    private Viewport viewport;
    /**
     * Number of gids before the letter tileset, firstIdLetters - 1. Adding it to a colour id gives
     * that colour's letter tile id, e.g. colour 3 with letters starting at gid 21 gives 3 + 20 =
     * 23.
     */
    private int tiledMapTilesSize;
    private TiledMapTileSet tiledMapTiles;
    /**
     * Map layer 1: letter tiles over cells still to stitch. A null cell means stitched correctly,
     * and a cell holding a tileset-0 colour tile is a wrong stitch.
     */
    private TiledMapTileLayer stitchLayer;
    /**
     * Map layer 0: the colour id each cell must receive, compared with colorPanel.getId() to judge
     * every stitch.
     */
    private TiledMapTileLayer targetLayer;
    /**
     * Map layer 2: error tiles for mistakes, disabled tiles that dim cells of other colours, or
     * preview tiles in the full view; only tiles with the "error" property count as mistakes.
     */
    private TiledMapTileLayer mistakeLayer;
    /**
     * First gid of tileset 2; the error, disabled and preview tiles sit at this gid and the next
     * two.
     */
    private int firstId;
    /**
     * First gid of the letter tileset (tileset 1), read from its firstgid property in show().
     */
    private int firstIdLetters;
    private TiledMapTile errorTile;
    private TiledMapTile disabledTile;
    private TiledMapTile previewTile;
    /**
     * Number of colours in the picture, set through setTiledSize; the picture counts as finished
     * once doneIdList holds this many ids.
     */
    private int tiledSize;
    private String tiledName;
    /**
     * True until the first stitch attempt by tap or pan, which starts the panel timer.
     */
    private boolean isFirst = true;
    /**
     * Remove mode, set through setRemove: taps erase mistakes through removeError, and pans and
     * panStop do nothing.
     */
    private boolean isRemove = false;
    private int mapWidth;
    private int mapHeight;
    private int tilePixelWidth;
    private int tilePixelHeight;
    private int mapPixelWidth;
    private int mapPixelHeight;
    /**
     * Set when a pan reached the map, so panStop knows to turn tempCells into one undo entry.
     */
    private boolean isPan = false;
    private String mapToLoad;
    /**
     * One entry per wrong stitch. x and y are the cell, and z is the letter tile id the stitch
     * layer held before, used to restore it.
     */
    private List<Vector3> mistakesPositions;
    /**
     * Colour ids already finished, taken from CurrentMap in show() and written into maps.json by
     * saveState.
     */
    private List<Integer> doneIdList;
    private int mistakes = 0;
    /**
     * Count of non-null stitch cells. getRemaining recomputes it and each correct stitch lowers
     * it; the panel shows it only when it is 50 or less and there are no mistakes.
     */
    private int remainingCount = 0;
    /**
     * Cells changed since the last undo entry; a tap or a finished drag hands them to a CellChange
     * and starts a new list.
     */
    private ArrayList<CellActor> tempCells = new ArrayList<>();
    /**
     * Number of empty stitch cells counted by the last save; saveState turns it into the percent
     * done.
     */
    private float currentDoneStatus = 0;
    /**
     * Column at which showRemainingStitch resumes its scan; remainingStitchX holds the row.
     */
    private int remainingStitchY;
    /**
     * Row at which showRemainingStitch resumes its scan.
     */
    private int remainingStitchX;
    /**
     * Counts wrap-arounds in showRemainingStitch, so a scan that finds nothing stops after one
     * full restart.
     */
    private int remainingStitchCount = 0;
    protected ChangeManager changeManager = ChangeManager.getInstance();
    private DiamondsDialog diamondsDialog;
    public boolean isNewGame;
    private String paintingsData;
    private OrthoCamera orthoCameraUI;
    private SpriteBatch spriteBatchUI;
    private Stage stageUI;
    /**
     * Height of the ad banner in 1280x720 UI units, or 0 when no banner is shown or the player is
     * premium.
     */
    private float bannerHeight;


    public PlayScreen(boolean isNewGame) {
        d.I(Actor.class, new ActorTweenAccessor());

        ScreenManager.getInstance().setScreenLocation(ScreenLocation.GAME_SCREEN);
        this.isNewGame = isNewGame;
        paintingsData = ScreenManager.getInstance().getPaintingsData();

        // The UI stage draws in a fixed 1280x720 space stretched to the screen; the diamonds
        // dialog and the banner backdrop live on it.
        orthoCameraUI = new OrthoCamera();
        orthoCameraUI.resize();
        orthoCameraUI.setPosition(1280 / 2f, 720 / 2f);
        spriteBatchUI = new SpriteBatch();
        stageUI = new Stage(new StretchViewport(1280, 720, orthoCameraUI), spriteBatchUI);

        // Converts the banner's screen-pixel height to UI units, e.g. 150 px on a 1080 px tall
        // screen gives 150 / 1080 * 720 = 100.
        bannerHeight = com.jalnetor.game.Const.bannerHeight / Gdx.graphics.getHeight() * 720;
        // No banner strip is kept when the listener reports the banner hidden or the player is
        // premium; with no listener, the converted height stays unless the player is premium.
        if ((ScreenManager.getInstance().getGameEventListener() != null && !ScreenManager.getInstance().getGameEventListener().generalCheckBannerVisible()) || Assets.isPremium) {
            bannerHeight = 0;
        }
        Gdx.app.log("MapLoader", com.jalnetor.game.Const.bannerHeight + " - " + bannerHeight);
    }

    /**
     * Handles the Back key by closing the topmost open layer: the diamonds dialog first, then the
     * settings UI, then the exit or clear dialog. The exit dialog is shown only when none of these
     * is open.
     */
    private void backPressed() {
        if (diamondsDialog != null) {
            diamondsDialog.remove();
            diamondsDialog = null;
        } else {
            if (colorPanel.getSettingsWindow().isSettingsUIVisible()) {
                colorPanel.getSettingsWindow().setVisibleSettingsUi(false);
            } else {
                if (colorPanel.exitDialog.isVisible()) {
                    hideDialog();
                } else if (colorPanel.clearDialog != null && colorPanel.clearDialog.isVisible()) {
                    colorPanel.clearDialog.setVisible(false);
                    colorPanel.clearDialog.remove();
                } else {
                    colorPanel.exitDialog.show(colorPanel.stage);
                    colorPanel.exitDialog.setVisible(true);
                }
            }
        }
    }

    /**
     * Returns whole screen pixels per world unit along the axis that limits the fit: the height
     * ratio when the screen is wider than the viewport's aspect, otherwise the width ratio. On
     * 1920x1080 with a 1280x720 viewport both ratios are 1.5, and the result is truncated to 1; on
     * 1024x600 the ratio 0.8 gives 0. Camera zoom is not taken into account.
     */
    public static float cameraPixel(OrthographicCamera camera) {

        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();

        float effectiveViewportWidth = camera.viewportWidth;
        float effectiveViewportHeight = camera.viewportHeight;
        float xResult = (((float) w) / effectiveViewportWidth);
        float yResult = (((float) h) / effectiveViewportHeight);
        float effectivefactor = ((float) w / (float) h) > (effectiveViewportWidth / effectiveViewportHeight) ? yResult : xResult;

        int i = (int) effectivefactor;
        return i;
    }

    /**
     * Scrolls the camera by the pointer's per-frame movement during two-finger scrolling outside
     * the full view. The factor 150 is scaled by frame time: a 4 px move at 1/60 s gives 4 * 150 /
     * 60 = 10 world units before snapping.
     */
    private void handleInput(float delta) {
        if (isScroll && !isFull) {
            tX = 150;
            tY = 150;
            float x = Gdx.input.getDeltaX() * tX * delta;
            float y = Gdx.input.getDeltaY() * tY * delta;

            // X is negated so the map follows the finger. Y is not, because screen y grows
            // downward while world y grows upward.
            Vector3 v3 = new Vector3(-x, y, 0);
            camera.position.add(RoundTo.RoundToNearest(v3.x, cameraPixel(camera)), RoundTo.RoundToNearest(v3.y, cameraPixel(camera)), 0);
            setCameraBounds();
            Gdx.app.log("cross-stitch", "" + camera.position);
        }
    }

    /**
     * Erases the mistake at one cell, for taps in remove mode and for undo. Only an overlay tile
     * with the "error" property is handled. The overlay becomes the disabled tile when the cell's
     * colour differs from the selected one, and is cleared otherwise. The saved letter tile is put
     * back on the stitch layer and its entry removed, and at zero mistakes the mistake display is
     * reset. The target cell must hold a tile.
     */
    private void removeError(float x, float y) {
        TiledMapTileLayer.Cell target = targetLayer.getCell((int) x, (int) y);
        TiledMapTileLayer.Cell mistake = mistakeLayer.getCell((int) x, (int) y);

        if (mistake != null) {
            isError = mistake.getTile().getProperties().containsKey("error");
            if (isError) {
                //Usuwam błędy
                if (target.getTile().getId() != colorPanel.getId()) {
                    TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                    cell.setTile(disabledTile);
                    mistakeLayer.setCell((int) x, (int) y, cell);
                } else {
                    mistakeLayer.setCell((int) x, (int) y, null);
                }
                //Usuwam licznik błędów
                mistakes--;
                colorPanel.getMistakesActor().setCount(mistakes);
                //Usuwam błedny znaczek
                //Przywracam prawidłowy znaczek
                for (Vector3 v : mistakesPositions) {
                    if (Float.compare(v.x, x) == 0) {
                        if (Float.compare(v.y, y) == 0) {
                            TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                            cell.setTile(map.getTileSets().getTileSet(1).getTile((int) v.z));
                            stitchLayer.setCell((int) x, (int) y, cell);
                            mistakesPositions.remove(v);
                            break;
                        }
                    }
                }
                Gdx.app.log("cross-stitch", Integer.toString(mistakesPositions.size()));
                // With no mistakes left, the panel drops its mistake look, the list is emptied,
                // and the remaining counter may show again.
                if (mistakes <= 0) {
                    colorPanel.setGrayScale();
                    mistakesPositions.clear();
                    colorPanel.getMistakesActor().setVisible(false);
                    if (remainingCount <= 50) {
                        colorPanel.getRemainingActor().setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Credits the reward through the event listener, 12 when doubling is active and 6 otherwise.
     * Then it shows a dialog on the UI stage that removes itself on its action; backPressed can
     * also close it through the shared field.
     */
    private void showDiamondsDialog() {
        int number;
        if (ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds()) {
            number = 12;
        } else {
            number = 6;
        }
        ScreenManager.getInstance().getGameEventListener().generalAddDiamonds(number);
        diamondsDialog = new DiamondsDialog(true, number, new ActionInterface() {
            @Override
            public void startAction() {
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
     * True once every colour is finished; false while doneIdList has not been loaded.
     */
    public boolean allIsDone() {
        return doneIdList != null && doneIdList.size() == tiledSize;
    }

    /**
     * Decides whether one colour is finished; colorId -1 means the selected colour. It counts that
     * colour's letter tiles still on the stitch layer, plus mistakes that replaced such a letter.
     * Zero means done: the colour actor is marked, its id is added once to doneIdList, and the
     * panel may move on. When every colour is done, the panel is locked and a final save with
     * thumbnail runs.
     */
    public void checkIsDone(int colorId) {
        // Half a tile in each direction. The loops walk cell centres: with square 48-pixel tiles
        // they are 24, 72, 120 and so on, so row i and column j visit every cell of the map.
        float posy = (float) (mapPixelHeight / ((double) mapHeight)) / 2;
        float posx = (float) (mapPixelWidth / ((double) mapWidth)) / 2;
        int doneCount = 0;
        float ww = posx;
        for (int i = 0; ww <= mapPixelHeight; ww += posy * 2, i++) {
            float hh = posy;
            for (int j = 0; hh <= mapPixelWidth; hh += posx * 2, j++) {
                TiledMapTileLayer.Cell cell = stitchLayer.getCell(j, i);
                if (colorId == -1) {
                    if (cell != null && cell.getTile() != null && cell.getTile().getId() == (colorPanel.getId() + tiledMapTilesSize)) {
                        doneCount++;
                    }
                } else {
                    if (cell != null && cell.getTile() != null && cell.getTile().getId() == (colorId + tiledMapTilesSize)) {
                        doneCount++;
                    }
                }
            }
        }

        ListIterator<Vector3> mapIterator = mistakesPositions.listIterator();
        while (mapIterator.hasNext()) {
            Vector3 v = mapIterator.next();
            // A mistake's z is the letter it replaced, so it is matched against the colour's
            // letter id (colour + tiledMapTilesSize). An open mistake on that colour therefore
            // keeps the colour from counting as done.
            if (Float.compare(v.z, (colorId == -1 ? colorPanel.getId() : colorId) + tiledMapTilesSize) == 0) {
                doneCount++;
            }
        }

        Gdx.app.log("Done count:", String.valueOf(doneCount));

        if (doneCount == 0) {
            if (colorId == -1) {
                colorPanel.getCurrentActor().setDone(true);
                if (!doneIdList.contains(colorPanel.getCurrentActor().getId())) {
                    doneIdList.add(colorPanel.getCurrentActor().getId());
                }
                // For the selected colour the panel advances unless this was the last colour; for
                // another colour it advances only when that colour is also the selected one.
                if (doneIdList.size() != tiledSize) {
                    colorPanel.down(false);
                }
            } else {
                colorPanel.getColorActor(colorId).setDone(true);
                if (!doneIdList.contains(colorId)) {
                    doneIdList.add(colorId);
                }
                if (colorPanel.getCurrentActor().getId() == colorId) {
                    colorPanel.down(false);
                }
            }
        }


        // Finishing the picture hides the counter, stops the panel, greys undo and redo, and
        // removes a settings button. It then logs progress, shows a saving bar and saves to the
        // main folder with a thumbnail and the done flag.
        if (doneIdList.size() == tiledSize) {
            colorPanel.getRemainingActor().setVisible(false);
            colorPanel.start = false;
            colorPanel.undoRedoGrayScale();
            colorPanel.getSettingsWindow().removeButton();

            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().crossStitchLogProgressFinished();
                ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");
            }

            save(false, true, true);
        }
    }

    /**
     * Copies the .temp files to the main folder. If .temp/maps.json parses to a non-null MapData,
     * it overwrites CrossStitchMini/maps.json, and the painting's .temp TMX is copied too when it
     * exists.
     */
    public void checkMapFile() {
        FileHandle f1 = Gdx.files.external("CrossStitchMini/.temp/maps.json");
        FileHandle f4 = Gdx.files.external("CrossStitchMini/.temp/" + paintingsData + ".tmx");
        MapData map1 = null;

        if (f1.exists()) {
            String s = f1.readString();
            map1 = new Gson().fromJson(s, MapData.class);
        }

        if (map1 != null) {
            f1.copyTo(Gdx.files.external("CrossStitchMini/maps.json"));
            if (f4.exists()) {
                f4.copyTo(Gdx.files.external("CrossStitchMini/" + paintingsData + ".tmx"));
            }
        }
    }

    /**
     * Undoes every open mistake at once, posted to run on the render thread. Each position gets
     * the disabled tile on the overlay and its saved letter tile back on the stitch layer.
     * setDisabled(false) then clears the overlay on cells of the selected colour. Counters and
     * panel actors are reset, and the progress bar is hidden through the listener without a null
     * check.
     */
    public void clearMistakes() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Gdx.app.log("cross-stitch", "Clearing mistakes");
                for (Vector3 v : mistakesPositions) {
                    //Zastępuję błąd pustą komórką
                    TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                    cell.setTile(disabledTile);
                    mistakeLayer.setCell((int) v.x, (int) v.y, cell);
                    //Zastępuję błąd prawidłową komórką
                    TiledMapTileLayer.Cell cell2 = new TiledMapTileLayer.Cell();
                    cell2.setTile(map.getTileSets().getTileSet(1).getTile((int) v.z));
                    stitchLayer.setCell((int) v.x, (int) v.y, cell2);
                }
                mistakesPositions.clear();
                mistakes = 0;
                setDisabled(false);
                colorPanel.setGrayScale();
                colorPanel.getMistakesActor().setCount(mistakes);
                colorPanel.getMistakesActor().setVisible(false);
                if (remainingCount <= 50) {
                    colorPanel.getRemainingActor().setCount(remainingCount);
                    colorPanel.getRemainingActor().setVisible(true);
                }
                ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Wait");
            }
        });
    }

    /**
     * Deletes the whole .temp folder, which drops any progress saved there that was not copied to
     * the main folder.
     */
    public void clearTemp() {
        FileHandle f1 = Gdx.files.external("CrossStitchMini/.temp/");
        if (f1.exists() && f1.isDirectory()) {
            f1.deleteDirectory();
        }
    }

    /**
     * Restarts the picture. Counters, lists, undo history and done marks are reset; then every
     * stitch cell gets the letter for its target colour again and the overlay is emptied, so every
     * target cell must hold a tile. setDisabled dims other colours, zoomToogle enters the full
     * view (isFull was just set false), the timer goes to zero, and the gallery icon is deleted.
     */
    public void clearTemplate() {
        mistakes = 0;
        colorPanel.getRemainingActor().setVisible(false);
        colorPanel.getMistakesActor().setCount(mistakes);
        colorPanel.getMistakesActor().setVisible(false);
        colorPanel.getRemainingActor().setVisible(false);
        mistakesPositions.clear();
        doneIdList.clear();
        changeManager.clear();
        colorPanel.clearDoneActors();

        float posy = (float) (mapPixelHeight / ((double) mapHeight)) / 2;
        float posx = (float) (mapPixelWidth / ((double) mapWidth)) / 2;
        float ww = posx;
        for (int i = 0; ww <= mapPixelHeight; ww += posy * 2, i++) {
            float hh = posy;
            for (int j = 0; hh <= mapPixelWidth; hh += posx * 2, j++) {
                TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                // Letter id = target colour id + firstIdLetters - 1, e.g. colour 3 with letters
                // starting at gid 21 gives tile 23.
                cell.setTile(map.getTileSets().getTileSet(1).getTile(targetLayer.getCell(j, i).getTile().getId() + firstIdLetters - 1));
                stitchLayer.setCell(j, i, cell);
                mistakeLayer.setCell(j, i, null);
            }
        }
        isNewGame = true;
        setDisabled(false);
        isFull = false;
        zoomToogle();
        colorPanel.setDelta(0);
        deleteGalleryThumbnail();
    }


    /**
     * Copies tile images from the bundled maps folder into CrossStitchMini, so a TMX saved there
     * finds its images beside it. Each copy is skipped when the destination already exists. With
     * isMap true, the colour tileset image named by tiledName is not copied, since that name comes
     * from a map that may have failed to load.
     */
    public void copyFiles(boolean isMap) {
        if (!isMap) {
            FileHandle fileHandle = Gdx.files.external(Paths.MapsPath + tiledName);
            if (!Gdx.files.external("CrossStitchMini/" + tiledName).exists()) {
                fileHandle.copyTo(Gdx.files.external("CrossStitchMini/" + tiledName));
            }
        }

        FileHandle fileHandleLetters = Gdx.files.external(Paths.MapsPath + "litery_48.png");
        if (!Gdx.files.external("CrossStitchMini/litery_48.png").exists()) {
            fileHandleLetters.copyTo(Gdx.files.external("CrossStitchMini/litery_48.png"));
        }

        FileHandle fileHandleMistake = Gdx.files.external(Paths.MapsPath + "mistake.png");
        if (!Gdx.files.external("CrossStitchMini/mistake.png").exists()) {
            fileHandleMistake.copyTo(Gdx.files.external("CrossStitchMini/mistake.png"));
        }
    }

    /**
     * Deletes the first gallery icon whose file name contains the current map's name, if there is
     * one.
     */
    public void deleteGalleryThumbnail() {
        FileHandle[] a = Gdx.files.external("/CrossStitchMini/.galleryIcons/").list();
        String name = null;
        for (FileHandle f : a) {
            if (f.name().contains(currentMap.getMapName())) {
                name = f.name();
                break;
            }
        }
        if (name != null && !"".equals(name)) {
            if ((Gdx.files.external("/CrossStitchMini/.galleryIcons/" + name).exists()) && (name.contains(currentMap.getMapName()))) {
                Gdx.files.external("/CrossStitchMini/.galleryIcons/" + name).delete();
            }
        }
    }

    /**
     * Frees the game stage, the map and the panel in that order. Any Throwable is logged at debug
     * level and not rethrown, so a failing step skips the steps after it.
     */
    @Override
    public void dispose() {
        try {
            gameStage.dispose();
            map.dispose();
            colorPanel.dispose();
        } catch (Throwable e) {
            Gdx.app.debug("cross-stitch", "Throwable", e);
        }
    }

    /**
     * Counts non-null stitch cells: letters still to stitch plus wrong stitches, which hold a
     * colour tile. It computes total minus empty, e.g. a 40x30 map with 1000 empty cells gives
     * 1200 - 1000 = 200.
     */
    public int getRemaining() {
        int empty = 0;
        for (int i = mapHeight - 1; i >= 0; i--) {
            for (int j = 0; j < mapWidth; j++) {
                TiledMapTileLayer.Cell cell = stitchLayer.getCell(j, i);
                if (cell == null) {
                    empty++;
                }
            }
        }
        return (mapWidth * mapHeight) - empty;
    }

    /**
     * Estimates the screen diagonal in inches, taking 160 * density as dpi. Density 2 gives 320
     * dpi, so 1080x1920 pixels is 3.375 by 6 inches, about 6.9 inches diagonal.
     */
    public float getScreenSizeInches() {
        float dpi = 160 * Gdx.graphics.getDensity();
        float width = Gdx.graphics.getWidth() / dpi;
        float height = Gdx.graphics.getHeight() / dpi;
        float ScreenSize = (float) Math.sqrt(Math.pow(width, 2) +
                Math.pow(height, 2));
        return ScreenSize;
    }

    /**
     * Hides and detaches the exit dialog; backPressed shows it again with show(stage).
     */
    public void hideDialog() {
        colorPanel.exitDialog.setVisible(false);
        colorPanel.exitDialog.remove();
    }

    /**
     * Returns to the map selection screen; used after the interstitial on back and when loading
     * fails.
     */
    public void interstitialBack() {
        ScreenManager.getInstance().show(com.jalnetor.game.mini_games.cross_stitch.screen.Screen.CROSS_STITCH_MAP);
    }

    /**
     * Captures the full-view picture from the framebuffer, writes it as the painting's thumbnail,
     * then finishes the save flow chosen by isBack and isDone. xmlParser runs it one second after
     * entering the full view, so the frame being read shows the whole picture.
     */
    public void makeThumbnail(boolean isBack, boolean isDone) {
        byte[] pixels;
        Pixmap pixmap;

        if (ScreenManager.getInstance().getGameEventListener() != null && ScreenManager.getInstance().getGameEventListener().generalCheckBannerVisible()) {

            // The map is centred horizontally, so the capture starts half its on-screen width left
            // of the screen centre. With a 1920 px screen and a 1280 viewport (1.5 px per unit),
            // mapPixelWidth 960 and zoom 1.5, the map spans 640 units = 960 px, so x = 960 - 480 =
            // 480 and width = 960.
            float posX = Gdx.graphics.getWidth() / 2f;
            float posX1 = ((mapPixelWidth / camera.zoom) / 2f);
            float multOne = Gdx.graphics.getWidth() / camera.viewportWidth;
            float width = (int) (mapPixelWidth / camera.zoom * (Gdx.graphics.getWidth() / camera.viewportWidth));
            // With a banner shown, the capture height stops short of it. Rows are counted from y 0
            // at the bottom of the framebuffer.
            float bannerAdsHeight = Gdx.graphics.getHeight() - (int) com.jalnetor.game.Const.bannerHeight;

            pixels = ScreenUtils.getFrameBufferPixels((int) (posX - posX1 * multOne), 0, (int) width,
                    (int) bannerAdsHeight, true);

            pixmap = new Pixmap((int) width, (int) bannerAdsHeight, Pixmap.Format.RGBA8888);

        } else {
            float posX = (Gdx.graphics.getWidth() / 2f);
            float posX1 = (((mapPixelWidth / camera.zoom) / 2f));
            float multOne = Gdx.graphics.getWidth() / camera.viewportWidth;

            pixels = ScreenUtils.getFrameBufferPixels((int) (posX - posX1 * multOne), 0, (int) (mapPixelWidth / camera.zoom * (Gdx.graphics.getWidth() / camera.viewportWidth)), Gdx.graphics.getHeight(), true);

            pixmap = new Pixmap((int) (mapPixelWidth / camera.zoom * (Gdx.graphics.getWidth() / camera.viewportWidth)), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
        }

        FileHandle pathOutFile = Gdx.files.external(Assets.getThumbnailsPath(paintingsData.toString(), true));

        // flipY was requested, so rows arrive top-first, as a Pixmap stores them, and can be
        // copied in one block.
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        pixmap.setFilter(Pixmap.Filter.BiLinear);

        // Scales the capture into a fixed 380x676 thumbnail, whatever the map's aspect.
        Pixmap pixmap2 = new Pixmap(380, 676, Pixmap.Format.RGBA8888);

        pixmap2.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, 380, 676);

        PixmapIO.writePNG(Gdx.files.external(pathOutFile.path()), pixmap2);

        pixmap2.dispose();

        // A new 320x480 gallery icon, named with the painting data and a timestamp, replaces the
        // old one only when an icon for this map already exists.
        String name = null;
        FileHandle[] a = Gdx.files.external("/CrossStitchMini/.galleryIcons/").list();
        for (FileHandle f : a) {
            if (f.name().contains(currentMap.getMapName())) {
                name = f.name();
                break;
            }
        }

        Gdx.app.log("fileExist", name + " " + (Gdx.files.external("/CrossStitchMini/.galleryIcons/" + name).exists()));
        boolean fileExist = Gdx.files.external("/CrossStitchMini/.galleryIcons/" + name).exists();
        if (name != null && !"".equals(name)) {
            if (fileExist && (name.contains(currentMap.getMapName()))) {
                Gdx.files.external("/CrossStitchMini/.galleryIcons/" + name).delete();

                String fileName = "/CrossStitchMini/.galleryIcons/" + ScreenManager.getInstance().getPaintingsData() + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_icon.png";
                Pixmap pixmapGallery = new Pixmap(320, 480, Pixmap.Format.RGBA8888);

                pixmapGallery.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, 320, 480);

                PixmapIO.writePNG(Gdx.files.external(fileName), pixmapGallery);

                pixmapGallery.dispose();
            }
        }

        pixmap.dispose();

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Ending...");
        }
        // Back: drop .temp and show the interstitial. Done: store a completion flag keyed by map
        // name, then show the ending and the reward. Otherwise: hide the bar and return from the
        // full view.
        if (isBack) {
            clearTemp();
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().crossStitchShowInterstitialBack(this, isFromGallery);
            }
        } else if (isDone) {
            Const.prefs.putBoolean(currentMap.getMapName(), true);
            Const.prefs.flush();
            colorPanel.showEnd();
            showDiamondsDialog();
        } else {
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Ending...");
            }
            if (isFull) {
                zoomToogle();
            }
        }
    }

    /**
     * Writes a fresh 320x480 gallery icon from the current frame, after deleting the map's
     * previous icon. The capture rectangle is computed as in makeThumbnail, which assumes the map
     * is drawn centred as in the full view.
     */
    public void makeThumbnailGallery() {
        FileHandle[] a = Gdx.files.external("/CrossStitchMini/.galleryIcons/").list();
        String name = null;
        for (FileHandle f : a) {
            if (f.name().contains(currentMap.getMapName())) {
                name = f.name();
                break;
            }
        }
        if (name != null && !"".equals(name)) {
            if ((Gdx.files.external("/CrossStitchMini/.galleryIcons/" + name).exists()) && (name.contains(currentMap.getMapName()))) {
                Gdx.files.external("/CrossStitchMini/.galleryIcons/" + name).delete();
            }
        }

        String fileName = "/CrossStitchMini/.galleryIcons/" + ScreenManager.getInstance().getPaintingsData() + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_icon.png";

        byte[] pixels;
        Pixmap pixmap;

        if (ScreenManager.getInstance().getGameEventListener() != null && ScreenManager.getInstance().getGameEventListener().generalCheckBannerVisible()) {

            float posX = Gdx.graphics.getWidth() / 2f;
            float posX1 = ((mapPixelWidth / camera.zoom) / 2f);
            float multOne = Gdx.graphics.getWidth() / camera.viewportWidth;
            float width = (int) (mapPixelWidth / camera.zoom * (Gdx.graphics.getWidth() / camera.viewportWidth));
            float bannerAdsHeight = Gdx.graphics.getHeight() - (int) com.jalnetor.game.Const.bannerHeight;

            pixels = ScreenUtils.getFrameBufferPixels((int) (posX - posX1 * multOne), 0, (int) width,
                    (int) bannerAdsHeight, true);

            pixmap = new Pixmap((int) width, (int) bannerAdsHeight, Pixmap.Format.RGBA8888);

        } else {
            float posX = (Gdx.graphics.getWidth() / 2f);
            float posX1 = (((mapPixelWidth / camera.zoom) / 2f));
            float multOne = Gdx.graphics.getWidth() / camera.viewportWidth;

            pixels = ScreenUtils.getFrameBufferPixels((int) (posX - posX1 * multOne), 0, (int) (mapPixelWidth / camera.zoom * (Gdx.graphics.getWidth() / camera.viewportWidth)), Gdx.graphics.getHeight(), true);

            pixmap = new Pixmap((int) (mapPixelWidth / camera.zoom * (Gdx.graphics.getWidth() / camera.viewportWidth)), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
        }

        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        Pixmap pixmap2 = new Pixmap(320, 480, Pixmap.Format.RGBA8888);
        pixmap2.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, 320, 480);
        PixmapIO.writePNG(Gdx.files.external(fileName), pixmap2);
        pixmap2.dispose();
        pixmap.dispose();
        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Saving...");
    }

    /**
     * Drag-stitching: each pan event stitches at most the one cell under the finger. Touches are
     * ignored in the banner strip, outside the central band, in remove mode, while scrolling, in
     * the full view, with settings open or with no colour selected. A matching cell is emptied and
     * recorded in tempCells. A dimmed non-matching cell becomes a wrong stitch. Returns false, so
     * other processors still see the event.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        Vector3 v3 = new Vector3(x, y, 0);
        orthoCameraUI.unproject(v3);
        // Touch y in UI units; the top strip, as tall as the banner plus 15 units, is reserved.
        if (v3.y < 720 - bannerHeight - 15) {
            Vector3 v2 = new Vector3(x, y, 0);
            camera.unproject(v2);
            if (!isRemove) {
                if ((colorPanel.getCurrentActor() != null) && (!isScroll) && (!isFull) && (!colorPanel.getSettingsWindow().isSettingsUIVisible())) {
                    // Only x within 480 * zoom world units of the camera centre counts, i.e. the
                    // middle 960 of the 1280-unit view width.
                    if (v2.x > camera.position.x - (480 * camera.zoom) && v2.x < camera.position.x + (480 * camera.zoom)) {
                        isPan = true;
                        float posy = (float) (mapPixelHeight / ((double) mapHeight)) / 2;
                        float posx = (float) (mapPixelWidth / ((double) mapWidth)) / 2;

                        float ww = posx;
                        float hh;

                        boolean finish = false;
                        for (int i = 0; ww <= mapPixelHeight; ww += posy * 2, i++) {
                            hh = posy;
                            for (int j = 0; hh <= mapPixelWidth; hh += posx * 2, j++) {

                                if (v2.x >= hh - posx && v2.x < hh + posx) {
                                    if (v2.y >= ww - posy && v2.y < ww + posy) {


                                        TiledMapTileLayer.Cell target = targetLayer.getCell(j, i);
                                        TiledMapTileLayer.Cell stitch = stitchLayer.getCell(j, i);
                                        TiledMapTileLayer.Cell error = mistakeLayer.getCell(j, i);

                                        if (stitch != null) {
                                            //Zaznaczam tylko poprawne zaznaczenie
                                            if (target.getTile().getId() == colorPanel.getId()) {
                                                // A CellActor with no second cell records a correct
                                                // stitch; undo puts the saved letter back.
                                                CellActor cellActor = new CellActor(stitch, new Vector2(j, i), null);
                                                tempCells.add(cellActor);
                                                stitchLayer.setCell(j, i, null);
                                                remainingCount--;
                                                Gdx.app.log("remainingCount", Integer.toString(remainingCount));
                                                if (remainingCount <= 50 && mistakes <= 0) {
                                                    colorPanel.getRemainingActor().setCount(remainingCount);
                                                    colorPanel.getRemainingActor().setVisible(true);
                                                }
                                                // Stitching the right colour over a wrong stitch
                                                // also lowers the mistake count, and at zero the
                                                // mistake display is reset.
                                                if (error != null) {
                                                    if (error.getTile().getProperties().containsKey("error")) {
                                                        mistakes--;
                                                        colorPanel.getMistakesActor().setCount(mistakes);
                                                        if (mistakes <= 0) {
                                                            colorPanel.setGrayScale();
                                                            mistakesPositions.clear();
                                                            colorPanel.getMistakesActor().setVisible(false);
                                                            if (remainingCount <= 50) {
                                                                colorPanel.getRemainingActor().setCount(remainingCount);
                                                                colorPanel.getRemainingActor().setVisible(true);
                                                            }
                                                        }
                                                    }
                                                }
                                                if (mistakeLayer.getCell(j, i) != null) {
                                                    mistakeLayer.setCell(j, i, null);
                                                }
                                            } else {
                                                //Dodaję tylko jedno zaznaczenie kiedy jest puste
                                                if (error != null && !(error.getTile().getProperties().containsKey("error"))) {
                                                    TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                                                    TiledMapTileLayer.Cell cell1 = new TiledMapTileLayer.Cell();
                                                    // The overlay gets the error tile and the stitch
                                                    // layer gets the selected colour's tileset-0 tile;
                                                    // that second cell is what redo reapplies.
                                                    TiledMapTile mistakeTile = map.getTileSets().getTileSet(0).getTile(colorPanel.getId());
                                                    cell.setTile(errorTile);
                                                    cell1.setTile(mistakeTile);
                                                    mistakeLayer.setCell(j, i, cell);
                                                    stitchLayer.setCell(j, i, cell1);
                                                    CellActor cellActor = new CellActor(stitch, new Vector2(j, i), cell1);
                                                    tempCells.add(cellActor);
                                                    if (stitch.getTile() != null) {
                                                        // The mistake is recorded only when the replaced
                                                        // cell held a tile, so z can always be used to
                                                        // restore a letter.
                                                        mistakesPositions.add(new Vector3(j, i, stitch.getTile().getId()));
                                                        mistakes++;
                                                        colorPanel.getMistakesActor().setCount(mistakes);
                                                        colorPanel.getMistakesActor().setVisible(true);
                                                        colorPanel.getRemainingActor().setVisible(false);
                                                    }
                                                }
                                            }
                                        }
                                        finish = true;
                                        break;
                                    }
                                }
                            }
                            if (finish) {
                                break;
                            }
                        }
                        // The first stitch attempt starts the panel timer, and any attempt ends a
                        // pause.
                        if (isFirst) {
                            colorPanel.startTimer();
                            isFirst = false;
                            colorPanel.isNewStart = false;
                        }

                        if (colorPanel.isPause) {
                            colorPanel.endPause();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Closes a drag. If the pan reached the map, the colour is checked for completion, and the
     * cells changed during the drag become one undo entry after the redo stack is cleared. It does
     * nothing in remove mode, with settings open, or once the colour or the whole picture is done.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        Vector3 v2 = new Vector3(x, y, 0);
        camera.unproject(v2);
        if (colorPanel.getCurrentActor() != null && !isRemove && !colorPanel.getSettingsWindow().isSettingsUIVisible() && !colorPanel.getCurrentActor().isDone() && !allIsDone()) {
            if (isPan) {
                checkIsDone(-1);
                changeManager.clearRedoStack();
                changeManager.addToUndoStack(new CellChange(this, tempCells));
                tempCells = new ArrayList<>();
                isPan = false;
                if (mistakes != 0) {
                    colorPanel.setSprite();
                }
            }
        }
        return false;
    }

    /**
     * Moves the camera by a given delta, negating x as handleInput does, snapping each part with
     * RoundTo.RoundToNearest and re-clamping.
     */
    public void position(float deltaX, float deltaY) {
        float x = -deltaX;
        float y = deltaY;

        Vector3 v3 = new Vector3(x, y, 0);
        camera.position.add(RoundTo.RoundToNearest(v3.x, cameraPixel(camera)), RoundTo.RoundToNearest(v3.y, cameraPixel(camera)), 0);
        setCameraBounds();
    }

    /**
     * Reapplies one recorded cell. A correct stitch empties the stitch and overlay cells and
     * rechecks its colour, found as letter id minus (firstIdLetters - 1), e.g. 23 - 20 = 3. A
     * wrong stitch puts back the colour tile and error overlay and adds the mistake again. The
     * loops only find the cell equal to actor.getPos().
     */
    public void redo(CellActor actor) {
        float v = (float) (mapPixelHeight / ((double) mapHeight)) / 2;
        float v2 = (float) (mapPixelWidth / ((double) mapWidth)) / 2;

        float ww = v2;
        float hh;

        boolean finish = false;
        for (int i = 0; ww <= mapPixelHeight; ww += v * 2, i++) {
            hh = v;
            for (int j = 0; hh <= mapPixelWidth; hh += v2 * 2, j++) {
                if (actor.getPos().x == j && actor.getPos().y == i) {
                    if (actor.getCell2() == null) {
                        stitchLayer.setCell(j, i, null);
                        mistakeLayer.setCell(j, i, null);
                        checkIsDone(actor.getCell().getTile().getId() - (firstIdLetters - 1));
                    } else {
                        stitchLayer.setCell(j, i, actor.getCell2());
                        TiledMapTileLayer.Cell cell1 = new TiledMapTileLayer.Cell();
                        cell1.setTile(errorTile);
                        mistakeLayer.setCell(j, i, cell1);
                        mistakesPositions.add(new Vector3(j, i, actor.getCell().getTile().getId()));
                        mistakes++;
                        colorPanel.getMistakesActor().setCount(mistakes);
                        if (mistakes != 0) {
                            colorPanel.setSprite();
                        }
                        if (remainingCount <= 50 && mistakes <= 0) {
                            colorPanel.getRemainingActor().setCount(remainingCount);
                            colorPanel.getRemainingActor().setVisible(true);
                        }
                    }
                    // The counter is recounted from the layer instead of adjusted, so it is right
                    // after either branch.
                    remainingCount = getRemaining();
                    if (remainingCount <= 50 && mistakes <= 0) {
                        colorPanel.getRemainingActor().setCount(remainingCount);
                        colorPanel.getRemainingActor().setVisible(true);
                    }
                    finish = true;
                    break;
                }
            }
            if (finish) {
                break;
            }
        }
    }

    /**
     * Each frame: advance tweens, update the camera and stages, clear the screen, draw the map,
     * the panel and the game stage, and poll Back. Then act and draw the UI stage, and last draw a
     * backdrop over the banner strip. Any Throwable is logged and the rest of the frame is
     * skipped.
     */
    @Override
    public void render(float delta) {
        com.jalnetor.game.Assets.getTweenManager().update(delta);
        try {
            spriteBatchUI.setProjectionMatrix(orthoCameraUI.combined);

            update(delta);

            Gdx.gl20.glClearColor(0.84f, 0.83f, 0.71f, 1f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            renderer.render();
            colorPanel.render(delta);
            spriteBatch.setProjectionMatrix(colorPanel.stage.getCamera().combined);
            colorPanel.stage.draw();
            gameStage.draw();

            if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
                backPressed();
            }

            stageUI.act();
            stageUI.draw();

            if (bannerHeight != 0) {
                spriteBatchUI.begin();
                // The backdrop starts 5 UI units below the banner strip and spans the full 1280
                // width.
                spriteBatchUI.draw(com.jalnetor.game.Assets.getTexture("mini_games/puzzle_animals/banner_background.png"), 0, 720 - bannerHeight - 5, 1280, bannerHeight + 5);
                spriteBatchUI.end();
            }
        } catch (Throwable e) {
            Gdx.app.debug("cross-stitch", "Throwable", e);
        }
    }

    @Override
    public void resize(int width, int height) {
        try {
            viewport.update(width, height);
            if (colorPanel != null) {
                colorPanel.resize(width, height);
            }
        } catch (Throwable e) {
            Gdx.app.debug("cross-stitch", "Throwable", e);
        }
    }

    /**
     * Serialises the stitch and mistake layers to CSV and writes them through xmlParser; saveState
     * writes progress on a later Timer tick. Any of isBack, isThumbnail or isDone selects the main
     * folder; with none, the .temp folder is used. A thumbnail save first enters the full view so
     * the capture can be taken.
     */
    public void save(boolean isBack, boolean isThumbnail, boolean isDone) {
        if (!isFull) {
            if (isThumbnail) {
                zoomToogle();
            }
        }

        StringBuilder csvSTR = new StringBuilder();
        StringBuilder csvSTR2 = new StringBuilder();
        currentDoneStatus = 0;
        // Rows go from the highest y down, the order Tiled CSV lists them, since libGDX's layer y
        // axis points up. An empty cell is written as 0 and counted as stitched.
        for (int row = mapHeight - 1; row >= 0; row--) {
            for (int col = 0; col < mapWidth; col++) {
                if ((stitchLayer.getCell(col, row) != null) && stitchLayer.getCell(col, row).getTile() != null) {
                    String tmp = stitchLayer.getCell(col, row).getTile().getId() + ",";
                    csvSTR.append(tmp);

                } else {
                    csvSTR.append("0,");
                    currentDoneStatus++;
                }
                if ((mistakeLayer.getCell(col, row) != null) && mistakeLayer.getCell(col, row).getTile() != null) {
                    String tmp2 = mistakeLayer.getCell(col, row).getTile().getId() + ",";
                    csvSTR2.append(tmp2);
                } else {
                    csvSTR2.append("0,");
                }
            }
            csvSTR.append("\r\n");
            csvSTR2.append("\r\n");
        }

        // trim drops the final line break and substring the trailing comma: a 2x1 row "5,0,\r\n"
        // becomes "5,0".
        String s = csvSTR.toString().trim();
        s = s.substring(0, s.length() - 1);

        String s2 = csvSTR2.toString().trim();
        s2 = s2.substring(0, s2.length() - 1);

        final boolean finalIsBack = isBack;
        final boolean finalIsDone = isDone;
        // Scheduled with delay 0 on the libGDX Timer, so it runs after this call returns rather
        // than inline.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                saveState(finalIsBack, isThumbnail, finalIsDone);
            }
        }, 0);


        xmlParser(s, s2, isBack, isThumbnail, isDone);
    }

    /**
     * Merges this map's progress into maps.json. The main file is the one read, and the merged
     * JSON goes back to it for back, thumbnail or done saves, otherwise to .temp/maps.json. An
     * entry with the same map name is updated, otherwise one is appended. With no main file, a new
     * single-entry file is written; if the file parses to null, nothing is written.
     */
    public void saveState(boolean isBack, boolean isThumbnail, boolean isDone) {
        FileHandle f1;
        FileHandle f2;

        if (isBack || isThumbnail || isDone) {
            f1 = Gdx.files.external("CrossStitchMini/maps.json");
            f2 = Gdx.files.external("CrossStitchMini/maps.json");
        } else {
            f1 = Gdx.files.external("CrossStitchMini/.temp/maps.json");
            f2 = Gdx.files.external("CrossStitchMini/maps.json");
        }

        List<Map> mapList = new ArrayList<>();
        // Percent of cells stitched, truncated: 300 empty cells on a 20x20 map give 300 / 400 *
        // 100 = 75.
        float pader = currentDoneStatus / ((mapWidth * mapHeight)) * 100;
        boolean isInside = false;
        if (f2.exists()) {
            String s = f2.readString();
            MapData map1 = new Gson().fromJson(s, MapData.class);
            MapData mapData = new MapData();
            if (map1 != null) {
                for (Map m : map1.getMap()) {
                    Gdx.app.log("cross-stitch", m.getMapName() + " - " + m.getTime() + " - " + m.getMistakes());
                    if (m.getMapName().equals(currentMap.getMapName())) {
                        isInside = true;

                        m.setTime(Float.toString(colorPanel.getDelta()));
                        m.setMistakes(mistakes);
                        m.setPositions(mistakesPositions);
                        m.setDone(doneIdList);
                        m.setProcentageStatus((int) pader);
                        m.setCategory("tak");
                    }
                    mapList.add(m);
                }
                if (!isInside) {
                    Map mapNew = new Map();
                    mapNew.setMapName(currentMap.getMapName());
                    mapNew.setTime(Float.toString(colorPanel.getDelta()));
                    mapNew.setMistakes(mistakes);
                    mapNew.setPositions(mistakesPositions);
                    mapNew.setDone(doneIdList);
                    mapNew.setProcentageStatus((int) pader);
                    mapNew.setCategory("tak");
                    mapList.add(mapNew);
                }

                mapData.setMap(mapList);

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                String json = gson.toJson(mapData);

                if (isBack || isThumbnail || isDone) {
                    f2.writeString(json, false);
                } else {
                    f1.writeString(json, false);
                }
            }
        } else {
            Map map = new Map();
            map.setMapName(currentMap.getMapName());
            map.setTime(Float.toString(colorPanel.getDelta()));
            map.setMistakes(mistakes);
            map.setPositions(mistakesPositions);
            map.setDone(doneIdList);
            map.setProcentageStatus((int) pader);
            map.setCategory("tak");

            MapData mapData = new MapData();
            mapData.setMap(Arrays.asList(map));

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(mapData);

            if (isBack || isThumbnail || isDone) {
                f2.writeString(json, false);
            } else {
                f1.writeString(json, false);
            }
        }
    }

    /**
     * Clamps the camera centre so the map stays in view, then updates the camera; clamping is
     * skipped when there is no event listener. X may go 160 * zoom units past each limit: with
     * world width 1280 and zoom 1.5 the lower limit is 960 - 240 = 720 and the upper one
     * mapPixelWidth - 720. With a banner shown, the upper y limit rises by a banner-based amount
     * scaled by zoom.
     */
    public void setCameraBounds() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            camera.position.x = MathUtils.clamp(camera.position.x,
                    viewport.getWorldWidth() / 2f * camera.zoom - 160 * camera.zoom,
                    mapPixelWidth - viewport.getWorldWidth() / 2f * camera.zoom + 160 * camera.zoom);
            if (!ScreenManager.getInstance().getGameEventListener().generalCheckBannerVisible()) {
                camera.position.y = MathUtils.clamp(camera.position.y,
                        viewport.getWorldHeight() / 2f * camera.zoom,
                        mapPixelHeight - viewport.getWorldHeight() / 2f * camera.zoom);
            } else {
                camera.position.y = MathUtils.clamp(camera.position.y,
                        viewport.getWorldHeight() / 2f * camera.zoom,
                        mapPixelHeight + (-viewport.getWorldHeight() / 2f * camera.zoom) + ((com.jalnetor.game.Const.bannerHeight * 3.5f) / Gdx.graphics.getDensity()) * camera.zoom);
            }
        }
        camera.update();
    }

    /**
     * Recomputes the dimming overlay for the selected colour. Unstitched cells of other colours
     * with an empty overlay get the disabled tile. Non-error overlay tiles on the selected colour
     * are cleared, and error tiles are never touched. With b true, non-error tiles such as
     * previews on other colours are first replaced by the disabled tile; zoomToogle uses this when
     * leaving the full view.
     */
    public void setDisabled(boolean b) {
        float v = (float) (mapPixelHeight / ((double) mapHeight)) / 2;
        float v2 = (float) (mapPixelWidth / ((double) mapWidth)) / 2;

        float ww = v2;
        float hh;

        for (int i = 0; ww <= mapPixelHeight; ww += v * 2, i++) {
            hh = v;
            for (int j = 0; hh <= mapPixelWidth; hh += v2 * 2, j++) {

                TiledMapTileLayer.Cell target = targetLayer.getCell(j, i);
                TiledMapTileLayer.Cell stitch = stitchLayer.getCell(j, i);
                TiledMapTileLayer.Cell mistake = mistakeLayer.getCell(j, i);

                if (b) {
                    if (stitch != null && mistake != null && !mistake.getTile().getProperties().containsKey("error") && target.getTile().getId() != colorPanel.getId()) {
                        TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                        cell.setTile(disabledTile);
                        mistakeLayer.setCell(j, i, cell);

                    }
                }
                if (mistake == null && stitch != null && target.getTile().getId() != colorPanel.getId()) {
                    TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                    cell.setTile(disabledTile);
                    mistakeLayer.setCell(j, i, cell);
                } else if (mistake != null && stitch != null && target.getTile().getId() == colorPanel.getId()) {
                    isError = mistake.getTile().getProperties().containsKey("error");
                    if (!isError) {
                        mistakeLayer.setCell(j, i, null);
                    }
                }
            }
        }
    }

    /**
     * Puts the error tile back at each recorded mistake; zoomToogle calls it on leaving the full
     * view, whose preview tiles replaced them.
     */
    public void setMistakes() {
        if (mistakesPositions != null && !mistakesPositions.isEmpty()) {
            for (Vector3 v : mistakesPositions) {
                TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                cell.setTile(errorTile);
                mistakeLayer.setCell((int) v.x, (int) v.y, cell);
            }
        }
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public void setTiledSize(int tiledSize) {
        this.tiledSize = tiledSize;
    }

    /**
     * Builds everything the screen uses, in this order: camera, map, special tiles, layers, panel,
     * input, restored mistakes, then the full view. If the map fails to load, a toast and a return
     * to the map screen are scheduled and show returns early, leaving the renderer and layers
     * unset.
     */
    @Override
    public void show() {
        spriteBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        viewport = new StretchViewport(1280, 720, camera);
        // 1.5 is the normal-view zoom, which zoomDown and zoomToogle also use.
        camera.zoom = 1.5f;

        currentMap = CurrentMap.getInstance();

        doneIdList = currentMap.getDone();

        // A null done list means the saved state can't be used; after 0.5 s the player is told and
        // sent back.
        if (doneIdList == null) {
            Timer timer1 = new Timer();
            timer1.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    ScreenManager.getInstance().getGameEventListener().crossStitchShowToastText("Picture is broken. Try start new game");
                    interstitialBack();
                }
            }, 0.5f);
        }

        mapLoader = new TmxMapLoader(
                new AbsoluteFileHandleResolver());

        // A TMX saved in CrossStitchMini is resumed unless a new game was asked for; otherwise the
        // bundled copy is loaded.
        File fileCheck = new File(Gdx.files.getExternalStoragePath() + "CrossStitchMini/" + paintingsData + ".tmx");
        if (fileCheck.exists() && !isNewGame) {
            mapToLoad = Gdx.files.getExternalStoragePath() + "CrossStitchMini/" + paintingsData + ".tmx";
        } else {
            mapToLoad = Gdx.files.getExternalStoragePath() + Paths.MapsPath + paintingsData + ".tmx";
        }

        final TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters();
        // Nearest filtering keeps the small tiles sharp when zoomed.
        parameters.textureMinFilter = Texture.TextureFilter.Nearest;
        parameters.textureMagFilter = Texture.TextureFilter.Nearest;
        try {
            map = mapLoader.load(mapToLoad, parameters);
            tiledMapTiles = map.getTileSets().getTileSet(0);
            // The colour tileset's image source is kept, so copyFiles can put that image next to
            // saved TMX files.
            tiledName = tiledMapTiles.getProperties().get("imagesource", String.class);
        } catch (Exception e) {
            Gdx.app.log("MapLoader", "error", e);

            copyFiles(true);
            Timer timer2 = new Timer();
            timer2.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    ScreenManager.getInstance().getGameEventListener().crossStitchShowToastText("Some files is missing. Try again");
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Loading...");
                    }
                    interstitialBack();
                }
            }, 0.5f);
            return;
        }


        renderer = new OrthogonalTiledMapRenderer(map);

        // Tileset 2 holds the error, disabled and preview tiles at three consecutive gids starting
        // at its firstgid.
        firstId = map.getTileSets().getTileSet(2).getProperties().get("firstgid", Integer.class);
        errorTile = map.getTileSets().getTileSet(2).getTile(firstId);
        disabledTile = map.getTileSets().getTileSet(2).getTile(firstId + 1);
        previewTile = map.getTileSets().getTileSet(2).getTile(firstId + 2);

        firstIdLetters = map.getTileSets().getTileSet(1).getProperties().get("firstgid", Integer.class);

        MapProperties prop = map.getProperties();

        mapWidth = prop.get("width", Integer.class);
        mapHeight = prop.get("height", Integer.class);
        tilePixelWidth = prop.get("tilewidth", Integer.class);
        tilePixelHeight = prop.get("tileheight", Integer.class);
        mapPixelWidth = mapWidth * tilePixelWidth;
        mapPixelHeight = mapHeight * tilePixelHeight;

        gameStage = new Stage(viewport, spriteBatch);

        // Starts at the lower-left limit of setCameraBounds: for zoom 1.5, x = 960 - 240 = 720 and
        // y = 360 * 1.5 = 540.
        camera.position.set(viewport.getWorldWidth() / 2f * camera.zoom - 160 * camera.zoom,
                viewport.getWorldHeight() / 2f * camera.zoom,
                0);

        // These layer indices must match the layer elements that xmlParser rewrites.
        targetLayer = (TiledMapTileLayer) map.getLayers().get(0);
        stitchLayer = (TiledMapTileLayer) map.getLayers().get(1);
        mistakeLayer = (TiledMapTileLayer) map.getLayers().get(2);

        tiledMapTilesSize = firstIdLetters - 1;

        Gdx.app.log("tiledMapTilesSize", String.valueOf(tiledMapTilesSize));

        colorPanel = new ColorPanel(spriteBatch, this, tiledMapTiles);

        //Obsługa gestów
        GestureDetector gestureDetector = new GestureDetector(this);
        // Replaced straight away by the multiplexer below, which passes events on to the detector.
        Gdx.input.setInputProcessor(gestureDetector);

        //Multiplexer
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(colorPanel.stage);
        inputMultiplexer.addProcessor(gameStage);
        inputMultiplexer.addProcessor(gestureDetector);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Stops Back from reaching the system, so render can route it to backPressed.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // Restores mistakes from CurrentMap; with any open, the panel shows its mistake look and
        // counter.
        mistakesPositions = currentMap.getPositions();
        mistakes = currentMap.getMistakes();

        if (mistakes > 0) {
            colorPanel.setSprite();
            colorPanel.getMistakesActor().setCount(mistakes);
            colorPanel.getMistakesActor().setVisible(true);
        }

        // With isFull still false, the screen opens in the full view, which also stores pos for
        // the later return.
        if (!isFull) {
            zoomToogle();
        }

        // A finished picture keeps undo and redo greyed and shows the full-view button.
        if (allIsDone()) {
            colorPanel.undoRedoGrayScale();
            colorPanel.setShowFullButton();
            colorPanel.getSettingsWindow().removeButton();
        }

        // Counted after loading, so a resumed map starts with the right remaining number.
        remainingCount = getRemaining();
        remainingStitchY = 0;
        remainingStitchX = 0;

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Loading...");
        }
    }

    /**
     * Centres the camera on each recorded mistake in turn: with three mistakes, successive calls
     * visit entries 0, 1, 2, 0. The cell index is scaled by tile size and snapped like other
     * camera moves.
     */
    public void showMistake() {
        if (mistakesPositions != null && !mistakesPositions.isEmpty()) {
            if (temp >= mistakesPositions.size()) {
                temp = 0;
            }
            Vector3 v = mistakesPositions.get(temp);

            camera.position.set(RoundTo.RoundToNearest(v.x * tilePixelWidth,cameraPixel(camera)), RoundTo.RoundToNearest(v.y * tilePixelHeight,cameraPixel(camera)), 0);
            setCameraBounds();
            temp++;
        }
    }

    /**
     * Puts the preview tile on the overlay of every cell with a non-null stitch cell, replacing
     * any disabled or error tile there.
     */
    public void showPreview() {
        for (int i = mapHeight - 1; i >= 0; i--) {
            for (int j = 0; j < mapWidth; j++) {
                TiledMapTileLayer.Cell stitch = stitchLayer.getCell(j, i);
                if (stitch != null) {
                    mistakeLayer.setCell(j, i, new TiledMapTileLayer.Cell().setTile(previewTile));
                }
            }
        }
    }

    /**
     * Moves the camera to the next non-null stitch cell. It scans rows from remainingStitchX and
     * columns from remainingStitchY, and saves the cursor just past the hit, so repeated calls
     * step through the remaining cells. At the end of the last row the scan restarts once from the
     * first cell by recursion; if that pass also finds nothing, remainingStitchCount stops it.
     */
    public void showRemainingStitch() {
        boolean finish = false;
        for (int i = remainingStitchX; i < mapHeight; i++) {
            for (int j = remainingStitchY; j < mapWidth; j++) {
                TiledMapTileLayer.Cell stitch = stitchLayer.getCell(j, i);
                if (stitch != null) {
                    camera.position.set(j * tilePixelWidth, i * tilePixelHeight, 0);
                    setCameraBounds();
                    remainingStitchX = i;
                    remainingStitchY = j + 1;
                    // A hit in the last column moves the cursor to the start of the next row,
                    // wrapping to row 0 after the last row.
                    if (remainingStitchY == mapWidth) {
                        remainingStitchY = 0;
                        remainingStitchX = (i + 1) % mapHeight;
                    }
                    remainingStitchCount = 0;
                    finish = true;
                    break;
                } else {
                    remainingStitchY = j + 1;
                    if (remainingStitchY == mapWidth && remainingStitchX == mapHeight - 1) {
                        if (remainingStitchCount > 0) {
                            finish = true;
                            remainingStitchCount = 0;
                            break;
                        }
                        remainingStitchX = 0;
                        remainingStitchY = 0;
                        remainingStitchCount++;
                        showRemainingStitch();
                        break;
                    }
                }
            }

            if (finish) {
                break;
            }

            // A row scanned to its end restarts the column cursor at 0 for the next row.
            if (remainingStitchY == mapWidth) {
                remainingStitchY = 0;
                remainingStitchX = i + 1;
            }
        }
    }

    /**
     * Single-cell stitching, with the same banner, band and settings checks as pan, and also
     * skipping finished colours. A correct tap empties the cell and rechecks the colour, a tap on
     * a dimmed cell records a wrong stitch, and in remove mode the tap erases a mistake. Each tap
     * becomes its own undo entry. In the full view, a tap returns to the normal view centred on
     * the tapped point, unless the exit dialog is open.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {
        Vector3 v3 = new Vector3(x, y, 0);
        orthoCameraUI.unproject(v3);
        if (v3.y < 720 - bannerHeight - 15) {
            Vector3 v2 = new Vector3(x, y, 0);
            camera.unproject(v2);
            if ((colorPanel.getCurrentActor() != null) && (!colorPanel.getCurrentActor().isDone()) && (!colorPanel.getSettingsWindow().isSettingsUIVisible())) {
                if (!isScroll) {

                    if (v2.x > camera.position.x - (480 * camera.zoom) && v2.x < camera.position.x + (480 * camera.zoom)) {
                        if (!isFull) {


                            float posy = (float) (mapPixelHeight / ((double) mapHeight)) / 2;
                            float posx = (float) (mapPixelWidth / ((double) mapWidth)) / 2;

                            float ww = posx;
                            float hh;

                            boolean finish = false;
                            for (int i = 0; ww <= mapPixelHeight; ww += posy * 2, i++) {
                                hh = posy;
                                for (int j = 0; hh <= mapPixelWidth; hh += posx * 2, j++) {

                                    if (v2.x >= hh - posx && v2.x < hh + posx) {
                                        if (v2.y >= ww - posy && v2.y < ww + posy) {
                                            if (!isRemove) {

                                                TiledMapTileLayer.Cell target = targetLayer.getCell(j, i);
                                                TiledMapTileLayer.Cell stitch = stitchLayer.getCell(j, i);
                                                TiledMapTileLayer.Cell error = mistakeLayer.getCell(j, i);
                                                if (stitch != null) {
                                                    if (target.getTile().getId() == colorPanel.getId()) {
                                                        Gdx.app.log("cross-stitch", "tap " + target.getTile().getId() + " " + colorPanel.getId());
                                                        CellActor cellActor = new CellActor(stitch, new Vector2(j, i), null);
                                                        tempCells.add(cellActor);
                                                        stitchLayer.setCell(j, i, null);
                                                        if (error != null) {
                                                            if (error.getTile().getProperties().containsKey("error")) {
                                                                mistakes--;
                                                                colorPanel.getMistakesActor().setCount(mistakes);

                                                                if (mistakes <= 0) {
                                                                    colorPanel.setGrayScale();
                                                                    mistakesPositions.clear();
                                                                    colorPanel.getMistakesActor().setVisible(false);
                                                                    if (remainingCount <= 50) {
                                                                        colorPanel.getRemainingActor().setCount(remainingCount);
                                                                        colorPanel.getRemainingActor().setVisible(true);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (mistakeLayer.getCell(j, i) != null) {
                                                            mistakeLayer.setCell(j, i, null);
                                                        }
                                                        remainingCount--;
                                                        if (remainingCount <= 50 && mistakes <= 0) {
                                                            colorPanel.getRemainingActor().setCount(remainingCount);
                                                            colorPanel.getRemainingActor().setVisible(true);
                                                        }
                                                        checkIsDone(-1);
                                                    } else {
                                                        if (error != null && !(error.getTile().getProperties().containsKey("error"))) {
                                                            TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                                                            TiledMapTileLayer.Cell cell1 = new TiledMapTileLayer.Cell();
                                                            TiledMapTile mistakeTile = map.getTileSets().getTileSet(0).getTile(colorPanel.getId());
                                                            cell.setTile(errorTile);
                                                            cell1.setTile(mistakeTile);
                                                            mistakeLayer.setCell(j, i, cell);
                                                            stitchLayer.setCell(j, i, cell1);
                                                            colorPanel.setSprite();
                                                            CellActor cellActor = new CellActor(stitch, new Vector2(j, i), cell1);
                                                            tempCells.add(cellActor);
                                                            if (stitch.getTile() != null) {
                                                                mistakesPositions.add(new Vector3(j, i, stitch.getTile().getId()));
                                                                mistakes++;
                                                                colorPanel.getMistakesActor().setCount(mistakes);
                                                                colorPanel.getMistakesActor().setVisible(true);
                                                                colorPanel.getRemainingActor().setVisible(false);
                                                            }
                                                        }
                                                    }
                                                    changeManager.clearRedoStack();
                                                    changeManager.addToUndoStack(new CellChange(this, tempCells));
                                                    tempCells = new ArrayList<>();
                                                }
                                            } else {
                                                if (!colorPanel.getSettingsWindow().isSettingsUIVisible()) {
                                                    removeError(j, i);
                                                }
                                            }
                                            finish = true;
                                            break;
                                        }
                                    }
                                }
                                if (finish) {
                                    break;
                                }
                            }
                            if (isFirst) {
                                colorPanel.startTimer();
                                isFirst = false;
                                colorPanel.isNewStart = false;
                            }

                            if (colorPanel.isPause) {
                                colorPanel.endPause();
                            }
                        } else {
                            if (!colorPanel.exitDialog.isVisible()) {
                                // v2 was unprojected at the full-view zoom, so the normal view
                                // centres on the spot that was tapped.
                                zoomToogle();

                                camera.position.set(v2.x, v2.y, 0);
                                setCameraBounds();
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A drag by the second pointer (index 1) switches to scrolling; the first pointer alone keeps
     * stitching.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer == 1) {
            isScroll = true;
        }
        return false;
    }

    /**
     * Clears scrolling 0.3 s after any pointer lifts, so pan events in that window still scroll
     * instead of stitch. Each call creates its own Timer.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Gdx.app.log("cross-stitch", "touchUp " + pointer);
        Timer timer = new Timer();
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                isScroll = false;
            }
        }, 0.3f);
        return false;
    }

    /**
     * Reverses one recorded cell. The saved letter tile goes back on the stitch layer, and a wrong
     * stitch also has its mistake erased through removeError. The counter is recounted, and the
     * colour loses its done mark if it had one. setDisabled(false) then refreshes dimming for the
     * selected colour.
     */
    public void undo(CellActor actor) {
        float posy = (float) (mapPixelHeight / ((double) mapHeight)) / 2;
        float posx = (float) (mapPixelWidth / ((double) mapWidth)) / 2;

        float ww = posx;
        float hh;

        boolean finish = false;
        for (int i = 0; ww <= mapPixelHeight; ww += posy * 2, i++) {
            hh = posy;
            for (int j = 0; hh <= mapPixelWidth; hh += posx * 2, j++) {
                if (actor.getPos().x == j && actor.getPos().y == i) {
                    stitchLayer.setCell(j, i, actor.getCell());
                    if (actor.getCell2() != null) {
                        removeError(j, i);
                    }
                    remainingCount = getRemaining();
                    if (remainingCount <= 50 && mistakes <= 0) {
                        colorPanel.getRemainingActor().setCount(remainingCount);
                        colorPanel.getRemainingActor().setVisible(true);
                    }
                    // Colour id from letter id, e.g. 23 - (21 - 1) = 3.
                    int colorId = actor.getCell().getTile().getId() - (firstIdLetters - 1);
                    if (colorPanel.getColorActor(colorId).isDone() && doneIdList.contains(colorId)) {
                        doneIdList.remove(doneIdList.indexOf(colorId));
                        colorPanel.getColorActor(colorId).setDone(false);
                    }
                    setDisabled(false);
                    finish = true;
                    break;
                }
            }
            if (finish) {
                break;
            }
        }
    }

    /**
     * Scroll input is applied before the camera update, so the renderer uses this frame's
     * position.
     */
    public void update(float delta) {
        handleInput(delta);
        camera.update();
        renderer.setView(camera);
        gameStage.act(delta);
        if (colorPanel != null && colorPanel.stage != null) {
            colorPanel.stage.act(delta);
        }
    }

    /**
     * Writes a TMX with the current progress. The bundled TMX is parsed fresh, the data text of
     * its second and third layer elements is replaced with the CSV strings, and the result is
     * written to the main or .temp folder. The source layers must be CSV-encoded for the loader to
     * read this back. A failure is logged and only hides the progress bar, and the stream is
     * closed in finally.
     */
    public void xmlParser(String s, String s2, boolean isBack, boolean isThumbnail, boolean isDone) {
        XmlReader xml = new XmlReader();


        BufferedWriter out = null;

        try {

            XmlReader.Element xml2 = xml.parse(Gdx.files.external(Paths.MapsPath + paintingsData + ".tmx"));
            Array<XmlReader.Element> layers = xml2.getChildrenByName("layer");

            // Layer elements 1 and 2 match stitchLayer and mistakeLayer in show().
            layers.get(1).getChildByName("data").setText(s);
            layers.get(2).getChildByName("data").setText(s2);

            if (isBack || isThumbnail || isDone) {
                out = new BufferedWriter(new OutputStreamWriter(Gdx.files.external("CrossStitchMini/" + paintingsData + ".tmx").write(false)));
            } else {
                out = new BufferedWriter(new OutputStreamWriter(Gdx.files.external("CrossStitchMini/.temp/" + paintingsData + ".tmx").write(false)));
            }

            XmlWriter writer = new XmlWriter(out);

            writer.text(xml2);
            writer.flush();
            writer.close();
            copyFiles(false);

            // Thumbnail saves make sure the full view is on, then call makeThumbnail one second
            // later, after the full view has been drawn.
            if (isThumbnail) {

                if (!isFull) {
                    zoomToogle();
                }

                Timer timer = new Timer();
                final boolean finalIsBack = isBack;
                final boolean finalIsDone = isDone;
                timer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        makeThumbnail(finalIsBack, finalIsDone);
                    }
                }, 1);
            }

            // An ordinary save copies the .temp files to the main folder through checkMapFile.
            if (!isBack) {
                if (!isThumbnail) {
                    if (!isDone) {
                        checkMapFile();
                    }
                }
            }
            Gdx.app.log("cross-stitch", "Done");
        } catch (Exception e) {
            Gdx.app.log("cross-stitch", e.toString());
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Ending...");
            }
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Zooms out by 0.2 per call, up to 1.5, the normal-view zoom: from 1.1 it goes to 1.3, then
     * 1.5, then stays.
     */
    public void zoomDown() {
        stitchLayer.setOpacity(1);
        camera.zoom += 0.2f;
        if (camera.zoom >= 1.5f) {
            camera.zoom = 1.5f;
        }
        setCameraBounds();
        Gdx.app.log("cross-stitch", Float.toString(camera.zoom));
        Gdx.app.log("cross-stitch", "" + camera.position);
    }

    /**
     * Switches between the normal view and the full view. Entering saves the position, fits the
     * whole map height into the 720-unit view (mapPixelHeight / 720, e.g. 1440 / 720 = 2), hides
     * letters, shows previews and hides counters. Leaving restores zoom 1.5 and the saved
     * position, full opacity and the counters. It then restores error tiles through setMistakes
     * and dimming through setDisabled(true), which turns leftover preview tiles into disabled or
     * empty ones.
     */
    public void zoomToogle() {

        Gdx.app.log("zoomToogle", "isFull: " + isFull);
        if (isFull) {
            camera.zoom = 1.5f;
            camera.position.set(pos.x, pos.y, 0);
            stitchLayer.setOpacity(1);
            mistakeLayer.setOpacity(1);
            isFull = false;
            colorPanel.setSpriteFullScreen();

            if (mistakes > 0) {
                colorPanel.getMistakesActor().setVisible(true);
            } else {
                if (remainingCount <= 50 && !allIsDone()) {
                    colorPanel.getRemainingActor().setCount(remainingCount);
                    colorPanel.getRemainingActor().setVisible(true);
                }
            }

            setMistakes();
            setDisabled(true);
        } else {
            pos = new Vector3(camera.position);

            if (ScreenManager.getInstance().getGameEventListener() != null && ScreenManager.getInstance().getGameEventListener().generalCheckBannerVisible()) {
                // With a banner, the map height is fitted into 720 minus the banner height in
                // world units, less 1; the y position then depends on the screen-height case.
                camera.zoom = (mapPixelHeight) / (720 - (com.jalnetor.game.Const.bannerHeight / (Gdx.graphics.getHeight() / camera.viewportHeight)) - 1);

                camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f + 720 + com.jalnetor.game.Const.bannerHeight, 0);

                Gdx.app.log("cameraPosition", ((Gdx.graphics.getHeight()/camera.viewportHeight)) + " " + (com.jalnetor.game.Const.bannerHeight * (Gdx.graphics.getHeight()/camera.viewportHeight)) + " " +  Gdx.graphics.getDensity());

                if (Gdx.graphics.getHeight() == 600) {
                    camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f + 490, 0);

                    Gdx.app.log("cameraPosition", 600 + " " + (com.jalnetor.game.Const.bannerHeight * (Gdx.graphics.getHeight()/camera.viewportHeight))  + " " +  Gdx.graphics.getDensity());
                } else if ((Gdx.graphics.getHeight()/camera.viewportHeight) < 1) {
                   camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f + 880, 0);

                    Gdx.app.log("cameraPosition", ((Gdx.graphics.getHeight()/camera.viewportHeight)) + " " + (com.jalnetor.game.Const.bannerHeight * (Gdx.graphics.getHeight()/camera.viewportHeight))  + " " +  Gdx.graphics.getDensity());
                }
            } else {
                camera.zoom = (mapPixelHeight) / (720f);
                camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f, 0);
            }

            // Letters are hidden and the overlay almost opaque, so the full view shows the target
            // colours with previews over unstitched cells.
            stitchLayer.setOpacity(0);
            mistakeLayer.setOpacity(0.95f);
            isFull = true;

            colorPanel.setGrayScaleFullScreen();

            colorPanel.getMistakesActor().setVisible(false);
            colorPanel.getRemainingActor().setVisible(false);
            showPreview();
        }
        Gdx.app.log("cross-stitch", Float.toString(camera.zoom));
    }

    /**
     * Zooms in by 0.2 per call, down to a floor of 0.2. Stitch opacity is reset to 1 in case the
     * layer was hidden.
     */
    public void zoomUp() {
        stitchLayer.setOpacity(1);
        camera.zoom -= 0.2f;
        if (camera.zoom <= 0.2f) {
            camera.zoom = 0.2f;
        }

        setCameraBounds();
        Gdx.app.log("cross-stitch", Float.toString(camera.zoom));
        Gdx.app.log("cross-stitch", "" + camera.position);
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
    public boolean zoom(float originalDistance, float currentDistance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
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
    public boolean touchDown(float x, float y, int pointer, int button) {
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
}
