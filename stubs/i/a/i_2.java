package i.a;

import aurelienribon.tweenengine.TweenManager;

/** Stand-in for the Universal Tween Engine's TweenManager under the shortened name the code calls: the real manager with its shortened members. */
public class i_2 extends TweenManager {
    /** update */
    public void c(float delta) {
        update(delta);
    }

    /** killTarget */
    public void b(Object target) {
        killTarget(target);
    }
}
