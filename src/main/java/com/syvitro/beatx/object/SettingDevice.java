/*
 * Carries a device id, a numeric timestamp and an l4 value under short JSON keys.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class SettingDevice {
    @SerializedName("ktvid")
    private String ktvid;

    @SerializedName("ts")
    private long ts;

    @SerializedName("l4")
    private int l4;


    public int getL4() {
        return l4;
    }

    public void setL4(int l4) {
        this.l4 = l4;
    }
    
    /**
     * ts has a setter but no getter, so in Java code it can only be written. Gson still reads and
     * writes it by reflection.
     */
    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getKtvid() {
        return ktvid;
    }
    public void setKtvid(String ktvid) {
        this.ktvid = ktvid;
    }

}
