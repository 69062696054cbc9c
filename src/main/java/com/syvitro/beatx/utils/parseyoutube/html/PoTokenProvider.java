/*
 * Declares one token lookup per client type (web, iOS, web embed, Android), each keyed by video ID
 * and returning a PoTokenResult.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

public interface PoTokenProvider {
    PoTokenResult getWebClientPoToken(String videoId);

    PoTokenResult getIosClientPoToken(String videoId);

    PoTokenResult getWebEmbedClientPoToken(String videoId);

    PoTokenResult getAndroidClientPoToken(String videoId);
}
