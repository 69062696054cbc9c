/*
 * Read-only Gson model: link and version come from the keys of the same names and stay null when
 * absent, since nothing here sets them.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * "new_pipe" block: where the YouTube player app is downloaded and which version it is.
 */
public class NewPipeYoutube {
    @SerializedName("link")
    private String link;
    @SerializedName("version")
    private String version;

    public String getLink() {
        return link;
    }

    public String getVersion() {
        return version;
    }
}
