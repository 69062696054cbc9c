package com.syvitro.beatx;

import com.syvitro.beatx.listener.YoutubeAudioVideoListerner;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class YtServerLinkListener implements YoutubeAudioVideoListerner {
    public final PlaySongResultListener owner;

    /**
     * Keeps the references needed later.
     * @param owner listener that started this lookup.
     */
    public YtServerLinkListener(PlaySongResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLink(String videoLink, String audioLink) {
        if(!StringUtils.isEmptyString(videoLink)){
            owner.owner.songObject.setTypeParse("SERVER_IP");
            owner.owner.activity.addPlayVideoYoutube(videoLink, audioLink);
        }else {
            //try parse syrevio server
            if(SettingManager.getEnableServerSyrevioYoutube(owner.owner.activity)) {
                owner.owner.activity.getLinkYoutube(owner.owner.songObject, new YtServerParseListener(this));
            }else {
                //try parse cdn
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
}
