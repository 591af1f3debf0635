/*
 * Runs a flappy-style mini game on a libGDX screen. show() rebuilds the batches, cameras, UI stage
 * and input. A single GameState field then steers update(), render() and touch handling.
 * changeState() does each state's entry work before storing the new state: it resets the round on
 * READY_TO_START, starts the countdown on COUNTING, restarts the spawn clock on RUN, and plays
 * sounds and saves the best score on GAME_OVER. gameOver() can instead park the game in
 * INTERSTITIAL while ContinueGameActor offers a continue, and the best score is kept in prefs
 * under one key.
 */
package com.jalnetor.game.mini_games.flappy_dragon.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.flappy_dragon.assets.FlappyDragonAssets;
import com.jalnetor.game.mini_games.flappy_dragon.game_objects.Dragon;
import com.jalnetor.game.mini_games.flappy_dragon.game_objects.Obstacle;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.ContinueGameActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Const supplies the prefs field used for the best score, since this class declares
 * none and libGDX Screen has no fields.
 */
public class FlappyDragonScreen implements Screen, Const {

	/**
	 * Millisecond timestamp of the last spawn or of entering RUN; update() spawns once more than
	 * timeToSpawnObstacle ms have passed since it.
	 */
	private long lastObstacleTime;

	/**
	 * speed is handed to every obstacle's update each frame and also sets the background scroll;
	 * elapsedTime sums frame deltas for the dragon and game-over animation frames.
	 */
	private float speed, currentBgY, elapsedTime;

	/**
	 * downObstacle is handed to each new Obstacle and flipped after every spawn, so obstacles
	 * alternate true and false.
	 */
	private boolean downObstacle, isFromAdReward, isExit;

	private Texture textureBackground;

	private Dragon dragon;

	/**
	 * spriteMenu and spritePlayAgain are hit-tested only in GAME_OVER; spriteGameMenu is the pause
	 * button drawn and hit-tested only in RUN.
	 */
	private Sprite spriteMenu, spritePlayAgain, spriteGameMenu;

	/**
	 * The pause overlay, laid out by initializePauseView and drawn and hit-tested only in PAUSE.
	 */
	private Sprite pauseBoard, pause, pauseMenu, pauseRestart, pauseResume;

	private TextureAtlas textureAtlasDragon;

	/**
	 * spriteBatch draws the world with orthoCamera's projection; spriteBatch2 is handed to stageUI
	 * together with orthoCamera2.
	 */
	private SpriteBatch spriteBatch, spriteBatch2;

	private Animation animationGameOver;

	private GameState gameState;

	private OrthoCamera orthoCamera, orthoCamera2;

	private Stage stageUI;

	private CoinsInfo coinsInfo;

	/**
	 * Spawn interval in milliseconds, compared against TimeUtils.millis() differences.
	 */
	private long timeToSpawnObstacle;

	private List<Obstacle> listObstacles;

	/**
	 * bestScore is reread from prefs on every READY_TO_START; screenWidth and screenHeight are the
	 * camera viewport rounded up and drive most layout.
	 */
	private int bestScore, currectObstacle, screenWidth, screenHeight;

	private ImageActor imageActorCounting;

	/**
	 * Shows the continue and interstitial dialogs on stageUI and holds the flag that decides
	 * whether gameOver() offers a continue.
	 */
	private ContinueGameActor continueGameActor;

	/**
	 * Shared fallback that closes the dialog and moves to GAME_OVER; it is used by the back key,
	 * by the per-frame checkDialog call, and by a failed ad reward.
	 */
	private ActionInterface actionInterfaceInterstitialFailed;

	/**
	 * Sets values that outlive rounds: restart() resets none of speed, the spawn interval or the
	 * obstacle flag, so they carry across play-agains.
	 */
	public FlappyDragonScreen() {

		speed = -5.0f;
		currentBgY = 0;
		timeToSpawnObstacle = 950;
		downObstacle = false;
		listObstacles = new ArrayList<Obstacle>();

		d.I(Actor.class, new ActorTweenAccessor());
	}

