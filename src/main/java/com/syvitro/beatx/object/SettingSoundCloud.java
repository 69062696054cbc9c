/*
 * Single-field Gson model whose int enable is returned exactly as parsed.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * "soundcloud" block of the settings; enable stays 0 when absent.
 */
public class SettingSoundCloud {
    @SerializedName("enable")
    private int enable;

    public int getEnable() {
        return enable;
    }
}
