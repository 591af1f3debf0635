/*
 * Plays an atlas animation once without looping, then takes itself off the stage. Its age comes
 * only from the delta passed to act, so it runs no faster or slower than its stage does.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * Plays the frames of an atlas (.pack) once, frameDuration seconds each, and removes itself when
 * lifeTime seconds have passed.
 */
public class AnimationActor extends Actor {

    private final Animation<TextureRegion> animation;
    private final float lifeTime;
    private float stateTime;

    public AnimationActor(String packPath, float x, float y, float frameDuration, float lifeTime) {
        // No play mode is given, so the animation runs once through its frames.
        animation = new Animation<TextureRegion>(frameDuration, Assets.getTextureRegion(packPath).getRegions());
        this.lifeTime = lifeTime;
        TextureRegion first = animation.getKeyFrame(0);
        // The size comes from the first frame, and the other frames are stretched to it.
        setBounds(x, y, first.getRegionWidth(), first.getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // The test is strictly greater, so the actor is removed on the first act after lifeTime
        // has passed.
        if (stateTime > lifeTime)
            remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With looping off, the last frame stays on screen after the frames run out. For example,
        // 8 frames of 0.1 s with lifeTime 1.0 show the last frame from 0.7 s until removal.
        batch.draw(animation.getKeyFrame(stateTime, false), getX(), getY(), getWidth(), getHeight());
    }
}
