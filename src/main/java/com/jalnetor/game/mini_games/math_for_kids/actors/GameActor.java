/*
 * Draws a game mode's icon at its texture's own size, with the lock picture centred over it while
 * locked. The lock shows only after setLockedIconTexture has given a path, and setLocked switches
 * it on or off for the next frame. getGameType tells which mode the icon stands for.
 */
package com.jalnetor.game.mini_games.math_for_kids.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.math_for_kids.MathForKidsGameScreen;

/**
 * Menu icon of one game mode. While locked, the lock picture is drawn over the icon's middle and
 * scales with it.
 */
public class GameActor extends Actor {

    private String filePath;
    private String lockedIconFilePath;
    private MathForKidsGameScreen.GameType gameType;
    private boolean locked;

    public GameActor(String filePath, int x, int y, MathForKidsGameScreen.GameType gameType, boolean locked) {

        this.filePath = filePath;
        this.gameType = gameType;
        this.locked = locked;

        setBounds(x, y,
                Assets.getTexture(filePath).getWidth(),
                Assets.getTexture(filePath).getHeight());

        // This runs after setBounds because Align.center takes half of the size already set, so
        // scale and rotation pivot on the icon's middle.
        setOrigin(Align.center);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        Texture texture = Assets.getTexture(filePath);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0,
                texture.getWidth(), texture.getHeight(), false, false);

        // A null lock path skips the overlay even when locked, so a locked icon looks unlocked
        // until a path is set.
        if (locked && lockedIconFilePath != null) {
            Texture lock = Assets.getTexture(lockedIconFilePath);
            // Example: an icon 200 wide at x 100 with a lock 80 wide puts the lock at 100 + 60 =
            // 160. The lock's origin, at half its own size, then falls on the icon's centre, so
            // the lock scales and turns together with the icon.
            batch.draw(lock, getX() + (getWidth() - lock.getWidth()) / 2, getY() + (getHeight() - lock.getHeight()) / 2,
                    lock.getWidth() / 2f, lock.getHeight() / 2f, lock.getWidth(), lock.getHeight(),
                    getScaleX(), getScaleY(), getRotation(), 0, 0,
                    lock.getWidth(), lock.getHeight(), false, false);
        }

        batch.setColor(color.r, color.g, color.b, 1f);
    }

    public MathForKidsGameScreen.GameType getGameType() {
        return gameType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLockedIconTexture(String lockedIconFilePath) {
        this.lockedIconFilePath = lockedIconFilePath;
    }
}
