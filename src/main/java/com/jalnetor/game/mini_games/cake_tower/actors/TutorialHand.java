/*
 * Plays a one-time tutorial hand gesture as three chained timelines. Each phase starts from the
 * completion callback of the one before, so they run strictly in order, and the actor removes
 * itself after the last. The constructor centres the hand texture on x 360 at y 100, hides it and
 * starts the first phase. draw only renders the texture with the current transform and tint.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import i.a.TweenEquations;

public class TutorialHand extends Actor implements Const {

    public TutorialHand() {

        setBounds(360 - Assets.getTexture("mini_games/cake_tower/hand_icon.png").getWidth() / 2, 100, Assets.getTexture("mini_games/cake_tower/hand_icon.png").getWidth(), Assets.getTexture("mini_games/cake_tower/hand_icon.png").getHeight());
        // Alpha starts at 0, so the hand is drawn fully transparent until the first tween update.
        getColor().a = 0;
        setOrigin(getWidth() / 2, getHeight() / 2);

        startAnimation();
    }

    private void startAnimation() {
        Timeline animation = Timeline.createSequence();

        animation.push(Tween.set(this, 4).target(0));
        animation.push(Tween.set(this, 5).target(1));
        // Type 2 is pinned to the starting y of 100, then tweened to 425 while type 4 goes from 0
        // to 1, both over 0.75 s.
        animation.push(Tween.set(this, 2).target(getY()));

        animation.beginParallel();

        animation.push(Tween.to(this, 4, 0.75f).ease(TweenEquations.a_4).target(1));
        animation.push(Tween.to(this, 2, 0.75f).ease(TweenEquations.i_4).target(425));

        animation.end();

        animation.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                // Second phase: types 4 and 5 are reset to 1, then type 5 eases down to 0.7 over
                // 0.35 s. repeat(1, 0) replays this once with no gap, and the sets snap type 5
                // back to 1, so the phase lasts 0.7 s.
                Timeline animation = Timeline.createSequence();

                animation.push(Tween.set(TutorialHand.this, 4).target(1));
                animation.push(Tween.set(TutorialHand.this, 5).target(1));

                animation.push(Tween.to(TutorialHand.this, 5, 0.35f).ease(TweenEquations.g_2).target(0.7f));

                animation.repeat(1, 0);

                animation.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        // Third phase tweens type 4 from 1 to 0 over 0.35 s, then removes the
                        // hand, about 0.75 + 0.7 + 0.35 = 1.8 s after construction.
                        Timeline animation = Timeline.createSequence();

                        animation.push(Tween.set(TutorialHand.this, 4).target(1));

                        animation.push(Tween.to(TutorialHand.this, 4, 0.35f).ease(TweenEquations.g_2).target(0));

                        animation.setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                remove();
                            }
                        });

                        animation.start(Assets.getTweenManager());
                    }
                });

                animation.start(Assets.getTweenManager());
            }
        });

        animation.start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(Assets.getTexture("mini_games/cake_tower/hand_icon.png"), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, Assets.getTexture("mini_games/cake_tower/hand_icon.png").getWidth(), Assets.getTexture("mini_games/cake_tower/hand_icon.png").getHeight(),
                false, false);
        // Alpha is reset to 1 so later batch draws are not faded by the hand.
        batch.setColor(c.r, c.g, c.b, 1);
    }
}
