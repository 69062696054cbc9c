/*
 * Gson target for the idle ad settings: an enable flag and how long the ad stays on screen.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * "ads_idle" block of the ad settings; missing ints stay 0.
 */
public class IdleAds {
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
