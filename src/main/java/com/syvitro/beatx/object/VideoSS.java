/*
 * Gson model of one stream: quality arrives as a number and link as text, and both getters return
 * them unchanged.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "video" list in the SS server's reply: the stream height (e.g. 720) and its
 * link.
 */
public class VideoSS {
    @SerializedName("quality")
    int quality;
    @SerializedName("link")
    String link;

    public int getQuality() {
        return quality;
    }

    public String getLink() {
        return link;
    }
}
