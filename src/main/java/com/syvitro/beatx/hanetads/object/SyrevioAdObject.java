/*
 * Data holder filled from an ad server reply and read wherever the ad is played. It inherits the
 * error code and message, so one object tells both whether the request worked and what to show.
 * Every field is set through a setter after construction.
 */
package com.syvitro.beatx.hanetads.object;

/**
 * One ad for a song: where it was delivered from, its media link and format, and for ads shown
 * during the song the time range (start, end) to show it in.
 */
public class SyrevioAdObject extends ResultAdObject {
    private String songId;

    private long deliveryId;

    private long adId;

    /**
     * An int code; nothing here maps it to a format.
     */
    private int adType;

    private String adUrl;

    /**
     * startTime and endTime stay 0 unless set.
     */
    private int startTime;

    private int endTime;

    public SyrevioAdObject(String errorCode) {
        super(errorCode);
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
