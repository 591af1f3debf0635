/*
 * Declares every call the shared game code makes to its platform host, grouped by mini-game. The
 * calls cover unlock checks and dialogs, ads and banners, diamonds, toasts, progress, screenshots,
 * gallery and storage. A host supplies one implementation and passes it to JalneTorGame, which
 * hands it to ScreenManager. The desktop implementation answers with fixed values and log lines.
 */
package com.jalnetor.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.screen.Screen;

import java.io.File;
import java.util.List;

/**
 * What the games ask of their host (AndroidLauncher on Android): ads, unlocks, diamonds, toasts
 * and the platform's files and screens.
 */
public interface GameEventListener {

	// coloring
	void coloringAddPhotoToGallery(String path, boolean isForFilsystem, boolean ignorePNG, boolean takeGalleryPermission);

	void coloringSetWallpaper();

	boolean coloringNewContentUnlocked();

	void coloringShowUnlockDialog(ActionInterface actionInterface);

	void coloringLaunchNewContentActivity();

	// math for kids
	boolean mathForKidsIsAdditionUnlocked();

	boolean mathForKidsIsSubstractionUnlocked();

	void mathForKidsShowUnlockDialog(ActionInterface actionInterface);

	// cross stitch
	int crossStitchGetKeyFileSize();

	void crossStitchTakeScreenshot(String fileName);

	float crossStitchMegabytesAvailable(File file);

	void crossStitchCloseBlankActivity();

	void crossStitchFinishScreen();

	boolean crossStitchNewContentUnlocked();

	void crossStitchLogProgressStarted();

	void crossStitchLogProgressFinished();

	void crossStitchOpenDownloadActivity();

	void crossStitchClearMistakes(PlayScreen playScreen);

	void crossStitchShowToastText(String toast);

	void crossStitchShowUnlockDialog(ActionInterface actionInterface);

	/**
	 * The desktop host calls interstitialBack on the screen without an ad and ignores
	 * useLevelDone.
	 */
	void crossStitchShowInterstitialBack(PlayScreen screenToShow, boolean useLevelDone);

	// animals games
	boolean namesAnimalsIsPuzzleLocked(int i);

	void namesAnimalsShowUnlockDialog(int animalIndex, Group namesGameScreen);

	boolean puzzleAnimalsIsPuzzleLocked(int i);

	void puzzleAnimalsShowUnlockDialog(int puzzleIndex, List<IconActor> icons, Group puzzleGameScreen);

	boolean soundAnimalsIsPuzzleLocked(int i);

	void soundAnimalsShowUnlockDialog(int puzzleIndex, Group namesGameScreen);

	void puzzleShowTextViewWithString(String text, int x, int y, boolean centered, boolean fontAntialiasing, String fontPath, int fontSize);

	void puzzleRemoveTextView();

	// general
	boolean generalCheckAvailableAdRewarded();

	/**
	 * The outcome comes back through the callback, not a return value; the desktop host always
	 * posts startActionFailed.
	 */
	void generalShowAdRewardWithAction(AdRewardsInterface adRewardsInterface);

	boolean generalCheckDoubleDiamonds();

	void generalAddDiamonds(int diamondCount);

	int generalGetDiamonds();

	/**
	 * Runs the action once the interstitial is done; the desktop host posts it to the render
	 * thread at once.
	 */
	void generalLoadInterstitialWithAction(AdsInterface adsInterface);

	/**
	 * This variant ends by showing the given screen through the game's showLevelEndScreen.
	 */
	void generalLoadInterstitialWithAction(JalneTorGame jalneTorGame, Screen screen);

	void generalShowToast(String s);

	void generalShowProgressBar(boolean shouldShow, String message);

	String generalGetPackageName();

	void generalShowBanner(boolean isBannerAtBottom);

	void generalHideBanner();

	boolean generalCheckBannerVisible();

	/**
	 * Banner height; zero on the desktop, where no banner shows.
	 */
	int generalGetBannerHeight();

	String generalGetTag();

	boolean generalCheckNetworkConnection();

	/**
	 * Returns whether the folder exists afterwards; a folder that already exists counts as success
	 * on the desktop.
	 */
	boolean createDirs(String folderPath);
}
