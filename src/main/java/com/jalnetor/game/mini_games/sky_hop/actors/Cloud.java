package com.jalnetor.game.mini_games.sky_hop.actors;

import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * A cloud drifting left across the sky in 16 s; once it has left, the screen drops it.
 */
public class Cloud extends ImageActor {

    public Cloud(String texturePath, float x, float y) {
        // Starts at x. The whole path takes 16 s whatever the start, so a cloud starting farther
        // right moves faster on average.
        super(texturePath, x, y);
        c timeline = c.G();
        d tween = d.J(this, 1);
        tween.M(getX());
        timeline.I(tween);
        tween = d.P(this, 1, 16f);
        tween.F(h_2.g_2);
        // one pixel past its width, so the screen's culling (right edge below 0) takes it
        tween.M(-getWidth() - 1);
        timeline.I(tween);
        timeline.y(Assets.getTweenManager());
    }
}
