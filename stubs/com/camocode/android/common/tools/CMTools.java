package com.camocode.android.common.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's common tools (com.camocode.android.common.tools.CMTools): the OpenGL ES
 * 2.0 check reads the device configuration; no device is one of the maker's test devices.
 */
public class CMTools {
    public static boolean isGL20Available(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static void init(Context context) {
        Log.d("CMTools", "init");
    }

    public static boolean isCMTestDevice(Context context) {
        return false;
    }

    public static void forceDisableTestUser(Context context) {
        Log.d("CMTools", "not a test device");
    }
}
