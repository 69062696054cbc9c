/*
 * One call per lookup carries both links; test the video link for emptiness before using it.
 */
package com.syvitro.beatx.listener;

/**
 * Receives the video and audio links that the YouTube IP server returned; an empty video link
 * means the server gave none.
 */
public interface YoutubeAudioVideoListerner {
    void onLink(String videoLink, String audioLink);
}
