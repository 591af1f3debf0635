package com.jalbeza.app.talking_harry.notifications;

import android.app.IntentService;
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

/**
 * Builds one reminder notification per intent. Its text rotates through numbered string resources,
 * and the position in that rotation is kept in default shared preferences.
 */
public class NotificationService extends IntentService {
    public static final String KEY_COUNT = "notificationCount";
    private static final int NOT_MIDDAY = 1;
    private static final int NOT_MORNING = 0;
    private int currentCount;
    private int maxValue;
    private int mStatus = 1;

    public NotificationService() {
        super("NotificationService");
    }

    private int getNotificationIcon() {
        return ((Build.VERSION.SDK_INT >= 21) ? 1 : 0) != 0 ? R.drawable.ic_silhouette : R.drawable.ic_launcher;
    }

    private String getStringResourceByName(Context context, String str) {
        String packageName = context.getPackageName();
        int resources = context.getResources().getIdentifier(str, "string", packageName);
        return context.getString(resources);
    }

    private void showNotification() {
        // Field 11 is Calendar.HOUR_OF_DAY. Hours 4 to 14 use the morning messages; every other
        // hour uses the midday set.
        int hours = Calendar.getInstance().get(11);
        if (hours <= 3 || hours > 14) {
            this.mStatus = 1;
            this.maxValue = 7;
        } else {
            this.mStatus = 0;
            this.maxValue = 7;
        }
        StringBuilder stringBuilder = new StringBuilder();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.currentCount = preferences.getInt("notificationCount", 0);
        // Message numbers run from 1 to maxValue
        int messageIndex = this.currentCount % this.maxValue + 1;
        if (this.mStatus != 0) {

            // The name is looked up at runtime, so every index from 1 to maxValue needs a matching
            // string resource in each set. With maxValue 7 that means message1 through message7.
            stringBuilder.append(getStringResourceByName(getApplicationContext(), "notif_midday_message" + String.valueOf(messageIndex)));
        } else {
            stringBuilder.append(getStringResourceByName(getApplicationContext(), "notif_morning_message" + String.valueOf(messageIndex)));
        }
        SharedPreferences.Editor edit = preferences.edit();
        // Storing the index already advanced by one moves the rotation forward. A stored 7 gives 7
        // % 7 + 1 = 1, so it wraps back to the first message.
        edit.putInt("notificationCount", messageIndex);
        // commit() writes synchronously. The next intent therefore reads the new count even if the
        // service stops right after this call.
        edit.commit();
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getBaseContext(), SplashActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
        builder.setSmallIcon(getNotificationIcon());
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(stringBuilder.toString());
        builder.setContentIntent(activity);
        builder.setDefaults(1);
        builder.setAutoCancel(true);
        ((NotificationManager) getApplicationContext().getSystemService("notification")).notify(1, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        showNotification();
    }
}
