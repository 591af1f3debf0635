/*
 * Tic-tac-toe menu where the player chooses between two player-count buttons. `show` loads the
 * shared assets, hides the banner, creates the batch and camera, lays out the buttons and installs
 * its own input processor. `render` then draws the background and both buttons every frame. A tap
 * on a button saves the choice under "pref_tic_tac_toe_players" and moves on to the next screen.
 * Back opens the app rater screen.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.screen.ScreenManager;

public class SelectPlayersScreen implements com.badlogic.gdx.Screen, Const {

    /**
     * Created in show; initialize reads its viewport size, so show resizes it before laying out
     * the buttons.
     */
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private Texture textureBackground;
    /**
     * Null until show runs initialize, which the touch handler checks before testing bounds.
     */
    private Sprite buttonPlayer01, buttonPlayer02;

    /**
     * Both buttons are horizontally centred; the first sits at 63% of viewport height and the
     * second one button height plus 10% below it. With height 800 and 100-unit buttons, y is 504
     * and 394, leaving a 10-unit gap.
     */
    private void initialize(){
        textureBackground = Assets.ticTacToeAssets.textureBackground;

        buttonPlayer01 = new Sprite(Assets.ticTacToeAssets.textureButtonPlayer01);
        buttonPlayer01.setPosition((orthoCamera.viewportWidth - buttonPlayer01.getWidth()) / 2f,
                orthoCamera.viewportHeight * 0.63f);

        buttonPlayer02 = new Sprite(Assets.ticTacToeAssets.textureButtonPlayer02);
        buttonPlayer02.setPosition((orthoCamera.viewportWidth - buttonPlayer02.getWidth()) / 2f,
                orthoCamera.viewportHeight * 0.63f - (buttonPlayer02.getHeight() * 1.1f));
    }

    @Override
    public void dispose() {
        // Releases the tic-tac-toe assets that show loaded; the batch is released separately in
        // hide.
        Assets.disposeTicTacToeAssets();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Drawing happens in camera units, so the background is stretched to exactly fill the
        // viewport.
        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        spriteBatch.begin();

        spriteBatch.draw(textureBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

        buttonPlayer01.draw(spriteBatch);
        buttonPlayer02.draw(spriteBatch);

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Only the camera is resized; the buttons keep the positions initialize gave them.
        orthoCamera.resize();
    }

    @Override
    public void show() {
        // Assets are loaded first because initialize reads its textures from
        // Assets.ticTacToeAssets.
        Assets.initTicTacToeAssets();

        // The listener may be absent, in which case the banner call is skipped.
        if (ScreenManager.getInstance().getGameEventListener() != null)
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);

        // A new batch is made on every show, because hide disposes the previous one.
        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();

        initialize();

        Gdx.input.setInputProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK){
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    return true;
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Touch coordinates have y growing downward; unproject converts them to camera
                // space so they can be compared with the sprite bounds.
                Vector3 coord = new Vector3(screenX, screenY, 0);
                orthoCamera.unproject(coord);

                if (buttonPlayer01 != null && buttonPlayer01.getBoundingRectangle().contains(coord.x, coord.y)){
                    // The first button stores 0 and leads to level selection, while the second
                    // stores 1 and goes straight to background selection. flush writes the value
                    // before the screen changes.
                    prefs.putInteger("pref_tic_tac_toe_players", 0);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_LEVEL);
                    return true;
                }
                else if (buttonPlayer02 != null && buttonPlayer02.getBoundingRectangle().contains(coord.x, coord.y)){
                    prefs.putInteger("pref_tic_tac_toe_players", 1);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_BACKGROUND);
                    return true;
                }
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
    }

    @Override
    public void hide() {
        // The null check lets hide run more than once without disposing the batch twice.
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
