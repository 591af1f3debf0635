/*
 * Runs a portrait falling mini game in a 720 by 1280 world on two libGDX stages that share one
 * camera and one SpriteBatch. stageGame holds the background, the character and separate groups
 * for obstacles and candies, and stageUI holds the HUD, the overlay buttons and the on-demand
 * dialogs. render calls act each frame. act updates Assets.getTweenManager() and both stages and,
 * in RUN, raises speed and shortens spawn spacing as run time grows, moves obstacles and candies
 * upward, and hit-tests them against the character's collision polygon. Screen flow is a State
 * machine: changeState hides the shared widgets, sets up the chosen state and stores it last,
 * while changeStateOut plays the exit of PAUSE or GAME_OVER and calls changeState from a callback.
 * Pause and continue time is added back to timeStartRun, so speed and spacing follow only time
 * spent running.
 */
package com.jalnetor.game.mini_games.free_fall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.free_fall.actors.Background;
import com.jalnetor.game.mini_games.free_fall.actors.Candy;
import com.jalnetor.game.mini_games.free_fall.actors.LifeInfo;
import com.jalnetor.game.mini_games.free_fall.actors.Obstacle;
import com.jalnetor.game.mini_games.free_fall.actors.PauseButton;
import com.jalnetor.game.mini_games.free_fall.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.FontActor;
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
 * Also implements Const, so any constants declared there can be used here without qualification.
 */
public class FreeFallGameScreen implements Screen, Const {

	/**
	 * States of one session. Only changeState writes the state field, and changeStateOut acts only
	 * when the current state is PAUSE or GAME_OVER.
	 */
	public enum State {
		TAP_TO_START, COUNTING, RUN, PAUSE, GAME_OVER, INTERSTITIAL_DIALOG
	}
	
	/**
	 * Null until the constructor's changeState(TAP_TO_START) returns. act, show, resume and the
	 * input handlers all switch on it, so they rely on construction having finished.
	 */
	private State state;
	
	private SpriteBatch spriteBatch;
	private Stage stageGame;
	private Stage stageUI;
	private ShapeRenderer shapeRenderer;
	private OrthoCamera orthoCamera;
	private GameEventListener gameEventListener;	
	
	/**
	 * Obstacle spacing at the start of a run. act subtracts 5 units for each second of run time
	 * and stops at a floor of 600.
	 */
	public final static int DISTANCE_TO_SPAWN_OBSTACLE_START = 1250;
	/**
	 * Speed at the start of a run, in world units moved per act call. act adds 0.05 for each whole
	 * second of run time.
	 */
	public final static float SPEED_START = 9.0f;
	
	/**
	 * Resting y of the character during play. The countdown digits, the game-over title and the
	 * game-over score position are all placed relative to it.
	 */
	public final static int CHARACTER_POSITION_Y = 900;
	
	/**
	 * Recomputed from SPEED_START on every RUN frame in act, before obstacles and candies read it.
	 */
	private float speed = 5.0f;
	/**
	 * Height the newest obstacle must rise past before generateObstacle adds another. It is
	 * recomputed on every RUN frame.
	 */
	private float distanceToSpawnObstacle = 1250.0f;
	
	private ImageActor imageActorTapToStart;	
	private ImageActor imageActorResume;
	private ImageActor imageActorRestart;
	private ImageActor imageActorPauseQuit;
	
	private BackgroundAlpha backgroundAlpha;
	
	private ImageActor imageActorGameOver;
	private ImageActor imageActorPlayAgain;
	private ImageActor imageActorGameOverQuit;
	private ImageActor imageActorCounting;
	
	private Group groupObstacles;
	private Group groupCandy;
	
	private com.jalnetor.game.mini_games.free_fall.actors.Character character;
	private PauseButton pauseButton;	
	private ScoreInfo scoreInfo;
	private LifeInfo lifeInfo;
	private CoinsInfo coinsInfo;
	
	/**
	 * Set by exit and cleared by show. While it is true, render clears the screen but draws
	 * neither stage, and TAP_TO_START does not restart the music.
	 */
	private boolean isExit;	
	
	/**
	 * System time in ms treated as the start of the run. When RUN continues after a pause it moves
	 * forward by the paused span, so act's elapsed seconds leave that span out.
	 */
	private long timeStartRun;
	/**
	 * Written when PAUSE or INTERSTITIAL_DIALOG is entered. RUN reads it only on the isFromPause
	 * path.
	 */
	private long timeStartPause;
	/**
	 * True when the next COUNTING and RUN continue the current run, after resume or a rewarded
	 * continue, instead of starting a new one. RUN and TAP_TO_START reset it to false.
	 */
	private boolean isFromPause;
	//Interstitial
	private boolean isAdRewardLoaded;
	/**
	 * The dialog actors are created fresh by each showInterstitialDialog call and stay null until
	 * the first one.
	 */
	private ImageActor imageActorInterstitialQuestion;
	private ImageActor imageActorInterstitialYes;
	private ImageActor imageActorInterstitialNo;
	private ImageActor imageActorInterstitialClose;
	private FontActor fontActorInterstitialTime;
	/**
	 * Time the continue dialog opened. act shows 10 minus the rounded elapsed seconds and closes
	 * the dialog into GAME_OVER after 10000 ms.
	 */
	private long interstitialDialogTime;
	/**
	 * While true, act runs the dialog countdown. It is cleared when the dialog closes and also as
	 * soon as Yes is tapped, so the time spent on the reward ad is not counted.
	 */
	private boolean isNeedToRemoveInterstitialDialog;
	/**
	 * Set true on each TAP_TO_START and false on entering INTERSTITIAL_DIALOG, so the public
	 * getter tells whether this run has already shown the continue offer.
	 */
	private boolean isCanShowInterstitialAfterGameOver;	
	/**
	 * Drawn from 5 to 7 inclusive on each TAP_TO_START.
	 */
	private int candiesToCoin;
	/**
	 * The open diamonds dialog, or null. Both the back key and the dialog's own action remove it
	 * and null this field.
	 */
	private DiamondsDialog diamondsDialog;	
	
	/**
	 * Set to 2 on each TAP_TO_START when a listener exists and reports double diamonds, and to 1
	 * otherwise. animalToAddDiamonds is set to 21 at the same point.
	 */
	private int diamondToAdd;
	private int animalToAddDiamonds;
	/**
	 * Whole seconds of run time, refreshed on every RUN frame from the same value that drives
	 * speed and spacing.
	 */
	private long playDuration;
		
