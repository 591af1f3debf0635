package androidx.lifecycle;

/**
 * Stand-in for AndroidX Lifecycle's Lifecycle (androidx is not served by the registries here):
 * only its Event values, which utilcode's activity lifecycle callbacks pass on.
 */
public abstract class Lifecycle {
    public enum Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }
}
