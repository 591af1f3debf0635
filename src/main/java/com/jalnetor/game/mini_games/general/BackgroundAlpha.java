package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.jalnetor.game.Assets;

/**
 * Half-transparent black layer over the whole world (w x h); it takes the touches meant for what
 * lies under it, but under a tutorial it lets them go on to the game, which closes the tutorial.
 */
public class BackgroundAlpha extends ImageActor {

    public BackgroundAlpha(float width, float height) {
        super(Assets.BACKGROUND_ALPHA_BLACK_50, 0, 0, width, height);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the stage's top-level actors are searched, so a TutorialActor nested inside
                // a group is not found.
                for (Actor actor : getStage().getActors())
                    if (actor instanceof TutorialActor) return false;
                // Claiming the touch keeps it from the actors under the layer.
                return true;
            }
        });
    }
}
