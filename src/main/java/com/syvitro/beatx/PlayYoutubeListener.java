/*
 * Keeps the activity and song that a YouTube lookup was started for. When the lookup answers, it
 * hands the video and audio links unchanged to a new PlayVideoResultListener built from the same
 * pair.
 */
package com.syvitro.beatx;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.object.SongObject;

/**
 * Head of the YouTube play chain that PlaySongResultListener and PlaySongLinkListener continue (they
 * read the activity and song from it). The NewPipe result itself goes through PlayVideoResultListener,
 * which holds the whole fallback order.
 */
public class PlayYoutubeListener implements IObjectResultYoutube {
    public final KaraokeActivity activity;
    public final SongObject songObject;

    public PlayYoutubeListener(KaraokeActivity activity, SongObject songObject) {
        this.activity = activity;
        this.songObject = songObject;
    }

    @Override
    public void onResult(String videoLink, String audioLink) {
        // A fresh PlayVideoResultListener is built for every result, so nothing carries over
        // between calls. Neither link is checked here, so null or empty values pass straight on.
        new PlayVideoResultListener(activity, songObject).onResult(videoLink, audioLink);
    }
}
