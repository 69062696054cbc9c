/*
 * Each constant carries exactly one MIME type string, fixed at declaration and read through
 * getMimeType; enums serialize by name.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

/**
 * Container format of an extracted stream, with its MIME type.
 */
public enum MediaFormat {
    MPEG_4("video/mp4"),
    v3GPP("video/3gpp"),
    WEBM("video/webm"),
    M4A("audio/mp4"),
    WEBMA("audio/webm"),
    MP3("audio/mpeg"),
    OPUS("audio/opus");

    private final String mimeType;

    MediaFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
