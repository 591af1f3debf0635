/*
 * Checks the reminder chain. A boot broadcast should schedule two repeating daily alarms, at 10:00
 * and 18:00, that both target NotificationService. Each run of the service should post
 * notification id 1 with the next rotating message and a tap action that opens SplashActivity.
 */
package com.jalbeza.app.talking_harry.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.jalbeza.app.talking_harry.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bootArmsTwoDailyRemindersForTheService() {
        // The receiver is called directly with a boot-completed intent, with no broadcast actually
        // delivered.
        new NotificationsBrodcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        long now = System.currentTimeMillis();
        int[] hours = new int[2];
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // An alarm at hour 10 goes into slot 0 and any other hour into slot 1. The checks
            // after the loop therefore need exactly one alarm at 10 and one at 18.
            hours[at.get(Calendar.HOUR_OF_DAY) == 10 ? 0 : 1] = at.get(Calendar.HOUR_OF_DAY);
            assertEquals(0, at.get(Calendar.MINUTE));
            // Each alarm must be the next occurrence of its hour, within 24 hours after now, and
            // must repeat every 86400000 ms, which is 24 × 60 × 60 × 1000.
            assertEquals(true, alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 86400000L);
            assertEquals(86400000L, alarm.getIntervalMs());
            // The alarm's pending intent must start NotificationService.
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(NotificationService.class.getName(), target.getComponent().getClassName());
        }
        assertEquals(10, hours[0]);
        assertEquals(18, hours[1]);
    }

    @Test
    public void theServicePostsTheRotatingMessageThatOpensTheSplash() {
        // With the stored count at 6, the next post should use message 7 and store 7. The post
        // after that should wrap around to message 1 and store 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(NotificationService.KEY_COUNT, 6).commit();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The test expects morning messages for hours 4 through 14 and midday messages at any
        // other hour, judged from the device clock at run time.
        String set = hour >= 4 && hour <= 14 ? "notif_morning_message" : "notif_midday_message";

        Notification seventh = postOne();
        assertEquals("Talking Harry", seventh.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text(set + 7), seventh.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(seventh.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(context).getInt(NotificationService.KEY_COUNT, 0));

        Notification first = postOne();
        assertEquals(text(set + 1), first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt(NotificationService.KEY_COUNT, 0));
    }

    private Notification postOne() {
        NotificationService service = Robolectric.buildIntentService(NotificationService.class).create().get();
        service.onHandleIntent(new Intent());
        // Every post uses notification id 1, so the second post replaces the first.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String text(String name) {
        // Resolves a string resource by its name, for example notif_morning_message7, and returns
        // its text.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
