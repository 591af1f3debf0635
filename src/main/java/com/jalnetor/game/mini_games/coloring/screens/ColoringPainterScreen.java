/*
 * Runs an interactive coloring screen: a template image is shown and the user fills regions with a
 * tap, paints or erases freehand strokes, picks colors from the image or a palette, undoes steps,
 * and saves or exports the result. The current painting lives in pixmapObject and is mirrored into
 * changedTexture, which every frame is drawn through a shader that also samples the template
 * texture on unit 1. Brush and eraser strokes are stamped into the fbo framebuffer, composited
 * into frameBuffer, and copied back into pixmapObject when the pan gesture ends. On the first
 * frame, and after Clear all, the loaded texture is rendered into fboFirstLaunch and read back
 * into pixmapObject. Tool buttons set operationData, which both render() and the gesture callbacks
 * branch on. Saving writes the pixmap as PNG plus a thumbnail and a JSON record that the
 * constructor can later load back.
 */
package com.jalnetor.game.mini_games.coloring.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.coloring.data.JsonSavedWork;
import com.jalnetor.game.mini_games.coloring.data.OperationData;
import com.jalnetor.game.mini_games.coloring.data.SettingsData;
import com.jalnetor.game.mini_games.coloring.data.TemplateData;
import com.jalnetor.game.mini_games.coloring.tools.OnSaveEventListener;
import com.jalnetor.game.mini_games.coloring.tools.PixmapOperations;
import com.jalnetor.game.mini_games.coloring.tools.Tools;
import com.jalnetor.game.mini_games.coloring.tools.WindowEventListener;
import com.jalnetor.game.mini_games.coloring.ui.BrushSizeSliderUI;
import com.jalnetor.game.mini_games.coloring.ui.ColorButton;
import com.jalnetor.game.mini_games.coloring.ui.CustomButtonGroup;
import com.jalnetor.game.mini_games.coloring.ui.CustomDialog;
import com.jalnetor.game.mini_games.coloring.ui.CustomLabel;
import com.jalnetor.game.mini_games.coloring.ui.CustomWindow;
import com.jalnetor.game.mini_games.coloring.ui.HelperUI;
import com.jalnetor.game.mini_games.coloring.ui.PaletteUI;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

/**
 * Uses orthoCamera, stage, stageColoring, container, dialog, skin, dialogSkin, spriteBatch,
 * camera, isExit and toast without declaring them here, so these come from its supertypes and are
 * shared with them.
 */
public class ColoringPainterScreen extends AbstractScreen implements Const {

    /**
     * Popup with the Clear all, Save as JPG and Set as wallpaper buttons; it is visible while
     * operationData is Settings and a tap outside its bounds hides it again.
     */
    private CustomWindow settingsWindow;

    /**
     * Draws the painting to the screen with the camera projection and the shader from
     * createShader, so the template on unit 1 is sampled alongside it.
     */
    private SpriteBatch mainBatch;

    /**
     * Current tool mode. render() picks its drawing path from it and the gesture callbacks decide
     * whether a drag pans the camera or paints; initToolsTable sets it to Paint before the first
     * frame.
     */
    private OperationData operationData;
    /**
     * paintButton is checked from code to fall back to Paint mode; eraserButton is read by the
     * color button listeners to leave eraser mode when a color is chosen.
     */
    private ImageButton paintButton, eraserButton;

    /**
     * Shader used by batch when fbo is composited into frameBuffer and when the texture is
     * rendered into fboFirstLaunch.
     */
    private ShaderProgram programBrush;

    /**
     * Its pickedColor is polled every frame while operationData is Palette and copied into the
     * checked color slot when it changes.
     */
    private PaletteUI paletteWindow;
    private ShaderProgram program;
    /**
     * All three are width by height. fbo collects brush stamps, frameBuffer holds fbo after
     * compositing with the template, and fboFirstLaunch holds the loaded image before it is read
     * into pixmapObject.
     */
    private FrameBuffer fbo, fboFirstLaunch, frameBuffer;
    /**
     * fboBatch uses the default shader so stamps land with their plain color; batch uses
     * programBrush for the compositing passes.
     */
    private SpriteBatch fboBatch, batch;

    /**
     * The five color slots; init sets it to allow at most and at least one checked button.
     */
    private CustomButtonGroup buttonGroupColors;
    /**
     * Current paint color packed as RGBA8888; flood fill receives it directly and the brush tint
     * is rebuilt from it with new Color(int).
     */
    private int pickedColorInt;
    /**
     * texture is the top strip made from uiColorBackground; templateTexture is the unmodified
     * template bound to unit 1; changedTexture is the current painting bound to unit 0 and
     * replaced by rewriteTexture.
     */
    private Texture texture, templateTexture, changedTexture;

    /**
     * While false, the next Brush or Eraser frame first redraws changedTexture into fbo so strokes
     * start from the latest painting. Leaving brush mode, undo and every non-brush frame reset it.
     */
    private boolean renderTemplateOnlyOnce;
    /**
     * Fixed at 720 by 1280 in init; this is the size of every framebuffer and of the area read
     * back into pixmapObject.
     */
    private int width, height;

    /**
     * Set by pinch and zoom and cleared by touchDown; while true no stroke is stamped and panStop
     * skips the pixmap readback.
     */
    private boolean isZooming;

    private Table toolsTable;
    /**
     * 100 by 100 solid pixmap reused for the tools table background, the top strip texture and the
     * palette and brush panels.
     */
    private Pixmap uiColorBackground;

    private BrushSizeSliderUI brushSliderWindow;

    /**
     * True until the first render() has read fboFirstLaunch into pixmapObject; until then a Paint
     * drag does not pan the camera.
     */
    private boolean firstLaunch;
    private PixmapOperations pixmapObject;
    /**
     * Set by clearTemplate; the next non-brush frame redraws the reloaded template into
     * fboFirstLaunch, reads it into pixmapObject and clears the flag.
     */
    private boolean clearTexture;

    /**
     * Camera position captured in init before any pan or zoom; the painting is always drawn
     * centered on this point, so moving the camera moves the view and not the image.
     */
    private float cameraInitialX, cameraInitialY;

    private ImageButton toolsHideButton;

    private GestureDetector gestureDetector;
    private ButtonGroup buttonGroupTools;

    /**
     * Set while a drag is in progress outside Paint mode; render() stamps the brush only while it
     * is true and isZooming is false.
     */
    boolean touchDown = false;
    /**
     * Both positions are in framebuffer pixel space with y flipped against the viewport; a stroke
     * segment runs from lastTouchLocation to touchLocation.
     */
    private Vector3 touchLocation = new Vector3();
    private Vector3 lastTouchLocation = new Vector3();
    /**
     * Path chosen by loadProperBackground; clearTemplate reloads the painting from it.
     */
    private String templatePath;
    private boolean fixPixmap = false;
    private TemplateData templateData;
    private FileHandle downloadedTemplate;
    /**
     * Non-null when an earlier saved work is reopened; saveWork copies its paths and both shader
     * factories set the firstLaunch uniform from its presence.
     */
    private JsonSavedWork jsonSavedWork;
    private boolean loadSavedWork;

    /**
     * 90 density-independent units converted to physical pixels. Example: density 2 gives 180
     * pixels, and on a 1920 pixel tall screen init turns that into 180 / 1920 * 1280 = 120 world
     * units.
     */
    private float bannerHeightConst = Gdx.graphics.getDensity() * 90;
    /**
     * Height of the top strip in the 1280-unit world; init replaces the initial 55 with the
     * converted value.
     */
    private float bannerHeight = 55;
    private DiamondsDialog diamondsDialog;
    /**
     * When positive at the moment the exit is confirmed, the diamonds dialog is shown instead of
     * leaving at once; showDiamondsDialog resets it to 0.
     */
    private int earnedDiamonds = 0;
    /**
     * True when the painting comes from the untouched template, false when it was loaded from a
     * downloaded or previously edited file; clearTemplate sets it back to true.
     */
    private boolean isTemplateClear = true;
    /**
     * resume() adds the paused duration to diamondsStartTime. Example: start at 1000 ms, pause at
     * 5000 ms, resume at 8000 ms moves the start to 4000 ms, so the 3000 ms in the background are
     * not counted.
     */
    private long diamondsStartTime;
    private long diamondsStartPauseTime;

