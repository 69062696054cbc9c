/*
 * Builds an SsLinkListener on the given NewPipeLinkListener and also keeps that same head object
 * in the public final field outer.
 */
package com.syvitro.beatx;

/**
 * SS step of the prefetch chain; its logic is SsLinkListener's. outer is the chain head that
 * KaraokeActivity$47$1$1 reads the song and the activity from.
 */
public class KaraokeActivity$47$1 extends SsLinkListener {
    public final NewPipeLinkListener outer;

    public KaraokeActivity$47$1(NewPipeLinkListener outer) {
        super(outer);
        this.outer = outer;
    }
}
