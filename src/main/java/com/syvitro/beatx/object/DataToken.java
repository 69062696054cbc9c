/*
 * Gson target for the token reply; getData is null when "data" is missing, so check it before
 * reading the token.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of POST /token: {"data": {"token": "...", "timeout": seconds}}.
 */
public class DataToken {
    @SerializedName("data")
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("token")
        String token;
        /**
         * Seconds the token stays valid; the box refreshes it at this period.
         */
        @SerializedName("timeout")
        long timeout;

        public String getToken() {
            return token;
        }

        public long getTimeout() {
            return timeout;
        }
    }
}
