package com.jalbeza.app.talking_harry.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the two daily reminders whenever a broadcast arrives.
 */
public class NotificationsBrodcastReceiver extends BroadcastReceiver {
    public static void CancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, NotificationService.class), 0));
        alarmManager.cancel(PendingIntent.getService(context, 1, new Intent(context, NotificationService.class), 0));
    }

    /**
     * i is the PendingIntent request code, which keeps the two alarms apart. i2 is the hour of day
     * the alarm fires.
     */
    public static void SetAlarm(Context context, int i, int i2) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent service = PendingIntent.getService(context, i, new Intent(context, NotificationService.class), 0);
        Calendar instance = Calendar.getInstance();
        Calendar calendar = (Calendar) instance.clone();
        calendar.set(11, i2);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // If that hour has already passed today, or is exactly now, the first alarm moves to
        // tomorrow so it does not fire immediately.
        if (calendar.compareTo(instance) <= 0) {
            calendar.add(5, 1);
        }
        // Type 0 is RTC_WAKEUP. The alarm repeats every 86,400,000 ms, which is 24 hours.
        alarmManager.setRepeating(0, calendar.getTimeInMillis(), 86400000L, service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SetAlarm(context, 0, 10);
        SetAlarm(context, 1, 18);
    }
}
