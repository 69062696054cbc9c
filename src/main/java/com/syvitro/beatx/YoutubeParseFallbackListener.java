package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.settings.SettingManager;

public class YoutubeParseFallbackListener implements YoutubeParseLinkListener {
    public final PlaySongResultListener owner;

    /**
     * Keeps the references needed later.
     * @param owner listener that started this lookup.
     */
    public YoutubeParseFallbackListener(PlaySongResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onListener(String linkMp4) {
        if(!TextUtils.isEmpty(linkMp4)){
            owner.owner.songObject.setTypeParse("SERVER");
            owner.owner.activity.addPlayVideoYoutube(linkMp4, "");
        }else {
            if(SettingManager.isYoutubeCdn()) {
                owner.owner.songObject.setTypeParse("DROPBOX");
                String videoPath = SettingManager.getPreLink() + owner.owner.songObject.getId().substring(1) + ".mp4";
                owner.owner.activity.addPlayVideoYoutube(videoPath, "");
            }
            else {
                owner.owner.activity.mScoreManager.onResetState();
                owner.owner.activity.isNextSong = false;
                owner.owner.activity.onActionNextSong(false, false);
            }
        }
    }
}
