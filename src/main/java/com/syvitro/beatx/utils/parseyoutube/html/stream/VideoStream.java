/*
 * Holds one video stream: the content, URL flag, format and codec are kept by Stream, and only the
 * resolution label is added here.
 */
package com.syvitro.beatx.utils.parseyoutube.html.stream;

import com.syvitro.beatx.utils.parseyoutube.html.MediaFormat;

/**
 * A video stream; resolution is a height label such as "720p" or "1080p60".
 */
public class VideoStream extends Stream {
    private final String resolution;

    public VideoStream(String content, boolean isUrl, MediaFormat format, String codec, String resolution) {
        // Stream stores the shared fields, so this constructor only has to keep the resolution.
        super(content, isUrl, format, codec);
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }
}
