/*
 * Holds one string from the JSON key adTag, read and written through a plain getter and setter.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class VideoAds {

    @SerializedName("adTag")
    private String adTag;

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }
}
