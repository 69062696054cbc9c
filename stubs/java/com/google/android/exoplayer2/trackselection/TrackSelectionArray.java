/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * The selected tracks; the stand-in reports none.
 */
public final class TrackSelectionArray {
    public final int length = 0;
}
