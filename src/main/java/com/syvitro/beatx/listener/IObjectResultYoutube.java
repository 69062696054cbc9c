/*
 * Both links arrive in one call, so a receiver gets the video and audio of a song as a pair.
 */
package com.syvitro.beatx.listener;

/**
 * Receives the video link and the paired audio link resolved for a YouTube song; an empty video
 * link means the source gave none.
 */
public interface IObjectResultYoutube {
    void onResult(String videoLink, String audioLink);
}
