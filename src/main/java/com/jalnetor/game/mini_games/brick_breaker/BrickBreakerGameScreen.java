/*
 * Runs a brick-breaker level as a libGDX Screen. The constructor loads assets, sets up a 720x1280
 * camera and two stages sharing one SpriteBatch, creates the platform, the UI helper and its state
 * master, then calls loadGame. Each render draws the background, calls update, then draws the game
 * stage, the three brick animations and the UI stage on top. update advances tweens on every frame
 * but moves power-ups, balls and bricks only in the PLAY state, and it handles life loss, level
 * end and game over. loadGame rebuilds lives, balls and power-ups each time, and bricks only when
 * isNewLevel is set.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.brick_breaker.actors.Ball;
import com.jalnetor.game.mini_games.brick_breaker.actors.Brick;
import com.jalnetor.game.mini_games.brick_breaker.actors.LevelManager;
import com.jalnetor.game.mini_games.brick_breaker.actors.Platform;
import com.jalnetor.game.mini_games.brick_breaker.actors.Player;
import com.jalnetor.game.mini_games.brick_breaker.actors.PowerUp;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;
import com.jalnetor.game.tween_engine.GroupTweenAccessor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class BrickBreakerGameScreen implements Screen, Const
{
	public static final int COMMERCIAL_BAR = 0;

	private Stage stageUI, stageGame;
	private SpriteBatch spriteBatch;
	private Platform platform;
	private LevelManager levelManager;
	private final int PLATFORM_Y = 200;
	/**
	 * loadGame reads and clears both flags: isRestart makes it reset the player, and isNewLevel
	 * makes it replace the brick group with a freshly loaded level.
	 */
	private boolean isRestart, isNewLevel;	
	private Player player;	
	private ScoreInfo scoreInfo;
	private Group playerLives, bricks, balls, powerUps;
	private StateMaster stateMaster;
	private Texture backgroundTexture;
	private UICreator uiManager;
	private final int VIBRATE_TIME_BALL_LOST = 50;
	private AnimationManager brickDestroyAnimation, hardBrickDestroyAnimation, brickGlare;
	
	public BrickBreakerGameScreen()
	{
		//BACKGROUND
		Gdx.gl.glClearColor(0.0f, 0, 0, 0.0f);
		Assets.init();

		//TWEEN ENGINE
		d.I(Actor.class, new ActorTweenAccessor());
		d.I(Group.class, new GroupTweenAccessor());
		
		//CAMERA
		OrthoCamera orthoCamera = new OrthoCamera();
		orthoCamera.resize();
		// 360, 640 is the centre of the 720x1280 world that both StretchViewports use.
		orthoCamera.setPosition(360, 640);
		
		spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(orthoCamera.combined);
		
		stageGame = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
		stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);

		//PLAYER
		player = new Player();
		
		//LEVEL_MANAGER
		levelManager = new LevelManager();
		
		//GAME
		platform = new Platform(360 - Assets.getTexture("mini_games/brick_breaker/platform.png").getWidth()/2, PLATFORM_Y);
		stageGame.addActor(platform);
		
		isRestart = true;
		isNewLevel = true;

		scoreInfo = new ScoreInfo();
		
		playerLives = new Group();
		
		Assets.getSound("mini_games/rocket/sounds/gwiazdka.mp3");
		//UI		
		uiManager = new UICreator(this, scoreInfo, playerLives);		
		
		uiManager.createUIActors(stageUI);
		// stateMaster must exist before loadGame runs, because loadGame calls setPlayerLives and
		// changeState on it.
		stateMaster = uiManager.createStateMaster();
		uiManager.setPlatform(platform);
		
		//ANIMATIONS
		brickDestroyAnimation = new AnimationManager("mini_games/brick_breaker/animations/brick_destroy.pack");
		hardBrickDestroyAnimation = new AnimationManager("mini_games/brick_breaker/animations/hard_brick_destroy.pack");
		brickGlare = new AnimationManager("mini_games/brick_breaker/animations/brick_glare.pack");

		//GAME
		
		loadGame();
	}
	
	/**
	 * Picks every other brick whose centre lies within one width of b horizontally and one height
	 * vertically, using <= so touching neighbours count. With 80-wide bricks and b centred at x =
	 * 100, a brick centred at 180 is picked and one at 181 is not. Each picked brick gets a chain
	 * targeting 1.2f, whose callback starts a second chain back to 1f.
	 */
	private void hitWave(Brick b)
	{
		for(int i=0; i<bricks.getChildren().size; i++)
		{
			if(Math.abs( (b.getX() + b.getWidth()/2)-( bricks.getChildren().get(i).getX() + bricks.getChildren().get(i).getWidth()/2))  <= b.getWidth() &&//if width in X distance
					Math.abs( (b.getY() + b.getHeight()/2)-( bricks.getChildren().get(i).getY() + bricks.getChildren().get(i).getHeight()/2))  <= b.getHeight() &&//if height in Y distance
					!b.equals(bricks.getChildren().get(i)))//if not the same
			{				
				Brick br = (Brick)bricks.getChildren().get(i);
				c timeline = c.G();
				d A = d.J(br, 5);
				A.M(1f);
				timeline.I(A);
				timeline.E();
				A = d.P(br, 5, 0.05f);
				A.F(h_2.e_3);
				A.M(1.2f);
				timeline.I(A);
				timeline.H();
				timeline.w(new f()
				{					
					@Override
					public void onEvent(int type, a<?> source)
					{
						c timeline = c.G();
						d A = d.J(br, 5);
						A.M(1.2f);
						timeline.I(A);
						timeline.E();
						A = d.P(br, 5, 0.05f);
						A.F(h_2.e_3);
						A.M(1f);
						timeline.I(A);
						timeline.H();
						timeline.y(Assets.getTweenManager());
					}
				});
				timeline.y(Assets.getTweenManager());
			}
		}
	}
	

	public static void log(String text)
	{
		System.out.println("[DEBUG]: "+text);
	}

	private void nextLevel()
	{
		//create win scene
		if(levelManager.isNextLevel())
			stateMaster.changeState(StateMaster.State.LEVEL_WON);
		else
			stateMaster.changeState(StateMaster.State.GAME_OVER);
	}
	
	private void update(float delta)
	{
		// Ball.updateSrength and the tween manager advance on every frame, so tweens keep running
		// outside play. Everything after the state check runs only in PLAY.
		Ball.updateSrength(delta, balls);
		
		Assets.getTweenManager().update(delta);
		
		if(stateMaster.getState() != StateMaster.State.PLAY)
		{
			return;
		}

		for (Actor powerUp : powerUps.getChildren())
		{
			PowerUp pu = (PowerUp)powerUp;
			pu.update(delta);
			pu.manageCollision(balls, platform, scoreInfo);
		}
		
		// Looping over a copied array lets ball.remove() drop a ball mid-loop without disturbing
		// the traversal.
		for (Actor bal : balls.getChildren().toArray())
		{
			Ball ball = ((Ball)bal);
			ball.update(spriteBatch, delta);
			if(ball.checkCollision())
			{
				// Losing the only ball costs a life. Below zero lives the game ends and isNewLevel
				// forces fresh bricks on the next load. Otherwise one life icon is popped, and
				// loadGame rebuilds balls and power-ups but leaves the bricks unless isNewLevel is
				// set. Extra balls are only removed, with a 50 ms vibration.
				if(balls.getChildren().size == 1)
				{
					player.loose();
					if(player.getLives() < 0)
					{
						stateMaster.changeState(StateMaster.State.GAME_OVER);
						isNewLevel = true;
					}else{
						
						playerLives.removeActor(playerLives.getChildren().pop());
						loadGame();
						stateMaster.changeState(StateMaster.State.TAP_TO_START);
					}
				}else{
					//remove ball
					ball.remove();
					Gdx.input.vibrate(VIBRATE_TIME_BALL_LOST);
				}
			}
			
			
			ball.checkCollision(platform);
			for (Actor brick : bricks.getChildren().toArray())
			{
				if(brick != null)
				{
					Brick b = (Brick)brick;
					
					if(ball.checkCollision(b))
					{
						// A type 3 brick shows a glare instead of the hit wave. Types 4 and 5 play
						// their destroy animation and are set to 0, so the check below removes
						// them in this same pass.
						if(b.getType() == 3)//glare
						{
							brickGlare.createAnimation(0.07f, new Vector2(brick.getX()+brick.getWidth()/2, brick.getY()+brick.getHeight()/2));
						}else{
							hitWave(b);
						}

						if(b.getType() == 4)
						{
							brickDestroyAnimation.createAnimation(0.07f, new Vector2(brick.getX()+brick.getWidth()/2, brick.getY()+brick.getHeight()/2));
							b.setType(0);
						}else if(b.getType() == 5)
						{
							hardBrickDestroyAnimation.createAnimation(0.07f, new Vector2(brick.getX()+brick.getWidth()/2, brick.getY()+brick.getHeight()/2));
							b.setType(0);
						}

						if(b.getType() == 0)
						{
							// generate runs before removeBrick, so the brick count it receives
							// still includes the brick being destroyed.
							PowerUp powerUp = PowerUp.generate(levelManager.getPowerups(), levelManager.getBrickCount(), b);
							if(powerUp != null)
							{
								powerUps.addActor(powerUp);
							}

							bricks.removeActor(brick);
							levelManager.removeBrick();
						}

						
					}
				}
			}
		}

		platform.update(spriteBatch, delta);

		//logic
		if(levelManager.getBrickCount() == 0)
		{
			isNewLevel = true;
			levelManager.nextLevel();
			nextLevel();
		}
	}
	
	@Override
	public void dispose()
	{
		brickDestroyAnimation.dispose();
		hardBrickDestroyAnimation.dispose();
		brickGlare.dispose();
		
		stageUI.dispose();
		stageGame.dispose();
		backgroundTexture.dispose();
		spriteBatch.dispose();
		//dispose
		Assets.dispose();
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void render(float delta)
	{
		//BACKGROUND
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The background is drawn before update and before the stages, so everything drawn
		// afterwards appears on top of it.
		spriteBatch.begin();
		spriteBatch.draw(backgroundTexture, 0, 0, 720, 1280);
		spriteBatch.end();

		update(delta);

		stageGame.draw();

		brickDestroyAnimation.render(spriteBatch, delta);
		hardBrickDestroyAnimation.render(spriteBatch, delta);
		brickGlare.render(spriteBatch, delta);

		stageUI.draw();
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void show()
	{
		uiManager.setInput(stageUI);	
	}

	public void loadGame()
	{
		// Each old group is removed from its stage before a new one replaces it, so repeated loads
		// do not stack actors.
		uiManager.setIsDragging(false);

		//BACKGOUND
		if(backgroundTexture != null)
			backgroundTexture.dispose();
		backgroundTexture = levelManager.getBackgroundTexture();

		//UI
		if(playerLives != null)
			playerLives.remove();
		playerLives = new Group();
		uiManager.setPlayerLives(playerLives);
		playerLives.setPosition(0, 0);	
		stateMaster.setPlayerLives(playerLives);
		
		if(isRestart)
		{
			player.reset();	
			isRestart = false;
		}
		
		// One ball icon is added per life at x = 20 + 50i, y = 20, so three lives give icons at x
		// = 20, 70 and 120.
		for(int i=0; i< player.getLives(); i++)
		{
			playerLives.addActor(new Ball("mini_games/brick_breaker/ball.png", 20+(50*i), 20, scoreInfo));
		}
		stageUI.addActor(playerLives);
		//GAME
		platform.reset();
		
		if(balls != null)
			balls.remove();
		balls = new Group();
		// The new ball starts at x = 360, resting on the top edge of the platform.
		Ball ball = new Ball("mini_games/brick_breaker/ball.png", 360, platform.getY()+platform.getHeight(), scoreInfo);
		balls.addActor(ball);
		stageGame.addActor(balls);				
		

		
		if(isNewLevel)
		{
			if(bricks != null)
				bricks.remove();				
			bricks = levelManager.loadLevel(levelManager.getLevelCount());

			stageGame.addActor(bricks);	

			isNewLevel = false;
		}

		if(powerUps != null)
			powerUps.remove();
		powerUps = new Group();
		stageGame.addActor(powerUps);
		

		stateMaster.changeState(StateMaster.State.TAP_TO_START);			
	}
	
	public void restart()
	{
		// Both flags are set before loadGame, so it resets the player and loads the level given by
		// getLevelCount after the level manager reset.
		isRestart = true;
		levelManager.reset();
		isNewLevel = true;
		scoreInfo.resetScore();
		loadGame();
	}
}
