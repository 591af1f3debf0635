/*
 * Pops up a centred image that grows from nothing twice and then removes itself. The constructor
 * sizes the actor to the texture, centres it on x 360 at y 960 and starts the timeline right away.
 * draw renders the whole texture with the actor's current scale, rotation and tint.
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

public class Perfect extends Actor implements Const {

    public Perfect() {
        setBounds(360 - Assets.getTexture("mini_games/cake_tower/perfect.png").getWidth() / 2, 960, Assets.getTexture("mini_games/cake_tower/perfect.png").getWidth(), Assets.getTexture("mini_games/cake_tower/perfect.png").getHeight());
        // A centred origin makes scaling and rotation pivot about the middle of the image.
        setOrigin(getWidth() / 2, getHeight() / 2);

        startAnimation();
    }

    private void startAnimation() {

        Timeline animation = Timeline.createSequence();

        // Types 4 and 5 are reset to 0 at the start of each pass, so the repeat replays from 0
        // rather than carrying on from 1.
        animation.push(Tween.set(this, 4).target(0));
        animation.push(Tween.set(this, 5).target(0));
        animation.beginParallel();
        animation.push(Tween.to(this, 4, 0.75f).ease(TweenEquations.e_3).target(1));
        animation.push(Tween.to(this, 5, 0.75f).ease(TweenEquations.e_3).target(1));
        animation.end();

        // One repeat after a 0.25 s pause gives 0.75 + 0.25 + 0.75 = 1.75 s before the completion
        // callback removes the actor.
        animation.repeat(1,0.25f);

        animation.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                remove();
            }
        });

        animation.start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        batch.draw(Assets.getTexture("mini_games/cake_tower/perfect.png"), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, Assets.getTexture("mini_games/cake_tower/perfect.png").getWidth(), Assets.getTexture("mini_games/cake_tower/perfect.png").getHeight(),
                false, false);

        // Alpha is restored to 1 so this tint does not carry over into later batch draws.
        batch.setColor(c.r, c.g, c.b, 1);
    }
}
