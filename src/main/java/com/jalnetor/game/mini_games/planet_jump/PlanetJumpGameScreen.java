package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.planet_jump.actors.Planet;
import com.jalnetor.game.mini_games.planet_jump.actors.Player;
import com.jalnetor.game.mini_games.planet_jump.actors.ScoreInfo;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.d;

/**
 * The play of Planet Jump in the 720x1280 world: the player stands on a planet near the bottom
 * while the next planet slides from side to side above. A tap jumps straight up (FLY); reaching
 * the next planet's top over the planet lands there (LAND), takes its coin and scores, and the
 * view scrolls down to bring in a new next planet (PLAY again). Passing its top beside it is a
 * miss and ends the game. StateMaster's RESTART is answered here by a new round.
 */
public class PlanetJumpGameScreen implements Screen, Const {

    /** Y of the planet the player stands on. */
    private static final float PLANET_Y = 200.0f;
    /** Y of the next planet. */
    private static final float NEXT_PLANET_Y = 800.0f;
    /** Seconds the view takes to scroll to the planet landed on. */
    private static final float SCROLL_TIME = 0.5f;

    private static final String[] PLANETS = {Assets.PLANET_JUMP_PLANET_1, Assets.PLANET_JUMP_PLANET_2, Assets.PLANET_JUMP_PLANET_3};

    private SpriteBatch spriteBatch;
    private Stage stage;
    private Music music;
    private ParticleEffect dust;
    private ParticleEffect coin;

    private Group groupPlanets;
    private Planet planet;
    private Planet nextPlanet;
    private Player player;
    private ScoreInfo scoreInfo;

    public PlanetJumpGameScreen() {
        d.I(Actor.class, new ActorTweenAccessor());

        OrthoCamera orthoCamera = new OrthoCamera();
        // Centred at (360, 640), so world (0, 0) is the bottom-left corner of the 720x1280 view.
        orthoCamera.resize();
        orthoCamera.setPosition(360.0f, 640.0f);
        spriteBatch = new SpriteBatch();
        // The world is always 720x1280, stretched to the screen without keeping its aspect ratio.
        stage = new Stage(new StretchViewport(720.0f, 1280.0f, orthoCamera), spriteBatch);

        music = Assets.getMusic(Assets.backgroundMusic);

        dust = new ParticleEffect();
        // The second file is the directory holding the particle images; both effects share it.
        dust.load(Gdx.files.internal(Assets.PLANET_JUMP_PARTICLE_DUST), Gdx.files.internal(Assets.PLANET_JUMP_PARTICLE));
        coin = new ParticleEffect();
        coin.load(Gdx.files.internal(Assets.PLANET_JUMP_PARTICLE_COIN), Gdx.files.internal(Assets.PLANET_JUMP_PARTICLE));

        loadGame();
    }

    /**
     * A new round: the player on the first planet, a sliding next planet and a zero score.
     */
    private void loadGame() {
        // Clears everything, the last round's actors and the game-over menu too, since this also
        // runs on RESTART.
        stage.clear();
        // Added first, so it is drawn beneath everything.
        stage.addActor(new ImageActor(Assets.PLANET_JUMP_BACKGROUND, 0, 0, 720, 1280));

        groupPlanets = new Group();
        // The planets go in before the player, so the player is drawn over them.
        stage.addActor(groupPlanets);
        // false: the first planet neither slides nor carries a coin.
        planet = new Planet(Assets.PLANET_JUMP_PLANET, 0, PLANET_Y, false);
        planet.setX(360 - planet.getWidth() / 2);
        groupPlanets.addActor(planet);
        nextPlanet = addNextPlanet(NEXT_PLANET_Y);

        player = new Player();
        // Feet on the planet's top, centred like the planet.
        player.setPosition(360 - player.getWidth() / 2, planet.getTop());
        stage.addActor(player);

        scoreInfo = new ScoreInfo();
        stage.addActor(scoreInfo);

        // StateMaster is a singleton, re-initialised each round with this round's stage, score and
        // music.
        StateMaster.Instance().init(stage, scoreInfo, music);
        new InputManager(player, music).init(stage);
        // PLAY is set last, once every actor exists.
        StateMaster.Instance().changeState(StateMaster.State.PLAY);
    }

