/*
 * Callback interface that one download reports through. Every method receives the task it
 * concerns, so a single listener can follow several tasks.
 */
package com.syvitro.beatx.download;

/**
 * Progress of one DBDownloadTask: started, bytes written, file in place but not yet reported
 * (preFinishDownload), finished, or failed (the error may be null after a cancel).
 */
public interface DBDownloadListener {
    void preDownload(DBDownloadTask task);

    void updateProcess(DBDownloadTask task);

    void preFinishDownload(DBDownloadTask task);

    void finishDownload(DBDownloadTask task);

    void errorDownload(DBDownloadTask task, Throwable error);
}
