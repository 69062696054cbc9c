/*
 * Gson fills status, message and data from the reply keys; all three are package-private strings.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of pxo/KTV/smartlist/getYoutubeApiKey: the YouTube API key to use in data.
 */
public class YouTubeApiObject {
    @SerializedName("status")
    String status;
    @SerializedName("message")
    String message;
    @SerializedName("data")
    String data;
}
