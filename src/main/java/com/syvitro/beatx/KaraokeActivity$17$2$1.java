/*
 * Handles the app's YouTube server result reached through the enclosing callback's outer
 * reference. A non-empty link plays as "SERVER". An empty one falls back to the CDN URL, pre-link
 * plus the id without its first character plus ".mp4", marked "DROPBOX". With the CDN disabled,
 * score state is reset and playback moves to the next song.
 */
package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.settings.SettingManager;

public class KaraokeActivity$17$2$1 implements YoutubeParseLinkListener {
    public final KaraokeActivity$17$2 this$2;

    public KaraokeActivity$17$2$1(KaraokeActivity$17$2 this$2) {
        this.this$2=this$2;
    }

    @Override
    public void onListener(String link) {

        if (!TextUtils.isEmpty(link)) {
            this$2.outer.songObject.setTypeParse("SERVER");
            this$2.outer.activity.addPlayVideoYoutube(link, "");
            return;
        }
        if (SettingManager.isYoutubeCdn()) {
            this$2.outer.songObject.setTypeParse("DROPBOX");
            String googleVideo2 = SettingManager.getPreLink() + this$2.outer.songObject.getId().substring(1) + ".mp4";
            this$2.outer.activity.addPlayVideoYoutube(googleVideo2, "");
            return;
        }
        this$2.outer.activity.mScoreManager.onResetState();
        this$2.outer.activity.isNextSong = false;
        this$2.outer.activity.onActionNextSong(false, false);

    }
}
