/*
 * Handles the result of getLinkYtServerWithNewIp. A non-empty link is played with its version and
 * marked "SERVER_IP". Otherwise the chain continues, in order: the app's YouTube server when
 * enabled, answered by KaraokeActivity$17$1$1$1, then the CDN URL built from the pre-link and the
 * id minus its first character. Only if neither is enabled does it skip to the next song. Each
 * step returns, so only one path runs.
 */
package com.syvitro.beatx;

import com.syvitro.beatx.listener.YoutubeAudioVideoListerner;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class KaraokeActivity$17$1$1 implements YoutubeAudioVideoListerner {
    public final KaraokeActivity$17$1 this$2;

    public KaraokeActivity$17$1$1(KaraokeActivity$17$1 this$2) {
        this.this$2=this$2;
    }

    @Override
    public void onLink(String link, String version) {

        if (!StringUtils.isEmptyString(link)) {
            this$2.this$1.songObject.setTypeParse("SERVER_IP");
            this$2.this$1.activity.addPlayVideoYoutube(link, version);
            return;
        }
        if (SettingManager.getEnableServerSyrevioYoutube(this$2.this$1.activity)) {
            this$2.this$1.activity.getLinkYoutube(this$2.this$1.songObject, new KaraokeActivity$17$1$1$1(this));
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
