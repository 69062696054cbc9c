/*
 * Pairs an integer event code with a file path, and can write the pair to JSON or copy it.
 */
package com.syvitro.beatx.object;

import org.json.JSONObject;

public class FileEventObject {
    private int event;
    private String path;

    public FileEventObject(int event, String path) {
        this.event = event;
        this.path = path;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Writes the keys "event" and "path". Any exception returns null instead of a partly filled
     * object.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("event", event);
            obj.put("path", path);
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a new object from the same two fields instead of calling Object.clone.
     */
    @Override
    public FileEventObject clone() {
        return new FileEventObject(event, path);
    }
}
