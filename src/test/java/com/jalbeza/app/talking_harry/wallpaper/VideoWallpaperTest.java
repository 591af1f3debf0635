/*
 * Tests the wallpaper's settings screen and its service together under Robolectric. Rows of the
 * settings list are clicked, and the values they write to the default shared preferences are read
 * back. Engines are then created from the service and shown by hand to check which clip and sound
 * play and loop, and what hiding an engine releases. setUp registers every clip and sound with
 * ShadowMediaPlayer before the activity is built. clip() rebuilds the same offset-based key that
 * the file-descriptor transform gives, so the tests can compare the engine's data source.
 */
package com.jalbeza.app.talking_harry.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.preferences.SeeMorePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoWallpaperTest.ShadowEngine.class)
public class VideoWallpaperTest {

    /**
     * The wallpaper host that attaches an engine cannot run here (WallpaperManager does not load in
     * this android-all), so the test creates and shows the engine itself, as the home screen (no
     * preview) would.
     */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        /**
         * Every engine in these tests reports that it is not a preview, including the second
         * engine in aPreviewEngineLeavesTheHomeEnginesClipToIt.
         */
        @Implementation
        public boolean isPreview() {
            return false;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The settings activity writes these values, and the tests expect the service to act on the
     * same values.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private VideoPreferenceActivity settings;

    @Before
    public void setUp() {
        // a raw clip is read from the package by offset, so that offset names it; all clips and sounds play
        DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
        for (int id : new int[]{R.raw.mp4_17, R.raw.mp4_18, R.raw.mp4_19, R.raw.mp4_20, R.raw.mp4_21, R.raw.mp4_22}) {
            // Duration 1000 ms and a preparation delay of 0, so a prepare completes on the next
            // main-looper idle.
            ShadowMediaPlayer.addMediaInfo(clip(id), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        for (int id : new int[]{R.raw.sound04, R.raw.sound05, R.raw.sound06, R.raw.sound07, R.raw.sound08, R.raw.sound09}) {
            // Sounds are registered under the android.resource URI built from the package name and
            // the numeric resource id.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // setup() runs the activity through create, start and resume, so its preference ListView
        // exists for clickRow.
        settings = Robolectric.buildActivity(VideoPreferenceActivity.class).setup().get();
    }

    @Test
    public void theChosenBackgroundLoopsItsClipWithItsSound() {
        clickRow(0); // select_video
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        // Six rows, one for each registered clip; row 0 is checked and shows a thumbnail before
        // any choice is made.
        assertEquals(6, rows.getCount());
        View first = rows.getView(0, null, dialog.getListView());
        assertTrue(((CheckedTextView) first.findViewById(R.id.check)).isChecked());
        assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());
        assertTrue(((ImageView) first.findViewById(R.id.image)).getDrawable() != null);

        // Positions are zero-based, so position 2 is stored and summarised as "Background 3".
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle(); // the dialog closes
        assertEquals("Background 3", prefs.getString("PREF_SELECTED_VIDEO", null));
        assertEquals("Background 3", settings.getPreferenceScreen().findPreference("select_video").getSummary());
        clickRow(2); // prefSettingsSound
        assertTrue(prefs.getBoolean("prefSettingsSound", false));

        // With index 2 chosen, the engine plays mp4_19 and the service plays sound06, the third
        // entry of each registered list. The video player belongs to the engine, while the sound
        // player belongs to the service.
        VideoWallpaperService service = Robolectric.buildService(VideoWallpaperService.class).create().get();
        WallpaperService.Engine engine = show(service);
        MediaPlayer video = ReflectionHelpers.getField(engine, "mediaPlayerVideo");
        assertEquals(clip(R.raw.mp4_19), shadowOf(video).getDataSource());
        assertTrue(video.isPlaying() && video.isLooping());
        MediaPlayer sound = ReflectionHelpers.getField(service, "mediaPlayerSound");
        assertEquals(R.raw.sound06, shadowOf(sound).getSourceResId());
        assertTrue(sound.isPlaying() && sound.isLooping());

        // Hiding the engine leaves its video player in END, and the service's sound field becomes
        // null.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(video).getState());
        assertNull(ReflectionHelpers.getField(service, "mediaPlayerSound"));
    }

    @Test
    public void theTogglesDecideSoundAndTheDoubleTapShortcut() {
        // With no clicks, the engine plays the first clip, mp4_17, and no sound player is created.
        VideoWallpaperService service = Robolectric.buildService(VideoWallpaperService.class).create().get();
        WallpaperService.Engine engine = show(service);
        assertEquals(clip(R.raw.mp4_17), shadowOf((MediaPlayer) ReflectionHelpers.getField(engine, "mediaPlayerVideo")).getDataSource());
        assertNull(ReflectionHelpers.getField(service, "mediaPlayerSound"));

        // Without touching the shortcut row, a double tap opens the settings activity with this
        // action.
        doubleTap(engine);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPreferenceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.jalbeza.app.talkingpuppy.wallpaper.SKIP_ADS", opened.getAction());

        clickRow(1); // prefSettingsShortcut
        // The click flips the shortcut preference to false.
        assertEquals(false, prefs.getBoolean("prefSettingsShortcut", true));
        doubleTap(engine);
        // The earlier intent was already taken by getNextStartedActivity, so null here means the
        // second double tap started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPreviewEngineLeavesTheHomeEnginesClipToIt() {
        VideoWallpaperService service = Robolectric.buildService(VideoWallpaperService.class).create().get();
        WallpaperService.Engine home = show(service);
        WallpaperService.Engine preview = show(service);
        MediaPlayer homeVideo = ReflectionHelpers.getField(home, "mediaPlayerVideo");
        // Hiding one engine leaves the other engine's player playing; only the hidden engine's own
        // player is released, as the next two steps show.
        preview.onVisibilityChanged(false);
        assertTrue(homeVideo.isPlaying());
        home.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(homeVideo).getState());
    }

    @Test
    public void aLinkRowTakesItsSizeAndColourFromResourcesAndATapReachesItsPreference() {
        // An empty attribute set gives no camocode values, so the two fields are set by reflection
        // instead.
        SeeMorePreference link = new SeeMorePreference(settings, Robolectric.buildAttributeSet().build());
        // the ids that camocode:textSize="@android:dimen/app_icon_size" and camocode:textColor="@color/splash_background" give
        ReflectionHelpers.setField(link, "textSize", android.R.dimen.app_icon_size);
        ReflectionHelpers.setField(link, "textColor", R.color.splash_background);
        boolean[] clicked = {false};
        // A one-element array lets the lambda record the click.
        link.setOnPreferenceClickListener(preference -> clicked[0] = true);
        ((PreferenceCategory) settings.getPreferenceScreen().findPreference("recommendedApps")).addPreference(link);
        // Idling lets the settings list pick up the added row.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = settings.getListView();
        // The test relies on the new link being the last row of the whole list.
        int position = list.getCount() - 1;
        TextView text = list.getAdapter().getView(position, null, list).findViewById(R.id.txvLinkDescription);
        // Both are compared in pixels, within 0.01.
        assertEquals(context.getResources().getDimension(android.R.dimen.app_icon_size), text.getTextSize(), 0.01f);
        assertEquals(context.getColor(R.color.splash_background), text.getCurrentTextColor());

        // getChildAt counts only attached children, so the first visible position is subtracted.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // x is the row's centre; y is converted to list coordinates through the row's top.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A real DOWN and UP through the ListView, rather than performItemClick, makes the tap
        // take the list's own click path.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time lets any delayed click that the list posted run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clicked[0]);
    }

    private void clickRow(int position) {
        // Positions are adapter positions in the settings list.
        shadowOf(settings.getListView()).performItemClick(position);
    }

    /**
     * Acts as a host would: it creates the engine, gives it a surface holder, and makes it
     * visible, in that order.
     */
    private WallpaperService.Engine show(VideoWallpaperService service) {
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(new SurfaceView(context).getHolder()); // the engine's own holder needs the host
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle(); // the clip is prepared
        return engine;
    }

    /**
     * Two taps at the same point, each 50 ms long; the second DOWN comes 100 ms after the first
     * UP, 150 ms after the first DOWN.
     */
    private void doubleTap(WallpaperService.Engine engine) {
        long t = 1000;
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * Builds the same key the engine's player gets: with the transform from setUp, the data source
     * is named by the clip's start offset in the package.
     */
    private DataSource clip(int id) {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(id);
        DataSource clip = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // Only the offset, descriptor and length are kept, so a failure on close does not change
        // the result.
        try {
            afd.close();
        } catch (java.io.IOException ignored) {
        }
        return clip;
    }
}
