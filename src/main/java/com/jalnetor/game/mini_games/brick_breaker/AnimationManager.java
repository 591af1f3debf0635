package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.AnimationActor;

/**
 * Plays the frames of one atlas (.pack) once wherever it is asked to, any number at a time.
 */
public class AnimationManager
{
	private final String pack;
	private final Group animations = new Group();

	public AnimationManager(String pack)
	{
		this.pack = pack;
	}

	public void createAnimation(float frameTime, Vector2 centre)
	{
		// The last argument is the frame time times the atlas's region count: 0.05 s frames over
		// 20 regions give 1 s.
		AnimationActor animation = new AnimationActor(pack, 0, 0, frameTime,
				frameTime * Assets.getTextureRegion(pack).getRegions().size);
		// Centred on the point: a 100 x 60 actor for (360, 640) is placed at (310, 610).
		animation.setPosition(centre.x - animation.getWidth() / 2, centre.y - animation.getHeight() / 2);
		animations.addActor(animation);
	}

	/**
	 * Advances and draws the animations; each one that has run its frames goes.
	 */
	public void render(SpriteBatch spriteBatch, float delta)
	{
		animations.act(delta);
		// The batch is begun and ended here, so the caller must not already be drawing with it.
		spriteBatch.begin();
		animations.draw(spriteBatch, 1);
		spriteBatch.end();
	}

	public void dispose()
	{
		// The actors go before the atlas their frames come from is unloaded.
		animations.clear();
		Assets.unload(pack);
	}
}
