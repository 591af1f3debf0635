/*
 * Answers the host calls of the shared game code on the desktop with fixed values and log lines
 * instead of platform features. Puzzles and new content report unlocked, the math addition and
 * subtraction checks report locked, and no rewarded ad, banner or diamonds exist. Interstitial
 * requests run their follow-up action straight away, and a rewarded-ad request always fails.
 * Toasts, progress changes, saved pictures, wallpaper and requested text views go to the libGDX
 * log. The constructor registers the instance on the default EventBus so that
 * changeScreenOrientation receives posted orientation events.
 */
package com.jalnetor.game.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.app_rater.rate.events.ChangeScreenOrientationEvent;
import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.screen.Screen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;

/**
 * The desktop host's answers, as AndroidLauncher gives them to a free user with no ad loaded: an
 * interstitial runs its action at once, no rewarded ad is available, no banner shows; toasts and
 * progress messages and the text views the games ask for go to the log.
 */
public class DesktopGameEventListener implements GameEventListener {

	/**
	 * Tag on every log line this listener writes.
	 */
	private static final String TAG = "host";

	public DesktopGameEventListener() {
		// EventBus accepts this registration only because the class has a @Subscribe method;
		// without one, register throws.
		EventBus.getDefault().register(this);
	}

	/** The rater screen asks for portrait (1), as the Android host turns the screen. */
	@Subscribe
	public void changeScreenOrientation(ChangeScreenOrientationEvent event) {
		int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		// The window is swapped only when its shape is wrong. For portrait (1) on an 800x450
		// window, true == true, so it becomes 450x800; for portrait on 450x800, true == false, so
		// nothing changes. A square window counts as not landscape.
		if ((event.getOrientation() == 1) == (width > height))
			Gdx.graphics.setWindowedMode(height, width);
	}

	@Override
	public void coloringAddPhotoToGallery(String path, boolean isForFilsystem, boolean ignorePNG, boolean takeGalleryPermission) {
		Gdx.app.log(TAG, "saved picture: " + path);
	}

	@Override
	public void coloringSetWallpaper() {
		Gdx.app.log(TAG, "set wallpaper");
	}

	@Override
	public boolean coloringNewContentUnlocked() {
		return true;
	}

	@Override
	public void coloringShowUnlockDialog(ActionInterface actionInterface) {
	}

	@Override
	public boolean mathForKidsIsAdditionUnlocked() {
		return false;
	}

	@Override
	public boolean mathForKidsIsSubstractionUnlocked() {
		return false;
	}

	@Override
	public void mathForKidsShowUnlockDialog(ActionInterface actionInterface) {
	}

	@Override
	public void coloringLaunchNewContentActivity() {
		Gdx.app.log(TAG, "open the coloring content download screen");
	}

	@Override
	public int crossStitchGetKeyFileSize() {
		return 0;
	}

	@Override
	public void crossStitchTakeScreenshot(String fileName) {
	}

	@Override
	public float crossStitchMegabytesAvailable(File file) {
		// Reports zero megabytes free, whatever file is given.
		return 0;
	}

	@Override
	public void crossStitchCloseBlankActivity() {
	}

	@Override
	public void crossStitchFinishScreen() {
	}

	@Override
	public boolean crossStitchNewContentUnlocked() {
		return true;
	}

	@Override
	public void crossStitchLogProgressStarted() {
	}

	@Override
	public void crossStitchLogProgressFinished() {
	}

	@Override
	public void crossStitchOpenDownloadActivity() {
	}

	@Override
	public void crossStitchClearMistakes(PlayScreen playScreen) {
		// done at once, as no ad shows: clearMistakes clears them on the render thread
		playScreen.clearMistakes();
	}

	@Override
	public void crossStitchShowToastText(String toast) {
		Gdx.app.log(TAG, "toast: " + toast);
	}

	@Override
	public void crossStitchShowUnlockDialog(ActionInterface actionInterface) {
	}

	@Override
	public void crossStitchShowInterstitialBack(PlayScreen screenToShow, boolean useLevelDone) {
		// no interstitial loads: its action runs at once
		screenToShow.interstitialBack();
	}

	@Override
	public boolean namesAnimalsIsPuzzleLocked(int i) {
		return false;
	}

	@Override
	public void namesAnimalsShowUnlockDialog(int animalIndex, Group namesGameScreen) {
	}

	@Override
	public boolean puzzleAnimalsIsPuzzleLocked(int i) {
		return false;
	}

	@Override
	public void puzzleAnimalsShowUnlockDialog(int puzzleIndex, List<IconActor> icons, Group puzzleGameScreen) {
	}

	@Override
	public boolean soundAnimalsIsPuzzleLocked(int i) {
		return false;
	}

	@Override
	public void soundAnimalsShowUnlockDialog(int puzzleIndex, Group namesGameScreen) {
	}

	@Override
	public void puzzleShowTextViewWithString(String text, int x, int y, boolean centered, boolean fontAntialiasing, String fontPath, int fontSize) {
		Gdx.app.log(TAG, "text: " + text);
	}

	@Override
	public void puzzleRemoveTextView() {
	}

	@Override
	public boolean generalCheckAvailableAdRewarded() {
		return false;
	}

	@Override
	public void generalShowAdRewardWithAction(final AdRewardsInterface adRewardsInterface) {
		// no rewarded ad is ever available
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// This is posted rather than called inline, so startActionFailed runs on the
				// render thread after this method has returned.
				adRewardsInterface.startActionFailed();
			}
		});
	}

	@Override
	public boolean generalCheckDoubleDiamonds() {
		return false;
	}

	/**
	 * Diamonds added are dropped, so generalGetDiamonds stays at zero.
	 */
	@Override
	public void generalAddDiamonds(int diamondCount) {
	}

	@Override
	public int generalGetDiamonds() {
		return 0;
	}

	@Override
	public void generalLoadInterstitialWithAction(final AdsInterface adsInterface) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// This runs on a later render-thread pass, not inside this call.
				adsInterface.startAction();
			}
		});
	}

	@Override
	public void generalLoadInterstitialWithAction(JalneTorGame jalneTorGame, Screen screen) {
		// No ad is shown; showLevelEndScreen posts the screen change to the render thread.
		jalneTorGame.showLevelEndScreen(screen);
	}

	@Override
	public void generalShowToast(String s) {
		Gdx.app.log(TAG, "toast: " + s);
	}

	@Override
	public void generalShowProgressBar(boolean shouldShow, String message) {
		// For example, (true, "Loading") logs "progress shown: Loading"; with false the message is
		// ignored and "progress hidden" is logged.
		Gdx.app.log(TAG, "progress " + (shouldShow ? "shown: " + message : "hidden"));
	}

	@Override
	public String generalGetPackageName() {
		return "com.jalbeza.app.talking_harry";
	}

	@Override
	public void generalShowBanner(boolean isBannerAtBottom) {
	}

	@Override
	public void generalHideBanner() {
	}

	@Override
	public boolean generalCheckBannerVisible() {
		return false;
	}

	@Override
	public int generalGetBannerHeight() {
		// Zero, which matches the banner never showing here.
		return 0;
	}

	@Override
	public String generalGetTag() {
		return "talking_harry";
	}

	@Override
	public boolean generalCheckNetworkConnection() {
		// Reports a connection without checking the network.
		return true;
	}

	@Override
	public boolean createDirs(String folderPath) {
		File dir = new File(folderPath);
		// Returns true when the folder already exists or mkdirs creates it with any missing
		// parents. Returns false when the path names a file or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}
}
