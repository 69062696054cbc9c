/*
 * Static holder for the extractor's Downloader; getDownloader returns null until init runs, and a
 * later init replaces it.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

import com.syvitro.beatx.utils.parseyoutube.html.downloader.Downloader;

/**
 * Holds the Downloader the extractor fetches pages through.
 */
public final class NewPipe {
    private static Downloader downloader;

    private NewPipe() {
    }

    public static void init(Downloader d) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }
}
