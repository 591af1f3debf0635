/*
 * Runs one libGDX mini-game inside an Android activity and answers the game's platform requests:
 * ads, toasts, banner layout, files, wallpaper and permissions. onCreate reads the premium flag
 * and builds the game view from the GAME_TYPE extra. It then wraps that view in a RelativeLayout
 * and adds a banner container on top. Game callbacks that touch Android views are posted to the UI
 * thread with runOnUiThread, and ad completion actions are posted back to the libGDX render thread
 * with Gdx.app.postRunnable. The banner becomes visible once two flags are both set:
 * shouldShowBanner (an ad loaded) and isBannerVisible (the game asked for it). EventBus events
 * drive orientation changes and rating actions.
 */
package com.jalbeza.app.talking_harry.mini_games.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.blankj.utilcode.util.FileUtils;
import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.ActionAdRewardListener;
import com.camocode.android.ads.AdsManager;
import com.camocode.android.common.tools.Tools;
import com.camocode.apprater.AppRater;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.app.talking_harry.mini_games.coloring.activities.NewContentActivity;
import com.jalbeza.app.talking_harry.tools.Analytics;
import com.google.android.gms.ads.AdListener;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterFeedback;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterRate;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterShow;
import com.jalnetor.game.mini_games.app_rater.rate.events.ChangeScreenOrientationEvent;
import com.jalnetor.game.mini_games.app_rater.rate.events.EventRate;
import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.screen.Screen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts the libGDX mini-games and acts as their Android bridge. Game code calls back through
 * GameEventListener, and EventBus events reach the methods annotated with Subscribe. GAME_TYPE in the
 * launching intent selects which game runs.
 */
public class AndroidLauncher extends AndroidApplication implements Const, GameEventListener {
	/**
	 * Key of the int extra that picks the game; the numbered constants below are its values and
	 * are matched in initializeGameView's switch. An int with no matching case leaves gameView
	 * unset.
	 */
	public static final String GAME_TYPE = "game_type";
	public static final int GAME_BUBBLE_SMASHER = 1;
	public static final int GAME_FREE_FALL = 2;
	public static final int GAME_COLOR_TAP = 3;
	public static final int GAME_CAKE_TOWER = 4;
	public static final int GAME_CLIFF_JUMP = 5;
	public static final int GAME_CONNECT = 6;
	public static final int GAME_MEMORY = 7;
	public static final int GAME_SKY_HOP = 8;
	public static final int GAME_COLORING = 9;
	public static final int GAME_PUZZLE_ANIMALS = 10;
	public static final int GAME_ANIMAL_NAMES = 11;
	public static final int GAME_ANIMAL_SOUNDS = 12;
	public static final int GAME_MATH_FOR_KIDS = 13;
	public static final int GAME_ROCKET = 14;
	public static final int RATE_DIALOG = 15;


	private AdsManager adsManager;
	private RelativeLayout bannerContainer;
	private RelativeLayout mainLayout;
	/**
	 * Set by the banner ad load callbacks: true after a successful load, false after a failure.
	 */
	private boolean shouldShowBanner;
	/**
	 * Set on the UI thread by generalShowBanner and generalHideBanner, so a banner that loads
	 * later knows whether it should appear.
	 */
	private boolean isBannerVisible;
	/**
	 * Read once in onCreate from Preferences, defaulting to false; when true, the banner container
	 * is never added to the layout.
	 */
	private boolean mIsPremium;
	private View gameView;
	/**
	 * Request code that ties the storage permission request in coloringLaunchNewContentActivity to
	 * its answer in onRequestPermissionsResult.
	 */
	private static final int REQ_PERMISSION_EXTERNAL_STORAGE =  1455;
	private ProgressDialog progressBar;


