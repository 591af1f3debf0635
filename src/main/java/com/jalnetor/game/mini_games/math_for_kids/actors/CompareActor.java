/*
 * A comparison sign the player drags into a slot at x 576 and a given y. It rests at its start
 * position at scale 0.59. touchDown records where the finger grabbed it, and pan moves it under
 * the finger and snaps it into the slot once it is within 64 units, growing it to scale 1. If
 * compareType equals the answer set through setAnswer, it shows stars and the tick and sets isEnd.
 * Otherwise it shows the cross and plays the error sound, and a callback sends it back. Releasing
 * mid-drag, or resetView, animates it back to the start.
 */
package com.jalnetor.game.mini_games.math_for_kids.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.AnimationActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.math_for_kids.MathForKidsGameScreen;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class CompareActor extends Actor implements Const {

    private Pixmap pixmap;

    private float touchX;
    private float touchY;

    private String filePath;
    /**
     * Compared with compareType on a snap. If setAnswer was never called it stays null and every
     * snap counts as wrong.
     */
    private MathForKidsGameScreen.CompareType answer;
    private MathForKidsGameScreen.CompareType compareType;
    private boolean isEnd = false;

    private ImageActor ok;
    private ImageActor bad;

    private boolean isTouchDown = false;

    private Vector2 startPosition;
    private Vector2 boundsPosition;

    public CompareActor(String filePath, MathForKidsGameScreen.CompareType compareType, Vector2 startPosition, float boundsY) {

        this.filePath = filePath;
        this.compareType = compareType;
        // The Vector2 reference itself is kept, so changing that vector later changes where the
        // sign returns to.
        this.startPosition = startPosition;
        boundsPosition = new Vector2(576, boundsY);

        setBounds(startPosition.x,
                startPosition.y,
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight());

        setOrigin(Align.center);

        // This is the resting scale while unplaced. A snap sets 1, and resetView and the
        // wrong-answer callback restore 0.59.
        setScale(0.59f);

        // Tick and cross are placed at the slot position, where a snapped sign sits.
        ok = new ImageActor("mini_games/math_for_kids/compare/ok.png",
                576, boundsY);

        bad = new ImageActor("mini_games/math_for_kids/compare/bad.png",
                576, boundsY);
    }

    public void backToStartPositionWithAnimation(float delay, float duration){
        // Clears any sequence held for this actor, so a return started mid-animation begins from
        // the current position.
        Assets.getTweenManager().killTarget(this);

        c timeline = c.G();

        // tween type 3: position
        d tween = d.J(this, 3);
        tween.N(getX(), getY());
        timeline.I(tween);

        // delay goes to timeline between the entry set at the current position and the one aimed
        // at startPosition, which receives duration.
        timeline.d(delay);

        tween = d.P(this, 3, duration);
        tween.N(startPosition.x, startPosition.y);
        tween.F(h_2.i_4);
        timeline.I(tween);

        timeline.y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();

        if(color.a < 1f){
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        batch.draw(Assets.getTexture(filePath, Texture.TextureFilter.Linear),
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0,
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight(),
                false, false);

        if(color.a < 1f){
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    public boolean isComplete() {

        // The exact comparisons hold because pan snaps with setPosition to the slot's own values.
        // touchDown does not check isEnd, so a placed sign can still be dragged away, and then
        // this returns false.
        return isEnd && Float.compare(getX(), boundsPosition.x) == 0 &&
                Float.compare(getY(), boundsPosition.y) == 0;
    }

    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {

        if (!isTouchDown) {
            return;
        }

        // Uses the current pointer from Gdx.input rather than the event arguments, converted to
        // stage coordinates and offset by the grab point.
        Vector2 screenToStageCoordinates = getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));

        setPosition(screenToStageCoordinates.x - touchX, screenToStageCoordinates.y - touchY);

        // snap into the target slot once dragged close enough
        if (Math.abs(getX() - boundsPosition.x) <= 64 &&
                Math.abs(getY() - boundsPosition.y) <= 64) {

            setScale(1);
            setPosition(boundsPosition.x, boundsPosition.y);

            if (compareType.equals(answer)) {

                Gdx.input.vibrate(25);
                getStage().addActor(new AnimationActor("mini_games/puzzle_animals/animations_stars.pack",
                        getX() + getWidth() / 2 - Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first().getRegionWidth() / 2.0f,
                        getY() + getHeight() / 2 - Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first().getRegionHeight() / 2.0f,
                        0.033f, 2.0f));

                getStage().addActor(ok);
                isEnd = true;

            } else {

                getStage().addActor(bad);
                playSound();

                c timeline = c.G();

                timeline.d(1);
                timeline.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {

                        backToStartPositionWithAnimation(0 , 0.4f);
                        bad.remove();
                        setScale(0.59f);

                    }
                });
                timeline.y(Assets.getTweenManager());
            }

            // Clearing the flag makes later pan calls in this gesture return early and makes
            // touchUp skip its return. A snapped sign therefore stays put unless the wrong-answer
            // callback moves it.
            isTouchDown = false;
        }

    }

    public void playSound() {

        if (Assets.getMusic("mini_games/math_for_kids/bad.mp3").isPlaying()) {
            // Stopping first makes repeated wrong snaps restart the clip from the beginning.
            Assets.getMusic("mini_games/math_for_kids/bad.mp3").stop();
        }

        Assets.getMusic("mini_games/math_for_kids/bad.mp3").play();
    }

    @Override
    public boolean remove() {

        if (pixmap != null) {
            pixmap.dispose();
        }
        return super.remove();
    }

    public void resetView() {

        // Position is animated back, while the scale returns to 0.59 at once.
        backToStartPositionWithAnimation(0 , 0.4f);
        ok.remove();
        isEnd = false;
        setScale(0.59f);
    }

    public void setAnswer(MathForKidsGameScreen.CompareType value) {

        this.answer = value;
    }


    public void soundAnimation(){

        // Places the local origin at stage point (640, 360), where it stays after the sequence.
        setOrigin(-getX() + 640, -getY() + 360);

        Assets.getTweenManager().killTarget(this);

        c timeline = c.G();

        // tween type 5: scale
        d tween = d.J(this, 5);
        tween.M(getScaleX());
        timeline.I(tween);

        tween = d.P(this, 5, 0.75f);

        tween.M(1.1f);
        tween.F(h_2.a_4);
        timeline.I(tween);

        tween = d.P(this, 5, 0.75f);
        tween.M(1);
        tween.F(h_2.a_4);
        timeline.I(tween);

        timeline.y(Assets.getTweenManager());
    }

    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        isTouchDown = true;

        //set the new touch point
        Vector2 screenToStageCoordinates = getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));

        Vector2 point = new Vector2(screenToStageCoordinates.x, screenToStageCoordinates.y);

        // The local grab offset is what pan subtracts, so the sign keeps the same spot under the
        // finger.
        point = stageToLocalCoordinates(point);
        this.touchX = point.x;
        this.touchY = point.y;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Only a drag still in progress is sent back, because a snap has already cleared the flag.
        if (isTouchDown) {
            backToStartPositionWithAnimation(0 , 0.4f);
        }
        isTouchDown = false;
    }
}
