/*
 * Nested Gson model: getData returns the inner object and getLink reads its link, so a caller must
 * check data for null when the reply carries none.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /media/mixcloud/get-link-mixcloud: {"err", "msg", "data": {"link": "..."}}.
 */
public class YouTubeObject {
    @SerializedName("err")
    int err;
    @SerializedName("msg")
    String msg;
    @SerializedName("data")
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("link")
        String link;

        public String getLink() {
            return link;
        }
    }
}
