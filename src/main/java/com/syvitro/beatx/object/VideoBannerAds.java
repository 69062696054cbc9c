/*
 * Maps the JSON keys err and link to strings; err is kept as text here, not read as a number, and
 * either field stays null if its key is missing.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class VideoBannerAds {
    @SerializedName("err")
    String err;

    @SerializedName("link")
    String link;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
