/*
 * Countdown bar for the connect game that keeps the seconds left in the actor's rotation value,
 * starting at MAX_TIME of 40. While active, act subtracts each frame's delta, and on reaching zero
 * it stops and switches ConnectGameScreen to GAME_OVER. addTime and restartTime build a sequence
 * on the tween manager aimed at a raised value capped at 40. draw crops the fill texture to the
 * fraction of time left.
 */
package com.jalnetor.game.mini_games.connect.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.connect.ConnectGameScreen;

import i.a.c;
import i.a.d;
import i.a.h_2;

public class TimeInfo extends Actor implements Const {

    private final float MAX_TIME = 40f;

    private ConnectGameScreen connectGameScreen;

    private boolean isActive;

    public TimeInfo(ConnectGameScreen connectGameScreen) {
        this.connectGameScreen = connectGameScreen;
        setBounds(0f, 832f, Assets.getTexture("mini_games/connect/pasek2.png").getWidth(), Assets.getTexture("mini_games/connect/pasek2.png").getHeight());
        setRotation(MAX_TIME);
        isActive = true;
    }

    private float getTimePercent() {
        return getRotation() / MAX_TIME;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isActive) {
            // A delta that would reach or pass zero clamps the time to exactly 0, stops the count
            // and ends the game once. After that, isActive stays false and the branch is skipped.
            if (getRotation() - delta > 0)
                setRotation(getRotation() - delta);
            else {
                setRotation(0);
                stopTime();
                connectGameScreen.changeState(ConnectGameScreen.State.GAME_OVER);
            }
        }
    }

    public void addTime(float time) {
        Assets.getTweenManager().killTarget(this);
        c timeline = c.G();
        d start_tween = d.J(this, 6);
        start_tween.M(getRotation());
        timeline.I(start_tween);
        d end_tween = d.P(this, 6, 0.25f);
        end_tween.F(h_2.e_3);
        // The target is capped at MAX_TIME: with 30 seconds left, adding 15 aims at 40, not 45.
        end_tween.M((getRotation() + time > MAX_TIME) ? MAX_TIME : getRotation() + time);
        timeline.I(end_tween);
        timeline.y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        if (color.a < 1)
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture("mini_games/connect/pasek2.png"), getX(), getY());
        // The screen width and the source width are both scaled by the time fraction, so the fill
        // is cropped rather than squeezed: 10 seconds left shows the left quarter of pasek1.
        batch.draw(Assets.getTexture("mini_games/connect/pasek1.png"),
                getX(), getY(),
                (int) (getWidth() * getTimePercent()), getHeight(),
                0, 0,
                (int) (Assets.getTexture("mini_games/connect/pasek1.png").getWidth() * getTimePercent()),
                Assets.getTexture("mini_games/connect/pasek1.png").getHeight(),
                false, false);
        batch.draw(Assets.getTexture("mini_games/connect/time.png"), getX() + 36, getY() + getHeight() / 2 - Assets.getTexture("mini_games/connect/time.png").getHeight() / 2);

        if (color.a < 1)
            batch.setColor(color.r, color.g, color.b, 1);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Aims the time back at exactly MAX_TIME, then stops the countdown. startTime must be called
     * afterwards for act to count down again.
     */
    public void restartTime() {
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
