/*
 * Wraps the given SsLinkListener's owner in a KaraokeActivity$47$1 and hands it to the superclass,
 * which supplies all the behaviour.
 */
package com.syvitro.beatx;

/**
 * IP-server step of the prefetch chain started by NewPipeLinkListener; its logic is
 * KaraokeActivity$47$1$1's.
 */
public class YtServerNewIpListener extends KaraokeActivity$47$1$1 {
    public YtServerNewIpListener(SsLinkListener owner) {
        super(new KaraokeActivity$47$1(owner.owner));
    }
}
