package com.jalnetor.game.mini_games.puzzle_animals.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;

/**
 * An animal's icon in the menus: it knows its index (finalI) and project, and a locked icon is
 * covered by icon_locked.png.
 */
public class IconActor extends ImageActor {

    private final int finalI;
    private final LevelProject levelProject;
    /**
     * Final: an icon's lock cannot change after construction.
     */
    private final boolean locked;

    /**
     * preload loads the icon's texture at once (the icons of the first pages); the others load
     * when first drawn.
     */
    public IconActor(String icon, float x, float y, float width, float height, int finalI,
                     LevelProject levelProject, boolean locked, boolean preload) {
        // The bounds are given, so the texture is not needed for the size.
        super(icon, x, y, width, height);
        this.finalI = finalI;
        this.levelProject = levelProject;
        this.locked = locked;
        // The result is unused; the call only loads the texture.
        if (preload) Assets.getTexture(icon);
    }

    public boolean isLocked() {
        return locked;
    }

    public int getFinalI() {
        return finalI;
    }

    public LevelProject getLevelProject() {
        return levelProject;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The icon first, so the lock is drawn over it.
        super.draw(batch, parentAlpha);

        if (locked) {
            Color color = getColor();
            Texture texture = Assets.getTexture(Assets.PUZZLE_ANIMALS_ICON_LOCKED);
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // The lock is stretched over the icon's bounds with the same origin, scale and
            // rotation, so the two stay aligned.
            batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                    getScaleX(), getScaleY(), getRotation(), 0, 0,
                    texture.getWidth(), texture.getHeight(), false, false);
            // Alpha goes back to 1 but the tint stays.
            batch.setColor(color.r, color.g, color.b, 1);
        }
    }
}
