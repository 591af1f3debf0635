/*
 * A tile the player taps as a quiz answer, drawn as a texture with a centred text label. touchDown
 * branches on the answer flag. A correct tap vibrates, adds a star animation and the tick image,
 * and sets isEnd, after which taps are ignored and isComplete reports true. A wrong tap adds the
 * cross image and restarts the error sound. It also registers a callback that removes the cross
 * again, and leaves the tile answerable. setAnswer and resetView prepare the tile for the next
 * question.
 */
package com.jalnetor.game.mini_games.math_for_kids.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.AnimationActor;
import com.jalnetor.game.mini_games.general.ImageActor;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class AnswerActor extends Actor implements Const {

    private float touchX;
    private float touchY;

    private String filePath;
    private boolean answer;
    /**
     * Set by a correct tap. Blocks touchDown until resetView clears it.
     */
    private boolean isEnd = false;

    private ImageActor ok;
    private ImageActor bad;

    private boolean isTouchDown = false;

    private BitmapFont font;
    private GlyphLayout glyphLayout;
    private String stringToDraw;

    private int margin = 75;

    public AnswerActor(String filePath, boolean isItAnswer, Vector2 startPosition, String fontPath, String stringToDraw) {

        this.filePath = filePath;
        this.answer = isItAnswer;

        // The font is assigned before setStringToDraw because the glyph layout measures the text
        // with it.
        this.font = Assets.getFont(fontPath);

        setStringToDraw(stringToDraw);

        setBounds(startPosition.x,
                startPosition.y,
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight());

        setOrigin(Align.center);

        setPosition(startPosition.x, startPosition.y);

        // Both overlays are positioned 30.5 and 29 units in from the tile's corner as it was at
        // construction. They reach the stage only in touchDown.
        ok = new ImageActor("mini_games/math_for_kids/compare/ok.png",
                getX() + 30.5f, getY() + 29, 128, 128);

        bad = new ImageActor("mini_games/math_for_kids/compare/bad.png",
                getX() + 30.5f, getY() + 29, 128, 128);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();

        if(color.a < 1f){
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // The label gets the same fade as the texture, and both are reset to alpha 1 below.
            font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        batch.draw(Assets.getTexture(filePath, Texture.TextureFilter.Nearest),
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0,
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight(),
                false, false);

        // The label is centred from the stored layout width. A tile at x 100 and 200 wide with
        // 60-wide text puts the label at 100 + 100 - 30 = 170. The vertical offset depends only on
        // text height: a height of 40 gives 56 above the tile's bottom.
        font.draw(batch, String.valueOf(stringToDraw),
                getX() + getWidth() / 2 - glyphLayout.width / 2,
                getY() + glyphLayout.height * 1.4f);

        if(color.a < 1f){
            batch.setColor(color.r, color.g, color.b, 1f);
            font.setColor(color.r, color.g, color.b, 1f);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    public boolean isComplete() {
        return isEnd;
    }

    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {

        if (!isTouchDown) {
            return;
        }
    }

    public void playSound() {

        // Stopping first makes rapid wrong taps restart the clip from the beginning.
        if (Assets.getMusic("mini_games/math_for_kids/bad.mp3").isPlaying()) {
            Assets.getMusic("mini_games/math_for_kids/bad.mp3").stop();
        }

        Assets.getMusic("mini_games/math_for_kids/bad.mp3").play();
    }

    @Override
    public boolean remove() {

        return super.remove();
    }

    public void removeBad(){

        // Lets the caller take the cross off the stage before its removal callback runs.
        bad.remove();
    }

    public void resetView() {

        // answer is cleared too, so after a reset every tap counts as wrong until setAnswer(true)
        // is called.
        ok.remove();
        isEnd = false;
        answer = false;
    }

    public void setAnswer(boolean value) {
        this.answer = value;
    }

    public void setStringToDraw(String stringToDraw){

        this.stringToDraw = stringToDraw;
        // The layout is re-measured on every change so the centring in draw matches the current
        // text.
        glyphLayout = new GlyphLayout(font, stringToDraw);
    }


    public void soundAnimation(){

        // The origin is local, so this puts the pivot at stage point (640, 360). A tile at (100,
        // 50) gets origin (540, 310), and the origin stays there after the sequence.
        setOrigin(-getX() + 640, -getY() + 360);

        Assets.getTweenManager().killTarget(this);

        c timeline = c.G();

        // tween type 5: scale
        d tween = d.J(this, 5);
        // The values fed to the scale sequence are the current scale, then 1.1f, then 1.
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

        if (isEnd) return;

        if (answer) {

            Gdx.input.vibrate(25);
            // Centres the stars on the tile using integer halves of the region size. A 64-wide
            // region on a tile at x 100 and 200 wide starts at 100 + 100 - 32 = 168.
            getStage().addActor(new AnimationActor("mini_games/puzzle_animals/animations_stars.pack",
                    getX() + getWidth() / 2 - Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first().getRegionWidth() / 2,
                    getY() + getHeight() / 2 - Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first().getRegionHeight() / 2,
                    0.033f, 2.0f));

            getStage().addActor(ok);
            isEnd = true;

        } else {

            // isEnd stays false here, so the player can tap again while the callback below takes
            // the cross away.
            getStage().addActor(bad);
            playSound();

            c timeline = c.G();

            timeline.d(1);
            timeline.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {

                    bad.remove();
                }
            });
            timeline.y(Assets.getTweenManager());
        }
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

        isTouchDown = false;
    }
}
