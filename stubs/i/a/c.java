package i.a;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenManager;

/** Stand-in for the Universal Tween Engine's Timeline under the shortened name the code calls; it wraps a real Timeline. */
public final class c extends a<c> {
    final Timeline timeline;

    private c(Timeline timeline) {
        super(timeline);
        this.timeline = timeline;
    }

    /** createSequence */
    public static c G() {
        return new c(Timeline.createSequence());
    }

    /** push */
    public c I(d tween) {
        timeline.push(tween.tween);
        return this;
    }

    /** beginParallel */
    public c E() {
        timeline.beginParallel();
        return this;
    }

    /** end */
    public c H() {
        timeline.end();
        return this;
    }

    /** repeat */
    public c t(int count, float delay) {
        timeline.repeat(count, delay);
        return this;
    }

    /** repeatYoyo */
    public c u(int count, float delay) {
        timeline.repeatYoyo(count, delay);
        return this;
    }

    /** start */
    public c y(TweenManager manager) {
        timeline.start(manager);
        return this;
    }
}
