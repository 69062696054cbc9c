/*
 * Built like KaraokeActivity$98$1, but the PlayYoutubeListener is wrapped in a
 * PlaySongLinkListener instead.
 */
package com.syvitro.beatx;

/**
 * IP-server result of the KaraokeActivity$98 play chain; its logic is PlaySongLinkListener's.
 */
public class KaraokeActivity$98$2 extends PlaySongLinkListener {
    public KaraokeActivity$98$2(KaraokeActivity$98 outer) {
        super(new PlayYoutubeListener(outer.this$0, outer.val$mSongObject));
    }
}
