package com.jalnetor.game.mini_games.color_tap.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * Countdown bar, as in the connect game: the remaining seconds are kept in the actor's rotation,
 * so tweens on rotation animate the bar; draw does not apply the rotation.
 */
public class TimeInfo extends Actor implements Const {

    // Starting and maximum time in seconds; a cleared board gives back 1 to 2.5 of them.
    private final float MAX_TIME = 10f;

    private ColorTapGameScreen colorTapGameScreen;

    private boolean isActive;

    public TimeInfo(ColorTapGameScreen colorTapGameScreen) {
        this.colorTapGameScreen = colorTapGameScreen;
        setBounds(360 - Assets.getTexture("mini_games/color_tap/ui/time_pusty.png").getWidth() / 2, 960, Assets.getTexture("mini_games/color_tap/ui/time_pusty.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/time_pusty.png").getHeight());
        // A round starts with the full 10 s.
        setRotation(MAX_TIME);
        isActive = true;
    }

    /**
     * Fraction of the bar to fill, 0 to 1: 2.5 s left gives 0.25.
     */
    private float getTimePercent() {
        return getRotation() / MAX_TIME;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // At zero the clock stops, so the game switches to GAME_OVER once.
        if (isActive) {
            // A frame that would reach zero or below clamps to 0 and never leaves a negative time.
            if (getRotation() - delta > 0)
                setRotation(getRotation() - delta);
            else {
                setRotation(0);
                stopTime();
                colorTapGameScreen.changeState(ColorTapGameScreen.State.GAME_OVER);
            }
        }
    }

    /**
     * Tweens the remaining time up over 0.25 s, capped at MAX_TIME.
     */
    public void addTime(float time) {
        // Any tween still running on this actor is stopped first, so an earlier addTime cannot
        // overwrite this one.
        Assets.getTweenManager().killTarget(this);
        c timeline = c.G();
        d start_tween = d.J(this, 6);
        start_tween.M(getRotation());
        timeline.I(start_tween);
        d end_tween = d.P(this, 6, 0.25f);
        end_tween.F(h_2.e_3);
        // The target is fixed from the time left at the call: 8.5 s plus 2.5 s is 11 s, capped to
        // 10 s.
        end_tween.M((getRotation() + time > MAX_TIME) ? MAX_TIME : getRotation() + time);
        timeline.I(end_tween);
        timeline.y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The empty bar is drawn at the texture's own size, which the constructor also used for
        // the bounds.
        batch.draw(Assets.getTexture("mini_games/color_tap/ui/time_pusty.png"), getX(), getY());
        // The filled part is cropped to the remaining time, not squashed.
        batch.draw(Assets.getTexture("mini_games/color_tap/ui/time_pelny.png"),
                getX(), getY(),
                (int) (getWidth() * getTimePercent()), getHeight(),
                0, 0,
                (int) (Assets.getTexture("mini_games/color_tap/ui/time_pelny.png").getWidth() * getTimePercent()),
                Assets.getTexture("mini_games/color_tap/ui/time_pelny.png").getHeight(),
                false, false);
        // The label sits 36 units in from the left edge, centred vertically on the bar.
        batch.draw(Assets.getTexture("mini_games/color_tap/ui/time_napis.png"), getX() + 36, getY() + getHeight() / 2 - Assets.getTexture("mini_games/color_tap/ui/time_napis.png").getHeight() / 2);
        batch.setColor(color.r, color.g, color.b, 1);
    }

    /**
     * Tweens back to full time and stops the countdown; startTime runs it again.
     */
    public void restartTime() {
        // Adding the difference tweens to exactly MAX_TIME; the clock then stays stopped while the
        // bar fills.
        addTime(MAX_TIME - getRotation());
        stopTime();
    }

    public void startTime() {
        isActive = true;
    }

    public void stopTime() {
        isActive = false;
    }
}
