package com.jalnetor.game.mini_games.sky_hop.actors;

import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

import i.a.c;
import i.a.d;
import i.a.h_2;

/**
 * An island of a row (row number, slot in the row). A false one is a cloud shaped like an island:
 * it does not carry the character.
 */
public class Ground extends ImageActor {

    private final boolean isTrueGround;
    private final int row;
    private final int position;

    public Ground(float x, float y, boolean isTrueGround, int row, int position) {
        // A false island uses the cloud image; each size comes from its texture.
        super(isTrueGround ? "mini_games/sky_hop/wyspa.png" : "mini_games/sky_hop/wyspa_chmura.png", x, y);
        this.isTrueGround = isTrueGround;
        this.row = row;
        // Row and slot are what the character's hop searches by, and they never change.
        this.position = position;
    }

    public int getRow() {
        return row;
    }

    /**
     * Only true islands carry the character; a hop onto a false one or onto none ends the game.
     */
    public boolean isTrueGround() {
        return isTrueGround;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Fades the island out in 0.25 s (a cloud giving way under the character).
     */
    public void hide() {
        c timeline = c.G();
        d tween = d.J(this, 4);
        tween.M(getColor().a);
        timeline.I(tween);
        tween = d.P(this, 4, 0.25f);
        tween.F(h_2.a_4);
        tween.M(0);
        timeline.I(tween);
        timeline.y(Assets.getTweenManager());
    }
}
