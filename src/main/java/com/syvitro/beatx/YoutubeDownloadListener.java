package com.syvitro.beatx;

import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.executor.DBExecutorSupplier;

public class YoutubeDownloadListener implements DBDownloadListener {
    public final KaraokeActivity activity;
    public final String dirStr;

    /**
     * Keeps the references needed later.
     * @param activity host KaraokeActivity.
     * @param dirStr directory passed on to the next download.
     */
    public YoutubeDownloadListener(KaraokeActivity activity, String dirStr) {
        this.activity = activity;
        this.dirStr = dirStr;
    }

    @Override
    public void preDownload(DBDownloadTask downloadTask) {

    }

    @Override
    public void updateProcess(DBDownloadTask downloadTask) {
        activity.progressBarDownload.setProgress(activity.mDbDownloadTask.getDownloadPercent());
    }

    @Override
    public void finishDownload(DBDownloadTask downloadTask) {
        activity.pathFileUpdated = downloadTask.getDownloadFile().getAbsolutePath();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new YoutubeInstallTask(this));
    }

    @Override
    public void errorDownload(DBDownloadTask downloadTask, Throwable error) {
        activity.runOnUiThread(new YoutubeDownloadFailure(this));
    }

    @Override
    public void preFinishDownload(DBDownloadTask downloadTask) {

    }
}
