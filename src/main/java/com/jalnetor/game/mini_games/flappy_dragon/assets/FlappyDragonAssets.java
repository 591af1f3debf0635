package com.jalnetor.game.mini_games.flappy_dragon.assets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.Assets;

import java.util.ArrayList;

/**
 * The flappy dragon art and sounds. The game is played with the device turned to landscape over
 * the 720x1280 portrait world, so its pictures are turned a quarter clockwise. The holder takes
 * one reference on each texture and atlas it loads and dispose gives it back.
 */
public class FlappyDragonAssets {

	private static final String PATH = "mini_games/flappy_dragon/";

	/**
	 * Every texture and atlas path this holder loaded, in load order, for dispose.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();

	public Texture textureBackground;
	public TextureAtlas textureAtlasDragon;
	public Array<TextureAtlas.AtlasRegion> listTextureRegionsFailAnimation;
	public Array<TextureAtlas.AtlasRegion> listDigits, listDigits2;

	public Texture textureMenu, texturePlayAgain, textureGamePause;
	public Texture texturePauseBoard, texturePause, texturePauseMenu, texturePauseRestart, texturePauseResume;
	public Texture textureTapToStart, textureBestScore, textureGameOver, textureGameOverCoin, textureCoin;

	public Music musicFlappyDragon, musicFlappyDragonGameOver;
	public String musicFlappyDragonHit, musicFlappyDragonTouchScreen;

	public FlappyDragonAssets() {
		textureBackground = load("background.jpg");
		textureAtlasDragon = loadAtlas("dragon.pack");
		// Only the regions are kept; the atlas is given back through its path in paths.
		listTextureRegionsFailAnimation = loadAtlas("fail.pack").getRegions();
		listDigits = loadAtlas("digits.pack").getRegions();
		listDigits2 = loadAtlas("digits2.pack").getRegions();

		textureMenu = load("menu.png");
		texturePlayAgain = load("play_again.png");
		textureGamePause = load("pause_button.png");
		texturePauseBoard = load("pause_board.png");
		texturePause = load("pause.png");
		texturePauseMenu = load("pause_menu.png");
		texturePauseRestart = load("pause_restart.png");
		texturePauseResume = load("pause_resume.png");
		textureTapToStart = load("tap_to_start.png");
		textureBestScore = load("best_score.png");
		textureGameOver = load("game_over.png");
		textureGameOverCoin = load("game_over_coin.png");
		textureCoin = load("coin.png");

		// The two musics and the jump sound belong to the shared Assets and are not in paths, so
		// dispose leaves them.
		musicFlappyDragon = Assets.getMusic(Assets.backgroundMusic);
		musicFlappyDragonGameOver = Assets.getMusic(Assets.gameOverMusic);
		// Only a path; nothing is loaded here for the hit sound.
		musicFlappyDragonHit = PATH + "sounds/flappy_hit.mp3";
		musicFlappyDragonTouchScreen = Assets.jumpSound;
	}

	private Texture load(String name) {
		// loadTexturesFromList takes a list, so a one-element list is made.
		ArrayList<String> path = new ArrayList<String>();
		path.add(PATH + name);
		Assets.loadTexturesFromList(path);
		paths.add(PATH + name);

		return Assets.getTexture(PATH + name);
	}

	private TextureAtlas loadAtlas(String name) {
		paths.add(PATH + name);

		// Atlases are fetched with getEntityTextureAtlas, without the list load that textures get.
		return Assets.getEntityTextureAtlas(PATH + name);
	}

	/**
	 * Gives back this holder's references; a texture or atlas is freed when no holder is left.
	 */
	public void dispose() {
		// Each recorded path is given back once, so dispose belongs once to each holder.
		for (String path : paths) {
			Assets.unload(path);
		}
	}
}
