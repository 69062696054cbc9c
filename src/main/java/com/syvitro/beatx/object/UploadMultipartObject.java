/*
 * Gson fills the three package-private string fields from the matching keys of the reply.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the voice upload: status, message and the stored file in data.
 */
public class UploadMultipartObject {
    @SerializedName("status")
    String status;
    @SerializedName("message")
    String message;
    @SerializedName("data")
    String data;
}
