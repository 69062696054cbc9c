/*
 * Gson target with a single "link" string, which is null when the reply has no link.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * The "audio" object in the SS server's reply.
 */
public class AudioSS {
    @SerializedName("link")
    String link;

    public String getLink() {
        return link;
    }
}
