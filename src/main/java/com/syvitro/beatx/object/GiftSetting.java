/*
 * Gson target for one int flag; a missing block or key leaves 0.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * "gift" block of the settings; enable stays 0 when absent.
 */
public class GiftSetting {
    @SerializedName("enable")
    private int enable;

    public int getEnable() {
        return enable;
    }
}
