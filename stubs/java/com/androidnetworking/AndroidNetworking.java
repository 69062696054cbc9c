/*
 * Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no
 * registry here serves. Only the file download that DownLoadDBHandler uses is offered; it does a
 * real HTTP GET (OkHttp 3) into the given folder and reports on the main thread, as the library does.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Unlike the library, this class offers no initialize or cancel calls, only download.
 */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /**
     * Starts describing the download of url into dirPath/fileName.
     */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
