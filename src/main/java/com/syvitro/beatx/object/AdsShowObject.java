/*
 * Gson-mapped pair of strings taken from the JSON keys tvc and type; either stays null when its
 * key is absent.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class AdsShowObject {
    @SerializedName("tvc")
    private String tvc;
    @SerializedName("type")
    private String type;

    public String getTvc() {
        return tvc;
    }

    public void setTvc(String tvc) {
        this.tvc = tvc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
