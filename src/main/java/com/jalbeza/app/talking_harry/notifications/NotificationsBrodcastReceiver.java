/*
 * Schedules two repeating daily alarms that start NotificationService, at 10:00 with request code
 * 0 and at 18:00 with request code 1, each time a broadcast arrives. CancelAlarm removes both by
 * rebuilding PendingIntents with the same two request codes and target. The codes used in SetAlarm
 * and CancelAlarm must stay in step.
 */
package com.jalbeza.app.talking_harry.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationsBrodcastReceiver extends BroadcastReceiver {
    public static void CancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A PendingIntent built with the same request code and an equal intent matches the
        // scheduled one, which is what lets cancel find it.
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, NotificationService.class), 0));
        alarmManager.cancel(PendingIntent.getService(context, 1, new Intent(context, NotificationService.class), 0));
    }

    /**
     * requestCode keeps the two alarms apart; hourOfDay is the hour the alarm fires.
     */
    public static void SetAlarm(Context context, int requestCode, int hourOfDay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent service = PendingIntent.getService(context, requestCode, new Intent(context, NotificationService.class), 0);
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If the target hour today is not after now, the first alarm moves to tomorrow; at 19:30,
        // the 18:00 alarm first fires at 18:00 on the next day.
        if (calendar.compareTo(now) <= 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP wakes the device at the wall clock time, and the alarm then repeats every day
        // from that first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent's action is not checked, so any broadcast this receiver gets
        // reschedules both alarms.
        SetAlarm(context, 0, 10);
        SetAlarm(context, 1, 18);
    }
}
