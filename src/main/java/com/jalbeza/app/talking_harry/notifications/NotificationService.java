/*
 * Posts one notification each time the service is started, whatever the intent holds. It picks a
 * message set by the current hour and the next message number in a rotation kept in default shared
 * preferences. It then looks up a string resource by a name built from both and posts it under a
 * fixed id, so each new notification replaces the last. Tapping it opens SplashActivity.
 */
package com.jalbeza.app.talking_harry.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.activities.SplashActivity;

import java.util.Calendar;

public class NotificationService extends IntentService {
    public static final String KEY_COUNT = "notificationCount";
    /**
     * These two values only choose which set of message names is built; they are not counts or
     * ids.
     */
    private static final int NOT_MIDDAY = 1;
    private static final int NOT_MORNING = 0;
    /**
     * Both fields are rewritten on every call to showNotification and only read inside it.
     */
    private int currentCount;
    private int maxValue;
    private int mStatus = NOT_MIDDAY;

    public NotificationService() {
        super("NotificationService");
    }

    private int getNotificationIcon() {
        // Lollipop and later get the silhouette icon; older versions get the launcher icon.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_silhouette : R.drawable.ic_launcher;
    }

    private String getStringResourceByName(Context context, String name) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws, so
        // numbers 1 to maxValue must exist in both message sets.
        int resourceId = context.getResources().getIdentifier(name, "string", packageName);
        return context.getString(resourceId);
    }

    private void showNotification() {
        // Hours 4 to 14 use the morning messages; every other hour uses the midday set.
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At 10:00 hours is 10, which fails both tests, so the morning set is used; at 18:00 hours
        // is 18, so the midday set is used.
        if (hours <= 3 || hours > 14) {
            this.mStatus = NOT_MIDDAY;
            this.maxValue = 7;
        } else {
            this.mStatus = NOT_MORNING;
            this.maxValue = 7;
        }
        StringBuilder stringBuilder = new StringBuilder();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Before any notification has been shown the key is absent and the count starts at 0,
        // giving message 1.
        this.currentCount = preferences.getInt(KEY_COUNT, 0);
        // Message numbers run from 1 to maxValue
        int messageIndex = this.currentCount % this.maxValue + 1;
        if (this.mStatus != NOT_MORNING) {

            stringBuilder.append(getStringResourceByName(getApplicationContext(), "notif_midday_message" + String.valueOf(messageIndex)));
        } else {
            stringBuilder.append(getStringResourceByName(getApplicationContext(), "notif_morning_message" + String.valueOf(messageIndex)));
        }
        SharedPreferences.Editor edit = preferences.edit();
        // The stored value is the number just shown, so the next run shows the one after it; a
        // stored 7 gives 7 % 7 + 1 = 1, wrapping back to the first message.
        edit.putInt(KEY_COUNT, messageIndex);
        // commit writes synchronously, which blocks only the service's worker thread.
        edit.commit();
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getBaseContext(), SplashActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
        builder.setSmallIcon(getNotificationIcon());
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(stringBuilder.toString());
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // Auto cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }

    /**
     * IntentService runs this on its own worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        showNotification();
    }
}
