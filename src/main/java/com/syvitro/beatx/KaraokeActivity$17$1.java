/*
 * Entry point of the YouTube link fallback chain. A non-empty first result plays with its version
 * and is marked "SERVER_SS". Otherwise the first enabled option runs, in this order: the new-IP
 * server, the app's YouTube server, then a CDN URL from the pre-link and the id minus its first
 * character. With none enabled the song is skipped. Each typeParse value set here is later
 * reported by the NAS ping.
 */
package com.syvitro.beatx;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class KaraokeActivity$17$1 implements IObjectResultYoutube {
    public final KaraokeActivity$17 this$1;

    public KaraokeActivity$17$1(KaraokeActivity$17 this$1) {
        this.this$1=this$1;
    }

    @Override
    public void onResult(String link, String version) {
        if (!StringUtils.isEmptyString(link)) {
            this$1.songObject.setTypeParse("SERVER_SS");
            this$1.activity.addPlayVideoYoutube(link, version);
            return;
        }
        if (SettingManager.isYoutubeServer()) {
            this$1.activity.getLinkYtServerWithNewIp(this$1.songObject, new KaraokeActivity$17$1$1(this));
            return;
        }
        if (SettingManager.getEnableServerSyrevioYoutube(this$1.activity)) {
            this$1.activity.getLinkYoutube(this$1.songObject, new KaraokeActivity$17$1$2(this));
            return;
        }
        if (SettingManager.isYoutubeCdn()) {
            this$1.songObject.setTypeParse("DROPBOX");
            String googleVideo2 = SettingManager.getPreLink() + this$1.songObject.getId().substring(1) + ".mp4";
            this$1.activity.addPlayVideoYoutube(googleVideo2, "");
            return;
        }
        this$1.activity.mScoreManager.onResetState();
        this$1.activity.isNextSong = false;
        this$1.activity.onActionNextSong(false, false);
    }
}