	/**
	 * Called whenever the screen becomes current; it rebuilds all graphics each time, so state
	 * from an earlier visit is discarded.
	 */
	@Override
	public void show() {

		Assets.initFlappyDragonAssets();

		if (ScreenManager.getInstance().getGameEventListener() != null) {
			ScreenManager.getInstance().getGameEventListener().generalHideBanner();
		}

		// Frees any stage and batches left from an earlier show() before new ones replace the
		// references.
		disposeGraphics();

		spriteBatch = new SpriteBatch();

		orthoCamera = new OrthoCamera();
		orthoCamera.resize();

		// The projection is set only here; resize() is empty, so the world projection stays as
		// computed at show time.
		spriteBatch.setProjectionMatrix(orthoCamera.combined);

		screenWidth = MathUtils.ceil(orthoCamera.viewportWidth);
		screenHeight = MathUtils.ceil(orthoCamera.viewportHeight);

		// initialize() lays out sprites from orthoCamera and the screen size, so both must be set
		// first.
		initialize();

		InputMultiplexer inputMultiplexer = new InputMultiplexer();

		// The stage is added first so its dialogs see events before the game processor below.
		inputMultiplexer.addProcessor(stageUI);

		inputMultiplexer.addProcessor(new InputProcessor() {
			@Override
			public boolean keyDown(int keyCode) {
				return false;
			}

			@Override
			public boolean keyUp(int keyCode) {

				// With a dialog open, back takes the fallback to GAME_OVER. Otherwise
				// READY_TO_START re-enters itself (resetting the round), RUN pauses, and GAME_OVER
				// leaves without an interstitial; other states ignore the key.
				if (keyCode == Input.Keys.BACK) {
					if (continueGameActor != null && continueGameActor.isAnyDialogShown()) {
						actionInterfaceInterstitialFailed.startAction();
						return true;
					} else {
						switch (gameState) {
						case READY_TO_START:
							changeState(GameState.READY_TO_START);
							break;
						case RUN:
							changeState(GameState.PAUSE);
							break;

						case GAME_OVER:

							hide();
							exitWithInterstitial(false);

							break;

						default:
							break;
						}
					}
				}

				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {

				// Screen pixels are unprojected into world coordinates so they can be compared
				// with sprite bounding rectangles.
				Vector3 touch = new Vector3(screenX, screenY, 0);
				orthoCamera.unproject(touch);

				switch (gameState) {
				// Any tap on the ready screen starts the countdown; COUNTING has no case, so taps
				// during it do nothing.
				case READY_TO_START:

					changeState(GameState.COUNTING);

					break;

				case RUN:

					// A tap inside the pause button pauses the game; every other tap makes the
					// dragon flap and plays the touch sound.
					if (spriteGameMenu != null && spriteGameMenu.getBoundingRectangle().contains(touch.x, touch.y)) {
						changeState(GameState.PAUSE);
					} else {
						dragon.onClick();
						Assets.playSound(Assets.flappyDragonAssets.musicFlappyDragonTouchScreen);
					}

					break;

				// Resume returns to RUN, restart goes through READY_TO_START (which calls
				// restart()), and menu stops audio and exits with an interstitial; taps elsewhere
				// do nothing.
				case PAUSE:

					if (pauseResume != null && pauseResume.getBoundingRectangle().contains(touch.x, touch.y)) {
						changeState(GameState.RUN);
					} else {
						if (pauseRestart != null && pauseRestart.getBoundingRectangle().contains(touch.x, touch.y)) {
							changeState(GameState.READY_TO_START);
						} else {
							if (pauseMenu != null && pauseMenu.getBoundingRectangle().contains(touch.x, touch.y)) {
								hide();
								exitWithInterstitial(true);
							}
						}
					}

					break;

				case GAME_OVER:

					if (gameState == GameState.GAME_OVER) {
						if (spriteMenu != null && spriteMenu.getBoundingRectangle().contains(touch.x, touch.y)) {

							hide();
							exitWithInterstitial(true);

						} else {
							if (spritePlayAgain != null
									&& spritePlayAgain.getBoundingRectangle().contains(touch.x, touch.y)) {
								changeState(GameState.READY_TO_START);
							}
						}
					}

					break;
				}

				// Always returns false, so a touch is never reported as consumed.
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}
		});
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	/**
	 * Builds the game objects from the loaded assets and must finish with
	 * changeState(READY_TO_START), because that entry work uses the dragon, coinsInfo and
	 * continueGameActor created here.
	 */
	private void initialize() {

		FlappyDragonAssets flappyDragonAssets = Assets.flappyDragonAssets;

		textureBackground = flappyDragonAssets.textureBackground;
		textureAtlasDragon = flappyDragonAssets.textureAtlasDragon;

		dragon = new Dragon(textureAtlasDragon, screenWidth, screenHeight);

		Assets.getSound(Assets.flappyDragonAssets.musicFlappyDragonHit);
		Assets.getSound(Assets.flappyDragonAssets.musicFlappyDragonTouchScreen);

		// 0.1 s per frame; render() loops it over elapsedTime during GAME_OVER.
		animationGameOver = new Animation(0.1f, Assets.flappyDragonAssets.listTextureRegionsFailAnimation);

		spriteMenu = new Sprite(Assets.flappyDragonAssets.textureMenu);
		// The menu sits at 10% width and 25% height, and play-again at 10% width and 40% height.
		spriteMenu.setPosition(orthoCamera.viewportWidth * 0.1f, orthoCamera.viewportHeight * 0.25f);

		spritePlayAgain = new Sprite(Assets.flappyDragonAssets.texturePlayAgain);
		spritePlayAgain.setPosition(orthoCamera.viewportWidth * 0.1f, orthoCamera.viewportHeight * 0.4f);

		spriteGameMenu = new Sprite(Assets.flappyDragonAssets.textureGamePause);
		// y = (viewportHeight + height) / 2, so with a viewport of 1280 and a 100-pixel-high
		// sprite the button's bottom edge is at 690.
		spriteGameMenu.setPosition(orthoCamera.viewportWidth * 0.9f,
				(orthoCamera.viewportHeight + spriteGameMenu.getHeight()) / 2.0f);

		// The stage camera is rotated 90 degrees and centred on (360, 640), the middle of the
		// 720x1280 virtual size the stage's StretchViewport uses; the countdown images are centred
		// on that point.
		orthoCamera2 = new OrthoCamera();
		orthoCamera2.resize();
		orthoCamera2.setRotation(90);
		orthoCamera2.setPosition(360.0f, 640.0f);

		spriteBatch2 = new SpriteBatch();

		stageUI = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera2), spriteBatch2);

		coinsInfo = new CoinsInfo(0, 0);

		initializePauseView();

		continueGameActor = new ContinueGameActor(false, stageUI);
		actionInterfaceInterstitialFailed = new ActionInterface() {
			@Override
			public void startActionTouchUp() {

			}

			@Override
			public void startActionTouchDown() {

			}

			@Override
			public void startAction() {
				continueGameActor.hideInterstitialDialog(true);
				changeState(GameState.GAME_OVER);
			}

		};

		changeState(GameState.READY_TO_START);
	}

