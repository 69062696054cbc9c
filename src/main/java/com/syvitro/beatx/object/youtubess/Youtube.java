/*
 * Maps a JSON object through Gson. vdata is a single string, while audio, link and video are lists
 * of strings stored in audioYTS, linkYt and videoYT.
 */
package com.syvitro.beatx.object.youtubess;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Youtube {
    public String getVdata() {
        return vdata;
    }

    public void setVdata(String vdata) {
        this.vdata = vdata;
    }

    /**
     * Kept as a raw string; this class does not parse it into an object.
     */
    @SerializedName("vdata")
    String vdata;
    @SerializedName("audio")
    List<String> audioYTS;
    @SerializedName("link")
    List<String> linkYt;
    @SerializedName("video")
    List<String> videoYT;

    public List<String> getAudioYTS() {
        return audioYTS;
    }

    public void setAudioYTS(List<String> audioYTS) {
        this.audioYTS = audioYTS;
    }

    public List<String> getLinkYt() {
        return linkYt;
    }

    public void setLinkYt(List<String> linkYt) {
        this.linkYt = linkYt;
    }

    public List<String> getVideoYT() {
        return videoYT;
    }

    public void setVideoYT(List<String> videoYT) {
        this.videoYT = videoYT;
    }

}
