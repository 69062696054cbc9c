/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * The context goes to the player, which ignores it here, while ExoPlayer builds its renderers
     * from it.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context, trackSelector);
    }
}
