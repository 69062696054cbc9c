/*
 * Stores the last requested row spacing and grid padding in fields. It pushes them to the Leanback
 * rows grid whenever either setter runs, and again once the view is created, so values set before
 * the view exists still take effect.
 */
package com.syvitro.beatx.dbleanback;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.VerticalGridView;

/**
 * Rows fragment (platform fragment, found with getFragmentManager) of the Karaoke home and search
 * screens. The spacing between rows and the padding of its grid can be set before or after its
 * view exists; they are applied to the grid once it is there.
 */
public class DBRowFragments extends RowsFragment {

    /**
     * -1 means unset. applyGridSettings skips any negative value, so the grid keeps its own
     * spacing until a margin of 0 or more is set.
     */
    private int mVerticalMargin = -1;
    /**
     * Null until setPadding runs; holds left, top, right and bottom in that order.
     */
    private int[] mPadding;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid exists only from this point on, so values stored by earlier setter calls are
        // applied here.
        applyGridSettings();
    }

    /**
     * Space in pixels between two rows.
     */
    public void setVerticalMargin(int verticalMargin) {
        mVerticalMargin = verticalMargin;
        applyGridSettings();
    }

    /**
     * Padding in pixels of the rows grid.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[]{left, top, right, bottom};
        applyGridSettings();
    }

    private void applyGridSettings() {
        VerticalGridView gridView = getVerticalGridView();
        // Before onViewCreated there is no grid, so the call returns and the stored values wait
        // for the next call.
        if (gridView == null) {
            return;
        }
        if (mVerticalMargin >= 0) {
            gridView.setVerticalSpacing(mVerticalMargin);
        }
        if (mPadding != null) {
            gridView.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
        }
    }
}
