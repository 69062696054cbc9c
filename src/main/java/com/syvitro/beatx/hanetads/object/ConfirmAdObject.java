/*
 * Holds song, delivery and ad identifiers plus a client time value, set through the constructor or
 * setters. toJsonObject turns them into a JSONObject whose keys differ from the field names.
 */
package com.syvitro.beatx.hanetads.object;

import org.json.JSONObject;

public class ConfirmAdObject {
    private String songId;

    private String deliveryId;

    private String adId;

    private long timeClient;

    public ConfirmAdObject(String songId, String deliveryId, String adId, long timeClient) {
        this.songId = songId;
        this.deliveryId = deliveryId;
        this.adId = adId;
        this.timeClient = timeClient;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public long getTimeClient() {
        return timeClient;
    }

    public void setTimeClient(long timeClient) {
        this.timeClient = timeClient;
    }

    /**
     * Builds a new JSONObject on each call under the keys deliveryId, adid, songcode and
     * timeclient. Under org.json, a null String field removes its key rather than storing null. If
     * put throws, the stack trace is printed and null is returned, so callers must check for null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("deliveryId", deliveryId);
            jsonObject.put("adid", adId);
            jsonObject.put("songcode", songId);
            jsonObject.put("timeclient", timeClient);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }
}
