/*
 * Shows the Bubble Smasher game-over screen, built fresh in show from the stored score, coins and
 * background choice. show credits the run's coins to the game event listener when one is set and
 * records a new best score. It then routes input to the stage first and then to a touch and key
 * handler. render clears the screen and, until an exit starts, draws the background, the banner,
 * the two buttons, the score label, the optional best-score badge and the score digits, then the
 * stage. show must run before render because it creates the batch, camera and stage, which hide
 * disposes.
 */
package com.jalnetor.game.mini_games.bubble_smasher.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.d;

import java.util.ArrayList;

public class BubbleSmasherGameOver implements Screen, Const {
    /**
     * Set by exit; once true, render only clears the screen and skips all drawing.
     */
    private boolean isExit;

    private SpriteBatch spriteBatch;

    private OrthoCamera orthoCamera;

    private Stage stageUI;


    private Sprite spriteBackground, spriteBackgroundAlpha;

    private Sprite spriteGameOver;

    private Sprite spriteMenu, spritePlayAgain;

    private Sprite spriteScore, spriteBestScore;

    /**
     * The last run's score, read from prefs in show and drawn digit by digit in drawPoints.
     */
    private int currentScore;

    /**
     * True only when this run's score is strictly above the stored best, so the badge is drawn.
     */
    private boolean isBestScore;

    private CoinsInfo coinsInfo;

    public BubbleSmasherGameOver() {
        d.I(Actor.class, new ActorTweenAccessor());
    }

