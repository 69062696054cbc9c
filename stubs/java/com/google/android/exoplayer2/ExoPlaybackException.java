/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * A playback failure; type tells whether the source, a renderer or something unexpected failed.
 */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    /**
     * Takes no renderer index, unlike ExoPlayer's createForRenderer, which also records which
     * renderer failed.
     */
    public static ExoPlaybackException createForRenderer(Exception cause) {
        return new ExoPlaybackException(TYPE_RENDERER, cause);
    }

    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(TYPE_UNEXPECTED, cause);
    }
}
