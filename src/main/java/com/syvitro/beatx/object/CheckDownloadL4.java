/*
 * Reply wrapper that Gson fills from the keys status, message, data and youtube, with data
 * becoming a nested DataL4. Only dataL4 and youtube have accessors, so status and message are
 * reachable only from this package.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckDownloadL4 {
    @SerializedName("status")
    String status;
    @SerializedName("message")
    String message;
    @SerializedName("data")
    DataL4 dataL4;
    @Expose
    @SerializedName("youtube")
    private Youtube youtube;


    public DataL4 getDataL4() {
        return dataL4;
    }

    public void setDataL4(DataL4 dataL4) {
        this.dataL4 = dataL4;
    }

    public Youtube getYoutube() {
        return youtube;
    }

    public void setYoutube(Youtube youtube) {
        this.youtube = youtube;
    }
}