    @Override
    public void render(float delta) {
        // Tweens are advanced before the exit check, so they keep running while the screen is
        // exiting.
        Assets.getTweenManager().update(delta);

        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isExit)
            return;

        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        spriteBatch.begin();
        spriteBatch.draw(spriteBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        spriteBatch.draw(spriteBackgroundAlpha, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        spriteGameOver.draw(spriteBatch);
        spritePlayAgain.draw(spriteBatch);
        spriteMenu.draw(spriteBatch);
        spriteScore.draw(spriteBatch);
        if (isBestScore)
            spriteBestScore.draw(spriteBatch);

        drawPoints(spriteBatch);
        spriteBatch.end();

        stageUI.act(delta);
        stageUI.draw();
    }


    @Override
    public void resize(int width, int height) {
        orthoCamera.resize();
    }

    @Override
    public void show() {
        isExit = false;
        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // The stage uses a fixed 720 by 1280 virtual size on the screen's camera and shares the
        // sprite batch.
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        coinsInfo = new CoinsInfo(0, 0);
        // initialize positions sprites from the camera's viewport size, so the camera is created
        // and resized first.
        initialize();
        initializeBackground();
        currentScore = prefs.getInteger("prefsCurrentPoints");
        // CoinsInfo starts at zero, so after this call it holds exactly the stored coin count for
        // the run.
        coinsInfo.addCoinsWithoutSound(prefs.getInteger("prefsCurrentCoins"));
        if (ScreenManager.getInstance().getGameEventListener() != null)
            ScreenManager.getInstance().getGameEventListener().generalAddDiamonds(coinsInfo.getCoins());
        // A missing best-score key reads as 0, so any positive score counts as a new best, a score
        // of 0 never does, and an equal score leaves the badge hidden.
        if (prefs.getInteger("prefsBestScore") < currentScore) {
            isBestScore = true;
            prefs.putInteger("prefsBestScore", currentScore);
            prefs.flush();
        } else {
            isBestScore = false;
        }

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage gets events first; the adapter below gets only what the stage does not
        // consume.
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(new InputAdapter() {

            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    // The back key exits without an interstitial, going straight to the app rater
                    // screen.
                    exit(false);
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Screen coordinates are unprojected into camera space so they can be tested
                // against sprite bounds.
                Vector3 touchPoint = new Vector3(screenX, screenY, 0);
                BubbleSmasherGameOver.this.orthoCamera.unproject(touchPoint);

                if (BubbleSmasherGameOver.this.spriteMenu.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    exit(true);
                } else if (BubbleSmasherGameOver.this.spritePlayAgain.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    // The flag is flushed before switching screens so it is persisted when the
                    // game screen is shown.
                    prefs.putBoolean("prefsReloadBackground", true);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.BUBBLE_SMASHER_GAME);
                }

                // Every touch is reported as handled, whether or not it hit a button.
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void hide() {
        // Null checks and nulling make a second hide harmless; sprites and the camera are not
        // released here.
        if (stageUI != null) {
            stageUI.dispose();
            stageUI = null;
        }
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

    @Override
    public void dispose() {

    }

    private void initializeBackground() {
        spriteBackground = new Sprite(Assets.bubbleSmasherAssets.listBackgroundTextures.get(prefs.getInteger("prefsCurrentBackGround")));
        spriteBackgroundAlpha = new Sprite(Assets.bubbleSmasherAssets.listBackgroundAlphaTextures.get(prefs.getInteger("prefsCurrentBackGround")));
    }

    private void exit(boolean isFromMenu) {
        // Setting the flag first stops render from drawing while the next screen is being shown.
        isExit = true;
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            // A menu tap opens the app rater only from the interstitial's callback; with no
            // listener the rater is shown directly.
            if (isFromMenu) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            } else {
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            }
        } else {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    private void initialize() {
        initializeBackground();
        spriteGameOver = new Sprite(Assets.bubbleSmasherAssets.textureGameOver);
        // The banner is centred horizontally at 40% of the viewport height; the other sprites are
        // placed relative to it.
        spriteGameOver.setPosition(setOnScreenCenter(spriteGameOver), orthoCamera.viewportHeight * 0.4f);
        spriteMenu = new Sprite(Assets.bubbleSmasherAssets.textureButtonMenu);
        // Menu sits directly under the banner, left-aligned with it, and play again sits
        // immediately to its right on the same row.
        spriteMenu.setPosition(spriteGameOver.getX(), spriteGameOver.getY() - spriteMenu.getHeight());
        spritePlayAgain = new Sprite(Assets.bubbleSmasherAssets.textureButtonPlayAgain);
        spritePlayAgain.setPosition(spriteGameOver.getX() + spriteMenu.getWidth(), spriteMenu.getY());

        spriteScore = new Sprite(Assets.bubbleSmasherAssets.textureGameOverScore);
        // From the banner's y, the score label sits 270 units up, the digits 170 and the
        // best-score badge 50.
        spriteScore.setPosition(setOnScreenCenter(spriteScore), spriteGameOver.getY() + 270);
        spriteBestScore = new Sprite(Assets.bubbleSmasherAssets.textureGameOverBestScore);
        spriteBestScore.setPosition(setOnScreenCenter(spriteBestScore), spriteGameOver.getY() + 50);
    }

    private float setOnScreenCenter(Sprite sprite) {
        // Returns the x that centres the sprite; for example, a 200-wide sprite on a 720-wide
        // viewport gets 260.
        return (orthoCamera.viewportWidth - sprite.getWidth()) / 2f;
    }

    private void drawPoints(SpriteBatch spriteBatch) {
        int current = currentScore;

        ArrayList<Integer> values = new ArrayList<Integer>();

        // Zero has no digits for the loop below, so a single centred 0 is drawn instead.
        if (current == 0) {
            Sprite spriteP = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));
            spriteP.setPosition(setOnScreenCenter(spriteP), spriteGameOver.getY() + 170);
            spriteP.draw(spriteBatch);
        }

        // digits are collected least significant first
        while (current > 0) {
            values.add(current % 10);
            current /= 10;
        }

        // The index into listDigits is the digit's value, so digit textures must be stored in
        // order 0 to 9.
        for (int i = 0; i < values.size(); i++) {
            Sprite spriteP = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(values.get(i)));

            float xPos = (orthoCamera.viewportWidth - spriteP.getWidth()) / 2f;
            // With n digits of width w, digit i is shifted by n*w/2 - w*i - w/2 from centre. For
            // 305 the list is 5, 0, 3, giving +w, 0 and -w, so 3 is leftmost and the row is
            // centred when all digits share one width.
            xPos += (values.size() * spriteP.getWidth() / 2f) - (spriteP.getWidth() * i) - (spriteP.getWidth() / 2f);
            spriteP.setPosition(xPos, spriteGameOver.getY() + 170);
            spriteP.draw(spriteBatch);
        }
    }

    private void drawCoins(SpriteBatch spriteBatch) {
        int current = coinsInfo.getCoins();

        ArrayList<Integer> values = new ArrayList<Integer>();

        float lastPosX = 0;

        Sprite spriteP = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(10));
        spriteP.setPosition(setOnScreenCenter(spriteP) - (1.5f * spriteP.getWidth()), orthoCamera.viewportHeight * 0.48f);
        spriteP.draw(spriteBatch);


        if (current == 0) {
            Sprite spriteC = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));
            spriteC.setPosition(spriteP.getX() + 1.5f * spriteC.getWidth(), orthoCamera.viewportHeight * 0.48f);
            spriteC.draw(spriteBatch);
            lastPosX = spriteC.getX() + 1.5f * spriteC.getWidth();
        }

        while (current > 0) {
            values.add(current % 10);
            current /= 10;
        }

        for (int i = 0; i < values.size(); i++) {
            Sprite spriteC = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(values.get(i)));
            spriteC.setPosition(spriteP.getX() - spriteC.getWidth() * i + values.size() * spriteC.getWidth() + spriteC.getWidth() * 0.5f,
                    orthoCamera.viewportHeight * 0.48f);
            spriteC.draw(spriteBatch);

            lastPosX = spriteC.getX() + 1.5f * spriteC.getWidth() + spriteC.getWidth() * i;
        }

        spriteBatch.draw(Assets.bubbleSmasherAssets.textureGameOverCoin, lastPosX, orthoCamera.viewportHeight * 0.475f);
    }
}
