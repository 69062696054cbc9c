/*
 * Maps a JSON object through Gson into a single AudioSS from the audio key, a list of VideoSS from
 * the video key, and a url string.
 */
package com.syvitro.beatx.object.youtubess;

import com.google.gson.annotations.SerializedName;
import com.syvitro.beatx.object.AudioSS;
import com.syvitro.beatx.object.VideoSS;

import java.util.List;

public class YoutubeServerSS {
    public AudioSS getAudio() {
        return audio;
    }

    public void setAudio(AudioSS audio) {
        this.audio = audio;
    }

    /**
     * A single object, not a list, unlike the video field below.
     */
    @SerializedName("audio")
    AudioSS audio;
    @SerializedName("video")
    List<VideoSS> video;
    @SerializedName("url")
    String url;


    public List<VideoSS> getVideo() {
        return video;
    }

    public void setVideo(List<VideoSS> video) {
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
