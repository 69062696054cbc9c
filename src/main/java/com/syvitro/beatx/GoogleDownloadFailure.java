package com.syvitro.beatx;

import android.view.View;

public class GoogleDownloadFailure implements Runnable {
    public final GoogleDownloadListener owner;

    /**
     * Keeps the references needed later.
     * @param owner download listener that posted this runnable.
     */
    public GoogleDownloadFailure(GoogleDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBarDownload.setVisibility(View.GONE);
        owner.activity.showToast("Google update error!");
    }
}
