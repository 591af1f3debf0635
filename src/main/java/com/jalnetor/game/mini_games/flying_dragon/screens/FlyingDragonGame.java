/*
 * Runs a three-lane endless runner screen on libGDX. The player flings between lanes while coins
 * and obstacles scroll down over a looping background that alternates between two terrain sets. A
 * GameState value, changed mostly through changeState, decides what render draws, moves and spawns
 * each frame, and which taps and keys have any effect. Speed and spawn intervals are shared
 * fields: restart resets them, nextLevel tightens them every three seconds through a
 * self-rescheduling timer task, and render reads them to scroll sprites and gate spawns. A crash
 * either ends the run or, when the continue actor allows it, opens an offer whose callbacks resume
 * play or fall through to game over.
 */
package com.jalnetor.game.mini_games.flying_dragon.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.mini_games.flying_dragon.Player;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.ContinueGameActor;
import com.jalnetor.game.mini_games.general.TutorialActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Screen, gesture listener and raw input processor, so one object holds all run
 * state and receives every event routed through the multiplexer built in show.
 */
public class FlyingDragonGame implements Screen, GestureListener, Const, InputProcessor {

    /**
     * Background scroll states. States 0 and 2 loop a single tile, while 1 and 3 are one-off
     * transitions that draw three stacked tiles to hand over from one terrain to the other; render
     * advances them 0, 1, 2, 3, then back to 0.
     */
    private final int BACKGROUND_STATE_BACKGROUND01 = 0;
    private final int BACKGROUND_STATE_BACKGROUND01_02 = 1;
    private final int BACKGROUND_STATE_BACKGROUND02 = 2;
    private final int BACKGROUND_STATE_BACKGROUND02_01 = 3;
    /**
     * Full-height wraps a looping state makes before render switches to the next transition. At
     * speed 6 on a 1280-high viewport one wrap takes about 214 frames, so one terrain lasts
     * roughly 2140 frames before speed-ups shorten it.
     */
    private final int MAX_COUNT_SAME_BACKGROUND = 10;
    /**
     * Lane centres, of which only x is used. initialize sets them to 1/6, 3/6 and 5/6 of the
     * viewport width, so each sits in the middle of one third of the screen.
     */
    public Vector2 lanePosition01;
    public Vector2 lanePosition02;
    public Vector2 lanePosition03;
    long lastTimeBg;
    private Animation animationCoins;
    private Animation animationGameOver;
    private int bestScore;
    private CoinsInfo coinsInfo;
    private ContinueGameActor continueGameActor;
    /**
     * Vertical offset of the lowest drawn background tile. render subtracts speed from it each
     * frame and adds one or two viewport heights back once a tile has fully scrolled off, so it
     * stays between about minus two heights and zero.
     */
    private float currentBgY;
    private GameState gameState;
    private boolean isExit;
    private boolean isFromAdReward;
    private long lastCoinTime;
    private long lastObstacleTime;
    private List<Sprite> listBackgrounds;
    private List<Sprite> listSpriteCoins;
    private List<Sprite> listSpriteEnemies;
    private OrthoCamera orthoCamera;
    private Player player;
    private float screenHeight;
    private float screenWidth;
    /**
     * Units that every sprite and the background move down per rendered frame rather than per
     * second, so the visible pace also depends on frame rate.
     */
    private float speed;
    private SpriteBatch spriteBatch;
    private Sprite spriteGameMenu;
    private Sprite spriteMenu;
    private Sprite spritePlayAgain;
    private Stage stageUI;
    /**
     * Milliseconds that must pass since lastCoinTime or lastObstacleTime before render spawns
     * again. restart sets them to 8250 and 1600, and nextLevel shrinks them.
     */
    private Long timeToSpawnCoin;
    private Long timeToSpawnObstacle;
    /**
     * Handle of the most recently scheduled nextLevel task, kept so that PAUSE and GAME_OVER can
     * cancel the difficulty ramp.
     */
    private Timer.Task timerTask;
    //pause layout
    private Sprite pause;
    private Sprite pauseBoard;
    private Sprite pauseMenu;
    private Sprite pauseRestart;
    private Sprite pauseResume;
    private TutorialActor tutorialActor;
    /**
     * Set by the resume button just before changeState(RUN), so that RUN restores the saved spawn
     * timing instead of starting a fresh run.
     */
    private boolean resumeFromPause;
    private float timeToLevelAfterPause;
    /**
     * Shared fallback that hides the continue dialog and ends the run. The back key, the per-frame
     * dialog check and a failed ad reward all call it.
     */
    private ActionInterface actionInterfaceInterstitialFailed;
    private int mBackgroundState = BACKGROUND_STATE_BACKGROUND01;
    /**
     * Milliseconds already elapsed since the last obstacle when PAUSE was entered; they are
     * replayed on resume.
     */
    private long timeToSpawnObstacleAfterPause;
    private int sameBackgroundCount = 0;
    /**
     * Single obstacle spawns left before the next paired spawn. When it reaches zero,
     * spawnObstacle places two obstacles at once.
     */
    private int countToDoubleObstacle = 5;


    public FlyingDragonGame() {
        d.I(Actor.class, new ActorTweenAccessor());
    }

    /**
     * Picks uniformly from the first obstacle list. MathUtils.random with int bounds includes both
     * ends, hence the size - 1.
     */
    private TextureRegion getEarthObstacle() {
        int obstacles = MathUtils.random(0, Assets.flyingDragonAssets.listTextureRegionObstacles01.size() - 1);
        return Assets.flyingDragonAssets.listTextureRegionObstacles01.get(obstacles);
    }

