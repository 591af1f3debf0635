/*
 * Is the libGDX Game that a host starts with its listener and the chosen mini-game. When the
 * backend calls create, it initializes the screen manager with the listener, loads assets, then
 * opens that game's first screen. Some games open through ScreenManager by Screen constant; the
 * others are set directly as a new screen instance. showLevelEndScreen lets callbacks from other
 * threads change screens by queueing the change for the render thread.
 */
package com.jalnetor.game.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.jalnetor.game.Assets;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.animal_names.AnimalNamesGameScreen;
import com.jalnetor.game.mini_games.animal_sounds.AnimalSoundsGameScreen;
import com.jalnetor.game.mini_games.math_for_kids.MathForKidsGameScreen;
import com.jalnetor.game.mini_games.memory.MemoryGameScreen;
import com.jalnetor.game.mini_games.puzzle_animals.PuzzleAnimalsGameScreen;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

/**
 * The libGDX game the host starts; it opens the first screen of one mini-game.
 */
public class JalneTorGame extends Game {

	/**
	 * Kept from construction because create runs later, when the backend starts the game.
	 */
	private final GameEventListener gameEventListener;
	/**
	 * Must not be null: the switch in create throws NullPointerException on a null enum.
	 */
	private final MiniGameType miniGameType;

	public JalneTorGame(GameEventListener gameEventListener, MiniGameType miniGameType) {
		this.gameEventListener = gameEventListener;
		this.miniGameType = miniGameType;
	}

	@Override
	public void create() {
		// Assets' coloring paths read the listener's tag when the class loads, so the manager
		// must hold the listener before Assets is touched.
		ScreenManager.initialize(this, gameEventListener);
		Assets.init();

		// Games that have a Screen constant open through the manager; the rest are new instances
		// given to Game.setScreen.
		switch (miniGameType) {
			case BUBBLE_SMASHER:
				ScreenManager.getInstance().show(Screen.BUBBLE_SMASHER_GAME);
				break;
			case FREE_FALL:
				ScreenManager.getInstance().show(Screen.FREE_FALL);
				break;
			case COLOR_TAP:
				ScreenManager.getInstance().show(Screen.COLOR_TAP);
				break;
			case CAKE_TOWER:
				ScreenManager.getInstance().show(Screen.CAKE_TOWER);
				break;
			case CLIFF_JUMP:
				ScreenManager.getInstance().show(Screen.CLIFF_JUMP);
				break;
			case CONNECT:
				ScreenManager.getInstance().show(Screen.CONNECT);
				break;
			case COLORING:
				// Coloring starts at its templates list rather than a play screen.
				ScreenManager.getInstance().show(Screen.COLORING_TEMPLATES_LIST);
				break;
			case APP_RATER:
				ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
				break;
			case MEMORY:
				setScreen(new MemoryGameScreen());
				break;
			case SKY_HOP:
				setScreen(new SkyHopGameScreen());
				break;
			case PUZZLE_ANIMALS:
				setScreen(new PuzzleAnimalsGameScreen());
				break;
			case ANIMAL_NAMES:
				setScreen(new AnimalNamesGameScreen());
				break;
			case ANIMAL_SOUNDS:
				setScreen(new AnimalSoundsGameScreen());
				break;
			case MATH_FOR_KIDS:
				setScreen(new MathForKidsGameScreen());
				break;
			case ROCKET:
				setScreen(new RocketGameScreen());
				break;
		}
	}

	/**
	 * Called from the ad callback's thread: the screen is shown on the render thread.
	 */
	public void showLevelEndScreen(final Screen screen) {
		// postRunnable queues the show for the render thread, so this call returns at once and the
		// screen changes on a later frame.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().show(screen);
			}
		});
	}
}
