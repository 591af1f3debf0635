package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * Countdown bar at the top of the sky hop game. The remaining seconds are kept in the actor's
 * rotation so tweens can animate them (draw does not rotate); at zero the game ends.
 */
public class TimeInfo extends Actor {

    /**
     * Starting and maximum time in seconds.
     */
    private final float MAX_TIME = 30f;

    private SkyHopGameScreen skyHopGameScreen;

    private boolean isActive;

    public TimeInfo(SkyHopGameScreen skyHopGameScreen) {
        this.skyHopGameScreen = skyHopGameScreen;
        // The bar is centred on x 640: a 600-wide bar starts at x 340.
        setBounds(640 - Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getWidth() / 2, getPositionY(),
                Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getWidth(),
                Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getHeight());
        // Rotation holds the seconds left, so the round starts full.
        setRotation(MAX_TIME);
    }

    /**
     * A fraction from 0 to 1: 15 s left of 30 gives 0.5, half the red bar.
     */
    private float getTimePercent() {
        return getRotation() / MAX_TIME;
    }

    /**
     * The y of the bar while playing, just under the top of the screen.
     */
    public float getPositionY() {
        return 710 - Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getHeight();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isActive) {
            // Time runs down only while it stays above zero. The last frame clamps it to 0, so the
            // bar never gets a negative width.
            if (getRotation() - delta > 0) {
                setRotation(getRotation() - delta);
            } else {
                setRotation(0);
                // Stopped before gameOver so later frames skip this branch and gameOver is called
                // only once.
                stopTime();
                // a character already falling ends the game itself when it has fallen
                if (!skyHopGameScreen.getCharacter().isGameOver()) {
                    skyHopGameScreen.gameOver();
                }
            }
        }
    }

    /**
     * Tweens the remaining time up over 0.25 s, capped at MAX_TIME.
     */
    public void addTime(float time) {
        // Drops any time tween still running on this actor, so a second addTime starts from the
        // current value instead of fighting the first.
        Assets.getTweenManager().killTarget(this);
        c timeline = c.G();
        d startTween = d.J(this, 6);
        startTween.M(getRotation());
        timeline.I(startTween);
        d endTween = d.P(this, 6, 0.25f);
        endTween.F(h_2.e_3);
        // 25 s left plus 10 tweens to 30, not 35.
        endTween.M(Math.min(getRotation() + time, MAX_TIME));
        timeline.I(endTween);
        timeline.y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture("mini_games/sky_hop/pasek_szary.png"), getX(), getY());
        // the filled part is cropped, not squashed
        batch.draw(Assets.getTexture("mini_games/sky_hop/pasek_czerwony.png"),
                getX(), getY(),
                (int) (getWidth() * getTimePercent()), getHeight(),
                0, 0,
                (int) (Assets.getTexture("mini_games/sky_hop/pasek_czerwony.png").getWidth() * getTimePercent()),
                Assets.getTexture("mini_games/sky_hop/pasek_czerwony.png").getHeight(),
                false, false);
        // The clock icon sits 10 units in from the left edge, vertically centred on the bar.
        batch.draw(Assets.getTexture("mini_games/sky_hop/time.png"), getX() + 10,
                getY() + getHeight() / 2 - Assets.getTexture("mini_games/sky_hop/time.png").getHeight() / 2);
        // Alpha goes back to 1 so later actors are not faded by this one.
        batch.setColor(color.r, color.g, color.b, 1);
    }

    /**
     * Tweens back to full time and stops the countdown until startTime.
     */
    public void restartTime() {
        // Adding the difference always tweens to exactly MAX_TIME.
        addTime(MAX_TIME - getRotation());
        // The tween still runs after this; only the countdown in act is held.
        stopTime();
    }

    public void startTime() {
        isActive = true;
    }

    /**
     * A running addTime tween is not stopped here.
     */
    public void stopTime() {
        isActive = false;
    }
}