    /**
     * Chooses the obstacle set that matches the terrain in play: getEarthObstacle in state 0 and
     * getWaterObstacle in state 2. In the transition states it keeps the old set until currentBgY
     * drops below -400, then switches to the new one. For example, in state 1 an offset of -350
     * still gives getEarthObstacle, while -450 gives getWaterObstacle.
     */
    private TextureRegion getRandomEnemy() {
        switch (mBackgroundState) {
            case BACKGROUND_STATE_BACKGROUND01:
                return getEarthObstacle();
            case BACKGROUND_STATE_BACKGROUND01_02:
                if (currentBgY > -400f) {
                    return getEarthObstacle();
                }
                return getWaterObstacle();
            case BACKGROUND_STATE_BACKGROUND02:
                return getWaterObstacle();
            case BACKGROUND_STATE_BACKGROUND02_01:
                if (currentBgY > -400f) {
                    return getWaterObstacle();
                }
                return getEarthObstacle();
        }
        return getEarthObstacle();
    }

    /**
     * Returns the x of one of the three lanes with equal chance; a roll of 0 falls to the default
     * and picks lane 01.
     */
    private float getRandomLine() {
        Vector2 vector;
        int direction = MathUtils.random(0, 2);
        switch (direction) {
            case 1:
                vector = lanePosition02;
                break;
            case 2:
                vector = lanePosition03;
                break;
            default:
                vector = lanePosition01;
        }
        return vector.x;
    }

    /**
     * Rolls lanes until one differs from exludeLine, so the two obstacles of a pair land on
     * different lanes. With three distinct lane x values each roll succeeds with chance 2/3, so
     * the recursion is usually one or two calls deep.
     */
    private float getRandomLineWithoutLine(float exludeLine) {
        Vector2 vector;
        int direction = MathUtils.random(0, 2);
        switch (direction) {
            case 1:
                vector = lanePosition02;
                break;
            case 2:
                vector = lanePosition03;
                break;
            default:
                vector = lanePosition01;
        }
        if (Float.compare(vector.x, exludeLine) != 0) {
            return vector.x;
        } else {
            return getRandomLineWithoutLine(exludeLine);
        }
    }

    /**
     * Picks from the second obstacle list. When index 2 comes up, a further one-in-three roll
     * redraws the whole pick, so index 2 appears at two thirds of the weight of each other entry.
     */
    private TextureRegion getWaterObstacle() {
        int obstacles = MathUtils.random(0, Assets.flyingDragonAssets.listTextureRegionObstacles02.size() - 1);
        if (obstacles == 2 && (MathUtils.random(0, 2) == 1)) {
            return getWaterObstacle();
        }
        return Assets.flyingDragonAssets.listTextureRegionObstacles02.get(obstacles);
    }

