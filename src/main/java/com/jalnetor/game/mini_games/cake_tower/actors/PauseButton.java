/*
 * A pause button drawn as a texture at the top-right corner; a touch on it tells the cake tower
 * screen to change to the PAUSE state. It draws with its actor colour, so the screen can fade or
 * hide it.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

/**
 * Top-right pause button. Its touch is handled on the UI stage, so the same tap never drops a
 * layer; the screen hides it while paused.
 */
public class PauseButton extends Actor implements Const {

    public PauseButton(final CakeTowerGameScreen cakeTowerGameScreen) {
        // Its size is the texture's size and it sits flush against the right and top edges of the
        // 720 by 1280 world.
        setBounds(720 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getWidth(), 1280 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight(), Assets.getTexture("mini_games/free_fall/ui/pause.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight());

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The parent call keeps the gesture listener's tracking of taps and flings in
                // step.
                super.touchDown(event, x, y, pointer, button);
                // Pauses on touch down, not on release, so a single press is enough.
                cakeTowerGameScreen.changeState(CakeTowerGameScreen.State.PAUSE);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // The alpha is multiplied by the parent's alpha so the button fades with its group.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture("mini_games/free_fall/ui/pause.png"), getX(), getY(), getWidth(), getHeight());
        // The alpha is set back to 1 so later draws on the shared batch are not faded; the rgb
        // stays the actor's colour.
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
