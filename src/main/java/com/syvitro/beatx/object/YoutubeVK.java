/*
 * Gson maps status and link from the reply onto the two package-private string fields.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the partner's online_main.php: the stream link of a video.
 */
public class YoutubeVK {
    @SerializedName("status")
    String status;
    @SerializedName("link")
    String link;
}
