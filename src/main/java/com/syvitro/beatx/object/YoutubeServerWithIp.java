/*
 * Maps a JSON response through Gson into one video record: an _id, a title, HLS and DASH links, a
 * stream type, two lists of VideoYoutubeServerIp taken from the mix and video keys, and a list of
 * AudioYoutubeServerIp from the audio key. Several Java field names differ from their JSON keys,
 * so the @SerializedName values, not the field names, decide what gets filled.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeServerWithIp {
    public List<VideoYoutubeServerIp> getYoutubeLinkMix() {
        return youtubeLinkMix;
    }

    public void setYoutubeLinkMix(List<VideoYoutubeServerIp> youtubeLinkMix) {
        this.youtubeLinkMix = youtubeLinkMix;
    }

    public List<AudioYoutubeServerIp> getLstAudio() {
        return lstAudio;
    }

    public void setLstAudio(List<AudioYoutubeServerIp> lstAudio) {
        this.lstAudio = lstAudio;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<VideoYoutubeServerIp> getLstVideo() {
        return lstVideo;
    }

    public void setLstVideo(List<VideoYoutubeServerIp> lstVideo) {
        this.lstVideo = lstVideo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public String getDash() {
        return dash;
    }

    public void setDash(String dash) {
        this.dash = dash;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    /**
     * Has the same element type as lstVideo but is filled from a separate JSON key, mix, and the
     * two lists are kept apart.
     */
    @SerializedName("mix")
    List<VideoYoutubeServerIp> youtubeLinkMix;
    @SerializedName("audio")
    List<AudioYoutubeServerIp> lstAudio;
    @SerializedName("_id")
    String id;
    @SerializedName("video")
    List<VideoYoutubeServerIp> lstVideo;
    @SerializedName("title")
    String title;
    @SerializedName("hls")
    String hls;
    @SerializedName("dash")
    String dash;
    @SerializedName("stream_type")
    String streamType;
}
