/*
 * Records one ad event as plain fields set one by one: a timestamp, ktvid, songid, an integer ad
 * type, the ad link and title, and creative_id. No field has a default, so any string left unset
 * is null, and timestamp and typeAds are 0.
 */
package com.syvitro.beatx.object.tracking;

public class LogTrackingAds {
    /**
     * Stored as a raw long; this class applies no unit or conversion.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private String ktvid;
    private String songid;
    private int typeAds;

    public String getKtvid() {
        return ktvid;
    }

    public void setKtvid(String ktvid) {
        this.ktvid = ktvid;
    }

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public int getTypeAds() {
        return typeAds;
    }

    public void setTypeAds(int typeAds) {
        this.typeAds = typeAds;
    }

    public String getAdsLink() {
        return adsLink;
    }

    public void setAdsLink(String adsLink) {
        this.adsLink = adsLink;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public String getCreative_id() {
        return creative_id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    private String adsLink;
    private String adsTitle;
    private String creative_id;
}