	/**
	 * Needs mainLayout and adsManager to be set, which onCreate does first. The container starts
	 * GONE and stays hidden until both an ad has loaded and the game has asked for the banner.
	 */
	private void initializeBanner() {
		bannerContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		bannerContainer.setLayoutParams(params);
		bannerContainer.setVisibility(View.GONE);
		// For premium users the container is still created but never attached, so the banner
		// methods still find a non-null container that never shows on screen.
		if (!mIsPremium) {
			mainLayout.addView(bannerContainer);
			adsManager.loadAdmobBanner(this, bannerContainer, new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Clearing the flag and hiding the container means a later generalShowBanner
					// will not reveal an empty strip.
					shouldShowBanner = false;
					bannerContainer.setVisibility(View.GONE);
					Log.d("AdsManager", "Admob banner failed to load: " + errorCode);
					Analytics.logBannerErrorCode(errorCode);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					shouldShowBanner = true;
					Analytics.logBannerLoaded();
					// Handles the case where the game asked for the banner before the ad finished
					// loading: it is revealed now, and its first child is laid out again at the
					// visible size.
					if (isBannerVisible) {
						bannerContainer.setVisibility(View.VISIBLE);
						bannerContainer.getChildAt(0).requestLayout();
					} else {
						bannerContainer.setVisibility(View.GONE);
					}
				}
			});
		}

		Bundle extras = getIntent().getExtras();
		Resources resources = getResources();
		Drawable drawable = null;
		// Only Bubble Smasher gets the bottom background and bottom gravity; every other game, and
		// a missing extra, gets the top variants. generalShowBanner later sets the parent
		// alignment separately from this gravity.
		if (extras != null && extras.getInt(GAME_TYPE) == GAME_BUBBLE_SMASHER) {
			drawable = resources.getDrawable(R.drawable.banner_background_bottom);
			bannerContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else {
			drawable = resources.getDrawable(R.drawable.banner_background);
			bannerContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		}
		bannerContainer.setBackground(drawable);
	}

	private void initializeGameView() {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Increase alpha channel
		config.r = config.g = config.r = config.a = 8;
		// The wakelock keeps the screen on during play, and immersive mode hides the system bars.
		config.useWakelock = true;
		config.useAccelerometer = true;
		config.useGyroscope = true;
		config.useImmersiveMode = true;

		Bundle extras = getIntent().getExtras();
		// With no extras or no GAME_TYPE key, Free Fall runs in portrait as the default.
		if(extras == null || !extras.containsKey(GAME_TYPE)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			gameView = initializeForView(new JalneTorGame(this, MiniGameType.FREE_FALL), config);
			return;
		}


		// Run according to id passed with intent
		switch (extras.getInt(GAME_TYPE)) {
			case GAME_BUBBLE_SMASHER:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.BUBBLE_SMASHER), config);
				break;

			case GAME_FREE_FALL:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.FREE_FALL), config);
				break;

			case GAME_COLOR_TAP:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.COLOR_TAP), config);
				break;

			case GAME_CAKE_TOWER:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.CAKE_TOWER), config);
				break;

			case GAME_CLIFF_JUMP:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.CLIFF_JUMP), config);
				break;

			case GAME_CONNECT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.CONNECT), config);
				break;

			case GAME_MEMORY:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.MEMORY), config);
				break;

			case GAME_SKY_HOP:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.SKY_HOP), config);
				break;

			case GAME_COLORING:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.COLORING), config);
				break;

			case GAME_PUZZLE_ANIMALS:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.PUZZLE_ANIMALS), config);
				break;

			case GAME_ANIMAL_NAMES:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.ANIMAL_NAMES), config);
				break;

			case GAME_ANIMAL_SOUNDS:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.ANIMAL_SOUNDS), config);
				break;

			case GAME_MATH_FOR_KIDS:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.MATH_FOR_KIDS), config);
				break;

			case GAME_ROCKET:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.ROCKET), config);
				break;

			case RATE_DIALOG:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gameView = initializeForView(new JalneTorGame(this, MiniGameType.APP_RATER), config);
				break;

		}

	}


	@Override
	public void coloringAddPhotoToGallery(final String path, boolean isForFilsystem, boolean ignorePNG, boolean takeGalleryPermission) {
		// The path is relative to the external storage root. A file that does not exist gives a
		// null URI, and the posted runnable then does nothing.
		final File f = new File(Environment.getExternalStorageDirectory() + "/" + path);
		final Uri contentUri;

		if(f.exists()) {
			contentUri = Uri.fromFile(f);
		} else {
			contentUri = null;
		}

		// The JPG copy and the open dialog happen only when takeGalleryPermission is true.
		if(takeGalleryPermission) {
			final Uri tempContenetUri = contentUri;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (tempContenetUri != null) {
						// A JPG copy is written first, and then the dialog offers to open the
						// original file's URI, not the copy.
						savePNGToJPG(tempContenetUri);
						showOpenInPhoneGalleryDialog(tempContenetUri);
					}
				}
			});

		}
	}

	private void savePNGToJPG(Uri path) {
		// The name uses only hours, minutes and seconds: saving at 14:05:09 gives
		// coloringWork_140509.jpg. A save at the same time of day replaces an earlier file.
		String currentDateTimeString = new SimpleDateFormat("HHmmss").format(new Date());
		String file_name = Environment.getExternalStorageDirectory() + "/TalkingBabyCat/mini_games/coloring/coloringWork_" + currentDateTimeString + ".jpg";
		FileOutputStream out = null;
		// Creates any missing parent folders so the FileOutputStream can open the file.
		new File(file_name).getParentFile().mkdirs();
		try {
			out = new FileOutputStream(new File(file_name));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the stream could not be opened, nothing is written and the method returns quietly.
		if (out != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap b = BitmapFactory.decodeFile(path.getPath(), options);
			// Any image wider than 720 px is scaled to exactly 720x1280 whatever its aspect ratio.
			// For example, 1080x1920 keeps its proportions, while 1440x1440 is stretched.
			if (b.getWidth() > 720) {
				b = Bitmap.createScaledBitmap(b, 720, 1280, false);
			}
			// Writes JPEG at quality 80 into the stream, which is closed afterwards.
			b.compress(Bitmap.CompressFormat.JPEG, 80, out);
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showOpenInPhoneGalleryDialog(final Uri tempContenetUri) {
		runOnUiThread(new Runnable() {
			@Override
			public void run () {
				AlertDialog.Builder dialog = new AlertDialog.Builder(AndroidLauncher.this, R.style.AppCompatAlertDialogStyle);
				dialog.setMessage("Open saved picture?");
				dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(tempContenetUri, "image/*");
						startActivity(intent);
					}
				});
				dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		});

	}

	@Override
	public void coloringSetWallpaper() {
		// Asks the system live-wallpaper preview to show this app's PainterWallpaperService. If
		// starting that intent throws, it falls back to the generic live wallpaper chooser with a
		// toast. A failure there is only printed.
		try {
			final String pkg = getPackageName();
			final String cls = "com.jalbeza.app.talking_harry.mini_games.coloring.wallpaper.PainterWallpaperService";
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			ComponentName cName = new ComponentName(pkg, cls);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cName);
			startActivity(intent);
		} catch (Exception e) {
			try {
				// fall back to the live wallpaper chooser
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "choose wallpaper", Toast.LENGTH_LONG).show();
			} catch (Exception e2){
				e2.printStackTrace();
			}
		}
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
		// On API 23 and above, storage access is a runtime permission. Without it, the request is
		// made and the method returns; onRequestPermissionsResult opens NewContentActivity if the
		// user grants it.
		runOnUiThread(new Runnable() {
			@Override
			public void run () {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								REQ_PERMISSION_EXTERNAL_STORAGE);
						return;
					}
				}
				Intent intent = new Intent(AndroidLauncher.this, NewContentActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQ_PERMISSION_EXTERNAL_STORAGE:
				// An empty result array means the request was interrupted and is treated like a
				// denial, which shows a toast. Other request codes are passed to the superclass.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(AndroidLauncher.this, NewContentActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, "Cannot download new backgrounds without permission!", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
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

	}

	@Override
	public void crossStitchShowToastText(String toast) {

	}

	@Override
	public void crossStitchShowUnlockDialog(ActionInterface actionInterface) {

	}

	@Override
	public void crossStitchShowInterstitialBack(final PlayScreen screenToShow, final boolean useLevelDone) {

	}

	@Override
	public boolean namesAnimalsIsPuzzleLocked(int i) {
		return false;
	}

	@Override
	public void namesAnimalsShowUnlockDialog(final int animalIndex, final Group namesGameScreen) {

	}

	@Override
	public boolean puzzleAnimalsIsPuzzleLocked(int i) {
		return false;
	}

	@Override
	public void puzzleAnimalsShowUnlockDialog(final int puzzleIndex, final List<IconActor> icons, final Group puzzleGameScreen){

	}

	@Override
	public boolean soundAnimalsIsPuzzleLocked(int i) {
		return false;
	}

	@Override
	public void soundAnimalsShowUnlockDialog(final int puzzleIndex, final Group namesGameScreen) {

	}

	// ----------------------------------
	// 	Animals game text view methods
	// ----------------------------------

	@Override
	public void puzzleShowTextViewWithString(String text, int x, int y, boolean centered, boolean fontAntialiasing, String fontPath, int fontSize) {

	}

	@Override
	public void puzzleRemoveTextView() {

	}

	// -----------------------------
	// 	GameEventListener methods
	// -----------------------------

	@Override
	public boolean generalCheckAvailableAdRewarded() {
		// Delegates to the ads manager, which decides whether a rewarded ad is ready to show.
		return adsManager.checkAdRewardAvailability(this);
	}

	@Override
	public void generalShowAdRewardWithAction(final AdRewardsInterface adRewardsInterface) {
		// Adapts the ads manager listener to the game's interface. The reward type and amount are
		// not passed on, only success or failure.
		adsManager.showAdReward(this, new ActionAdRewardListener() {
			@Override
			public void startActionSuccess(String type, int amount) {
				adRewardsInterface.startActionSuccess();
			}

			@Override
			public void startActionFailed() {
				adRewardsInterface.startActionFailed();
			}
		});
	}

	@Override
	public boolean generalCheckDoubleDiamonds() {
		return false;
	}

	@Override
	public void generalAddDiamonds(int diamondCount) {

	}

	@Override
	public int generalGetDiamonds() {
		return 0;
	}

	@Override
	public void generalLoadInterstitialWithAction(final AdsInterface adsInterface) {
		// The interstitial is shown from the UI thread, and the game's follow-up action is posted
		// to the libGDX render thread, where game state must be changed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adsManager.showInterstitial(AndroidLauncher.this, new ActionAdListener() {
					@Override
					public void startAction() {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								adsInterface.startAction();
							}
						});

					}
				});
			}
		});

	}

	@Override
	public void generalShowToast(final String s) {
		// Toasts are shown on the UI thread because this may be called from the render thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void generalShowProgressBar(boolean shouldShow, String message) {

	}

	@Override
	public String generalGetPackageName() {
		return getPackageName();
	}

	@Override
	public void generalShowBanner(final boolean isBannerAtBottom) {
		runOnUiThread(new Runnable() {
			@Override
			public void run () {
				// The request is recorded even when no ad has loaded yet, so onAdLoaded can reveal
				// the banner later.
				if (bannerContainer == null) return;
				isBannerVisible = true;
				if (shouldShowBanner) {
					bannerContainer.setVisibility(View.VISIBLE);
				}
				// These are the RelativeLayout params set in initializeBanner; they are changed in
				// place and set again so the layout updates.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
				if (isBannerAtBottom) {
					// addRule only adds rules, so the opposite alignment is cleared first.
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				bannerContainer.setLayoutParams(params);
			}
		});
	}

	@Override
	public void generalHideBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing the request keeps a banner that loads later hidden.
				isBannerVisible = false;
				if(bannerContainer != null) {
					bannerContainer.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public boolean generalCheckBannerVisible() {
		// Read directly on the calling thread, so it reflects the last visibility applied on the
		// UI thread.
		return bannerContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public int generalGetBannerHeight() {
		// Returns 0 until the container has been laid out.
		return bannerContainer.getHeight();
	}

	@Override
	public void generalLoadInterstitialWithAction(final JalneTorGame jalneTorGame, final Screen screen) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adsManager.showInterstitial(AndroidLauncher.this, new ActionAdListener() {
					@Override
					public void startAction() {
						// Like the other interstitial overload, the screen change is posted to
						// the libGDX render thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								jalneTorGame.showLevelEndScreen(screen);
							}
						});
					}
				});
			}
		});
	}

	@Override
	public String generalGetTag() {
		return "talking_harry";
	}

	@Override
	public boolean generalCheckNetworkConnection() {
		return Tools.isNetAvailable(this);
	}

	@Override
	public boolean createDirs(final String folderPath) {
		return FileUtils.createOrExistsDir(folderPath);
	}

	// ----------------------
	// 	Activity methods
	// ----------------------

	@Subscribe
	public void changeScreenOrientation(ChangeScreenOrientationEvent event) {
		setRequestedOrientation(event.getOrientation());
	}

	//region AppRater
	@Subscribe
	public void onRateEvent(EventRate event) {
		// Opens this app's store page through the market scheme, using the runtime package name.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName())));
	}

	@Subscribe
	public void onAppRaterShow (AppRaterShow event) {
		AppRater.logRaterShow(this);
	}

	@Subscribe
	public void onAppRaterRate (AppRaterRate event) {
		AppRater.logRaterRate(this, event.getStars());
	}

	@Subscribe
	public void onAppRaterFeedback (AppRaterFeedback event) {
		// A feedback event logs its star rating as a rate as well as the message.
		AppRater.logRaterRate(this, event.getStars());
		AppRater.logRaterFeedback(this, event.getMessage());
	}
	//endregion

	@Override
	protected void onCreate(Bundle avoid) {
		super.onCreate(avoid);
		// Registers this activity on the EventBus default instance so the Subscribe handlers receive
		// events.
		EventBus.getDefault().register(this);
		mIsPremium = Preferences.getBoolean(this, Preferences.Keys.Premium, false);
		adsManager = new AdsManager(this);
		adsManager.savePremium(this, mIsPremium);

		// Order matters: gameView must exist before it is added, and initializeBanner needs
		// mainLayout. Adding the banner after the game view makes it draw on top.
		initializeGameView();
		mainLayout = new RelativeLayout(this);
		mainLayout.addView(gameView);
		initializeBanner();
		setContentView(mainLayout);


		progressBar = new ProgressDialog(this, 3);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Ads are torn down and the activity unregisters from EventBus before super.onDestroy, so
		// no event reaches a destroyed activity.
		adsManager.onDestroy(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Ads pause before the activity pauses and resume after it resumes, mirroring the
		// lifecycle order.
		adsManager.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adsManager.onResume(this);
	}


}
