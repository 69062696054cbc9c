/*
 * Immutable pair of a numeric itag and its MediaFormat, serializable like Stream and Image. The
 * constructor checks neither value, so mediaFormat may be null.
 */
package com.syvitro.beatx.utils.parseyoutube.html.service;

import com.syvitro.beatx.utils.parseyoutube.html.MediaFormat;

import java.io.Serializable;

/**
 * A YouTube format tag (itag) and the container format it stands for.
 */
public class ItagItem implements Serializable {
    private final int id;
    private final MediaFormat mediaFormat;

    public ItagItem(int id, MediaFormat mediaFormat) {
        this.id = id;
        this.mediaFormat = mediaFormat;
    }

    public int getId() {
        return id;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }
}
