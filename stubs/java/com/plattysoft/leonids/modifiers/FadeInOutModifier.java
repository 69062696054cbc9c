/*
 * Plain stand-in for Leonids (com.plattysoft.leonids particle library), which no registry here
 * serves; the stubs README names it. It keeps the settings NextSongManager gives and draws nothing.
 */
package com.plattysoft.leonids.modifiers;

import android.view.animation.Interpolator;

/**
 * Fades particle alpha from fadeInFrom to fadeInTo between fadeInStart and fadeInEnd (ms of
 * particle life), then from fadeOutFrom to fadeOutTo between fadeOutStart and fadeOutEnd.
 */
public class FadeInOutModifier implements ParticleModifier {
    private final int fadeInFrom;
    private final int fadeInTo;
    private final long fadeInStart;
    private final long fadeInEnd;
    private final Interpolator fadeInInterpolator;
    private final int fadeOutFrom;
    private final int fadeOutTo;
    private final long fadeOutStart;
    private final long fadeOutEnd;
    private final Interpolator fadeOutInterpolator;

    /**
     * Only stores the settings; with no apply method, this stub never changes a particle's alpha,
     * unlike Leonids modifiers, which are applied to each particle as it ages.
     */
    public FadeInOutModifier(int fadeInFrom, int fadeInTo, long fadeInStart, long fadeInEnd, Interpolator fadeInInterpolator,
                             int fadeOutFrom, int fadeOutTo, long fadeOutStart, long fadeOutEnd, Interpolator fadeOutInterpolator) {
        this.fadeInFrom = fadeInFrom;
        this.fadeInTo = fadeInTo;
        this.fadeInStart = fadeInStart;
        this.fadeInEnd = fadeInEnd;
        this.fadeInInterpolator = fadeInInterpolator;
        this.fadeOutFrom = fadeOutFrom;
        this.fadeOutTo = fadeOutTo;
        this.fadeOutStart = fadeOutStart;
        this.fadeOutEnd = fadeOutEnd;
        this.fadeOutInterpolator = fadeOutInterpolator;
    }
}
