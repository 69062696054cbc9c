/*
 * Gson-mapped banner settings: enable arrives as an int and second as a String. Nothing is parsed
 * here, so numeric use of second needs a conversion and must handle null when the key is missing.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class BannerAds {
    @SerializedName("enable")
    private int enable;
    @SerializedName("second")
    private String second;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
