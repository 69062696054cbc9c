/*
 * Both values stay text: enable must be compared as a string such as "1", and ip is returned
 * without splitting the host from the port.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * "youtube_server" block: enable arrives as a string ("1" = on) and ip as host[:port].
 */
public class YoutubeServer {
    @SerializedName("enable")
    String enable;
    @SerializedName("ip")
    String ip;

    public String getEnable() {
        return enable;
    }

    public String getIp() {
        return ip;
    }
}
