/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2.source;

/**
 * Media a player can prepare.
 */
public interface MediaSource {
}
