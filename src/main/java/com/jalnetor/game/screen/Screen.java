/*
 * Lists the app's screens, each constant acting as a factory whose `getScreenInstance` builds a
 * new libGDX screen every time it is called. The other files pass these constants to
 * `ScreenManager.show` to change screens. Every entry except COLORING_PAINTER_SCREEN ignores
 * `params`; that one casts its first three elements into constructor arguments. APP_RATER_SCREEN
 * also posts an orientation-change event on the default EventBus before building its screen.
 * Because nothing is cached, a screen's fields start fresh on each call.
 */
package com.jalnetor.game.screen;

import com.badlogic.gdx.files.FileHandle;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;
import com.jalnetor.game.mini_games.app_rater.rate.events.ChangeScreenOrientationEvent;
import com.jalnetor.game.mini_games.brick_breaker.BrickBreakerGameScreen;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGame;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGameOver;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;
import com.jalnetor.game.mini_games.cars.CarsGameScreen;
import com.jalnetor.game.mini_games.cliff_jump.CliffJumpGameScreen;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen;
import com.jalnetor.game.mini_games.coloring.data.JsonSavedWork;
import com.jalnetor.game.mini_games.coloring.data.TemplateData;
import com.jalnetor.game.mini_games.coloring.screens.ColoringPainterScreen;
import com.jalnetor.game.mini_games.coloring.screens.ColoringTemplatesScreen;
import com.jalnetor.game.mini_games.cross_stitch.MapScreen;
import com.jalnetor.game.mini_games.five_in_row.screens.FiveInRowGame;
import com.jalnetor.game.mini_games.five_in_row.screens.FiveInRowSettings;
import com.jalnetor.game.mini_games.flappy_dragon.screen.FlappyDragonScreen;
import com.jalnetor.game.mini_games.flying_dragon.screens.FlyingDragonGame;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;
import com.jalnetor.game.mini_games.connect.ConnectGameScreen;
import com.jalnetor.game.mini_games.snake.SnakeGameScreen;
import com.jalnetor.game.mini_games.planet_jump.PlanetJumpGameScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectBackgroundScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectLevelScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectPlayersScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.TicTacToeGame;

import org.greenrobot.eventbus.EventBus;

public enum Screen {

	// Bubble Smasher screens
	BUBBLE_SMASHER_GAME {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			// A new instance per call; the params array is not read.
			return new BubbleSmasherGame();
		}
	},
	BUBBLE_SMASHER_GAME_OVER {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new BubbleSmasherGameOver();
		}
	},


	/**
	 * The single-screen mini-games take no arguments, so any params passed to them are ignored.
	 */
	FREE_FALL {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new FreeFallGameScreen();
		}
	},
	COLOR_TAP {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new ColorTapGameScreen();
		}
	},
	CAKE_TOWER {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new CakeTowerGameScreen();
		}
	},
	CLIFF_JUMP {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new CliffJumpGameScreen();
		}
	},
	CONNECT {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new ConnectGameScreen();
		}
	},
	SNAKE {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new SnakeGameScreen();
		}
	},
	CROSS_STITCH_MAP {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new MapScreen();
		}
	},
	FLAPPY_DRAGON {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new FlappyDragonScreen();
		}
	},
	FLYING_DRAGON {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new FlyingDragonGame();
		}
	},
	BRICK_BREAKER {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new BrickBreakerGameScreen();
		}
	},
	CARS {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new CarsGameScreen();
		}
	},
	PLANET_JUMP {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new PlanetJumpGameScreen();
		}
	},




	// Coloring screens
	COLORING_TEMPLATES_LIST {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new ColoringTemplatesScreen();
		}
	},
	COLORING_PAINTER_SCREEN {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			// params must hold at least three elements in this order and of these types. Fewer
			// elements throw ArrayIndexOutOfBoundsException and a wrong type throws
			// ClassCastException, while null elements pass the casts.
			return new ColoringPainterScreen((JsonSavedWork) params[0],
					(TemplateData) params[1], (FileHandle) params[2]);
		}
	},


	// Tic-Tac-Toe
	TIC_TAC_TOE_GAME {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new TicTacToeGame();
		}
	},
	/**
	 * Start of the tic-tac-toe flow; SelectPlayersScreen continues to TIC_TAC_TOE_SELECT_LEVEL or
	 * TIC_TAC_TOE_SELECT_BACKGROUND.
	 */
	TIC_TAC_TOE_SELECT_PLAYERS {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new SelectPlayersScreen();
		}
	},
	TIC_TAC_TOE_SELECT_LEVEL {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new SelectLevelScreen();
		}
	},
	TIC_TAC_TOE_SELECT_BACKGROUND {
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new SelectBackgroundScreen();
		}
	},


	// Five in row Screens
	FIVE_IN_ROW_GAME{
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new FiveInRowGame();
		}
	},
	FIVE_IN_ROW_SETTINGS{
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			return new FiveInRowSettings();
		}
	},

	/**
	 * Reached from the Back key in the snake game and on the tic-tac-toe player selection screen.
	 */
	APP_RATER_SCREEN{
		@Override
		protected com.badlogic.gdx.Screen getScreenInstance(Object... params) {
			// posts a request to switch to portrait orientation (1)
			EventBus.getDefault().post(new ChangeScreenOrientationEvent(1));
			// A fresh rater screen is built after the orientation event, so the event is posted
			// again on every visit.
			return new AppRaterScreen();
		}
	};

	/**
	 * Each constant must supply this factory. Being protected, it can be called from inside
	 * com.jalnetor.game.screen, but not directly from the game packages.
	 */
	protected abstract com.badlogic.gdx.Screen getScreenInstance(Object... params);

}
