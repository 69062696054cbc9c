// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Couchbase's logging facade, written to android.util.Log.
package com.couchbase.lite.util;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
