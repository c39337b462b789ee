/*
 * Wraps the default SharedPreferences with typed setters and a logging switch; writes use apply(),
 * which updates memory at once and disk in the background.
 */
package com.cc.ccdtdiagapp.utilities.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PrefManager {

    private static final String LOG_ENABLED = "LOG_ENABLED";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringDefault(String key, Context context) {
        // Returns null when the key is absent; HeaderTest relies on that to see that a value was
        // removed.
        return prefs(context).getString(key, null);
    }

    public static void setStringDefaults(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setLongDefaults(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setBooleanDefaults(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void enableLogging(boolean enable, Context context) {
        setBooleanDefaults(LOG_ENABLED, enable, context);
    }

    public static boolean isLogEnabled(Context context) {
        // Defaults to false, so FileWrite.Log writes nothing until enableLogging(true) has been
        // called.
        return prefs(context).getBoolean(LOG_ENABLED, false);
    }
}
