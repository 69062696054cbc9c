/*
 * Reads screen measurements for layout: the display's full pixel size through the activity's
 * window manager, and dp-to-pixel conversion from the context's display density.
 */
package com.syvitro.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ResolutionUtils {
    /**
     * The full size of the activity's display in pixels, as {width, height}.
     */
    @SuppressWarnings("deprecation")
    public static int[] getDeviceResolution(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts system bar areas too, so the size can exceed the app's usable
        // window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * dp converted to pixels with the context's display density.
     */
    public static float convertDpToPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
