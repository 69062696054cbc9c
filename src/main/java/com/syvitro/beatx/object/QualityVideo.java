/*
 * Holds one string per video resolution, 144p, 360p, 720p and 1080p, each with a plain getter and
 * setter. No field has a serialized-name annotation, so a Gson mapping would use the field names
 * as its keys.
 */
package com.syvitro.beatx.object;

public class QualityVideo {
    String v144p;
    String v360p;
    String v720p;
    String v1080p;

    public QualityVideo() {
    }

    public String getV144p() {
        return v144p;
    }

    public void setV144p(String v144p) {
        this.v144p = v144p;
    }

    public String getV360p() {
        return v360p;
    }

    public void setV360p(String v360p) {
        this.v360p = v360p;
    }

    public String getV720p() {
        return v720p;
    }

    public void setV720p(String v720p) {
        this.v720p = v720p;
    }

    public String getV1080p() {
        return v1080p;
    }

    public void setV1080p(String v1080p) {
        this.v1080p = v1080p;
    }
}
