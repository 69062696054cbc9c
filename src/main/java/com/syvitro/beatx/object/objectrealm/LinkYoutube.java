/*
 * Holds one link string, which Gson maps from the linkNormal key and which reads as "error" until
 * a value is set.
 */
package com.syvitro.beatx.object.objectrealm;

import com.google.gson.annotations.SerializedName;

public class LinkYoutube {

    public LinkYoutube() {
    }

    public String getLinkNormal() {
        return linkNormal;
    }

    public void setLinkNormal(String linkNormal) {
        this.linkNormal = linkNormal;
    }

    @SerializedName("linkNormal")
    private String linkNormal = "error";


}
