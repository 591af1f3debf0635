/*
 * A static registry of asset paths and loading helpers for the mini-games, built on the libGDX
 * AssetManager. init creates three managers: a main one for textures, sounds, music, atlases and
 * bitmap fonts, a second one for text files read through the Text loader, and a third that
 * resolves paths against external storage. It also creates a shared TweenManager and the
 * FreeType-generated fonts. Most getters load on demand: when a path is not loaded yet they queue
 * it, block in finishLoading and return the managed instance. The queue-only methods (loadTexture,
 * loadFont, loadFile) rely on a later finishLoading, getter or assetManager02Update call on the
 * same manager, and unload, unloadScreen and dispose release what was loaded.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.jalnetor.game.mini_games.bubble_smasher.assets.BubbleSmasherAssets;
import com.jalnetor.game.mini_games.coloring.data.TemplateData;
import com.jalnetor.game.mini_games.flappy_dragon.assets.FlappyDragonAssets;
import com.jalnetor.game.mini_games.flying_dragon.assets.FlyingDragonAssets;
import com.jalnetor.game.mini_games.tic_tac_toe.assets.TicTacToeAssets;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.text_loader.Text;
import com.jalnetor.game.text_loader.TextLoader;

import aurelienribon.tweenengine.TweenManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Every member is static and the constructor is private, so the class is used only through its
 * static methods and constants. Most path constants are relative to the internal assets folder and
 * act as AssetManager keys. Two constants holding the same string therefore name one shared loaded
 * asset, and unloading through either one releases it for both.
 */
public class Assets implements Const
{
    /**
     * Both button paths point into the bubble_smasher folder even though the names say button, so
     * moving those files changes these buttons too.
     */
    public static final String BUTTON_GAME01 = "mini_games/bubble_smasher/arrow.png";
    public static final String BUTTON_GAME02 = "mini_games/bubble_smasher/play.png";
	/**
	 * Animal sounds screen assets, used with getTexture or getTextureDrawable, which load them on
	 * first use.
	 */
	public static final String ANIMAL_SOUNDS_ANIMAL_SOUNDS = "mini_games/animal_sounds/button_animal_sounds.png";
	public static final String ANIMAL_SOUNDS_FIND_ANIMALS = "mini_games/animal_sounds/button_find_animal.png";
	public static final String ANIMAL_SOUNDS_NEXT = "mini_games/animal_sounds/button_next.png";
	public static final String ANIMAL_SOUNDS_PLAY_SOUND = "mini_games/animal_sounds/button_play_sound.png";
	public static final String ANIMAL_SOUNDS_HOME = "mini_games/animal_sounds/button_home.png";
	public static final String ANIMAL_SOUNDS_BACKGROUND = "mini_games/animal_sounds/puzzle_tlo.jpg";
	public static final String ANIMAL_SOUNDS_LOADING = "mini_games/animal_sounds/puzzle_tlo_loading.jpg";
	public static final String ANIMAL_SOUNDS_X = "mini_games/animal_sounds/x.png";
	public static final String ANIMAL_SOUNDS_V = "mini_games/animal_sounds/v.png";

	//ANIMAL NAMES
	public static final String ANIMAL_SOUNDS_ANIMAL_LEARN = "mini_games/animal_names/button_duzy_learn.png";
	/**
	 * The .mp3 entries in this group are meant for getSound or playSound, which load them as
	 * Sound. If a file is first loaded here as Sound and later asked for as Music, the
	 * AssetManager get for the second type fails, because the key is already taken by the first
	 * type.
	 */
	public static final String ANIMAL_SOUNDS_PLAY = "mini_games/animal_names/button_duzy_play.png";
	public static final String ANIMAL_SOUNDS_SOUND_FALSE = "mini_games/animal_names/bledna_odpowiedz.mp3";
	public static final String ANIMAL_SOUNDS_SOUND_TRUE = "mini_games/animal_names/prawidlowa_odpowiedz.mp3";
    /**
     * TrueType files read directly by FreeTypeFontGenerator in initDiamondsDialogBitmapFont and
     * initDiamondsBitmapFont, not through an AssetManager, so unload has no effect on them.
     */
    public static final String CART_KOOKY  = "font/cartoonist_kooky.ttf";
    public static final String RIFFIC_FREE_BOLD  = "font/RifficFree-Bold.ttf";

    /**
     * Arial font at size 35 created by createFonts during init. It stays null if font generation
     * throws, because init swallows that exception.
     */
    private static BitmapFont bitmapFont;
    /**
     * Size 30 font generated from RIFFIC_FREE_BOLD in initDiamondsBitmapFont and returned by
     * getBitmapFontDiamonds; it is null until init has run.
     */
    private static BitmapFont bitmapFontDiamonds;
    /**
     * Size 80 font generated from CART_KOOKY in initDiamondsDialogBitmapFont and returned by
     * getBitmapFontDiamondDialog.
     */
    private static BitmapFont bitmapFontDiamondDialog;

	/**
	 * This is the main manager behind playSound, getTexture, getMusic, getFont and unload.
	 * getSound, getMusic, getTexture and getFont recreate it without the Text loader if it is
	 * null.
	 */
	private static AssetManager assetManager; // it manage assets
	/**
	 * A separate manager used only for Text assets through getFile, loadFile and
	 * assetManager02Update. It keeps the text queue apart, so polling it does not advance texture
	 * or sound loading.
	 */
	private static AssetManager assetManager02; // it manage assets
	/**
	 * Holders for per-game assets that screens read directly through these public fields; each one
	 * is filled only by its matching init method below.
	 */
	public static BubbleSmasherAssets bubbleSmasherAssets;

	public static FlappyDragonAssets flappyDragonAssets;
	/**
	 * Created in init and returned by getTweenManager; callers share this single instance, so they
	 * must update it for their tweens to advance.
	 */
	private static TweenManager tweenManager;
	public static TicTacToeAssets ticTacToeAssets;
	public static FlyingDragonAssets flyingDragonAssets;
	/**
	 * Built with ExternalFileHandleResolver, so the paths given to getTextureExternal and
	 * unloadExternal are resolved against device external storage rather than the packaged assets.
	 */
	private static AssetManager assetManagerExternal; // it manage external assets, from Device storage


	/**
	 * The music and sound paths in this group come from several game folders. The key depends only
	 * on the string, so getMusic and getSound with the same constant share one loaded instance.
	 */
	public static final String SCOREBOARD = "mini_games/bubble_smasher/bubbles_best.png";
	public static final String backgroundMusic = "mini_games/flappy_dragon/flappy_dragon.mp3";
	public static final String jumpSound = "mini_games/flappy_dragon/sounds/flappy_touch_screen.mp3";
	public static final String gameOverMusic = "mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3";
	public static final String Coin = "sound/coin.mp3";

	//mini games
	public static final String BACK = "mini_games/bubble_smasher/backgrounds/background01.jpg";
	public static final String BACK_ALPHA = "mini_games/bubble_smasher/backgrounds/background01_alpha.png";
	/**
	 * These .ttf paths are plain font files. getFont loads through the BitmapFont loader, which
	 * expects .fnt descriptors, so these need a FreeTypeFontGenerator like the ones in the font
	 * init methods.
	 */
	public static final String SEGOE = "mini_games/seguibl.ttf";
	public static final String VALENTIN = "mini_games/valentin.TTF";

	//PUZZLE ANIMALS
	public final static String PUZZLE_ANIMALS_BACKGROUND = "mini_games/puzzle_animals/puzzle_tlo.jpg";
	public final static String PUZZLE_ANIMALS_LOADING = "mini_games/puzzle_animals/background_loading.jpg";
	public final static String PUZZLE_ANIMALS_DOT_BLACK = "mini_games/puzzle_animals/kolko_off.png";
	public final static String PUZZLE_ANIMALS_DOT_BLUE = "mini_games/puzzle_animals/kolko_on.png";
	public final static String PUZZLE_ANIMALS_ARROW_RIGHT = "mini_games/puzzle_animals/button_strzalka_right.png";
	public final static String PUZZLE_ANIMALS_ARROW_LEFT = "mini_games/puzzle_animals/button_strzalka_left.png";
	public final static String PUZZLE_ANIMALS_BUTTON_MAIN_MENU = "mini_games/puzzle_animals/button_home.png";
	public final static String PUZZLE_ANIMALS_BUTTON_NEXT = "mini_games/puzzle_animals/button_next.png";
	/**
	 * .pack files are texture atlases and are meant for getTextureRegion or getEntityTextureAtlas,
	 * which load them as TextureAtlas rather than Texture.
	 */
	public final static String PUZZLE_ANIMALS_ANIMATIONS_STARS = "mini_games/puzzle_animals/animations_stars.pack";
	public final static String PUZZLE_ANIMALS_SOUND_PUZZLE = "mini_games/puzzle_animals/dopasowanie_elementu.mp3";
	public final static String PUZZLE_ANIMALS_ICON_LOCKED = "mini_games/puzzle_animals/icon_locked.png";
	public final static String PUZZLE_ANIMALS_BANNER_BACKGROUND = "mini_games/puzzle_animals/banner_background.png";
	public final static String PUZZLE_ANIMALS_BANNER_BACKGROUND_NOT_TRANSPARENT = "mini_games/puzzle_animals/banner_background_not_transparent.png";

	public final static String BACKGROUND_ALPHA_BLACK_50 = "mini_games/general/background_alpha_50.png";
	/**
	 * A .fnt descriptor meant for getFont or loadFont; the AssetManager also loads the page images
	 * the descriptor names.
	 */
	public final static String FONT_COINS_INFO = "mini_games/general/font04.fnt";
	public final static String TEXTURE_COINS = "mini_games/general/text_coin.png";

	/**
	 * Art for the diamond counter and its dialog, drawn with the fonts from initDiamondsBitmapFont
	 * and initDiamondsDialogBitmapFont.
	 */
	public final static String DIAMONDS_BACKGROUND = "mini_games/general/licznik_diamentow.png";
	public final static String DIAMONDS_DIAMOND = "mini_games/general/diamond.png";
	public final static String DIAMONDS_DIALOG_BACKGROUND = "mini_games/general/diamonds_dialog.png";

	public final static String  INTERSTITIAL_CLOSE = "mini_games/general/interstitial_close.png";
	public final static String INTERSTITIAL_YES = "mini_games/general/interstitial_yes.png";
	public final static String INTERSTITIAL_NO = "mini_games/general/interstitial_no.png";
	public final static String INTERSTITIAL_QUESTION = "mini_games/general/interstitial_question.png";


	/**
	 * Snake game assets. Head, blink, tail and node textures come in one variant per direction or
	 * turn, so the renderer picks a file from the segment's direction rather than rotating one
	 * image.
	 */
	public final static String SNAKE_BACKGROUND = "mini_games/snake/background.jpg";

	public final static String SNAKE_MUSIC = "mini_games/snake/sound/music.mp3";
	public final static String SNAKE_SOUND_GAME_OVER = "mini_games/snake/sound/game_over.mp3";
	public final static String SNAKE_SOUND_POINT = "mini_games/snake/sound/point.mp3";
	public final static String SNAKE_SOUND_SET_DIRECTION = "mini_games/snake/sound/set_direction.mp3";

