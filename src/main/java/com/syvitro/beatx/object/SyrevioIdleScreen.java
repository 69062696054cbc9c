/*
 * Gson model with two read-only values. getRotations returns the parsed list itself, so a caller's
 * changes affect this object, and it is null when the key is missing.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * "syrevio_idle_screen" block of the prelink: the idle-ads API and the order of the ad sources
 * shown in turn on the idle screen (e.g. "syrevio_aff").
 */
public class SyrevioIdleScreen {
    @SerializedName("aff_endpoint")
    String aff_endpoint;
    @SerializedName("rotations")
    List<String> rotations;

    public String getAff_endpoint() {
        return aff_endpoint;
    }

    public List<String> getRotations() {
        return rotations;
    }
}
