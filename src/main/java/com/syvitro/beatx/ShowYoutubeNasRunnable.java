/*
 * Hides the activity's player view, then shows the YouTube NAS progress dialog, reaching the
 * activity through the callback's request.
 */
package com.syvitro.beatx;

import android.view.View;

public class ShowYoutubeNasRunnable implements Runnable {
    private final RequestCallback callback;

    public ShowYoutubeNasRunnable(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.request.activity.mPlayerView.setVisibility(View.GONE);
        callback.request.activity.showYoutubeNasProgressDialog();
    }
}
