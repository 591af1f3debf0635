/*
 * Lets the Universal Tween Engine read and write the actor property picked by the tween type.
 * getValues copies the current values into the array and returns how many it wrote, which the
 * engine treats as the number of values to tween. setValues writes the interpolated values back
 * through the same type codes.
 */
package com.jalnetor.game.tween_engine;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.TweenAccessor;

/** Tween types: 1 x, 2 y, 3 x and y, 4 alpha, 5 scale, 6 rotation, 7 width and height. */
public class ActorTweenAccessor implements TweenAccessor<Actor> {
    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getX();
                return 1;
            case 2:
                returnValues[0] = target.getY();
                return 1;
            case 3:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case 4:
                // Alpha is read from the actor's own Color object, and case 4 of setValues changes
                // that object in place.
                returnValues[0] = target.getColor().a;
                return 1;
            case 5:
                // Only the X scale is read, while setScale in setValues sets both axes to the
                // tweened value.
                returnValues[0] = target.getScaleX();
                return 1;
            case 6:
                returnValues[0] = target.getRotation();
                return 1;
            case 7:
                returnValues[0] = target.getWidth();
                returnValues[1] = target.getHeight();
                return 2;
            default:
                // A type with no property here reports -1 values.
                return -1;
        }
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                target.setX(newValues[0]);
                break;
            case 2:
                target.setY(newValues[0]);
                break;
            case 3:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case 4:
                target.getColor().a = newValues[0];
                break;
            case 5:
                target.setScale(newValues[0]);
                break;
            case 6:
                target.setRotation(newValues[0]);
                break;
            case 7:
                target.setSize(newValues[0], newValues[1]);
                // A type other than 1 to 7 changes nothing.
                break;
        }
    }
}
