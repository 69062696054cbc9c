/*
 * Last step of a YouTube link fallback chain, reached after the new-IP server returned nothing and
 * the app's own server was queried. A non-empty link plays with typeParse "SERVER". Otherwise,
 * with CDN enabled, a URL is built from the pre-link plus the id without its first character plus
 * ".mp4", so id "Yabc" gives prefix + "abc.mp4". Failing both, the song is skipped.
 */
package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.settings.SettingManager;

public class KaraokeActivity$17$1$1$1 implements YoutubeParseLinkListener {
    public final KaraokeActivity$17$1$1 this$3;

    public KaraokeActivity$17$1$1$1(KaraokeActivity$17$1$1 this$3) {
        this.this$3=this$3;
    }

    @Override
    public void onListener(String link) {

        if (!TextUtils.isEmpty(link)) {
            this$3.this$2.this$1.songObject.setTypeParse("SERVER");
            this$3.this$2.this$1.activity.addPlayVideoYoutube(link, "");
            return;
        }
        if (SettingManager.isYoutubeCdn()) {
            // DROPBOX is the typeParse value that the NAS ping in KaraokeActivity$16$1 reports as
            // "DB".
            this$3.this$2.this$1.songObject.setTypeParse("DROPBOX");
            String googleVideo2 = SettingManager.getPreLink() + this$3.this$2.this$1.songObject.getId().substring(1) + ".mp4";
            this$3.this$2.this$1.activity.addPlayVideoYoutube(googleVideo2, "");
            return;
        }
        this$3.this$2.this$1.activity.mScoreManager.onResetState();
        this$3.this$2.this$1.activity.isNextSong = false;
        this$3.this$2.this$1.activity.onActionNextSong(false, false);
    }
}
