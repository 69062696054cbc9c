/*
 * Maps a response with the string keys err and update and a string list under link. Only the
 * @SerializedName annotation ties the field lstLink to that key.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoKtvAds {

    @SerializedName("err")
    String err;

    @SerializedName("update")
    String update;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * The getter returns the stored list itself, so edits made through it change this object.
     */
    @SerializedName("link")
    List<String> lstLink;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public List<String> getLstLink() {
        return lstLink;
    }

    public void setLstLink(List<String> lstLink) {
        this.lstLink = lstLink;
    }
}
