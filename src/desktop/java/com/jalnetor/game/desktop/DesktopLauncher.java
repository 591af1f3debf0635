package com.jalnetor.game.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.jalnetor.game.Assets;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import org.lwjgl.glfw.GLFW;

import java.util.EnumSet;

/**
 * Starts a mini-game on the desktop, as AndroidLauncher does on Android.
 * Arguments: a MiniGameType name (default FREE_FALL), or a screen.Screen constant name optionally
 * followed by "landscape". The window is the 720x1280 (or 1280x720) world at 5/8 scale.
 */
public class DesktopLauncher {

	/** The games AndroidLauncher runs in landscape. */
	private static final EnumSet<MiniGameType> LANDSCAPE = EnumSet.of(MiniGameType.CLIFF_JUMP,
			MiniGameType.SKY_HOP, MiniGameType.PUZZLE_ANIMALS, MiniGameType.MATH_FOR_KIDS);

	/**
	 * With no arguments, FREE_FALL starts.
	 */
	public static void main(String[] args) {
		String name = args.length > 0 ? args[0] : MiniGameType.FREE_FALL.name();
		// Made before the game, so it is on the EventBus before any screen posts. The anonymous
		// game's create uses it too.
		final DesktopGameEventListener listener = new DesktopGameEventListener();
		JalneTorGame game;
		boolean landscape;
		try {
			// A name that is no MiniGameType throws here and is tried as a Screen. A name that is
			// neither throws again from Screen.valueOf and ends main.
			MiniGameType type = MiniGameType.valueOf(name);
			landscape = LANDSCAPE.contains(type);
			game = new JalneTorGame(listener, type);
		} catch (IllegalArgumentException e) {
			final Screen firstScreen = Screen.valueOf(name);
			landscape = args.length > 1 && args[1].equals("landscape");
			// Replaces create so the named screen opens first. The listener is handed over before
			// Assets.init, in the same order as JalneTorGame.create.
			game = new JalneTorGame(listener, MiniGameType.FREE_FALL) {
				@Override
				public void create() {
					ScreenManager.initialize(this, listener);
					Assets.init();
					ScreenManager.getInstance().show(firstScreen);
				}
			};
		}
		// The constructor runs the game loop and returns only when the application exits.
		new Lwjgl3Application(game, config(name, landscape)) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new AccelerometerInput(window);
			}
		};
	}

	static Lwjgl3ApplicationConfiguration config(String title, boolean landscape) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(title);
		// 5/8 of the world size: 720x1280 becomes 450x800.
		config.setWindowedMode(landscape ? 800 : 450, landscape ? 450 : 800);
		return config;
	}

	/**
	 * The window's input with an accelerometer, as the games need one to run, and Escape as
	 * Android's back key.
	 */
	static class AccelerometerInput extends DefaultLwjgl3Input {

		AccelerometerInput(Lwjgl3Window window) {
			super(window);
		}

		@Override
		public boolean isPeripheralAvailable(Peripheral peripheral) {
			// The games need an accelerometer to run.
			return peripheral == Peripheral.Accelerometer || super.isPeripheralAvailable(peripheral);
		}

		@Override
		public float getAccelerometerX() {
			// tilting the device to the left gives a positive x on Android
			if (isKeyPressed(Input.Keys.LEFT)) return 5;
			// If both arrows are held, LEFT wins. With neither held, the device reads as level.
			if (isKeyPressed(Input.Keys.RIGHT)) return -5;
			return 0;
		}

		@Override
		public int getGdxKeyCode(int lwjglKeyCode) {
			// Escape stands in for Android's back key.
			return lwjglKeyCode == GLFW.GLFW_KEY_ESCAPE ? Input.Keys.BACK : super.getGdxKeyCode(lwjglKeyCode);
		}
	}
}
