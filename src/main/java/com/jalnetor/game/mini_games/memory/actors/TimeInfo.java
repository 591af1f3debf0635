/*
 * Countdown bar for the memory mini game, with the remaining seconds kept in the actor's rotation.
 * While active, act lowers that value by each frame's delta, and addTime raises it with a type-6
 * rotation tween on the shared tween manager, capped at maxTime. draw fills the bar in proportion
 * to remaining time over maxTime. When the time runs out, act stops the clock and switches
 * MemoryGameScreen to GAME_OVER. restartTime and setMaxTime refill toward maxTime and leave the
 * clock stopped until startTime is called.
 */
package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.memory.MemoryGameScreen;

import i.a.c;
import i.a.d;
import i.a.h_2;

public class TimeInfo extends Actor implements Const {

    private MemoryGameScreen memoryGameScreen;
    private boolean isActive;

    /**
     * Defaults to 24 seconds; setMaxTime replaces it.
     */
    private float maxTime = 24.0f;

    // The remaining time is stored in the actor's rotation so it can be tweened.
    public TimeInfo(MemoryGameScreen memoryGameScreen) {
        this.memoryGameScreen = memoryGameScreen;

            // Placed at x 0, y 832 and sized to the pasek2.png texture.
            setBounds(0, 832.0f,
                    Assets.getTexture("mini_games/connect/pasek2.png").getWidth(), Assets.getTexture("mini_games/connect/pasek2.png").getHeight());

        setRotation(maxTime);
        isActive = true;
    }

    private float getTimePercent() {return getRotation()/maxTime;}

    @Override
    public void act(float delta) {
        super.act(delta);

        if(isActive) {
            // If this frame's delta would reach or go past zero, the time is clamped to 0 and game
            // over fires once, because stopTime clears isActive; for example, 0.01 left with a
            // delta of 0.016 ends the game.
            if(getRotation() - delta > 0.0f) {
                setRotation(getRotation() - delta);
            }
            else {
                setRotation(0.0f);
                stopTime();
                memoryGameScreen.changeState(MemoryGameScreen.State.GAME_OVER);
            }
        }
    }

    public void addTime(float value) {
        Assets.getTweenManager().killTarget(this);

        // 6 = tween type for rotation
        c sequence = c.G();
        d move1 = d.J(this, 6);
        move1.M(getRotation());
        sequence.I(move1);
        d move2 = d.P(this, 6, 0.25f);
        move2.F(h_2.e_3);
        // The target is clamped: with maxTime 24 and 20 seconds left, adding 10 aims at 24, not
        // 30.
        move2.M(getRotation() + value > maxTime ? maxTime : getRotation() + value);
        sequence.I(move2);
        sequence.y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        batch.draw(Assets.getTexture("mini_games/connect/pasek2.png"), getX(), getY());
        // Draws only the left part of pasek1; with 6 of 24 seconds left, both the source width and
        // the drawn width are one quarter.
        batch.draw(Assets.getTexture("mini_games/connect/pasek1.png"), getX(), getY(),
                (int)(getWidth()*getTimePercent()), getHeight(), 0, 0,
                (int)(Assets.getTexture("mini_games/connect/pasek1.png").getWidth()*getTimePercent()),
                Assets.getTexture("mini_games/connect/pasek1.png").getHeight(), false, false);
        batch.draw(Assets.getTexture("mini_games/connect/time.png"),
                getX() + 36, getY() + getHeight()/2 - Assets.getTexture("mini_games/connect/time.png").getHeight()/2);

        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    public boolean isActive() {
        return isActive;
    }

    public void restartTime() {
        // Adds exactly the gap up to maxTime, so the tween ends at maxTime with the clock stopped.
        addTime(maxTime-getRotation());
        stopTime();
    }

    public void setMaxTime(float maxTime) {
        this.maxTime = maxTime;
        addTime(maxTime-getRotation());
        stopTime();
    }

    public void startTime() {
        isActive = true;
    }

    public void stopTime() {
        isActive = false;
    }
}
