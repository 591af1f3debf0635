/*
 * Draws one fixed texture as a stand below the cake tower's base layer.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

/**
 * The stand under the base layer: centred on x 360, its top at y 580 where the base sits.
 */
public class BackgroundTable extends Actor implements Const {

    public BackgroundTable(CakeTowerGameScreen cakeTowerGameScreen) {
        // x is 360 minus half the texture width and y is 580 minus its height: a texture 400 wide
        // and 100 high gives x 160 and y 480, with its top at 580.
        setBounds(360 - Assets.getTexture("mini_games/cake_tower/podstawka.png").getWidth() / 2, 580 - Assets.getTexture("mini_games/cake_tower/podstawka.png").getHeight(), Assets.getTexture("mini_games/cake_tower/podstawka.png").getWidth(), Assets.getTexture("mini_games/cake_tower/podstawka.png").getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka.png"), getX(), getY(), getWidth(), getHeight());
    }
}
