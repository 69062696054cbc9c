/*
 * Carries a token set: visitor data and a player-request token, both required, plus a
 * streaming-data token that may be null. The fields are public and final, so a result cannot
 * change after construction.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

import java.util.Objects;

public final class PoTokenResult {
    /**
     * youtube visitor_data value.
     */
    public final String visitorData;

    public final String playerRequestPoToken;

    public final String streamingDataPoToken;

    public PoTokenResult(final String visitorData,
                         final String playerRequestPoToken,
                         final String streamingDataPoToken) {
        // A null visitorData or playerRequestPoToken throws NullPointerException here, before the
        // object exists.
        this.visitorData = Objects.requireNonNull(visitorData);
        this.playerRequestPoToken = Objects.requireNonNull(playerRequestPoToken);
        this.streamingDataPoToken = streamingDataPoToken;
    }

}
