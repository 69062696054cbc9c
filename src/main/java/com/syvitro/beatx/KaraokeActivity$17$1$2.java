/*
 * Handles the app's YouTube server result when the new-IP server step was not enabled. A non-empty
 * link plays as "SERVER". Otherwise it tries the CDN URL, pre-link plus the id without its first
 * character plus ".mp4", marked "DROPBOX", and otherwise skips the song.
 */
package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.settings.SettingManager;

public class KaraokeActivity$17$1$2 implements YoutubeParseLinkListener {
    public final KaraokeActivity$17$1 this$2;

    public KaraokeActivity$17$1$2(KaraokeActivity$17$1 this$2) {
        this.this$2=this$2;
    }

    @Override
    public void onListener(String link) {

        if (!TextUtils.isEmpty(link)) {
            this$2.this$1.songObject.setTypeParse("SERVER");
            this$2.this$1.activity.addPlayVideoYoutube(link, "");
            return;
        }
        if (SettingManager.isYoutubeCdn()) {
            this$2.this$1.songObject.setTypeParse("DROPBOX");
            String googleVideo2 = SettingManager.getPreLink() + this$2.this$1.songObject.getId().substring(1) + ".mp4";
            this$2.this$1.activity.addPlayVideoYoutube(googleVideo2, "");
            return;
        }
        this$2.this$1.activity.mScoreManager.onResetState();
        this$2.this$1.activity.isNextSong = false;
        this$2.this$1.activity.onActionNextSong(false, false);
    }
}
