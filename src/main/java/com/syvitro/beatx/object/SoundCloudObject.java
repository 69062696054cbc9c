/*
 * Gson model of one track: the snake_case keys map to fields of the same names, and the getters
 * keep those names. id is a long, so large track ids fit. The string fields, artwork_url included,
 * stay null when a track lacks them.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * One track of a SoundCloud search reply ("collection" in ResultSoundCloud).
 */
public class SoundCloudObject {
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("stream_url")
    private String stream_url;
    @SerializedName("artwork_url")
    private String artwork_url;
    @SerializedName("description")
    private String description;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    public String getDescription() {
        return description;
    }
}
