package com.syvitro.beatx;

public class GoogleInstallSuccess implements Runnable {
    public final GoogleInstallTask task;

    /**
     * Keeps the references needed later.
     * @param task install task that posted this runnable.
     */
    public GoogleInstallSuccess(GoogleInstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.activity.showToast("Google updated!");
        task.owner.activity.startDownloadAppPhx(task.owner.dirStr);
    }
}