	public final static String SNAKE_FOOD_APPLE = "mini_games/snake/food/apple.png";
	public final static String SNAKE_FOOD_CHERRY = "mini_games/snake/food/cherry.png";
	public final static String SNAKE_FOOD_GRAPE = "mini_games/snake/food/grape.png";
	public final static String SNAKE_FOOD_LEMON = "mini_games/snake/food/lemon.png";
	public final static String SNAKE_FOOD_ORANGE = "mini_games/snake/food/orange.png";
	public final static String SNAKE_FOOD_PEACH = "mini_games/snake/food/peach.png";
	public final static String SNAKE_FOOD_PLUM = "mini_games/snake/food/plum.png";
	public final static String SNAKE_FOOD_STRAWBERRY = "mini_games/snake/food/strawberry.png";
	public final static String SNAKE_FOOD_WATERMELON = "mini_games/snake/food/watermelon.png";

	/**
	 * The four head variants map one to one onto the blink variants below, so a blink frame is
	 * chosen by the same direction.
	 */
	public final static String SNAKE_HEAD_RIGHT = "mini_games/snake/snake/head_right.png";
	public final static String SNAKE_HEAD_UP = "mini_games/snake/snake/head_up.png";
	public final static String SNAKE_HEAD_LEFT = "mini_games/snake/snake/head_left.png";
	public final static String SNAKE_HEAD_DOWN = "mini_games/snake/snake/head_down.png";

	public final static String SNAKE_HEAD_BLINK_RIGHT = "mini_games/snake/snake/head_blink_right.png";
	public final static String SNAKE_HEAD_BLINK_UP = "mini_games/snake/snake/head_blink_up.png";
	public final static String SNAKE_HEAD_BLINK_LEFT = "mini_games/snake/snake/head_blink_left.png";
	public final static String SNAKE_HEAD_BLINK_DOWN = "mini_games/snake/snake/head_blink_down.png";

	public final static String SNAKE_TAIL_RIGHT = "mini_games/snake/snake/tail_right.png";
	public final static String SNAKE_TAIL_UP = "mini_games/snake/snake/tail_up.png";
	public final static String SNAKE_TAIL_LEFT = "mini_games/snake/snake/tail_left.png";
	public final static String SNAKE_TAIL_DOWN = "mini_games/snake/snake/tail_down.png";

	/**
	 * Straight pieces cover vertical and horizontal runs, and the four corner pieces cover the
	 * turns between two directions.
	 */
	public final static String SNAKE_NODE_VERTICAL = "mini_games/snake/snake/node_vertical.png";
	public final static String SNAKE_NODE_HORIZONTAL = "mini_games/snake/snake/node_horizontal.png";
	public final static String SNAKE_NODE_DOWN_RIGHT = "mini_games/snake/snake/node_down_right.png";
	public final static String SNAKE_NODE_LEFT_DOWN = "mini_games/snake/snake/node_left_down.png";
	public final static String SNAKE_NODE_UP_RIGHT = "mini_games/snake/snake/node_up_right.png";
	public final static String SNAKE_NODE_LEFT_UP = "mini_games/snake/snake/node_left_up.png";

	public final static String SNAKE_UI_TUTORIAL = "mini_games/snake/ui/tutorial.png";
	public final static String SNAKE_UI_ACCEPT = "mini_games/snake/ui/accept.png";
	public final static String SNAKE_UI_CANCEL = "mini_games/snake/ui/cancel.png";

	public final static String CAKE_TOWER_MASK = "mini_games/cake_tower/mask.png";
	public final static String CAKE_TOWER_CAKE_PIECE = "mini_games/cake_tower/przykrywka.png";
	public final static String CAKE_TOWER_HOLDER = "mini_games/cake_tower/podstawka.png";
	public final static String CAKE_TOWER_HOLDER_02 = "mini_games/cake_tower/podstawka2.png";

	/**
	 * Six cake piece images, numbered from 1 to 6 in their file names.
	 */
	public final static String CAKE_TOWER_T1 = "mini_games/cake_tower/tort_1.png";
	public final static String CAKE_TOWER_T2 = "mini_games/cake_tower/tort_2.png";
	public final static String CAKE_TOWER_T3 = "mini_games/cake_tower/tort_3.png";
	public final static String CAKE_TOWER_T4 = "mini_games/cake_tower/tort_4.png";
	public final static String CAKE_TOWER_T5 = "mini_games/cake_tower/tort_5.png";
	public final static String CAKE_TOWER_T6 = "mini_games/cake_tower/tort_6.png";

	public final static String CAKE_TOWER_SOUND_CAKE_ADD = "mini_games/cake_tower/dodanie_tortu.mp3";
	public final static String CAKE_TOWER_SOUND_GAME_OVER = "mini_games/cake_tower/game_over.mp3";
	public final static String CAKE_TOWER_SOUND_MUSIC = "mini_games/cake_tower/muzyka_tlo.mp3";

	public final static String CAKE_TOWER_CLOUD_01 = "mini_games/cake_tower/chmura_1.png";
	public final static String CAKE_TOWER_CLOUD_02 = "mini_games/cake_tower/chmura_2.png";

	public final static String CAKE_TOWER_BACKGROUND_01 = "mini_games/cake_tower/tlo_ogrod_1.png";
	public final static String CAKE_TOWER_BACKGROUND_02 = "mini_games/cake_tower/tlo_niebo1.png";
	public final static String CAKE_TOWER_BACKGROUND_03 = "mini_games/cake_tower/tlo_noc1.png";

	public final static String CAKE_TOWER_TUTORIAL_LINES = "mini_games/cake_tower/cake_piece_tutorial.png";
	public final static String CAKE_TOWER_TUTORIAL_HAND_ICON = "mini_games/cake_tower/hand_icon.png";

	public final static String CAKE_TOWER_PERFECT = "mini_games/cake_tower/perfect.png";
	public final static String CAKE_TOWER_NEW_BEST_SCORE = "mini_games/cake_tower/new_best_score.png";

	//BRICK BREAKER
	public final static String BRICK_BREAKER_ANIMATION_BRICK_GLARE = "mini_games/brick_breaker/animations/brick_glare.pack";
	public final static String BRICK_BREAKER_ANIMATION_DESTROY_BRICK = "mini_games/brick_breaker/animations/brick_destroy.pack";
	public final static String BRICK_BREAKER_ANIMATION_DESTROY_HARD_BRICK = "mini_games/brick_breaker/animations/hard_brick_destroy.pack";

	public final static String BRICK_BREAKER_BACKGROUND_BEACH = "mini_games/brick_breaker/backgrounds/background_beach.jpg";
	public final static String BRICK_BREAKER_BACKGROUND_DESERT = "mini_games/brick_breaker/backgrounds/background_desert.jpg";
	public final static String BRICK_BREAKER_BACKGROUND_GRASS = "mini_games/brick_breaker/backgrounds/background_grass.jpg";
	public final static String BRICK_BREAKER_BACKGROUND_ICE = "mini_games/brick_breaker/backgrounds/background_ice.jpg";
	public final static String BRICK_BREAKER_BACKGROUND_PINK = "mini_games/brick_breaker/backgrounds/background_pink.jpg";

	public final static String BRICK_BREAKER_BALL = "mini_games/brick_breaker/ball.png";
	public final static String BRICK_BREAKER_STRONG_BALL = "mini_games/brick_breaker/strong_ball.png";
	public final static String BRICK_BREAKER_PLATFORM = "mini_games/brick_breaker/platform.png";
	public final static String BRICK_BREAKER_LONGER_PLATFORM = "mini_games/brick_breaker/longer_platform.png";

	public final static String BRICK_BREAKER_BRICK_HARD = "mini_games/brick_breaker/brick_hard.png";
	public final static String BRICK_BREAKER_BRICK_HARD_DAMAGED = "mini_games/brick_breaker/brick_hard_damaged.png";
	public final static String BRICK_BREAKER_BRICK_INDESTRUCTIBLE = "mini_games/brick_breaker/brick_indestructible.png";
	public final static String BRICK_BREAKER_BRICK_REGULAR = "mini_games/brick_breaker/brick_regular.png";

	public final static String BRICK_BREAKER_BUTTON_PAUSE = "mini_games/brick_breaker/UI/pause.png";
	public final static String BRICK_BREAKER_BUTTON_PLAY_AGAIN = "mini_games/brick_breaker/UI/button_play_again.png";
	public final static String BRICK_BREAKER_BUTTON_QUIT = "mini_games/brick_breaker/UI/button_quit.png";
	public final static String BRICK_BREAKER_BUTTON_RESTART = "mini_games/brick_breaker/UI/button_restart.png";
	public final static String BRICK_BREAKER_BUTTON_RESUME = "mini_games/brick_breaker/UI/button_resume.png";
	public final static String BRICK_BREAKER_GAME_OVER = "mini_games/brick_breaker/UI/game_over.png";
	public final static String BRICK_BREAKER_LEVEL_WON = "mini_games/brick_breaker/UI/level_won.png";
	public final static String BRICK_BREAKER_TAP_TO_START = "mini_games/brick_breaker/UI/tap_to_start.png";

	/**
	 * JSON data files; they can be read as strings with getFile, which uses the Text loader on
	 * assetManager02.
	 */
	public final static String BRICK_BREAKER_LEVELS = "mini_games/brick_breaker/levels/levels.json";
	public final static String BRICK_BREAKER_POWERUPS = "mini_games/brick_breaker/levels/powerups.json";

	/**
	 * This is a directory prefix ending in a slash, not a file, so it cannot be passed to
	 * getTexture or unload as an asset. The .part files below it sit in that directory.
	 */
	public final static String BRICK_BREAKER_PARTICLE = "mini_games/brick_breaker/particles/";
	public final static String BRICK_BREAKER_PARTICLE_COMET = "mini_games/brick_breaker/particles/comet.part";
	public final static String BRICK_BREAKER_PARTICLE_HIT = "mini_games/brick_breaker/particles/hit.part";
	public final static String BRICK_BREAKER_PARTICLE_HIT_LEFT = "mini_games/brick_breaker/particles/hit_left.part";
	public final static String BRICK_BREAKER_PARTICLE_HIT_RIGHT = "mini_games/brick_breaker/particles/hit_right.part";
	public final static String BRICK_BREAKER_PARTICLE_HIT_UP = "mini_games/brick_breaker/particles/hit_up.part";

	public final static String BRICK_BREAKER_POWERUP_COIN = "mini_games/brick_breaker/powerups/powerup_coin.png";
	public final static String BRICK_BREAKER_POWERUP_LONGER_PLATFORM = "mini_games/brick_breaker/powerups/powerup_longer_platform.png";
	public final static String BRICK_BREAKER_POWERUP_STRONG_BALL = "mini_games/brick_breaker/powerups/powerup_strong_ball.png";
	public final static String BRICK_BREAKER_POWERUP_THREE_BALLS = "mini_games/brick_breaker/powerups/powerup_three_balls.png";

	//CARS
	public final static String CARS_PARTICLES_GAS = "mini_games/cars/gas.part";
	/**
	 * A directory with no trailing slash, unlike BRICK_BREAKER_PARTICLE, so any file name appended
	 * to it needs its own leading slash.
	 */
	public final static String CARS_PARTICLE = "mini_games/cars";

