/*
 * Immutable, serializable holder for a thumbnail URL and its pixel size. Watch the order: the
 * constructor takes height before width.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

import java.io.Serializable;

/**
 * One thumbnail of an extracted item: its URL and its size in pixels (-1 when unknown).
 */
public final class Image implements Serializable {
    private final String url;
    private final int height;
    private final int width;

    public Image(String url, int height, int width) {
        this.url = url;
        this.height = height;
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
