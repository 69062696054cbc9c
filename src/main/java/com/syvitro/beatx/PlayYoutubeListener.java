package com.syvitro.beatx;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

/**
 * Head of the YouTube play chain: takes the NewPipe result and, when it is empty, tries the next
 * enabled source (SS server, IP server, own server, CDN) through PlaySongResultListener,
 * PlaySongLinkListener and YoutubeParseListener; with no source left the song is skipped.
 */
public class PlayYoutubeListener implements IObjectResultYoutube {
    public final KaraokeActivity activity;
    public final SongObject songObject;

    public PlayYoutubeListener(KaraokeActivity activity, SongObject songObject) {
        this.activity = activity;
        this.songObject = songObject;
    }

    @Override
    public void onResult(String videoLink, String audioLink) {
        if (!StringUtils.isEmptyString(videoLink)) {
            songObject.setTypeParse("NEWPIPE");
            activity.addPlayVideoYoutube(videoLink, audioLink);
        } else if (SettingManager.isEnableSS()) {
            activity.getYoutubeSSLink(songObject, new PlaySongResultListener(this));
        } else if (SettingManager.isYoutubeServer()) {
            activity.getLinkYtServerWithNewIp(songObject, new PlaySongLinkListener(this));
        } else {
            // The IP-server step with an empty link goes on to the own server, then the CDN.
            new PlaySongLinkListener(this).onLink("", "");
        }
    }
}
