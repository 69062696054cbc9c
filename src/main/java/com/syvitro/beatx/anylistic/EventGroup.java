/*
 * Collects one analytics event as a group name, an event name and a JSON payload. The payload
 * starts with the device serial number as boxId and the creation time in milliseconds. Callers add
 * fields with put and putInteger, then getData serializes the payload for sending. JSON errors are
 * swallowed, so a field that fails to store is simply absent.
 */
package com.syvitro.beatx.anylistic;

import android.text.TextUtils;

import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.StringUtils;

import org.json.JSONObject;

public class EventGroup {
    public String groupName;
    public String eventName;
    public JSONObject mJsonObject;
    public String data;

    public EventGroup(String groupName, String eventName) {
        this.groupName = groupName;
        this.eventName = eventName;
        mJsonObject = new JSONObject();
        try {
            mJsonObject.put("boxId", ApplicationUtils.getSerialNumber());
            mJsonObject.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {

        }
    }

    public String getGroupName() {
        return groupName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Serializes the current payload on each call and keeps the text in data; an empty result is
     * returned as null.
     */
    public String getData() {
        data = mJsonObject.toString();
        if (!StringUtils.isEmptyString(data))
            return data;
        else
            return null;
    }

    /**
     * Null or empty keys and values are skipped rather than stored, so a later empty value leaves
     * an earlier one in place; a repeated non-empty key overwrites the old value.
     */
    public void put(String key, String value) {
        if (mJsonObject != null && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            try {
                mJsonObject.put(key, value);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Unlike put, this stores zero and negative numbers as well; a null key makes JSONObject
     * throw, and the exception is ignored.
     */
    public void putInteger(String key, int value) {
        try {
            mJsonObject.put(key, value);
        } catch (Exception e) {

        }

    }


}
