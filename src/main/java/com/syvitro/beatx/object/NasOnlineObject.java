/*
 * Gson maps the reply's status, message and data keys, and getData exposes the list of entries,
 * each holding one deviceIp. data is null when the key is absent, so check it before iterating.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of pxo/KTV/nas/list: the NAS boxes registered for a KTV.
 */
public class NasOnlineObject {
    @SerializedName("status")
    String status;
    @SerializedName("message")
    String message;
    @SerializedName("data")
    List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        @SerializedName("deviceIp")
        String deviceIp;

        public String getDeviceIp() {
            return deviceIp;
        }
    }
}
