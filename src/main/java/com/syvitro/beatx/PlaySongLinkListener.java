package com.syvitro.beatx;

import com.syvitro.beatx.listener.YoutubeAudioVideoListerner;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class PlaySongLinkListener implements YoutubeAudioVideoListerner {
    public final PlayYoutubeListener owner;

    /**
     * Keeps the references needed later.
     * @param owner listener that started this lookup.
     */
    public PlaySongLinkListener(PlayYoutubeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLink(String videoLink, String audioLink) {
        if(!StringUtils.isEmptyString(videoLink)){
            owner.songObject.setTypeParse("SERVER_IP");
            owner.activity.addPlayVideoYoutube(videoLink, audioLink);
        }else {
            //try parse syrevio server
            if(SettingManager.getEnableServerSyrevioYoutube(owner.activity)) {
                owner.activity.getLinkYoutube(owner.songObject, new YoutubeParseListener(this));
            }else {
                //try parse cdn
                if(SettingManager.isYoutubeCdn()) {
                    owner.songObject.setTypeParse("DROPBOX");
                    String videoPath = SettingManager.getPreLink() + owner.songObject.getId().substring(1) + ".mp4";
                    owner.activity.addPlayVideoYoutube(videoPath, "");
                }
                else {
                    owner.activity.mScoreManager.onResetState();
                    owner.activity.isNextSong = false;
                    owner.activity.onActionNextSong(false, false);
                }
            }
        }
    }
}
