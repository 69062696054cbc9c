/*
 * Abstract base holding the fields every extracted stream shares, set once in the protected
 * constructor and then read only through getters. Subclasses such as AudioStream add their own
 * fields.
 */
package com.syvitro.beatx.utils.parseyoutube.html.stream;

import com.syvitro.beatx.utils.parseyoutube.html.MediaFormat;

import java.io.Serializable;

/**
 * An extracted media stream. content is the stream's URL when isUrl is true (otherwise e.g. a
 * manifest); format may be null when the container is unknown.
 */
public abstract class Stream implements Serializable {
    private final String content;
    private final boolean isUrl;
    private final MediaFormat format;
    private final String codec;

    protected Stream(String content, boolean isUrl, MediaFormat format, String codec) {
        this.content = content;
        this.isUrl = isUrl;
        this.format = format;
        this.codec = codec;
    }

    public String getContent() {
        return content;
    }

    public boolean isUrl() {
        return isUrl;
    }

    /**
     * The stream's URL, or null when the content is not a URL.
     */
    public String getUrl() {
        // Callers must null-check this when isUrl may be false; getContent always returns the raw
        // value.
        return isUrl ? content : null;
    }

    public MediaFormat getFormat() {
        return format;
    }

    /**
     * Codec name such as "vp9" or "avc1"; may be null.
     */
    public String getCodec() {
        return codec;
    }
}
