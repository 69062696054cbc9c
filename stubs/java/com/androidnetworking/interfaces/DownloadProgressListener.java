/*
 * Stand-in for Fast Android Networking's DownloadProgressListener (library not served here); see
 * com.androidnetworking.AndroidNetworking.
 */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    /**
     * totalBytes is -1 when the server did not say.
     */
    void onProgress(long bytesDownloaded, long totalBytes);
}
