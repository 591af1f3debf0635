/*
 * Draws one texture, looked up by path on every frame, tinted by the actor's colour and faded by
 * the parent's alpha. The three-argument constructor sizes the actor to the texture's own pixel
 * size, while the five-argument one stretches the texture to any size. In both, the origin sits at
 * the middle, so scale and rotation pivot there.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * Actor that draws one texture, by path, stretched over its bounds with its scale and rotation.
 */
public class ImageActor extends Actor {

    private String texturePath;

    public ImageActor(String texturePath, float x, float y) {
        this(texturePath, x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight());
    }

    public ImageActor(String texturePath, float x, float y, float width, float height) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        setOrigin(width / 2, height / 2);
    }

    public String getTexturePath() {
        return texturePath;
    }

    /**
     * Only the path changes; the bounds keep their old size, so a picture of another size is
     * stretched to fit them.
     */
    public void setNewTexture(String texturePath) {
        this.texturePath = texturePath;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0,
                Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), false, false);
        batch.setColor(color.r, color.g, color.b, 1);
    }
}
