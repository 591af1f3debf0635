package i.a;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenEquation;

/** Stand-in for the Universal Tween Engine's Tween under the shortened name the code calls; it wraps a real Tween. */
public final class d extends a<d> {
    final Tween tween;

    private d(Tween tween) {
        super(tween);
        this.tween = tween;
    }

    /** to */
    public static d P(Object target, int tweenType, float duration) {
        return new d(Tween.to(target, tweenType, duration));
    }

    /** set */
    public static d J(Object target, int tweenType) {
        return new d(Tween.set(target, tweenType));
    }

    /** registerAccessor */
    public static void I(Class<?> someClass, TweenAccessor<?> accessor) {
        Tween.registerAccessor(someClass, accessor);
    }

    /** setCombinedAttributesLimit */
    public static void K(int limit) {
        Tween.setCombinedAttributesLimit(limit);
    }

    /** target */
    public d M(float value) {
        tween.target(value);
        return this;
    }

    /** target */
    public d N(float value1, float value2) {
        tween.target(value1, value2);
        return this;
    }

    /** ease */
    public d F(TweenEquation equation) {
        tween.ease(equation);
        return this;
    }
}
