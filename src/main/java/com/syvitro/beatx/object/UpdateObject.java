/*
 * Mutable holder filled in steps: the constructor takes only the status, and every other value is
 * set afterwards through its setter. isResultOk accepts "OK" in any case and treats a null status
 * as failure. Until they are set, the fields keep the Java defaults of 0, null or false; upNext is
 * the exception.
 */
package com.syvitro.beatx.object;

/**
 * The newest app version the vendor server offers (pxo/version_beatx/current), built by
 * JsonParsingUtils.parsingUpdateObject. lastUpdate is also the time of the newest song list.
 */
public class UpdateObject {
    private String status;
    /**
     * Stays 0 until set, so an object built from a failed reply reports version 0.
     */
    private int versionCode;
    private String versionName;
    private String link;
    private String message;
    /**
     * A long held exactly as given; no unit conversion happens here.
     */
    private long lastUpdate;
    private boolean isAllowFreeDownload;
    /**
     * Songs suggested in one up-next round; kept when the server sends no "upnext".
     */
    private int upNext = 10;

    public UpdateObject(String status) {
        this.status = status;
    }

    public boolean isResultOk() {
        return status != null && status.equalsIgnoreCase("OK");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setIsAllowFreeDownload(boolean isAllowFreeDownload) {
        this.isAllowFreeDownload = isAllowFreeDownload;
    }

    public int getUpNext() {
        return upNext;
    }

    public void setUpNext(int upNext) {
        this.upNext = upNext;
    }
}
