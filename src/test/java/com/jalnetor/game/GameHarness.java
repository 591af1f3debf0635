/*
 * Runs a libGDX LWJGL3 application on a thread named "gdx", with an input subclass that reports
 * the touch and accelerometer values the test sets in volatile static fields. Because those fields
 * are static, every harness in the JVM shares them. The test thread posts work to the render
 * thread through call and run and blocks until it finishes, polls conditions with waitFor, and
 * feeds each touch both into the static fields and straight to the current input processor. start
 * returns once a screen is set; exit must come last, as it stops the loop, joins the thread,
 * clears Gdx.app and rethrows any failure from the game thread.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.jalnetor.game.desktop.DesktopGameEventListener;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the real JalneTorGame in libGDX's LWJGL3 backend (under Xvfb in CI) on a thread of its own;
 * the test drives it from outside: code run on the render thread, touches fed through the current
 * screen's input processor, a settable accelerometer, and exit.
 */
public class GameHarness {
	/**
	 * Read by the game through getAccelerometerX; each new harness resets it to 0.
	 */
	public static volatile float accelerometerX;
	/** The last touch fed in, as the input reports it to code that polls Gdx.input. */
	private static volatile int touchX, touchY;
	private static volatile boolean touched;
	private static volatile long eventTime;

	private final Thread thread;
	/**
	 * Counted down when the application loop returns or throws.
	 */
	private final CountDownLatch stopped = new CountDownLatch(1);
	/**
	 * Set on the game thread; waitFor and exit rethrow it on the test thread.
	 */
	private volatile Throwable failure;
	public final JalneTorGame game;
	public final int width, height;

	private GameHarness(final JalneTorGame game, boolean landscape) {
		this.game = game;
		// Window size is 640x360 in landscape, otherwise 360x640.
		this.width = landscape ? 640 : 360;
		this.height = landscape ? 360 : 640;
		accelerometerX = 0;
		// Cleared so that waitFor does not call into a previous application before the new one
		// sets Gdx.app.
		Gdx.app = null;
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(width, height);
		config.setResizable(false);
		try {
			// fresh preferences for each run
			config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("prefs").toString(), com.badlogic.gdx.Files.FileType.Absolute);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		touched = false;
		thread = new Thread(() -> {
			try {
				// The Lwjgl3Application constructor runs the main loop itself, so this call
				// returns only when the application exits.
				new Lwjgl3Application(game, config) {
					@Override
					public Lwjgl3Input createInput(Lwjgl3Window window) {
						return new DefaultLwjgl3Input(window) {
							@Override
							public boolean isPeripheralAvailable(Peripheral peripheral) {
								// Reports an accelerometer so that game code checking for one
								// reads the test value.
								return peripheral == Peripheral.Accelerometer || super.isPeripheralAvailable(peripheral);
							}

							@Override
							public float getAccelerometerX() {
								return accelerometerX;
							}

							@Override
							public float getAccelerometerZ() {
								return 9.81f;
							}

							@Override
							public int getX() {
								return touchX;
							}

							@Override
							public int getX(int pointer) {
								// Every pointer reports the same single touch.
								return touchX;
							}

							@Override
							public int getY() {
								return touchY;
							}

							@Override
							public int getY(int pointer) {
								return touchY;
							}

							@Override
							public boolean isTouched() {
								return touched;
							}

							@Override
							public long getCurrentEventTime() {
								return eventTime;
							}
						};
					}
				};
			} catch (Throwable t) {
				failure = t;
			}
			// Counted down after the catch, so waiters are released whether the loop ended
			// normally or threw.
			stopped.countDown();
		}, "gdx");
		thread.start();
	}

	/** Starts a MiniGameType as the Android host does. */
	public static GameHarness start(MiniGameType type, boolean landscape) {
		GameHarness harness = new GameHarness(new JalneTorGame(new DesktopGameEventListener(), type), landscape);
		harness.waitFor(() -> harness.game.getScreen() != null, 20);
		return harness;
	}

	/** Starts a game through its screen.Screen constant. */
	public static GameHarness start(final Screen firstScreen, boolean landscape) {
		final DesktopGameEventListener listener = new DesktopGameEventListener();
		// The overridden create initialises ScreenManager and Assets and then shows firstScreen
		// directly; it does not call super.create.
		GameHarness harness = new GameHarness(new JalneTorGame(listener, MiniGameType.FREE_FALL) {
			@Override
			public void create() {
				ScreenManager.initialize(this, listener);
				Assets.init();
				ScreenManager.getInstance().show(firstScreen);
			}
		}, landscape);
		harness.waitFor(() -> harness.game.getScreen() != null, 20);
		return harness;
	}

