/*
 * Holds one per-item tracking event: a numeric event id, a target id kept as bonusId, a name and a
 * value. It also carries an optional genre id, type and YouTube data, which stay null until set.
 * SyrevioAnylisticManager builds these and reads them on a background thread.
 */
package com.syvitro.beatx.anylistic;

public class EventObject {
    public int eventId;
    public String bonusId;
    public String name;
    public String value;
    public String genreId;
    public String type;
    public boolean isSendOnline;
    /**
     * There is no setter for this field; it is filled only by writing the public field directly.
     */
    public String youtubeData;

    public EventObject(int eventId, String bonusId, String name, String value) {
        this.eventId = eventId;
        this.bonusId = bonusId;
        this.name = name;
        this.value = value;
    }

    public String getYoutubeData() {
        return youtubeData;
    }

    public int getEventId() {
        return eventId;
    }

    public String getBonusId() {
        return bonusId;
    }

    public String getValue() {
        return value;
    }

    public String getGenreId() {
        return genreId;
    }

    public String getType() {
        return type;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSendOnline(boolean sendOnline) {
        isSendOnline = sendOnline;
    }
}
