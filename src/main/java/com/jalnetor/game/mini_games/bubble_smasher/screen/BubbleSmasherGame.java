/*
 * Runs one Bubble Smasher round as a libGDX screen. show builds the batch and camera, picks START
 * or RUN from the preferences, and installs the touch and back-key handler. render calls update
 * only in RUN. update spawns, moves and counts bubbles and calls endRound, which writes the
 * round's results to the preferences and hands over to the game-over screen. The prefs store is
 * shared with that screen: the background index, the best score, the round results and the
 * play-again flag pass through it.
 */
package com.jalnetor.game.mini_games.bubble_smasher.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.screen.ScreenManager;

import java.util.ArrayList;

/**
 * Bubbles rise from the bottom; a tap on one pops it for a point. The round ends when
 * MAX_ESCAPED bubbles have floated off the top: the points and the coins they earn (one per
 * POINTS_PER_COIN) are saved for the game-over screen. Before a round the start view shows the
 * best score, a play button and an arrow that switches to the next background; play again from
 * the game-over screen (prefsReloadBackground) comes back with the chosen background and starts
 * the round at once.
 */
public class BubbleSmasherGame implements Screen, Const {

    private static final int MAX_ESCAPED = 3;
    /**
     * Coins come from integer division: 27 points give 2 coins.
     */
    private static final int POINTS_PER_COIN = 10;
    /** Seconds between two new bubbles. */
    private static final float SPAWN_TIME = 0.8f;
    /** Rising speed in world units per second. */
    private static final float BUBBLE_SPEED = 300f;
    private static final String MUSIC = "mini_games/memory/music.mp3";
    private static final String SOUND_GAME_OVER = "mini_games/sky_hop/game_over.mp3";

    public enum State {
        START, RUN
    }

    private State state;
    /**
     * Set by endRound and exit just before another screen is shown; it stops update and drawing so
     * nothing is done with this screen after the switch.
     */
    private boolean isExit;

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;

    private Sprite spriteBackground, spriteBackgroundAlpha;
    private Sprite spriteScoreboard, spritePlay, spriteArrow;
    /**
     * List order is draw order, so later bubbles lie over earlier ones; touch handling relies on
     * this.
     */
    private ArrayList<Sprite> bubbles = new ArrayList<Sprite>();

    private float spawnTime;
    private int points;
    private int escaped;

    public BubbleSmasherGame() {
        // Assets.bubbleSmasherAssets must exist before show reads it, so it is loaded here once.
        Assets.initBubbleSmasher();
    }

