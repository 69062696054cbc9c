/*
 * SyrevioServer implements it: onConnect adds the worker to its client list, and onDisconnect
 * removes it and frees its sync port.
 */
package com.syrevio.socket.hanetinterface;

import com.syrevio.socket.root.SyrevioMessageWorker;

/**
 * What a message worker reports to its server: its socket is ready, or it is finished.
 */
public interface ISyrevioSocketListener {
    void onConnect(SyrevioMessageWorker worker);

    void onDisconnect(SyrevioMessageWorker worker);
}
