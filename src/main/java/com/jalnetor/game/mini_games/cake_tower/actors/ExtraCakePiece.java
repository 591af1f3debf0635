/*
 * Shows a cut-off slice of cake, or of the holder, that drops away and spins off to one side, then
 * detaches itself from its parent. The constructor stores the screen, texture path and holder
 * flag, sets fixed-height bounds and starts one timeline on the shared tween manager at once. Each
 * frame, draw reads the actor's current position, scale, rotation and tint, so the tween drives
 * everything the piece shows.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import i.a.TweenEquations;

public class ExtraCakePiece extends Actor implements Const{

    private String texturePath;
    /**
     * Integer copy of the starting x, used in draw as the offset of the source region within the
     * cake texture, not as a position.
     */
    private int x;
    private int y;
    private boolean isHolder;

    private CakeTowerGameScreen cakeTowerGameScreen;

    public ExtraCakePiece(CakeTowerGameScreen cakeTowerGameScreen, String texturePath, boolean isHolder, float posX, float posY, float width) {
        this.cakeTowerGameScreen = cakeTowerGameScreen;

        this.texturePath = texturePath;
        this.isHolder = isHolder;
        x = (int)posX;
        y = (int)posY;
        // Height is fixed at 171 whatever the texture's own height.
        setBounds(posX, posY, width, 171);

        startAnimation();
    }

    private void startAnimation()
    {
        int dir;//1: falls off to the left, 0: to the right

        // getX1 comes from the screen; a piece starting left of it gets dir 1 and drifts left, any
        // other gets dir 0 and drifts right.
        if(getX() < cakeTowerGameScreen.getX1())dir = 1;
        else dir = 0;

        Timeline timeline = Timeline.createSequence();

        // These set tweens pin types 4, 5, 2, 1 and 6 to fixed start values, so the tweens that
        // follow always begin from known values.
        timeline.push(Tween.set(this, 4).target(1));
        timeline.push(Tween.set(this, 5).target(1));
        timeline.push(Tween.set(this, 2).target(getY()));
        timeline.push(Tween.set(this, 1).target(getX()));
        timeline.push(Tween.set(this, 6).target(0));

        // The outer parallel group runs a 0.25 s type-2 tween toward y - 1280 alongside an inner
        // parallel group of four 2.5 s tweens, so the whole sequence takes 2.5 s.
        timeline.beginParallel();

        timeline.push(Tween.to(this, 2, 0.25f).ease(TweenEquations.a_4).target(getY() - 1280));

        timeline.beginParallel();
        timeline.push(Tween.to(this, 2, 2.5f).ease(TweenEquations.g_2).target(getY() - 640));
        // For a piece at x 300, the type-1 target is 480 when dir is 0 and 120 when dir is 1; type
        // 6 goes to -135 or 135 to match.
        timeline.push(Tween.to(this, 1, 2.5f).ease(TweenEquations.g_2).target(dir == 0 ? getX() + 180 : getX() - 180));
        timeline.push(Tween.to(this, 4, 2.5f).ease(TweenEquations.g_2).target(0));
        timeline.push(Tween.to(this, 6, 2.5f).ease(TweenEquations.g_2).target(dir == 0 ? -135 : 135));

        timeline.end();
        timeline.end();

        // With no triggers set, the callback fires on completion and removes the actor once the
        // fall ends.
        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                remove();
            }
        });

        timeline.start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        // A cake slice draws a region of its texture starting at x - 110, as wide as the actor and
        // rotating about its centre; for x 300 and width 200 that is source columns 190 to 389. A
        // holder piece instead draws only the right quarter of its texture (for a 400-wide
        // texture, source x 300 and width 100) and rotates about the actor's origin.
        if(!isHolder)
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth()/2, getHeight()/2, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                x - 110, 0, (int)getWidth(), Assets.getTexture(texturePath).getHeight(),false,false);
        else batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka2.png"), getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                (int)(Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth() * 0.75f), 0,
                (int)(Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth() * 0.25f), Assets.getTexture("mini_games/cake_tower/podstawka2.png").getHeight(),
                false, false);

        // Flushing submits this piece's geometry before any later actor draws.
        batch.flush();

        // Alpha is set back to 1 so later draws on the same batch are not faded by this piece.
        batch.setColor(c.r, c.g, c.b, 1);
    }

    /**
     * Both setters take effect on the next draw and leave the running animation as it is.
     */
    public void setHolder(boolean holder) {
        isHolder = holder;
    }

    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }
}