    @Override
    public void show() {
        // Cleared so that rendering resumes if this instance is shown again.
        isExit = false;
        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();

        if (ScreenManager.getInstance().getGameEventListener() != null)
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(true);

        // The flag is cleared and flushed at once, so only the single return from the game-over
        // screen skips the start view.
        if (prefs.getBoolean("prefsReloadBackground")) {
            prefs.putBoolean("prefsReloadBackground", false);
            prefs.flush();
            state = State.RUN;
        } else {
            state = State.START;
        }
        // Reads prefsCurrentBackGround; a missing key reads as 0, the first background.
        initializeBackground();

        spriteScoreboard = new Sprite(Assets.bubbleSmasherAssets.textureScoreboard);
        // Scoreboard at 60% of the height and play button at 35%; the arrow goes 30 units right of
        // play and is centred on it vertically.
        spriteScoreboard.setPosition(setOnScreenCenter(spriteScoreboard), orthoCamera.viewportHeight * 0.6f);
        spritePlay = new Sprite(Assets.bubbleSmasherAssets.textureButtonPlay);
        spritePlay.setPosition(setOnScreenCenter(spritePlay), orthoCamera.viewportHeight * 0.35f);
        spriteArrow = new Sprite(Assets.bubbleSmasherAssets.textureButtonArrow);
        spriteArrow.setPosition(spritePlay.getX() + spritePlay.getWidth() + 30,
                spritePlay.getY() + (spritePlay.getHeight() - spriteArrow.getHeight()) / 2f);

        Music music = Assets.getMusic(MUSIC);
        // Left alone if already playing, so coming back from the game-over screen does not restart
        // the track.
        if (!music.isPlaying()) {
            music.setLooping(true);
            music.play();
        }

        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    exit();
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Turns screen pixels, with y growing downwards, into world coordinates that match
                // the sprites' rectangles.
                Vector3 touchPoint = orthoCamera.unproject(new Vector3(screenX, screenY, 0));
                if (state == State.START) {
                    if (spritePlay.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        state = State.RUN;
                    } else if (spriteArrow.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        // Wraps round: with two backgrounds, index 1 becomes (1 + 1) % 2 = 0.
                        prefs.putInteger("prefsCurrentBackGround", (prefs.getInteger("prefsCurrentBackGround") + 1)
                                % Assets.bubbleSmasherAssets.listBackgroundTextures.size());
                        prefs.flush();
                        initializeBackground();
                    }
                } else {
                    // the bubble drawn last lies on top
                    for (int i = bubbles.size() - 1; i >= 0; i--) {
                        if (bubbles.get(i).getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                            bubbles.remove(i);
                            points++;
                            break;
                        }
                    }
                }
                // Every touch is consumed, whether it hit anything or not.
                return true;
            }
        });
        // Without this the system would handle BACK itself instead of sending it to keyUp.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void render(float delta) {
        // update runs before the clear; if it ends the round, isExit is set and drawing is skipped
        // this frame.
        if (state == State.RUN && !isExit) {
            update(delta);
        }

        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // the round has ended and the game-over screen has replaced this one
        if (isExit)
            return;

        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        spriteBatch.begin();
        // Bubbles go between the background and its overlay, so the overlay lies over them; the UI
        // comes last.
        spriteBatch.draw(spriteBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        for (Sprite bubble : bubbles) {
            bubble.draw(spriteBatch);
        }
        spriteBatch.draw(spriteBackgroundAlpha, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        if (state == State.START) {
            spriteScoreboard.draw(spriteBatch);
            // The best score sits 20 units above the scoreboard's bottom edge.
            drawNumber(prefs.getInteger("prefsBestScore"), spriteScoreboard.getY() + 20);
            spritePlay.draw(spriteBatch);
            spriteArrow.draw(spriteBatch);
        } else {
            drawNumber(points, orthoCamera.viewportHeight - 120);
        }
        spriteBatch.end();
    }

    private void update(float delta) {
        spawnTime += delta;
        // The timer is set back to 0, not reduced, so at most one bubble comes per frame and any
        // leftover time is dropped.
        if (spawnTime >= SPAWN_TIME) {
            spawnTime = 0;
            Sprite bubble = new Sprite(Assets.bubbleSmasherAssets.textureBubble);
            // Starts fully below the bottom edge, at a random x that keeps the whole bubble on
            // screen.
            bubble.setPosition(MathUtils.random(0, orthoCamera.viewportWidth - bubble.getWidth()), -bubble.getHeight());
            bubbles.add(bubble);
        }

        // Walks backwards so that removing index i does not shift the bubbles still to be visited.
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            Sprite bubble = bubbles.get(i);
            bubble.translateY(BUBBLE_SPEED * delta);
            // Counts as escaped only once its bottom edge has passed the top, so the whole bubble
            // is gone.
            if (bubble.getY() > orthoCamera.viewportHeight) {
                bubbles.remove(i);
                escaped++;
            }
        }

        if (escaped >= MAX_ESCAPED) {
            endRound();
        }
    }

    private void endRound() {
        // Set first, so render stops drawing once the game-over screen has been shown.
        isExit = true;
        prefs.putInteger("prefsCurrentPoints", points);
        prefs.putInteger("prefsCurrentCoins", points / POINTS_PER_COIN);
        prefs.flush();
        // Played through the music API; the round's music is not stopped here.
        Assets.getMusic(SOUND_GAME_OVER).play();
        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.BUBBLE_SMASHER_GAME_OVER);
    }

    private void exit() {
        isExit = true;
        Assets.getMusic(MUSIC).stop();
        if (ScreenManager.getInstance().getGameEventListener() != null)
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
        // Unlike endRound, this stops the music and hides the banner before leaving.
        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    private void initializeBackground() {
        spriteBackground = new Sprite(Assets.bubbleSmasherAssets.listBackgroundTextures.get(prefs.getInteger("prefsCurrentBackGround")));
        spriteBackgroundAlpha = new Sprite(Assets.bubbleSmasherAssets.listBackgroundAlphaTextures.get(prefs.getInteger("prefsCurrentBackGround")));
    }

    private float setOnScreenCenter(Sprite sprite) {
        // Gives the x that centres the sprite horizontally.
        return (orthoCamera.viewportWidth - sprite.getWidth()) / 2f;
    }

    /**
     * Draws the number's digits side by side, centred across the screen.
     */
    private void drawNumber(int value, float y) {
        String digits = String.valueOf(value);
        float width = Assets.bubbleSmasherAssets.listDigits.get(0).getWidth();
        // For value 105 and digit width w on a 720-wide view, x starts at (720 - 3w) / 2; every
        // digit is assumed to have the width of 0.
        float x = (orthoCamera.viewportWidth - digits.length() * width) / 2f;
        for (int i = 0; i < digits.length(); i++) {
            Texture digit = Assets.bubbleSmasherAssets.listDigits.get(digits.charAt(i) - '0');
            spriteBatch.draw(digit, x + i * width, y);
        }
    }

    @Override
    public void resize(int width, int height) {
        orthoCamera.resize();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Only the batch belongs to this screen; the textures belong to BubbleSmasherAssets.
        spriteBatch.dispose();
    }
}
