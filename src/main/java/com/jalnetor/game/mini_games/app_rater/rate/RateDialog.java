package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterFeedback;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterRate;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterShow;
import com.jalnetor.game.mini_games.app_rater.rate.events.EventRate;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Asks for a rating of one to five stars, at most once a day of the month and never again once
 * rated (the "Rate" preferences, which HamsterActivity reads too). Four or five stars open the
 * store page; fewer ask what to do better. Rating or "later" leaves the games.
 */
public class RateDialog {

	/**
	 * HamsterActivity reads these same names. Renaming them splits the two.
	 */
	static final String PREFS_NAME = "Rate";
	static final String PREF_DO_NOT_SHOW_AGAIN = "pref_do_not_show_again";
	static final String PREF_LAST_OPENED_DAY = "pref_last_opened_day";
	private static final String DIALOG = "mini_games/app_rater/dialog.png";
	private static final String STAR_OFF = "mini_games/app_rater/star_off.png";
	private static final String STAR_ON = "mini_games/app_rater/star_on.png";
	private static final String BUTTON_LATER = "mini_games/app_rater/button_later.png";

	private final Stage stage;
	private final Preferences ratePrefs = Gdx.app.getPreferences(PREFS_NAME);
	private final ActorButton[] stars = new ActorButton[5];

	/**
	 * The dialog is laid out in the stage's world, whichever orientation it has.
	 */
	public RateDialog(boolean isLandscape, Stage stage) {
		this.stage = stage;
	}

	/**
	 * Returns false, showing nothing, when the user asked not to be asked again or it was already
	 * shown on this day of the month.
	 */
	public boolean show() {
		// Day of the month, 1 to 31, in the default time zone. A showing on the 5th also blocks
		// the 5th of later months. The default 0 never matches, so the first call shows.
		int dayNow = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_MONTH);
		if (ratePrefs.getBoolean(PREF_DO_NOT_SHOW_AGAIN, false) || ratePrefs.getInteger(PREF_LAST_OPENED_DAY, 0) == dayNow)
			return false;
		// Stored before the dialog appears, so an exit from it still counts as today's showing.
		ratePrefs.putInteger(PREF_LAST_OPENED_DAY, dayNow);
		ratePrefs.flush();
		EventBus.getDefault().post(new AppRaterShow());

		float worldWidth = stage.getViewport().getWorldWidth();
		float worldHeight = stage.getViewport().getWorldHeight();
		ImageActor dialog = new ImageActor(DIALOG, 0, 0);
		dialog.setPosition((worldWidth - dialog.getWidth()) / 2, (worldHeight - dialog.getHeight()) / 2);
		stage.addActor(dialog);

		float starWidth = Assets.getTexture(STAR_OFF).getWidth();
		// The five stars are centered as one row. For example, a 720 world with 100-wide stars
		// starts at 110.
		float starsX = (worldWidth - starWidth * 5) / 2;
		for (int i = 0; i < 5; i++) {
			// Each star captures its own count, 1 to 5.
			final int starCount = i + 1;
			stars[i] = new ActorButton(STAR_OFF, starsX + i * starWidth, worldHeight / 2, new Action() {
				@Override
				public void startAction() {
					rate(starCount);
				}
			});
			stage.addActor(stars[i]);
		}
		stage.addActor(new ActorButton(BUTTON_LATER, (worldWidth - Assets.getTexture(BUTTON_LATER).getWidth()) / 2,
				dialog.getY() + 30, new Action() {
			@Override
			public void startAction() {
				onLaterButton();
			}
		}));
		return true;
	}

	/**
	 * Only leaves. The day is already stored, so the dialog returns on another day.
	 */
	public void onLaterButton() {
		Gdx.app.exit();
	}

	private void rate(final int starCount) {
		for (int i = 0; i < 5; i++)
			stars[i].setTexturePath(i < starCount ? STAR_ON : STAR_OFF);
		// Any rating stops all later asking, before the outcome is known.
		ratePrefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, true);
		ratePrefs.flush();

		// Four or five stars post both events, then leave.
		if (starCount >= 4) {
			EventBus.getDefault().post(new AppRaterRate(starCount));
			EventBus.getDefault().post(new EventRate());
			Gdx.app.exit();
			return;
		}
		// Sending and cancelling both leave. Sending empty text still posts feedback.
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override
			public void input(String text) {
				EventBus.getDefault().post(new AppRaterFeedback(starCount, text));
				Gdx.app.exit();
			}

			@Override
			public void canceled() {
				EventBus.getDefault().post(new AppRaterRate(starCount));
				Gdx.app.exit();
			}
		}, "What can we do better?", "", "");
	}

	/** An ActionInterface that needs only startAction. */
	private abstract static class Action implements ActionInterface {
		@Override
		public void startActionTouchDown() {
		}

		@Override
		public void startActionTouchUp() {
		}
	}
}
