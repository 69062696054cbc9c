/*
 * Wraps one private SharedPreferences file named "Preferences". Reads go through
 * sharedPreferences, and writes go through a single editor that is created in the constructor and
 * reused by every put method. Each put commits at once, so the write is synchronous and blocks the
 * calling thread. getInstance builds one shared helper from the application context on first use.
 */
package com.syvitro.beatx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitro.beatx.SyrevioApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPreferenceHelper {
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public static SharedPreferenceHelper instance;
    public Set set = new HashSet();

    public SharedPreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public Integer getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void putBool(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBool(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * SyrevioApplication.getInstance() must already return a context on the first call.
     */
    public static SharedPreferenceHelper getInstance() {
        // The null check is repeated inside the lock so that two threads which both pass the first
        // check still create only one helper.
        if (instance == null) {
            synchronized (SharedPreferenceHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferenceHelper(SyrevioApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void putListString(String key, List value) {
        // Each call stores a new set holding only the given values.
        Set stored = new HashSet(value);
        editor.putStringSet(key, stored);
        editor.commit();
    }

    public List getListString(String key) {
        // When the key is absent, an empty list is returned.
        return new ArrayList(sharedPreferences.getStringSet(key, new HashSet()));
    }

}
