package com.jalbeza.app.talking_harry.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Works only on the default shared preferences file, separate from the file used by Preferences.
 */
public class HelperSharedPreferences {

    /**
     * Gets Shared Preferences Long.
     *
     * @param context       Application context
     * @param key           Preferences key
     * @param defaultString Default value
     * @return Preference by Key
     */
    public static Long getSharedPreferencesLong(Context context, String key, int defaultString) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The int default is widened to long; getLong throws ClassCastException if the key holds a
        // non-long value, and the result is always non-null.
        return sharedPref.getLong(key, defaultString);
    }

    /**
     * Checks if Preferences Key exists.
     *
     * @param context Application context
     * @param key     Preferences key
     * @return Boolean true/false
     */
    public static Boolean isKeyExists(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // True even when the stored value is of another type, so a later typed read can still
        // fail.
        return sharedPref.contains(key);
    }

    /**
     * Puts Long value to Shared Preferences.
     *
     * @param context Application context
     * @param key     Preferences key
     * @param value   Value to store for Key
     */
    public static void putSharedPreferencesLong(Context context, String key, Long value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply() writes to disk asynchronously; the in-memory value is visible at once, but a
        // crash right after may lose it. A null value unboxes and throws NullPointerException.
        editor.putLong(key, value).apply();
    }

    /**
     * Constructor private to avoid instances
     */
    private HelperSharedPreferences() {

    }

    /**
     * Define Key for Shared Preferences
     */
    public static class SharedPreferencesKeys {
        /**
         * Key names are the stored identity; renaming one orphans values already saved under the
         * old name.
         */
        public static final String KEY_SOUND_DURATIONS_LOADED = "sound_durations_loaded";

        public static final String KEY_SOUND_1 = "sound_1";
        public static final String KEY_SOUND_2 = "sound_2";
        public static final String KEY_SOUND_3 = "sound_3";
        public static final String KEY_SOUND_4 = "sound_4";
        public static final String KEY_SOUND_5 = "sound_5";
        public static final String KEY_SOUND_6 = "sound_6";
        public static final String KEY_SOUND_7 = "sound_7";
        public static final String KEY_SOUND_8 = "sound_8";
        public static final String KEY_SOUND_9 = "sound_9";
        public static final String KEY_SOUND_10 = "sound_10";
        public static final String KEY_SOUND_11 = "sound_11";
        public static final String KEY_SOUND_12 = "sound_12";
        public static final String KEY_SOUND_13 = "sound_13";
        public static final String KEY_SOUND_14 = "sound_14";
        public static final String KEY_SOUND_15 = "sound_15";
        public static final String KEY_SOUND_16 = "sound_16";
        public static final String KEY_SOUND_17 = "sound_17";
    }
}
