/*
 * Gson fills link from the "link" key of each entry, and it stays null when that key is missing.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of /media/ads/get-link-media: the link of an ad video the box keeps on disk.
 */
public class MediaAdsObject {
    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
