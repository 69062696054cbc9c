/*
 * Chooses a playback source for a song after the first link lookup. A non-empty video link plays
 * at once, tagged NEWPIPE. Otherwise the settings are tried in a fixed order (isEnableSS,
 * isYoutubeServer, getEnableServerSyrevioYoutube, isYoutubeCdn), and the first enabled one starts
 * the next lookup or builds the URL. Each later lookup reports through its own listener, which
 * repeats the remaining fallbacks. A song that finds no link ends by resetting the score state and
 * moving to the next song.
 */
package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class KaraokeActivity$17 implements IObjectResultYoutube {

    public KaraokeActivity$17(KaraokeActivity activity, SongObject songObject) {
        this.activity = activity;
        this.songObject = songObject;
    }

    @Override
    public void onResult(String videoLink, String audioLink) {
        if (!StringUtils.isEmptyString(videoLink)) {
            songObject.setTypeParse("NEWPIPE");
            activity.addPlayVideoYoutube(videoLink, audioLink);
            // Returning here keeps the fallback chain from starting when a link was already found.
            return;
        }
        if (SettingManager.isEnableSS()) {
            activity.getYoutubeSSLink(songObject, new KaraokeActivity$17$1(this));
        } else if (SettingManager.isYoutubeServer()) {
            activity.getLinkYtServerWithNewIp(songObject, new KaraokeActivity$17$2(this));
        } else if (SettingManager.getEnableServerSyrevioYoutube(activity)) {
            activity.getLinkYoutube(songObject, new YoutubeParseLinkListener() {
                @Override
                public void onListener(String yo) {
                    // An empty answer from this server still gets the CDN chance before the song
                    // is skipped.
                    if (!TextUtils.isEmpty(yo)) {
                        songObject.setTypeParse("SERVER");
                        activity.addPlayVideoYoutube(yo, "");
                    } else {
                        if (SettingManager.isYoutubeCdn()) {
                            songObject.setTypeParse("DROPBOX");
                            activity.addPlayVideoYoutube(SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4", "");
                        } else {
                            activity.mScoreManager.onResetState();
                            activity.isNextSong = false;
                            activity.onActionNextSong(false, false);
                        }
                    }
                }
            });

        } else if (SettingManager.isYoutubeCdn()) {
            songObject.setTypeParse("DROPBOX");
            activity.addPlayVideoYoutube(SettingManager.getPreLink() + songObject.getId().substring(1) + ".mp4", "");
        } else {
            // With no source left, the score state is reset and isNextSong cleared before
            // onActionNextSong(false, false) moves on.
            activity.mScoreManager.onResetState();
            activity.isNextSong = false;
            activity.onActionNextSong(false, false);
        }
    }
    public final KaraokeActivity activity;
    public final SongObject songObject;
}
