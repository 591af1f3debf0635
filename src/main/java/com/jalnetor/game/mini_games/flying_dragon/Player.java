/*
 * Holds the dragon's lane and bounds and draws its looping animation. The bounds take their size
 * from the first frame, and their y stays fixed at a tenth of the screen height. changePosition
 * sets only x, centring the frame on the x of the chosen lane that the game gives. The dragon
 * starts in the middle lane.
 */
package com.jalnetor.game.mini_games.flying_dragon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.mini_games.flying_dragon.screens.FlyingDragonGame;

/**
 * The dragon near the bottom of the track. It flies centred on one of the screen's three lanes
 * (0, 1 and 2 for lanes 01, 02 and 03) and moves to another at once when told.
 */
public class Player {

    private final FlyingDragonGame flyingDragonGame;
    private final Animation<TextureRegion> animation;
    /**
     * getBounds hands out this same rectangle, so a change made by a caller moves the drawn
     * dragon.
     */
    private final Rectangle bounds = new Rectangle();

    private int linePosition;
    private float stateTime;

    public Player(TextureAtlas textureAtlas, FlyingDragonGame flyingDragonGame) {
        this.flyingDragonGame = flyingDragonGame;

        animation = new Animation<TextureRegion>(0.1f, textureAtlas.getRegions(), Animation.PlayMode.LOOP);

        TextureRegion region = animation.getKeyFrame(0);
        bounds.setSize(region.getRegionWidth(), region.getRegionHeight());
        bounds.y = flyingDragonGame.getScreenHeight() * 0.1f;

        changePosition(1);
    }

    public void changePosition(int linePosition) {
        this.linePosition = linePosition;

        Vector2 lane;
        switch (linePosition) {
            case 0:
                lane = flyingDragonGame.getLanePosition01();
                break;
            case 1:
                lane = flyingDragonGame.getLanePosition02();
                break;
            // Any value other than 0 or 1 picks lane 03, but linePosition keeps the value that was
            // given.
            default:
                lane = flyingDragonGame.getLanePosition03();
        }
        bounds.x = lane.x - bounds.width / 2;
    }

    public int getLinePosition() {
        return linePosition;
    }

    public void render(SpriteBatch spriteBatch) {
        // Time comes from the frame delta here, so the animation advances only while render is
        // being called.
        stateTime += Gdx.graphics.getDeltaTime();
        spriteBatch.draw(animation.getKeyFrame(stateTime), bounds.x, bounds.y);
    }

    public Rectangle getBounds() {
        return bounds;
    }
}
