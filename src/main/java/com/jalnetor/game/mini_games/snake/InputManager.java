/*
 * Routes touch and key input for the snake game. `init` builds an `InputMultiplexer` that offers
 * each event to three processors in turn: the stage, then a swipe detector that turns the snake,
 * then a catch-all processor that handles the Back key. It installs this chain as the global
 * processor, replacing whatever was set before. Swipes opposite to the snake's current direction
 * are dropped. Back pauses during play and otherwise stops the music and opens the app rater
 * screen.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.snake.actors.Snake;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

public class InputManager extends GestureDetector.GestureAdapter implements Const {

    /**
     * The snake that every swipe handler reads and steers; set once in the constructor.
     */
    private Snake snake;

    public InputManager(Snake snake){
        this.snake = snake;
    }

    /**
     * Stops the snake music track and then switches to the app rater screen; reached only from
     * Back when the state is not PLAY.
     */
    private static void exitFromAppWithInterstitial(){
        Assets.getMusic("mini_games/snake/sound/music.mp3").stop();
        ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
    }

    public void init(Stage stage){
        InputMultiplexer im = new InputMultiplexer();

        // The stage is added first, so an actor that handles a touch keeps that event from
        // reaching the swipe detector.
        im.addProcessor(stage);
        im.addProcessor(new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {

            @Override
            public void onUp() {
                // A swipe straight back against the current heading is ignored: moving DOWN and
                // swiping up leaves the snake unchanged, so the head cannot reverse into the body.
                if(snake.getDir() == Direction.DOWN)
                    return;

                snake.turn(Direction.UP, true);
            }

            @Override
            public void onRight() {
                if(snake.getDir() == Direction.LEFT)
                    return;

                snake.turn(Direction.RIGHT, true);
            }

            @Override
            public void onLeft() {
                if(snake.getDir() == Direction.RIGHT)
                    return;

                snake.turn(Direction.LEFT, true);
            }

            @Override
            public void onDown() {
                if(snake.getDir() == Direction.UP)
                    return;

                snake.turn(Direction.DOWN, true);
            }
        }));
        // Last in the chain, so it only sees events the stage and swipe detector did not consume;
        // touchUp and touchDragged report them as handled.
        im.addProcessor(new InputProcessor() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return true;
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

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK){
                    // The first Back during PLAY switches to PAUSE; a second Back, now outside
                    // PLAY, leaves the game.
                    if (StateMaster.Instance().getState() == StateMaster.State.PLAY)
                        StateMaster.Instance().changeState(StateMaster.State.PAUSE);
                    else
                        exitFromAppWithInterstitial();
                }
                // Returns false even when Back was acted on, so the multiplexer reports the key as
                // unhandled.
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(im);
        // Catching Back stops the platform from acting on the key itself, so keyUp above receives
        // it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }
}
