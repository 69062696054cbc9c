package com.syvitro.beatx;

import android.text.TextUtils;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

public class SsLinkListener implements IObjectResultYoutube {
    public final NewPipeLinkListener owner;

    /**
     * Keeps the references needed later.
     * @param owner listener that started this lookup.
     */
    public SsLinkListener(NewPipeLinkListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String videoLink, String audioLink) {
        if(!StringUtils.isEmptyString(videoLink)){
            owner.songObject.setTypeParse("SERVER_SS");
            owner.songObject.setVideoPath(videoLink);
            owner.songObject.setAudioLink(audioLink);
        }else {
            //try parse yt server
            if (SettingManager.isYoutubeServer()) {
                DBLog.e(KaraokeActivity.TAG, "youtube time: getLinkYtServerWithNewIp 1 ");
                owner.activity.getLinkYtServerWithNewIp(owner.songObject, new YtServerNewIpListener(this));
            } else if (SettingManager.getEnableServerSyrevioYoutube(owner.activity)) {
                //try parse syrevio server
                owner.activity.getLinkYoutube(owner.songObject, link -> {
                    if (!TextUtils.isEmpty(link)) {
                        owner.songObject.setTypeParse("SERVER");
                        owner.songObject.setVideoPath(link);
                    } else if (SettingManager.isYoutubeCdn()) {
                        owner.songObject.setTypeParse("DROPBOX");
                        String videoPath = SettingManager.getPreLink() + owner.songObject.getId().substring(1) + ".mp4";
                        owner.songObject.setVideoPath(videoPath);
                    }
                });
            } else {
                //try parse cdn
                if(SettingManager.isYoutubeCdn()) {
                    owner.songObject.setTypeParse("DROPBOX");
                    String videoPath = SettingManager.getPreLink() + owner.songObject.getId().substring(1) + ".mp4";
                    owner.songObject.setVideoPath(videoPath);
                }
            }
        }
    }
}
