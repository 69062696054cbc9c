/*
 * One-method callback; receivers must treat both null and empty as no link.
 */
package com.syvitro.beatx.listener;

/**
 * Receives the single mp4 link that a link server resolved for a song; an empty or null link
 * means the server gave none.
 */
public interface YoutubeParseLinkListener {
    void onListener(String linkMp4);
}
