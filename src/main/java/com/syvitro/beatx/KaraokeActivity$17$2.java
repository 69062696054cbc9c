/*
 * Picks how a YouTube song plays once the IP-server lookup returns. A non-empty video link plays
 * at once with its audio link. Failing that, it tries the getLinkYoutube server if enabled, then a
 * CDN URL, and with neither available it skips to the next song.
 */
package com.syvitro.beatx;

import com.syvitro.beatx.listener.YoutubeAudioVideoListerner;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class KaraokeActivity$17$2 implements YoutubeAudioVideoListerner {

    public KaraokeActivity$17$2(KaraokeActivity$17 outer) {
        this.outer = outer;
    }

    @Override
    public void onLink(String videoLink, String audioLink) {
        if (!StringUtils.isEmptyString(videoLink)) {
            this.outer.songObject.setTypeParse("SERVER_IP");
            this.outer.activity.addPlayVideoYoutube(videoLink, audioLink);
        } else if (SettingManager.getEnableServerSyrevioYoutube(this.outer.activity)) {
            this.outer.activity.getLinkYoutube(this.outer.songObject, new KaraokeActivity$17$2$1(this));
        } else if (SettingManager.isYoutubeCdn()) {
            this.outer.songObject.setTypeParse("DROPBOX");
            // The CDN URL drops the id's first character, so an id "Yabc" becomes getPreLink() +
            // "abc.mp4", played with an empty audio link.
            this.outer.activity.addPlayVideoYoutube(SettingManager.getPreLink() + this.outer.songObject.getId().substring(1) + ".mp4", "");
        } else {
            this.outer.activity.mScoreManager.onResetState();
            this.outer.activity.isNextSong = false;
            this.outer.activity.onActionNextSong(false, false);
        }
    }
    public final KaraokeActivity$17 outer;
}