	/**
	 * Builds every reusable actor once. The continue dialog, the countdown image and the diamonds
	 * dialog are created later, when needed. Construction ends in TAP_TO_START.
	 */
	public FreeFallGameScreen() {
		super();
		
		// Called with Actor.class and a new ActorTweenAccessor before any actor is passed to the c
		// and d calls below.
		d.I(Actor.class, new ActorTweenAccessor());		
		gameEventListener = ScreenManager.getInstance().getGameEventListener();		
		// The camera is centred at (360, 640), the middle of the 720 by 1280 world that both
		// viewports use.
		orthoCamera = new OrthoCamera();
		orthoCamera.resize();
		orthoCamera.setPosition(360.0f, 640.0f);		
		spriteBatch = new SpriteBatch();
		// Both stages get the same camera and the same SpriteBatch. StretchViewport scales the
		// fixed 720 by 1280 world to the window without keeping its aspect ratio, so all positions
		// in this class are world units.
		stageUI = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera), spriteBatch);
		stageGame = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera), spriteBatch);
		// A single ShapeRenderer, passed to the character, every obstacle and every candy through
		// their constructors.
		shapeRenderer = new ShapeRenderer();
				
		//Tap to start
		imageActorTapToStart = new ImageActor("mini_games/free_fall/ui/tap_to_start.png",
				0,
				192,
				720,
				Assets.getTexture("mini_games/free_fall/ui/tap_to_start.png").getHeight());
		
		// Tween types used on actors: 1 = x, 2 = y, 3 = x and y, 4 = alpha, 5 = scale
		c timeline;
		// Keys 4 and 5 for the tap-to-start image: first alpha 1 and scale 0.95, then scale 1.05
		// and 0.95 again. The t(-1, 0.0f) call below is the one the repeat comment describes.
		timeline = c.G();	
		
		d tweenBeforeLoop = d.J(imageActorTapToStart, 4);
		tweenBeforeLoop.M(1.0f);
		timeline.I(tweenBeforeLoop);
		
		tweenBeforeLoop = d.J(imageActorTapToStart, 5);
		tweenBeforeLoop.M(0.95f);
		timeline.I(tweenBeforeLoop);
		
		d tween2ToLoop = d.P(imageActorTapToStart, 5, 0.25f);
		tween2ToLoop.F(h_2.d_3);
		tween2ToLoop.M(1.05f);
		timeline.I(tween2ToLoop);
		
		d tween3ToLoop = d.P(imageActorTapToStart, 5, 0.75f);
		tween3ToLoop.F(h_2.e_3);
		tween3ToLoop.M(0.95f);
		timeline.I(tween3ToLoop);			
		
		// Repeat forever without delay
		timeline.t(-1, 0.0f);

		// Every chain in this class goes to Assets.getTweenManager(), and act calls its update
		// with each frame's delta in every state, so callbacks attached to chains depend on render
		// running.
		timeline.y(Assets.getTweenManager());
		
		//Pause
		imageActorResume = new ImageActor("mini_games/free_fall/ui/button_resume.png", 
				360.0f - (Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth() / 2.0f), 
				680,
				Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth(),
				Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getHeight());	
		// Each overlay button follows the same pattern. Touch down shrinks it to 0.9 and asks for
		// a 25 ms vibration inside try/catch, so a failing vibrate is only logged under VibrateEx.
		// Touch up restores scale 1 and then acts.
		imageActorResume.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorResume.setScale(0.9f, 0.9f);
				
				try {
					Gdx.app.getInput().vibrate(25);
				} catch (Exception e) {
					Gdx.app.error("VibrateEx", e.getMessage(), e);
				}
				
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorResume.setScale(1.0f, 1.0f);
				
				// Must be set before leaving PAUSE. It makes COUNTING keep the HUD visible and
				// makes RUN add the paused time back instead of restarting the clock and replaying
				// the HUD entry.
				isFromPause = true;
				// In PAUSE this sends the three pause buttons off screen and calls
				// changeState(COUNTING) from the resume chain's callback. From any other state
				// changeStateOut does nothing.
				changeStateOut(State.COUNTING);
			}
		});
		
		// The pause buttons stack at y 680, 530 and 380. Each is centred horizontally at 360 minus
		// half its texture width.
		imageActorRestart = new ImageActor("mini_games/free_fall/ui/button_restart.png", 
				360.0f - (Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth() / 2.0f), 
				530,
				Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth(),
				Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getHeight());		
		imageActorRestart.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorRestart.setScale(0.9f, 0.9f);
				
				try {
					Gdx.app.getInput().vibrate(25);
				} catch (Exception e) {
					Gdx.app.error("VibrateEx", e.getMessage(), e);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorRestart.setScale(1.0f, 1.0f);				
				
				// Restart leaves PAUSE toward TAP_TO_START, and that path in changeStateOut also
				// tears the current run down.
				changeStateOut(State.TAP_TO_START);
			}
		});
		
		imageActorPauseQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png", 
				360.0f - (Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() / 2.0f), 
				380,
				Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
				Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());		
		imageActorPauseQuit.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorPauseQuit.setScale(0.9f, 0.9f);
				
				try {
					Gdx.app.getInput().vibrate(25);
				} catch (Exception e) {
					Gdx.app.error("VibrateEx", e.getMessage(), e);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorPauseQuit.setScale(1.0f, 1.0f);				
				
				// Quitting from pause goes through exit(true), which may show an interstitial
				// before the app rater screen. The back key calls exit(false) instead.
				exit(true);
			}
		});
		
		//Game Over
		imageActorGameOver = new ImageActor("mini_games/free_fall/ui/game_over.png", 
				360.0f - (Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth() / 2.0f), 
				880,
				Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth(),
				Assets.getTexture("mini_games/free_fall/ui/game_over.png").getHeight());
		// Play Again at y 460 and the game-over Quit at y 310 sit below the title. The title is
		// positioned again each time GAME_OVER is entered.
		imageActorPlayAgain = new ImageActor("mini_games/free_fall/ui/button_play_again.png", 
				360.0f - (Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth() / 2.0f), 
				460,
				Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth(),
				Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getHeight());
		imageActorPlayAgain.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorPlayAgain.setScale(0.9f, 0.9f);
				
				try {
					Gdx.app.getInput().vibrate(25);
				} catch (Exception e) {
					Gdx.app.error("VibrateEx", e.getMessage(), e);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorPlayAgain.setScale(1.0f, 1.0f);				
				
				// From GAME_OVER, changeStateOut calls changeState(TAP_TO_START) from the
				// play-again callback. The HUD, character and obstacles were already dealt with on
				// entering GAME_OVER.
				changeStateOut(State.TAP_TO_START);
			}
		});
		imageActorGameOverQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png", 
				360.0f - (Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() / 2.0f), 
				310,
				Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
				Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());
		imageActorGameOverQuit.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorGameOverQuit.setScale(0.9f, 0.9f);
				
				try {
					Gdx.app.getInput().vibrate(25);
				} catch (Exception e) {
					Gdx.app.error("VibrateEx", e.getMessage(), e);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorGameOverQuit.setScale(1.0f, 1.0f);								
				
				exit(true);
			}
		});
		
		// Obstacles and candies have separate groups so act can scan each with its own hit
		// reaction. generateObstacle then treats the last child of groupObstacles as the newest
		// cloud.
		groupObstacles = new Group();
		groupCandy = new Group();
		// The character, LifeInfo and PauseButton all receive this screen. The character also gets
		// the shared ShapeRenderer.
		character = new com.jalnetor.game.mini_games.free_fall.actors.Character(this, shapeRenderer);
		scoreInfo = new ScoreInfo();
		lifeInfo = new LifeInfo(this,
				ScreenManager.getInstance().getGameEventListener());		
		pauseButton = new PauseButton(this);
		
		// Add order is draw order: background, then character, then obstacles, then candies, so
		// clouds and candies are drawn over the character.
		stageGame.addActor(new Background());
		stageGame.addActor(character);
		stageGame.addActor(groupObstacles);
		stageGame.addActor(groupCandy);
		stageUI.addActor(scoreInfo);
		stageUI.addActor(lifeInfo);
		// The overlay buttons are added after the HUD and drawn above it. Actors added later, such
		// as the dim layer, the dialogs and the countdown image, are drawn above all of these.
		stageUI.addActor(imageActorTapToStart);
		stageUI.addActor(pauseButton);
		
		if (coinsInfo != null) {
			stageUI.addActor(coinsInfo);
		}
		
		stageUI.addActor(imageActorResume);
		stageUI.addActor(imageActorRestart);
		stageUI.addActor(imageActorPauseQuit);
		stageUI.addActor(imageActorGameOver);
		stageUI.addActor(imageActorPlayAgain);
		stageUI.addActor(imageActorGameOverQuit);		
		
		// Sets up the first screen and gives state its first non-null value.
		changeState(State.TAP_TO_START);
		
		// Without an accelerometer the app is asked to exit and a toast explains why. The
		// constructor still completes either way.
		if( !Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
		    Gdx.app.exit();
		    ScreenManager.getInstance().getGameEventListener().generalShowToast("The accelerometer is not available. The game is not available on your device.");
		}
	}
	
	/**
	 * Runs once per frame from render, before the screen is cleared. It advances the tween manager
	 * and both stages, runs the continue-dialog countdown if it is open, and in RUN handles
	 * difficulty, spawning, scrolling, culling and collisions.
	 */
	private void act(float delta) {
		Assets.getTweenManager().update(delta);
		stageGame.act(delta);
		stageUI.act(delta);		
		
		if (isNeedToRemoveInterstitialDialog) {
			// Elapsed ms held as a float, so time / 1000 keeps its fraction. At 4600 ms it rounds
			// to 5 and the label reads 5. It reads 10 when the dialog opens and 0 from about 9500
			// ms.
			float time = System.currentTimeMillis() - interstitialDialogTime;	
			fontActorInterstitialTime.setStringToDraw(String.valueOf(10 - MathUtils.round(time / 1000)));
			
			// After 10000 ms with no choice, the dialog closes the same way as No. The check sits
			// outside the state switch, so it runs whatever the current state is.
			if (time > 10000) {	
				removeInterstitialDialog();				
				changeState(State.GAME_OVER);
			}			
		}
		
		switch (state) {
		case RUN:
			long timeNow = System.currentTimeMillis();
			// Integer division gives whole seconds, so both formulas below change only once per
			// second.
			long timePassed = (timeNow - timeStartRun) / 1000;
			playDuration = timePassed;
			
			// Example: at 30 s, 9.0 + 0.1 * (30 / 2) = 10.5 units per frame. No upper bound is
			// applied.
			speed = SPEED_START + 0.1f * (timePassed / 2.0f);
			// Works out to 1250 - 5 * seconds: 1185 at 13 s and 950 at 60 s. It reaches the 600
			// floor at 130 s and stays there.
			distanceToSpawnObstacle = DISTANCE_TO_SPAWN_OBSTACLE_START - (timePassed / 10.0f * 50.0f);
			
			if (distanceToSpawnObstacle < 600) {
				distanceToSpawnObstacle = 600;
			}
			
			// Adds at most one cloud and one candy per frame, and only when the spacing test
			// passes.
			generateObstacle();
			
			// Candies and obstacles go through two passes with the same shape: move, cull above
			// the top edge, then hit-test. Only the reaction to a hit differs between them.
			final Array<Actor> anActorsToCollide = groupCandy.getChildren();
			for (int i = 0; i < anActorsToCollide.size; i++) {
				final Actor actor = anActorsToCollide.get(i);
				if (actor instanceof Candy) {				
					final Candy candy = (Candy) actor;
					// Clearing first leaves one move action per actor, so moves from earlier
					// frames never pile up. Each frame the candy rises by speed units over 0.016
					// s.
					candy.clearActions();
					candy.addAction(Actions.moveBy(0, speed, 0.016f));				
					
					// Above y 1280 the candy has left the top of the world and is dropped from
					// groupCandy.
					if (candy.getY() > 1280) {						
						candy.remove();
					}
					
					// isHit stops a candy from scoring again on later frames, because it stays in
					// the group until the callback below removes it. The state check repeats the
					// switch condition.
					if (state.equals(State.RUN) && !candy.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), candy.getCollisionPolygon())) {
						candy.setHit();
						
						character.setHappy();
						
						scoreInfo.addScore();								
						
						Assets.getMusic("mini_games/free_fall/sounds/candy.ogg").play();
						
						// Keys 4 and 5 for the caught candy: both start at 1, then both go to 0.
						// The callback removes the candy from groupCandy.
						c timeline;
						timeline = c.G();	
						d tweenBeforeLoop = d.J(candy, 4);
						tweenBeforeLoop.M(1.0f);
						timeline.I(tweenBeforeLoop);
						
						tweenBeforeLoop = d.J(candy, 5);
						tweenBeforeLoop.M(1.0f);
						timeline.I(tweenBeforeLoop);
						
						timeline.E();
						
						d tweenAfterLoop1 = d.P(candy, 4, 0.25f);
						tweenAfterLoop1.M(0.0f);
						timeline.I(tweenAfterLoop1);
						
						d tweenAfterLoop2 = d.P(candy, 5, 0.25f);
						tweenAfterLoop2.M(0.0f);
						timeline.I(tweenAfterLoop2);
						
						timeline.H();

						timeline.w(new f() {
							@Override
							public void onEvent(int type, a<?> source) {
								candy.remove();
							}							
						});
						
						timeline.y(Assets.getTweenManager());
					}					
				}
			}
			
			final Array<Actor> anActorsToCollide1 = groupObstacles.getChildren();
			for (int i = 0; i < anActorsToCollide1.size; i++) {
				final Actor actor = anActorsToCollide1.get(i);
				if (actor instanceof Obstacle) {				
					final Obstacle obstacle = (Obstacle) actor;
					obstacle.clearActions();
					obstacle.addAction(Actions.moveBy(0, speed, 0.016f));				
					
					if (obstacle.getY() > 1280) {						
						obstacle.remove();
					}
					
					// Each cloud costs at most one life, guarded by isHit in the same way as
					// candies. This method changes no state on a hit; lifeInfo was given this
					// screen in the constructor.
					if (state.equals(State.RUN) && !obstacle.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), obstacle.getCollisionPolygon())) {
						
						lifeInfo.loseLife();
						
						obstacle.setHit();
								
						Assets.getMusic("mini_games/free_fall/sounds/cloud_hit.mp3").play();
						
						// A hit cloud gets only key 4, from 1 to 0, and is removed in the
						// callback. It keeps moving with the others until then.
						c timeline;
						timeline = c.G();	
						d tweenBeforeLoop = d.J(obstacle, 4);
						tweenBeforeLoop.M(1.0f);
						timeline.I(tweenBeforeLoop);
						
						d tweenAfterLoop2 = d.P(obstacle, 4, 0.75f);
						tweenAfterLoop2.M(0.0f);
						timeline.I(tweenAfterLoop2);

						timeline.w(new f() {
							@Override
							public void onEvent(int type, a<?> source) {
								obstacle.remove();
							}							
						});
						
						timeline.y(Assets.getTweenManager());
					}					
				}
			}
						
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps at most one dim layer: an earlier one is removed before a new 720 by 1280
	 * BackgroundAlpha is added on top of stageUI.
	 */
	private void addBackgroundAlpha() {
		if (backgroundAlpha != null) {
			backgroundAlpha.remove();
		}
		
		backgroundAlpha = new BackgroundAlpha(720.0f, 1280.0f);
		stageUI.addActor(backgroundAlpha);
	}

	/**
	 * Places one cloud at a random x and one candy in a side gap wide enough for the character. If
	 * neither side fits, nothing is added this frame, and generateObstacle tries again next frame
	 * because the spacing test still passes.
	 */
	private void addNewObstacle() {
        int xObstacle = MathUtils.random(0, 720 - Assets.getTexture("mini_games/free_fall/cloud.png").getWidth());
        
        List<Float> xCandyList = new ArrayList<>();
        
        // Left-gap test: the space left of the cloud, minus one character width, must exceed a
        // character width. Example with a 300-wide cloud and a 100-wide character: xObstacle 350
        // gives 250 > 100, so a candy x is drawn between 0 and 250.
        if (xObstacle - character.getWidth() > character.getWidth()) {
        	xCandyList.add(MathUtils.random(0f, xObstacle - character.getWidth()));
        }        
        // The right-gap test mirrors the left. With the same sizes, xObstacle 350 leaves 720 - 100
        // - 650 = -30, so only the left slot is offered. xObstacle 50 offers only the right slot,
        // 350 to 620.
        if (720 - character.getWidth() - (xObstacle + Assets.getTexture("mini_games/free_fall/cloud.png").getWidth()) > character.getWidth()) {
        	xCandyList.add(MathUtils.random(xObstacle + Assets.getTexture("mini_games/free_fall/cloud.png").getWidth(), 720 - character.getWidth()));
        }        
        
        if (!xCandyList.isEmpty()) {
        	// When both sides fit, each has an equal chance, since MathUtils.random(int, int)
        	// includes both ends.
        	float xCandy = xCandyList.get(MathUtils.random(0, xCandyList.size() - 1));
        	xCandyList.clear();

	        // The cloud and the candy both start one cloud height below the bottom edge, at the
	        // same y, and act moves them up by the same amount each frame.
	        groupObstacles.addActor(new Obstacle(shapeRenderer, 
	        		"mini_games/free_fall/cloud.png", 
	                xObstacle, - Assets.getTexture("mini_games/free_fall/cloud.png").getHeight()));
	
	        // The candy's x is truncated to an int, and its y uses the cloud texture's height.
	        groupCandy.addActor(new Candy(shapeRenderer, 
	        		(int) xCandy, - Assets.getTexture("mini_games/free_fall/cloud.png").getHeight()));
        }        
	}

	/**
	 * Leaves the current overlay and lets one chain's callback call changeState(newState). Only
	 * PAUSE and GAME_OVER are handled. Until that callback runs, state keeps its old value, so
	 * input handlers still see the old state.
	 */
	private void changeStateOut(final State newState) {
		switch(state) {		
		case PAUSE:
			// Each pause button goes from its centred x to off screen, alpha to 0: resume and quit
			// to x 720, restart to minus its width. Only the resume chain carries the changeState
			// callback.
			c timeline;
			timeline = c.G();
			d tweenBeforeLoop = d.J(imageActorResume, 1);
			tweenBeforeLoop.M(360.0f - (imageActorResume.getWidth() / 2));
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorResume, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			d tweenAfterloop1 = d.P(imageActorResume, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			d tweenAfterloop2 = d.P(imageActorResume, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(720.0f);
			timeline.I(tweenAfterloop2);		
			
			timeline.H();
			timeline.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					changeState(newState);
				}			
			});
			timeline.y(Assets.getTweenManager());
			
			timeline = c.G();
			tweenBeforeLoop = d.J(imageActorRestart, 1);
			tweenBeforeLoop.M(360.0f - (imageActorRestart.getWidth() / 2));
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorRestart, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			tweenAfterloop1 = d.P(imageActorRestart, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorRestart, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(- imageActorRestart.getWidth());
			timeline.I(tweenAfterloop2);		
			
			timeline.H();
			timeline.y(Assets.getTweenManager());
			
			timeline = c.G();
			tweenBeforeLoop = d.J(imageActorPauseQuit, 1);
			tweenBeforeLoop.M(360.0f - (imageActorPauseQuit.getWidth() / 2));
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorPauseQuit, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			tweenAfterloop1 = d.P(imageActorPauseQuit, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorPauseQuit, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(720.0f);
			timeline.I(tweenAfterloop2);		
			
			timeline.H();
			timeline.y(Assets.getTweenManager());
			
			// Restarting from pause must tear the run down here, because TAP_TO_START does not.
			// The HUD leaves the screen, the character is hidden by its callback, and every
			// obstacle and candy is removed.
			if (newState.equals(State.TAP_TO_START)) {
				timeline = c.G();
				
				// lifeInfo goes from y 0 to minus its height, below the bottom edge. scoreInfo
				// goes from 1280 minus its height to 1280, above the top edge.
				tweenBeforeLoop = d.J(lifeInfo, 2);
				tweenBeforeLoop.M(0.0f);
				timeline.I(tweenBeforeLoop);
				
				tweenBeforeLoop = d.J(lifeInfo, 4);
				tweenBeforeLoop.M(1.0f);
				timeline.I(tweenBeforeLoop);
				
				timeline.E();
				
				tweenAfterloop1 = d.P(lifeInfo, 4, 1.0f);
				tweenAfterloop1.F(h_2.e_3);
				tweenAfterloop1.M(0.0f);
				timeline.I(tweenAfterloop1);
				
				tweenAfterloop2 = d.P(lifeInfo, 2, 0.75f);
				tweenAfterloop2.F(h_2.e_3);
				tweenAfterloop2.M(- lifeInfo.getHeight());
				timeline.I(tweenAfterloop2);		
				
				timeline.H();
				timeline.y(Assets.getTweenManager());
				
				timeline = c.G();
				
				tweenBeforeLoop = d.J(scoreInfo, 2);
				tweenBeforeLoop.M(1280.0f - scoreInfo.getHeight());
				timeline.I(tweenBeforeLoop);
				
				tweenBeforeLoop = d.J(scoreInfo, 4);
				tweenBeforeLoop.M(1.0f);
				timeline.I(tweenBeforeLoop);
				
				timeline.E();
				
				tweenAfterloop1 = d.P(scoreInfo, 4, 0.75f);
				tweenAfterloop1.F(h_2.e_3);
				tweenAfterloop1.M(0.0f);
				timeline.I(tweenAfterloop1);
				
				tweenAfterloop2 = d.P(scoreInfo, 2, 0.75f);
				tweenAfterloop2.F(h_2.e_3);
				tweenAfterloop2.M(1280.0f);
				timeline.I(tweenAfterloop2);		
				
				timeline.H();
				timeline.y(Assets.getTweenManager());
				
				timeline = c.G();		
				tweenAfterloop1 = d.J(character, 4);
				tweenAfterloop1.M(1.0f);
				timeline.I(tweenAfterloop1);		
				
				tweenAfterloop2 = d.P(character, 4, 0.5f);
				tweenAfterloop2.M(0.0f);
				timeline.I(tweenAfterloop2);		
				
				timeline.w(new f() {
					@Override
					public void onEvent(int type, a<?> source) {
						character.setVisible(false);
					}				
				});
				
				timeline.y(Assets.getTweenManager());
				
				if (coinsInfo != null) {
					timeline = c.G();
					tweenBeforeLoop = d.J(coinsInfo, 4);
					tweenBeforeLoop.M(1.0f);
					timeline.I(tweenBeforeLoop);		
					
					tweenAfterloop1 = d.P(coinsInfo, 4, 0.75f);
					tweenAfterloop1.F(h_2.a_4);
					tweenAfterloop1.M(0.0f);
					timeline.I(tweenAfterloop1);		
					timeline.y(Assets.getTweenManager());
				}
								
				// Without this, clouds and candies from the abandoned run would keep scrolling
				// into the next one.
				removeAllObstaclesAndCandies();
			}
			break;
		// Leaving GAME_OVER: play again goes to x 720 and carries the changeState callback, and
		// quit goes to minus its width. The title goes to (720, 1280), and the score and coin
		// labels head back to the top edge and to their default positions.
		case GAME_OVER:			
			timeline = c.G();
			tweenBeforeLoop = d.J(imageActorPlayAgain, 1);
			tweenBeforeLoop.M(360.0f - (imageActorPlayAgain.getWidth() / 2));
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorPlayAgain, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			tweenAfterloop1 = d.P(imageActorPlayAgain, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorPlayAgain, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(720.0f);
			timeline.I(tweenAfterloop2);		
			
			timeline.H();
			
			timeline.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					changeState(newState);
				}			
			});
			
			timeline.y(Assets.getTweenManager());
			
			timeline = c.G();
			tweenBeforeLoop = d.J(imageActorGameOverQuit, 1);
			tweenBeforeLoop.M(360.0f - (imageActorGameOverQuit.getWidth() / 2));
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorGameOverQuit, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			tweenAfterloop1 = d.P(imageActorGameOverQuit, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorGameOverQuit, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(- imageActorGameOverQuit.getWidth());
			timeline.I(tweenAfterloop2);		
			
			timeline.H();
			timeline.y(Assets.getTweenManager());
			
			timeline = c.G();
			tweenBeforeLoop = d.J(imageActorGameOver, 3);
			// The start point matches where GAME_OVER entry left the title: centred, at y
			// CHARACTER_POSITION_Y + 80 = 980.
			tweenBeforeLoop.N(360.0f - (imageActorGameOver.getWidth() / 2), CHARACTER_POSITION_Y + 80);
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorGameOver, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			tweenAfterloop1 = d.P(imageActorGameOver, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorGameOver, 3, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.N(720.0f, 1280.0f);
			timeline.I(tweenAfterloop2);		
			
			timeline.H();	
			timeline.y(Assets.getTweenManager());
			
			timeline = c.G();
			tweenBeforeLoop = d.J(scoreInfo, 3);
			tweenBeforeLoop.N(360.0f - (scoreInfo.getWidth() / 2), CHARACTER_POSITION_Y - 115);
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(scoreInfo, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			tweenAfterloop1 = d.P(scoreInfo, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(scoreInfo, 3, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.N(- scoreInfo.getWidth(), 1280.0f);
			timeline.I(tweenAfterloop2);		
			
			timeline.H();	
			timeline.y(Assets.getTweenManager());
			
			timeline = c.G();
			tweenBeforeLoop = d.J(scoreInfo, 3);
			tweenBeforeLoop.N(scoreInfo.getX(), scoreInfo.getY());
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(scoreInfo, 4);
			tweenBeforeLoop.M(1.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			tweenAfterloop1 = d.P(scoreInfo, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(0.0f);
			timeline.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(scoreInfo, 3, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.N(0.0f, 1280.0f);
			timeline.I(tweenAfterloop2);		
			
			timeline.H();	
			timeline.y(Assets.getTweenManager());				
			
			if (coinsInfo != null) {
				timeline = c.G();
				tweenBeforeLoop = d.J(coinsInfo, 3);
				tweenBeforeLoop.N(coinsInfo.getX(), coinsInfo.getY());
				timeline.I(tweenBeforeLoop);
				
				tweenBeforeLoop = d.J(coinsInfo, 4);
				tweenBeforeLoop.M(1.0f);
				timeline.I(tweenBeforeLoop);
				
				timeline.E();
				
				tweenAfterloop1 = d.P(coinsInfo, 4, 0.75f);
				tweenAfterloop1.F(h_2.e_3);
				tweenAfterloop1.M(0.0f);
				timeline.I(tweenAfterloop1);
				
				tweenAfterloop2 = d.P(coinsInfo, 3, 0.75f);
				tweenAfterloop2.F(h_2.e_3);
				tweenAfterloop2.N(coinsInfo.getDefaultX() , coinsInfo.getDefaultY());
				timeline.I(tweenAfterloop2);		
				
				timeline.H();	
				timeline.y(Assets.getTweenManager());
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the mini game for the app rater screen. Setting isExit stops drawing at once. With
	 * isExitAfterAd true and a listener present, the screen change waits for the interstitial
	 * action; otherwise it happens immediately.
	 */
	private void exit(boolean isExitAfterAd) {
		isExit = true;
		
		Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
		Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").stop();
		
		// Without a game event listener there is no banner to hide and no interstitial to load, so
		// the rater screen is shown straight away.
		if (ScreenManager.getInstance().getGameEventListener() != null) {
			ScreenManager.getInstance().getGameEventListener().generalHideBanner();
			
			if (isExitAfterAd) {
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

	/**
	 * Spawns once the newest cloud has risen past distanceToSpawnObstacle. An empty group reports
	 * y 1280, which is above any spacing value (at most 1250), so the first cloud can appear on
	 * the first RUN frame. At spacing 1250 and speed 9, the next cloud follows about (1250 + cloud
	 * height) / 9 frames later.
	 */
	private void generateObstacle() {		
        if (getLastObstaclePosition().y > distanceToSpawnObstacle) addNewObstacle();
	}

	/**
	 * Uses the last child because addActor appends, which makes it the most recently added cloud.
	 * Callers get a new Vector2 each time, so changing it has no effect on the group.
	 */
	private Vector2 getLastObstaclePosition() {
		final Vector2 vector;
		
		if (groupObstacles.getChildren().size > 0) {			
			final Actor actor = groupObstacles.getChildren().get(groupObstacles.getChildren().size - 1);
			vector = new Vector2(actor.getX(), actor.getY());
		} else {
			vector = new Vector2(0, 1280);
		}
		
		return vector;
	}

	/**
	 * Key 4 starts from the actor's current alpha rather than 1 and goes to 0, and the callback
	 * removes the actor from its parent. It is used to close the continue dialog.
	 */
	private void removeActor(final Actor actor) {		
		c timeline;
		timeline = c.G();
		
		d tween1 = d.J(actor, 4);
		tween1.M(actor.getColor().a);
		timeline.I(tween1);		
		
		d tween2 = d.P(actor, 4, 0.25f);
		tween2.F(h_2.a_4);
		tween2.M(0.0f);
		timeline.I(tween2);		
		
		timeline.w(new f() {
			@Override
			public void onEvent(int type, a<?> source) {
				actor.remove();
			}			
		});
		
		timeline.y(Assets.getTweenManager());
	}
	
	/**
	 * Gives every child of both groups key 4 from 1 to 0 and removes each one in its callback. The
	 * loops themselves remove nothing, so the indexes stay valid while iterating.
	 */
	private void removeAllObstaclesAndCandies() {
		final Array<Actor> anActorsToHide = groupObstacles.getChildren();
		for (int i = 0; i < anActorsToHide.size; i++) {
			final Actor actor = anActorsToHide.get(i);
						
			c timeline;
			timeline = c.G();
			
			d tween1 = d.J(actor, 4);
			tween1.M(1.0f);
			timeline.I(tween1);		
			
			d tween2 = d.P(actor, 4, 0.75f);
			tween2.M(0.0f);
			timeline.I(tween2);		
			
			timeline.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					actor.remove();
				}			
			});
			
			timeline.y(Assets.getTweenManager());
		}
		
		final Array<Actor> anActorsToHide1 = groupCandy.getChildren();
		for (int i = 0; i < anActorsToHide1.size; i++) {
			final Actor actor = anActorsToHide1.get(i);
			
			c timeline;
			timeline = c.G();
			
			d tween1 = d.J(actor, 4);
			tween1.M(1.0f);
			timeline.I(tween1);		
			
			d tween2 = d.P(actor, 4, 0.75f);
			tween2.M(0.0f);
			timeline.I(tween2);		
			
			timeline.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					actor.remove();
				}			
			});
			
			timeline.y(Assets.getTweenManager());
		}
	}

	/**
	 * Requires a prior showInterstitialDialog call, since backgroundAlpha and the five dialog
	 * actors must exist. Clearing isNeedToRemoveInterstitialDialog first stops act's countdown
	 * from calling this again on the next frame.
	 */
	private void removeInterstitialDialog() {
		isNeedToRemoveInterstitialDialog = false;
		isAdRewardLoaded = false;
		backgroundAlpha.remove();
		
		removeActor(imageActorInterstitialQuestion);		
		removeActor(imageActorInterstitialYes);
		removeActor(imageActorInterstitialNo);
		removeActor(fontActorInterstitialTime);
		removeActor(imageActorInterstitialClose);
	}

	private void setCanShowInterstitialAfterGameOver(boolean isCanShowInterstitialAfterGameOver) {
		this.isCanShowInterstitialAfterGameOver = isCanShowInterstitialAfterGameOver;
	}

	/**
	 * addActor re-adds an actor that already has a parent at the end of stageUI, which is the top
	 * of the draw order. Alpha is set to 0 before the chain reads it, so key 4 goes from 0 to 1.
	 */
	private void showActor(final Actor actor) {
		stageUI.addActor(actor);
		actor.getColor().a = 0;
		
		c timeline;
		timeline = c.G();
		
		d tween1 = d.J(actor, 4);
		tween1.M(actor.getColor().a);
		timeline.I(tween1);
		
		d tweenBeforeLoop = d.P(actor, 4, 0.25f);
		tweenBeforeLoop.F(h_2.a_4);
		tweenBeforeLoop.M(1.0f);
		timeline.I(tweenBeforeLoop);
		
		timeline.y(Assets.getTweenManager());
	}

	/**
	 * Builds a new DiamondsDialog from the current coin count. Its startAction removes the dialog
	 * and nulls the field, the same cleanup the back key performs.
	 */
	private void showDiamondsDialog() {
		diamondsDialog = new DiamondsDialog(false, coinsInfo.getCoins(), new ActionInterface() {			
			@Override
			public void startAction() {
				if (diamondsDialog != null) {
					diamondsDialog.remove();
					diamondsDialog = null;
				}
			}
			
			@Override
			public void startActionTouchUp() {
				
			}
			
			@Override
			public void startActionTouchDown() {
				
			}
		});
		
		stageUI.addActor(diamondsDialog);		
	}

	/**
	 * Opens the continue offer. It sets the countdown flags and start time, adds the dim layer,
	 * then builds and shows the question, Yes, No, countdown label and close button.
	 */
	private void showInterstitialDialog() {
		isNeedToRemoveInterstitialDialog = true;
		isAdRewardLoaded = true;
		interstitialDialogTime = System.currentTimeMillis();
		addBackgroundAlpha();
		
		//Question
		imageActorInterstitialQuestion = new ImageActor("mini_games/general/interstitial_question.png", 
				360 - (Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2), 
				640 - (Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2),
				Assets.getTexture("mini_games/general/interstitial_question.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_question.png").getHeight());
		
		// Yes ends at x 360 and No starts at x 360, so the pair meets on the centre line. Both sit
		// 100 above the question image's bottom edge.
		imageActorInterstitialYes = new ImageActor("mini_games/general/interstitial_yes.png", 
				360 - (Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth()), 
				640 - (Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2) + 100,
				Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_yes.png").getHeight());	
		imageActorInterstitialYes.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorInterstitialYes.setScale(0.9f, 0.9f);
				
				try {
					Gdx.app.getInput().vibrate(25);
				} catch (Exception e) {
					Gdx.app.error("VibrateEx", e.getMessage(), e);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorInterstitialYes.setScale(1.0f, 1.0f);				
				// Stops act's countdown before the reward ad is requested, so the 10 s limit
				// cannot close the dialog while the ad is showing.
				isNeedToRemoveInterstitialDialog = false;
				
				ScreenManager.getInstance().getGameEventListener().generalShowAdRewardWithAction(new AdRewardsInterface() {					
					@Override
					public void startActionSuccess() {
						// A completed reward closes the dialog, adds one life and counts down
						// again. isFromPause was set on entering INTERSTITIAL_DIALOG, so RUN keeps
						// the same score and run timing.
						removeInterstitialDialog();	
						lifeInfo.addLife(1);
						changeState(State.COUNTING);						
					}

					@Override
					public void startActionFailed() {
						// A failed reward ends the run in the same way as tapping No.
						removeInterstitialDialog();	
						changeState(State.GAME_OVER);
					}
				});
			}
		});
		
		imageActorInterstitialNo = new ImageActor("mini_games/general/interstitial_no.png", 
				360.0f, 
				640 - (Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2) + 100,
				Assets.getTexture("mini_games/general/interstitial_no.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_no.png").getHeight());
		imageActorInterstitialNo.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorInterstitialNo.setScale(0.9f, 0.9f);				
				
				Gdx.input.vibrate(25);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorInterstitialNo.setScale(1.0f, 1.0f);				
				
				removeInterstitialDialog();	
				changeState(State.GAME_OVER);
			}
		});
		
		// The close button is inset from the question image's top-right corner by 1.35 times its
		// own width and height.
		imageActorInterstitialClose = new ImageActor("mini_games/general/interstitial_close.png", 
				360.0f + (Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2.0f) - (Assets.getTexture("mini_games/general/interstitial_close.png").getWidth() * 1.35f),
				640.0f + (Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2.0f) - (Assets.getTexture("mini_games/general/interstitial_close.png").getHeight() * 1.35f),
				Assets.getTexture("mini_games/general/interstitial_close.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_close.png").getHeight());	
		imageActorInterstitialClose.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				imageActorInterstitialClose.setScale(0.9f, 0.9f);								
				
				Gdx.input.vibrate(25);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				imageActorInterstitialClose.setScale(1.0f, 1.0f);				
				
				removeInterstitialDialog();	
				changeState(State.GAME_OVER);
			}
		});
		
		// The countdown label sits 50 units left of the No button's right edge and 110 above the
		// question image's bottom edge. It uses a font from the cliff_jump folder.
		fontActorInterstitialTime = new FontActor("mini_games/cliff_jump/fonts/font02.fnt", 
				360 + (Assets.getTexture("mini_games/general/interstitial_no.png").getWidth()) - 50,
				640 - (Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2) + 110);
		fontActorInterstitialTime.setStringToDraw("10");
		
		// Each actor is added here and again inside showActor below. The second add only moves it
		// to the top, so the final order is still question, Yes, No, label, close.
		stageUI.addActor(imageActorInterstitialQuestion);
		stageUI.addActor(imageActorInterstitialYes);
		stageUI.addActor(imageActorInterstitialNo);
		stageUI.addActor(fontActorInterstitialTime);
		stageUI.addActor(imageActorInterstitialClose);
		
		showActor(imageActorInterstitialQuestion);
		showActor(imageActorInterstitialYes);
		showActor(imageActorInterstitialNo);
		showActor(fontActorInterstitialTime);
		showActor(imageActorInterstitialClose);
	}

	/**
	 * Hides the HUD, pause button, tap-to-start image and the three pause buttons; each case then
	 * shows and places what it needs, and the state field is written last. The game-over widgets
	 * are not in that list, so TAP_TO_START hides them itself.
	 */
	public void changeState(final State state) {		
		imageActorTapToStart.setVisible(false);			
		lifeInfo.setVisible(false);
		scoreInfo.setVisible(false);
		pauseButton.setVisible(false);		
		imageActorResume.setVisible(false);
		imageActorRestart.setVisible(false);
		imageActorPauseQuit.setVisible(false);
		
		switch(state) {		
		case TAP_TO_START: {
			GameEventListener gameEventListener2 = gameEventListener;
			// Uses the field through a local copy, so a null listener simply gives 1.
			diamondToAdd = (gameEventListener2 != null && gameEventListener2.generalCheckDoubleDiamonds()) ? 2 : 1;
			animalToAddDiamonds = 21;
			
			isFromPause = false;
			if (coinsInfo != null) coinsInfo.reset();
			candiesToCoin = MathUtils.random(5, 7);
			setCanShowInterstitialAfterGameOver(true);
			// The music starts only when not exiting and not already playing, so coming back from
			// pause or game over does not restart a track that is still running.
			if (!isExit && !Assets.getMusic("mini_games/free_fall/sounds/music.ogg").isPlaying()) {
				Assets.getMusic("mini_games/free_fall/sounds/music.ogg").setLooping(true);
				Assets.getMusic("mini_games/free_fall/sounds/music.ogg").play();
			}
			
			character.setCanAnimate(true);
			imageActorGameOver.setVisible(false);
			imageActorPlayAgain.setVisible(false);
			imageActorGameOverQuit.setVisible(false);
			imageActorTapToStart.setVisible(true);			
			c timeline;
			timeline = c.G();	
			// The tap-to-start image starts at y minus its height with alpha 0 and scale 0. It
			// then goes to scale 1, alpha 1 and y 192, the y it was built at.
			d tweenBeforeLoop = d.J(imageActorTapToStart, 2);
			tweenBeforeLoop.M(-imageActorTapToStart.getHeight());
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorTapToStart, 4);
			tweenBeforeLoop.M(0.0f);
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorTapToStart, 5);
			tweenBeforeLoop.M(0.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			d tweenAfterLoop1 = d.P(imageActorTapToStart, 5, 0.75f);
			tweenAfterLoop1.F(h_2.d_3);
			tweenAfterLoop1.M(1.0f);
			timeline.I(tweenAfterLoop1);
			
			d tweenAfterLoop2 = d.P(imageActorTapToStart, 4, 0.75f);
			tweenAfterLoop2.F(h_2.e_3);
			tweenAfterLoop2.M(1.0f);
			timeline.I(tweenAfterLoop2);
			
			d tweenAfterLoop3 = d.P(imageActorTapToStart, 2, 0.75f);
			tweenAfterLoop3.M(192.0f);
			timeline.I(tweenAfterLoop3);		
			
			timeline.H();
			timeline.y(Assets.getTweenManager());	
			scoreInfo.resetScore();
			lifeInfo.resetLife();			
			// The character is reset, made visible and placed at the top edge with alpha 0. Its
			// chain then brings it down to CHARACTER_POSITION_Y (900) and its alpha up to 1.
			character.resetPosition();
			character.setVisible(true);
			character.setPosition(character.getX(), 1280);
			character.getColor().a = 0;
			
			timeline = c.G();		
			tweenAfterLoop1 = d.J(character, 2);
			tweenAfterLoop1.M(1280.0f);			
			timeline.I(tweenAfterLoop1);		
			
			tweenAfterLoop2 = d.J(character, 4);
			tweenAfterLoop2.M(0.0f);
			timeline.I(tweenAfterLoop2);		
			
			timeline.E();
			
			tweenAfterLoop1 = d.P(character, 2, 1.5f);
			tweenAfterLoop1.F(h_2.i_4);
			tweenAfterLoop1.M(CHARACTER_POSITION_Y);			
			timeline.I(tweenAfterLoop1);		
			
			tweenAfterLoop2 = d.P(character, 4, 0.5f);
			tweenAfterLoop2.F(h_2.a_4);
			tweenAfterLoop2.M(1.0f);
			timeline.I(tweenAfterLoop2);		
			
			timeline.H();						
			
			timeline.y(Assets.getTweenManager());			
			
			// The coin label starts hidden at alpha 0 until a fresh RUN brings it in.
			if (coinsInfo != null) {
				coinsInfo.getColor().a = 0;
			}
			break;
		}
		// Shared by a fresh start and by a continue after pause or a reward. With isFromPause set,
		// the HUD stays visible and the character does not animate during the count.
		case COUNTING: {
			character.setCanAnimate(true);
			
			if (isFromPause) {
				scoreInfo.setVisible(true);
				lifeInfo.setVisible(true);	
				
				character.setCanAnimate(false);
			}
			
			imageActorTapToStart.setVisible(true);			
			c timeline1;
			timeline1 = c.G();	
			d tweenBeforeLoop1 = d.J(imageActorTapToStart, 5);
			tweenBeforeLoop1.M(1.0f);
			timeline1.I(tweenBeforeLoop1);
			
			tweenBeforeLoop1 = d.J(imageActorTapToStart, 4);
			tweenBeforeLoop1.M(1.0f);
			timeline1.I(tweenBeforeLoop1);
			
			timeline1.E();
			
			d tweenAfterLoop11 = d.P(imageActorTapToStart, 5, 0.5f);
			tweenAfterLoop11.F(h_2.b_3);
			tweenAfterLoop11.M(0.5f);
			timeline1.I(tweenAfterLoop11);
			
			d tweenAfterLoop12 = d.P(imageActorTapToStart, 4, 0.5f);
			tweenAfterLoop12.F(h_2.a_4);
			tweenAfterLoop12.M(0.25f);
			timeline1.I(tweenAfterLoop12);
			
			// The tap-to-start image leaves to y minus its height. Its callback hides the image
			// and starts the countdown.
			d tweenAfterLoop13 = d.P(imageActorTapToStart, 2, 0.5f);
			tweenAfterLoop13.F(h_2.b_3);
			tweenAfterLoop13.M(-imageActorTapToStart.getHeight());
			timeline1.I(tweenAfterLoop13);		
			
			timeline1.H();						
			timeline1.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					imageActorTapToStart.setVisible(false);
					
					// The countdown image is built new each time and centred at x 360, y
					// CHARACTER_POSITION_Y - 580 = 320. Each step's callback swaps in the next
					// texture (02, 01, go), resets the bounds for that texture's size and chains
					// the following step.
					imageActorCounting = new ImageActor("mini_games/free_fall/ui/counting/03.png", 
							360 - (Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth() / 2), 
							CHARACTER_POSITION_Y - 580 - (Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight() / 2),
							Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth(),
							Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight());
					stageUI.addActor(imageActorCounting);
					
					c timeline;
					timeline = c.G();	
					d tweenBeforeLoop = d.J(imageActorCounting, 4);
					tweenBeforeLoop.M(1.0f);
					timeline.I(tweenBeforeLoop);
					
					tweenBeforeLoop = d.J(imageActorCounting, 5);
					tweenBeforeLoop.M(0.0f);
					timeline.I(tweenBeforeLoop);
					
					timeline.E();
					
					d tweenAfterLoop1 = d.P(imageActorCounting, 5, 0.5f);
					tweenAfterLoop1.F(h_2.g_2);
					tweenAfterLoop1.M(4.0f);
					timeline.I(tweenAfterLoop1);
					
					d tweenAfterLoop2 = d.P(imageActorCounting, 4, 0.5f);
					tweenAfterLoop2.F(h_2.g_2);
					tweenAfterLoop2.M(0.0f);
					timeline.I(tweenAfterLoop2);		
					
					timeline.H();
					timeline.w(new f() {
						@Override
						public void onEvent(int type, a<?> source) {
							imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/02.png");
							imageActorCounting.setBounds(360 - (Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth() / 2), 
									CHARACTER_POSITION_Y - 580 - (Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight() / 2),
									Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth(),
									Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight());
							
							c timeline;
							timeline = c.G();	
							d tweenBeforeLoop = d.J(imageActorCounting, 4);
							tweenBeforeLoop.M(1.0f);
							timeline.I(tweenBeforeLoop);
							
							tweenBeforeLoop = d.J(imageActorCounting, 5);
							tweenBeforeLoop.M(0.0f);
							timeline.I(tweenBeforeLoop);
							
							timeline.E();
							
							d tweenAfterLoop1 = d.P(imageActorCounting, 5, 0.5f);
							tweenAfterLoop1.F(h_2.g_2);
							tweenAfterLoop1.M(3.0f);
							timeline.I(tweenAfterLoop1);
							
							d tweenAfterLoop2 = d.P(imageActorCounting, 4, 0.5f);
							tweenAfterLoop2.F(h_2.g_2);
							tweenAfterLoop2.M(0.0f);
							timeline.I(tweenAfterLoop2);		
							
							timeline.H();
							timeline.w(new f() {
								@Override
								public void onEvent(int type, a<?> source) {
									imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/01.png");
									imageActorCounting.setBounds(360 - (Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth() / 2), 
											CHARACTER_POSITION_Y - 580 - (Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight() / 2),
											Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth(),
											Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight());
									
									c timeline;
									timeline = c.G();	
									d tweenBeforeLoop = d.J(imageActorCounting, 4);
									tweenBeforeLoop.M(1.0f);
									timeline.I(tweenBeforeLoop);
									
									tweenBeforeLoop = d.J(imageActorCounting, 5);
									tweenBeforeLoop.M(0.0f);
									timeline.I(tweenBeforeLoop);
									
									timeline.E();
									
									d tweenAfterLoop1 = d.P(imageActorCounting, 5, 0.5f);
									tweenAfterLoop1.F(h_2.g_2);
									tweenAfterLoop1.M(3.0f);
									timeline.I(tweenAfterLoop1);
									
									d tweenAfterLoop2 = d.P(imageActorCounting, 4, 0.5f);
									tweenAfterLoop2.F(h_2.g_2);
									tweenAfterLoop2.M(0.0f);
									timeline.I(tweenAfterLoop2);		
									
									timeline.H();
									timeline.w(new f() {
										@Override
										public void onEvent(int type, a<?> source) {
											imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/go.png");
											imageActorCounting.setBounds(360 - (Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth() / 2), 
													CHARACTER_POSITION_Y - 580 - (Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight() / 2),
													Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth(),
													Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight());
											
											c timeline;
											timeline = c.G();	
											d tweenBeforeLoop = d.J(imageActorCounting, 4);
											tweenBeforeLoop.M(1.0f);
											timeline.I(tweenBeforeLoop);
											
											tweenBeforeLoop = d.J(imageActorCounting, 5);
											tweenBeforeLoop.M(0.0f);
											timeline.I(tweenBeforeLoop);
											
											timeline.E();
											
											d tweenAfterLoop1 = d.P(imageActorCounting, 5, 1.0f);
											tweenAfterLoop1.F(h_2.g_2);
											tweenAfterLoop1.M(3.0f);
											timeline.I(tweenAfterLoop1);
											
											d tweenAfterLoop2 = d.P(imageActorCounting, 4, 1.0f);
											tweenAfterLoop2.F(h_2.g_2);
											tweenAfterLoop2.M(0.0f);
											timeline.I(tweenAfterLoop2);		
											
											timeline.H();
											timeline.w(new f() {
												@Override
												public void onEvent(int type, a<?> source) {
													imageActorCounting.remove();						
													
													// RUN is entered only if COUNTING is still the
													// current state when the last step's callback runs.
													if (FreeFallGameScreen.this.state == State.COUNTING) {
														changeState(State.RUN);
													}
												}			
											});
											timeline.y(Assets.getTweenManager());	
										}			
									});
									timeline.y(Assets.getTweenManager());	
								}			
							});
							timeline.y(Assets.getTweenManager());	
						}			
					});
					timeline.y(Assets.getTweenManager());	
				}			
			});
			timeline1.y(Assets.getTweenManager());			
			
			break;
		}
		// A fresh run records timeStartRun and brings in the HUD and coins. A continued run only
		// shifts timeStartRun by the paused span. Both paths bring the pause button back and clear
		// isFromPause.
		case RUN: {
			character.setCanAnimate(true);
			
			if (!isFromPause) {
				//Run
				lifeInfo.setVisible(true);
				scoreInfo.setVisible(true);
								
				timeStartRun = System.currentTimeMillis();
								
				// lifeInfo comes in from x 720, the right edge, to 0. scoreInfo comes down from y
				// 1280 to 1280 minus its height.
				lifeInfo.setPosition(720, lifeInfo.getY());
				lifeInfo.getColor().a = 0.0f;
				
				c timeline;
				timeline = c.G();	
				d tweenBeforeLoop = d.J(lifeInfo, 1);
				tweenBeforeLoop.M(720.0f);
				timeline.I(tweenBeforeLoop);
				
				tweenBeforeLoop = d.J(lifeInfo, 4);
				tweenBeforeLoop.M(0.0f);
				timeline.I(tweenBeforeLoop);
				
				timeline.E();
				
				d tweenAfterLoop1 = d.P(lifeInfo, 4, 1.0f);
				tweenAfterLoop1.F(h_2.e_3);
				tweenAfterLoop1.M(1.0f);
				timeline.I(tweenAfterLoop1);
				
				d tweenAfterLoop2 = d.P(lifeInfo, 1, 0.75f);
				tweenAfterLoop2.F(h_2.e_3);
				tweenAfterLoop2.M(0.0f);
				timeline.I(tweenAfterLoop2);					
				
				timeline.H();
				timeline.y(Assets.getTweenManager());		
				
				scoreInfo.setPosition(0, 1280);
				scoreInfo.getColor().a = 0.0f;
				
				timeline = c.G();	
				tweenBeforeLoop = d.J(scoreInfo, 3);
				tweenBeforeLoop.N(0.0f, 1280.0f);
				timeline.I(tweenBeforeLoop);
				
				tweenBeforeLoop = d.J(scoreInfo, 4);
				tweenBeforeLoop.M(0.0f);
				timeline.I(tweenBeforeLoop);
				
				timeline.E();
				
				tweenAfterLoop1 = d.P(scoreInfo, 4, 0.75f);
				tweenAfterLoop1.F(h_2.e_3);
				tweenAfterLoop1.M(1.0f);
				timeline.I(tweenAfterLoop1);
				
				tweenAfterLoop2 = d.P(scoreInfo, 3, 0.75f);
				tweenAfterLoop2.F(h_2.e_3);
				tweenAfterLoop2.N(0.0f, 1280.0f - scoreInfo.getHeight());
				timeline.I(tweenAfterLoop2);					
				
				timeline.H();
				timeline.y(Assets.getTweenManager());	
				
				if (coinsInfo != null) {
					timeline = c.G();	
					tweenBeforeLoop = d.J(coinsInfo, 4);
					tweenBeforeLoop.M(0.0f);
					timeline.I(tweenBeforeLoop);
					
					tweenBeforeLoop = d.P(coinsInfo, 4, 0.75f);
					tweenBeforeLoop.F(h_2.a_4);
					tweenBeforeLoop.M(1.0f);
					timeline.I(tweenBeforeLoop);
					
					timeline.y(Assets.getTweenManager());					
				}
			} else {
				//Pause
				lifeInfo.setVisible(true);
				scoreInfo.setVisible(true);
				// The paused span runs from entering PAUSE or INTERSTITIAL_DIALOG to this RUN,
				// countdown included. Example: run started at 0 s, paused at 20 s, RUN re-entered
				// at 50 s gives timeStartRun 30 s, so act counts 20 s at that moment, not 50.
				timeStartRun += System.currentTimeMillis() - timeStartPause;				
			}
			
			//Show Pause
			c timeline = c.G();
			d tweenBeforeLoop = d.J(pauseButton, 2);
			tweenBeforeLoop.M(1280.0f);
			timeline.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(pauseButton, 4);
			tweenBeforeLoop.M(0.0f);
			timeline.I(tweenBeforeLoop);
			
			timeline.E();
			
			d tweenAfterLoop1 = d.P(pauseButton, 4, 0.75f);
			tweenAfterLoop1.F(h_2.e_3);
			tweenAfterLoop1.M(1.0f);
			timeline.I(tweenAfterLoop1);
			
			d tweenAfterLoop2 = d.P(pauseButton, 2, 0.75f);
			tweenAfterLoop2.F(h_2.e_3);
			tweenAfterLoop2.M(1280.0f - pauseButton.getHeight());
			timeline.I(tweenAfterLoop2);					
			
			timeline.H();
			timeline.y(Assets.getTweenManager());
			
			// The pause button is made visible at alpha 0, which matches key 4's start value in
			// the chain above.
			pauseButton.setVisible(true);				
			pauseButton.getColor().a = 0.0f;	
			
			isFromPause = false;
			break;
		}
		// Records timeStartPause for RUN to add back later and stops character animation. The
		// pause button goes up past 1280 and is hidden in its callback, while resume and quit come
		// in from the left and restart from the right, all to the centre.
		case PAUSE: {
			timeStartPause = System.currentTimeMillis();
			character.setCanAnimate(false);
			
			lifeInfo.setVisible(true);
			scoreInfo.setVisible(true);		
			pauseButton.setVisible(true);
			
			imageActorResume.setVisible(true);
			imageActorRestart.setVisible(true);
			imageActorPauseQuit.setVisible(true);
			
			c timeline2 = c.G();
			d tweenBeforeLoop = d.J(pauseButton, 2);
			tweenBeforeLoop.M(1280.0f - pauseButton.getHeight());
			timeline2.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(pauseButton, 4);
			tweenBeforeLoop.M(1.0f);
			timeline2.I(tweenBeforeLoop);
			
			timeline2.E();
			
			d tweenAfterLoop1 = d.P(pauseButton, 4, 0.75f);
			tweenAfterLoop1.F(h_2.e_3);
			tweenAfterLoop1.M(0.0f);
			timeline2.I(tweenAfterLoop1);
			
			d tweenAfterLoop2 = d.P(pauseButton, 2, 0.75f);
			tweenAfterLoop2.F(h_2.e_3);
			tweenAfterLoop2.M(1280.0f);
			timeline2.I(tweenAfterLoop2);
			
			timeline2.H();
			timeline2.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					pauseButton.setVisible(false);
				}
			});
			timeline2.y(Assets.getTweenManager());
			
			c timeline3 = c.G();
			tweenBeforeLoop = d.J(imageActorResume, 1);
			tweenBeforeLoop.M(- imageActorResume.getWidth());
			timeline3.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorResume, 4);
			tweenBeforeLoop.M(0.0f);
			timeline3.I(tweenBeforeLoop);
			
			timeline3.E();
			
			d tweenAfterloop1 = d.P(imageActorResume, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(1.0f);
			timeline3.I(tweenAfterloop1);
			
			d tweenAfterloop2 = d.P(imageActorResume, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(360.0f - (imageActorResume.getWidth() / 2));
			timeline3.I(tweenAfterloop2);		
			
			timeline3.H();
			timeline3.y(Assets.getTweenManager());
			
			c timeline4 = c.G();
			tweenBeforeLoop = d.J(imageActorRestart, 1);
			tweenBeforeLoop.M(720.0f);
			timeline4.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorRestart, 4);
			tweenBeforeLoop.M(0.0f);
			timeline4.I(tweenBeforeLoop);
			
			timeline4.E();
			
			tweenAfterloop1 = d.P(imageActorRestart, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(1.0f);
			timeline4.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorRestart, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(360.0f - (imageActorRestart.getWidth() / 2));
			timeline4.I(tweenAfterloop2);										
			
			timeline4.H();
			timeline4.y(Assets.getTweenManager());
			
			c timeline5 = c.G();
			tweenBeforeLoop = d.J(imageActorPauseQuit, 1);
			tweenBeforeLoop.M(- imageActorPauseQuit.getWidth());
			timeline5.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorPauseQuit, 4);
			tweenBeforeLoop.M(0.0f);
			timeline5.I(tweenBeforeLoop);
			
			timeline5.E();
			
			tweenAfterloop1 = d.P(imageActorPauseQuit, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(1.0f);
			timeline5.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorPauseQuit, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(360.0f - (imageActorPauseQuit.getWidth() / 2));
			timeline5.I(tweenAfterloop2);										
			
			timeline5.H();
			timeline5.y(Assets.getTweenManager());
			
			break;
		}
		// Swaps the music and moves the score to the middle at y 815 (900 - 85). It also hides the
		// pause button, brings in the title and both buttons, hides the character in its callback
		// and removes every obstacle and candy.
		case GAME_OVER: {
			Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
			Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").play();
			
			scoreInfo.setVisible(true);	
			pauseButton.setVisible(true);
						
			c timelineBeforeLoop;
			timelineBeforeLoop = c.G();	
			d beforeLoop1 = d.J(scoreInfo, 3);
			beforeLoop1.N(scoreInfo.getX(), scoreInfo.getY());
			timelineBeforeLoop.I(beforeLoop1);
			
			beforeLoop1 = d.P(scoreInfo, 3, 0.75f);
			beforeLoop1.F(h_2.e_3);
			beforeLoop1.N(360.0f - (scoreInfo.getWidth() / 2), CHARACTER_POSITION_Y - 85);
			timelineBeforeLoop.I(beforeLoop1);								
			
			timelineBeforeLoop.y(Assets.getTweenManager());	
			
			c timeline6 = c.G();
			d tweenBeforeLoop = d.J(pauseButton, 2);
			tweenBeforeLoop.M(1280.0f - pauseButton.getHeight());
			timeline6.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(pauseButton, 4);
			tweenBeforeLoop.M(1.0f);
			timeline6.I(tweenBeforeLoop);
			
			timeline6.E();
			
			d tweenAfterLoop1 = d.P(pauseButton, 4, 0.75f);
			tweenAfterLoop1.F(h_2.e_3);
			tweenAfterLoop1.M(0.0f);
			timeline6.I(tweenAfterLoop1);
			
			d tweenAfterLoop2 = d.P(pauseButton, 2, 0.75f);
			tweenAfterLoop2.F(h_2.e_3);
			tweenAfterLoop2.M(1280.0f);
			timeline6.I(tweenAfterLoop2);
			
			timeline6.H();
			timeline6.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					pauseButton.setVisible(false);
				}
			});
			timeline6.y(Assets.getTweenManager());
			
			c timeline7 = c.G();
			tweenBeforeLoop = d.J(imageActorGameOver, 3);
			tweenBeforeLoop.N(360.0f - (imageActorGameOver.getWidth() / 2), 1280.0f);
			timeline7.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorGameOver, 4);
			tweenBeforeLoop.M(0.0f);
			timeline7.I(tweenBeforeLoop);
			
			timeline7.E();
			
			d tweenAfterloop1 = d.P(imageActorGameOver, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(1.0f);
			timeline7.I(tweenAfterloop1);
			
			d tweenAfterloop2 = d.P(imageActorGameOver, 3, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.N(360.0f - (imageActorGameOver.getWidth() / 2), CHARACTER_POSITION_Y + 80);
			timeline7.I(tweenAfterloop2);										
			
			timeline7.H();
			timeline7.y(Assets.getTweenManager());
			
			c timeline8 = c.G();
			tweenBeforeLoop = d.J(imageActorPlayAgain, 1);
			tweenBeforeLoop.M(- imageActorPlayAgain.getWidth());
			timeline8.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorPlayAgain, 4);
			tweenBeforeLoop.M(0.0f);
			timeline8.I(tweenBeforeLoop);
			
			timeline8.E();
			
			tweenAfterloop1 = d.P(imageActorPlayAgain, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(1.0f);
			timeline8.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorPlayAgain, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(360.0f - (imageActorPlayAgain.getWidth() / 2));
			timeline8.I(tweenAfterloop2);										
			
			timeline8.H();
			timeline8.y(Assets.getTweenManager());
			
			c timeline9 = c.G();
			tweenBeforeLoop = d.J(imageActorGameOverQuit, 1);
			tweenBeforeLoop.M(720.0f);
			timeline9.I(tweenBeforeLoop);
			
			tweenBeforeLoop = d.J(imageActorGameOverQuit, 4);
			tweenBeforeLoop.M(0.0f);
			timeline9.I(tweenBeforeLoop);
			
			timeline9.E();
			
			tweenAfterloop1 = d.P(imageActorGameOverQuit, 4, 0.75f);
			tweenAfterloop1.F(h_2.e_3);
			tweenAfterloop1.M(1.0f);
			timeline9.I(tweenAfterloop1);
			
			tweenAfterloop2 = d.P(imageActorGameOverQuit, 1, 0.75f);
			tweenAfterloop2.F(h_2.e_3);
			tweenAfterloop2.M(360.0f - (imageActorGameOverQuit.getWidth() / 2));
			timeline9.I(tweenAfterloop2);									
			
			timeline9.H();
			timeline9.y(Assets.getTweenManager());
			
			c timeline10 = c.G();		
			tweenAfterLoop1 = d.J(character, 4);
			tweenAfterLoop1.M(1.0f);
			timeline10.I(tweenAfterLoop1);		
			
			tweenAfterLoop2 = d.P(character, 4, 0.75f);
			tweenAfterLoop2.M(0.0f);
			timeline10.I(tweenAfterLoop2);		
			
			timeline10.w(new f() {
				@Override
				public void onEvent(int type, a<?> source) {
					character.setVisible(false);
				}				
			});
			
			timeline10.y(Assets.getTweenManager());
			
			if (coinsInfo != null) {
				c timeline11 = c.G();
				tweenBeforeLoop = d.J(coinsInfo, 3);
				tweenBeforeLoop.N(coinsInfo.getX(), coinsInfo.getY());
				timeline11.I(tweenBeforeLoop);
				
				tweenBeforeLoop = d.P(coinsInfo, 3, 0.75f);
				tweenBeforeLoop.F(h_2.e_3);
				tweenBeforeLoop.N(360.0f - (coinsInfo.getWidth() / 2), 720.0f);
				timeline11.I(tweenBeforeLoop);										
				
				timeline11.y(Assets.getTweenManager());
				
				// When coins were collected, the diamonds dialog opens from the callback of a
				// separate chain that is given 0.15f.
				if (coinsInfo.getCoins() > 0) {
					c timeline = c.G();
					timeline.d(0.15f);
					timeline.w(new f() {			
						@Override
						public void onEvent(int type, a<?> source) {
							showDiamondsDialog();
						}
					});
					timeline.y(Assets.getTweenManager());
				}
			}
			
			removeAllObstaclesAndCandies();			
			
			imageActorGameOver.setVisible(true);
			imageActorPlayAgain.setVisible(true);
			imageActorGameOverQuit.setVisible(true);
			
			// The three widgets become visible here with alpha 0, and their chains above take
			// their values from there.
			imageActorGameOver.getColor().a = 0;
			imageActorPlayAgain.getColor().a = 0;
			imageActorGameOverQuit.getColor().a = 0;
			
			break;
		}
		// The run is suspended like a pause. timeStartPause and isFromPause let a rewarded
		// continue pick the timing up where it stopped, and the offer flag is turned off for the
		// rest of this run.
		case INTERSTITIAL_DIALOG:
			scoreInfo.setVisible(true);
			
			setCanShowInterstitialAfterGameOver(false);
			
			showInterstitialDialog();
			
			timeStartPause = System.currentTimeMillis();
			character.setCanAnimate(false);
			isFromPause = true;
			
			break;
		default:
			break;
		}
		
		// Written last, so until this line getState and the input handlers still report the
		// previous state.
		this.state = state;
	}

	/**
	 * Frees the batch, the ShapeRenderer and both stages. Textures and music are obtained from
	 * Assets and are not touched here.
	 */
	@Override
	public void dispose() {
		spriteBatch.dispose();
		shapeRenderer.dispose();
		stageGame.dispose();
		stageUI.dispose();
	}

	public State getState() {
		return state;
	}

	/**
	 * Stops both tracks. resume and show restart the main track unless the state is GAME_OVER.
	 */
	@Override
	public void hide() {
		Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
		Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").stop();
	}

	public boolean isAdRewardLoaded() {
		return isAdRewardLoaded;
	}

	public boolean isCanShowInterstitialAfterGameOver() {
		return isCanShowInterstitialAfterGameOver;
	}

	@Override
	public void pause() {
		Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
		Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").stop();
	}

	/**
	 * act runs before the clear and keeps running after exit, so chains and their callbacks still
	 * advance. Only drawing stops once isExit is set. stageGame is drawn first, so stageUI appears
	 * on top.
	 */
	@Override
	public void render(float delta) {
		act(delta);
		
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if (isExit) return;
		
		stageGame.draw();
		stageUI.draw();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {
		if (!state.equals(State.GAME_OVER) && !Assets.getMusic("mini_games/free_fall/sounds/music.ogg").isPlaying()) {
			Assets.getMusic("mini_games/free_fall/sounds/music.ogg").setLooping(true);
			Assets.getMusic("mini_games/free_fall/sounds/music.ogg").play();
		}
	}

	/**
	 * Clears isExit and installs input every time the screen is shown. stageUI receives events
	 * first, followed by a processor for the tap-to-start touch and the back key.
	 */
	@Override
	public void show() {
		isExit = false;
		
		final InputMultiplexer inputMultiplexer = new InputMultiplexer();		
		// InputMultiplexer stops at the first processor that returns true, so a touch reaches the
		// processor below only when stageUI does not report it handled.
		inputMultiplexer.addProcessor(stageUI);
		inputMultiplexer.addProcessor(new InputProcessor() {
			
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {				
				return false;
			}
			
			@Override
			public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
				return false;
			}
			
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Any touch that reaches this processor in TAP_TO_START begins the countdown. In
				// other states touches are left to stageUI.
				switch(state) {
				case TAP_TO_START:
					changeState(State.COUNTING);
					break;
				default:
					break;
				}
				
				return false;
			}
			
			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}
			
			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}
			
			@Override
			public boolean keyUp(int keycode) {
				// Back first closes an open diamonds dialog and consumes the key. Otherwise RUN
				// pauses, and TAP_TO_START, PAUSE and GAME_OVER exit without an ad, while COUNTING
				// and INTERSTITIAL_DIALOG ignore it.
				if (keycode == Input.Keys.BACK) {
					if (diamondsDialog != null) {
						diamondsDialog.remove();
						diamondsDialog = null;						
						return true;
					}
					
					switch (state) {
						case RUN:
							changeState(State.PAUSE);
						break;
						case TAP_TO_START:
						case PAUSE:
						case GAME_OVER:
							exit(false);
						break;
						default:
						break;
					}
				}
				
				return false;
			}
			
			@Override
			public boolean keyTyped(char character) {
				return false;
			}
			
			@Override
			public boolean keyDown(int keycode) {				
				return false;
			}
		});		
		Gdx.input.setInputProcessor(inputMultiplexer);		
		// Catching BACK keeps the platform from handling the key itself, so keyUp above receives
		// it.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		
		// Uses the same music rule as resume: the looping track restarts unless the state is
		// GAME_OVER or the track is already playing.
		if (!state.equals(State.GAME_OVER) && !Assets.getMusic("mini_games/free_fall/sounds/music.ogg").isPlaying()) {
			Assets.getMusic("mini_games/free_fall/sounds/music.ogg").setLooping(true);
			Assets.getMusic("mini_games/free_fall/sounds/music.ogg").play();
		}
	}
}
