/*
 * Mutable Gson record of one saved YouTube song. Its JSON keys come from the constants in
 * Tables.SongYoutubeOnl, so renaming a constant changes the stored key and records saved earlier
 * no longer fill that field. The public no-argument constructor lets Gson create an instance
 * before it sets the fields. Every field is a string that stays null until it is set or parsed.
 */
package com.syvitro.beatx.object.objectrealm;

import com.google.gson.annotations.SerializedName;
import com.syvitro.beatx.object.database.Tables;

/**
 * One YouTube song kept for offline play, as stored in downloads_youtube.dat. The keys are the
 * names in Tables.SongYoutubeOnl.
 */
public class SongYoutubeOnl {
    @SerializedName(Tables.SongYoutubeOnl.id)
    private String id;

    @SerializedName(Tables.SongYoutubeOnl.img)
    private String img;

    @SerializedName(Tables.SongYoutubeOnl.title)
    private String title;

    @SerializedName(Tables.SongYoutubeOnl.channel)
    private String channel;

    /**
     * The audio and video stream links are two independent fields; setting one leaves the other
     * unchanged.
     */
    @SerializedName(Tables.SongYoutubeOnl.audioOnlyStream)
    private String audioOnlyStream;

    @SerializedName(Tables.SongYoutubeOnl.videoOnlyStream)
    private String videoOnlyStream;

    /**
     * Stored apart from title, so changing the title does not change the text kept here.
     */
    @SerializedName(Tables.SongYoutubeOnl.forSearch)
    private String forSearch;

    public SongYoutubeOnl() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAudioOnlyStream() {
        return audioOnlyStream;
    }

    public void setAudioOnlyStream(String audioOnlyStream) {
        this.audioOnlyStream = audioOnlyStream;
    }

    public String getVideoOnlyStream() {
        return videoOnlyStream;
    }

    public void setVideoOnlyStream(String videoOnlyStream) {
        this.videoOnlyStream = videoOnlyStream;
    }

    public String getForSearch() {
        return forSearch;
    }

    public void setForSearch(String forSearch) {
        this.forSearch = forSearch;
    }
}
