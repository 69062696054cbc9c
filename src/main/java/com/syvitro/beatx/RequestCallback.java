/*
 * Bundles a KaraokeActivity and a video path into one Request, held in a final field, so every
 * runnable given this callback reads the same pair.
 */
package com.syvitro.beatx;

/**
 * Carries one request of KaraokeActivity (the activity and the video path it is about) to the
 * runnables that finish it on the UI thread: ParseYoutubeLinkRunnable, ShowYoutubeNasRunnable,
 * FindNasIpRunnable and ResetPlayerAndGiftRunnable.
 */
public class RequestCallback {
    public final Request request;

    public RequestCallback(KaraokeActivity activity, String videoPath) {
        // The Request is built once and never replaced, and both values are stored as given, null
        // included.
        this.request = new Request(activity, videoPath);
    }

    public static class Request {
        public final KaraokeActivity activity;
        public final String videoPath;

        public Request(KaraokeActivity activity, String videoPath) {
            this.activity = activity;
            this.videoPath = videoPath;
        }
    }
}
