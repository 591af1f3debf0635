package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The pause button at the top right; a tap during a run pauses the game.
 */
public class PauseButton extends ImageActor {

	public PauseButton(final FreeFallGameScreen freeFallGameScreen) {
		// Placed so its top-right corner meets the view's corner at (720, 1280).
		super(Assets.FREE_FALL_PAUSE_BUTTON,
				720 - Assets.getTexture(Assets.FREE_FALL_PAUSE_BUTTON).getWidth(),
				1280 - Assets.getTexture(Assets.FREE_FALL_PAUSE_BUTTON).getHeight(),
				Assets.getTexture(Assets.FREE_FALL_PAUSE_BUTTON).getWidth(),
				Assets.getTexture(Assets.FREE_FALL_PAUSE_BUTTON).getHeight());

		addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				// Shrinks to 90% while held. touchUp restores the size in every state.
				setScale(0.9f, 0.9f);

				// A failing vibration is logged and ignored, so the press still registers.
				try {
					Gdx.app.getInput().vibrate(25);
				} catch (Exception e) {
					Gdx.app.error("VibrateEx", e.getMessage(), e);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				setScale(1.0f, 1.0f);

				// The button stays on screen while it slides away after a pause or game over.
				if (freeFallGameScreen.getState() == FreeFallGameScreen.State.RUN) {
					freeFallGameScreen.changeState(FreeFallGameScreen.State.PAUSE);
				}
			}
		});
	}
}
