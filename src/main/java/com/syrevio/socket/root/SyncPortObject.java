/*
 * Holds one port number with a flag recording whether it is in use; the flag starts false.
 */
package com.syrevio.socket.root;

public class SyncPortObject {
    public int port;
    public boolean isUsed;

    public SyncPortObject(int port){
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