	public final static String CARS_SOUND_PASS = "mini_games/cars/sound/pass.mp3";
	public final static String CARS_SOUND_HIT = "mini_games/cars/sound/hit.mp3";
	public final static String CARS_SOUND_RIDING = "mini_games/cars/sound/riding.mp3";
	public final static String CARS_SOUND_GAME_OVER = "mini_games/cars/sound/game_over.mp3";

	/**
	 * One atlas per character car, with a matching blink atlas in the next group; the two are kept
	 * apart, so each animation is loaded as its own atlas.
	 */
	public final static String CARS_BABY_CAR_ATLAS = "mini_games/cars/cars/talking_baby/baby_car.pack";
	public final static String CARS_BABYCAT_CAR_ATLAS = "mini_games/cars/cars/talking_babycat/babycat_car.pack";
	public final static String CARS_BOB_CAR_ATLAS = "mini_games/cars/cars/talking_bob/bob_car.pack";
	public final static String CARS_CAT_CAR_ATLAS = "mini_games/cars/cars/talking_cat/cat_car.pack";
	public final static String CARS_DOG_CAR_ATLAS = "mini_games/cars/cars/talking_dog/dog_car.pack";
	public final static String CARS_DRAGON_CAR_ATLAS = "mini_games/cars/cars/talking_dragon/dragon_car.pack";
	public final static String CARS_HARRY_CAR_ATLAS = "mini_games/cars/cars/talking_harry/harry_car.pack";
	public final static String CARS_PUPPY_CAR_ATLAS = "mini_games/cars/cars/talking_puppy/puppy_car.pack";

	public final static String CARS_BABY_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_baby/baby_blink_car.pack";
	public final static String CARS_BABYCAT_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_babycat/babycat_blink_car.pack";
	public final static String CARS_BOB_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_bob/bob_blink_car.pack";
	public final static String CARS_CAT_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_cat/cat_blink_car.pack";
	public final static String CARS_DOG_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_dog/dog_blink_car.pack";
	public final static String CARS_DRAGON_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_dragon/dragon_blink_car.pack";
	public final static String CARS_HARRY_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_harry/harry_blink_car.pack";
	public final static String CARS_PUPPY_BLINK_CAR_ATLAS = "mini_games/cars/cars/talking_puppy/puppy_blink_car.pack";

	public final static String CARS_BACKGROUND = "mini_games/cars/background.png";

	public final static String CARS_UI_TUTORIAL = "mini_games/cars/tutorial.png";
	public final static String CARS_UI_ACCEPT = "mini_games/cars/accept.png";
	public final static String CARS_UI_CANCEL = "mini_games/cars/cancel.png";

	//cliff jump
	public final static String CLIFF_JUMP_BACKGROUND_01 = "mini_games/cliff_jump/niebo_1.png";
	public final static String CLIFF_JUMP_PARK_01 = "mini_games/cliff_jump/park_1.png";
	public final static String CLIFF_JUMP_PARK_02 = "mini_games/cliff_jump/park_2.png";
	public final static String CLIFF_JUMP_PARK_03 = "mini_games/cliff_jump/park_3.png";
	public final static String CLIFF_JUMP_WATER_01 = "mini_games/cliff_jump/woda_1.png";
	public final static String CLIFF_JUMP_WATER_02 = "mini_games/cliff_jump/woda_2.png";
	public final static String CLIFF_JUMP_CLOUD_01 = "mini_games/cliff_jump/chmura_1.png";
	public final static String CLIFF_JUMP_CLOUD_02 = "mini_games/cliff_jump/chmura_2.png";
	public final static String CLIFF_JUMP_BIN_01 = "mini_games/cliff_jump/kosz_1.png";
	public final static String CLIFF_JUMP_BIN_02 = "mini_games/cliff_jump/kosz_2.png";
	public final static String CLIFF_JUMP_BIN_CRASH_01 = "mini_games/cliff_jump/kosz_3.png";
	public final static String CLIFF_JUMP_BIN_CRASH_02 = "mini_games/cliff_jump/kosz_4.png";
	public final static String CLIFF_JUMP_BENCH_CRASH_01 = "mini_games/cliff_jump/lawka_3.png";
	public final static String CLIFF_JUMP_BENCH_CRASH_02 = "mini_games/cliff_jump/lawka_4.png";
	public final static String CLIFF_JUMP_BENCH_01 = "mini_games/cliff_jump/lawka_1.png";
	public final static String CLIFF_JUMP_BENCH_02 = "mini_games/cliff_jump/lawka_2.png";
	public final static String CLIFF_JUMP_CHARACTER_01 = "mini_games/cliff_jump/character01.pack";
	public final static String CLIFF_JUMP_SOUND_JUMP = "mini_games/cliff_jump/jump.mp3";
	/**
	 * Music and sound files mix .ogg and .mp3; the AssetManager picks a loader by the requested
	 * class (Music or Sound), not by the extension.
	 */
	public final static String CLIFF_JUMP_SOUND_MUSIC = "mini_games/cliff_jump/muzyka_cliff_jump.ogg";
	public final static String CLIFF_JUMP_SOUND_GAME_OVER = "mini_games/cliff_jump/game_over.mp3";
	public final static String CLIFF_JUMP_FONT_01 = "mini_games/cliff_jump/fonts/font01.fnt";
	public final static String CLIFF_JUMP_FONT_02 = "mini_games/cliff_jump/fonts/font02.fnt";
	public final static String CLIFF_JUMP_SCORE = "mini_games/cliff_jump/score.png";
	public final static String CLIFF_JUMP_GAME_OVER = "mini_games/cliff_jump/game_over.png";
	public final static String CLIFF_JUMP_PLAY_AGAIN = "mini_games/cliff_jump/play_again.png";
	public final static String CLIFF_JUMP_QUIT = "mini_games/cliff_jump/quit.png";
	public final static String CLIFF_JUMP_PAUSE = "mini_games/cliff_jump/pause.png";
	/**
	 * Holds the same path as CLIFF_JUMP_PAUSE, so both constants refer to one loaded texture.
	 */
	public final static String CLIFF_JUMP_PAUSE_BUTTON = "mini_games/cliff_jump/pause.png";
	public final static String CLIFF_JUMP_PAUSE_VIEW_RESUME = "mini_games/cliff_jump/resume.png";
	public final static String CLIFF_JUMP_PAUSE_VIEW_RESTART = "mini_games/cliff_jump/restart.png";
	public final static String CLIFF_JUMP_WATER_SPLASH = "mini_games/cliff_jump/water_splash.pack";
	public final static String CLIFF_JUMP_BEST_SCORE = "mini_games/cliff_jump/best_score.png";
	public final static String CLIFF_JUMP_TAP_TO_START = "mini_games/cliff_jump/tap_to_start.png";
	public final static String CLIFF_JUMP_CHARACTER_JUMP = "mini_games/cliff_jump/character_jump.pack";
	public final static String CLIFF_JUMP_CHARACTER_START = "mini_games/cliff_jump/character_start.pack";
	public final static String CLIFF_JUMP_CHARACTER_CRASH = "mini_games/cliff_jump/character_crash.pack";
	public final static String CLIFF_JUMP_CHARACTER_FAIL_WATER = "mini_games/cliff_jump/character_fail_water.pack";
	public final static String CLIFF_JUMP_COUNTING_01 = "mini_games/cliff_jump/big_1.png";
	public final static String CLIFF_JUMP_COUNTING_02 = "mini_games/cliff_jump/big_2.png";
	public final static String CLIFF_JUMP_COUNTING_03 = "mini_games/cliff_jump/big_3.png";
	public final static String CLIFF_JUMP_COUNTING_GO = "mini_games/cliff_jump/go.png";

    //colouring
	public final static String COLORING_BACKGROUND = "mini_games/coloring/background01.jpg";
	public final static String COLORING_BUTTON_DOWNLOADMORE = "mini_games/coloring/ui/button_more_templates.png";
	public final static String COLORING_BUTTON_DOWNLOADMORE_LOCKED = "mini_games/coloring/ui/button_more_templates_locked.png";
	/**
	 * Skin JSON paths; COLORING_DIALOG_SKIN_ATLAS is loaded as a TextureAtlas by
	 * initColoringSkinAssets and released by the COLORING_TEMPLATES_LIST case of unloadScreen.
	 */
	public final static String COLORING_DEFAULT_SKIN = "mini_games/coloring/ui/uiskin.json";
	public final static String COLORING_DIALOG_SKIN = "mini_games/coloring/ui/dialog_skin.json";
	public final static String COLORING_DIALOG_SKIN_ATLAS = "mini_games/coloring/ui/dialog_skin.atlas";
	public final static String COLORING_NEW_LABEL = "mini_games/coloring/ui/new_label.png";
	/**
	 * Directory prefixes for built-in coloring templates. unloadScreen builds thumbnail keys as
	 * this prefix plus a TemplateData value plus ".png", so thumbnail file names must match the
	 * enum's string form.
	 */
	public final static String COLORING_TEMPLATES_THUMBS_INTERNAL_DIR = "mini_games/coloring/templates_thumbs/";
	public final static String COLORING_TEMPLATES_INTERNAL_DIR = "mini_games/coloring/templates/";

	public final static String COLORING_TOOLS_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/tools_button_inactive.png";
	public final static String COLORING_TOOLS_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/tools_button_active.png";
	public final static String COLORING_HIDE_TOOLS_BUTTON = "mini_games/coloring/ui/tools/button_hide.png";
	public final static String COLORING_SHOW_TOOLS_BUTTON = "mini_games/coloring/ui/tools/button_show.png";

	public final static String COLORING_UNDO_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/undo_button_inactive.png";
	public final static String COLORING_UNDO_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/undo_button_active.png";

	public final static String COLORING_BRUSH_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/brush_button_inactive.png";
	public final static String COLORING_BRUSH_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/brush_button_active.png";

	public final static String COLORING_COLOR_PICKER_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/colour_picker_button_inactive.png";
	public final static String COLORING_COLOR_PICKER_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/colour_picker_button_active.png";
	public final static String COLORING_COLOR_PICKER = "mini_games/coloring/ui/color_picker_large.png";


	public final static String COLORING_ERASER_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/eraser_button_inactive.png";
	public final static String COLORING_ERASER_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/eraser_button_active.png";

	public final static String COLORING_PAINT_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/paint_button_inactive.png";
	public final static String COLORING_PAINT_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/paint_button_active.png";

	public final static String COLORING_PALETTE_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/palette_button_inactive.png";
	public final static String COLORING_PALETTE_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/palette_button_active.png";

	public final static String COLORING_SETTINGS_BUTTON_INACTIVE = "mini_games/coloring/ui/tools/settings_button_inactive.png";
	public final static String COLORING_SETTINGS_BUTTON_ACTIVE = "mini_games/coloring/ui/tools/settings_button_active.png";

