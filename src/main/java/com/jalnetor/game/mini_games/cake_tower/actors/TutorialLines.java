/*
 * Fades a tutorial image in and out once after a short wait, then removes itself. The constructor
 * centres the image on x 360 at y 580 with a fixed height of 342, hides it and starts the
 * timeline. draw scales the full texture into those bounds.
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

public class TutorialLines extends Actor implements Const {

    public TutorialLines() {
        setBounds(360 - Assets.getTexture("mini_games/cake_tower/cake_piece_tutorial.png").getWidth() / 2, 580, Assets.getTexture("mini_games/cake_tower/cake_piece_tutorial.png").getWidth(), 342);
        // Alpha 0 keeps the image invisible during the 0.75 s delay before the timeline begins.
        getColor().a = 0;
        setOrigin(getWidth() / 2, getHeight() / 2);

        startAnimation();
    }

    private void startAnimation() {
        Timeline animation = Timeline.createSequence();

        animation.push(Tween.set(this, 4).target(0));

        // Type 4 goes from 0 to 1 and back to 0 at 0.5 s each, so removal comes 0.75 + 0.5 + 0.5 =
        // 1.75 s after start.
        animation.push(Tween.to(this, 4, 0.5f).ease(TweenEquations.a_4).target(1));
        animation.push(Tween.to(this, 4, 0.5f).ease(TweenEquations.a_4).target(0));
        animation.delay(0.75f);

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

        // The full texture height is squeezed or stretched into the 342-unit bounds, while the
        // width matches the texture.
        batch.draw(Assets.getTexture("mini_games/cake_tower/cake_piece_tutorial.png"), getX(), getY(), getOriginX(),
                getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, Assets.getTexture("mini_games/cake_tower/cake_piece_tutorial.png").getWidth(), Assets.getTexture("mini_games/cake_tower/cake_piece_tutorial.png").getHeight(),
                false, false);

        batch.setColor(c.r, c.g, c.b, 1);
    }
}