	/** Runs code on the render thread and returns its result. */
	public <T> T call(final Callable<T> callable) {
		final AtomicReference<T> result = new AtomicReference<>();
		final AtomicReference<Throwable> error = new AtomicReference<>();
		final CountDownLatch done = new CountDownLatch(1);
		// postRunnable runs the callable on the render thread; the test thread waits on done.
		Gdx.app.postRunnable(() -> {
			try {
				result.set(callable.call());
			} catch (Throwable t) {
				error.set(t);
			}
			done.countDown();
		});
		try {
			// A render thread that does not answer within 30 s fails the test.
			if (!done.await(30, TimeUnit.SECONDS)) fail("the render thread did not answer");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// An exception thrown on the render thread becomes an AssertionError here, with the
		// original as its cause.
		if (error.get() != null) throw new AssertionError(error.get());
		return result.get();
	}

	public void run(final Runnable runnable) {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits, as frames go by, until the condition (checked on the render thread) holds. */
	public void waitFor(BooleanSupplier condition, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			if (failure != null) throw new AssertionError(failure);
			// The condition is evaluated on the render thread only while an application exists and
			// its loop is still running; otherwise the loop sleeps 20 ms and tries again. A
			// failure on the game thread ends the wait at once. Each call can block for up to 30
			// s, so a wait can last longer than seconds.
			if (Gdx.app != null && stopped.getCount() > 0 && call(condition::getAsBoolean)) return;
			sleep(20);
		}
		fail("not reached in " + seconds + " s");
	}

	public void frames(int count) {
		long first = call(() -> Gdx.graphics.getFrameId());
		// Waits for count more frames: if the first id read is 100 and count is 3, it returns once
		// the id reaches 103.
		waitFor(() -> Gdx.graphics.getFrameId() >= first + count, 30);
	}

	/** A tap at window pixel (x, y), y down, through the current input processor. */
	public void tap(int x, int y) {
		touchDown(x, y);
		touchUp(x, y);
	}

	public void touchDown(final int x, final int y) {
		feed(x, y, true);
		// The static fields are set before dispatch, so code that polls Gdx.input during touchDown
		// sees the same point; pointer and button are both 0.
		run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
	}

	public void touchUp(final int x, final int y) {
		feed(x, y, false);
		run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
	}

	public void touchDragged(final int x, final int y) {
		feed(x, y, true);
		run(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
	}

	private static void feed(int x, int y, boolean down) {
		touchX = x;
		touchY = y;
		touched = down;
		eventTime = System.nanoTime();
	}

	public void key(final int keycode) {
		run(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// keyDown and keyUp are sent in the same runnable, so both are handled within one
			// frame.
			input.keyDown(keycode);
			input.keyUp(keycode);
		});
	}

	/** A tap at world point (x, y) of a 720x1280 (or 1280x720) world, y up. */
	public void tapWorld(float x, float y) {
		// The world is 1280x720 when the window is wider than tall. Window x is scaled from world
		// x, and window y is flipped from world y. In a 360x640 window, world point (360, 640)
		// becomes x = 360 * 360 / 720 = 180 and y = 640 - 640 * 640 / 1280 = 320.
		float worldWidth = width > height ? 1280 : 720, worldHeight = width > height ? 720 : 1280;
		tap(Math.round(x * width / worldWidth), Math.round(height - y * height / worldHeight));
	}

	/** Reads a private field of an object. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object target, String name) {
		try {
			Class<?> type = target.getClass();
			// Walks up the superclass chain; once no superclass is left, the last
			// NoSuchFieldException is thrown and wrapped in a RuntimeException.
			while (true) {
				try {
					Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					return (T) field.get(target);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
					if (type == null) throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void exit() {
		Gdx.app.exit();
		try {
			// Waits for the loop to end and for the thread to finish, each for up to 30 s.
			stopped.await(30, TimeUnit.SECONDS);
			thread.join(30000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		assertTrue("the game did not stop", !thread.isAlive());
		// Cleared so that the next harness does not reach this stopped application.
		Gdx.app = null;
		if (failure != null) throw new AssertionError(failure);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
