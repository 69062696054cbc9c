/*
 * Subclass of VerticalGridPresenter. Its no-argument constructor picks the large focus zoom, and
 * the other two constructors forward their arguments unchanged to the superclass.
 */
package com.syvitro.beatx.dbleanback;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.VerticalGridPresenter;

/**
 * VerticalGridPresenter of the app's grids (App manager).
 */
public class DBVerticalGridPresenter extends VerticalGridPresenter {

    public DBVerticalGridPresenter() {
        super(FocusHighlight.ZOOM_FACTOR_LARGE);
    }

    public DBVerticalGridPresenter(int focusZoomFactor) {
        super(focusZoomFactor);
    }

    public DBVerticalGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }
}
