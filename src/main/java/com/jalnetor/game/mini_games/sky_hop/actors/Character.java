package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

/**
 * The hopper. It stands on an island of the lowest row in play and hops onto the left or the right
 * island of the row above; the screen scrolls the rows down meanwhile, so it lands at its own
 * height. Where it lands on no true ground (a cloud, or nothing past the end of a row) the cloud
 * gives way, the character falls and the game ends.
 */
public class Character extends Actor {

    private final SkyHopGameScreen skyHopGameScreen;
    private final Animation<TextureRegion> animationStand, animationJump, animationFall;
    private final Polygon polygon;
    private Animation<TextureRegion> animation;
    private float stateTime;
    /**
     * The slot, in its row, of the island the character stands on.
     */
    private int position;
    private boolean isGameOver;

    public Character(SkyHopGameScreen skyHopGameScreen) {
        this.skyHopGameScreen = skyHopGameScreen;
        animationStand = new Animation<TextureRegion>(0.25f, Assets.getTextureRegion("mini_games/sky_hop/animation01.pack").getRegions(), Animation.PlayMode.LOOP);
        // With no play mode given, the jump plays once and holds its last frame until the landing
        // switches back.
        animationJump = new Animation<TextureRegion>(0.15f, Assets.getTextureRegion("mini_games/sky_hop/animation02.pack").getRegions());
        animationFall = new Animation<TextureRegion>(0.15f, Assets.getTextureRegion("mini_games/sky_hop/animation03.pack").getRegions(), Animation.PlayMode.LOOP);
        animation = animationStand;
        // Sized from the first standing frame; the jump and fall frames are drawn at that same
        // size.
        setSize(animationStand.getKeyFrame(0).getRegionWidth(), animationStand.getKeyFrame(0).getRegionHeight());
        polygon = new Polygon(new float[]{0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()});
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
    }

    private void setAnimation(Animation<TextureRegion> animation) {
        this.animation = animation;
        // Starts the new animation from its first frame, so the one-shot jump is never entered
        // midway.
        stateTime = 0;
    }

    /**
     * Back on the single island of row 0 (slot 1), where the screen's first rows put it: x island
     * width + 375, y 820 - 3 * 228.
     */
    public void restart() {
        // Stops a hop or fall still under way, which would otherwise keep moving the character
        // after the restart.
        Assets.getTweenManager().killTarget(this);
        isGameOver = false;
        position = 1;
        setAnimation(animationStand);
        float islandWidth = Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth();
        // 820 - 3 * 228 = 136. With a 200 px island, x is 200 + 375 + 100 - width / 2, the
        // island's middle, and y is 136 plus the island height, its top.
        setPosition(islandWidth + 375 + islandWidth / 2 - getWidth() / 2,
                820 - 3 * 228 + Assets.getTexture("mini_games/sky_hop/wyspa.png").getHeight());
    }

    public void touchLeft() {
        hop(false);
    }

    public void touchRight() {
        hop(true);
    }

    /**
     * Called before the screen makes the next row, so the row to land on is the counter minus 2.
     * Rows of four islands (odd) sit half a slot left of rows of three: from slot p the left and
     * right islands above are p and p + 1 on a row of four, p - 1 and p on a row of three.
     */
    private void hop(boolean isRight) {
        // Row and slot stay final so the landing callback below can use them.
        final int row = skyHopGameScreen.getCurrentRow() - 2;
        // For example, from slot 1 onto a row of four (odd row), left is 1 and right is 2; onto a
        // row of three, left is 0 and right is 1.
        final int newPosition = row % 2 != 0 ? (isRight ? position + 1 : position) : (isRight ? position : position - 1);
        Ground ground = null;
        for (Actor actor : skyHopGameScreen.getGroupGrounds().getChildren()) {
            // There is no break, so if two islands shared a row and slot, the last would win. A
            // slot past a row's end leaves ground null.
            if (((Ground) actor).getRow() == row && ((Ground) actor).getPosition() == newPosition) {
                ground = (Ground) actor;
            }
        }
        float islandWidth = Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth();
        // With no island, the character still moves sideways by half the spacing between islands
        // (width + 75), the offset between rows.
        float x = ground != null ? ground.getX() + ground.getWidth() / 2 - getWidth() / 2
                : getX() + (isRight ? 1 : -1) * (islandWidth + 75) / 2;
        // The slot is updated even on a miss, and the fall uses this same slot.
        position = newPosition;
        // Decided at take-off; isGameOver() reports it during the hop, and the landing callback
        // acts on it.
        isGameOver = ground == null || !ground.isTrueGround();
        setAnimation(animationJump);

        c timeline = c.G();
        d tween = d.J(this, 1);
        tween.M(getX());
        timeline.I(tween);
        tween = d.P(this, 1, 0.3f);
        tween.F(h_2.g_2);
        tween.M(x);
        timeline.I(tween);
        timeline.y(Assets.getTweenManager());

        // up and down again in the 0.3 s the rows take to scroll one row down
        timeline = c.G();
        tween = d.J(this, 2);
        tween.M(getY());
        timeline.I(tween);
        tween = d.P(this, 2, 0.15f);
        tween.F(h_2.a_4);
        tween.M(getY() + 80);
        timeline.I(tween);
        tween = d.P(this, 2, 0.15f);
        tween.F(h_2.i_4);
        tween.M(getY());
        timeline.I(tween);
        timeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                if (isGameOver) {
                    fall(row, newPosition);
                } else {
                    setAnimation(animationStand);
                }
            }
        });
        timeline.y(Assets.getTweenManager());
    }

    /**
     * The cloud under the character vanishes and it drops out of the sky, then the game ends.
     */
    private void fall(int row, int position) {
        // Row and slot are those of the landing spot, which holds a cloud or nothing.
        skyHopGameScreen.removeGround(row, position);
        setAnimation(animationFall);
        c timeline = c.G();
        d tween = d.J(this, 2);
        tween.M(getY());
        timeline.I(tween);
        tween = d.P(this, 2, 0.5f);
        tween.F(h_2.i_4);
        // half out at the bottom; wholly out, the screen's culling would take it off the stage
        tween.M(-getHeight() / 2);
        timeline.I(tween);
        timeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {
                skyHopGameScreen.gameOver();
            }
        });
        timeline.y(Assets.getTweenManager());
    }

    public boolean isGameOver() {
        return isGameOver;
    }

    /**
     * The outline of the character where it is now.
     */
    public Polygon getPolygon() {
        // The outline is the full frame, and only its position follows the character.
        polygon.setPosition(getX(), getY());
        return polygon;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
