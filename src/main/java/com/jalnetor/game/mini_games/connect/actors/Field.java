/*
 * Draws one cell of the connect mini-game board and holds its state: grid indices i and j, a
 * position number, a colour, a cell type and a line-piece type, all set from outside through the
 * setters. Each frame, draw paints the tlo3 background and then picks by cell type. A START_POINT
 * cell shows its heart over an optional line piece, and a LINE cell shows only a line piece. The
 * texture file is picked by colour and the rotation by line type. startHeartAnimation builds a
 * sequence on the tween manager from Assets for start points, and act keeps a running time total.
 */
package com.jalnetor.game.mini_games.connect.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.connect.data.FieldColor;
import com.jalnetor.game.mini_games.connect.data.FieldLineType;
import com.jalnetor.game.mini_games.connect.data.FieldType;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * A cell actor whose look comes entirely from fieldType, fieldColor, fieldLineType and position.
 * Changing any of them through a setter shows on the next draw, with no other refresh step needed.
 */
public class Field extends Actor {

    private static final float ANIMATION_FPS = 0.666f;

    /**
     * Stored exactly as given to the constructor or setters; this class never reads i or j itself
     * and only hands them back through getI and getJ.
     */
    private int i;
    private int j;
    /**
     * Read only by draw: a START_POINT cell draws a line piece under its heart only when position
     * is above 0. The default of 0 leaves a bare heart.
     */
    private int position;
    /**
     * Chooses the two-digit index in both texture names (COLOR_04 gives serce04_01.png and
     * element04_xx.png). It starts null, so it must be set before a START_POINT or LINE cell is
     * drawn, because switching on a null enum throws NullPointerException.
     */
    private FieldColor fieldColor;
    private FieldType fieldType;
    /**
     * When null, drawLine draws nothing, so a LINE cell without a line type shows only its
     * background.
     */
    private FieldLineType fieldLineType;

    /**
     * Running total of the delta seconds passed to act; nothing in this class resets it.
     */
    private float elapsedTime;

    /**
     * Leaves fieldType null, unlike the other constructor. setFieldType must therefore be called
     * before draw, whose switch on a null enum would throw.
     */
    public Field() {}