    private Planet addNextPlanet(float y) {
        // MathUtils.random(n) includes n, so any of the three textures can come.
        Planet newPlanet = new Planet(PLANETS[MathUtils.random(PLANETS.length - 1)], 0, y, true);
        // x lies in [0, 720 - width], so the planet starts fully on screen.
        newPlanet.setX(MathUtils.random(720 - newPlanet.getWidth()));
        groupPlanets.addActor(newPlanet);
        return newPlanet;
    }

    private void update(float delta) {
        Assets.getTweenManager().update(delta);
        stage.act(delta);

        switch (StateMaster.Instance().getState()) {
            case PLAY:
                // The jump only sets the player flying; the state follows here on the next update.
                if (player.isFlying()) {
                    StateMaster.Instance().changeState(StateMaster.State.FLY);
                }
                break;
            case FLY:
                // Decided when the player's feet reach the next planet's top.
                if (player.getY() >= nextPlanet.getTop()) {
                    // Only the player's centre counts, strictly between the planet's edges: a
                    // planet at x 100, 200 wide, takes centres from 100 to 300, both exclusive.
                    float playerCenter = player.getX() + player.getWidth() / 2;
                    if (playerCenter > nextPlanet.getX() && playerCenter < nextPlanet.getRight()) {
                        // LAND is set before land() so the FLY test is not run again while the
                        // view scrolls.
                        StateMaster.Instance().changeState(StateMaster.State.LAND);
                        land();
                    } else {
                        StateMaster.Instance().changeState(StateMaster.State.GAME_OVER);
                    }
                }
                break;
            case RESTART:
                // loadGame sets PLAY, so this runs once per restart.
                loadGame();
                break;
            default:
                break;
        }
    }

    /**
     * Stands the player on the next planet, takes its coin, and scrolls the view down until that
     * planet is where the first one stood; a new next planet comes in from above, the old planet
     * leaves below, and play goes on.
     */
    private void land() {
        float playerCenter = player.getX() + player.getWidth() / 2;
        player.land(nextPlanet.getTop());
        nextPlanet.stop();
        nextPlanet.takeCoin();
        scoreInfo.addScore();
        Assets.getSound(Assets.Coin).play();
        // The effects sit at the player's feet in world units; they do not move with the scroll.
        dust.setPosition(playerCenter, player.getY());
        dust.start();
        coin.setPosition(playerCenter, player.getY());
        coin.start();

        // The next planet stands at 800, so scroll is 600: the new next planet starts at 1400 and
        // slides down to 800, and the landed planet ends at 200.
        float scroll = nextPlanet.getY() - PLANET_Y;
        final Planet oldPlanet = planet;
        planet = nextPlanet;
        nextPlanet = addNextPlanet(NEXT_PLANET_Y + scroll);

        // All four move by the same amount over the same time, so they stay in step; the old
        // planet ends at 200 - 600 = -400, below the view.
        oldPlanet.addAction(Actions.moveBy(0, -scroll, SCROLL_TIME));
        planet.addAction(Actions.moveBy(0, -scroll, SCROLL_TIME));
        nextPlanet.addAction(Actions.moveBy(0, -scroll, SCROLL_TIME));
        // Only the player's sequence carries the callback; with the same duration, the others are
        // done by then.
        player.addAction(Actions.sequence(Actions.moveBy(0, -scroll, SCROLL_TIME), Actions.run(new Runnable() {
            @Override
            public void run() {
                oldPlanet.remove();
                // Play resumes only once the scroll has finished.
                StateMaster.Instance().changeState(StateMaster.State.PLAY);
            }
        })));
    }

    @Override
    public void render(float delta) {
        // Updated before drawing, so the frame shows this frame's state.
        update(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();

        // The batch keeps the projection the stage just set, so the particles are in world units
        // and are drawn over the whole stage.
        spriteBatch.begin();
        // Drawing with delta also advances the effect.
        dust.draw(spriteBatch, delta);
        coin.draw(spriteBatch, delta);
        spriteBatch.end();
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
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The Stage was handed this batch and does not own it, so the batch is disposed here
        // separately.
        spriteBatch.dispose();
        dust.dispose();
        coin.dispose();
    }
}
