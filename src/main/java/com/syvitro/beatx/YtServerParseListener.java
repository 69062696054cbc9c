package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.settings.SettingManager;

public class YtServerParseListener implements YoutubeParseLinkListener {
    public final YtServerLinkListener owner;

    /**
     * Keeps the references needed later.
     * @param owner listener that started this lookup.
     */
    public YtServerParseListener(YtServerLinkListener owner) {
        this.owner = owner;
    }

    @Override
    public void onListener(String linkMp4) {
        if(!TextUtils.isEmpty(linkMp4)){
            owner.owner.owner.songObject.setTypeParse("SERVER");
            owner.owner.owner.activity.addPlayVideoYoutube(linkMp4, "");
        }else {
            if(SettingManager.isYoutubeCdn()) {
                owner.owner.owner.songObject.setTypeParse("DROPBOX");
                String videoPath = SettingManager.getPreLink() + owner.owner.owner.songObject.getId().substring(1) + ".mp4";
                owner.owner.owner.activity.addPlayVideoYoutube(videoPath, "");
            }
            else {
                owner.owner.owner.activity.mScoreManager.onResetState();
                owner.owner.owner.activity.isNextSong = false;
                owner.owner.owner.activity.onActionNextSong(false, false);
            }
        }
    }
}
