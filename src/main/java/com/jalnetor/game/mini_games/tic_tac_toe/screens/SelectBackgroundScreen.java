/*
 * Background picker for tic-tac-toe. show takes a reference on the shared textures, creates a
 * batch and a camera, lays out five pictures and installs an input processor. render draws the
 * menu backdrop, then the pictures. A touch is unprojected into world coordinates and tested
 * against each picture's bounds; the index of the first hit goes into prefs before the game screen
 * is shown. BACK returns to player selection. hide frees the batch, and the next show builds a new
 * one.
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
 * Shows the five game backgrounds as small pictures; the one tapped is saved to prefs and the
 * game starts.
 */
public class SelectBackgroundScreen implements com.badlogic.gdx.Screen, Const {

    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    /**
     * The full-screen backdrop drawn behind the pictures.
     */
    private Texture textureBackground;
    /**
     * Indexed by TicTacToeGame.BACKGROUND01 to BACKGROUND05.
     */
    private Sprite[] buttonBackgrounds;

    /**
     * Must run after show has created orthoCamera and called initTicTacToeAssets, because it reads
     * both.
     */
    private void initialize(){
        textureBackground = Assets.ticTacToeAssets.textureBackground;

        buttonBackgrounds = new Sprite[]{
                new Sprite(Assets.ticTacToeAssets.textureBackground01),
                new Sprite(Assets.ticTacToeAssets.textureBackground02),
                new Sprite(Assets.ticTacToeAssets.textureBackground03),
                new Sprite(Assets.ticTacToeAssets.textureBackground04),
                new Sprite(Assets.ticTacToeAssets.textureBackground05)};
        // Each picture is 30% of the viewport: three on the upper row, two centred below.
        float width = orthoCamera.viewportWidth * 0.3f;
        float height = orthoCamera.viewportHeight * 0.3f;
        // gap splits the leftover width into four equal spaces around three pictures. With a
        // 720-wide viewport, width is 216 and gap is (720 - 648) / 4 = 18.
        float gap = (orthoCamera.viewportWidth - width * 3) / 4f;
        for (int i = 0; i < buttonBackgrounds.length; i++) {
            buttonBackgrounds[i].setSize(width, height);
            if (i < 3) {
                // With a 720-wide viewport the first row sits at x 18, 252 and 486, at 55% of the
                // height.
                buttonBackgrounds[i].setPosition(gap + (width + gap) * i, orthoCamera.viewportHeight * 0.55f);
            } else {
                // The second row centres two pictures and the gap between them: (720 - 432 - 18) /
                // 2 = 135, so x is 135 and 369. Its y is one picture height plus one gap below the
                // first row.
                buttonBackgrounds[i].setPosition((orthoCamera.viewportWidth - width * 2 - gap) / 2f + (width + gap) * (i - 3),
                        orthoCamera.viewportHeight * 0.55f - height - gap);
            }
        }
    }

    @Override
    public void dispose() {
        // Keeps this screen's reference on the textures: the game screen shown next draws them
        // and takes none of its own.
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        spriteBatch.begin();

        // Stretched over the whole viewport and drawn first, so the pictures appear on top of it.
        spriteBatch.draw(textureBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

        for (Sprite buttonBackground : buttonBackgrounds) {
            buttonBackground.draw(spriteBatch);
        }

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        orthoCamera.resize();
    }

    @Override
    public void show() {
        // The screen before gives its reference back when it is disposed, after this show.
        Assets.initTicTacToeAssets();

        // A new batch on every show, because hide disposes the previous one.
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
                // Acts on key release, not on key press.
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
                // Touch y grows downwards, so unproject turns the point into the camera's world
                // coordinates before it is compared with the sprite bounds.
                orthoCamera.unproject(coord);

                for (int background = 0; background < buttonBackgrounds.length; background++) {
                    // The layout keeps the pictures apart, so at most one of them contains the
                    // touch.
                    if (buttonBackgrounds[background].getBoundingRectangle().contains(coord.x, coord.y)){
                        // The saved value is the picture's index, 0 to 4. prefs comes from Const.
                        prefs.putInteger("pref_tic_tac_toe_background", background);
                        // flush writes the choice to storage before the screen changes.
                        prefs.flush();
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_GAME);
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
        // The null check and reset stop a second hide from disposing the same batch twice.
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
