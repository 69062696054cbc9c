/*
 * Gates the shell package's logging and its main-thread check on the build's debug flag. The log
 * methods tag each message with a one-letter type: G general, C command, O output.
 */
package com.syvitro.shell;

import android.os.Looper;
import android.util.Log;

import com.syvitro.beatx.BuildConfig;

/**
 * Logging and sanity checks of the shell package. Both are on only in debug builds.
 */
public class Debug {
    private static final String TAG = "libsuperuser";

    public static boolean getDebug() {
        return BuildConfig.DEBUG;
    }

    public static void log(String message) {
        logCommon("G", message);
    }

    public static void logCommand(String message) {
        logCommon("C", message);
    }

    public static void logOutput(String message) {
        logCommon("O", message);
    }

    private static void logCommon(String typeIndicator, String message) {
        if (getDebug()) {
            Log.d(TAG, "[" + TAG + "][" + typeIndicator + "]"
                    + (!message.startsWith("[") && !message.startsWith(" ") ? " " : "") + message);
        }
    }

    /**
     * In debug builds, running a shell on the main thread is reported as an error.
     */
    public static boolean getSanityChecksEnabledEffective() {
        return getDebug();
    }

    public static boolean onMainThread() {
        // Threads with no looper get null from myLooper, which makes this false.
        return Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
    }
}
