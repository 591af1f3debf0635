package com.jalnetor.game.mini_games.color_tap.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen.CharacterColor;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen.State;

import java.util.List;

/**
 * One board tile. It shows colors.get(index); a tap moves it on to the next colour of the board's
 * list. The first tap of a board also starts the round.
 */
public class Character extends Actor implements Const {

    private List<CharacterColor> colors;
    private int index;

    public Character(final ColorTapGameScreen colorTapGameScreen, float x, float y, List<CharacterColor> colors, int index) {
        this.colors = colors;
        this.index = index;
        // Sized from the starting colour's frame, and later colours draw at this size. colors must
        // not be empty, and index must be within it.
        setBounds(x, y, getTextureRegion().getRegionWidth(), getTextureRegion().getRegionHeight());
        // The scale tweens grow and shrink the tile from its centre.
        setOrigin(getWidth() / 2, getHeight() / 2);

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                // Tiles that are falling away on pause or game over ignore taps.
                if (colorTapGameScreen.getState().equals(State.TAP_TO_START)) {
                    // The tap that starts the round also moves this tile on to its next colour.
                    colorTapGameScreen.changeState(State.RUN);
                } else if (!colorTapGameScreen.getState().equals(State.RUN)) {
                    return;
                }

                // Wraps at the end of the list: with three colours, index 2 goes to 0.
                Character.this.index = (Character.this.index + 1) % Character.this.colors.size();
                Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").play();
            }
        });
    }

    public CharacterColor getCurrentCharacterColor() {
        // Read after each tap, so it is the colour the player now sees.
        return colors.get(index);
    }

    // COLOR_01 is drawn from character/01.pack, COLOR_10 from character/10.pack.
    private TextureRegion getTextureRegion() {
        return Assets.getTextureRegion(String.format("mini_games/color_tap/character/%02d.pack", getCurrentCharacterColor().ordinal() + 1)).getRegions().first();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Origin, scale and rotation are all passed in, so the tweens on this actor show in the
        // drawing.
        batch.draw(getTextureRegion(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
