/*
 * Robolectric tests that start AndroidLauncher with a game id in its intent and check which mini
 * game and screen orientation each id picks, the banner placement, the EventBus events for the
 * store, the rater and orientation, and the coloring game's export, wallpaper and new-content
 * paths. launch() only runs create() on each activity and records its controller. tearDown
 * destroys every recorded controller, so the launchers registered during one test are gone before
 * the next test posts events on the shared default bus.
 */
package com.jalbeza.app.talking_harry.mini_games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalbeza.app.talking_harry.mini_games.coloring.activities.NewContentActivity;
import com.jalbeza.app.talking_harry.mini_games.coloring.wallpaper.PainterWallpaperService;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterShow;
import com.jalnetor.game.mini_games.app_rater.rate.events.ChangeScreenOrientationEvent;
import com.jalnetor.game.mini_games.app_rater.rate.events.EventRate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * libGDX's Android backend runs here up to the GL view: the host has no EGL, so the test answers
 * that the device has OpenGL ES 2.0, and the view never renders (the game's create() never runs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /**
     * The shadow is bound by class name because AndroidGraphics is not an Android SDK class. It
     * takes effect only because the Config above instruments the libGDX Android backend package.
     */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that launch() creates is added here in order, so tearDown can destroy each
     * of them, including several from the same test.
     */
    private final List<ActivityController<AndroidLauncher>> launched = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<AndroidLauncher> launcher : launched) {
            launcher.destroy(); // a closed game leaves EventBus
        }
    }

    @Test
    public void eachIdStartsItsGameInItsOrientation() {
        // Index id - 1 holds the type expected for that id: id 1 gives BUBBLE_SMASHER, id 4 gives
        // CAKE_TOWER and id 15 gives APP_RATER. The order must follow the launcher's numbering of
        // ids.
        MiniGameType[] types = {MiniGameType.BUBBLE_SMASHER, MiniGameType.FREE_FALL, MiniGameType.COLOR_TAP,
                MiniGameType.CAKE_TOWER, MiniGameType.CLIFF_JUMP, MiniGameType.CONNECT, MiniGameType.MEMORY,
                MiniGameType.SKY_HOP, MiniGameType.COLORING, MiniGameType.PUZZLE_ANIMALS, MiniGameType.ANIMAL_NAMES,
                MiniGameType.ANIMAL_SOUNDS, MiniGameType.MATH_FOR_KIDS, MiniGameType.ROCKET, MiniGameType.APP_RATER};
        // Only these four ids should lock the screen to landscape. Every other id from 1 to 15
        // should ask for portrait.
        List<Integer> landscape = List.of(AndroidLauncher.GAME_CLIFF_JUMP, AndroidLauncher.GAME_SKY_HOP,
                AndroidLauncher.GAME_PUZZLE_ANIMALS, AndroidLauncher.GAME_MATH_FOR_KIDS);
        // The loop runs from 1 to 15, which covers every entry of types exactly once and launches
        // a fresh activity for each id.
        for (int id = 1; id <= 15; id++) {
            AndroidLauncher launcher = launch(id);
            // The game type is read by reflection from the private field miniGameType of the
            // launcher's application listener.
            assertEquals(types[id - 1], ReflectionHelpers.getField(launcher.getApplicationListener(), "miniGameType"));
            assertEquals(landscape.contains(id) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    launcher.getRequestedOrientation());
        }
    }

    @Test
    public void theBannerFollowsTheGameAndTheEventsReachTheStoreAndTheRater() {
        AndroidLauncher launcher = launch(AndroidLauncher.GAME_BUBBLE_SMASHER);
        RelativeLayout banner = ReflectionHelpers.getField(launcher, "bannerContainer");
        launcher.generalShowBanner(true);
        // After generalShowBanner(true), the banner's layout params must carry a non-zero
        // ALIGN_PARENT_BOTTOM rule, so true pins the banner to the bottom of the screen.
        assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertFalse(launcher.generalCheckBannerVisible()); // no ad has loaded
        launcher.generalHideBanner();
        assertEquals(View.GONE, banner.getVisibility());

        // The launcher registered on the default bus during create, so a posted EventRate reaches
        // it. It should then start a VIEW intent on the market details page for this package.
        EventBus.getDefault().post(new EventRate());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        EventBus.getDefault().post(new AppRaterShow());
        // The rater counts as shown when the first log line under the AppRater tag reads exactly
        // "rater shown".
        assertEquals("rater shown", ShadowLog.getLogsForTag("AppRater").get(0).msg);
        // An orientation event sets the activity's requested orientation to the value the event
        // carries.
        EventBus.getDefault().post(new ChangeScreenOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
    }

    @Test
    public void theColoringSavesOffersTheWallpaperAndOpensNewContentOnceAllowed() throws IOException {
        AndroidLauncher launcher = launch(AndroidLauncher.GAME_COLORING);
        // A blank 720x1280 PNG named work.png is written to Robolectric's external storage root
        // and used as the coloring work that gets exported.
        File sd = Environment.getExternalStorageDirectory();
        try (FileOutputStream out = new FileOutputStream(new File(sd, "work.png"))) {
            Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File exported = new File(sd, "TalkingBabyCat/mini_games/coloring");

        // Once the main looper is idled, exactly one export must exist, named coloringWork_ plus
        // six digits with a .jpg extension, for example coloringWork_123456.jpg.
        launcher.coloringAddPhotoToGallery("work.png", true, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exported.listFiles().length);
        assertTrue(exported.listFiles()[0].getName().matches("coloringWork_\\d{6}\\.jpg"));
        AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(sd, "work.png")), view.getData());
        assertEquals("image/*", view.getType());

        // Setting the wallpaper starts the system live-wallpaper picker with
        // PainterWallpaperService as the preselected component.
        launcher.coloringSetWallpaper();
        Intent wallpaper = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        assertEquals(new ComponentName(app, PainterWallpaperService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Asking for new content first requests WRITE_EXTERNAL_STORAGE. The next started intent
        // has no component, which shows NewContentActivity is not opened before the permission is
        // answered.
        launcher.coloringLaunchNewContentActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(null, shadowOf(app).getNextStartedActivity().getComponent()); // only the permission request
        // A granted answer passed back with the same request code and permissions is what finally
        // starts NewContentActivity.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(NewContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The game id travels as the GAME_TYPE extra. Only create() runs, so the activity is never
     * started or resumed.
     */
    private AndroidLauncher launch(int id) {
        ActivityController<AndroidLauncher> launcher = Robolectric.buildActivity(AndroidLauncher.class,
                new Intent(app, AndroidLauncher.class).putExtra(AndroidLauncher.GAME_TYPE, id)).create();
        launched.add(launcher);
        return launcher.get();
    }
}
