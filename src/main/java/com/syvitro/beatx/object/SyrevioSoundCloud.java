/*
 * Gson maps "_id", "title" and "url" onto the three package-private fields; id is taken from the
 * underscore key.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /getSC on the link server: the stream of one SoundCloud track.
 */
public class SyrevioSoundCloud {
    @SerializedName("_id")
    String id;
    @SerializedName("title")
    String title;
    @SerializedName("url")
    String url;
}
