/*
 * Gson target for the banner ad settings: enable as an int flag and the display duration.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * "ads_ktv_banner" block of the ad settings; missing ints stay 0.
 */
public class BannerKtvAdsUreka {
    @SerializedName("enable")
    private int enable;
    /**
     * Seconds the ad is shown.
     */
    @SerializedName("duration")
    private int duration;

    public int getEnable() {
        return enable;
    }

    public int getDuration() {
        return duration;
    }
}
