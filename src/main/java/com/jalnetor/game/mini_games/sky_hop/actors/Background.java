package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;

/**
 * The sky over the whole world: day at the bottom, turning into night as the rows climb (full
 * night from row 100).
 */
public class Background extends Actor {

    private final SkyHopGameScreen skyHopGameScreen;

    public Background(SkyHopGameScreen skyHopGameScreen) {
        this.skyHopGameScreen = skyHopGameScreen;
        // Covers the whole 1280x720 landscape view.
        setBounds(0, 0, 1280, 720);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture("mini_games/sky_hop/tlo_niebo1.jpg"), getX(), getY(), getWidth(), getHeight());
        // Night grows by 1% per row: row 50 gives half night, and row 100 and above give full
        // night.
        batch.setColor(1, 1, 1, Math.min(1f, skyHopGameScreen.getCurrentRow() / 100f));
        batch.draw(Assets.getTexture("mini_games/sky_hop/tlo_noc1.jpg"), getX(), getY(), getWidth(), getHeight());
        batch.setColor(1, 1, 1, 1);
    }
}