	public final static String COLORING_SLIDER1 = "mini_games/coloring/ui/slider1.png";
	public final static String COLORING_SLIDER2 = "mini_games/coloring/ui/slider2.png";
	public final static String COLORING_DotShadow  = "mini_games/coloring/ui/dot_shadow.png";
	public final static String COLORING_DotShadow2  = "mini_games/coloring/ui/dot_shadow2.png";
	public final static String COLORING_DotWhite  = "mini_games/coloring/ui/dot_white.png";

    public final static String COLORING_CLEAR_ALL_BUTTON = "mini_games/coloring/ui/settings/clear_all_4.png";
	public final static String COLORING_SAVEAsJPG_BUTTON = "mini_games/coloring/ui/settings/save_as_jpg.png";
	public final static String COLORING_SET_AS_WALLPAPER_BUTTON = "mini_games/coloring/ui/settings/set_as_wallpaper1.png";

	/**
	 * These five paths are computed once, when the class is first initialized, and the
	 * ScreenManager event listener's tag is inserted as a folder. If ScreenManager or its listener
	 * is null at that moment the tag is empty: the path becomes
	 * ".cosmic_mobile//mini_games/coloring/coloringWallpaper.png" and stays so for the rest of the
	 * run. The listener must therefore be set before anything touches Assets.
	 */
	public final static String COLORING_WALLPAPER_PATH = new StringBuilder().append(".cosmic_mobile/").append(ScreenManager.getInstance() != null && ScreenManager.getInstance().getGameEventListener() !=  null ? ScreenManager.getInstance().getGameEventListener().generalGetTag(): "").append("/mini_games/coloring/coloringWallpaper.png").toString();
	public final static String COLORING_TEMPLATE_GALLERY_PATH = new StringBuilder().append(".cosmic_mobile/").append(ScreenManager.getInstance() != null && ScreenManager.getInstance().getGameEventListener() !=  null ? ScreenManager.getInstance().getGameEventListener().generalGetTag(): "").append("/mini_games/coloring/coloringGallery.png").toString();
	public final static String COLORING_TEMPLATE_GALLERY_DIRECTORY = new StringBuilder().append(".cosmic_mobile/").append(ScreenManager.getInstance() != null && ScreenManager.getInstance().getGameEventListener() !=  null ? ScreenManager.getInstance().getGameEventListener().generalGetTag(): "").append("/mini_games/coloring/").toString();
	/**
	 * This is the only path of the five with a leading slash. unloadScreen lists it with
	 * Gdx.files.external together with COLORING_SAVED_TEMPLATES_DIR to find the thumbnails to
	 * unload.
	 */
	public final static String COLORING_DOWNLOADED_TEMPLATES_DIR = new StringBuilder().append("/.cosmic_mobile/").append(ScreenManager.getInstance() != null && ScreenManager.getInstance().getGameEventListener() !=  null ? ScreenManager.getInstance().getGameEventListener().generalGetTag(): "").append("/mini_games/coloring/.newContent/").toString();
	public final static String COLORING_SAVED_TEMPLATES_DIR = new StringBuilder().append(".cosmic_mobile/").append(ScreenManager.getInstance() != null && ScreenManager.getInstance().getGameEventListener() !=  null ? ScreenManager.getInstance().getGameEventListener().generalGetTag(): "").append("/mini_games/coloring/savedTemplates/").toString();

	//COLOR TAP
	public final static String CONNECT_TIME_BACKGROUND = "mini_games/connect/pasek2.png";
	public final static String CONNECT_TIME_CONTENT = "mini_games/connect/pasek1.png";
	public final static String CONNECT_TIME_TIME = "mini_games/connect/time.png";


	/**
	 * Each character atlas has a separate _MRUG atlas next to it, loaded as its own TextureAtlas.
	 */
	public final static String COLOR_TAP_CHARACTER_01 = "mini_games/color_tap/character/01.pack";
	public final static String COLOR_TAP_CHARACTER_01_MRUG = "mini_games/color_tap/character/01_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_02 = "mini_games/color_tap/character/02.pack";
	public final static String COLOR_TAP_CHARACTER_02_MRUG = "mini_games/color_tap/character/02_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_03 = "mini_games/color_tap/character/03.pack";
	public final static String COLOR_TAP_CHARACTER_03_MRUG = "mini_games/color_tap/character/03_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_04 = "mini_games/color_tap/character/04.pack";
	public final static String COLOR_TAP_CHARACTER_04_MRUG = "mini_games/color_tap/character/04_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_05 = "mini_games/color_tap/character/05.pack";
	public final static String COLOR_TAP_CHARACTER_05_MRUG = "mini_games/color_tap/character/05_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_06 = "mini_games/color_tap/character/06.pack";
	public final static String COLOR_TAP_CHARACTER_06_MRUG = "mini_games/color_tap/character/06_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_07 = "mini_games/color_tap/character/07.pack";
	public final static String COLOR_TAP_CHARACTER_07_MRUG = "mini_games/color_tap/character/07_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_08 = "mini_games/color_tap/character/08.pack";
	public final static String COLOR_TAP_CHARACTER_08_MRUG = "mini_games/color_tap/character/08_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_09 = "mini_games/color_tap/character/09.pack";
	public final static String COLOR_TAP_CHARACTER_09_MRUG = "mini_games/color_tap/character/09_mrug.pack";

	public final static String COLOR_TAP_CHARACTER_10 = "mini_games/color_tap/character/10.pack";
	public final static String COLOR_TAP_CHARACTER_10_MRUG = "mini_games/color_tap/character/10_mrug.pack";

	public final static String COLOR_TAP_BACKGROUND1 = "mini_games/color_tap/background1.jpg";
	public final static String COLOR_TAP_BACKGROUND2 = "mini_games/color_tap/background2.jpg";
	public final static String COLOR_TAP_BACKGROUND3 = "mini_games/color_tap/background3.jpg";
	public final static String COLOR_TAP_BACKGROUND4 = "mini_games/color_tap/background4.jpg";
	public final static String COLOR_TAP_FONT  = "mini_games/color_tap/fonts/font01.fnt";
	public final static String COLOR_TAP_SCORE  = "mini_games/color_tap/ui/score.png";
	public final static String COLOR_TAP_GAME_OVER  = "mini_games/color_tap/ui/game_over.png";
	public final static String COLOR_TAP_PLAY_AGAIN  = "mini_games/color_tap/ui/button_play_again.png";
	public final static String COLOR_TAP_QUIT  = "mini_games/color_tap/ui/button_quit.png";
	public final static String COLOR_TAP_PAUSE_BUTTON  = "mini_games/color_tap/ui/pause.png";
	public final static String COLOR_TAP_PAUSE_VIEW_RESUME  = "mini_games/color_tap/ui/button_resume.png";
	public final static String COLOR_TAP_PAUSE_VIEW_RESTART  = "mini_games/color_tap/ui/button_restart.png";
	public final static String COLOR_TAP_SOUND_MUSIC = "mini_games/color_tap/sounds/music.mp3";
	public final static String COLOR_TAP_SOUND_GAME_OVER = "mini_games/color_tap/sounds/game_over.mp3";
	public final static String COLOR_TAP_SOUND_HEAD_HIT = "mini_games/color_tap/sounds/head_hit.mp3";
	public final static String COLOR_TAP_TIME_BACKGROUND = "mini_games/color_tap/ui/time_pusty.png";
	public final static String COLOR_TAP_TIME_CONTENT = "mini_games/color_tap/ui/time_pelny.png";
	public final static String COLOR_TAP_TIME_TIME = "mini_games/color_tap/ui/time_napis.png";

	//CONNECT
	public final static String CONNECT_BACKGROUND1 = "mini_games/connect/tlo1.jpg";
	public final static String CONNECT_BACKGROUND2 = "mini_games/connect/tlo2.png";
	public final static String CONNECT_BACKGROUND3 = "mini_games/connect/tlo3.png";

	public final static String CONNECT_SOUND_CONNECT = "mini_games/connect/connect.mp3";
	/**
	 * Same file as MEMORY_SOUND_MUSIC, so stopping or unloading one through stopMusic or unload
	 * also affects the other game's music.
	 */
	public final static String CONNECT_SOUND_MUSIC = "mini_games/memory/music.mp3";
	/**
	 * Same game-over sound as MEMORY_SOUND_GAME_OVER and SKY_HOP_SOUND_GAME_OVER; all three names
	 * resolve to one AssetManager entry.
	 */
	public final static String CONNECT_SOUND_GAME_OVER = "mini_games/sky_hop/game_over.mp3";

	public final static String CONNECT_ROUND = "mini_games/connect/round.png";

	public final static String CONNECT_LINE_01_01 = "mini_games/connect/element01_01.png";
	public final static String CONNECT_LINE_01_02 = "mini_games/connect/element01_02.png";
	public final static String CONNECT_LINE_01_03 = "mini_games/connect/element01_03.png";

	public final static String CONNECT_LINE_02_01 = "mini_games/connect/element02_01.png";
	public final static String CONNECT_LINE_02_02 = "mini_games/connect/element02_02.png";
	public final static String CONNECT_LINE_02_03 = "mini_games/connect/element02_03.png";

	public final static String CONNECT_LINE_03_01 = "mini_games/connect/element03_01.png";
	public final static String CONNECT_LINE_03_02 = "mini_games/connect/element03_02.png";
	public final static String CONNECT_LINE_03_03 = "mini_games/connect/element03_03.png";

	public final static String CONNECT_LINE_04_01 = "mini_games/connect/element04_01.png";
	public final static String CONNECT_LINE_04_02 = "mini_games/connect/element04_02.png";
	public final static String CONNECT_LINE_04_03 = "mini_games/connect/element04_03.png";

	public final static String CONNECT_LINE_05_01 = "mini_games/connect/element05_01.png";
	public final static String CONNECT_LINE_05_02 = "mini_games/connect/element05_02.png";
	public final static String CONNECT_LINE_05_03 = "mini_games/connect/element05_03.png";

	public final static String CONNECT_LINE_06_01 = "mini_games/connect/element06_01.png";
	public final static String CONNECT_LINE_06_02 = "mini_games/connect/element06_02.png";
	public final static String CONNECT_LINE_06_03 = "mini_games/connect/element06_03.png";

	public final static String CONNECT_LINE_07_01 = "mini_games/connect/element07_01.png";
	public final static String CONNECT_LINE_07_02 = "mini_games/connect/element07_02.png";
	public final static String CONNECT_LINE_07_03 = "mini_games/connect/element07_03.png";

	public final static String CONNECT_LINE_08_01 = "mini_games/connect/element08_01.png";
	public final static String CONNECT_LINE_08_02 = "mini_games/connect/element08_02.png";
	public final static String CONNECT_LINE_08_03 = "mini_games/connect/element08_03.png";

	public final static String CONNECT_LINE_09_01 = "mini_games/connect/element09_01.png";
	public final static String CONNECT_LINE_09_02 = "mini_games/connect/element09_02.png";
	public final static String CONNECT_LINE_09_03 = "mini_games/connect/element09_03.png";

	public final static String CONNECT_LINE_10_01 = "mini_games/connect/element10_01.png";
	public final static String CONNECT_LINE_10_02 = "mini_games/connect/element10_02.png";
	public final static String CONNECT_LINE_10_03 = "mini_games/connect/element10_03.png";

