/*
 * onMessageReceived runs on the client's reading thread, so KaraokeActivity hands each message to
 * its UI thread.
 */
package com.syrevio.socket.hanetinterface;

/**
 * What the owner of a SyrevioServer hears: each text line a client sends, a client that
 * connected, and the last client that went away.
 */
public interface ISyrevioMessageListener {
    void onMessageReceived(String message);

    void onConnected(String ip, int port);

    void onDisconnect();
}
