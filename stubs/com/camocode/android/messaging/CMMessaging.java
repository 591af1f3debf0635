package com.camocode.android.messaging;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the maker's messaging library (com.camocode.android.messaging.CMMessaging): only
 * the application context it hands out, which is this process's application.
 */
public class CMMessaging {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