	public final static String CONNECT_HEART_01_01 = "mini_games/connect/serce01_01.png";
	public final static String CONNECT_HEART_02_01 = "mini_games/connect/serce02_01.png";
	public final static String CONNECT_HEART_03_01 = "mini_games/connect/serce03_01.png";
	public final static String CONNECT_HEART_04_01 = "mini_games/connect/serce04_01.png";
	public final static String CONNECT_HEART_05_01 = "mini_games/connect/serce05_01.png";
	public final static String CONNECT_HEART_06_01 = "mini_games/connect/serce06_01.png";
	public final static String CONNECT_HEART_07_01 = "mini_games/connect/serce07_01.png";
	public final static String CONNECT_HEART_08_01 = "mini_games/connect/serce08_01.png";
	public final static String CONNECT_HEART_09_01 = "mini_games/connect/serce09_01.png";
	public final static String CONNECT_HEART_10_01 = "mini_games/connect/serce10_01.png";

	public final static String ROCKET_BACKGROUND1 = "mini_games/rocket/tlo_niebo1.png";
	public final static String ROCKET_BACKGROUND2 = "mini_games/rocket/tlo_noc1.png";
	public final static String ROCKET_CLOUD_01 = "mini_games/rocket/chmura_tlo_1.png";
	public final static String ROCKET_CLOUD_02 = "mini_games/rocket/chmura_tlo_2.png";

	public final static String ROCKET_ROCKET = "mini_games/rocket/character/rocket/rakieta.pack";
	public final static String ROCKET_ASTEROID = "mini_games/rocket/character/asteroid/asteroida.pack";
	public final static String ROCKET_STAR = "mini_games/rocket/character/star/gwiazda.pack";

	public final static String ROCKET_SOUND_MUSIC = "mini_games/rocket/sounds/music.ogg";
	public final static String ROCKET_SOUND_CLOUD_HIT = "mini_games/rocket/sounds/cloud_hit.mp3";
	public final static String ROCKET_SOUND_GAME_OVER = "mini_games/rocket/sounds/game_over.mp3";
	public final static String ROCKET_SOUND_STAR = "mini_games/rocket/sounds/gwiazdka.mp3";

	public final static String ROCKET_FONT = "mini_games/rocket/fonts/font01.fnt";
	public final static String ROCKET_SCORE = "mini_games/rocket/ui/score.png";
	public final static String ROCKET_LIFE = "mini_games/rocket/ui/life.png";
	public final static String ROCKET_COUNTING_01 = "mini_games/rocket/ui/counting/01.png";
	public final static String ROCKET_COUNTING_02 = "mini_games/rocket/ui/counting/02.png";
	public final static String ROCKET_COUNTING_03 = "mini_games/rocket/ui/counting/03.png";
	public final static String ROCKET_COUNTING_GO = "mini_games/rocket/ui/counting/go.png";
	public final static String ROCKET_GAME_OVER = "mini_games/rocket/ui/game_over.png";
	public final static String ROCKET_TAP_TO_START = "mini_games/rocket/ui/tap_to_start.png";
	public final static String ROCKET_PLAY_AGAIN = "mini_games/rocket/ui/button_play_again.png";
	public final static String ROCKET_QUIT = "mini_games/rocket/ui/button_quit.png";
	public final static String ROCKET_PAUSE_BUTTON = "mini_games/rocket/ui/pause.png";
	public final static String ROCKET_PAUSE_VIEW_RESUME = "mini_games/rocket/ui/button_resume.png";
	public final static String ROCKET_PAUSE_VIEW_RESTART = "mini_games/rocket/ui/button_restart.png";

	//Math for kids
    public final static String MATH_TRUSKAWKA = "mini_games/math_for_kids/ico_truskawka_95.png";
	public final static String MATH_MOTYL = "mini_games/math_for_kids/ico_motyl_95.png";
	public final static String MATH_PIES = "mini_games/math_for_kids/ico_pies_95.png";
	public final static String MATH_BIEDRONKA = "mini_games/math_for_kids/ico_biedronka_95.png";
	public final static String MATH_ROGALIK = "mini_games/math_for_kids/ico_rogalik_95.png";
	public final static String MATH_BABECZKA = "mini_games/math_for_kids/ico_babeczka_95.png";
	public final static String MATH_BACKGROUND = "mini_games/math_for_kids/menu_tlo.jpg";
	public final static String MATH_ADDITION_ICON = "mini_games/math_for_kids/addition_icon.png";
	public final static String MATH_COMPARE_ICON = "mini_games/math_for_kids/compare_icon.png";
	public final static String MATH_BUTTON_NEXT = "mini_games/math_for_kids/button_next.png";
	public final static String MATH_BUTTON_MAIN_MENU = "mini_games/math_for_kids/button_home.png";

	public final static String MATH_ADDITION_BOX = "mini_games/math_for_kids/addition/box.png";
	public final static String MATH_ADDITION_PLUS = "mini_games/math_for_kids/addition/plus.png";
	public final static String MATH_ADDITION_BACKGROUND = "mini_games/math_for_kids/addition/addition_background.jpg";

	public final static String MATH_COMPARE_OK = "mini_games/math_for_kids/compare/ok.png";
	public final static String MATH_COMPARE_BAD = "mini_games/math_for_kids/compare/bad.png";
	public final static String MATH_COMPARE_MORE = "mini_games/math_for_kids/compare/more.png";
	public final static String MATH_COMPARE_LESS = "mini_games/math_for_kids/compare/less.png";
	public final static String MATH_COMPARE_EQUAL = "mini_games/math_for_kids/compare/equal.png";
	public final static String MATH_COMPARE_BOX = "mini_games/math_for_kids/compare/box.png";
	public final static String MATH_COMPARE_CENTER = "mini_games/math_for_kids/compare/compare_center.png";
	public final static String MATH_COMPARE_ITEMS_BACKGROUND = "mini_games/math_for_kids/compare/items_background.png";
	public final static String MATH_COMPARE_BACKGROUND = "mini_games/math_for_kids/compare/compare_background.jpg";

	public final static String MATH_SUBSTRACTION_ICON = "mini_games/math_for_kids/substraction_icon.png";
	public final static String MATH_SUBSTRACTION_ITEMS_BACKGROUND = "mini_games/math_for_kids/substraction/box5.png";
	public final static String MATH_SUBSTRACTION_BACKGROUND = "mini_games/math_for_kids/substraction/substraction_background.png";

	public final static String MATH_TRUSKAWKA_SUBSTRACTION  = "mini_games/math_for_kids/ico_truskawka_zjedzona_95.png";
	public final static String MATH_JABLKO_SUBSTRACTION  = "mini_games/math_for_kids/ico_apple_ogryzek_95.png";
	public final static String MATH_BABECZKA_SUBSTRACTION  = "mini_games/math_for_kids/ico_babeczka_zjedzona_95.png";
	public final static String MATH_ROGALIK_SUBSTRACTION  = "mini_games/math_for_kids/ico_rogalik_zjedzony_95.png";

	public final static String MATH_COUNTING_ICON = "mini_games/math_for_kids/counting_icon.png";
	/**
	 * Holds the same path as MATH_COMPARE_CENTER, so the counting item and the compare centre
	 * share one texture.
	 */
	public final static String MATH_COUNTING_ITEM = "mini_games/math_for_kids/compare/compare_center.png";
	public final static String MATH_COUNTING_ITEMS_BACKGROUND =  "mini_games/math_for_kids/counting/items_background.png";
	public final static String MATH_COUTING_BACKGROUND = "mini_games/math_for_kids/counting/couting_background.jpg";

	public final static String MATH_SOUND_FANFARE = "mini_games/math_for_kids/fanfare.mp3";
	public final static String MATH_SOUND_BAD = "mini_games/math_for_kids/bad.mp3";

	public final static String MATH_ICON_LOCKED = "mini_games/math_for_kids/icon_locked.png";

	public final static String MATH_KWIAT = "mini_games/math_for_kids/ico_kwiatek_95.png";
    public final static String MATH_KOT = "mini_games/math_for_kids/ico_kot_95.png";
    public final static String MATH_GWIAZDKA = "mini_games/math_for_kids/ico_gwiazdka_95.png";
    public final static String MATH_SAMOCHOD = "mini_games/math_for_kids/ico_samochod_95.png";
    public final static String MATH_RYBA = "mini_games/math_for_kids/ico_ryba_95.png";
    public final static String MATH_LODY = "mini_games/math_for_kids/ico_lody_95.png";
	public final static String MATH_KURCZAK = "mini_games/math_for_kids/ico_kurczaczek_95.png";
	public final static String MATH_PARASOLKA = "mini_games/math_for_kids/ico_parasolka_95.png";
	public final static String MATH_HERBATNIK = "mini_games/math_for_kids/ico_herbatnik_95.png";
	public final static String MATH_PILKA = "mini_games/math_for_kids/ico_pilka_95.png";
	public final static String MATH_JABLKO = "mini_games/math_for_kids/ico_apple_95.png";

	/**
	 * The initializer is split over several lines but is an ordinary string constant like the
	 * others.
	 */
	public final static String MATH_HERBATNIK_SUBSTRACTION

	="mini_games/math_for_kids/ico_herbatnik_zjedzony_95.png";

	public final static String MATH_LODY_SUBSTRACTION = "mini_games/math_for_kids/ico_lody_zjedzone_95.png";

	//memory
	public final static String MEMORY_BACKGROUND1 = "mini_games/memory/memory_plansza_tlo.png";

	/**
	 * Twenty-two card faces plus MEMORY_TYPE_OFF, a separate face image.
	 */
	public final static String MEMORY_TYPE_01 = "mini_games/memory/ico_01.png";
	public final static String MEMORY_TYPE_02 = "mini_games/memory/ico_02.png";
	public final static String MEMORY_TYPE_03 = "mini_games/memory/ico_03.png";
	public final static String MEMORY_TYPE_04 = "mini_games/memory/ico_04.png";
	public final static String MEMORY_TYPE_05 = "mini_games/memory/ico_05.png";
	public final static String MEMORY_TYPE_06 = "mini_games/memory/ico_06.png";
	public final static String MEMORY_TYPE_07 = "mini_games/memory/ico_07.png";
	public final static String MEMORY_TYPE_08 = "mini_games/memory/ico_08.png";
	public final static String MEMORY_TYPE_09 = "mini_games/memory/ico_09.png";
	public final static String MEMORY_TYPE_10 = "mini_games/memory/ico_10.png";
	public final static String MEMORY_TYPE_11 = "mini_games/memory/ico_11.png";
	public final static String MEMORY_TYPE_12 = "mini_games/memory/ico_12.png";
	public final static String MEMORY_TYPE_13 = "mini_games/memory/ico_13.png";
	public final static String MEMORY_TYPE_14 = "mini_games/memory/ico_14.png";
	public final static String MEMORY_TYPE_15 = "mini_games/memory/ico_15.png";
	public final static String MEMORY_TYPE_16 = "mini_games/memory/ico_16.png";
	public final static String MEMORY_TYPE_17 = "mini_games/memory/ico_17.png";
	public final static String MEMORY_TYPE_18 = "mini_games/memory/ico_18.png";
	public final static String MEMORY_TYPE_19 = "mini_games/memory/ico_19.png";
	public final static String MEMORY_TYPE_20 = "mini_games/memory/ico_20.png";
	public final static String MEMORY_TYPE_21 = "mini_games/memory/ico_21.png";
	public final static String MEMORY_TYPE_22 = "mini_games/memory/ico_22.png";
	public final static String MEMORY_TYPE_OFF = "mini_games/memory/ico_off.png";

