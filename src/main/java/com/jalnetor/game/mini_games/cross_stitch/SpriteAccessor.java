/*
 * Reads and writes a Sprite's x and y scale for the tween engine under tween type 1.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.TweenAccessor;

/** Tween type 1: scale x and y. */
public class SpriteAccessor implements TweenAccessor<Sprite> {

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                // Two values were written, x scale then y scale.
                return 2;
            default:
                // Other tween types report -1, and setValues leaves the sprite unchanged for them.
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                target.setScale(newValues[0], newValues[1]);
                break;
        }
    }
}
