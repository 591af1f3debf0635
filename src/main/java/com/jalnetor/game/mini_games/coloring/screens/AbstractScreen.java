package com.jalnetor.game.mini_games.coloring.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.coloring.ui.CustomDialog;
import com.jalnetor.game.screen.ScreenManager;

/**
 * The base of the coloring screens, over a 720x1280 world: stage holds the interface (camera,
 * fixed), stageColoring gives the picture's viewport (orthoCamera, zoomed and panned), container
 * fills the stage. The subclass builds its screen in init(), which it calls itself.
 */
public abstract class AbstractScreen implements Screen {

    protected OrthoCamera orthoCamera;
    protected OrthoCamera camera;
    protected Stage stage;
    protected Stage stageColoring;
    protected SpriteBatch spriteBatch;
    protected Skin skin;
    protected Skin dialogSkin;
    protected CustomDialog dialog;
    protected Table container;
    /**
     * Set once leaving has begun; the template list then stops drawing and reading keys.
     */
    protected boolean isExit;

    public AbstractScreen() {
        orthoCamera = new OrthoCamera();
        camera = new OrthoCamera();
        spriteBatch = new SpriteBatch();
        // Both stages stretch 720x1280 over any screen, whatever its aspect ratio.
        stage = new Stage(new StretchViewport(720, 1280, camera), spriteBatch);
        // Without a batch argument this stage makes and owns its own batch, so only spriteBatch
        // needs disposing separately.
        stageColoring = new Stage(new StretchViewport(720, 1280, orthoCamera));

        skin = new Skin(Gdx.files.internal(Assets.COLORING_DEFAULT_SKIN));
        // The dialog skin's atlas belongs to Assets; the templates list releases it.
        Assets.initColoringSkinAssets();
        // initColoringSkinAssets has to run first, since this skin takes its regions from that
        // atlas.
        dialogSkin = new Skin(Gdx.files.internal(Assets.COLORING_DIALOG_SKIN), Assets.getTextureRegion(Assets.COLORING_DIALOG_SKIN_ATLAS));

        container = new Table();
        container.setFillParent(true);
        stage.addActor(container);

        // BACK is caught so the system does not close the app; screens poll it with
        // isKeyJustPressed.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    protected abstract void init();

    protected void toast(String text) {
        ScreenManager.getInstance().getGameEventListener().generalShowToast(text);
    }

    protected void hideDialog() {
        // The subclass must have set dialog first; it starts null.
        dialog.setVisible(false);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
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
    public void dispose() {
        stage.dispose();
        stageColoring.dispose();
        spriteBatch.dispose();
        // dialogSkin is left: disposing it would dispose the shared atlas
        skin.dispose();
    }
}
