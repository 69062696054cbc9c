/*
 * Gson fills quality as an int and link as a string; a missing quality reads as 0.
 */
package com.syvitro.beatx.object.youtubess;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "video" list of VDataYoutube: a stream and its quality.
 */
public class VDataVideo {
    @SerializedName("quality")
    int quality;
    @SerializedName("link")
    String link;
}
