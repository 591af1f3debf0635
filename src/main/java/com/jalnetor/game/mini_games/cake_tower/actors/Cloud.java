/*
 * A drifting background decoration. Each cloud is sized to its texture, moves from its starting x
 * until it is past the left edge, and removes itself when that sequence completes; draw renders
 * the texture at its bounds.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class Cloud extends Actor implements Const {
    private String texturePath;
    public Cloud(String texturePath, float x,float y) {
        this.texturePath = texturePath;
        setBounds(x,y,Assets.getTexture(texturePath).getWidth(),Assets.getTexture(texturePath).getHeight());
        startAnimation();
    }
    private void startAnimation(){
       // Clears any tween already targeting this actor so that only one run drives it.
       Assets.getTweenManager().killTarget(this);
        c tweenSequence = c.G();
        d d1 = d.J(this, 1);
        d1.M(getX());
        tweenSequence.I(d1);
        d d2 = d.P(this, 1, 8f);
        // A target of -width puts the right edge at x 0, so the cloud is fully off the left side
        // when it is removed.
        d2.F( h_2.a_4).M(-getWidth());
        tweenSequence.I(d2);
        tweenSequence.w(new f() {
            @Override
            public void onEvent(int i, a<?> baseTween) {
                remove();
            }
        });

        tweenSequence.y(Assets.getTweenManager());
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getOriginX(),
                getOriginY(), getWidth(), getHeight(), getScaleX(),
                getScaleY(), getRotation(), 0, 0,
                Assets.getTexture(texturePath).getWidth(),
                Assets.getTexture(texturePath).getHeight(),
                false, false);
        // Flushing submits this texture before later actors change batch state.
        batch.flush();
    }
}