    public final static String MEMORY_SOUND_CARD = "mini_games/memory/card.mp3";
    public final static String MEMORY_SOUND_MUSIC = "mini_games/memory/music.mp3";
    /**
     * Shares its file with the connect and sky hop game-over sounds, as noted above.
     */
    public final static String MEMORY_SOUND_GAME_OVER = "mini_games/sky_hop/game_over.mp3";

    public final static String MEMORY_PAUSE_BUTTON =  "mini_games/memory/button_pause.png";

	//free fall
	public final static String FREE_FALL_BACKGROUND = "mini_games/free_fall/background01.jpg";

	public final static String FREE_FALL_CANDY_01 = "mini_games/free_fall/candy/01.png";
	public final static String FREE_FALL_CANDY_02 = "mini_games/free_fall/candy/02.png";
	public final static String FREE_FALL_CANDY_03 = "mini_games/free_fall/candy/03.png";

	public final static String FREE_FALL_CLOUD = "mini_games/free_fall/cloud.png";

	public final static String FREE_FALL_CHARACTER_HAPPY_LEFT = "mini_games/free_fall/character/happy/character_happy_left.pack";
	public final static String FREE_FALL_CHARACTER_HAPPY_RIGHT = "mini_games/free_fall/character/happy/character_happy_right.pack";
	public final static String FREE_FALL_CHARACTER_HAPPY_STRAIGHT = "mini_games/free_fall/character/happy/character_happy_straight.pack";

	public final static String FREE_FALL_CHARACTER_PARACHUTE_LEFT = "mini_games/free_fall/character/parachute/character_parachute_left.pack";
	public final static String FREE_FALL_CHARACTER_PARACHUTE_RIGHT = "mini_games/free_fall/character/parachute/character_parachute_right.pack";
	public final static String FREE_FALL_CHARACTER_PARACHUTE_STRAIGHT = "mini_games/free_fall/character/parachute/character_parachute_straight.pack";

	public final static String FREE_FALL_CHARACTER_SCREW_LEFT = "mini_games/free_fall/character/screw/character_screw_left.pack";
	public final static String FREE_FALL_CHARACTER_SCREW_RIGHT = "mini_games/free_fall/character/screw/character_screw_right.pack";
	public final static String FREE_FALL_CHARACTER_SCREW_STRAIGHT = "mini_games/free_fall/character/screw/character_screw_straight.pack";

	public final static String FREE_FALL_SOUND_MUSIC = "mini_games/free_fall/sounds/music.ogg";
	public final static String FREE_FALL_SOUND_CANDY = "mini_games/free_fall/sounds/candy.ogg";
	public final static String FREE_FALL_SOUND_CLOUD_HIT = "mini_games/free_fall/sounds/cloud_hit.mp3";
	public final static String FREE_FALL_SOUND_GAME_OVER = "mini_games/free_fall/sounds/game_over.mp3";

	public final static String FREE_FALL_FONT = "mini_games/free_fall/fonts/font01.fnt";
	public final static String FREE_FALL_SCORE = "mini_games/free_fall/ui/score.png";
	public final static String FREE_FALL_LIFE = "mini_games/free_fall/ui/life.png";

	public final static String FREE_FALL_COUNTING_01 = "mini_games/free_fall/ui/counting/01.png";
	public final static String FREE_FALL_COUNTING_02 = "mini_games/free_fall/ui/counting/02.png";
	public final static String FREE_FALL_COUNTING_03 = "mini_games/free_fall/ui/counting/03.png";
	public final static String FREE_FALL_COUNTING_GO = "mini_games/free_fall/ui/counting/go.png";

	public final static String FREE_FALL_GAME_OVER = "mini_games/free_fall/ui/game_over.png";
	public final static String FREE_FALL_TAP_TO_START = "mini_games/free_fall/ui/tap_to_start.png";
	public final static String FREE_FALL_PLAY_AGAIN = "mini_games/free_fall/ui/button_play_again.png";
	public final static String FREE_FALL_QUIT = "mini_games/free_fall/ui/button_quit.png";

	public final static String FREE_FALL_PAUSE_BUTTON = "mini_games/free_fall/ui/pause.png";
	public final static String FREE_FALL_PAUSE_VIEW_RESUME = "mini_games/free_fall/ui/button_resume.png";
	public final static String FREE_FALL_PAUSE_VIEW_RESTART = "mini_games/free_fall/ui/button_restart.png";

	//SKY HOP
	public final static String SKY_HOP_BACKGROUND_01 = "mini_games/sky_hop/tlo_niebo1.jpg";

	/**
	 * The sky hop time bar uses the same three-part layout as the color tap one: a background, a
	 * content bar and a label image.
	 */
	public final static String SKY_HOP_TIME = "mini_games/sky_hop/klepsydra1.png";

	public final static String SKY_HOP_TIME_BACKGROUND = "mini_games/sky_hop/pasek_szary.png";
	public final static String SKY_HOP_TIME_CONTENT = "mini_games/sky_hop/pasek_czerwony.png";
	public final static String SKY_HOP_TIME_TIME = "mini_games/sky_hop/time.png";

	public final static String SKY_HOP_BACKGROUND_02 = "mini_games/sky_hop/tlo_noc1.jpg";

	public final static String SKY_HOP_CLOUD_01 = "mini_games/sky_hop/chmura_1.png";
	public final static String SKY_HOP_CLOUD_02 = "mini_games/sky_hop/chmura_2.png";

	public final static String SKY_HOP_GROUND_TRUE = "mini_games/sky_hop/wyspa.png";
	public final static String SKY_HOP_GROUND_FALSE = "mini_games/sky_hop/wyspa_chmura.png";

	public final static String SKY_HOP_CANDY_01 = "mini_games/sky_hop/cukierek1.png";
	public final static String SKY_HOP_CANDY_02 = "mini_games/sky_hop/cukierek2.png";
	public final static String SKY_HOP_CANDY_03 = "mini_games/sky_hop/cukierek3.png";

	public final static String SKY_HOP_CHARACTER_ANIMATION_01 = "mini_games/sky_hop/animation01.pack";
	public final static String SKY_HOP_CHARACTER_ANIMATION_02 = "mini_games/sky_hop/animation02.pack";
	public final static String SKY_HOP_CHARACTER_ANIMATION_03= "mini_games/sky_hop/animation03.pack";

	public final static String SKY_HOP_SOUND_MUSIC = "mini_games/sky_hop/music.mp3";
	public final static String SKY_HOP_SOUND_CANDY = "mini_games/sky_hop/cukierek.mp3";
	public final static String SKY_HOP_SOUND_JUMP = "mini_games/sky_hop/skok.mp3";
	public final static String SKY_HOP_SOUND_TIME = "mini_games/sky_hop/klepsydra.mp3";

	public final static String SKY_HOP_SOUND_GAME_OVER = "mini_games/sky_hop/game_over.mp3";

	public final static String PLANET_JUMP_PLAYER = "mini_games/planet_jump/player.png";
	public final static String PLANET_JUMP_COIN = "mini_games/planet_jump/coin.png";

	/**
	 * Particle effect files, with PLANET_JUMP_PARTICLE as their directory, written without a
	 * trailing slash.
	 */
	public final static String PLANET_JUMP_PARTICLE_COIN = "mini_games/planet_jump/particles/coin.part";
	public final static String PLANET_JUMP_PARTICLE_DUST = "mini_games/planet_jump/particles/dust.part";
	public final static String PLANET_JUMP_PARTICLE = "mini_games/planet_jump/particles";

	public final static String PLANET_JUMP_PLANET = "mini_games/planet_jump/planet.png";
	public final static String PLANET_JUMP_PLANET_1 = "mini_games/planet_jump/planet1.png";
	public final static String PLANET_JUMP_PLANET_2 = "mini_games/planet_jump/planet2.png";
	public final static String PLANET_JUMP_PLANET_3 = "mini_games/planet_jump/planet3.png";

	public final static String PLANET_JUMP_BACKGROUND = "mini_games/planet_jump/background.jpg";

	/**
	 * Private so that no instance is created; all state is static.
	 */
	private Assets()
	{
	}

	//LOAD MINI-GAMES
	public static void init()
	{
		// The main manager uses the default internal resolver, with the Text loader added, for
		// text read through this manager.
		assetManager = new AssetManager();
		assetManager.setLoader(Text.class, new TextLoader(new InternalFileHandleResolver()));

		// A second manager with the same Text loader, kept apart so that getFile and loadFile have
		// their own queue.
		assetManager02 = new AssetManager();
		assetManager02.setLoader(Text.class, new TextLoader(new InternalFileHandleResolver()));

		// Paths given to this manager are resolved against external storage; without it
		// getTextureExternal and unloadExternal have nothing to work on.
		assetManagerExternal = new AssetManager(new ExternalFileHandleResolver());
		tweenManager = new TweenManager();
		// Font generation failures are swallowed, so init still goes on to the diamond fonts;
		// getBitmapFont then returns null.
		try
		{
			bitmapFont = createFonts(35);
		}
		catch (Exception e)
		{
		}

		// These two generators are outside the try block, so a missing or unreadable font file
		// here throws out of init.
		initDiamondsDialogBitmapFont();
		initDiamondsBitmapFont();
	}

	/**
	 * Disposes the three managers and the bubble smasher holder, then nulls each one. A later
	 * getSound, getMusic, getTexture or getFont recreates only the main manager, without the Text
	 * loader; assetManager02 and the external manager stay null until init runs again.
	 */
	public static void dispose()
	{
		if (assetManager != null)
		{
			assetManager.dispose();
			assetManager = null;
		}
		if (assetManager02 != null)
		{
			assetManager02.dispose();
			assetManager02 = null;
		}
		if (assetManagerExternal != null)
		{
			assetManagerExternal.dispose();
			assetManagerExternal = null;
		}
		// Same steps as disposeBubbleSmasher, so calling both in either order is harmless thanks
		// to the null check.
		if (bubbleSmasherAssets != null)
		{
			bubbleSmasherAssets.dispose();
			bubbleSmasherAssets = null;
		}
	}

	/**
	 * Loops a sound at full volume. If the sound was not loaded before the call, getSound still
	 * loads it synchronously, but the loop starts one second later through soundBugFixer; if it
	 * was already loaded, it loops at once. assetManager must already exist, because isLoaded runs
	 * before getSound can recreate it.
	 */
	public static void playLoopSound(String fx)
	{
		if (!assetManager.isLoaded(fx))
		{
			soundBugFixer(getSound(fx), true);
		} else
		{
			getSound(fx).loop(1.0f);
		}
	}

