/*
 * Gson target for one audio entry; only its "url" is kept, and other keys of the entry are
 * ignored.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "audio" list in the YouTube IP server's reply.
 */
public class AudioYoutubeServerIp {
    @SerializedName("url")
    String url;

    public String getUrl() {
        return url;
    }
}
