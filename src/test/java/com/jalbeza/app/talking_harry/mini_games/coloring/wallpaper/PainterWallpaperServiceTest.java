/*
 * Saves a 72x128 PNG at the path the coloring game writes its wallpaper to, then creates
 * PainterWallpaperService and its engine and makes the engine visible. It checks that the engine's
 * bitmap field holds the picture at its saved size. With the shortcut preference ticked, it then
 * sends two quick taps and expects SplashActivity to start in a new task with the FromDesktop
 * extra set.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.jalbeza.app.talking_harry.activities.SplashActivity;
import com.jalbeza.app.talking_harry.helpers.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PainterWallpaperServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSavedPictureIsDrawnAndADoubleTapOpensTheApp() throws IOException {
        // where the coloring game saves it under the app's tag
        File picture = new File(Environment.getExternalStorageDirectory(), ".cosmic_mobile/talking_harry/mini_games/coloring/coloringWallpaper.png");
        // The assert requires the folders to be created fresh, so it fails if they already exist.
        assertTrue(picture.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PainterWallpaperService service = Robolectric.buildService(PainterWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(new SurfaceView(app).getHolder()); // the engine's own holder needs the host
        // Becoming visible is what makes the engine load the picture into its bitmap field.
        // Dimensions of 72 by 128 show the file was read at its own size.
        engine.onVisibilityChanged(true);
        Bitmap drawn = ReflectionHelpers.getField(engine, "bitmap");
        assertEquals(72, drawn.getWidth());
        assertEquals(128, drawn.getHeight());

        Preferences.putBoolean(app, "prefSettingsShortcut", true); // the settings' shortcut box, ticked
        // The two taps come at 1000 to 1050 ms and 1150 to 1200 ms. The second press starts 150 ms
        // after the first, and it is this pair that should open the app.
        long t = 1000;
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK, so the flag
        // must be set on the intent.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(opened.getBooleanExtra("FromDesktop", false));
    }
}
