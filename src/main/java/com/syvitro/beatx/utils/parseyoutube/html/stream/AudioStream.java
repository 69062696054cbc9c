/*
 * Passes the shared stream fields to Stream and adds only the bitrate; getUrl, getFormat and
 * getCodec all come from Stream.
 */
package com.syvitro.beatx.utils.parseyoutube.html.stream;

import com.syvitro.beatx.utils.parseyoutube.html.MediaFormat;

/**
 * An audio stream; averageBitrate is in kbit/s, or -1 when unknown.
 */
public class AudioStream extends Stream {
    private final int averageBitrate;

    public AudioStream(String content, boolean isUrl, MediaFormat format, String codec, int averageBitrate) {
        super(content, isUrl, format, codec);
        this.averageBitrate = averageBitrate;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }
}
