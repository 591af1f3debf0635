package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.cliff_jump.CliffJumpGameScreen;
import com.jalnetor.game.mini_games.general.AnimationActor;

/**
 * The jumper. It stays at x 320 on whatever ground the screen scrolls under it; a touch held
 * charges a jump and its release jumps, the longer the hold the higher and further (a held
 * 0.5 s is the most). Landing over water sinks it and hitting an obstacle crashes it: both end the
 * run through the screen.
 */
public class Character extends Actor {

    /**
     * The frames are drawn at 0.75 of their size, as the screen's ground probes assume.
     */
    private static final float SCALE = 0.75f;
    private static final float GRAVITY = 2000f;
    private static final float MIN_JUMP_SPEED = 600f;
    private static final float MAX_JUMP_SPEED = 1000f;
    private static final float MAX_CHARGE_TIME = 0.5f;

    private final CliffJumpGameScreen cliffJumpGameScreen;
    private final Animation<TextureRegion> animationStart, animationRun, animationJump, animationCrash;
    private final Polygon polygon;
    private Animation<TextureRegion> animation;
    private float stateTime, chargeTime, velocityY;
    private boolean isCharging, isJumping, isCrashed, isInWater;

    public Character(CliffJumpGameScreen cliffJumpGameScreen) {
        this.cliffJumpGameScreen = cliffJumpGameScreen;
        animationStart = new Animation<TextureRegion>(0.25f, Assets.getTextureRegion("mini_games/cliff_jump/character_start.pack").getRegions(), Animation.PlayMode.LOOP);
        animationRun = new Animation<TextureRegion>(0.1f, Assets.getTextureRegion("mini_games/cliff_jump/character01.pack").getRegions(), Animation.PlayMode.LOOP);
        animationJump = new Animation<TextureRegion>(0.15f, Assets.getTextureRegion("mini_games/cliff_jump/character_jump.pack").getRegions());
        animationCrash = new Animation<TextureRegion>(0.15f, Assets.getTextureRegion("mini_games/cliff_jump/character_crash.pack").getRegions());
        animation = animationStart;
        float width = animationRun.getKeyFrame(0).getRegionWidth() * SCALE;
        float height = animationRun.getKeyFrame(0).getRegionHeight() * SCALE;
        setBounds(320 - width / 2, 0, width, height);
        // the body spans the screen's two probes, 0.3 of the width left and 0.35 right of x 320
        polygon = new Polygon(new float[]{width * 0.2f, 0, width * 0.85f, 0, width * 0.85f, height, width * 0.2f, height});
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The clock runs on even while the world is stopped, so the start and crash frames keep
        // playing.
        stateTime += delta;
        // Nothing moves or charges while the world is stopped, after either kind of game over, or
        // once the character has crashed or sunk.
        if (!cliffJumpGameScreen.isWorldRunning() || cliffJumpGameScreen.isGameOver()
                || cliffJumpGameScreen.isGameOverByWater() || isCrashed || isInWater) {
            return;
        }
        if (isCharging) {
            chargeTime += delta;
        }
        // the top of the ground under the character; getCurrentY also scores a gap just cleared
        float groundY = cliffJumpGameScreen.getCurrentY() + getGroundHeight();
        if (isJumping) {
            velocityY -= GRAVITY * delta;
            setY(getY() + velocityY * delta);
            // Landing is checked only on the way down. On the takeoff frame the character is still
            // at ground height and would land at once.
            if (velocityY < 0 && getY() <= groundY) {
                if (cliffJumpGameScreen.checkCurrentWorldIsWater()) {
                    fallIntoWater();
                } else {
                    isJumping = false;
                    setY(groundY);
                    setAnimation(animationRun);
                }
            }
        } else if (cliffJumpGameScreen.checkCurrentWorldIsWater()) {
            fallIntoWater();
        } else {
            // The character is snapped to the ground every frame, so it follows pieces of
            // different heights.
            setY(groundY);
        }
    }

    /**
     * Every park piece is as high as park_1; the screen gives only the y of the piece.
     */
    private float getGroundHeight() {
        return Assets.getTexture("mini_games/cliff_jump/park_1.png").getHeight();
    }

    /**
     * The character sinks behind the front water (its frames on the game group) while a splash
     * shows over everything, and the run ends.
     */
    private void fallIntoWater() {
        isInWater = true;
        // Charging is cleared so that a release after sinking does not start a jump.
        isCharging = false;
        setVisible(false);
        // Both animations start at the character's x.
        cliffJumpGameScreen.getGroupGame().addActor(new AnimationActor("mini_games/cliff_jump/character_fail_water.pack", getX(), 0, 0.2f, 0.6f));
        cliffJumpGameScreen.getStageUI().addActor(new AnimationActor("mini_games/cliff_jump/water_splash.pack", getX(), 60, 0.15f, 0.45f));
        cliffJumpGameScreen.gameOverByWater();
    }

    private void setAnimation(Animation<TextureRegion> animation) {
        this.animation = animation;
        // Resetting the clock makes the one-shot jump and crash frames start from the first frame.
        stateTime = 0;
    }

    /**
     * The run begins (or goes on after a pause): the character runs unless it is in the air.
     */
    public void start() {
        // A run resumed in mid-air keeps the jump frames until the character lands.
        if (!isJumping) {
            setAnimation(animationRun);
        }
    }

    /**
     * Back on the ground under x 320, standing, ready for a new run.
     */
    public void restart() {
        isCharging = false;
        isJumping = false;
        isCrashed = false;
        isInWater = false;
        velocityY = 0;
        setVisible(true);
        // The y comes from the piece now under x 320, just as on a landing.
        setY(cliffJumpGameScreen.getCurrentY() + getGroundHeight());
        setAnimation(animationStart);
    }

    public void touchDown() {
        // A touch in the air is ignored, and since isCharging stays false, its release does
        // nothing.
        if (!isJumping && !isCrashed && !isInWater) {
            isCharging = true;
            chargeTime = 0;
        }
    }

    public void touchUp() {
        if (isCharging) {
            isCharging = false;
            isJumping = true;
            // The speed is linear in the hold, capped at 0.5 s. A 0.25 s hold gives 600 + 400 *
            // 0.5 = 800 px/s. The peak is v² / 4000 above takeoff: 90 px at the least and 250 px
            // at the most, with 0.6 s to 1.0 s in the air over level ground.
            velocityY = MIN_JUMP_SPEED + (MAX_JUMP_SPEED - MIN_JUMP_SPEED) * Math.min(chargeTime, MAX_CHARGE_TIME) / MAX_CHARGE_TIME;
            setAnimation(animationJump);
            Assets.getSound("mini_games/cliff_jump/jump.mp3").play();
        }
    }

    public boolean isCrashed() {
        return isCrashed;
    }

    /**
     * The character ran into an obstacle: it stops there and the run ends.
     */
    public void setCrashed() {
        isCrashed = true;
        isCharging = false;
        setAnimation(animationCrash);
        // The crash frames are set before the screen ends the run.
        cliffJumpGameScreen.gameOver();
    }

    /**
     * The outline of the body where the character is now.
     */
    public Polygon getPolygon() {
        // The same Polygon is moved and returned on every call.
        polygon.setPosition(getX(), getY());
        return polygon;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
    }
}