    /**
     * Builds every sprite, animation and callback that depends on the camera, then enters
     * READY_TO_START. It must run after show has created orthoCamera, stageUI and coinsInfo,
     * because the READY_TO_START path calls restart, which resets coinsInfo.
     */
    private void initialize() {
        // Stored before initializePauseView runs, because it centres the pause sprites on these
        // values.
        screenWidth = orthoCamera.viewportWidth;
        screenHeight = orthoCamera.viewportHeight;
        listBackgrounds = Assets.flyingDragonAssets.listBackground;
        // For example, a 720-wide viewport gives lane centres 120, 360 and 600.
        lanePosition01 = new Vector2(orthoCamera.viewportWidth / 6f * 1f, 0);
        lanePosition02 = new Vector2(orthoCamera.viewportWidth / 6f * 3f, 0);
        lanePosition03 = new Vector2(orthoCamera.viewportWidth / 6f * 5f, 0);

        Assets.getSound(Assets.flyingDragonAssets.musicFlyingDragonTouch);
        Assets.getSound(Assets.flyingDragonAssets.musicFlyingDragonHit);

        initializePauseView();

        // Both animations advance one frame per 0.1 s of elapsedTime and loop in render.
        animationCoins = new Animation(0.1f, Assets.flyingDragonAssets.textureAtlasCoin.getRegions());
        animationGameOver = new Animation(0.1f, Assets.flyingDragonAssets.listTextureRegionsFailAnimation);

        spriteMenu = new Sprite(Assets.flyingDragonAssets.textureMenu);
        // The game-over buttons sit side by side at 5% of the height: menu just right of centre,
        // play-again to its left. Both offsets are measured from the menu sprite's width.
        spriteMenu.setPosition(orthoCamera.viewportWidth * 0.5f + spriteMenu.getWidth() * 0.3f, orthoCamera.viewportHeight * 0.05f);
        spritePlayAgain = new Sprite(Assets.flyingDragonAssets.texturePlayAgain);
        spritePlayAgain.setPosition(orthoCamera.viewportWidth * 0.5f - (float) (spriteMenu.getWidth() * 1.3f), orthoCamera.viewportHeight * 0.05f);

        spriteGameMenu = new Sprite(Assets.flyingDragonAssets.textureGamePause);
        spriteGameMenu.setPosition((orthoCamera.viewportWidth / 2 - spriteGameMenu.getWidth()) / 2, orthoCamera.viewportHeight * 0.95f);

        // Created after the lane vectors are assigned, and given this screen as its owner.
        player = new Player(Assets.flyingDragonAssets.textureAtlasDragon, this);

        continueGameActor = new ContinueGameActor(false, stageUI);
        // Hides the continue dialog and forces GAME_OVER. changeState then cancels the timer,
        // plays the hit sound and saves a new best score if there is one.
        actionInterfaceInterstitialFailed = new ActionInterface() {
            @Override
            public void startAction() {
                continueGameActor.hideInterstitialDialog(true);
                changeState(GameState.GAME_OVER);
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        };

        // Through restart this also resets both lists, the speed and the spawn intervals, and it
        // starts the looping music.
        changeState(GameState.READY_TO_START);

        // The tutorial is added only while this preference is missing or true; the same key name
        // is passed to the actor.
        if (prefs.getBoolean("prefsFlyingDragonFirstRun", true)) {
            tutorialActor = new TutorialActor(stageUI, false, "prefsFlyingDragonFirstRun", "mini_games/flying_dragon/tutorial/tutorial.png", new ActionInterface() {
                @Override
                public void startAction() {

                }

                @Override
                public void startActionTouchDown() {
                }

                @Override
                public void startActionTouchUp() {
                }
            });
            stageUI.addActor(tutorialActor);
        }
    }

    /**
     * Stacks the pause overlay downward from 70% of the height: the title, the board below it,
     * then resume, restart and menu, each placed directly under the previous one and all centred
     * horizontally. touchDown tests the bounds of these sprites while paused.
     */
    private void initializePauseView() {
        pause = new Sprite(Assets.flyingDragonAssets.texturePause);
        pause.setPosition((screenWidth - pause.getWidth()) / 2, screenHeight * 0.7f);

        pauseBoard = new Sprite(Assets.flyingDragonAssets.texturePauseBoard);
        pauseBoard.setPosition((screenWidth - pauseBoard.getWidth()) / 2, pause.getY() - (pauseBoard.getHeight() + pause.getHeight() / 2));

        pauseResume = new Sprite(Assets.flyingDragonAssets.texturePauseResume);
        pauseResume.setPosition((screenWidth - pauseResume.getWidth()) / 2, pause.getY() - pause.getHeight() * 1.6f);

        pauseRestart = new Sprite(Assets.flyingDragonAssets.texturePauseRestart);
        pauseRestart.setPosition((screenWidth - pauseRestart.getWidth()) / 2, pauseResume.getY() - pauseRestart.getHeight());
        pauseMenu = new Sprite(Assets.flyingDragonAssets.texturePauseMenu);
        pauseMenu.setPosition((screenWidth - pauseMenu.getWidth()) / 2, pauseRestart.getY() - pauseMenu.getHeight());

    }

    /**
     * Raises difficulty one step and reschedules itself three seconds later, so once started it
     * ticks until the stored task is cancelled. Speed gains shrink as speed grows: +0.35 below 6,
     * +0.2 below 8, +0.15 below 10, +0.05 after that. A fresh run starts at 6, so the first tick
     * gives 6.2.
     */
    private void nextLevel() {
        if (speed < 6) {
            speed = speed + 0.35f;
        } else if (speed < 8) {
            speed = speed + 0.2f;
        } else if (speed < 10) {
            speed = speed + 0.15f;
        } else {
            speed = speed + 0.05f;
        }

        // The coin interval shrinks by 0.5% per tick while it is above 2000 ms, truncated to whole
        // milliseconds: 8250, 8208, 8166 and so on.
        if (timeToSpawnCoin > 2000) {
            timeToSpawnCoin = (long) (0.995 * timeToSpawnCoin);
        }
        // While speed is at most 12, the obstacle interval shrinks by 0.5% per tick until it
        // reaches about 1000 ms. Above 12 it is pinned to 800 ms, and at 16 or more to 600 ms,
        // replacing the gradual value.
        if (speed <= 12) {
            if (timeToSpawnObstacle > 1000) {
                timeToSpawnObstacle = (long) (0.995 * timeToSpawnObstacle);
            }
        } else if (speed >= 16) {
            timeToSpawnObstacle = 600L;
        } else {
            timeToSpawnObstacle = 800L;
        }

        // Each tick stores its new task, so a later cancel stops the whole chain.
        timerTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                nextLevel();
            }
        }, 3f);
    }

    /**
     * Resets the run: coins, pair countdown, both sprite lists, the background cycle, the player's
     * lane, speed and spawn intervals. Existing lists are cleared rather than replaced.
     */
    private void restart() {
        coinsInfo.reset();
        countToDoubleObstacle = 5;

        if (listSpriteEnemies != null) {
            listSpriteEnemies.clear();
        } else {
            listSpriteEnemies = new ArrayList<>();
        }
        if (listSpriteCoins != null) {
            listSpriteCoins.clear();
        } else {
            listSpriteCoins = new ArrayList<>();
        }

        // The background restarts at state 0 with zero offset and a fresh wrap count.
        mBackgroundState = 0;
        currentBgY = 0;
        sameBackgroundCount = 0;

        if (player != null)
            player.changePosition(1);
        else
            player = new Player(Assets.flyingDragonAssets.textureAtlasDragon, this);

        // changeState(RUN) sets speed to 6 again. These intervals are the starting values that
        // nextLevel shrinks.
        speed = 6;
        timeToSpawnObstacle = 1600L;
        timeToSpawnCoin = 8250L;
    }

    /**
     * Places a coin at the top edge, centred on a random lane, and keeps it only if no obstacle on
     * that lane lies within 700 units vertically. On rejection lastCoinTime stays unchanged, so
     * render retries on the next frame with a new random lane.
     */
    private void spawnCoin() {
        boolean shouldSpawn;

        float randomLine = getRandomLine();
        Sprite spriteCoin = new Sprite(Assets.flyingDragonAssets.textureAtlasCoin.getRegions().get(4));
        spriteCoin.setPosition(randomLine - (spriteCoin.getWidth() / 2), orthoCamera.viewportHeight);

        shouldSpawn = true;


        // no coin on a lane where an obstacle is close by
        for (int i = 0; i < listSpriteEnemies.size(); i++) {
            // Centres are compared as truncated ints. Coins and obstacles are both centred on a
            // lane x, so equal values mean the same lane. For example, a coin at y 1280 and an
            // obstacle on its lane at 900 are 380 apart, inside the 700 band, so the coin is
            // dropped.
            int cX = (int) (spriteCoin.getX() + (spriteCoin.getWidth() / 2));
            int eX = (int) (listSpriteEnemies.get(i).getX() + (listSpriteEnemies.get(i).getWidth() / 2));
            if ((cX == eX) && (listSpriteEnemies.get(i).getY() < spriteCoin.getY() + 700f && listSpriteEnemies.get(i).getY() > spriteCoin.getY() - 700f)) {
                shouldSpawn = false;
            }
        }

        if (shouldSpawn) {
            listSpriteCoins.add(spriteCoin);

            // Only a coin that is actually added restarts the coin interval.
            lastCoinTime = TimeUtils.millis();

        }

    }

    /**
     * Spawns one obstacle, or two on different lanes once countToDoubleObstacle reaches zero. The
     * spawn is rejected if a coin on the same lane lies within 700 units vertically of any new
     * obstacle. A rejected spawn leaves both the countdown and lastObstacleTime unchanged, so the
     * next frame tries again.
     */
    private void spawnObstacle() {
        boolean shouldSpawn;

        if (countToDoubleObstacle == 0) {

            float randomLine01 = getRandomLine();
            float randomLine02 = getRandomLineWithoutLine(randomLine01);

            Sprite spriteEnemy01 = new Sprite(getRandomEnemy());
            spriteEnemy01.setPosition(randomLine01 - (spriteEnemy01.getWidth() / 2), orthoCamera.viewportHeight);
            Sprite spriteEnemy02 = new Sprite(getRandomEnemy());
            // The second obstacle starts 50 units lower, so the two of a pair are slightly
            // staggered.
            spriteEnemy02.setPosition(randomLine02 - (spriteEnemy02.getWidth() / 2), orthoCamera.viewportHeight - 50);
            shouldSpawn = true;

            for (int i = 0; i < listSpriteCoins.size(); i++) {
                // The coin centre cX computed here is reused below for the second obstacle's
                // check.
                int eX = (int) (spriteEnemy01.getX() + (spriteEnemy01.getWidth() / 2));
                int cX = (int) (listSpriteCoins.get(i).getX() + (listSpriteCoins.get(i).getWidth() / 2));
                if ((eX == cX) && (listSpriteCoins.get(i).getY() < spriteEnemy01.getY() + 700f && listSpriteCoins.get(i).getY() > spriteEnemy01.getY() - 700f)) {
                    shouldSpawn = false;
                }

                eX = (int) (spriteEnemy02.getX() + (spriteEnemy02.getWidth() / 2));
                if ((eX == cX) && (listSpriteCoins.get(i).getY() < spriteEnemy02.getY() + 700f && listSpriteCoins.get(i).getY() > spriteEnemy02.getY() - 700f)) {
                    shouldSpawn = false;
                }
            }

            if (shouldSpawn) {
                listSpriteEnemies.add(spriteEnemy01);
                listSpriteEnemies.add(spriteEnemy02);
                // After a pair the countdown restarts at 2 to 5 singles below speed 9, or 1 to 3
                // at 9 or more, both bounds inclusive.
                if (speed < 9) countToDoubleObstacle = MathUtils.random(2, 5);
                else countToDoubleObstacle = MathUtils.random(1, 3);
            }

        } else {
            float randomLine01 = getRandomLine();

            Sprite spriteEnemy01 = new Sprite(getRandomEnemy());
            spriteEnemy01.setPosition(randomLine01 - (spriteEnemy01.getWidth() / 2), orthoCamera.viewportHeight);
            shouldSpawn = true;

            for (int i = 0; i < listSpriteCoins.size(); i++) {
                int eX = (int) (spriteEnemy01.getX() + (spriteEnemy01.getWidth() / 2));
                int cX = (int) (listSpriteCoins.get(i).getX() + (listSpriteCoins.get(i).getWidth() / 2));
                if ((eX == cX) && (listSpriteCoins.get(i).getY() < spriteEnemy01.getY() + 700f && listSpriteCoins.get(i).getY() > spriteEnemy01.getY() - 700f)) {
                    shouldSpawn = false;
                }
            }

            if (shouldSpawn) {
                listSpriteEnemies.add(spriteEnemy01);
                // Each accepted single brings the next pair closer; starting from 5, there are
                // five singles and then one pair.
                countToDoubleObstacle--;
            }
        }
        // Shared by both branches, so the obstacle interval restarts only after a successful
        // spawn.
        if (shouldSpawn) {
            lastObstacleTime = TimeUtils.millis();
        }
    }

    /**
     * Runs the entry side effects for the target state and only then stores it, so code inside the
     * switch still sees the previous gameState.
     */
    private void changeState(GameState state) {
        switch (state) {
            case INTERSTITIAL:
                break;
            case READY_TO_START:
                // Re-arms the continue offer for the next crash, restarts the looping music,
                // resets the run, then reloads the best score shown on the start screen.
                continueGameActor.setCanShowInterstitialAfterGameOver(true);
                Assets.playMusic(Assets.getMusic(Assets.flyingDragonAssets.musicFlyingDragon), true);
                restart();
                bestScore = prefs.getInteger("prefsFlyingDragonBestScore");
                break;
            case RUN:
                // Resume path: lastObstacleTime is rebuilt from the time saved at pause, so the
                // obstacle countdown continues where it stopped. For example, if the pause came
                // 1200 ms into a 1600 ms interval, the next obstacle arrives 400 ms after
                // resuming. The coin interval restarts in full, and the difficulty tick is
                // scheduled again because PAUSE cancelled it.
                if (resumeFromPause) {
                    resumeFromPause = false;
                    lastObstacleTime = TimeUtils.millis() - timeToSpawnObstacleAfterPause;
                    lastCoinTime = TimeUtils.millis();
                    timerTask = Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            nextLevel();
                        }
                    }, 3f);
                } else {
                    // Fresh run: backdating lastObstacleTime by one full interval makes the first
                    // obstacle due almost at once. nextLevel runs once now and starts the
                    // three-second chain.
                    speed = 6;
                    lastObstacleTime = TimeUtils.millis() - timeToSpawnObstacle;
                    lastCoinTime = TimeUtils.millis();
                    nextLevel();
                }
                break;
            case PAUSE:
                // Stops difficulty ticks while paused and records how far the obstacle countdown
                // had got.
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timeToSpawnObstacleAfterPause = TimeUtils.millis() - lastObstacleTime;
                break;
            case GAME_OVER:
                // Stops the ramp, swaps the game music for the hit sound and the non-looping
                // game-over music, and saves the coin count as best score only if it beats the
                // stored value.
                if (timerTask != null) timerTask.cancel();
                Assets.stopMusic(Assets.flyingDragonAssets.musicFlyingDragon);
                Assets.playSound(Assets.flyingDragonAssets.musicFlyingDragonHit);
                Assets.playMusic(Assets.getMusic(Assets.flyingDragonAssets.musicFlyingDragonGameOver), false);
                final int prevScore = prefs.getInteger("prefsFlyingDragonBestScore");
                final int score = coinsInfo.getCoins();
                if (prevScore < score) {
                    prefs.putInteger("prefsFlyingDragonBestScore", score);
                    prefs.flush();
                }
                break;
        }
        gameState = state;
    }

    /**
     * Draws bestScore digit by digit below the best-score label at 75% of the glyph size. Digits
     * are taken least-significant first with % 10 and / 10, then drawn in reverse so the most
     * significant is leftmost, each placed at the previous sprite's right edge. For example, 305
     * yields [5, 0, 3] and draws 3, 0, 5.
     */
    private void drawPointsBestScore(SpriteBatch spriteBatch) {
        int scoreTemp = bestScore;
        List<Integer> listScoreInt = new ArrayList<>();
        // A score of zero makes the loop produce no digits, so a single 0 is drawn here instead.
        if (scoreTemp == 0) {
            Sprite digitSprite = new Sprite(Assets.flyingDragonAssets.listDigits2.get(0));
            digitSprite.setBounds(((orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureBestScore.getWidth()) / 2) - (orthoCamera.viewportWidth) * 0.05f + (Assets.flyingDragonAssets.textureBestScore.getWidth() * 1.025f), ((orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2) - (Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.05f), digitSprite.getWidth() * 0.75f, digitSprite.getHeight() * 0.75f);
            digitSprite.draw(spriteBatch);
        }
        while (scoreTemp > 0) {
            listScoreInt.add(scoreTemp % 10);
            scoreTemp /= 10;
        }
        final List<Sprite> listDigit = new ArrayList<>();
        for (int index = listScoreInt.size() - 1; index >= 0; index--) {
            Sprite digitSprite = new Sprite(Assets.flyingDragonAssets.listDigits2.get(listScoreInt.get(index)));
            if (listDigit.isEmpty()) {
                digitSprite.setBounds(((orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureBestScore.getWidth()) / 2) - (orthoCamera.viewportWidth) * 0.05f + (Assets.flyingDragonAssets.textureBestScore.getWidth() * 1.025f), ((orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2) - (Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.05f), digitSprite.getWidth() * 0.75f, digitSprite.getHeight() * 0.75f);
            } else {
                digitSprite.setBounds(listDigit.get(listDigit.size() - 1).getX() + listDigit.get(listDigit.size() - 1).getWidth(), ((orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2) - (Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.05f), digitSprite.getWidth() * 0.75f, digitSprite.getHeight() * 0.75f);
            }
            digitSprite.draw(spriteBatch);
            listDigit.add(digitSprite);
        }
        listDigit.clear();
    }

    // gameover sync score
    private void drawPointsGameOver(SpriteBatch spriteBatch) {
        // Same digit layout as drawPointsBestScore, but with the listDigits glyphs at full size,
        // starting at 58.75% width and 72.5% height beside the game-over coin icon.
        int scoreTemp = coinsInfo.getCoins();
        List<Integer> listScoreInt = new ArrayList<>();
        if (scoreTemp == 0) {
            Sprite digitSprite = new Sprite(Assets.flyingDragonAssets.listDigits.get(0));
            digitSprite.setPosition(screenWidth * 0.5875f, orthoCamera.viewportHeight * 0.725f);
            digitSprite.draw(spriteBatch);
        }
        while (scoreTemp > 0) {
            listScoreInt.add(scoreTemp % 10);
            scoreTemp /= 10;
        }
        final List<Sprite> listDigit = new ArrayList<>();
        for (int index = listScoreInt.size() - 1; index >= 0; index--) {
            Sprite digitSprite = new Sprite(Assets.flyingDragonAssets.listDigits.get(listScoreInt.get(index)));
            if (listDigit.isEmpty()) {
                digitSprite.setPosition(screenWidth * 0.5875f, orthoCamera.viewportHeight * 0.725f);
            } else {
                digitSprite.setPosition(listDigit.get(listDigit.size() - 1).getX() + listDigit.get(listDigit.size() - 1).getWidth(), orthoCamera.viewportHeight * 0.725f);
            }
            digitSprite.draw(spriteBatch);
            listDigit.add(digitSprite);
        }
        listDigit.clear();
    }

    // In game sync score
    private void drawPointsInGame(SpriteBatch spriteBatch) {
        // In-game score: a coin icon at 74% of the width, then the digits at 35% scale from 86% of
        // the width near the top, laid out as in drawPointsBestScore.
        spriteBatch.draw(Assets.flyingDragonAssets.textureCoin, screenWidth * 0.74f, orthoCamera.viewportHeight * 0.95f);
        int scoreTemp = coinsInfo.getCoins();
        List<Integer> listScoreInt = new ArrayList<>();
        if (scoreTemp == 0) {
            Sprite digitSprite = new Sprite(Assets.flyingDragonAssets.listDigits.get(0));
            digitSprite.setBounds(screenWidth * 0.86f, orthoCamera.viewportHeight * 0.9525f, digitSprite.getWidth() * 0.35f, digitSprite.getHeight() * 0.35f);
            digitSprite.draw(spriteBatch);
        }
        while (scoreTemp > 0) {
            listScoreInt.add(scoreTemp % 10);
            scoreTemp /= 10;
        }
        final List<Sprite> listDigit = new ArrayList<>();
        for (int index = listScoreInt.size() - 1; index >= 0; index--) {
            Sprite digitSprite = new Sprite(Assets.flyingDragonAssets.listDigits.get(listScoreInt.get(index)));
            if (listDigit.isEmpty()) {
                digitSprite.setBounds(screenWidth * 0.86f, orthoCamera.viewportHeight * 0.9525f, digitSprite.getWidth() * 0.35f, digitSprite.getHeight() * 0.35f);
            } else {
                digitSprite.setBounds(listDigit.get(listDigit.size() - 1).getX() + listDigit.get(listDigit.size() - 1).getWidth(), orthoCamera.viewportHeight * 0.9525f, digitSprite.getWidth() * 0.35f, digitSprite.getHeight() * 0.35f);
            }
            digitSprite.draw(spriteBatch);
            listDigit.add(digitSprite);
        }
        listDigit.clear();
    }


    @Override
    public void dispose() {
        // Releases the asset set that show loaded with Assets.initFlyingDragonAssets.
        Assets.disposeFlyingDragonAssets();
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // Flings steer only while running. A horizontal fling faster than 100 in either direction
        // moves one lane, kept within indices 0 to 2, and plays the touch sound only when the lane
        // actually changes. Returning false leaves the event unconsumed.
        if (gameState == GameState.RUN) {
            if (velocityX < -100) {
                if (player.getLinePosition() > 0) {
                    Assets.playSound(Assets.flyingDragonAssets.musicFlyingDragonTouch);
                    player.changePosition(player.getLinePosition() - 1);
                }
            } else if (velocityX > 100) {
                if (player.getLinePosition() < 2) {
                    Assets.playSound(Assets.flyingDragonAssets.musicFlyingDragonTouch);
                    player.changePosition(player.getLinePosition() + 1);
                }
            }
        }
        return false;
    }

    public Vector2 getLanePosition01() {
        return lanePosition01;
    }

    public Vector2 getLanePosition02() {
        return lanePosition02;
    }

    public Vector2 getLanePosition03() {
        return lanePosition03;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void hide() {
        // Stops both music tracks when another screen takes over.
        Assets.stopMusic(Assets.flyingDragonAssets.musicFlyingDragon);
        Assets.stopMusic(Assets.flyingDragonAssets.musicFlyingDragonGameOver);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {

        // Back is handled in order of priority: close a visible tutorial first, then treat an open
        // continue dialog as declined, and only after that act on the game state. setCatchBackKey
        // in show routes the key here.
        if (keycode == Keys.BACK) {
            if (tutorialActor != null && tutorialActor.tutorialIsVisible()) {
                tutorialActor.hide();
                return true;
            }

            if (continueGameActor != null && continueGameActor.isAnyDialogShown()) {
                actionInterfaceInterstitialFailed.startAction();
                return true;
            }

            // RUN pauses, GAME_OVER leaves for the app-rater screen and TUTORIAL returns to the
            // start state. PAUSE and READY_TO_START ignore the key.
            switch (gameState) {
                case RUN:
                    changeState(GameState.PAUSE);
                    break;
                case GAME_OVER:
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    break;
                case TUTORIAL:
                    changeState(GameState.READY_TO_START);
                    break;
                case PAUSE:
                case READY_TO_START:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Total seconds rendered, used as the time base for the looping coin and game-over animations.
     */
    private float elapsedTime = 0;

    /**
     * Each frame updates tweens, clears the screen and polls the continue dialog. Inside one batch
     * it then draws the background, coins, player, obstacles, HUD and state overlays. The stage is
     * drawn after the batch ends so its actors sit on top, and spawning runs last, so new sprites
     * first appear on the next frame.
     */
    @Override
    public void render(float delta) {
        Assets.getTweenManager().update(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        // Polled every frame so a dialog outcome can route into the shared failure callback.
        if (continueGameActor != null)
            continueGameActor.checkDialog(actionInterfaceInterstitialFailed);

        elapsedTime += delta;

        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        spriteBatch.begin();


        // ------------------------------- BACKGROUND

        if (gameState == GameState.READY_TO_START || gameState == GameState.RUN || gameState == GameState.TUTORIAL) {
            // The background also scrolls on the start screen, but it freezes while paused, during
            // the continue offer and after game over.
            currentBgY -= speed;
        }

        if (gameState == GameState.READY_TO_START || gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.TUTORIAL || gameState == GameState.INTERSTITIAL) {
            // State 0 draws two copies of tile 0 stacked. Once the lower copy has fully scrolled
            // off (offset at or below minus one height), the offset jumps up one height so the
            // loop is seamless. After 10 such wraps the cycle moves to transition 1.
            switch (mBackgroundState) {
                case BACKGROUND_STATE_BACKGROUND01:
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    if (currentBgY <= -orthoCamera.viewportHeight) {
                        sameBackgroundCount++;
                        currentBgY += orthoCamera.viewportHeight;
                        if (sameBackgroundCount >= MAX_COUNT_SAME_BACKGROUND) {
                            mBackgroundState = BACKGROUND_STATE_BACKGROUND01_02;
                            sameBackgroundCount = 0;
                        }
                    }
                    break;
                case BACKGROUND_STATE_BACKGROUND01_02:
                    // Transition 1 stacks tiles 0, 1 and 2 from bottom to top and scrolls through
                    // two heights. When tile 2 reaches the bottom, the offset is lifted by two
                    // heights, leaving tile 2 where state 2 draws it.
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY + (orthoCamera.viewportHeight * 2), orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(1), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    if (currentBgY <= -(orthoCamera.viewportHeight * 2)) {
                        currentBgY += orthoCamera.viewportHeight * 2;
                        mBackgroundState = BACKGROUND_STATE_BACKGROUND02;
                    }
                    break;
                case BACKGROUND_STATE_BACKGROUND02:
                    // State 2 loops tile 2 the same way state 0 loops tile 0, and hands over to
                    // transition 3 after 10 wraps.
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    if (currentBgY <= -orthoCamera.viewportHeight) {
                        sameBackgroundCount++;
                        currentBgY += orthoCamera.viewportHeight;
                        if (sameBackgroundCount >= MAX_COUNT_SAME_BACKGROUND) {
                            mBackgroundState = BACKGROUND_STATE_BACKGROUND02_01;
                            sameBackgroundCount = 0;
                        }
                    }
                    break;
                case BACKGROUND_STATE_BACKGROUND02_01:
                    // Transition 3 stacks tiles 2, 3 and 0 from bottom to top and returns to state
                    // 0 once tile 0 is at the bottom.
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY + (orthoCamera.viewportHeight * 2), orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(3), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    if (currentBgY <= -(orthoCamera.viewportHeight * 2)) {
                        currentBgY += orthoCamera.viewportHeight * 2;
                        mBackgroundState = BACKGROUND_STATE_BACKGROUND01;
                    }
                    break;
            }
        }

        // ------------------------------- COINS

        if (gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.INTERSTITIAL) {
            // Coins move only in RUN but stay visible while paused and during the continue offer.
            // Each coin is drawn from the shared animation frame at its sprite's position; the
            // sprite itself only carries position and bounds.
            for (int i = 0; i < listSpriteCoins.size(); i++) {
                if (gameState == GameState.RUN)
                    listSpriteCoins.get(i).setPosition(listSpriteCoins.get(i).getX(), listSpriteCoins.get(i).getY() - speed);
                spriteBatch.draw((TextureRegion) animationCoins.getKeyFrame(elapsedTime, true), listSpriteCoins.get(i).getX(), listSpriteCoins.get(i).getY());

                if (listSpriteCoins.get(i).getOriginY() < -listSpriteCoins.get(i).getHeight()) {
                    listSpriteCoins.remove(i);
                }

                // Touching a coin adds one to coinsInfo, which is also the score saved at game
                // over.
                if (player.getBounds().overlaps(listSpriteCoins.get(i).getBoundingRectangle())) {
                    coinsInfo.addCoins(1);
                    listSpriteCoins.remove(i);
                }
            }
        }

        // ------------------------------- PLAYER SPAWN

        if (gameState == GameState.READY_TO_START || gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.INTERSTITIAL) {
            player.render(spriteBatch);
        }

        // ------------------------------- OBSTACLE

        if (gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.INTERSTITIAL) {
            // Obstacles move and draw like coins and are removed once they are a full screen
            // height below the bottom. remove(i--) followed by continue keeps the index on the
            // element that slid into slot i.
            if (listSpriteEnemies != null && listSpriteEnemies.size() > 0) {
                for (int i = 0; i < listSpriteEnemies.size(); i++) {
                    if (gameState == GameState.RUN)
                        listSpriteEnemies.get(i).setPosition(listSpriteEnemies.get(i).getX(), listSpriteEnemies.get(i).getY() - speed);
                    listSpriteEnemies.get(i).draw(spriteBatch);

                    if (listSpriteEnemies.get(i).getY() < -screenHeight) {
                        listSpriteEnemies.remove(i--);
                        continue;
                    }

                    // The hit test uses a single point per obstacle: its horizontal centre, a
                    // quarter of its height above its bottom edge, checked against the player's
                    // bounds. An overlap that misses that point is not a hit.
                    float enemyW = listSpriteEnemies.get(i).getX() + listSpriteEnemies.get(i).getWidth() / 2;
                    float enemyH = listSpriteEnemies.get(i).getY() + (listSpriteEnemies.get(i).getHeight() / 4);
                    if (player.getBounds().contains(enemyW, enemyH) && !continueGameActor.isDialog01Showed()) {
                        // While the actor allows it, a crash opens the continue offer instead of
                        // ending the run. gameState is assigned directly, so changeState's side
                        // effects are skipped and the level timer keeps running. Both lists are
                        // emptied so play resumes on a clear field.
                        if (continueGameActor.isCanShowInterstitialAfterGameOver()) {
                            gameState = GameState.INTERSTITIAL;

                            if (listSpriteEnemies != null)
                                listSpriteEnemies.clear();
                            else
                                listSpriteEnemies = new ArrayList<>();
                            if (listSpriteCoins != null)
                                listSpriteCoins.clear();
                            else
                                listSpriteCoins = new ArrayList<>();

                            continueGameActor.showInterstitialDialog(new AdRewardsInterface() {
                                @Override
                                public void startActionFailed() {
                                    actionInterfaceInterstitialFailed.startAction();
                                }

                                // A continue puts the player back on lane index 1 with a fresh
                                // pair countdown, hides the dialog and sets RUN directly, so speed
                                // and intervals carry over.
                                @Override
                                public void startActionSuccess() {
                                    countToDoubleObstacle = 5;
                                    player.changePosition(1);
                                    continueGameActor.hideInterstitialDialog(false);
                                    gameState = GameState.RUN;
                                }
                            });
                        } else {
                            // Without a continue offer available, the crash ends the run.
                            changeState(GameState.GAME_OVER);
                        }
                    }
                }
            }
        }

        // The score HUD shows while running and behind the continue offer.
        if (gameState == GameState.RUN || gameState == GameState.INTERSTITIAL) {
            drawPointsInGame(spriteBatch);
        }

        // ------------------------------- STATE SPAWN

        if (gameState == GameState.READY_TO_START) {
            // Start screen: the tap prompt centred, with the best-score label and its digits
            // beneath it.
            spriteBatch.draw(Assets.flyingDragonAssets.textureTapToStart, (orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureTapToStart.getWidth()) / 2, (orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureTapToStart.getHeight()) / 2);
            spriteBatch.draw(Assets.flyingDragonAssets.textureBestScore, ((orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureBestScore.getWidth()) / 2) - (orthoCamera.viewportWidth) * 0.05f, ((orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2) - (Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.1f));
            drawPointsBestScore(spriteBatch);
        }

        if (gameState == GameState.PAUSE) {
            pause.draw(spriteBatch);
            pauseBoard.draw(spriteBatch);
            pauseMenu.draw(spriteBatch);
            pauseRestart.draw(spriteBatch);
            pauseResume.draw(spriteBatch);
        }

        // Game over replaces the background with the full-screen looping animation, then draws the
        // title, coin icon, score and both buttons.
        if (gameState == GameState.GAME_OVER) {
            spriteBatch.draw((TextureRegion) animationGameOver.getKeyFrame(elapsedTime, true), 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
            spriteBatch.draw(Assets.flyingDragonAssets.textureGameOver, (orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureGameOver.getWidth()) / 2, orthoCamera.viewportHeight - (Assets.flyingDragonAssets.textureGameOver.getHeight() * 1.3f));
            spriteBatch.draw(Assets.flyingDragonAssets.textureGameOverCoin, orthoCamera.viewportWidth * 0.15f, orthoCamera.viewportHeight * 0.7f);
            drawPointsGameOver(spriteBatch);
            spriteMenu.draw(spriteBatch);
            spritePlayAgain.draw(spriteBatch);
        }

        // The pause button is drawn only while running; touchDown tests the same rectangle.
        if (gameState == GameState.RUN)
            spriteBatch.draw(Assets.flyingDragonAssets.textureGamePause, orthoCamera.viewportWidth / 2 - spriteGameMenu.getWidth() / 2, orthoCamera.viewportHeight * 0.95f);

        spriteBatch.end();

        // The stage is updated and drawn after the batch has ended, so dialogs and the tutorial
        // cover the game.
        stageUI.act(delta);
        stageUI.draw();

        // ------------------------------- GAME OBJECT SPAWN

        if (gameState == GameState.RUN) {
            // Spawn gates compare wall-clock milliseconds with the current intervals, so spawn
            // timing does not depend on frame rate even though movement does.
            if (TimeUtils.millis() - lastObstacleTime > timeToSpawnObstacle) {
                spawnObstacle();
            }

            if (TimeUtils.millis() - lastCoinTime > timeToSpawnCoin) {
                spawnCoin();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Ignores the passed size and delegates to the camera's own resize.
        orthoCamera.resize();
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Loads assets, hides the banner if a listener exists, then builds the camera, the batch and a
     * 720x1280 stretch stage that shares both. coinsInfo and stageUI must exist before initialize,
     * whose READY_TO_START transition resets the coins and whose dialogs attach to the stage.
     */
    @Override
    public void show() {
        Assets.initFlyingDragonAssets();
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
        }
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        spriteBatch = new SpriteBatch();
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        coinsInfo = new CoinsInfo(0, 0);
        initialize();
        Assets.getSound("sound/coin.mp3");

        // Order matters: the stage sees input first so its dialogs and tutorial can consume
        // touches, then this screen's key handling, then the gesture detector that feeds fling and
        // touchDown.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(new GestureDetector(this));
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);

        bestScore = prefs.getInteger("prefsFlyingDragonBestScore");
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    /**
     * Gesture touchDown, converted to world coordinates by unproject. The checks run one after
     * another against the updated state, so a single tap can start a run and also be tested
     * against the pause button, or pause and also be tested against the pause menu.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        final Vector3 vector3 = new Vector3(x, y, 0);
        orthoCamera.unproject(vector3);

        // A visible tutorial swallows a tap outside its rectangle and closes.
        if (tutorialActor != null && !tutorialActor.getRectangle().contains(vector3.x, vector3.y) && tutorialActor.tutorialIsVisible()) {
            tutorialActor.hide();
            return true;
        }


        if (gameState == GameState.READY_TO_START) {
            changeState(GameState.RUN);
        }

        if (gameState == GameState.RUN) {
            // Hit box of the pause button that render draws at the top centre.
            if (vector3.x >= orthoCamera.viewportWidth / 2 - spriteGameMenu.getWidth() / 2 && vector3.y >= orthoCamera.viewportHeight * 0.95f && vector3.x <= orthoCamera.viewportWidth / 2 - spriteGameMenu.getWidth() / 2 + Assets.flyingDragonAssets.textureGamePause.getWidth() && vector3.y <= (orthoCamera.viewportHeight * 0.95f + Assets.flyingDragonAssets.textureGamePause.getHeight()))
                changeState(GameState.PAUSE);
        }

        if (gameState == GameState.PAUSE) {
            if (pauseResume != null && pauseResume.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                // Set before the state change so that RUN takes the resume path.
                resumeFromPause = true;
                changeState(GameState.RUN);
            } else if (pauseRestart != null && pauseRestart.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                changeState(GameState.READY_TO_START);
            } else if (pauseMenu != null && pauseMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            }
        }

        if (gameState == GameState.GAME_OVER) {
            if (spriteMenu != null && spriteMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            } else if (spritePlayAgain != null && spritePlayAgain.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                changeState(GameState.READY_TO_START);
            }
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pause() {
    }

    /**
     * Raw touches are left to the stage and the gesture detector; returning false passes them on
     * down the multiplexer.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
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
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    /**
     * States that render and the input handlers branch on. INTERSTITIAL marks the continue offer
     * after a crash, during which nothing moves.
     */
    private enum GameState {
        READY_TO_START,
        RUN,
        PAUSE,
        GAME_OVER,
        TUTORIAL,
        INTERSTITIAL
    }
}