	// plays the sound after a one second delay, used when the sound was not loaded yet
	private static void soundBugFixer(final Sound sfx, boolean isLoop)
	{
		// Each call creates its own Timer and schedules the task once, after a one second delay;
		// the Sound reference is captured as it is at call time.
		new Timer().scheduleTask(new Timer.Task()
		{
			@Override
			public void run()
			{
				// Chooses loop or single play at full volume, matching what playLoopSound or
				// playSound asked for.
				if (isLoop)
				{
					sfx.loop(1.0f);
				} else
				{
					sfx.play(1.0f);
				}
			}
		}, 1f);
	}

	/**
	 * A null Music is ignored, so getMusic's null result on failure can be passed straight in. The
	 * looping flag is set before play so that the first playback already obeys it.
	 */
	public static void playMusic(Music music, boolean isLoop)
	{
		if (music != null)
		{
			music.setLooping(isLoop);
			try
			{
				// Errors during play are logged only at debug level and not rethrown, so a failing
				// track does not stop the caller.
				music.play();
			} catch (Exception e)
			{
				Gdx.app.debug("mini-games","error", e);
			}
		}
	}

	/**
	 * The same flow as playLoopSound but for one playback: the first call for an unloaded sound is
	 * delayed by one second, and later calls play at once at full volume.
	 */
	public static void playSound(String fx)
	{
		if (!assetManager.isLoaded(fx))
		{
			soundBugFixer(getSound(fx), false);
		} else
		{
			getSound(fx).play(1.0f);
		}
	}

	/**
	 * Idempotent: the holder is built only when absent, so repeated screen entries reuse the same
	 * BubbleSmasherAssets until disposeBubbleSmasher or dispose clears it.
	 */
	public static void initBubbleSmasher()
	{
		if (bubbleSmasherAssets == null)
		{
			bubbleSmasherAssets = new BubbleSmasherAssets();
		}
	}

	/**
	 * Unlike initBubbleSmasher, this builds a new holder on each call and overwrites the field
	 * without disposing the previous one, so callers pair each call with
	 * disposeFlappyDragonAssets.
	 */
	public static void initFlappyDragonAssets()
	{
		flappyDragonAssets = new FlappyDragonAssets();
	}
	/**
	 * Disposes the holder but keeps the reference in the field, so flappyDragonAssets still points
	 * to the disposed object until the next init call.
	 */
	public static void disposeFlappyDragonAssets()
	{
		if (flappyDragonAssets != null)
			flappyDragonAssets.dispose();
	}

	/**
	 * Same pattern as the flappy dragon pair: each init builds a new holder, and the dispose
	 * method leaves the field set.
	 */
	public static void initFlyingDragonAssets()
	{
		flyingDragonAssets = new FlyingDragonAssets();
	}
	public static void disposeFlyingDragonAssets()
	{
		if (flyingDragonAssets != null) flyingDragonAssets.dispose();
	}

	/**
	 * Same pattern: a new TicTacToeAssets on each call, and the matching dispose keeps the field
	 * set.
	 */
	public static void initTicTacToeAssets()
	{
		ticTacToeAssets = new TicTacToeAssets();
	}
	public static void disposeTicTacToeAssets()
	{
		if (ticTacToeAssets != null) ticTacToeAssets.dispose();
	}

	/**
	 * Disposes and nulls the holder, so initBubbleSmasher will build a new one next time.
	 */
	public static void disposeBubbleSmasher()
	{
		if (bubbleSmasherAssets != null)
		{
			bubbleSmasherAssets.dispose();
			bubbleSmasherAssets = null;
		}
	}

	/**
	 * Blocks until everything queued on the main manager is loaded, including items queued by
	 * loadTexture and loadFont.
	 */
	public static void finishLoading()
	{
		assetManager.finishLoading();
	}

	/**
	 * Advances assetManager02's queue by one step and returns true once everything queued through
	 * loadFile has finished, so a loading screen can poll it each frame.
	 */
	public static boolean assetManager02Update(){
       return assetManager02.update();
   }
	/**
	 * Returns a text file's contents. A path that is not loaded yet is queued and loaded
	 * synchronously; finishLoading also completes any other loadFile requests still queued. The
	 * loaded Text stays in assetManager02, so later calls for the same path return without reading
	 * the file again.
	 */
	public static String getFile(String path)
	{
		if (!(assetManager02.isLoaded(path)))
		{
			assetManager02.load(new AssetDescriptor(path, Text.class, new TextLoader.TextParameter()));
			assetManager02.finishLoading();
		}

		return assetManager02.get(path, Text.class).getString();
	}

	/**
	 * Calls load even when the atlas is already loaded. In AssetManager each load of a loaded
	 * asset adds a reference, so every call here needs a matching unload before the atlas is
	 * freed. getTextureRegion checks isLoaded first and adds no reference.
	 */
	public static TextureAtlas getEntityTextureAtlas(String textureAtlasPath)
	{
		assetManager.load(textureAtlasPath, TextureAtlas.class);
		assetManager.finishLoading();

		return (TextureAtlas) assetManager.get(textureAtlasPath);
	}

	/**
	 * Generates an Arial font at the given pixel size in red, with linear filtering so scaled text
	 * is smooth. The generator is disposed right after generating because the BitmapFont owns its
	 * own texture.
	 */
	private static BitmapFont createFonts(int size)
	{
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/arial.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		BitmapFont font = generator.generateFont(parameter);
		font.setColor(Color.RED);

		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		generator.dispose();

		return font;
	}

	/**
	 * The same steps as createFonts but with white as the default color.
	 */
	private static BitmapFont createFontDiamond(int size)
	{
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/arial.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		BitmapFont font = generator.generateFont(parameter);
		font.setColor(Color.WHITE);

		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		generator.dispose();

		return font;
	}


	/**
	 * Releases one reference to a main-manager asset. A null manager, a null path or a path not
	 * loaded is ignored, so calling it for assets a screen never used does nothing.
	 */
	public static void unload(String path)
	{
		if(assetManager != null) {
			if (path != null && assetManager.isLoaded(path)) {
				assetManager.unload(path);
			}
		}
	}
	/**
	 * External counterpart of unload, with the same guards, used by unloadScreen for thumbnails
	 * loaded from external storage.
	 */
	private static void unloadExternal(String path)
	{
		if(assetManagerExternal != null){
            if (path != null && assetManagerExternal.isLoaded(path))
            {
                assetManagerExternal.unload(path);
            }
        }
	}

	/**
	 * Releases the assets of one screen when leaving it; screens not listed in the switch keep
	 * their assets. Each unload drops one reference, so an asset loaded several times stays
	 * resident until its count reaches zero.
	 */
	public static void unloadScreen(Screen screen)
	{
		switch (screen)
		{
			// Unloads the active and inactive images of every tool button, the sliders, the dots
			// and the settings buttons of the painter screen.
			case COLORING_PAINTER_SCREEN:
				{
				unload(Assets.COLORING_TOOLS_BUTTON_INACTIVE);
				unload(Assets.COLORING_TOOLS_BUTTON_ACTIVE);

				unload(Assets.COLORING_UNDO_BUTTON_INACTIVE);
				unload(Assets.COLORING_UNDO_BUTTON_ACTIVE);

				unload(Assets.COLORING_BRUSH_BUTTON_INACTIVE);
				unload(Assets.COLORING_BRUSH_BUTTON_ACTIVE);

				unload(Assets.COLORING_COLOR_PICKER_BUTTON_INACTIVE);
				unload(Assets.COLORING_COLOR_PICKER_BUTTON_ACTIVE);

				unload(Assets.COLORING_ERASER_BUTTON_INACTIVE);
				unload(Assets.COLORING_ERASER_BUTTON_ACTIVE);

				unload(Assets.COLORING_PAINT_BUTTON_INACTIVE);
				unload(Assets.COLORING_PAINT_BUTTON_ACTIVE);

				unload(Assets.COLORING_PALETTE_BUTTON_INACTIVE);
				unload(Assets.COLORING_PALETTE_BUTTON_ACTIVE);

				unload(Assets.COLORING_SETTINGS_BUTTON_INACTIVE);
				unload(Assets.COLORING_SETTINGS_BUTTON_ACTIVE);

				unload(Assets.COLORING_SHOW_TOOLS_BUTTON);
				unload(Assets.COLORING_HIDE_TOOLS_BUTTON);

				unload(Assets.COLORING_COLOR_PICKER);

				unload(Assets.COLORING_SLIDER1);
				unload(Assets.COLORING_SLIDER2);
				unload(Assets.COLORING_NEW_LABEL);

				unload(Assets.COLORING_CLEAR_ALL_BUTTON);

				unload(Assets.COLORING_DotShadow);
				unload(Assets.COLORING_DotShadow2);
				unload(Assets.COLORING_DotWhite);

                unload(Assets.COLORING_SAVEAsJPG_BUTTON);
                unload(Assets.COLORING_SET_AS_WALLPAPER_BUTTON);
			}
			break;
			// Unloads the template list's atlas and background, every built-in template thumbnail,
			// and each thumbnail found on external storage.
			case COLORING_TEMPLATES_LIST:
				{
				    unload(COLORING_DIALOG_SKIN_ATLAS);
                    // The template list uses the free fall background, so it is released here even
                    // though the name belongs to another game.
                    unload(FREE_FALL_BACKGROUND);

					// Rebuilds each thumbnail key the same way it was loaded: prefix, enum value,
					// then ".png". If TemplateData has three values, three keys are built; a key
					// that was never loaded is skipped by unload.
					for(int i = 0; i < TemplateData.values().length;i++){
						unload(Assets.COLORING_TEMPLATES_THUMBS_INTERNAL_DIR + TemplateData.values()[i] + ".png");
					}
					// Thumbnails are told apart from full templates only by "thumb" in the file
					// name. A saved template whose name contains that text would also be unloaded.
					final FileHandle thumbs_savedTemplates[] =
							Gdx.files.external(COLORING_SAVED_TEMPLATES_DIR).list
									(new FileFilter(){
										@Override
										public boolean accept(File file){
											return file.getName().contains("thumb");
										}
									}
									);
					// Each path comes from the FileHandle listing, so it must equal the path that
					// was used when the texture was loaded through getTextureExternal, or
					// unloadExternal finds nothing to unload.
					for(FileHandle savedTemplate : thumbs_savedTemplates){
						unloadExternal(savedTemplate.path());
					}
					// The downloaded templates are filtered and unloaded the same way as the saved
					// ones.
					final FileHandle thumbs_Downloaded[] =
							Gdx.files.external(COLORING_DOWNLOADED_TEMPLATES_DIR).list
									(new FileFilter(){
										@Override
										public boolean accept(File file){
											return file.getName().contains("thumb");
										}
									}
									);
					for(FileHandle thumbs : thumbs_Downloaded){
						unloadExternal(thumbs.path());
					}
				}
			break;
			default:
			break;
		}

	}

	/**
	 * Only queues the texture; it is not usable until a finishLoading or a getter on the main
	 * manager completes the queue. Does nothing if the manager does not exist.
	 */
	public static void loadTexture(String path)
	{
		if (assetManager != null)
		{
			if (!assetManager.isLoaded(path))
			{
				assetManager.load(path, Texture.class);
			}
		}
	}

