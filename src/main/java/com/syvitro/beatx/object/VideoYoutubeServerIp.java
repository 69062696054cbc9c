/*
 * Gson model of one stream entry. The "bitrate" key is kept as text under the field bitRate, so a
 * caller comparing heights has to take the digits out of a label such as 720p.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "mix" or "video" list in the YouTube IP server's reply. bitrate is a height
 * label such as "720p"; codec may be absent.
 */
public class VideoYoutubeServerIp {
    @SerializedName("bitrate")
    String bitRate;
    @SerializedName("codec")
    String codec;
    @SerializedName("url")
    String url;

    public String getBitRate() {
        return bitRate;
    }

    public String getCodec() {
        return codec;
    }

    public String getUrl() {
        return url;
    }
}
