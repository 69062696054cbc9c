package com.syvitro.beatx;

public class YoutubeInstallSuccess implements Runnable {
    public final YoutubeInstallTask task;

    /**
     * Keeps the references needed later.
     * @param task install task that posted this runnable.
     */
    public YoutubeInstallSuccess(YoutubeInstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.activity.showToast("youtube updated!");
        task.owner.activity.startDownloadAppGoogle(task.owner.dirStr);
    }
}
