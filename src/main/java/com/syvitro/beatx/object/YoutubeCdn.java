/*
 * Holds one string that Gson reads from the JSON key enable, with a getter and setter.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class YoutubeCdn {
    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    @SerializedName("enable")
    String enable ;
}
