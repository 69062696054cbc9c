/*
 * Read-only Gson model: err and link are strings, and duration is an int that stays 0 when
 * missing. The getters return all three exactly as parsed.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the Ureka ad server's getKTVAds, getBannerBeatX and getVideo: the ad's link and how
 * long it is shown; err is a string, null when absent.
 */
public class UrekaAdsObject {
    @SerializedName("err")
    private String err;

    @SerializedName("link")
    private String link;

    @SerializedName("duration")
    private int duration;

    public String getErr() {
        return err;
    }

    public String getLink() {
        return link;
    }

    public int getDuration() {
        return duration;
    }
}
