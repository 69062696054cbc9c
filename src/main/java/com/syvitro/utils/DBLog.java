package com.syvitro.utils;

import android.util.Log;

/**
 * Wrapper around android.util.Log. Nothing is logged once setDebug(false) has been called.
 */
public class DBLog {
    private static volatile boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
