/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {
    private Util() {
    }

    /**
     * "&lt;applicationName&gt;/&lt;versionName&gt; (Linux;Android &lt;release&gt;) ExoPlayerLib/2.10.8".
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.10.8";
    }
}
