/*
 * Only passes the activity and song to NewPipeLinkListener; getYoutubeLink hands a new instance to
 * getNewPipeLink as its result callback.
 */
package com.syvitro.beatx;

import com.syvitro.beatx.object.SongObject;

/**
 * Head of the prefetch chain for a queued YouTube song (KaraokeActivity.getYoutubeLink): it fills
 * in the song's links and never plays or skips. The chain is NewPipeLinkListener's.
 */
public class KaraokeActivity$47 extends NewPipeLinkListener {
    public KaraokeActivity$47(KaraokeActivity activity, SongObject songObject) {
        super(activity, songObject);
    }
}
