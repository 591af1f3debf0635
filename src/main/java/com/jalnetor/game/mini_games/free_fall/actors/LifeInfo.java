package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;

/**
 * The lives left, one heart each, at the bottom left. Losing the last one ends the round: the
 * continue offer when a rewarded ad is available and not yet offered this round, else game over.
 */
public class LifeInfo extends Actor implements Const {

	private final static int LIFE_MAX = 3;

	private FreeFallGameScreen freeFallGameScreen;
	private GameEventListener gameEventListener;
	private int life;

	public LifeInfo(FreeFallGameScreen freeFallGameScreen, GameEventListener gameEventListener) {
		this.freeFallGameScreen = freeFallGameScreen;
		this.gameEventListener = gameEventListener;

		// Wide enough for three hearts side by side.
		setBounds(0, 0, Assets.getTexture(Assets.FREE_FALL_LIFE).getWidth() * LIFE_MAX,
				Assets.getTexture(Assets.FREE_FALL_LIFE).getHeight());
		life = LIFE_MAX;
	}

	public void loseLife() {
		// Life never goes below zero. Once the state has left RUN, further hits change nothing.
		if (life > 0) life--;

		// Only a running round ends here, and not while the continue offer is already open.
		if (life == 0 && freeFallGameScreen.getState() == FreeFallGameScreen.State.RUN && !freeFallGameScreen.isAdRewardLoaded()) {
			// Without a listener, the round goes straight to game over.
			if (freeFallGameScreen.isCanShowInterstitialAfterGameOver() && gameEventListener != null
					&& gameEventListener.generalCheckAvailableAdRewarded()) {
				freeFallGameScreen.changeState(FreeFallGameScreen.State.INTERSTITIAL_DIALOG);
			} else {
				freeFallGameScreen.changeState(FreeFallGameScreen.State.GAME_OVER);
			}
		}
	}

	public void addLife(int count) {
		// No upper limit. Above three, the extra hearts are drawn past the actor's bounds.
		life += count;
	}

	/**
	 * Full lives, back at the bottom edge. A restart from pause slides the hearts out below it
	 * and the next run only slides them in sideways, so that slide is stopped and undone here.
	 */
	public void resetLife() {
		life = LIFE_MAX;
		Assets.getTweenManager().killTarget(this);
		setY(0);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		for (int i = 0; i < life; i++) {
			// Heart i sits i heart widths to the right of x.
			batch.draw(Assets.getTexture(Assets.FREE_FALL_LIFE), getX() + i * Assets.getTexture(Assets.FREE_FALL_LIFE).getWidth(), getY());
		}
		batch.setColor(color.r, color.g, color.b, 1);
	}
}
