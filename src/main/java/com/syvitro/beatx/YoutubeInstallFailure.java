package com.syvitro.beatx;

import android.view.View;

public class YoutubeInstallFailure implements Runnable {
    public final YoutubeInstallTask task;

    /**
     * Keeps the references needed later.
     * @param task install task that posted this runnable.
     */
    public YoutubeInstallFailure(YoutubeInstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.activity.showToast("Youtube update error!");
        task.owner.activity.progressBarDownload.setVisibility(View.GONE);
    }
}
