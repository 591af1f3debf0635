/*
 * Shows the tic-tac-toe background with three level buttons and turns a tap on one of them into a
 * stored level. show() loads the shared tic-tac-toe assets, builds the batch and camera, places
 * the buttons and installs the input handler, so it has to run before render(). hide() frees the
 * batch and dispose() gives the assets back. A tap is unprojected into world space and matched
 * against each button's rectangle. The matching button's index is written to prefs before the
 * background screen is shown, while the back key returns to the player selection screen.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.screen.ScreenManager;

/**
 * Lets the one player pick the computer's level and saves it to prefs before moving on to the
 * background choice.
 */
public class SelectLevelScreen implements com.badlogic.gdx.Screen, Const {

    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private Texture textureBackground;
    /**
     * Indexed by level: TicTacToeGame.LEVEL_EASY, LEVEL_MEDIUM, LEVEL_HARD.
     */
    private Sprite[] buttonLevels;

    /**
     * Reads the camera's viewport size, so it must run after orthoCamera.resize() in show().
     */
    private void initialize(){
        textureBackground = Assets.ticTacToeAssets.textureBackground;

        buttonLevels = new Sprite[]{
                new Sprite(Assets.ticTacToeAssets.textureButtonLevelEasy),
                new Sprite(Assets.ticTacToeAssets.textureButtonLevelMedium),
                new Sprite(Assets.ticTacToeAssets.textureButtonLevelHard)};
        // Centred and stacked downwards from the same height as the player buttons.
        for (int i = 0; i < buttonLevels.length; i++) {
            // For a 480 by 800 viewport and 300 by 100 buttons this gives x = 90 and y = 504, 394
            // and 284: each step down is 1.1 button heights, which leaves a gap of a tenth of a
            // height between buttons.
            buttonLevels[i].setPosition((orthoCamera.viewportWidth - buttonLevels[i].getWidth()) / 2f,
                    orthoCamera.viewportHeight * 0.63f - (buttonLevels[i].getHeight() * 1.1f * i));
        }
    }

    @Override
    public void dispose() {
        // Pairs with the Assets.initTicTacToeAssets() call in show().
        Assets.disposeTicTacToeAssets();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        orthoCamera.update();
        // Set after update() on every frame, so the batch draws with the camera's current
        // projection after a resize.
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        spriteBatch.begin();

        // The background is stretched over the whole viewport whatever the texture's own size.
        spriteBatch.draw(textureBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

        for (Sprite buttonLevel : buttonLevels) {
            buttonLevel.draw(spriteBatch);
        }

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        orthoCamera.resize();
    }

    @Override
    public void show() {
        // Takes this screen's own reference on the textures: the players screen gives its one
        // back when it is disposed, after this show.
        Assets.initTicTacToeAssets();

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
                // Handled when the key is released, and returns true so the key goes no further.
                if (keycode == Input.Keys.BACK){
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_PLAYERS);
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
                Vector3 coord = new Vector3(screenX, screenY, 0);
                // Turns y-down screen pixels into the camera's world units, the space the sprites'
                // bounding rectangles use.
                orthoCamera.unproject(coord);

                // The array index is the value stored, so the order of buttonLevels decides which
                // level each button saves.
                for (int level = 0; level < buttonLevels.length; level++) {
                    if (buttonLevels[level].getBoundingRectangle().contains(coord.x, coord.y)){
                        prefs.putInteger("pref_tic_tac_toe_level", level);
                        // Written out before the screen change, because ScreenManager.show()
                        // disposes this screen once the next one is set.
                        prefs.flush();
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_BACKGROUND);
                        return true;
                    }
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
        // The null check makes a second hide() do nothing.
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
