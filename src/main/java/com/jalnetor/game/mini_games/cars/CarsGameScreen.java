package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.cars.actors.Car;
import com.jalnetor.game.mini_games.cars.actors.Player;
import com.jalnetor.game.mini_games.cars.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.d;

/**
 * The road: the player's car drives down it near the top of the 720x1280 world while the slower
 * traffic of the other characters' cars comes up the three lanes towards it. Each car passed
 * scores; touching one ends the round. StateMaster runs the menus around the play.
 */
public class CarsGameScreen implements Screen, Const {

    /** Pixels per second the traffic comes up the screen. */
    private static final float TRAFFIC_SPEED = 500.0f;
    /** Seconds between two traffic cars. */
    private static final float SPAWN_TIME = 1.0f;

    /** The traffic: every character's car but the player's. */
    private static final String[][] TRAFFIC = {
            {Assets.CARS_BABY_CAR_ATLAS, Assets.CARS_BABY_BLINK_CAR_ATLAS},
            {Assets.CARS_BABYCAT_CAR_ATLAS, Assets.CARS_BABYCAT_BLINK_CAR_ATLAS},
            {Assets.CARS_BOB_CAR_ATLAS, Assets.CARS_BOB_BLINK_CAR_ATLAS},
            {Assets.CARS_CAT_CAR_ATLAS, Assets.CARS_CAT_BLINK_CAR_ATLAS},
            {Assets.CARS_DOG_CAR_ATLAS, Assets.CARS_DOG_BLINK_CAR_ATLAS},
            {Assets.CARS_DRAGON_CAR_ATLAS, Assets.CARS_DRAGON_BLINK_CAR_ATLAS},
            {Assets.CARS_PUPPY_CAR_ATLAS, Assets.CARS_PUPPY_BLINK_CAR_ATLAS}};

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;
    private Stage stageGame;
    private Stage stageUI;
    private ParticleEffect gas;

    private Player player;
    private ScoreInfo scoreInfo;
    private Group groupTraffic;
    private float timeToSpawn;

    public CarsGameScreen() {
        d.I(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        orthoCamera.setPosition(360.0f, 640.0f);
        spriteBatch = new SpriteBatch();
        // Both stages share one camera and one batch, and the 720x1280 world is stretched to any
        // window shape.
        stageGame = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera), spriteBatch);
        stageUI = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera), spriteBatch);

        gas = new ParticleEffect();
        gas.load(Gdx.files.internal(Assets.CARS_PARTICLES_GAS), Gdx.files.internal(Assets.CARS_PARTICLE));

        loadGame();
    }

    /**
     * Builds a new round: an empty road, the player's car above the screen and a zero score, then
     * hands them to StateMaster and starts from the tutorial (which goes on to START once seen).
     */
    public void loadGame() {
        stageGame.clear();
        stageUI.clear();

        stageGame.addActor(new ImageActor(Assets.CARS_BACKGROUND, 0, 0, 720, 1280));
        groupTraffic = new Group();
        stageGame.addActor(groupTraffic);
        player = new Player(gas);
        stageGame.addActor(player);

        scoreInfo = new ScoreInfo();
        stageUI.addActor(scoreInfo);

        // Starting at zero brings the first traffic car on the first frame of play.
        timeToSpawn = 0;

        StateMaster.Instance().init(this, player, stageUI, scoreInfo);
        InputManager.Instance().init(stageUI, orthoCamera);
        StateMaster.Instance().changeState(StateMaster.State.TUTORIAL);
    }

    private void update(float delta) {
        // Tweens and both stages advance in every state, so the menus and the countdown still
        // animate. Only the road logic below waits for PLAY.
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);

        if (StateMaster.Instance().getState() != StateMaster.State.PLAY) {
            return;
        }

        // One press moves one lane, however long it is held.
        int direction = InputManager.Instance().getDirection();
        if (direction != InputManager.STRAIGHT) {
            player.steer(direction);
            InputManager.Instance().setDirStraight();
        }

        timeToSpawn -= delta;
        if (timeToSpawn <= 0) {
            // The timer is set to the full period rather than added to it, so one long frame
            // spawns one car, not a burst.
            timeToSpawn = SPAWN_TIME;
            String[] traffic = TRAFFIC[MathUtils.random(TRAFFIC.length - 1)];
            Car car = new Car(traffic[0], traffic[1]);
            // A y of minus the height puts the car just below the bottom edge, and it comes into
            // view as it moves up.
            car.setPosition(car.getLaneX(MathUtils.random(Car.LANES - 1)), -car.getHeight());
            groupTraffic.addActor(car);
        }

        // begin() hands out a snapshot, so car.remove() inside the loop does not shift the cars
        // still to visit. end() must follow, and a break leaves only the loop, so it still reaches
        // end().
        Actor[] cars = groupTraffic.getChildren().begin();
        for (int i = 0, n = groupTraffic.getChildren().size; i < n; i++) {
            Car car = (Car) cars[i];
            // A car travels 1280 plus its height at 500 px/s, about 2.6 s or more. With one car a
            // second, that is about three on the road at once.
            car.moveBy(0, TRAFFIC_SPEED * delta);

            // The first contact ends the round, and the cars after it in the list are not moved
            // this frame.
            if (car.getBounds().overlaps(player.getBounds())) {
                Assets.getSound(Assets.CARS_SOUND_HIT).play();
                Assets.getMusic(Assets.CARS_SOUND_RIDING).stop();
                StateMaster.Instance().changeState(StateMaster.State.GAME_OVER);
                break;
            }

            // A car is passed once it is wholly behind the player's car.
            if (!car.isPassed() && car.getY() > player.getY() + player.getHeight()) {
                car.setPassed();
                scoreInfo.addScore();
                Assets.getSound(Assets.CARS_SOUND_PASS).play();
            }

            // A car is removed once its bottom edge is past the top of the world.
            if (car.getY() > 1280) {
                car.remove();
            }
        }
        groupTraffic.getChildren().end();
    }

    @Override
    public void render(float delta) {
        update(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void show() {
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
        // Both tracks are stopped, whichever one is playing.
        Assets.getMusic(Assets.CARS_SOUND_RIDING).stop();
        Assets.getMusic(Assets.CARS_SOUND_GAME_OVER).stop();
    }

    @Override
    public void dispose() {
        // The stages were handed the batch and leave it alone when disposed, so the batch and the
        // shared gas effect are disposed separately.
        stageGame.dispose();
        stageUI.dispose();
        spriteBatch.dispose();
        gas.dispose();
    }
}
