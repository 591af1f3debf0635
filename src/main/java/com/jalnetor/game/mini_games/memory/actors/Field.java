/*
 * Board tile actor for the memory mini game. It draws either the face-down icon or the icon for
 * its FieldType, and it runs its own show and hide effects as chained type-5 scale tweens on the
 * shared tween manager from Assets. setFieldType resets the flags and queues a chain whose
 * callback calls animate, which reveals the icon for a while and then turns it face down again.
 * setHide switches visibility partway through a scale chain and then calls back into
 * MemoryGameScreen. The flags isHide, isCompleted and isCanBeTouch are shared by draw, the tween
 * callbacks and the screen, which reaches them through the accessors.
 */
package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.memory.MemoryGameScreen;
import com.jalnetor.game.mini_games.memory.data.FieldType;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class Field extends Actor {

    /**
     * Null until setFieldType gets a value; while it is null, draw renders nothing.
     */
    private FieldType fieldType;
    /**
     * Once true, draw shows the face icon even when isHide is set.
     */
    private boolean isCompleted;
    /**
     * animate clears this at its start and sets it again in its last callback; setFieldType also
     * sets it to true.
     */
    private boolean isCanBeTouch;
    /**
     * Selects the face-down icon in draw unless the field is completed; animate and setHide change
     * it partway through their tween chains.
     */
    private boolean isHide;
    /**
     * Set by the constructor or the setters; animate multiplies them together into the value for
     * its first wait, so a larger product gives a later reveal.
     */
    private int i, j;
    /**
     * Stays null when the no-argument constructor is used, yet the last callbacks of animate and
     * setHide call methods on it.
     */
    private MemoryGameScreen memoryGameScreen;

    /**
     * Leaves memoryGameScreen null and i and j at zero.
     */
    public Field() {
    }

    /**
     * Pomocnicza metoda rysująca ikonkę.
     * @param batch Zmienna pędzla Batch używana podczas rysowania w grze.
     * @param name Nazwa zasobu ikonki.
     */
    private void drawTexture(Batch batch, String name) {
        // Draws the whole texture, from (0, 0) to its own width and height, stretched to the
        // actor's bounds and scaled and rotated about the origin, so scale tweens shrink the icon
        // around the centre that the constructor sets.
        batch.draw(Assets.getTexture(name), getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(),
                0, 0, Assets.getTexture(name).getWidth(), Assets.getTexture(name).getHeight(),
                false, false);
    }

    /**
     * Metoda animująca pojawianie się ikonki na stole.
     */
    public void animate() {

        // Touches stay blocked until the last callback of the chain turns them back on.
        isCanBeTouch = false;

        // Removes any tweens still aimed at this actor so the new chain does not run alongside an
        // older one.
        Assets.getTweenManager().killTarget(this);

        // 5 = tween type for scale
        c sequence = c.G();
        // startScale takes the current scaleX, so the chain starts from wherever an interrupted
        // effect left the scale.
        d startScale = d.J(this, 5);
        startScale.M(getScaleX());
        sequence.I(startScale);
        d shrink1 = d.P(this, 5, 0.15f);
        shrink1.F(h_2.a_4);
        shrink1.M(0.25f);
        sequence.I(shrink1);
        // Passes 0.2f * i * j. For i = 2 and j = 3 this is 1.2, and any field with i or j equal to
        // 0 gets 0, so fields get staggered values.
        sequence.d(0.2f * i * j);
        // The nested callbacks form four stages: reveal the icon and scale to 1, squeeze to 0.25
        // with 0.25f passed to d, hide the icon and scale to 1, then allow touch again.
        sequence.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                // The face icon is swapped in while the tile is still shrunk, so the change
                // happens during the scale effect.
                isHide = false;
                c sequence = c.G();
                d startScale = d.J(Field.this, 5);
                startScale.M(getScaleX());
                sequence.I(startScale);
                d shrink3 = d.P(Field.this, 5, 0.15f);
                shrink3.F(h_2.a_4);
                shrink3.M(1);
                sequence.I(shrink3);
                sequence.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        c sequence = c.G();
                        d startScale = d.J(Field.this, 5);
                        startScale.M(getScaleX());
                        sequence.I(startScale);
                        d shrink1 = d.P(Field.this, 5, 0.15f);
                        shrink1.F(h_2.a_4);
                        shrink1.M(0.25f);
                        sequence.I(shrink1);
                        sequence.d(0.25f);
                        sequence.w(new f() {
                            @Override
                            public void onEvent(int type, a<?> source) {
                                // Switches back to the face-down icon at the second shrink point.
                                isHide = true;
                                c sequence = c.G();
                                d startScale = d.J(Field.this, 5);
                                startScale.M(getScaleX());
                                sequence.I(startScale);
                                d shrink3 = d.P(Field.this, 5, 0.15f);
                                shrink3.F(h_2.a_4);
                                shrink3.M(1);
                                sequence.I(shrink3);
                                sequence.w(new f() {
                                    @Override
                                    public void onEvent(int type, a<?> source) {
                                        // Touch is only allowed again after the whole
                                        // show-and-hide cycle.
                                        isCanBeTouch = true;
                                        // Only the field that the screen reports as its last one
                                        // switches the screen to RUN, so the state changes once
                                        // and not once per tile; getLastField is checked for null
                                        // before equals is called.
                                        if(memoryGameScreen.getLastField() != null && memoryGameScreen.getLastField().equals(Field.this)) {
                                            memoryGameScreen.changeState(MemoryGameScreen.State.RUN);
                                        }
                                    }
                                });
                                sequence.y(Assets.getTweenManager());
                            }
                        });
                        sequence.y(Assets.getTweenManager());
                    }
                });
                sequence.y(Assets.getTweenManager());
            }
        });
        sequence.y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // An alpha below 1 is multiplied by the parent alpha and set back to 1 at the end; at full
        // alpha the batch colour is left alone.
        Color color = getColor();
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }
        if(getFieldType() != null) {
            // Completed fields always show their face icon, even while isHide is still true.
            if (isHide && !isCompleted) {
                drawTexture(batch, "mini_games/memory/ico_off.png");
            } else {
                // Each FieldType constant maps to the ico_NN.png file with the same number; the
                // default branch draws nothing for any other constant.
                switch (getFieldType()) {
                    case TYPE_01:
                        drawTexture(batch, "mini_games/memory/ico_01.png");
                        break;
                    case TYPE_02:
                        drawTexture(batch, "mini_games/memory/ico_02.png");
                        break;
                    case TYPE_03:
                        drawTexture(batch, "mini_games/memory/ico_03.png");
                        break;
                    case TYPE_04:
                        drawTexture(batch, "mini_games/memory/ico_04.png");
                        break;
                    case TYPE_05:
                        drawTexture(batch, "mini_games/memory/ico_05.png");
                        break;
                    case TYPE_06:
                        drawTexture(batch, "mini_games/memory/ico_06.png");
                        break;
                    case TYPE_07:
                        drawTexture(batch, "mini_games/memory/ico_07.png");
                        break;
                    case TYPE_08:
                        drawTexture(batch, "mini_games/memory/ico_08.png");
                        break;
                    case TYPE_09:
                        drawTexture(batch, "mini_games/memory/ico_09.png");
                        break;
                    case TYPE_10:
                        drawTexture(batch, "mini_games/memory/ico_10.png");
                        break;
                    case TYPE_11:
                        drawTexture(batch, "mini_games/memory/ico_11.png");
                        break;
                    case TYPE_12:
                        drawTexture(batch, "mini_games/memory/ico_12.png");
                        break;
                    case TYPE_13:
                        drawTexture(batch, "mini_games/memory/ico_13.png");
                        break;
                    case TYPE_14:
                        drawTexture(batch, "mini_games/memory/ico_14.png");
                        break;
                    case TYPE_15:
                        drawTexture(batch, "mini_games/memory/ico_15.png");
                        break;
                    case TYPE_16:
                        drawTexture(batch, "mini_games/memory/ico_16.png");
                        break;
                    case TYPE_17:
                        drawTexture(batch, "mini_games/memory/ico_17.png");
                        break;
                    case TYPE_18:
                        drawTexture(batch, "mini_games/memory/ico_18.png");
                        break;
                    case TYPE_19:
                        drawTexture(batch, "mini_games/memory/ico_19.png");
                        break;
                    case TYPE_20:
                        drawTexture(batch, "mini_games/memory/ico_20.png");
                        break;
                    case TYPE_21:
                        drawTexture(batch, "mini_games/memory/ico_21.png");
                        break;
                    case TYPE_22:
                        drawTexture(batch, "mini_games/memory/ico_22.png");
                        break;
                    default:
                        break;
                }
            }
        }

        // Resets only the alpha and keeps the rgb values set above.
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    public FieldType getFieldType() {
        return fieldType;
    }
    public boolean isCanBeTouch() {return isCanBeTouch;}
    public boolean isCompleted() {return isCompleted;}
    public boolean isHide() {return isHide;}
    public int getI() {return i;}
    public int getJ() {return j;}

    public void setCanBeTouch(boolean canBeTouch) {this.isCanBeTouch = canBeTouch;}
    public void setCompleted(boolean completed) {this.isCompleted = completed;}
    /**
     * Assigning a type resets the field to hidden, not completed and touchable. A non-null type
     * then queues a chain that scales to 1, whose callback calls animate; a null type only resets
     * the flags.
     */
    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
        isHide = true;
        isCompleted = false;
        isCanBeTouch = true;

        if(fieldType != null) {
            // Cancels tweens left on this actor from an earlier round before building the new
            // chain.
            Assets.getTweenManager().killTarget(this);

            c sequence = c.G();
            d startScale = d.J(this, 5);
            startScale.M(getScaleX());
            sequence.I(startScale);
            d shrink1 = d.P(this, 5, 0.15f);
            shrink1.F(h_2.a_4);
            shrink1.M(1f);
            sequence.I(shrink1);
            sequence.w(new f() {
                @Override
                public void onEvent(int type, a<?> source) {
                    animate();
                }
            });
            sequence.y(Assets.getTweenManager());
        }
    }
    /**
     * Scales toward 0 and applies isHide in the middle callback, then scales back to 1. At the end
     * it hands control to the screen: checkWin when withCheckGame is true, otherwise touchCheck.
     */
    public void setHide(final boolean isHide, final boolean withCheckGame) {
        Assets.getTweenManager().killTarget(this);

        c sequence = c.G();
        d startScale = d.J(this, 5);
        startScale.M(getScaleX());
        sequence.I(startScale);
        d shrink3 = d.P(this, 5, 0.15f);
        shrink3.F(h_2.a_4);
        shrink3.M(0);
        sequence.I(shrink3);
        sequence.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                // Visibility changes only at the midpoint, while the tile is scaled down.
                Field.this.isHide = isHide;
                c sequence = c.G();
                d startScale = d.J(Field.this, 5);
                startScale.M(getScaleX());
                sequence.I(startScale);
                d shrink3 = d.P(Field.this, 5, 0.15f);
                shrink3.F(h_2.a_4);
                shrink3.M(1);
                sequence.I(shrink3);
                sequence.w(new f() {
                    @Override
                    public void onEvent(int type, a<?> source) {
                        if(withCheckGame) {
                            memoryGameScreen.checkWin();
                        } else {
                            memoryGameScreen.touchCheck();
                        }
                    }
                });
                sequence.y(Assets.getTweenManager());
            }
        });
        sequence.y(Assets.getTweenManager());
    }

    public void setI(int i) {this.i = i;}
    public void setJ(int j) {this.j = j;}

    /**
     * Puts the origin at the centre, so the tweens and drawTexture scale the tile around its
     * middle; for a width of 100 and a height of 80 the origin is (50, 40).
     */
    public Field(MemoryGameScreen memoryGameScreen, int i, int j, float x, float y, float width, float height) {
        this.memoryGameScreen = memoryGameScreen;
        this.i = i;
        this.j = j;
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        setOrigin(getWidth()/2, getHeight()/2);
        // New fields start face down, and fieldType stays null until setFieldType is called.
        isHide = true;
    }
}
