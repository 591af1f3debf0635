/*
 * Shows a rating dialog on a scene2d stage whose world is 720 units wide and as tall as the
 * device's aspect ratio requires. The stage, camera and dialog are built only once resize reports
 * a portrait size, and the app exits if the dialog declines to show. Each frame clears the screen,
 * draws the stage, then advances the shared tween manager and the actors. A back press is treated
 * as the dialog's later button.
 */
package com.jalnetor.game.mini_games.app_rater;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.app_rater.rate.RateDialog;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.d;

public class AppRaterScreen implements Screen, Const {

    private Stage stage;
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private Viewport viewport;
    private int WIDTH = 720;
    private int HEIGHT = 1280;
    /**
     * Ratio of the screen aspect to the 720x1280 aspect. A 1080x2340 screen gives
     * 1080*1280/(720*2340) ≈ 0.82, so the world becomes about 720x1560, while a 1080x1920 screen
     * gives exactly 1.
     */
    private float scallingFactor = ((float) Gdx.graphics.getWidth() * HEIGHT) / ((float) WIDTH * Gdx.graphics.getHeight());
    private RateDialog dialog;


    public AppRaterScreen() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        d.I(Actor.class, new ActorTweenAccessor());
         // Catching the back key keeps the system from closing the app, so render can route the
         // key to the dialog.
         Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }


    private void createView() {
        orthoCamera = new OrthoCamera();
        orthoCamera.setPosition((float) WIDTH / 2, (float) HEIGHT / scallingFactor / 2);
        spriteBatch = new SpriteBatch();
        // Because the world height follows the screen aspect, the stretch viewport fills the
        // screen without distortion.
        viewport = new StretchViewport(WIDTH, (float) HEIGHT / scallingFactor, orthoCamera);
        stage = new Stage(viewport, spriteBatch);
        dialog = new RateDialog(false,stage);
        Gdx.input.setInputProcessor(stage);
        boolean showDialog = dialog.show();

        if (!showDialog) {
            Gdx.app.exit();
        }
    }

    private void update(float dt) {
        Assets.getTweenManager().update(dt);

        if (orthoCamera != null) orthoCamera.update();
        if (stage != null) stage.act(dt);
    }

    @Override
    public void show() {
        Gdx.app.log("dsadasds", "show: ");
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl20.glClear(Gdx.gl20.GL_COLOR_BUFFER_BIT);

        if (spriteBatch != null) spriteBatch.setProjectionMatrix(orthoCamera.combined);
        if (stage != null) stage.draw();
        // Drawing before act means each frame shows the state left by the previous update.
        update(delta);

        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) && dialog != null){
            dialog.onLaterButton();
        }

    }

    @Override
    public void resize(int width, int height) {
        if (viewport != null) viewport.update(width, height);
        // Recomputed before createView may run, so a portrait resize builds the view from the
        // current screen size.
        scallingFactor = ((float) Gdx.graphics.getWidth() * HEIGHT) / ((float) WIDTH * Gdx.graphics.getHeight());


        // The view is only built in portrait orientation
        if (height > width && stage == null) {
            createView();
        }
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

    public void exit(){

    }
    @Override
    public void dispose() {
        if (stage != null) stage.dispose();
        if (spriteBatch != null) spriteBatch.dispose();

        Assets.dispose();

    }



}
