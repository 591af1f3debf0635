/*
 * Creates every texture of Bubble Smasher up front, with linear filtering, and exposes them as
 * public fields and lists for the game and game-over screens. Each texture passes through load,
 * which records it, so one dispose call frees them all.
 */
package com.jalnetor.game.mini_games.bubble_smasher.assets;

import com.badlogic.gdx.graphics.Texture;
import com.jalnetor.game.Assets;

import java.util.ArrayList;

/**
 * The pictures of Bubble Smasher, loaded once for the game and its game-over screen. The
 * backgrounds and their alpha overlays pair by index (prefsCurrentBackGround); listDigits holds
 * 0-9 and at 10 the plus drawn before a coin count.
 */
public class BubbleSmasherAssets {

    private static final String DIR = "mini_games/bubble_smasher/";

    /**
     * Filled in step with listBackgroundAlphaTextures, so the same index always picks a background
     * and its own overlay; two pairs are added.
     */
    public ArrayList<Texture> listBackgroundTextures = new ArrayList<Texture>();
    public ArrayList<Texture> listBackgroundAlphaTextures = new ArrayList<Texture>();
    /**
     * Eleven entries: the digit d sits at index d, so a character minus '0' gives its texture, and
     * the plus sits at 10.
     */
    public ArrayList<Texture> listDigits = new ArrayList<Texture>();

    public Texture textureBubble;
    public Texture textureButtonArrow;
    public Texture textureButtonPlay;
    public Texture textureScoreboard;

    public Texture textureGameOver;
    public Texture textureButtonMenu;
    public Texture textureButtonPlayAgain;
    public Texture textureGameOverScore;
    public Texture textureGameOverBestScore;
    public Texture textureGameOverCoin;

    /**
     * Holds every texture made by load, including the ones kept in the lists, so dispose does not
     * depend on the public fields.
     */
    private final ArrayList<Texture> loaded = new ArrayList<Texture>();

    public BubbleSmasherAssets() {
        listBackgroundTextures.add(load(Assets.BACK));
        listBackgroundAlphaTextures.add(load(Assets.BACK_ALPHA));
        listBackgroundTextures.add(load(DIR + "backgrounds/background02.jpg"));
        listBackgroundAlphaTextures.add(load(DIR + "backgrounds/background02_alpha.png"));

        // Added in order 0 to 9 so that each list index equals the digit drawn.
        for (int i = 0; i < 10; i++) {
            listDigits.add(load(DIR + "digits/" + i + ".png"));
        }
        listDigits.add(load(DIR + "digits/plus.png"));

        textureBubble = load(DIR + "bubble.png");
        textureButtonArrow = load(Assets.BUTTON_GAME01);
        textureButtonPlay = load(Assets.BUTTON_GAME02);
        textureScoreboard = load(Assets.SCOREBOARD);

        textureGameOver = load(DIR + "game_over/game_over.png");
        textureButtonMenu = load(DIR + "game_over/button_menu.png");
        textureButtonPlayAgain = load(DIR + "game_over/button_play_again.png");
        textureGameOverScore = load(DIR + "game_over/score.png");
        textureGameOverBestScore = load(DIR + "game_over/best_score.png");
        textureGameOverCoin = load(DIR + "game_over/coin.png");
    }

    /**
     * New textures need an OpenGL context, so this constructor must run on the rendering thread.
     */
    private Texture load(String path) {
        Texture texture = new Texture(path);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loaded.add(texture);
        return texture;
    }

    public void dispose() {
        for (Texture texture : loaded) {
            texture.dispose();
        }
        // Cleared after disposing so that a second call disposes nothing twice.
        loaded.clear();
    }
}
