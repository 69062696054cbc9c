/*
 * Subclass of the Leanback ListRowPresenter with no behaviour of its own: each of its three
 * constructors passes its arguments unchanged to the matching superclass constructor.
 */
package com.syvitro.beatx.dbleanback;

import androidx.leanback.widget.ListRowPresenter;

/**
 * ListRowPresenter of the app's browse rows (Setting home, Karaoke home and search).
 */
public class DBListRowPresenter extends ListRowPresenter {

    public DBListRowPresenter() {
        super();
    }

    /**
     * @param focusZoomFactor a FocusHighlight.ZOOM_FACTOR_* value, e.g. 3 for ZOOM_FACTOR_LARGE
     */
    public DBListRowPresenter(int focusZoomFactor) {
        super(focusZoomFactor);
    }

    public DBListRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }
}
