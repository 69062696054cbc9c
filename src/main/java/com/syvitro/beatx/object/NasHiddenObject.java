/*
 * Holds one boolean that Gson maps from the JSON key isAllowOpen.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NasHiddenObject {
    @SerializedName("isAllowOpen")
    @Expose
    private boolean isAllowOpen;

    public boolean isAllowOpen() {
        return isAllowOpen;
    }

    public void setIsAllowOpen(boolean isAllowOpen) {
        this.isAllowOpen = isAllowOpen;
    }
}