    /**
     * Separate camera, batch and stage for the diamonds dialog so it is drawn after everything
     * else in a fixed 720 by 1280 space.
     */
    private OrthoCamera orthoCameraUI;
    private SpriteBatch spriteBatchUI;

    private Stage stageUI;

    /**
     * Order matters: the three fields must be set before loadProperBackground and
     * createProgramShader, which read them, and init runs last because it needs the shaders,
     * textures and UI stage. templateData must be non-null because name() is called on it while
     * logging.
     */
    public ColoringPainterScreen(JsonSavedWork jsonSavedWork, TemplateData templateData, FileHandle downloadedTemplate) {
        this.jsonSavedWork = jsonSavedWork;
        this.downloadedTemplate = downloadedTemplate;
        this.templateData = templateData;

        // The banner call is skipped when no game event listener is registered.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        Gdx.app.log("Check Painter Screen: ", "json: " + (jsonSavedWork != null ? jsonSavedWork.toString() : "null") + " \n templateData: " + templateData.name() + " \n downloadedTemplate: " + (downloadedTemplate != null ? downloadedTemplate.name() : " null"));

        // loadSavedWork only records that a saved work was passed in.
        if (jsonSavedWork != null) {
            loadSavedWork = true;
        }

        loadProperBackground();
        createProgramShader();

        // Starting point of the timer that pause() and resume() adjust.
        diamondsStartTime = System.currentTimeMillis();

        orthoCameraUI = new OrthoCamera();
        // Centering the UI camera at (360, 640) places the bottom-left of the 720 by 1280 UI world
        // at the origin.
        orthoCameraUI.resize();
        orthoCameraUI.setPosition(360, 640);

        spriteBatchUI = new SpriteBatch();
        // StretchViewport stretches the 720 by 1280 world over the whole screen, whatever the
        // aspect ratio.
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCameraUI), spriteBatchUI);

        init();
    }

    @Override
    protected void init() {
        // Must run before initToolsTable, which reads Tools.buttonColor1 to Tools.buttonColor5 for
        // the color dots.
        Tools.initColors();
        pixmapObject = new PixmapOperations();
        // Taken before any gesture is registered so it is the unmoved camera center that all
        // drawing is anchored to.
        cameraInitialX = orthoCamera.position.x;
        cameraInitialY = orthoCamera.position.y;

        width = 720;
        height = 1280;

        fbo = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        fboFirstLaunch = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);

        // uiColorBackground has to exist before PaletteUI, the tools table, the brush slider and
        // the strip texture are built from it.
        initUIColorBackground();
        paletteWindow = new PaletteUI(stage, dialogSkin, uiColorBackground, 240);


        initSaveDialog();

        // Sets operationData to Paint and creates both button groups, which render() reads from
        // the first frame on; its listeners use brushSliderWindow and settingsWindow, which exist
        // by the time any button can be pressed.
        initToolsTable();
        initSettingsWindow();

        brushSliderWindow = new BrushSizeSliderUI(stage, dialogSkin, uiColorBackground, 240, Color.WHITE);
        texture = new Texture(uiColorBackground);


        // Initial flags: the fbo still needs seeding, no pinch is active, the first frame must
        // capture the template and no clear is pending.
        renderTemplateOnlyOnce = false;
        isZooming = false;
        firstLaunch = true;
        clearTexture = false;


        initGestureListener();

        // InputMultiplexer asks processors in order and stops at the first that handles an event,
        // so the dialog stage comes first, then the tools stage, and the gesture detector only
        // sees touches that no widget took.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(gestureDetector);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Sets pan limits for the current zoom.
        setCameraBounds();
        // Converts the pixel banner height into the 1280-unit world, as in the example on
        // bannerHeightConst.
        bannerHeight = bannerHeightConst / Gdx.graphics.getHeight() * 1280;
    }

    @Override
    public void pause() {
        super.pause();
        // Recorded so resume() can shift diamondsStartTime by the paused duration.
        diamondsStartPauseTime = System.currentTimeMillis();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Once an exit has started no more drawing or input handling happens here.
        if (isExit) {
            return;
        }

        Gdx.gl20.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        orthoCamera.update();


        // Brush and Eraser path: strokes are stamped into fbo, fbo is composited with the template
        // into frameBuffer, and frameBuffer is drawn to the screen.
        if (operationData.equals(OperationData.Brush) || operationData.equals(OperationData.Eraser)) {

            Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            fbo.begin();

            // Maps framebuffer pixels one to one, (0, 0) to (width, height), independent of the
            // camera's pan and zoom.
            Matrix4 matrix = new Matrix4();
            matrix.setToOrtho2D(0, 0, width, height);

            fboBatch.setProjectionMatrix(matrix);
            fboBatch.begin();

            // Seeds fbo with the current painting once per brush session; later frames keep adding
            // stamps on top of what fbo already holds. The flipped draws here and into frameBuffer
            // work as a pair with the unflipped draw to the screen, so changing one flip changes
            // the orientation of the result.
            if (!renderTemplateOnlyOnce) {

                fboBatch.draw(changedTexture, 0, 0, width, height, 0, 0, changedTexture.getWidth(), changedTexture.getHeight(), false, true);
                renderTemplateOnlyOnce = true;
            }

            // Fills the segment since the previous frame with stamps spaced brushSize * 0.02
            // apart, truncated to int. Example: last point (100, 100), current (130, 140),
            // brushSize 100 gives distanceVec (-30, -40) of length 50 and a step of 2, so stamps
            // go at offsets of length 50, 48, 46 and so on from the current point, starting at the
            // last point and moving toward the current one.
            if (touchDown && !isZooming) {
                updateTouchPosition();
                Vector2 distanceVec = new Vector2(lastTouchLocation.x, lastTouchLocation.y).sub(new Vector2(touchLocation.x, touchLocation.y));

                float distance = distanceVec.len();
                // stamp the brush along the segment from the last to the current touch point
                for (int i = 0; i < distance; i += (int) (brushSliderWindow.brushSize * 0.02f)) {
                    // clamp with equal bounds sets the vector's length to exactly distance - i
                    // while keeping its direction, giving the offset of this stamp from the
                    // current point.
                    distanceVec.clamp(distance - i, distance - i);
                    // Subtracting half the brush size centers the square stamp on the stroke
                    // point.
                    fboBatch.draw(brushSliderWindow.brushTexture, touchLocation.x - brushSliderWindow.brushSize / 2f + distanceVec.x, touchLocation.y - brushSliderWindow.brushSize / 2f + distanceVec.y, brushSliderWindow.brushSize, brushSliderWindow.brushSize);
                }

                // The next segment starts where this one ended, so consecutive frames join into
                // one line.
                lastTouchLocation = touchLocation;
            }

            fboBatch.end();

            fbo.end();


            // Compositing pass: fbo is drawn through programBrush with the template bound on unit
            // 1, and the result lands in frameBuffer, which panStop later reads back into
            // pixmapObject.
            frameBuffer.begin();
            batch.setProjectionMatrix(matrix);
            batch.begin();


            // Texture.bind(unit) leaves that unit active, so unit 1 is bound first and unit 0
            // last, leaving unit 0 active when the batch binds its own texture.
            templateTexture.bind(1);
            fbo.getColorBufferTexture().bind(0);
            batch.draw(fbo.getColorBufferTexture(), 0, 0, fbo.getWidth(), fbo.getHeight(), 0, 0, fbo.getWidth(), fbo.getHeight(), false, true);
            batch.end();
            frameBuffer.end();
            Gdx.gl20.glBindTexture(0, 0);
            Gdx.gl20.glBindTexture(1, 0);
            // Draws the composited image to the screen through the camera, centered on the initial
            // camera position. Example: if the camera started at (360, 640), the image spans 0 to
            // 720 by 0 to 1280.
            mainBatch.setProjectionMatrix(orthoCamera.combined);
            mainBatch.begin();
            templateTexture.bind(1);

            frameBuffer.getColorBufferTexture().bind(0);
            mainBatch.draw(frameBuffer.getColorBufferTexture(), cameraInitialX - frameBuffer.getWidth() / 2f, cameraInitialY - frameBuffer.getHeight() / 2f, frameBuffer.getWidth(), frameBuffer.getHeight(), 0, 0, frameBuffer.getWidth(), frameBuffer.getHeight(), false, false);
            mainBatch.end();
            Gdx.gl20.glBindTexture(0, 0);
            Gdx.gl20.glBindTexture(1, 0);
        } else {
            // Any frame outside brush mode resets the seed flag so the next brush session starts
            // from the latest changedTexture.
            renderTemplateOnlyOnce = false;
            // On the first frame, and after Clear all, the current changedTexture is rendered into
            // fboFirstLaunch so its pixels can be read back into pixmapObject.
            if (firstLaunch || clearTexture) {
                Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                fboFirstLaunch.begin();
                Matrix4 matrix = new Matrix4();
                matrix.setToOrtho2D(0, 0, width, height);
                batch.setProjectionMatrix(matrix);
                batch.begin();
                templateTexture.bind(1);
                changedTexture.bind(0);
                batch.draw(changedTexture, 0f, 0f, width, height, 0, 0, changedTexture.getWidth(), changedTexture.getHeight(), false, true);

                batch.end();

                fboFirstLaunch.end();

                // After a clear the readback happens right here: pixmapObject reads with
                // fboFirstLaunch bound, and changedTexture is rebuilt from the new pixmap. On the
                // first launch the readback happens further down in this same frame.
                if (clearTexture) {
                    fboFirstLaunch.bind();
                    pixmapObject.setNewPixmap(0, 0, width, height);
                    FrameBuffer.unbind();
                    rewriteTexture(null);
                }

                clearTexture = false;
            }


            // Normal path: changedTexture is drawn directly through the camera with the template
            // on unit 1, centered on the initial camera position like the brush path.
            mainBatch.setProjectionMatrix(orthoCamera.combined);
            mainBatch.begin();
            templateTexture.bind(1);
            changedTexture.bind(0);
            changedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            mainBatch.draw(changedTexture, cameraInitialX - width / 2f, (cameraInitialY - height / 2f), width, height);

            mainBatch.end();
            Gdx.gl20.glBindTexture(0, 0);
            Gdx.gl20.glBindTexture(1, 0);

        }

        // In Palette mode the palette's color is compared as a packed int, so the color slot, its
        // dot and pickedColorInt are updated only on the frame the color actually changes.
        if (!operationData.equals(OperationData.Settings)) {
            if (operationData.equals(OperationData.Palette)) {

                if (pickedColorInt != Color.rgba8888(paletteWindow.pickedColor)) {
                    Tools.updateColor(buttonGroupColors.getCheckedButton().getButtonIndex(), paletteWindow.pickedColor);
                    buttonGroupColors.getCheckedButton().setColorDot(paletteWindow.pickedColor);
                    pickedColorInt = Color.rgba8888(paletteWindow.pickedColor);
                }
            }
        }
        // buttonGroupTools allows zero checked buttons, so whenever none is checked Paint is
        // checked again and operationData returns to Paint.
        butttonGroupToolsCheck();

        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            backPressed();
        }

        // First-frame capture: fboFirstLaunch was filled earlier in this frame because
        // operationData starts as Paint; pixmapObject builds its pixmap with that framebuffer
        // bound, changedTexture is rebuilt from it and the progress bar is hidden.
        if (firstLaunch) {

            fboFirstLaunch.bind();
            pixmapObject.createPixmap();
            firstLaunch = false;
            FrameBuffer.unbind();
            rewriteTexture(null);
            ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Please wait...");
        }

        // Draw order puts the tools stage over the painting, then the top strip, then the dialog
        // stage on top of everything.
        stage.act(delta);
        stage.draw();

        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();

        // Strip along the top of the 1280-unit world, 15 units taller than the banner. Example:
        // bannerHeight 120 draws from y = 1145 with height 135.
        spriteBatch.draw(texture, 0, 1280 - bannerHeight - 15, 720, bannerHeight + 15);

        spriteBatch.end();

        Assets.getTweenManager().update(delta);

        spriteBatchUI.setProjectionMatrix(orthoCameraUI.combined);

        stageUI.act(delta);
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        orthoCamera.update();
        orthoCamera.resize();

        stage.getViewport().update(width, height);
        stageColoring.getViewport().update(width, height);
    }

    @Override
    public void resume() {
        super.resume();
        initGestureListener();

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(gestureDetector);
        Gdx.input.setInputProcessor(inputMultiplexer);

        long now = System.currentTimeMillis();
        long pauseDiff = now - diamondsStartPauseTime;
        diamondsStartTime += pauseDiff;
    }

    @Override
    public void dispose() {
        super.dispose();
        mainBatch.dispose();
        program.dispose();
        templateTexture.dispose();
        changedTexture.dispose();
        pixmapObject.dispose();
        uiColorBackground.dispose();
        settingsWindow.dispose();
        brushSliderWindow.dispose();
        paletteWindow.dispose();
        fboBatch.dispose();
        batch.dispose();
        fbo.dispose();
        fboFirstLaunch.dispose();
        frameBuffer.dispose();
        programBrush.dispose();
        texture.dispose();
        stageUI.dispose();
        spriteBatchUI.dispose();
    }

    /**
     * Back handling by priority: an open diamonds dialog closes and leaves the screen; otherwise
     * an open brush, eraser, palette or settings panel closes; otherwise the exit dialog toggles.
     * Unchecking all tools lets the next frame fall back to Paint.
     */
    private void backPressed() {
        if (diamondsDialog != null) {

            diamondsDialog.remove();
            diamondsDialog = null;

            isExit = true;
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                @Override
                public void startAction() {
                    // Shows the templates list once the interstitial callback runs.
                    ScreenManager.getInstance().show(Screen.COLORING_PAINTER_SCREEN, Screen.COLORING_TEMPLATES_LIST);
                }
            });


            return;
        }
        if (operationData.equals(OperationData.Brush)) {
            // The slider is parked on top of the tools table even while hidden, matching where the
            // brush and eraser buttons show it.
            brushSliderWindow.setVisibleBrushWindowUi(false);
            brushSliderWindow.moveTo(0, toolsTable.getHeight(), 0.6f);
            buttonGroupTools.uncheckAll();
        } else if (operationData.equals(OperationData.Eraser)) {
            brushSliderWindow.setVisibleBrushWindowUi(false);
            brushSliderWindow.moveTo(0, toolsTable.getHeight(), 0.6f);
            buttonGroupTools.uncheckAll();
        } else if (operationData.equals(OperationData.Palette)) {
            paletteWindow.setVisiblePaletteUi(false);
            buttonGroupTools.uncheckAll();
        } else if (operationData.equals(OperationData.Settings)) {
            settingsWindow.setVisibleWindow(false);
            buttonGroupTools.uncheckAll();
        } else {
            if (dialog.isVisible()) {
                hideDialog();
            } else {
                dialog.show(stage);
                dialog.setVisible(true);
            }
        }
    }

    /**
     * mainBatch and batch hold one shader each and a capacity of 100 sprites; fboBatch keeps the
     * default shader so brush stamps are written with their plain color.
     */
    private void createProgramShader() {
        program = createShader();
        programBrush = createShaderFbo();
        mainBatch = new SpriteBatch(100, program);
        batch = new SpriteBatch(100, programBrush);
        fboBatch = new SpriteBatch();
    }

    /**
     * A new detector is built on every call, so the pinch baseline kept in the adapter fields
     * starts empty each time.
     */
    private void initGestureListener() {
        gestureDetector = new GestureDetector(new GestureDetector.GestureAdapter() {
            // Initial pointers and camera zoom of the current pinch; the baseline is reset only
            // when a pinch with different starting pointers begins.
            private Vector2 oldInitialFirstPointer = null;
            private Vector2 oldInitialSecondPointer = null;
            private float oldScale;

            // Zooms the camera and shifts it so the touch point stays under the finger
            private void zoomCamera(final Vector3 touchPoint, final float zoom) {
                orthoCamera.update();
                // World point under the finger before zooming.
                Vector3 t1 = orthoCamera.unproject(touchPoint.cpy()).cpy();

                // The second call clamps the zoom just set into the range 0.08 to 1.
                orthoCamera.attemptZoom(zoom);
                orthoCamera.attemptZoom(Math.min(1f, Math.max(orthoCamera.zoom, .08f)));
                orthoCamera.update();
                Vector3 t2 = orthoCamera.unproject(touchPoint.cpy()).cpy();

                // Bounds depend on zoom, so they are recomputed before the camera is translated.
                setCameraBounds();

                // Shifts the camera by the drift of the focus point. Example: before (300, 500),
                // after (320, 520) gives a translation of (-20, -20), which puts the same world
                // point back under the finger.
                Vector3 newPostition = t1.cpy().add(t2.cpy().scl(-1));

                orthoCamera.translateSafe(newPostition.x, newPostition.y);
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {

                Vector3 touchPoint = new Vector3(x, y, 0);
                stageColoring.getViewport().unproject(touchPoint);
                orthoCamera.unproject(touchPoint);
                touchPoint.y = orthoCamera.viewportHeight - touchPoint.y;

                // In Paint mode a drag pans the camera, but only after the first-frame capture; in
                // every other mode it marks a stroke as started, which render() stamps only in
                // Brush or Eraser.
                if (operationData.equals(OperationData.Paint) && !firstLaunch) {
                    // Aspect ratio of the viewport, used as the pan scale. Example: 720 / 1280 =
                    // 0.5625; at zoom 1 a deltaX of 10 moves the camera by (int) -(10 * 0.5625 *
                    // 3) = -16. deltaX is negated so the image follows the finger, and deltaY is
                    // not because screen y grows downward.
                    float pixelsToUnit = orthoCamera.viewportWidth / orthoCamera.viewportHeight;

                    setCameraBounds();

                    orthoCamera.translateSafe((int) (-deltaX * pixelsToUnit * (orthoCamera.zoom * 3)), (int) (deltaY * pixelsToUnit * (orthoCamera.zoom * 3)));

                } else {
                    if (!isZooming) {
                        touchDown = true;
                    }
                }

                return false;
            }

            @Override
            public boolean panStop(float x, float y, int pointer, int button) {
                // Ends the stroke; unless a pinch took place, the painted frameBuffer is read into
                // pixmapObject so the stroke becomes part of the painting.
                touchDown = false;
                if (!isZooming) {
                    if (operationData.equals(OperationData.Brush) || operationData.equals(OperationData.Eraser)) {
                        updatePixmap();
                    }
                }

                return false;
            }

            @Override
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                // A pinch cancels any stroke in progress.
                isZooming = true;
                touchDown = false;

                // Different starting pointers mean a new pinch, so the current zoom becomes the
                // baseline for it.
                if (!initialPointer1.equals(oldInitialFirstPointer) ||
                        !initialPointer2.equals(oldInitialSecondPointer)) {
                    oldInitialFirstPointer = initialPointer1.cpy();
                    oldInitialSecondPointer = initialPointer2.cpy();
                    oldScale = orthoCamera.zoom;
                }

                // New zoom is the baseline scaled by initial distance over current distance.
                // Example: baseline 1, fingers starting 200 apart and now 400 apart gives zoom
                // 0.5, a closer view.
                zoomCamera(new Vector3((pointer1.x + initialPointer2.x) / 2f, (pointer1.y + initialPointer2.y) / 2f, 0), oldScale * initialPointer1.dst(initialPointer2) / pointer1.dst(pointer2));


                return false;
            }

            @Override
            public void pinchStop() {
                touchDown = false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {

                // Only single taps act; a double tap does nothing here.
                if (count < 2) {
                    // touchPoint is converted to image pixels with y flipped, for pixel
                    // operations; touchPoint2 is converted through the camera, for hit tests
                    // against the panels.
                    Vector3 touchPoint = new Vector3(x, y, 0);
                    Vector3 touchPoint2 = new Vector3(x, y, 0);
                    stageColoring.getViewport().unproject(touchPoint);
                    orthoCamera.unproject(touchPoint2);
                    touchPoint.y = orthoCamera.viewportHeight - touchPoint.y;
                    if (operationData.equals(OperationData.Paint)) {
                        // Fills the region at the tapped pixel with the current color, then
                        // rebuilds changedTexture from the changed pixmap.
                        pixmapObject.floodFill(touchPoint.x, touchPoint.y, pickedColorInt);
                        rewriteTexture(null);
                    } else if (operationData.equals(OperationData.ColorPicker)) {
                        Color color = new Color(pixmapObject.getPixelColor((int) touchPoint.x, (int) touchPoint.y));
                        // A picked pure black is replaced by a color with a blue component of
                        // 0.039, so the stored slot color is not exactly black.
                        if (color.equals(Color.BLACK)) {
                            color = new Color(0, 0, 0.039f, 1);
                        }
                        buttonGroupColors.getCheckedButton().setColorDot(color);
                        Tools.updateColor(buttonGroupColors.getCheckedButton().getButtonIndex(), color);
                        pickedColorInt = Color.rgba8888(buttonGroupColors.getCheckedButton().getColorValue());
                        // After picking, the tool returns to Paint.
                        paintButton.setChecked(true);
                    } else if (operationData.equals(OperationData.Palette)) {
                        // The palette closes on a tap more than 700 units above the tools table
                        // height.
                        if (touchPoint2.y > toolsTable.getHeight() + 700) {
                            paletteWindow.setVisiblePaletteUi(false);
                            buttonGroupTools.uncheckAll();
                        }
                    } else if (operationData.equals(OperationData.Settings)) {
                        // The settings window closes when the tap falls outside it horizontally or
                        // vertically.
                        if (touchPoint2.x < settingsWindow.getX() || touchPoint2.x > settingsWindow.getX() + settingsWindow.getWidth()) {
                            settingsWindow.setVisibleWindow(false);
                            buttonGroupTools.uncheckAll();
                        }
                        if (touchPoint2.y < settingsWindow.getY() || touchPoint2.y > settingsWindow.getY() + settingsWindow.getHeight()) {
                            settingsWindow.setVisibleWindow(false);
                            buttonGroupTools.uncheckAll();
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                Vector3 touchPoint = new Vector3(x, y, 0);
                orthoCamera.unproject(touchPoint, stageColoring.getViewport().getScreenX(), stageColoring.getViewport().getScreenY(), stageColoring.getViewport().getScreenWidth(), stageColoring.getViewport().getScreenHeight());
                isZooming = false;

                if (button == 0) {
                    touchPoint.y = orthoCamera.viewportHeight - touchPoint.y;
                    if (operationData.equals(OperationData.Brush)) {
                        brushSliderWindow.updateBrushColorTexture(new Color(pickedColorInt));
                        lastTouchLocation = new Vector3(touchPoint.x, touchPoint.y, 0);
                    } else if (operationData.equals(OperationData.Eraser)) {

                        // Eraser stamps are white.
                        brushSliderWindow.updateBrushColorTexture(Color.WHITE);
                        lastTouchLocation = new Vector3(touchPoint.x, touchPoint.y, 0);
                    }
                }
                return false;
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                // Marks a two-finger gesture so drags do not stamp the brush.
                isZooming = true;
                return false;
            }

        });

    }

    /**
     * Chooses the image source: the downloaded file, the saved work's template path, or the
     * bundled PNG named after templateData.
     */
    private void loadProperBackground() {

        if (TemplateData.Template_Downloaded.equals(templateData) && downloadedTemplate != null) {

            getProperBackground(downloadedTemplate.path(), templateData);

        } else if (TemplateData.Template_Saved.equals(templateData) && jsonSavedWork != null) {

            getProperBackground(jsonSavedWork.getTemplatePath(), TemplateData.Template_Saved);

        } else {

            getProperBackground("mini_games/coloring/templates/" + templateData + ".png", templateData);
        }
    }

    /**
     * Loads templateTexture, the untouched template, and changedTexture, the image to paint on.
     * Downloaded images come from external storage; saved work pairs the bundled template with the
     * edited PNG on external storage and falls back to the template if loading fails.
     */
    private void getProperBackground(String templatePath, TemplateData templateData) {

        this.templatePath = templatePath;

        if (TemplateData.Template_Downloaded.equals(templateData)) {

            // A downloaded file still present is used for both textures; otherwise the saved
            // work's edited PNG becomes the painting, with its template path as the template.
            if (downloadedTemplate != null && Tools.isFileExists(downloadedTemplate.path())) {
                templateTexture = new Texture(Gdx.files.external(downloadedTemplate.path()));
                changedTexture = new Texture(Gdx.files.external(downloadedTemplate.path()));

                isTemplateClear = false;

            } else if (jsonSavedWork!=null && Tools.isFileExists(jsonSavedWork.getEditedTemplatePath())) {

                templateTexture = new Texture(Gdx.files.external(jsonSavedWork.getTemplatePath()));
                changedTexture = new Texture(Gdx.files.external(jsonSavedWork.getEditedTemplatePath()));

                isTemplateClear = false;
            }
        } else if (TemplateData.Template_Saved.equals(templateData)) {

            if (Tools.isFileExists(jsonSavedWork.getEditedTemplatePath())) {

                try {

                    templateTexture = new Texture(Gdx.files.internal(jsonSavedWork.getTemplatePath()));
                    changedTexture = new Texture(Gdx.files.external(jsonSavedWork.getEditedTemplatePath()));
                    isTemplateClear = false;

                } catch (RuntimeException e) {
                    Gdx.app.error("mini-games", "", e);

                    templateTexture = new Texture(Gdx.files.internal(templatePath));
                    changedTexture = new Texture(Gdx.files.internal(templatePath));
                    isTemplateClear = true;

                }
            } else {

                templateTexture = new Texture(Gdx.files.internal(templatePath));
                changedTexture = new Texture(Gdx.files.internal(templatePath));
                isTemplateClear = true;
            }

        } else {

            // For ready-made templates
            templateTexture = new Texture(Gdx.files.internal(templatePath));
            changedTexture = new Texture(Gdx.files.internal(templatePath));
            isTemplateClear = true;
        }

        // Linear filtering smooths the textures when the camera zooms in or out.
        templateTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        changedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    private void butttonGroupToolsCheck() {

        // Any tool button, not only Paint, counts as checked here.
        if (buttonGroupTools.getChecked() == null) {
            paintButton.setChecked(true);
        }
    }

    private void initSaveDialog() {
        // Exit confirmation. Yes saves the work and then either shows the diamonds dialog or
        // leaves the screen after an interstitial; No only hides the dialog.
        dialog = new CustomDialog(" ", dialogSkin)

                .text("Do you want to exit ?")

                .button("Yes", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                        // postRunnable runs saveWork on the render thread at the next frame
                        // instead of inside the touch handler.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                saveWork(new OnSaveEventListener() {

                                    @Override
                                    public void onScreenShotTaken() {

                                        if (earnedDiamonds > 0) {

                                            showDiamondsDialog();

                                        } else {
                                            isExit = true;

                                            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
                                            ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                                                @Override
                                                public void startAction() {
                                                    ScreenManager.getInstance().show(Screen.COLORING_PAINTER_SCREEN, Screen.COLORING_TEMPLATES_LIST);
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onScreenShotTaken(String screenshotPath, String thumbPath) {

                                    }
                                });
                            }
                        });

                        return false;
                    }
                })

                .button("No", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only hides the dialog; it stays attached to the stage for reuse.
                        dialog.setVisible(false);
                        return false;
                    }
                })

                .addDialogListener(new ClickListener() {

                    // Hides the dialog each time the click listener checks whether the pointer is
                    // over it, while keeping the default hit-test result.
                    @Override
                    public boolean isOver(Actor actor, float x, float y) {
                        dialog.setVisible(false);
                        return super.isOver(actor, x, y);
                    }
                })

                .show(stage);
        // show(stage) attaches the dialog; it then stays hidden until back is pressed.
        dialog.setVisible(false);
    }

    private void initSettingsWindow() {
        // Window buttons share one listener type; each action below returns the screen to Paint
        // mode.
        settingsWindow = new CustomWindow(stage, skin, 8, null, 110, 415, 500, 400);

        settingsWindow.addButton("mini_games/coloring/ui/settings/clear_all_4.png", new CustomLabel(SettingsData.ClearAll.getName(), skin), new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                paintButton.setChecked(true);

                // Reloads the bundled or downloaded template and flags a clear; since Paint is
                // checked first, the next frame takes the non-brush path and reads the clean image
                // into pixmapObject.
                clearTemplate();
                toast("Template cleared");
            }
        });


        settingsWindow.addButton("mini_games/coloring/ui/settings/save_as_jpg.png", new CustomLabel(SettingsData.SaveAsJPG.getName(), skin), new WindowEventListener() {

            @Override
            public void windowButtonClicked() {
                // Exports the painting to the gallery path and then asks the platform layer to
                // register that file.
                saveWorkToPhoneGallery(new OnSaveEventListener() {

                    @Override
                    public void onScreenShotTaken() {
                        paintButton.setChecked(true);
                        ScreenManager.getInstance().getGameEventListener().coloringAddPhotoToGallery(Assets.COLORING_TEMPLATE_GALLERY_PATH, false, false, true);
                    }

                    @Override
                    public void onScreenShotTaken(String screenshotPath, String thumbPath) {

                    }
                });
            }
        });

        settingsWindow.addButton("mini_games/coloring/ui/settings/set_as_wallpaper1.png", new CustomLabel(SettingsData.SetAsWallpaper.getName(), skin), new WindowEventListener() {

            @Override
            public void windowButtonClicked() {
                // Writes the wallpaper PNG, then asks the platform to apply it and hides the
                // progress bar.
                saveWorkForWallpaper(new OnSaveEventListener() {

                    @Override
                    public void onScreenShotTaken() {
                        paintButton.setChecked(true);
                        ScreenManager.getInstance().getGameEventListener().coloringSetWallpaper();
                        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Saving...");
                    }

                    @Override
                    public void onScreenShotTaken(String screenshotPath, String thumbPath) {

                    }
                });
            }
        });

    }

    /**
     * Lets the camera move half an image beyond each edge, scaled by zoom. Example: zoom 1 gives x
     * from -360 to 1080 and y from -640 to 1920; zoom 0.5 gives -180 to 900 and -320 to 1600.
     */
    private void setCameraBounds() {
        float zoom = orthoCamera.zoom;
        int translateBoundsXLeft = (int) (-360 * zoom);
        int translateBoundsXRight = (int) (360 * zoom + 720);

        int translateBoundsYBottom = -(int) (640 * zoom);
        int translateBoundsYTop = (int) (640 * zoom + 1280);

        orthoCamera.setWorldBounds(translateBoundsXLeft, translateBoundsYBottom, translateBoundsXRight, translateBoundsYTop);
    }

    /**
     * Builds two rows, the palette and five color slots and then six tool buttons, and wires each
     * button to change operationData, show or hide its panel and move the hide button.
     */
    private void initToolsTable() {
        toolsTable = new Table();

        ColorButton colorButton1 = new ColorButton(HelperUI.createButtonSkin(null, null), 1);
        // Each color slot, once checked, becomes the paint color and the palette's color, and
        // leaves eraser mode by unchecking all tools so the next frame falls back to Paint.
        colorButton1.setColorDot(Tools.buttonColor1).setCheckedButton(true).addButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (colorButton1.isChecked()) {
                    pickedColorInt = Color.rgba8888(colorButton1.getColorValue());
                    paletteWindow.pickedColor = colorButton1.getColorValue();
                    if (eraserButton.isChecked()) {
                        buttonGroupTools.uncheckAll();
                    }
                }
            }
        });
        // Slot 1 starts checked, so the starting color is its color.
        pickedColorInt = Color.rgba8888(colorButton1.getColorValue());
        ColorButton colorButton2 = new ColorButton(HelperUI.createButtonSkin(null, null), 2);
        colorButton2.setColorDot(Tools.buttonColor2).addButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (colorButton2.isChecked()) {
                    pickedColorInt = Color.rgba8888(colorButton2.getColorValue());
                    paletteWindow.pickedColor = colorButton2.getColorValue();
                    if (eraserButton.isChecked()) {
                        buttonGroupTools.uncheckAll();
                    }
                }
            }
        });
        ColorButton colorButton3 = new ColorButton(HelperUI.createButtonSkin(null, null), 3);
        colorButton3.setColorDot(Tools.buttonColor3).addButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (colorButton3.isChecked()) {
                    pickedColorInt = Color.rgba8888(colorButton3.getColorValue());
                    paletteWindow.pickedColor = colorButton3.getColorValue();
                    if (eraserButton.isChecked()) {
                        buttonGroupTools.uncheckAll();
                    }
                }
            }
        });
        ColorButton colorButton4 = new ColorButton(HelperUI.createButtonSkin(null, null), 4);
        colorButton4.setColorDot(Tools.buttonColor4).addButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (colorButton4.isChecked()) {
                    pickedColorInt = Color.rgba8888(colorButton4.getColorValue());
                    paletteWindow.pickedColor = colorButton4.getColorValue();
                    if (eraserButton.isChecked()) {
                        buttonGroupTools.uncheckAll();
                    }
                }
            }
        });
        ColorButton colorButton5 = new ColorButton(HelperUI.createButtonSkin(null, null), 5);
        colorButton5.setColorDot(Tools.buttonColor5).addButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (colorButton5.isChecked()) {
                    pickedColorInt = Color.rgba8888(colorButton5.getColorValue());
                    paletteWindow.pickedColor = colorButton5.getColorValue();
                    if (eraserButton.isChecked()) {
                        buttonGroupTools.uncheckAll();
                    }
                }
            }
        });

        paintButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/paint_button_inactive.png", "mini_games/coloring/ui/tools/paint_button_active.png"));
        paintButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Entering Paint, Color Picker or Palette mode checks slot 1 if no color slot is
                // checked, for example after the eraser unchecked them.
                if (paintButton.isChecked()) {
                    operationData = OperationData.Paint;
                    if (buttonGroupColors.getChecked() == null) {
                        colorButton1.setChecked(true);
                    }
                }
            }
        });
        ImageButton pipetteButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/colour_picker_button_inactive.png", "mini_games/coloring/ui/tools/colour_picker_button_active.png"));
        pipetteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (pipetteButton.isChecked()) {
                    operationData = OperationData.ColorPicker;
                    if (buttonGroupColors.getChecked() == null) {
                        colorButton1.setChecked(true);
                    }
                }
            }
        });
        ImageButton paletteButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/palette_button_inactive.png", "mini_games/coloring/ui/tools/palette_button_active.png"));
        paletteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (paletteButton.isChecked()) {
                    paletteWindow.setVisiblePaletteUi(true);
                    // The palette opens with the current color so the next frame's comparison sees
                    // no change until the user picks one.
                    paletteWindow.pickedColor = new Color(pickedColorInt);
                    operationData = OperationData.Palette;
                    if (buttonGroupColors.getChecked() == null) {
                        colorButton1.setChecked(true);
                    }
                    updateHideButton(false, toolsTable.getHeight());
                } else {
                    paletteWindow.setVisiblePaletteUi(false);
                    updateHideButton(true, toolsTable.getHeight());

                }
            }
        });
        ImageButton undoButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/undo_button_inactive.png", "mini_games/coloring/ui/tools/undo_button_active.png"));
        undoButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Undo is not in buttonGroupTools and unchecks itself at once, so it acts as a
                // one-shot button. A successful undo rebuilds changedTexture and reseeds fbo on
                // the next brush frame.
                if (undoButton.isChecked()) {
                    undoButton.setChecked(false);
                    if (pixmapObject.undoPixmap()) {
                        rewriteTexture(null);
                        renderTemplateOnlyOnce = false;
                    } else {
                        toast("Nothing to undo");
                    }
                }
            }
        });
        ImageButton brushButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/brush_button_inactive.png", "mini_games/coloring/ui/tools/brush_button_active.png"));
        brushButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Shows the brush slider on top of the tools table in the current color and moves
                // the hide button above the slider.
                if (brushButton.isChecked()) {
                    brushSliderWindow.updateBrushColorTexture(new Color(pickedColorInt));
                    brushSliderWindow.moveTo(0, toolsTable.getHeight(), 0.6f);
                    brushSliderWindow.setVisibleBrushWindowUi(true);
                    operationData = OperationData.Brush;
                    if (buttonGroupColors.getChecked() == null) {
                        colorButton1.setChecked(true);
                    }
                    updateHideButton(true, brushSliderWindow.getY() + brushSliderWindow.getHeight());
                } else {
                    // Leaving brush mode hides the slider, reseeds fbo next time and puts the hide
                    // button back on the table.
                    brushSliderWindow.setVisibleBrushWindowUi(false);
                    renderTemplateOnlyOnce = false;
                    updateHideButton(true, toolsTable.getY() + toolsTable.getHeight());

                }
            }
        });
        eraserButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/eraser_button_inactive.png", "mini_games/coloring/ui/tools/eraser_button_active.png"));

        eraserButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Same as the brush, but with a white stamp and with no color slot selected.
                if (eraserButton.isChecked()) {
                    brushSliderWindow.updateBrushColorTexture(Color.WHITE);
                    brushSliderWindow.moveTo(0, toolsTable.getHeight(), 0.6f);
                    brushSliderWindow.setVisibleBrushWindowUi(true);
                    operationData = OperationData.Eraser;
                    buttonGroupColors.uncheckAll();
                    updateHideButton(true, brushSliderWindow.getY() + brushSliderWindow.getHeight());

                } else {
                    brushSliderWindow.setVisibleBrushWindowUi(false);
                    renderTemplateOnlyOnce = false;
                    updateHideButton(true, toolsTable.getY() + toolsTable.getHeight());

                }
            }
        });
        ImageButton settingsButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/settings_button_inactive.png", "mini_games/coloring/ui/tools/settings_button_active.png"));
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (settingsButton.isChecked()) {
                    settingsWindow.setVisibleWindow(true);
                    operationData = OperationData.Settings;
                    updateHideButton(false, toolsTable.getHeight());
                } else {
                    settingsWindow.setVisibleWindow(false);
                    updateHideButton(true, toolsTable.getHeight());

                }
            }
        });

        // Starting mode; no tool button is checked yet, so the first frame checks paintButton.
        operationData = OperationData.Paint;

        toolsTable.add(paletteButton).left().space(6);
        toolsTable.add(colorButton1).space(6);
        toolsTable.add(colorButton2).space(6);
        toolsTable.add(colorButton3).space(6);
        toolsTable.add(colorButton4).space(6);
        toolsTable.add(colorButton5).right().space(6f);
        toolsTable.row();
        toolsTable.add(paintButton).left().space(6);
        toolsTable.add(brushButton).space(6);
        toolsTable.add(eraserButton).space(6);
        toolsTable.add(pipetteButton).space(6);
        toolsTable.add(undoButton).space(6);
        toolsTable.add(settingsButton).right().space(6);
        // Read before the table has been laid out or moved, and used as the resting y when the
        // tools slide back in.
        float toolsTableInitialPosY = toolsTable.getY();

        toolsHideButton = new ImageButton(HelperUI.createButtonSkin("mini_games/coloring/ui/tools/button_hide.png", "mini_games/coloring/ui/tools/button_show.png"));

        toolsHideButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Checked means hide: the table slides down by its own height. In Brush or Eraser
                // mode the slider slides below the screen and the hide button drops to 0.
                // Unchecked restores both and puts the hide button above the visible panels.
                if (toolsHideButton.isChecked()) {
                    if (operationData.equals(OperationData.Paint)) {
                        toolsTable.addAction(Actions.moveTo(0, toolsTable.getY() - toolsTable.getHeight(), 0.6f, Interpolation.fade));
                        toolsHideButton.addAction(Actions.moveTo(toolsHideButton.getX(), toolsHideButton.getY() - toolsTable.getHeight(), 0.6f, Interpolation.fade));

                    } else if (operationData.equals(OperationData.Eraser) || operationData.equals(OperationData.Brush)) {
                        toolsTable.addAction(Actions.moveTo(0, toolsTable.getY() - toolsTable.getHeight(), 0.6f, Interpolation.fade));
                        brushSliderWindow.moveTo(0, -brushSliderWindow.getHeight(), 0.6f);
                        toolsHideButton.addAction(Actions.moveTo(toolsHideButton.getX(), 0, 0.6f, Interpolation.fade));
                    }
                } else {
                    if (operationData.equals(OperationData.Paint)) {

                        toolsTable.addAction(Actions.moveTo(0, toolsTableInitialPosY, 0.6f, Interpolation.fade));
                        toolsHideButton.addAction(Actions.moveTo(toolsHideButton.getX(), toolsTable.getHeight(), 0.6f, Interpolation.fade));


                    } else if (operationData.equals(OperationData.Eraser) || operationData.equals(OperationData.Brush)) {
                        toolsTable.addAction(Actions.moveTo(0, toolsTableInitialPosY, 0.6f, Interpolation.fade));
                        brushSliderWindow.moveTo(0, toolsTable.getHeight(), 0.6f);
                        toolsHideButton.addAction(Actions.moveTo(toolsHideButton.getX(), toolsTable.getHeight() + brushSliderWindow.getHeight(), 0.6f, Interpolation.fade));

                    }

                }
            }
        });
        container.bottom();
        container.row();

        container.add(toolsHideButton).right();

        // Bottom row of the container, 720 wide and 240 tall, holds the tools table.
        container.row().spaceBottom(5f).width(720).height(240).setActorY(0);

        toolsTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(uiColorBackground))));

        container.add(toolsTable);

        // Exactly one color slot may be checked.
        buttonGroupColors = new CustomButtonGroup();
        buttonGroupColors.add(colorButton1, colorButton2, colorButton3, colorButton4, colorButton5);
        buttonGroupColors.setMaxCheckCount(1);
        buttonGroupColors.setMinCheckCount(1);

        // At most one tool; none checked is allowed, and checking another tool unchecks the
        // previous one.
        buttonGroupTools = new ButtonGroup<>(paletteButton, paintButton, brushButton, pipetteButton, settingsButton, eraserButton);
        buttonGroupTools.setMaxCheckCount(1);
        buttonGroupTools.setMinCheckCount(0);
        buttonGroupTools.setUncheckLast(true);
    }

    private void initUIColorBackground() {
        // Filled once; the pixmap stays alive until dispose because textures keep being created
        // from it.
        uiColorBackground = new Pixmap(100, 100, Pixmap.Format.RGBA8888);
        uiColorBackground.setColor(.69020f, .85882f, .99608f, 1);
        uiColorBackground.fill();

    }

    /**
     * Loads the coloring shader with texture0 on unit 0 and texture1 on unit 1, and sets
     * firstLaunch to 1 when saved work is being reopened. With pedantic off, setting a uniform the
     * shader does not use does not throw.
     */
    private ShaderProgram createShader() {
        String vertexShader = Gdx.files.internal("mini_games/coloring/data/vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal("mini_games/coloring/data/fragment.glsl").readString();
        ShaderProgram shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
        ShaderProgram.pedantic = false;
        // A compile failure stops construction of the screen with the shader log as the message.
        if (!shaderProgram.isCompiled())
            throw new IllegalArgumentException("couldn't compile shader: "
                    + shaderProgram.getLog());

        shaderProgram.begin();
        shaderProgram.setUniformi("texture0", 0);
        shaderProgram.setUniformi("texture1", 1);

        if (jsonSavedWork != null) {
            shaderProgram.setUniformi("firstLaunch", 1);
        } else {
            shaderProgram.setUniformi("firstLaunch", 0);
        }

        shaderProgram.end();
        return shaderProgram;
    }

    /**
     * Same setup as createShader; a separate instance is built for batch.
     */
    private ShaderProgram createShaderFbo() {
        String vertexShader = Gdx.files.internal("mini_games/coloring/data/vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal("mini_games/coloring/data/fragment.glsl").readString();
        ShaderProgram shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
        ShaderProgram.pedantic = false;
        if (!shaderProgram.isCompiled())
            throw new IllegalArgumentException("couldn't compile shader: "
                    + shaderProgram.getLog());

        shaderProgram.begin();
        shaderProgram.setUniformi("texture0", 0);
        shaderProgram.setUniformi("texture1", 1);

        if (jsonSavedWork != null) {
            shaderProgram.setUniformi("firstLaunch", 1);
        } else {
            shaderProgram.setUniformi("firstLaunch", 0);
        }

        shaderProgram.end();
        return shaderProgram;
    }

    /**
     * Reads the live pointer position instead of gesture coordinates, converts it through the
     * stageColoring viewport and flips y to image rows; while zooming touchLocation keeps its
     * previous value.
     */
    private void updateTouchPosition() {
        Vector3 touch = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
        stageColoring.getViewport().unproject(touch);

        if (!isZooming) {
            touch.y = orthoCamera.viewportHeight - touch.y;
            touchLocation = new Vector3(touch.x, touch.y, 0);
        }
    }

    /**
     * Reads frameBuffer into pixmapObject while it is bound, then rebuilds changedTexture from the
     * new pixmap.
     */
    private void updatePixmap() {
        if (frameBuffer != null) {
            frameBuffer.bind();
            pixmapObject.setNewPixmap(0, 0, width, height);
            rewriteTexture(null);
            FrameBuffer.unbind();
        }
    }

    /**
     * Always disposes the old changedTexture first. A null path rebuilds it from pixmapObject's
     * pixmap; a non-null path reloads it from the downloaded file, the saved work's template or
     * the given bundled path.
     */
    private void rewriteTexture(String path) {
        if (changedTexture != null) {
            changedTexture.dispose();
        }
        if (path != null) {
            if (downloadedTemplate != null) {
                changedTexture = new Texture(Gdx.files.external(path));
            } else {
                if (TemplateData.Template_Downloaded.equals(templateData) && jsonSavedWork != null) {
                    changedTexture = new Texture(Gdx.files.external(jsonSavedWork.getTemplatePath()));
                } else if (TemplateData.Template_Saved.equals(templateData) && jsonSavedWork != null) {
                    changedTexture = new Texture(Gdx.files.internal(jsonSavedWork.getTemplatePath()));
                } else {
                    changedTexture = new Texture(Gdx.files.internal(path));
                }
            }
        } else {
            Texture texture = new Texture(pixmapObject.getPixmap());
            changedTexture = texture;
        }
    }

    /**
     * Only the texture is reloaded here; render() copies it into pixmapObject on the next
     * non-brush frame.
     */
    private void clearTemplate() {
        rewriteTexture(templatePath);
        clearTexture = true;

        isTemplateClear = true;
    }

    /**
     * Shows or hides the hide button first, then slides it to posY over 0.2 seconds.
     */
    private void updateHideButton(boolean condition, float posY) {
        toolsHideButton.addAction(Actions.sequence(Actions.visible(condition), Actions.moveTo(toolsHideButton.getX(), posY, 0.2f, Interpolation.fade)));
    }

    /**
     * Builds a new save record, writes the painted pixmap as PNG, a thumbnail of it and the record
     * as JSON, then calls the listener. Saved work keeps its paths and overwrites its files; other
     * templates derive paths from the downloaded file name or the template name.
     */
    public void saveWork(OnSaveEventListener onSaveEventListener) {
        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");

        Json json = new Json();
        JsonSavedWork jsonSavedWork = new JsonSavedWork();

        FileHandle thumbHandle = null;

        if (TemplateData.Template_Saved.equals(templateData)) {
            jsonSavedWork.setJsonPath(this.jsonSavedWork.getJsonPath());
            jsonSavedWork.setEditedTemplatePath(this.jsonSavedWork.getEditedTemplatePath());
            jsonSavedWork.setEditedTemplateThumbPath(this.jsonSavedWork.getEditedTemplateThumbPath());
            jsonSavedWork.setTemplatePath(this.jsonSavedWork.getTemplatePath());
            jsonSavedWork.setTemplateData(this.jsonSavedWork.getTemplateData());

            // The thumbnail path also decides whether the save proceeds further down.
            thumbHandle = Gdx.files.external(this.jsonSavedWork.getEditedTemplateThumbPath());
        } else if (TemplateData.Template_Downloaded.equals(templateData)) {

            if (downloadedTemplate != null) {
                jsonSavedWork.setJsonPath(Assets.COLORING_SAVED_TEMPLATES_DIR + downloadedTemplate.nameWithoutExtension() + "_data.json");
                jsonSavedWork.setEditedTemplatePath(Assets.COLORING_SAVED_TEMPLATES_DIR + downloadedTemplate.nameWithoutExtension() + ".png");
                jsonSavedWork.setEditedTemplateThumbPath(Assets.COLORING_SAVED_TEMPLATES_DIR + downloadedTemplate.nameWithoutExtension() + "_thumb.png");
                jsonSavedWork.setTemplatePath(downloadedTemplate.path());
                jsonSavedWork.setTemplateData(TemplateData.Template_Downloaded);

                thumbHandle = Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR + downloadedTemplate.nameWithoutExtension() + "_thumb.png");
            } else if (this.jsonSavedWork != null) {
                jsonSavedWork.setJsonPath(this.jsonSavedWork.getJsonPath());
                jsonSavedWork.setEditedTemplatePath(this.jsonSavedWork.getEditedTemplatePath());
                jsonSavedWork.setEditedTemplateThumbPath(this.jsonSavedWork.getEditedTemplateThumbPath());
                jsonSavedWork.setTemplatePath(this.jsonSavedWork.getTemplatePath());
                jsonSavedWork.setTemplateData(this.jsonSavedWork.getTemplateData());

                thumbHandle = Gdx.files.external(this.jsonSavedWork.getEditedTemplateThumbPath());
            }

        } else {
            jsonSavedWork.setJsonPath(Assets.COLORING_SAVED_TEMPLATES_DIR + templateData.name() + "_data.json");
            jsonSavedWork.setEditedTemplatePath(Assets.COLORING_SAVED_TEMPLATES_DIR + templateData.name() + ".png");
            jsonSavedWork.setEditedTemplateThumbPath(Assets.COLORING_SAVED_TEMPLATES_DIR + templateData.name() + "_thumb.png");
            jsonSavedWork.setTemplatePath("mini_games/coloring/templates/" + templateData.name() + ".png");
            jsonSavedWork.setTemplateData(templateData);

            thumbHandle = Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR + templateData.name() + "_thumb.png");
        }

        FileHandle fileHandle = Gdx.files.external(jsonSavedWork.getEditedTemplatePath());

        // thumbHandle stays null only for a downloaded template with neither a file nor saved
        // work; nothing is written then and an error toast is shown.
        if (thumbHandle != null) {

            Gdx.app.log("SaveWork; ", fileHandle.path() + " " + thumbHandle.path());

            // An existing edited PNG is deleted before writing the new one.
            if (fileHandle.exists()) {
                fileHandle.delete();
            }

            PixmapIO.writePNG(fileHandle, pixmapObject.getPixmap());

            // Built from the PNG just written, so it must come after writePNG.
            Tools.createThumbnail(fileHandle, thumbHandle.path(), null);

            // Plain JSON output with quoted names, pretty printed, overwrites the record file.
            json.setOutputType(JsonWriter.OutputType.json);
            String serialized = json.prettyPrint(jsonSavedWork);

            FileHandle jsonFile = Gdx.files.external(jsonSavedWork.getJsonPath());
            jsonFile.writeString(serialized, false);

            ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Saving...");

            toast("Your work was saved");

            if (onSaveEventListener != null) {
                onSaveEventListener.onScreenShotTaken();
            }
        } else {
            ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Saving...");

            toast("Error. Try again");
        }
    }

    /**
     * Writes the painting scaled to the screen size to the wallpaper path and then calls the
     * listener; the progress bar is left for the listener to hide.
     */
    public void saveWorkForWallpaper(OnSaveEventListener onSaveEventListener) {
        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");

        String wallpaperFilename = Assets.COLORING_WALLPAPER_PATH;

        // The pixmap is stretched to the screen size. Example: 720 by 1280 onto a 1080 by 1920
        // screen scales both axes by 1.5.
        Pixmap wallpaperPixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
        wallpaperPixmap.drawPixmap(pixmapObject.getPixmap(), 0, 0, pixmapObject.getPixmap().getWidth(), pixmapObject.getPixmap().getHeight(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        wallpaperPixmap.setFilter(Pixmap.Filter.BiLinear);

        PixmapIO.writePNG(Gdx.files.external(wallpaperFilename), wallpaperPixmap);
        wallpaperPixmap.dispose();

        toast("Your work was saved");

        if (onSaveEventListener != null) {
            onSaveEventListener.onScreenShotTaken();
        }
    }

    /**
     * Ensures the gallery directory exists, writes the painting scaled to the screen size there,
     * hides the progress bar and calls the listener.
     */
    public void saveWorkToPhoneGallery(OnSaveEventListener onSaveEventListener) {

        // When the platform's createDirs reports failure, the directory is created through the
        // file API if it is still missing.
        if (!ScreenManager.getInstance().getGameEventListener().createDirs(Gdx.files.external(Assets.COLORING_TEMPLATE_GALLERY_DIRECTORY).file().getPath() + "/")) {
            if (!Gdx.files.external(Assets.COLORING_TEMPLATE_GALLERY_DIRECTORY).exists()) {
                Gdx.files.external(Assets.COLORING_TEMPLATE_GALLERY_DIRECTORY).mkdirs();
            }
        }

        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");


        String picturePath = Assets.COLORING_TEMPLATE_GALLERY_PATH;

        FileHandle savePictureFile = Gdx.files.getFileHandle(picturePath, Files.FileType.External);
        Pixmap wallpaperPixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
        wallpaperPixmap.drawPixmap(pixmapObject.getPixmap(), 0, 0, pixmapObject.getPixmap().getWidth(), pixmapObject.getPixmap().getHeight(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        wallpaperPixmap.setFilter(Pixmap.Filter.BiLinear);

        PixmapIO.writePNG(savePictureFile, wallpaperPixmap);
        wallpaperPixmap.dispose();

        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Saving...");

        toast("Your work was saved");

        if (onSaveEventListener != null) {
            onSaveEventListener.onScreenShotTaken();
        }
    }

    /**
     * Adds the reward dialog to the UI stage; its action closes it and leaves the screen after an
     * interstitial, the same way backPressed does while it is open.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, earnedDiamonds, new ActionInterface() {
            @Override
            public void startAction() {
                if (diamondsDialog != null) {

                    diamondsDialog.remove();
                    diamondsDialog = null;

                    isExit = true;

                    ScreenManager.getInstance().getGameEventListener().generalHideBanner();
                    ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                        @Override
                        public void startAction() {
                            ScreenManager.getInstance().show(Screen.COLORING_PAINTER_SCREEN, Screen.COLORING_TEMPLATES_LIST);
                        }
                    });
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

        // Resetting to zero means a later save does not open the dialog again.
        earnedDiamonds = 0;
    }
}
