/*
 * Image button that animates its press and release through objects from the i.a package, then
 * scheduled with the shared Assets tween manager. Touch down shrinks it and reports
 * startActionTouchDown. Touch up reports startActionTouchUp and starts the spring back, and
 * startAction runs only in the callback when that finishes. The isTouched flag ties the two
 * handlers together.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.interfaces.ActionInterface;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

/**
 * Image button: shrinks while pressed, springs back on release and runs its action for a short
 * tap (as app_rater's ActorButton); touch down and up are reported to the action too.
 */
public class ButtonActor extends ImageActor {

    /**
     * It can be replaced later through setActionInterface, and each handler reads the current
     * value when it runs.
     */
    private ActionInterface actionInterface;
    /** Set on release until the release animation ends, so a touch meanwhile starts nothing. */
    private boolean isTouched = false;

    public ButtonActor(String texturePath, float x, float y, ActionInterface actionInterface) {
        this(texturePath, x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), actionInterface);
    }

    public ButtonActor(String texturePath, float x, float y, float width, float height, ActionInterface actionInterface) {
        super(texturePath, x, y, width, height);
        this.actionInterface = actionInterface;
        addListener(new ActorGestureListener() {
            // Each button's listener keeps its own press time, which the release callback measures
            // against.
            long timeTouchDown;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // While a release is still playing, a new press is ignored entirely. The scale and
                // the press time stay unchanged, and no touch-down is reported.
                if (!isTouched) {
                    timeTouchDown = System.currentTimeMillis();
                    scaleTo(0.8f, null);
                    ButtonActor.this.actionInterface.startActionTouchDown();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!isTouched) {
                    isTouched = true;
                    ButtonActor.this.actionInterface.startActionTouchUp();
                    // The 500 ms limit is checked when the spring back ends, not at release. A
                    // press held 600 ms reports touch down and up but never runs startAction.
                    scaleTo(1f, new f() {
                        @Override
                        public void onEvent(int type, a<?> source) {
                            // only a short tap runs the action
                            if (System.currentTimeMillis() - timeTouchDown < 500)
                                ButtonActor.this.actionInterface.startAction();
                            // Clearing the flag here, after the action, is what lets the button
                            // take the next press.
                            isTouched = false;
                        }
                    });
                }
            }
        });
    }

    public void setActionInterface(ActionInterface actionInterface) {
        this.actionInterface = actionInterface;
    }

    /**
     * The first object built is given the current x scale and the second is given the target
     * scale; both carry the arguments 5 and 0.25f.
     */
    private void scaleTo(float scale, f callback) {
        c timeline = c.G();
        d startTween = d.J(this, 5);
        startTween.M(getScaleX());
        timeline.I(startTween);

        d scaleTween = d.P(this, 5, 0.25f);
        scaleTween.F(h_2.i_4);
        scaleTween.M(scale);
        timeline.I(scaleTween);
        if (callback != null)
            timeline.w(callback);
        timeline.y(Assets.getTweenManager());
    }
}
