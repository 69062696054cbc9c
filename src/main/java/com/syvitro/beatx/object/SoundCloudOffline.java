/*
 * Holds three string values that Gson fills from the JSON keys nas, hdd and hdd_allow. The fields
 * are package-private, so code in the same package can also reach them without the accessors.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class SoundCloudOffline {

    @SerializedName("nas")
    String nas;
    @SerializedName("hdd")
    String hdd;
    @SerializedName("hdd_allow")
    String hdd_allow;

    public String getNas() {
        return nas;
    }

    public void setNas(String nas) {
        this.nas = nas;
    }

    public String getHdd() {
        return hdd;
    }

    public void setHdd(String hdd) {
        this.hdd = hdd;
    }

    public String getHdd_allow() {
        return hdd_allow;
    }

    public void setHdd_allow(String hdd_allow) {
        this.hdd_allow = hdd_allow;
    }
}
