/*
 * One Robolectric test builds LauncherActivity and checks what its setup arms and what each menu
 * button starts. click() taps a button, runs the main looper and returns the next started intent
 * not yet read, or null. Each assertion therefore sees the intent from its own tap.
 */
package com.jalbeza.app.talking_harry.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalbeza.app.talking_harry.InitializeListViewAds;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.app.talking_harry.notifications.NotificationService;
import com.jalbeza.app.talking_harry.tools.Analytics;
import com.jalbeza.app.talking_harry.wallpaper.VideoWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMenuOpensEachScreenAndArmsBothReminders() {
        LauncherActivity menu = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Setup schedules exactly two alarms, and each must start NotificationService.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The saved intent is the one held inside the alarm's PendingIntent.
            assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(menu.listViewFreeApps.getChildAt(0) instanceof InitializeListViewAds);
        assertEquals(View.GONE, menu.testButton.getVisibility());

        assertEquals(HamsterActivity.class.getName(), click(menu.buttonStart).getComponent().getClassName());
        assertEquals(AdsViewActivity.class.getName(), click(menu.buttonFunnyApps).getComponent().getClassName());

        Intent wallpaper = click(menu.buttonSetWallpaper);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        ComponentName service = wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The wallpaper intent names the app's VideoWallpaperService as the live wallpaper to set.
        assertEquals(new ComponentName(app, VideoWallpaperService.class), service);

        Intent chooser = click(menu.buttonShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser, so the send intent is the chooser's EXTRA_INTENT. Its text
        // is the share text followed directly by the link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Analytics.ShareText + Analytics.ShareLink, share.getStringExtra(Intent.EXTRA_TEXT));

        // The purchase starts no activity; the billing manager logs that the flow does not
        // complete, and premium stays off.
        assertNull(click(menu.buttonNoAds));
        assertEquals("Purchase flow for no_ads_10 (inapp) does not complete",
                ShadowLog.getLogsForTag("BillingManager").get(0).msg);
        assertFalse(Preferences.getBoolean(menu, Preferences.Keys.Premium, false));
    }

    private Intent click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
