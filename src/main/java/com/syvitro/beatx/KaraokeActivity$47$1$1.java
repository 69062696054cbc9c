/*
 * Saves the result of the IP-server YouTube lookup on the song instead of playing it. A non-empty
 * video link is stored with its audio link and tagged SERVER_IP. Otherwise the getLinkYoutube
 * server, when enabled, supplies a link tagged SERVER, and failing that a CDN path is tagged
 * DROPBOX. If no source is enabled or every answer is empty, the song's paths stay unchanged.
 */
package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.YoutubeAudioVideoListerner;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class KaraokeActivity$47$1$1 implements YoutubeAudioVideoListerner {

    public KaraokeActivity$47$1$1(KaraokeActivity$47$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onLink(String videoLink, String audioLink) {
        if (!StringUtils.isEmptyString(videoLink)) {
            this.outer.outer.songObject.setTypeParse("SERVER_IP");
            this.outer.outer.songObject.setVideoPath(videoLink);
            this.outer.outer.songObject.setAudioLink(audioLink);
        } else if (SettingManager.getEnableServerSyrevioYoutube(this.outer.outer.activity)) {
            this.outer.outer.activity.getLinkYoutube(this.outer.outer.songObject, serverLink -> {
                // An empty server answer falls back only to the CDN path. Neither branch sets the
                // audio link.
                if (!TextUtils.isEmpty(serverLink)) {
                    outer.outer.songObject.setTypeParse("SERVER");
                    outer.outer.songObject.setVideoPath(serverLink);
                } else if (SettingManager.isYoutubeCdn()) {
                    outer.outer.songObject.setTypeParse("DROPBOX");
                    outer.outer.songObject.setVideoPath(SettingManager.getPreLink() + outer.outer.songObject.getId().substring(1) + ".mp4");
                }
            });
        } else if (SettingManager.isYoutubeCdn()) {
            this.outer.outer.songObject.setTypeParse("DROPBOX");
            // Same CDN URL form as elsewhere, e.g. "Yabc" gives getPreLink() + "abc.mp4".
            this.outer.outer.songObject.setVideoPath(SettingManager.getPreLink() + this.outer.outer.songObject.getId().substring(1) + ".mp4");
        }
    }
    public final KaraokeActivity$47$1 outer;
}
