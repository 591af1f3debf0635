package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics: an event is only written to the log.
 */
public class FirebaseAnalytics {
    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String VALUE = "value";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Firebase Analytics records the event for upload; this stub only writes it to the log.
     */
    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + ": " + params);
    }
}
