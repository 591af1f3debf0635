/*
 * Lets the Universal Tween Engine move a camera by its position alone. getValues reports 1 or 2
 * values to match the type, and -1 for any other type.
 */
package com.jalnetor.game.tween_engine;

import com.badlogic.gdx.graphics.Camera;

import aurelienribon.tweenengine.TweenAccessor;

/** Tween types on the camera's position: 1 x, 2 y, 3 x and y. */
public class CameraTweenAccessor implements TweenAccessor<Camera> {
    @Override
    public int getValues(Camera target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.position.x;
                return 1;
            case 2:
                returnValues[0] = target.position.y;
                return 1;
            case 3:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Camera target, int tweenType, float[] newValues) {
        // Types other than 1 to 3 leave the camera untouched.
        switch (tweenType) {
            case 1:
                // Only the position vector changes here; the camera's matrices follow once
                // camera.update() runs, as SelectLevelScreen.render() does before drawing.
                target.position.x = newValues[0];
                break;
            case 2:
                target.position.y = newValues[0];
                break;
            case 3:
                target.position.x = newValues[0];
                target.position.y = newValues[1];
                break;
        }
    }
}
