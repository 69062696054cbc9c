/*
 * Builds a new PlayYoutubeListener from the outer object's this$0 and val$mSongObject and wraps
 * it.
 */
package com.syvitro.beatx;

/**
 * SS result of the KaraokeActivity$98 play chain; its logic is PlaySongResultListener's.
 */
public class KaraokeActivity$98$1 extends PlaySongResultListener {
    public KaraokeActivity$98$1(KaraokeActivity$98 outer) {
        super(new PlayYoutubeListener(outer.this$0, outer.val$mSongObject));
    }
}
