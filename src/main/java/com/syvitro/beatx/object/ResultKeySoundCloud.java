/*
 * Gson fills the three package-private fields from the matching keys; the key string itself
 * arrives in data.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of pxo/KTV/getSoundcloudKey: the SoundCloud client key of the KTV in data.
 */
public class ResultKeySoundCloud {
    @SerializedName("status")
    String status;
    @SerializedName("message")
    String message;
    @SerializedName("data")
    String data;
}
