package com.syvitro.beatx;

import android.view.View;

public class YoutubeDownloadFailure implements Runnable {
    public final YoutubeDownloadListener owner;

    /**
     * Keeps the references needed later.
     * @param owner download listener that posted this runnable.
     */
    public YoutubeDownloadFailure(YoutubeDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showToast("Youtube update error!");
        owner.activity.progressBarDownload.setVisibility(View.GONE);
    }
}