	/**
	 * Centres the board on screen and puts the pause image at the board's right edge. Menu,
	 * restart and resume follow along x, each vertically centred. With board x 200 and a
	 * 100-pixel-wide menu, menu x is 240 and restart x is 350; resume adds 1.1 times restart's
	 * width.
	 */
	private void initializePauseView() {

		pauseBoard = new Sprite(Assets.flappyDragonAssets.texturePauseBoard);
		pauseBoard.setPosition((screenWidth - pauseBoard.getWidth()) / 2.0f,
				(screenHeight - pauseBoard.getHeight()) / 2.0f);

		pause = new Sprite(Assets.flappyDragonAssets.texturePause);
		pause.setPosition(pauseBoard.getX() + Assets.flappyDragonAssets.texturePauseBoard.getWidth(),
				(screenHeight - pause.getHeight()) / 2.0f);

		pauseMenu = new Sprite(Assets.flappyDragonAssets.texturePauseMenu);
		pauseMenu.setPosition(pauseBoard.getX() + pauseMenu.getWidth() * 0.4f,
				(screenHeight - pauseMenu.getHeight()) / 2.0f);

		pauseRestart = new Sprite(Assets.flappyDragonAssets.texturePauseRestart);
		pauseRestart.setPosition(pauseMenu.getX() + pauseMenu.getWidth() * 1.1f,
				(screenHeight - pauseRestart.getHeight()) / 2.0f);

		pauseResume = new Sprite(Assets.flappyDragonAssets.texturePauseResume);
		pauseResume.setPosition(pauseRestart.getX() + pauseRestart.getWidth() * 1.1f,
				(screenHeight - pauseResume.getHeight()) / 2.0f);
	}

