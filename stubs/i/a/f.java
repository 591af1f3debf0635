package i.a;

/** Stand-in for the Universal Tween Engine's TweenCallback under the shortened name the code calls. */
public interface f {
    void onEvent(int type, a<?> source);
}
