/*
 * Handles the result of a YouTube link lookup for one song. A non-empty link is played and the
 * song is marked "SERVER". Otherwise, if the CDN setting is on, an ".mp4" link is built and
 * played. Failing both, scoring is reset and the next song is started.
 */
package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.settings.SettingManager;

public class KaraokeActivity$98$3 implements YoutubeParseLinkListener {
    public final KaraokeActivity$98 this$1;

    public KaraokeActivity$98$3(KaraokeActivity$98 this$1) {
        this.this$1 = this$1;
    }

    public void onListener(String linkPlay) {
        if (!TextUtils.isEmpty(linkPlay)) {
            this.this$1.val$mSongObject.setTypeParse("SERVER");
            this.this$1.this$0.addPlayVideoYoutube(linkPlay, "");
        } else if (SettingManager.isYoutubeCdn()) {
            this.this$1.val$mSongObject.setTypeParse("DROPBOX");
            // The link is the pre-link plus the song id without its first character plus ".mp4";
            // for example, id "x42" gives pre-link + "42.mp4".
            this.this$1.this$0.addPlayVideoYoutube(SettingManager.getPreLink() + this.this$1.val$mSongObject.getId().substring(1) + ".mp4", "");
        } else {
            this.this$1.this$0.mScoreManager.onResetState();
            this.this$1.this$0.isNextSong = false;
            this.this$1.this$0.onActionNextSong(false, false);
        }
    }
}
