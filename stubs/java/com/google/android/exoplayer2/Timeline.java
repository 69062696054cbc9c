/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2;

/**
 * The media structure a player reports; the stand-in has only the empty one.
 */
public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
    };
}
