/*
 * Runs one snake round on a scene2d stage. The constructor builds the background, food, snake and
 * score actors, hands the stage to StateMaster, resets the round and chooses TUTORIAL or START
 * from a saved flag. Each render advances tweens, steps the snake on a fixed timer only while the
 * state is PLAY, then acts and draws the stage. A step moves the snake and ends the game through
 * StateMaster on a failed move; on reaching the fruit, the snake grows, scores and gets a new
 * fruit. show attaches input through InputManager.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.snake.actors.Food;
import com.jalnetor.game.mini_games.snake.actors.ScoreInfo;
import com.jalnetor.game.mini_games.snake.actors.Snake;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import aurelienribon.tweenengine.Tween;

/**
 * The snake game: one 720x1280 stage with the board under StateMaster's overlays. The snake
 * steps one cell every STEP_TIME seconds while the state is PLAY.
 */
public class SnakeGameScreen implements Screen, Const {

    /**
     * Seconds per cell, so 0.25 gives four moves a second.
     */
    private static final float STEP_TIME = 0.25f;

    private SpriteBatch spriteBatch;
    private Stage stage;

    private Snake snake;
    private Food food;
    private ScoreInfo scoreInfo;

    /**
     * Counts down to the next step; render carries any overshoot into the next interval.
     */
    private float timeToStep;

    public SnakeGameScreen() {
        // Tweens on the stage's actors need this accessor registered for Actor.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        OrthoCamera orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        orthoCamera.setPosition(360, 640);

        spriteBatch = new SpriteBatch();
        // The world is 720x1280 whatever the screen's shape, so the fixed coordinates in UIManager
        // and Snake hold.
        stage = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);

        snake = new Snake();
        food = new Food();
        scoreInfo = new ScoreInfo();

        // Actors draw in the order they are added: background, then fruit, then snake over it,
        // then score on top.
        stage.addActor(new ImageActor(Assets.SNAKE_BACKGROUND, 0, 0, 720, 1280));
        stage.addActor(food);
        stage.addActor(snake);
        stage.addActor(scoreInfo);

        StateMaster.Instance().init(this, stage, scoreInfo);

        loadGame();

        // UIManager sets this flag when the tutorial is accepted or cancelled, so the tutorial is
        // shown until then.
        if (!Gdx.app.getPreferences("Snake").getBoolean("wasTutorialShown", false))
            StateMaster.Instance().changeState(StateMaster.State.TUTORIAL);
        else
            StateMaster.Instance().changeState(StateMaster.State.START);
    }

    /**
     * A new round: the snake back at its start, no score, a fresh fruit.
     */
    public void loadGame() {
        snake.reset();
        scoreInfo.resetScore();
        // Placed after reset so the fruit avoids the new snake's cells.
        food.place(snake);
        timeToStep = STEP_TIME;
    }

    private void step() {
        // A failed move leaves the snake unchanged, so the game-over overlay shows it where it
        // stopped.
        if (!snake.move()) {
            Assets.getSound(Assets.SNAKE_SOUND_GAME_OVER).play();
            StateMaster.Instance().changeState(StateMaster.State.GAME_OVER);
            return;
        }

        GridPoint2 head = snake.getHead();
        // grow puts back the tail cell this move left, so the snake lengthens at its back, and
        // place then avoids the longer body.
        if (food.isAt(head.x, head.y)) {
            snake.grow();
            scoreInfo.addScore();
            Assets.getSound(Assets.SNAKE_SOUND_POINT).play();
            food.place(snake);
        }
    }

    @Override
    public void render(float delta) {
        // Tweens update in every state, so overlay animations keep running while play is paused.
        Assets.getTweenManager().update(delta);

        if (StateMaster.Instance().getState() == StateMaster.State.PLAY) {
            timeToStep -= delta;
            // Adding STEP_TIME instead of resetting keeps the average rate. From 0.25 with a delta
            // of 0.3, timeToStep goes to -0.05 and then 0.2. At most one step runs per frame.
            if (timeToStep <= 0) {
                timeToStep += STEP_TIME;
                step();
            }
        }

        stage.act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void show() {
        // Each show binds a new InputManager to the snake and the stage.
        new InputManager(snake).init(stage);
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

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // The stage was handed this batch and does not dispose it, so the batch is freed
        // separately here.
        stage.dispose();
        spriteBatch.dispose();
    }
}
