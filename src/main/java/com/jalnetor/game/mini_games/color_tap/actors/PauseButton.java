/*
 * Draws the pause texture and, when touched during a running round, asks the game screen to switch
 * to PAUSE. The button keeps no state of its own; the screen's state decides whether a touch does
 * anything.
 */
package com.jalnetor.game.mini_games.color_tap.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen;

/**
 * Top-right button that pauses a running round. It waits above the screen until RUN slides it in.
 */
public class PauseButton extends Actor implements Const {

    public PauseButton(final ColorTapGameScreen colorTapGameScreen) {
        // The right edge sits at x 720 and the bottom edge at y 1280, the top of the world, so the
        // button starts out of view; a 100-pixel-wide texture would give x 620.
        setBounds(720 - Assets.getTexture("mini_games/color_tap/ui/pause.png").getWidth(), 1280, Assets.getTexture("mini_games/color_tap/ui/pause.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/pause.png").getHeight());

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                // Touches in any other state, such as PAUSE or GAME_OVER, are ignored, so a paused
                // round cannot be paused again.
                if (colorTapGameScreen.getState().equals(ColorTapGameScreen.State.RUN))
                    colorTapGameScreen.changeState(ColorTapGameScreen.State.PAUSE);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplying by parentAlpha lets a fading parent fade the button too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture("mini_games/color_tap/ui/pause.png"), getX(), getY(), getWidth(), getHeight());
        // Only the alpha is put back to 1, so the next actor drawn through this batch is not faded
        // by this one's alpha.
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
