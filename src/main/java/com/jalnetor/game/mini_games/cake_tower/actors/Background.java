package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

/**
 * The scenery behind the tower, scrolled down with the stage as the tower grows: the garden at
 * the bottom, the sky above it, and then the night, repeated as high as the tower goes.
 */
public class Background extends Actor implements Const {

    public Background(CakeTowerGameScreen cakeTowerGameScreen) {
        // Starts as tall as the garden and the sky together; act adds the night images.
        setBounds(0, 0, 720, Assets.getTexture("mini_games/cake_tower/tlo_ogrod_1.png").getHeight() + Assets.getTexture("mini_games/cake_tower/tlo_niebo1.png").getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The strip grows by a night image whenever its top comes into view, so the screen, which
        // removes actors whose top is below 0, never drops it.
        if (getY() + getHeight() < 1280)
            setHeight(getHeight() + Assets.getTexture("mini_games/cake_tower/tlo_noc1.png").getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float y = getY();
        // Garden and sky are drawn once from the bottom; night images then fill upward to the
        // strip's top.
        batch.draw(Assets.getTexture("mini_games/cake_tower/tlo_ogrod_1.png"), getX(), y, getWidth(), Assets.getTexture("mini_games/cake_tower/tlo_ogrod_1.png").getHeight());
        y += Assets.getTexture("mini_games/cake_tower/tlo_ogrod_1.png").getHeight();
        batch.draw(Assets.getTexture("mini_games/cake_tower/tlo_niebo1.png"), getX(), y, getWidth(), Assets.getTexture("mini_games/cake_tower/tlo_niebo1.png").getHeight());
        y += Assets.getTexture("mini_games/cake_tower/tlo_niebo1.png").getHeight();
        // The loop tests only where an image starts, so the last one may reach past the strip's
        // top.
        for (; y < getY() + getHeight(); y += Assets.getTexture("mini_games/cake_tower/tlo_noc1.png").getHeight())
            batch.draw(Assets.getTexture("mini_games/cake_tower/tlo_noc1.png"), getX(), y, getWidth(), Assets.getTexture("mini_games/cake_tower/tlo_noc1.png").getHeight());
    }
}
