package com.syvitro.beatx;

import android.view.View;

public class GoogleInstallFailure implements Runnable {
    public final GoogleInstallTask task;

    /**
     * Keeps the references needed later.
     * @param task install task that posted this runnable.
     */
    public GoogleInstallFailure(GoogleInstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.activity.progressBarDownload.setVisibility(View.GONE);
        task.owner.activity.showToast("Google update error!");
    }
}