    /**
     * Places and sizes the cell in parent coordinates. It starts the cell as EMPTY, with
     * fieldColor and fieldLineType left null until the board fills them in.
     */
    public Field(int i, int j, float x, float y, float width, float height) {
        this.i = i;
        this.j = j;
        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);
        // Puts the origin at the cell centre, the pivot for the rotation in drawHeart and
        // drawTexture. A 90° or 270° line piece then turns in place and stays on a square cell
        // rather than swinging around its lower-left corner.
        this.setOrigin(getWidth() / 2, getHeight() / 2);
        this.fieldType = FieldType.EMPTY;
    }

    /**
     * Stretches the whole texture (source region 0,0 to its full pixel size) to the actor's width
     * and height, then applies the actor's current scale and the given rotation about the centre
     * origin. Any change to the actor's scale therefore grows or shrinks the heart around the cell
     * centre.
     */
    private void drawHeart(Batch batch, String path, float rotation) {
        batch.draw(Assets.getTexture(path),
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                rotation,
                0, 0,
                Assets.getTexture(path).getWidth(),
                Assets.getTexture(path).getHeight(),
                false, false);
    }

    /**
     * Maps COLOR_NN to serceNN_01.png drawn unrotated; COLOR_07, for example, draws
     * serce07_01.png. A value outside COLOR_01 to COLOR_10 draws nothing.
     */
    private void drawHearts(Batch batch) {
        switch (fieldColor) {
            case COLOR_01:
                drawHeart(batch, "mini_games/connect/serce01_01.png", 0);
                break;
            case COLOR_02:
                drawHeart(batch, "mini_games/connect/serce02_01.png", 0);
                break;
            case COLOR_03:
                drawHeart(batch, "mini_games/connect/serce03_01.png", 0);
                break;
            case COLOR_04:
                drawHeart(batch, "mini_games/connect/serce04_01.png", 0);
                break;
            case COLOR_05:
                drawHeart(batch, "mini_games/connect/serce05_01.png", 0);
                break;
            case COLOR_06:
                drawHeart(batch, "mini_games/connect/serce06_01.png", 0);
                break;
            case COLOR_07:
                drawHeart(batch, "mini_games/connect/serce07_01.png", 0);
                break;
            case COLOR_08:
                drawHeart(batch, "mini_games/connect/serce08_01.png", 0);
                break;
            case COLOR_09:
                drawHeart(batch, "mini_games/connect/serce09_01.png", 0);
                break;
            case COLOR_10:
                drawHeart(batch, "mini_games/connect/serce10_01.png", 0);
                break;
        }
    }

    /**
     * Two-level choice: the line type picks the texture suffix and the rotation, and the colour
     * picks the two-digit index. For example, TYPE_07 with COLOR_03 draws element03_03.png turned
     * 270° about the cell centre. Only three base shapes (_01, _02, _03) are stored per colour,
     * and the rest of the variants come from rotation.
     */
    private void drawLine(Batch batch) {
        // A cell that has no line type yet is skipped here instead of failing in the switch.
        // fieldColor, however, is still required once a line type is set.
        if (fieldLineType != null) {
            switch (fieldLineType) {
                // TYPE_01 to TYPE_04 all use the _01 texture, at 0°, 270°, 180° and 90°
                // respectively, giving its four orientations.
                case TYPE_01:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 0);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 0);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 0);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 0);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 0);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 0);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 0);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 0);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 0);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 0);
                            break;
                    }
                    break;
                case TYPE_02:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 270);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 270);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 270);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 270);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 270);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 270);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 270);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 270);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 270);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 270);
                            break;
                    }
                    break;
                case TYPE_03:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 180);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 180);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 180);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 180);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 180);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 180);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 180);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 180);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 180);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 180);
                            break;
                    }
                    break;
                case TYPE_04:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 90);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 90);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 90);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 90);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 90);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 90);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 90);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 90);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 90);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 90);
                            break;
                    }
                    break;
                // TYPE_05 and TYPE_06 use the _02 texture at 0° and 90° only, two orientations
                // instead of four.
                case TYPE_05:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_02.png", 0);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_02.png", 0);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_02.png", 0);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_02.png", 0);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_02.png", 0);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_02.png", 0);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_02.png", 0);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_02.png", 0);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_02.png", 0);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_02.png", 0);
                            break;
                    }
                    break;
                case TYPE_06:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_02.png", 90);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_02.png", 90);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_02.png", 90);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_02.png", 90);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_02.png", 90);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_02.png", 90);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_02.png", 90);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_02.png", 90);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_02.png", 90);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_02.png", 90);
                            break;
                    }
                    break;
                // TYPE_07 to TYPE_10 use the _03 texture at 270°, 180°, 90° and 0°, the reverse of
                // the rotation order used for TYPE_01 to TYPE_04.
                case TYPE_07:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 270);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 270);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 270);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 270);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 270);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 270);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 270);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 270);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 270);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 270);
                            break;
                    }
                    break;
                case TYPE_08:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 180);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 180);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 180);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 180);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 180);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 180);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 180);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 180);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 180);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 180);
                            break;
                    }
                    break;
                case TYPE_09:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 90);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 90);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 90);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 90);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 90);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 90);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 90);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 90);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 90);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 90);
                            break;
                    }
                    break;
                case TYPE_10:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 0);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 0);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 0);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 0);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 0);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 0);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 0);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 0);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 0);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 0);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Works like drawHeart but with scale fixed at 1. Scaling the actor therefore resizes hearts
     * only, while line pieces always fill exactly the cell's width and height.
     */
    private void drawTexture(Batch batch, String path, float rotation) {
        batch.draw(Assets.getTexture(path),
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                1, 1,
                rotation,
                0, 0,
                Assets.getTexture(path).getWidth(),
                Assets.getTexture(path).getHeight(),
                false, false);
    }

    /**
     * super.act runs any attached Actor actions first; the delta is then added to elapsedTime.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        elapsedTime += delta;
    }

    /**
     * Draw order matters: the background first and untinted, then the line piece, then the heart
     * on top, and finally the batch alpha put back to 1.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Drawn at the texture's own pixel size and aligned to the cell's top edge. For a cell 100
        // high and a texture 110 high, it starts at getY() - 10, so the top edges meet and the
        // extra height hangs below. Because it comes before the tint, it always uses the batch's
        // colour as it was on entry.
        batch.draw(Assets.getTexture("mini_games/connect/tlo3.png"), getX(), getY() + getHeight() - Assets.getTexture("mini_games/connect/tlo3.png").getHeight());
        // The tint applies only when the actor is partly transparent. Its alpha is multiplied by
        // the parent's, so an actor alpha of 0.5 under a parentAlpha of 0.8 draws at 0.4.
        if (color.a < 1)
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // EMPTY, and any type other than START_POINT and LINE, falls through and shows only the
        // background.
        switch (getFieldType()) {
            case START_POINT:
                // The line piece goes under the heart so the heart covers where the line starts.
                if (getPosition() > 0)
                    drawLine(batch);
                drawHearts(batch);
                break;
            case LINE:
                drawLine(batch);
                break;
        }
        // Restores alpha to 1 using the actor's own r, g and b, not a colour saved from the batch,
        // so the batch leaves with this actor's rgb.
        if (color.a < 1)
            batch.setColor(color.r, color.g, color.b, 1);
    }

    public FieldColor getFieldColor() {
        return fieldColor;
    }

    public FieldLineType getFieldLineType() {
        return fieldLineType;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public int getI() {
        return i;
    }

    public int getJ() {
        return j;
    }

    public int getPosition() {
        return position;
    }

    public void setFieldColor(FieldColor fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void setFieldLineType(FieldLineType fieldLineType) {
        this.fieldLineType = fieldLineType;
    }

    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setJ(int j) {
        this.j = j;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does something only for START_POINT cells; for any other type it just clears the manager's
     * entries for this actor and returns.
     */
    public void startHeartAnimation() {
        // Cleared first on every call, so calling this again, or after the type changes, starts
        // from what is built below.
        Assets.getTweenManager().killTarget(this);
        if (FieldType.START_POINT.equals(fieldType)) {
            //Sekwencja
            c sekwencja = c.G();
            // MathUtils.random gives a float in [0, 2), drawn anew on each call, so separately
            // started cells each get their own value.
            sekwencja.d(MathUtils.random(0f, 2f));
            // Each of the three d objects is built on this actor with the number 5. The values
            // given to M run 1, then 0.8, then 1, so the sequence begins and ends on the same
            // value.
            d tween_1 = d.J(this, 5);
            tween_1.M(1f);
            sekwencja.I(tween_1);
            // Carries 0.75 and h_2.a_4 alongside its value of 0.8, while the next step carries
            // 0.25 and h_2.f_3.
            d tween_2 = d.P(this, 5, 0.75f);
            tween_2.F(h_2.a_4);
            tween_2.M(0.8f);
            sekwencja.I(tween_2);
            d tween_3 = d.P(this, 5, 0.25f);
            tween_3.F(h_2.f_3);
            tween_3.M(1f);
            sekwencja.I(tween_3);
            sekwencja.t(-1, 0f);
            // Only now is the finished sequence handed to the tween manager from Assets, after all
            // three steps have been added.
            sekwencja.y(Assets.getTweenManager());
        }
    }
}
