/*
 * Holds one integer that Gson reads from or writes to the JSON key countnextsong.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class AdsNext {
    @SerializedName("countnextsong")
    private int countnextsong;

    public int getCountnextsong() {
        return countnextsong;
    }

    public void setCountnextsong(int countnextsong) {
        this.countnextsong = countnextsong;
    }
}
