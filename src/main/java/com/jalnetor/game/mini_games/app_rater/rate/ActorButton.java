/*
 * A scene2d actor that draws one texture from Assets, looked up by its path on every draw, and
 * reacts to input through the gesture listener attached in init. Touch down, touch up and pan each
 * build a c/d chain on the shared tween manager, with target value 0.8f or 1f. The isTouched flag
 * is set on touch up and cleared in the f callbacks, and while it is set touchDown and touchUp do
 * nothing. The action runs only from the touch-up callback.
 */
package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.interfaces.ActionInterface;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class ActorButton extends Actor
{
	private String texturePath;
	private ActionInterface action;
	private boolean isTouched = false;

	String getTexturePath()
	{
		return texturePath;
	}

	public void setTexturePath(String texturePath)
	{
		this.texturePath = texturePath;
	}

	public void setAction(ActionInterface action)
	{
		this.action = action;
	}

	public ActorButton(String texturePath, float x, float y, float width, float height, ActionInterface action)
	{
			init(texturePath, x, y, width, height, action);
	}

	public ActorButton(String texturePath, float x, float y, ActionInterface action)
	{
		// Without an explicit size the bounds take the texture's pixel size, so a 128x64 image
		// gives a 128x64 button.
		init(texturePath, x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), action);
	}

	private void init(String texturePath, float x, float y, float width, float height, ActionInterface action)
	{
		this.texturePath = texturePath;
		this.action = action;
		setBounds(x, y, width, height);
		// A centred origin makes the scale passed to batch.draw act around the button's middle
		// rather than its lower-left corner.
		setOrigin(getWidth()/2, getHeight()/2);
		
		addListener(new ActorGestureListener()
		{
			// Set only by a touchDown that finds isTouched false, and compared in the touch-up
			// callback. A press at 1000 ms with the callback at 1400 ms (400 ms) fires the action,
			// while one reaching 1600 ms (600 ms) does not.
			long timeTouchDown;
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY)
			{
				super.pan(event, x, y, deltaX, deltaY);

				// A pan builds the same 1f chain as touchUp but never runs the action, and its
				// callback still clears isTouched.
				c timeline = c.G();
				d startTween = d.J(ActorButton.this, 5);
				startTween.M(getScaleX());
				timeline.I(startTween);

				d scaleTween = d.P(ActorButton.this, 5, 0.25f);
				scaleTween.F(h_2.i_4);
				scaleTween.M(1f);
				timeline.I(scaleTween);
				timeline.w(new f()
				{					
					@Override
					public void onEvent(int type, a<?> source)
					{
						isTouched = false;
					}
				});
				timeline.y(Assets.getTweenManager());
			}
			
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchDown(event, x, y, pointer, button);
				if(!isTouched)
				{
					timeTouchDown = System.currentTimeMillis();
					c timeline = c.G();
					d startTween = d.J(ActorButton.this, 5);
					startTween.M(getScaleX());
					timeline.I(startTween);

					d scaleTween = d.P(ActorButton.this, 5, 0.25f);
					scaleTween.F(h_2.i_4);
					scaleTween.M(0.8f);
					timeline.I(scaleTween);
					timeline.y(Assets.getTweenManager());
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				if(!isTouched)
				{
					// Raising the flag before building the chain turns further touchDown and
					// touchUp calls into no-ops until the callback below clears it.
					isTouched = true;
					c timeline = c.G();
					d startTween = d.J(ActorButton.this, 5);
					startTween.M(getScaleX());
					timeline.I(startTween);

					d scaleTween = d.P(ActorButton.this, 5, 0.25f);
					scaleTween.F(h_2.i_4);
					scaleTween.M(1f);
					timeline.I(scaleTween);
					timeline.w(new f()
					{					
						@Override
						public void onEvent(int type, a<?> source)
						{
							// only a short tap triggers the action
							if( (System.currentTimeMillis()-timeTouchDown) < 500)
								action.startAction();
							isTouched = false;
						}
					});
					timeline.y(Assets.getTweenManager());
				}
			}
		});
	}

	@Override
	public void draw(Batch batch, float alpha)
	{
		Color color = getColor();

		// The batch colour changes only for a translucent actor, multiplying in the parent alpha,
		// and alpha is reset to 1 afterwards. An opaque actor draws with whatever colour the batch
		// already holds.
		if(color.a < 1)
			batch.setColor(color.r, color.g, color.b, color.a * alpha);
		
		batch.draw(Assets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture(texturePath).getWidth(),Assets.getTexture(texturePath).getHeight(),false, false);

		if(color.a < 1)
			batch.setColor(color.r, color.g, color.b, 1);
	}
}
