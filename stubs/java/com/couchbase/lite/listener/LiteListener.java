// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// The real listener serves the Couchbase REST/replication API of a Manager's databases on a TCP port.
// This stand-in serves nothing: start() and stop() only record whether it was asked to run.
package com.couchbase.lite.listener;

import com.couchbase.lite.Manager;

public class LiteListener {
    private final Manager manager;
    private final int listenPort;
    private final Credentials allowedCredentials;
    private volatile boolean started;

    public LiteListener(Manager manager, int suggestedPort, Credentials allowedCredentials) {
        this.manager = manager;
        this.listenPort = suggestedPort;
        this.allowedCredentials = allowedCredentials;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
