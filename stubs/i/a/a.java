package i.a;

import aurelienribon.tweenengine.BaseTween;

/**
 * Stand-in for the Universal Tween Engine's BaseTween under the shortened name the code calls;
 * every call is handed on to the real tween or timeline it wraps.
 */
@SuppressWarnings("unchecked")
public abstract class a<T> {
    private final BaseTween<?> tween;

    a(BaseTween<?> tween) {
        this.tween = tween;
    }

    /** delay */
    public T d(float delay) {
        tween.delay(delay);
        return (T) this;
    }

    /** setCallback: the callback is handed this wrapper as its source */
    public T w(f callback) {
        tween.setCallback((type, source) -> callback.onEvent(type, this));
        return (T) this;
    }
}
