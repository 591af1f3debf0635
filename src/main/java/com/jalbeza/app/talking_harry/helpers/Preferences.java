/*
 * Typed getters and setters over one private preferences file, with no in-memory state of their
 * own. Each call looks up the file again through the given context. Any key shared with other code
 * must be read with the same type it was written with, because the platform throws
 * ClassCastException on a type mismatch.
 */
package com.jalbeza.app.talking_harry.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static class Keys {
        /**
         * Name of the preferences file that every method here opens, not a key inside it.
         */
        public static String Prefs = "talking-harry-prefs";
        public static String Premium = "talking-harry-premium";

        public static String SKU_noads_price = "noads_price";
    }

    private Preferences() {
    }

    /**
     * The Boolean defValue is unboxed for getBoolean, so passing null throws NullPointerException
     * even when the key exists.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        return sharedPref.getBoolean(key, defValue);
    }

    public static Float getFloat(Context context, String key, float defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        return sharedPref.getFloat(key, defValue);
    }

    /**
     * Returns the primitive int, so an unset key yields defValue itself, for example 0 if 0 is
     * passed.
     */
    public static int getInteger(Context context, String key, int defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        return sharedPref.getInt(key, defValue);
    }

    public static Long getLong(Context context, String key, long defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        return sharedPref.getLong(key, defValue);
    }

    /**
     * Only this getter can return null: an absent key yields defValue unchanged, which may itself
     * be null.
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        return sharedPref.getString(key, defValue);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * following get sees the new value. A null value is unboxed and throws.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        sharedPref.edit().putBoolean(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        sharedPref.edit().putFloat(key, value).apply();
    }

    public static void putInteger(Context context, String key, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        sharedPref.edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        sharedPref.edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);
        sharedPref.edit().putString(key, value).apply();
    }
}
