package com.camocode.apprater;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's rating library (com.camocode.apprater): the rater's events go to the log. */
public class AppRater {
    public static void logRaterShow(Context context) {
        Log.d("AppRater", "rater shown");
    }

    public static void logRaterRate(Context context, int stars) {
        Log.d("AppRater", "rated: " + stars);
    }

    public static void logRaterFeedback(Context context, String message) {
        Log.d("AppRater", "feedback: " + message);
    }
}
