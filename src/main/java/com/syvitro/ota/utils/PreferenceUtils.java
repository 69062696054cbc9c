/*
 * Reads and writes string values in the app's default shared preferences by key.
 */
package com.syvitro.ota.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values in the app's default shared preferences.
 */
public class PreferenceUtils {

    @SuppressWarnings("deprecation")
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException
        // if the key holds a value that is not a string.
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * Written with commit(), so the value is on disk before a following reboot.
     */
    public static void setPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