	/**
	 * Queues every path and then blocks until all are loaded. load is called without an isLoaded
	 * check, so a path that is already loaded gets one more reference and needs one more unload.
	 */
	public static void loadTexturesFromList(ArrayList<String> spritesPaths)
	{
		for (String sprite : spritesPaths)
		{
			assetManager.load(sprite, Texture.class);
			Gdx.app.log("mini-games","loading texture: " + sprite);
		}
		assetManager.finishLoading();
	}

	/**
	 * Queues a text file on assetManager02 without waiting; assetManager02Update or a later
	 * getFile completes it. A path that is already loaded is not queued again.
	 */
	public static void loadFile(String path)
	{

		if (!(assetManager02.isLoaded(path)))
		{
			assetManager02.load(new AssetDescriptor(path, Text.class, new TextLoader.TextParameter()));
		}
	}

	/**
	 * Returns a streamed Music for the path, loading it synchronously on first use and recreating
	 * the main manager if it was null. A null path or any loading error yields null, and errors
	 * are logged with their message.
	 */
	public static Music getMusic(String path)
	{
		try
		{
			if (assetManager == null)
			{
				assetManager = new AssetManager();
			}

			if (path != null)
			{
				if (!assetManager.isLoaded(path))
				{
					assetManager.load(path, Music.class);
					assetManager.finishLoading();
				}
				return (Music) assetManager.get(path, Music.class);
			}
		}
		catch (Exception e)

		{
			Gdx.app.log("mini-games Exception getSound", e.getMessage());
		}

		return null;
	}

	/**
	 * Queues a .fnt font on the main manager without waiting. A null path is skipped, and a null
	 * manager throws inside the try block and is logged at debug level.
	 */
	public static void loadFont(String path)
	{
		try
		{
			if (path != null && !(assetManager.isLoaded(path)))
			{
				assetManager.load(path, com.badlogic.gdx.graphics.g2d.BitmapFont.class);
				Gdx.app.log("mini-games","loading font: " + path);
			}
		}
		catch (Exception e)
		{
			Gdx.app.debug("mini-games","error",e);
		}

	}

	/**
	 * Unlike most getters this has no try block, so a missing or invalid sound file throws to the
	 * caller. A loaded sound is returned at once; otherwise the call blocks until it is loaded.
	 */
	public static Sound getSound(String path)
	{
		if (assetManager == null)
		{
			assetManager = new AssetManager();
		}
		if (!assetManager.isLoaded(path))
		{
			assetManager.load(path, Sound.class);
			assetManager.finishLoading();
		}
		return assetManager.get(path, Sound.class);
	}

	/**
	 * Uses linear filtering, so textures scaled on screen are smoothed.
	 */
	public static Texture getTexture(String path)
	{
   return getTexture(path, Texture.TextureFilter.Linear);
	}

    /**
     * Loads on demand and sets both filters on each call. The Texture is shared through the
     * manager, so the last filter set applies to every user of that path.
     */
    public static Texture getTexture(String path, Texture.TextureFilter filtersMode)
    {
        try {
            if (assetManager == null)
            {
                assetManager = new AssetManager();
            }
            if (!assetManager.isLoaded(path))
            {
                assetManager.load(path, Texture.class);
                assetManager.finishLoading();
            }

            // The filter is set on the managed instance itself, not on a copy.
            assetManager.get(path, Texture.class)
                    .setFilter(filtersMode, filtersMode);


            return assetManager.get(path, Texture.class);
        } catch (Exception e)
        {
        }
        // On any failure the caller gets a new 1x1 texture that the manager does not track, so
        // unload and dispose do not release it.
        return new Texture(new Pixmap(1, 1, Pixmap.Format.RGB565));
    }
	/**
	 * Loads a texture from external storage on demand and sets linear filtering. A null path, a
	 * null external manager or a loading error returns the same 1x1 fallback as getTexture and
	 * logs the error.
	 */
	public static Texture getTextureExternal(String path)
	{
		try
		{
			if (path != null)
			{
				if (!assetManagerExternal.isLoaded(path))
				{
					assetManagerExternal.load(path, Texture.class);
					assetManagerExternal.finishLoading();
				}

				assetManagerExternal.get(path, Texture.class).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				return assetManagerExternal.get(path, Texture.class);
			}
		}
		catch (Exception e)
		{
			Gdx.app.error("mini-games","", e);
		}
		return new Texture(new Pixmap(1, 1, Pixmap.Format.RGB565));
	}

	/**
	 * Returns the atlas, loading it synchronously if needed; no reference is added when it is
	 * already loaded. If the main manager is null it returns a new empty TextureAtlas, which the
	 * manager does not track.
	 */
	public static TextureAtlas getTextureRegion(String path)
	{
		if (assetManager != null)
		{
			if (!assetManager.isLoaded(path))
			{
				assetManager.load(path, TextureAtlas.class);
				assetManager.finishLoading();
			}

			return assetManager.get(path, TextureAtlas.class);
		}
		return new TextureAtlas();
	}

	/**
	 * Wraps the whole texture in a region and a drawable for scene2d widgets; the texture stays
	 * owned by the main manager, so unloading the path invalidates the drawable.
	 */
	public static TextureRegionDrawable getTextureDrawable(String path)
	{
		Texture texture = getTexture(path);

		TextureRegion textureRegion = new TextureRegion(texture);

		return new TextureRegionDrawable(textureRegion);
	}

	/**
	 * Null until init has run.
	 */
	public static TweenManager getTweenManager()
	{
		return tweenManager;
	}

	public static BubbleSmasherAssets getBubbleSmasherAssets()
	{
		return bubbleSmasherAssets;
	}


    /**
     * Stops an asset that is loaded either as Music or as Sound; the typed isLoaded checks pick
     * the matching get. Stopping a Sound stops all of its playing instances. A path loaded as
     * neither type is ignored.
     */
    public static void stopMusic(String fx)
	{
		try
		{
			if (assetManager != null && fx != null)
			{
				if (assetManager.isLoaded(fx, Music.class))
                {
                    assetManager.get(fx, Music.class).stop();
                } else if (assetManager.isLoaded(fx, Sound.class)) {
                    assetManager.get(fx, Sound.class).stop();
                }
			}
		}
        catch (Exception e)
        {
			Gdx.app.debug("mini-games","error",e);
			Gdx.app.log("mini-games",fx + ": asset loaded but not Music type");
		}
	}

	/**
	 * Stops a Music object directly; null is ignored.
	 */
	public static void stopMusic(Music music)
	{
		if (music != null)
		{
			music.stop();
		}
	}

	/**
	 * getSound loads the sound first if it is absent, so this blocks on loading even when nothing
	 * was playing.
	 */
	public static void stopSound(String fx)
	{
		getSound(fx).stop();
	}

    /**
     * Builds a filled rounded rectangle as a cross of two rectangles plus four corner circles. For
     * 100x40 with radius 10, the horizontal band covers y 10 to 30 across the full width, the
     * vertical band covers x 10 to 90 over the full height, and the circles sit at (10,10),
     * (10,30), (90,10) and (90,30). The caller owns the Pixmap and must dispose it.
     */
    public static Pixmap getPixmapRoundedRectangle(int outerRectangleWidth, int outerRectangleHeight, int cornerRadius, int color)
    {

        Pixmap pixmap = new Pixmap(outerRectangleWidth, outerRectangleHeight, Pixmap.Format.RGBA8888);
        // The int color is the packed RGBA8888 value that Pixmap.setColor(int) expects.
        pixmap.setColor(color);
        pixmap.fillRectangle(0, cornerRadius, pixmap.getWidth(), pixmap.getHeight() - 2 * cornerRadius);
        pixmap.fillRectangle(cornerRadius, 0, pixmap.getWidth() - 2 * cornerRadius, pixmap.getHeight());
        // Each circle is centred one radius in from both edges, so it rounds the corner left
        // uncovered by the two bands.
        pixmap.fillCircle(cornerRadius, cornerRadius, cornerRadius);
        pixmap.fillCircle(cornerRadius, pixmap.getHeight() - cornerRadius, cornerRadius);
        pixmap.fillCircle(pixmap.getWidth() - cornerRadius, cornerRadius, cornerRadius);
        pixmap.fillCircle(pixmap.getWidth() - cornerRadius, pixmap.getHeight() - cornerRadius, cornerRadius);
        // Bilinear filtering applies to later scaled drawPixmap calls using this pixmap.
        pixmap.setFilter(Pixmap.Filter.BiLinear);

        return pixmap;
    }

    /**
     * Generates the dialog font from the CART_KOOKY file at size 80, with linear filters set in
     * the parameters so the atlas texture is created already filtered. The generator is disposed
     * after use because the font keeps its own texture.
     */
    private static void initDiamondsDialogBitmapFont(){
        FileHandle fileHandle = Gdx.files.internal(CART_KOOKY);
        FreeTypeFontGenerator freeTypeFontGenerator = new FreeTypeFontGenerator(fileHandle);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 80;
        parameter.color = Color.valueOf("#e8079e");
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;
        bitmapFontDiamondDialog = freeTypeFontGenerator.generateFont(parameter);
        freeTypeFontGenerator.dispose();
    }
    /**
     * The same steps as the dialog font, but from RIFFIC_FREE_BOLD at size 30 in white; the result
     * is stored in bitmapFontDiamonds.
     */
    private static void initDiamondsBitmapFont(){
        FileHandle fileHandle = Gdx.files.internal(RIFFIC_FREE_BOLD);
        FreeTypeFontGenerator freeTypeFontGenerator = new FreeTypeFontGenerator(fileHandle);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 30;
        parameter.color = Color.valueOf("#FFFFFF");
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;
        bitmapFontDiamonds = freeTypeFontGenerator.generateFont(parameter);
        freeTypeFontGenerator.dispose();
    }


    /**
     * Loads the dialog skin atlas synchronously if it is absent; the COLORING_TEMPLATES_LIST case
     * of unloadScreen releases it. assetManager must already exist here.
     */
    public static void initColoringSkinAssets(){
	   if(!assetManager.isLoaded(COLORING_DIALOG_SKIN_ATLAS)){
		   assetManager.load(COLORING_DIALOG_SKIN_ATLAS, TextureAtlas.class);
           assetManager.finishLoading();
	   }
	}

    /**
     * Loads a .fnt font on demand and sets linear filtering on its first page texture each time it
     * is called. The font is owned by the main manager, so callers release it with unload, not
     * with dispose.
     */
    public static BitmapFont getFont(String path) {
        if (assetManager == null) {
            assetManager = new AssetManager();
        }
        if (!assetManager.isLoaded(path)) {
            assetManager.load(path, BitmapFont.class);
            assetManager.finishLoading();
        }
        assetManager.get(path, BitmapFont.class).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return assetManager.get(path, BitmapFont.class);
    }

	/**
	 * Returns the font created in init; null before init has run.
	 */
	public static BitmapFont getBitmapFontDiamonds()
	{
		return bitmapFontDiamonds;
	}


	/**
	 * Null before init, and also after init if createFonts threw.
	 */
	public static BitmapFont getBitmapFont()
	{
		return bitmapFont;
	}
    /**
     * Returns the size 80 dialog font created in init; null before init has run.
     */
    public static BitmapFont getBitmapFontDiamondDialog()
    {
        return bitmapFontDiamondDialog;
    }
}
