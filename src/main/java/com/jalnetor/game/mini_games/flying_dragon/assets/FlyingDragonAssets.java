/*
 * Loads all the art for the flying dragon game when built and records each path it loads, so that
 * dispose can give back exactly those. Textures go through load, which asks Assets to load the
 * file and then fetches it. Atlases go through loadAtlas, which fetches them from Assets by name.
 * Sounds are kept only as paths, with the game over sound taken from the shared path in Assets,
 * and none of them are recorded for unloading.
 */
package com.jalnetor.game.mini_games.flying_dragon.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.Assets;

import java.util.ArrayList;
import java.util.List;

/**
 * The flying dragon art and sound paths. The holder takes one reference on each texture and atlas
 * it loads and dispose gives it back.
 */
public class FlyingDragonAssets {

    private static final String PATH = "mini_games/flying_dragon/";

    /**
     * Every texture and atlas path loaded, in load order, is recorded here for dispose.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    /** Land obstacles, then water obstacles. */
    public List<TextureRegion> listTextureRegionObstacles01 = new ArrayList<>();
    public List<TextureRegion> listTextureRegionObstacles02 = new ArrayList<>();
    /** Land, land to water, water, water to land. */
    public List<Sprite> listBackground = new ArrayList<>();

    public TextureAtlas textureAtlasCoin, textureAtlasDragon;
    public Array<TextureAtlas.AtlasRegion> listTextureRegionsFailAnimation;
    public Array<TextureAtlas.AtlasRegion> listDigits, listDigits2;

    public Texture textureMenu, texturePlayAgain, textureGamePause;
    public Texture texturePause, texturePauseBoard, texturePauseResume, texturePauseRestart, texturePauseMenu;
    public Texture textureCoin, textureTapToStart, textureBestScore, textureGameOver, textureGameOverCoin;

    public String musicFlyingDragon, musicFlyingDragonGameOver, musicFlyingDragonHit, musicFlyingDragonTouch;

    public FlyingDragonAssets() {
        // The regions are copied into plain lists, but they still draw from the atlas texture, so
        // they are only usable until dispose gives it back.
        for (TextureRegion region : loadAtlas("obstacles_land.pack").getRegions()) {
            listTextureRegionObstacles01.add(region);
        }
        for (TextureRegion region : loadAtlas("obstacles_water.pack").getRegions()) {
            listTextureRegionObstacles02.add(region);
        }
        listBackground.add(new Sprite(load("backgrounds/land.jpg")));
        listBackground.add(new Sprite(load("backgrounds/land_water.jpg")));
        listBackground.add(new Sprite(load("backgrounds/water.jpg")));
        listBackground.add(new Sprite(load("backgrounds/water_land.jpg")));

        textureAtlasCoin = loadAtlas("coins.pack");
        textureAtlasDragon = loadAtlas("dragon.pack");
        // Only the regions of these atlases are kept; the atlas itself is unloaded by its recorded
        // path.
        listTextureRegionsFailAnimation = loadAtlas("fail.pack").getRegions();
        listDigits = loadAtlas("digits.pack").getRegions();
        listDigits2 = loadAtlas("digits2.pack").getRegions();

        textureMenu = load("menu.png");
        texturePlayAgain = load("play_again.png");
        textureGamePause = load("pause_button.png");
        texturePause = load("pause.png");
        texturePauseBoard = load("pause_board.png");
        texturePauseResume = load("pause_resume.png");
        texturePauseRestart = load("pause_restart.png");
        texturePauseMenu = load("pause_menu.png");
        textureCoin = load("coin.png");
        textureTapToStart = load("tap_to_start.png");
        textureBestScore = load("best_score.png");
        textureGameOver = load("game_over.png");
        textureGameOverCoin = load("game_over_coin.png");

        // Sound paths are not added to paths, so dispose does not unload them.
        musicFlyingDragon = PATH + "sounds/flying_dragon.mp3";
        musicFlyingDragonGameOver = Assets.gameOverMusic;
        musicFlyingDragonHit = PATH + "sounds/flying_dragon_hit.mp3";
        musicFlyingDragonTouch = PATH + "sounds/flying_dragon_touch.mp3";
    }

    private Texture load(String name) {
        // Assets takes a list, so the single path is wrapped in a list of one.
        ArrayList<String> path = new ArrayList<>();
        path.add(PATH + name);
        Assets.loadTexturesFromList(path);
        // A name loaded twice is recorded twice, and dispose unloads it twice.
        paths.add(PATH + name);

        return Assets.getTexture(PATH + name);
    }

    private TextureAtlas loadAtlas(String name) {
        // Atlases skip loadTexturesFromList: the path is recorded and the atlas is fetched from
        // Assets by name.
        paths.add(PATH + name);

        return Assets.getEntityTextureAtlas(PATH + name);
    }

    /**
     * Gives back this holder's references; a texture or atlas is freed when no holder is left.
     */
    public void dispose() {
        // Paths are unloaded in load order. The list is not cleared, so each call unloads every
        // recorded path.
        for (String path : paths) {
            Assets.unload(path);
        }
    }
}
