package com.syvitro.beatx;

import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.executor.DBExecutorSupplier;

public class GoogleDownloadListener implements DBDownloadListener {
    public final KaraokeActivity activity;
    public final String dirStr;

    /**
     * Keeps the references needed later.
     * @param activity host KaraokeActivity.
     * @param dirStr directory passed on to the next download.
     */
    public GoogleDownloadListener(KaraokeActivity activity, String dirStr) {
        this.activity = activity;
        this.dirStr = dirStr;
    }

    @Override
    public void preDownload(DBDownloadTask downloadTask) {

    }

    @Override
    public void updateProcess(DBDownloadTask downloadTask) {
        activity.progressBarDownload.setProgress(activity.mDbDownloadTaskGoogle.getDownloadPercent());
    }

    @Override
    public void finishDownload(DBDownloadTask downloadTask) {
        activity.pathFileUpdated = downloadTask.getDownloadFile().getAbsolutePath();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new GoogleInstallTask(this));
    }

    @Override
    public void errorDownload(DBDownloadTask downloadTask, Throwable error) {
        activity.runOnUiThread(new GoogleDownloadFailure(this));
    }

    @Override
    public void preFinishDownload(DBDownloadTask downloadTask) {

    }
}
