package com.syvitro.beatx;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class KaraokeActivity$98 implements IObjectResultYoutube {
    public final KaraokeActivity this$0;
    public final SongObject val$mSongObject;

    public KaraokeActivity$98(KaraokeActivity this$0, SongObject songObject) {
        this.this$0 = this$0;
        this.val$mSongObject = songObject;
    }

    /**
     * Sources are tried in a fixed order: the given link, SS, YouTube server,
     * getEnableServerSyrevioYoutube, CDN, then skip. Only the first enabled setting is tried from
     * here; the three lookup branches finish in their own callbacks.
     */
    public void onResult(String linkPlay, String takeID) {
        if (!StringUtils.isEmptyString(linkPlay)) {
            this.val$mSongObject.setTypeParse("NEWPIPE");
            this.this$0.addPlayVideoYoutube(linkPlay, takeID);
        } else if (SettingManager.isEnableSS()) {
            this.this$0.getYoutubeSSLink(this.val$mSongObject, new KaraokeActivity$98$1(this));
        } else if (SettingManager.isYoutubeServer()) {
            this.this$0.getLinkYtServerWithNewIp(this.val$mSongObject, new KaraokeActivity$98$2(this));
        } else if (SettingManager.getEnableServerSyrevioYoutube(this.this$0)) {
            this.this$0.getLinkYoutube(this.val$mSongObject, new KaraokeActivity$98$3(this));
        } else if (SettingManager.isYoutubeCdn()) {
            this.val$mSongObject.setTypeParse("DROPBOX");
            // The URL is the prefix, then the id without its first character, then ".mp4". For
            // example, id "a42" appends "42.mp4" to getPreLink().
            this.this$0.addPlayVideoYoutube(SettingManager.getPreLink() + this.val$mSongObject.getId().substring(1) + ".mp4", "");
        } else {
            // Score state and isNextSong are reset before the song is skipped.
            this.this$0.mScoreManager.onResetState();
            this.this$0.isNextSong = false;
            this.this$0.onActionNextSong(false, false);
        }
    }
}
