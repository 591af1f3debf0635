package com.jalnetor.game.mini_games.puzzle_animals.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.AnimationActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.Puzzle;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * A draggable piece of an animal's picture. It is made at its home position; dragged within 64
 * units of home it snaps in and stays, released elsewhere it slides back to its start position.
 */
public class PuzzleActor extends Actor {

    private final Puzzle puzzle;
    private boolean isEnd;
    /**
     * True only between an accepted touchDown and touchUp, or until the piece snaps.
     */
    private boolean isTouchDown = false;

    private float touchX;
    private float touchY;

    /**
     * toStartPosition: the piece leaves home for its start position at once (a level opened from
     * the menu); otherwise it stays home until backToStartPositionWithAnimation is called. isEnd:
     * the piece starts as already fitted.
     */
    public PuzzleActor(Puzzle puzzle, boolean toStartPosition, boolean isEnd) {
        this.puzzle = puzzle;
        this.isEnd = isEnd;

        // Made at home, at the piece texture's size.
        setBounds(puzzle.getX(), puzzle.getY(),
                Assets.getTexture(puzzle.getImage()).getWidth(),
                Assets.getTexture(puzzle.getImage()).getHeight());

        // The slide to the start position takes 0.75 seconds.
        if (toStartPosition) backToStartPositionWithAnimation(0, 0.75f);
    }

    public void backToStartPositionWithAnimation(float delay, float duration) {
        // Tweens already running on this piece are stopped first, so an earlier slide or pulse
        // does not go on moving it.
        Assets.getTweenManager().killTarget(this);

        c timeline = c.G();

        // tween type 3: position
        d tween = d.J(this, 3);
        tween.N(getX(), getY());
        timeline.I(tween);

        timeline.d(delay);

        tween = d.P(this, 3, duration);
        tween.N(puzzle.getStartX(), puzzle.getStartY());
        tween.F(h_2.i_4);
        timeline.I(tween);

        timeline.y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        Texture texture = Assets.getTexture(puzzle.getImage());

        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0,
                texture.getWidth(), texture.getHeight(),
                false, false);
        batch.setColor(color.r, color.g, color.b, 1f);
    }

    /**
     * True once the piece has snapped in and sits exactly at home.
     */
    public boolean isComplete() {
        // An exact comparison holds because the snap sets the home coordinates themselves; a piece
        // made as fitted at home is complete at once.
        return isEnd && Float.compare(getX(), puzzle.getX()) == 0 &&
                Float.compare(getY(), puzzle.getY()) == 0;
    }

    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        // Fitted pieces never set isTouchDown, so they cannot be dragged.
        if (!isTouchDown) {
            return;
        }

        // The point grabbed in touchDown stays under the finger.
        setPosition(event.getStageX() - touchX, event.getStageY() - touchY);

        // snap home once dragged close enough
        if (Math.abs(getX() - puzzle.getX()) <= 64 &&
                Math.abs(getY() - puzzle.getY()) <= 64) {

            setPosition(puzzle.getX(), puzzle.getY());

            Gdx.input.vibrate(25);
            // The stars are centred on the piece, shifted back by half the first frame's size.
            getStage().addActor(new AnimationActor(Assets.PUZZLE_ANIMALS_ANIMATIONS_STARS,
                    getX() + getWidth() / 2 - Assets.getTextureRegion(Assets.PUZZLE_ANIMALS_ANIMATIONS_STARS).getRegions().first().getRegionWidth() / 2.0f,
                    getY() + getHeight() / 2 - Assets.getTextureRegion(Assets.PUZZLE_ANIMALS_ANIMATIONS_STARS).getRegions().first().getRegionHeight() / 2.0f,
                    0.033f, 2.0f));

            // Stopping first restarts the sound when a snap comes while the last one still plays.
            if (Assets.getMusic(Assets.PUZZLE_ANIMALS_SOUND_PUZZLE).isPlaying()) {
                Assets.getMusic(Assets.PUZZLE_ANIMALS_SOUND_PUZZLE).stop();
            }
            Assets.getMusic(Assets.PUZZLE_ANIMALS_SOUND_PUZZLE).play();

            isEnd = true;
            // Ends the drag so later pan events cannot pull the piece out again.
            isTouchDown = false;
        }
    }

    /**
     * Pulses the piece around the stage point (640, 360), so the whole picture pulses together.
     */
    public void soundAnimation() {
        // The origin is in local units, so the piece's position is taken off: a piece at (100, 50)
        // gets origin (540, 310).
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
        // Fitted pieces ignore touches.
        if (isEnd) {
            return;
        }
        isTouchDown = true;

        // the grab point relative to the piece
        Vector2 point = stageToLocalCoordinates(new Vector2(event.getStageX(), event.getStageY()));
        this.touchX = point.x;
        this.touchY = point.y;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // A piece released away from home goes back; a snapped piece already ended its drag.
        if (isTouchDown) {
            // The slide back takes 0.4 seconds, quicker than the 0.75-second opening slide.
            backToStartPositionWithAnimation(0, 0.4f);
        }
        isTouchDown = false;
    }
}
