/*
 * A LinearLayoutManager whose smoothScrollToPosition runs at a fixed, slow speed that depends only
 * on screen density. Each call builds a new LinearSmoothScroller. It takes the scroll direction
 * from this manager and its speed from a ms-per-inch constant.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SyrevioLinearLayoutManager extends LinearLayoutManager {

    public SyrevioLinearLayoutManager(Context context) {
        super(context);
    }

    public SyrevioLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SyrevioLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    // Example: at 160 dpi this gives 10000 / 160 = 62.5 ms per pixel, so scrolling
                    // 100 pixels takes about 6.25 seconds.
                    private static final float MILLISECONDS_PER_INCH = 10000f;

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates the direction to the manager, so orientation and reverseLayout
                        // are taken into account.
                        return SyrevioLinearLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                    }
                };
        // The target must be set before startSmoothScroll so the scroller knows where to stop.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
