package com.syvitro.beatx;

import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class NewPipeLinkListener implements IObjectResultYoutube {
    public final KaraokeActivity activity;
    public final SongObject songObject;

    /**
     * Keeps the references needed later.
     * @param activity host KaraokeActivity.
     * @param songObject song object being prepared.
     */
    public NewPipeLinkListener(KaraokeActivity activity, SongObject songObject) {
        this.activity = activity;
        this.songObject = songObject;
    }

    @Override
    public void onResult(String videoLink, String audioLink) {
        if(!StringUtils.isEmptyString(videoLink)){
            songObject.setTypeParse("NEWPIPE");
            songObject.setVideoPath(videoLink);
            songObject.setAudioLink(audioLink);
        }else {
            if(SettingManager.isEnableSS())
                activity.getYoutubeSSLink(songObject, new SsLinkListener(this));
        }
    }
}
