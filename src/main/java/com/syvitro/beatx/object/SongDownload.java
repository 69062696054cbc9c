/*
 * Gson maps "url" onto url; getUrl returns null when the reply lacks that key.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Signed download address of one song data file, as the song API returns it.
 */
public class SongDownload {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
