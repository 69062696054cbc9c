/*
 * Holds the list of VDataVideo entries that Gson fills from the JSON key video.
 */
package com.syvitro.beatx.object.youtubess;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VDataYoutube {
    public List<VDataVideo> getVideo() {
        return video;
    }

    public void setVideo(List<VDataVideo> video) {
        this.video = video;
    }

    @SerializedName("video")
    List<VDataVideo> video;
}