	/**
	 * Entry work runs before the field is assigned at the end, so code in each case still sees the
	 * previous state; PAUSE and INTERSTITIAL have no entry work here.
	 */
	private void changeState(GameState gameState) {

		switch (gameState) {
		case READY_TO_START:

			// Each new round turns the continue offer back on, which gameOver() checks.
			continueGameActor.setCanShowInterstitialAfterGameOver(true);

			Assets.playMusic(Assets.flappyDragonAssets.musicFlappyDragon, true);

			// Rereading from prefs lets a record saved on GAME_OVER show on the next ready screen.
			bestScore = prefs.getInteger("prefsFlappyDragonBestScore", 0);

			restart();

			break;

		case COUNTING:

			// Countdown 3, 2, 1, go before the run starts; tween type 4 is alpha, 5 is scale
			imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png",
					360 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2,
					640 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2,
					Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(),
					Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());

			// The image is centred on (360, 640) by subtracting half its texture size using
			// integer division: a 200x300 texture gives x 260 and y 490.
			stageUI.addActor(imageActorCounting);

			imageActorCounting.setScale(0.0f);

			c timelineCounting = c.G();

			d tweenSetAlpha = d.J(imageActorCounting, 4);
			tweenSetAlpha.M(1.0f);
			timelineCounting.I(tweenSetAlpha);

			d tweenSetScale = d.J(imageActorCounting, 5);
			tweenSetScale.M(0.0f);
			timelineCounting.I(tweenSetScale);

			timelineCounting.E();

			d tweenScale = d.P(imageActorCounting, 5, 0.5f);
			tweenScale.F(h_2.g_2);
			tweenScale.M(3.0f);
			timelineCounting.I(tweenScale);

			d tweenAlpha = d.P(imageActorCounting, 4, 0.5f);
			tweenAlpha.F(h_2.g_2);
			tweenAlpha.M(0.0f);
			timelineCounting.I(tweenAlpha);

			timelineCounting.H();

			// Each nested handler swaps in the next image (2, then 1, then go) only while
			// gameState is still COUNTING; if the state has changed, it removes the image and the
			// chain goes no further.
			timelineCounting.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					if (FlappyDragonScreen.this.gameState == GameState.COUNTING) {

						imageActorCounting.setNewTexture("mini_games/cliff_jump/big_2.png");

						imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth() / 2,
								640 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight() / 2,
								Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth(),
								Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight());

						c timelineCounting = c.G();

						d tweenSetAlpha = d.J(imageActorCounting, 4);
						tweenSetAlpha.M(1.0f);
						timelineCounting.I(tweenSetAlpha);

						d tweenSetScale = d.J(imageActorCounting, 5);
						tweenSetScale.M(0.0f);
						timelineCounting.I(tweenSetScale);

						timelineCounting.E();

						d tweenScale = d.P(imageActorCounting, 5, 0.5f);
						tweenScale.F(h_2.g_2);
						tweenScale.M(2.0f);
						timelineCounting.I(tweenScale);

						d tweenAlpha = d.P(imageActorCounting, 4, 0.5f);
						tweenAlpha.F(h_2.g_2);
						tweenAlpha.M(0.0f);
						timelineCounting.I(tweenAlpha);

						timelineCounting.H();

						timelineCounting.w(new f() {
							@Override
							public void onEvent(int type, a<?> source) {
								if (FlappyDragonScreen.this.gameState == GameState.COUNTING) {

									imageActorCounting.setNewTexture("mini_games/cliff_jump/big_1.png");

									imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth() / 2,
											640 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight() / 2,
											Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth(),
											Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight());

									c timelineCounting = c.G();

									d tweenSetAlpha = d.J(imageActorCounting, 4);
									tweenSetAlpha.M(1.0f);
									timelineCounting.I(tweenSetAlpha);

									d tweenSetScale = d.J(imageActorCounting, 5);
									tweenSetScale.M(0.0f);
									timelineCounting.I(tweenSetScale);

									timelineCounting.E();

									d tweenScale = d.P(imageActorCounting, 5, 0.5f);
									tweenScale.F(h_2.g_2);
									tweenScale.M(2.0f);
									timelineCounting.I(tweenScale);

									d tweenAlpha = d.P(imageActorCounting, 4, 0.5f);
									tweenAlpha.F(h_2.g_2);
									tweenAlpha.M(0.0f);
									timelineCounting.I(tweenAlpha);

									timelineCounting.H();

									timelineCounting.w(new f() {
										@Override
										public void onEvent(int type, a<?> source) {
											if (FlappyDragonScreen.this.gameState == GameState.COUNTING) {

												imageActorCounting.setNewTexture("mini_games/cliff_jump/go.png");

												imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/cliff_jump/go.png").getWidth() / 2,
														640 - Assets.getTexture("mini_games/cliff_jump/go.png").getHeight() / 2,
														Assets.getTexture("mini_games/cliff_jump/go.png").getWidth(),
														Assets.getTexture("mini_games/cliff_jump/go.png").getHeight());

												c timelineCounting = c.G();

												d tweenSetAlpha = d.J(imageActorCounting, 4);
												tweenSetAlpha.M(1.0f);
												timelineCounting.I(tweenSetAlpha);

												d tweenSetScale = d.J(imageActorCounting, 5);
												tweenSetScale.M(0.0f);
												timelineCounting.I(tweenSetScale);

												timelineCounting.E();

												d tweenScale = d.P(imageActorCounting, 5, 1.0f);
												tweenScale.F(h_2.g_2);
												tweenScale.M(2.0f);
												timelineCounting.I(tweenScale);

												d tweenAlpha = d.P(imageActorCounting, 4, 1.0f);
												tweenAlpha.F(h_2.g_2);
												tweenAlpha.M(0.0f);
												timelineCounting.I(tweenAlpha);

												timelineCounting.H();

												timelineCounting.w(new f() {
													@Override
													public void onEvent(int type, a<?> source) {

														// The last handler always removes the image but
														// enters RUN only if the countdown was not
														// interrupted.
														imageActorCounting.remove();

														if (FlappyDragonScreen.this.gameState == GameState.COUNTING) {
															changeState(GameState.RUN);
														}
													}
												});

												timelineCounting.y(Assets.getTweenManager());
											} else {
												imageActorCounting.remove();
											}
										}
									});

									timelineCounting.y(Assets.getTweenManager());
								} else {
									imageActorCounting.remove();
								}
							}
						});

						timelineCounting.y(Assets.getTweenManager());
					} else {
						imageActorCounting.remove();
					}
				}
			});

			timelineCounting.y(Assets.getTweenManager());

			break;

		case RUN:

			// Restarting the spawn clock here means the first obstacle comes one interval after
			// the run starts, and time spent paused does not count toward a spawn.
			lastObstacleTime = TimeUtils.millis();

			break;

		case GAME_OVER:

			Assets.stopMusic(Assets.flappyDragonAssets.musicFlappyDragon);

			Assets.playSound(Assets.flappyDragonAssets.musicFlappyDragonHit);

			Assets.playMusic(Assets.flappyDragonAssets.musicFlappyDragonGameOver, false);

			// Compares against the stored value rather than bestScore, and writes and flushes only
			// when beaten: stored 7 with 9 coins saves 9, while 9 against 9 writes nothing.
			if (prefs.getInteger("prefsFlappyDragonBestScore", 0) < coinsInfo.getCoins()) {
				prefs.putInteger("prefsFlappyDragonBestScore", coinsInfo.getCoins());
				prefs.flush();
			}

			break;

		default:
			break;
		}

		this.gameState = gameState;
	}

	/**
	 * Clears per-round state; lastObstacleTime is left alone because RUN entry resets it.
	 */
	private void restart() {
		dragon.onRestart();
		listObstacles.clear();
		coinsInfo.reset();
		currectObstacle = 0;
	}

	/**
	 * Each frame advances tweens, checks the dialog, updates, draws the world and state overlay in
	 * one batch, then draws the stage after the batch ends so UI appears on top.
	 */
	@Override
	public void render(float delta) {

		Assets.getTweenManager().update(delta);

		if (continueGameActor != null) {
			continueGameActor.checkDialog(actionInterfaceInterstitialFailed);
		}

		elapsedTime += delta;

		update(delta);

		spriteBatch.begin();

		// Two background copies are stacked, one texture height apart, so while currentBgY runs
		// from 0 to the texture height the screen stays covered; update() wraps it back to 0.
		spriteBatch.draw(textureBackground, 0, currentBgY - textureBackground.getHeight(), orthoCamera.viewportWidth,
				textureBackground.getHeight());

		spriteBatch.draw(textureBackground, 0, currentBgY, orthoCamera.viewportWidth, textureBackground.getHeight());

		for (Obstacle obstacle : listObstacles) {
			obstacle.render(spriteBatch);
		}

		dragon.render(spriteBatch, elapsedTime);

		switch (gameState) {
		case READY_TO_START:

			spriteBatch.draw(Assets.flappyDragonAssets.textureTapToStart,
					(screenWidth - Assets.flappyDragonAssets.textureTapToStart.getWidth()) / 2, screenHeight * 0.03f);

			// The label is centred, then shifted left by the tap-to-start width;
			// drawPointsBestScore places its digits relative to the same expression.
			spriteBatch.draw(Assets.flappyDragonAssets.textureBestScore,
					(screenWidth - Assets.flappyDragonAssets.textureBestScore.getWidth()) / 2
							- Assets.flappyDragonAssets.textureTapToStart.getWidth(),
					screenHeight * 0.25f);

			drawPointsBestScore(spriteBatch);

			break;

		case RUN:

			spriteGameMenu.draw(spriteBatch);

			drawPointsInGame(spriteBatch);
			break;

		case PAUSE:

			pause.draw(spriteBatch);
			pauseBoard.draw(spriteBatch);
			pauseMenu.draw(spriteBatch);
			pauseRestart.draw(spriteBatch);
			pauseResume.draw(spriteBatch);

			break;

		case GAME_OVER:

			// The cast is needed because Animation is used as a raw type; the looping frame is
			// stretched over the whole screen.
			spriteBatch.draw((TextureRegion) animationGameOver.getKeyFrame(elapsedTime, true), 0, 0, screenWidth,
					screenHeight);

			spriteBatch.draw(Assets.flappyDragonAssets.textureGameOver, screenWidth * 0.75f, screenHeight * 0.1f);

			spriteBatch.draw(Assets.flappyDragonAssets.textureGameOverCoin, screenWidth * 0.45f, screenHeight * 0.325f);

			drawPointsGameOver(spriteBatch);

			spriteMenu.draw(spriteBatch);

			spritePlayAgain.draw(spriteBatch);

			break;

		default:
			break;
		}

		spriteBatch.end();

		stageUI.act();
		stageUI.draw();
	}

	/**
	 * The bounds check runs in every state except GAME_OVER and INTERSTITIAL; a dragon x below 0
	 * or beyond the viewport width ends the round.
	 */
	private void update(float delta) {

		if (gameState != GameState.GAME_OVER && gameState != GameState.INTERSTITIAL
				&& (dragon.getX() < 0 || dragon.getX() > orthoCamera.viewportWidth)) {
			gameOver();
		}

		if (gameState == GameState.READY_TO_START || gameState == GameState.RUN) {

			// With speed -5, currentBgY grows by 3 per frame; with a 1280-pixel texture it wraps
			// after about 427 frames.
			currentBgY -= speed + 2.0f;

			if (currentBgY >= textureBackground.getHeight()) {
				currentBgY = 0;
			}
		}

		if (gameState == GameState.RUN) {

			dragon.update(delta);

			for (int i = 0; i < listObstacles.size(); i++) {
				// Obstacles are dropped once their y passes screenHeight plus 1.1 times their
				// height.
				if (listObstacles.get(i).getY() > screenHeight + listObstacles.get(i).getHeight() * 1.1f) {
					listObstacles.remove(i);
				}
			}

			for (Obstacle obstacle : listObstacles) {
				obstacle.update(speed);
			}

			// Strictly more than 950 ms since lastObstacleTime triggers one spawn this frame.
			if (TimeUtils.millis() - lastObstacleTime > timeToSpawnObstacle) {
				spawnObstacle();
			}

			// Touching either of an obstacle's two rectangles ends the round.
			for (Obstacle obstacle : listObstacles) {
				if (obstacle.getFirstRectangle().overlaps(dragon.getBoundingRectangle())
						|| obstacle.getSecondRectangle().overlaps(dragon.getBoundingRectangle())) {

					gameOver();
				}
			}

			for (Obstacle obstacle : listObstacles) {
				// An obstacle scores once, when the dragon's y first drops below its y; the scored
				// flag stops it from counting again on later frames.
				if (!obstacle.isScored() && dragon.getY() < obstacle.getY()) {
					obstacle.setScored(true);
					currectObstacle++;
					coinsInfo.addCoins(1);
				}
			}
		}
	}

	/**
	 * Stamps the spawn time, then flips the flag so the next obstacle gets the opposite value.
	 */
	private void spawnObstacle() {
		lastObstacleTime = TimeUtils.millis();
		listObstacles.add(new Obstacle(downObstacle));
		downObstacle = !downObstacle;
	}

	/**
	 * If a continue is allowed, the state is set directly to INTERSTITIAL, skipping changeState.
	 * That way no game-over sound plays and no score is saved yet, and update() stops moving,
	 * colliding and re-triggering. Success keeps coins but clears the dragon and obstacles and
	 * reruns the countdown; failure takes the shared fallback.
	 */
	private void gameOver() {

		if (continueGameActor.isCanShowInterstitialAfterGameOver()) {

			gameState = GameState.INTERSTITIAL;

			continueGameActor.showInterstitialDialog(new AdRewardsInterface() {

				@Override
				public void startActionSuccess() {

					dragon.onRestart();
					listObstacles.clear();
					continueGameActor.hideInterstitialDialog(false);

					changeState(GameState.COUNTING);
				}

				@Override
				public void startActionFailed() {
					actionInterfaceInterstitialFailed.startAction();
				}

			});

		} else {
			changeState(GameState.GAME_OVER);
		}

	}

	/**
	 * Digits are collected least significant first, then drawn from the most significant down,
	 * each placed below the previous one at 35% size. For 42, digitList is [2, 4], so 4 is drawn
	 * at the anchor and 2 one scaled height lower.
	 */
	private void drawPointsInGame(SpriteBatch spriteBatch) {

		spriteBatch.draw(Assets.flappyDragonAssets.textureCoin, screenWidth * 0.925f, screenHeight * 0.1f);

		Sprite spriteDigit;

		int coins = coinsInfo.getCoins();

		ArrayList<Integer> digitList = new ArrayList<Integer>();

		// Zero needs its own branch because the digit loop adds nothing when coins is 0.
		if (coins == 0) {
			spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits.get(0));
			spriteDigit.setBounds(screenWidth * 0.9275f, screenHeight * 0.0675f, spriteDigit.getWidth() * 0.35f,
					spriteDigit.getHeight() * 0.35f);

			spriteDigit.draw(spriteBatch);
		}

		while (coins > 0) {
			digitList.add(coins % 10);
			coins /= 10;
		}

		List<Sprite> listSprites = new ArrayList<Sprite>();

		for (int i = digitList.size() - 1; i >= 0; i--) {
			spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits.get(digitList.get(i)));

			if (listSprites.isEmpty()) {
				spriteDigit.setBounds(screenWidth * 0.9275f, screenHeight * 0.0675f, spriteDigit.getWidth() * 0.35f,
						spriteDigit.getHeight() * 0.35f);
			} else {
				spriteDigit.setBounds(listSprites.get(listSprites.size() - 1).getX(),
						listSprites.get(listSprites.size() - 1).getY() - (spriteDigit.getHeight() * 0.35f),
						spriteDigit.getWidth() * 0.35f, spriteDigit.getHeight() * 0.35f);
			}

			spriteDigit.draw(spriteBatch);

			listSprites.add(spriteDigit);
		}

		listSprites.clear();
	}

	/**
	 * Uses the same stacking scheme as the in-game score with listDigits2 at 75% size; the first
	 * digit sits 0.8 of its height below the 25% line, beside the best-score label.
	 */
	private void drawPointsBestScore(SpriteBatch spriteBatch) {

		Sprite spriteDigit;

		int score = bestScore;

		ArrayList<Integer> digitList = new ArrayList<Integer>();

		if (score == 0) {
			spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits2.get(0));
			spriteDigit.setBounds(
					(screenWidth - Assets.flappyDragonAssets.textureBestScore.getWidth()) / 2
							- Assets.flappyDragonAssets.textureTapToStart.getWidth() * 0.9f,
					screenHeight * 0.25f - (spriteDigit.getHeight() * 0.8f), spriteDigit.getWidth() * 0.75f,
					spriteDigit.getHeight() * 0.75f);
			spriteDigit.draw(spriteBatch);
		}

		while (score > 0) {
			digitList.add(score % 10);
			score /= 10;
		}

		List<Sprite> listSprites = new ArrayList<Sprite>();

		for (int i = digitList.size() - 1; i >= 0; i--) {
			spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits2.get(digitList.get(i)));

			if (listSprites.isEmpty()) {
				spriteDigit.setBounds(
						(screenWidth - Assets.flappyDragonAssets.textureBestScore.getWidth()) / 2
								- Assets.flappyDragonAssets.textureTapToStart.getWidth() * 0.9f,
						screenHeight * 0.25f - (spriteDigit.getHeight() * 0.8f), spriteDigit.getWidth() * 0.75f,
						spriteDigit.getHeight() * 0.75f);
			} else {
				spriteDigit.setBounds(listSprites.get(listSprites.size() - 1).getX(),
						listSprites.get(listSprites.size() - 1).getY() - (spriteDigit.getHeight() * 0.75f),
						spriteDigit.getWidth() * 0.75f, spriteDigit.getHeight() * 0.75f);
			}

			spriteDigit.draw(spriteBatch);

			listSprites.add(spriteDigit);
		}

		listSprites.clear();
	}

	/**
	 * Full-size digits are anchored at 49% width and 24% height, and each later digit is placed
	 * one full sprite height lower.
	 */
	private void drawPointsGameOver(SpriteBatch spriteBatch) {

		Sprite spriteDigit;

		int coins = coinsInfo.getCoins();

		ArrayList<Integer> digitList = new ArrayList<Integer>();

		if (coins == 0) {
			spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits.get(0));
			spriteDigit.setPosition(screenWidth * 0.49f, screenHeight * 0.24f);

			spriteDigit.draw(spriteBatch);
		}

		while (coins > 0) {
			digitList.add(coins % 10);
			coins /= 10;
		}

		List<Sprite> listSprites = new ArrayList<Sprite>();

		for (int i = digitList.size() - 1; i >= 0; i--) {
			spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits.get(digitList.get(i)));

			if (listSprites.isEmpty()) {
				spriteDigit.setPosition(screenWidth * 0.49f, screenHeight * 0.24f);
			} else {
				spriteDigit.setPosition(listSprites.get(listSprites.size() - 1).getX(),
						listSprites.get(listSprites.size() - 1).getY() - spriteDigit.getHeight());
			}

			spriteDigit.draw(spriteBatch);

			listSprites.add(spriteDigit);
		}

		listSprites.clear();
	}

	/**
	 * Always ends on APP_RATER_SCREEN. Only with a listener present and showInterstitial true does
	 * the switch wait for the listener to call the AdsInterface; otherwise it happens at once.
	 * Menu taps pass true, and back on GAME_OVER passes false.
	 */
	private void exitWithInterstitial(boolean showInterstitial) {

		if (ScreenManager.getInstance().getGameEventListener() != null) {
			if (showInterstitial) {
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

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * Stops all four game sounds; the exit paths also call it directly before leaving.
	 */
	@Override
	public void hide() {

		Assets.stopMusic(Assets.flappyDragonAssets.musicFlappyDragon);
		Assets.stopSound(Assets.flappyDragonAssets.musicFlappyDragonHit);
		Assets.stopMusic(Assets.flappyDragonAssets.musicFlappyDragonGameOver);
		Assets.stopSound(Assets.flappyDragonAssets.musicFlappyDragonTouchScreen);
	}

	/**
	 * Releases the stage and batches before the flappy dragon assets they may draw from.
	 */
	@Override
	public void dispose() {

		disposeGraphics();
		Assets.disposeFlappyDragonAssets();
	}

	/**
	 * Each reference is nulled after disposal, so a second call, such as show() after dispose(),
	 * skips it.
	 */
	private void disposeGraphics() {
		if (stageUI != null) {
			stageUI.dispose();
			stageUI = null;
		}
		if (spriteBatch2 != null) {
			spriteBatch2.dispose();
			spriteBatch2 = null;
		}
		if (spriteBatch != null) {
			spriteBatch.dispose();
			spriteBatch = null;
		}
	}

	/**
	 * INTERSTITIAL is entered only by gameOver() assigning it directly, never through
	 * changeState().
	 */
	private enum GameState {
		READY_TO_START, COUNTING, RUN, PAUSE, GAME_OVER, INTERSTITIAL
	}
}
