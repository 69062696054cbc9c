/*
 * Gson reads the domain string, and getDomain returns it unchanged, or null when the key is
 * absent.
 */
package com.syvitro.beatx.object.youtubess;

import com.google.gson.annotations.SerializedName;

/**
 * "youtubess" block of the prelink: the domain of the SS link server.
 */
public class Youtubess {
    @SerializedName("domain")
    String domain;

    public String getDomain() {
        return domain;
    }
}
