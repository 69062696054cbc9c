package com.syvitro.utils;

import android.app.Activity;
import android.content.Intent;

public class DirectionUtils {
    /**
     * Starts the intent from the activity with the given enter/exit animations, then finishes the
     * activity when finishCurrent is set.
     */
    public static void changeActivity(Activity activity, int enterAnim, int exitAnim, boolean finishCurrent, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
        if (finishCurrent) {
            activity.finish();
        }
    }
}
