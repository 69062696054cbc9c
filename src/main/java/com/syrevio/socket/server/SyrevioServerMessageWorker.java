/*
 * Server-side handle for one accepted socket. startConnect wraps the socket's streams in a reader
 * and an auto-flushing writer, records the peer address and tells the listener it connected.
 * onPreConnect sends the assigned sync port, plus the connection password if one is set, to the
 * peer. stopConnect sends a closing marker and reports the disconnect. The SyncPortObject must be
 * set before onPreConnect, or nothing is sent.
 */
package com.syrevio.socket.server;

import com.syrevio.socket.hanetinterface.ISyrevioSocketListener;
import com.syrevio.socket.root.SyrevioMessageWorker;
import com.syrevio.socket.root.SyncPortObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SyrevioServerMessageWorker extends SyrevioMessageWorker {
    public ISyrevioSocketListener mSyrevioServerListener;

    public SyncPortObject mSyncPortObject;
    public String passConnection;

    public SyrevioServerMessageWorker(Socket socket, int port, String passConnection){
        super(socket, port);
        this.passConnection = passConnection;
    }

    public void setSyrevioServerListener(ISyrevioSocketListener syrevioServerListener){
        this.mSyrevioServerListener = syrevioServerListener;
    }

    public void startConnect() {
        if(mSocket != null){
            try{
                // status moves from 0 to 1 only after both streams are open; an IOException leaves
                // it at 0 and goes to stopConnect.
                status = 0;
                mInputReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
                mOutWriter = new PrintWriter(mSocket.getOutputStream(), true);
                status = 1;
                serverIp = mSocket.getInetAddress().getHostAddress();
                if(this.mSyrevioServerListener != null){
                    this.mSyrevioServerListener.onConnect(this);
                }
            } catch (IOException ex){
                stopConnect();
            }
        }
    }

    @Override
    public void stopConnect() {
        // The $$$ marker goes out before the listener is told, so the peer hears of the close
        // first; this method does not close the socket.
        sendMessage("$$$");
        if(this.mSyrevioServerListener != null){
            this.mSyrevioServerListener.onDisconnect(this);
        }
    }

    public SyncPortObject getSyncPortObject() {
        return mSyncPortObject;
    }

    public void setSyncPortObject(SyncPortObject mSyncPortObject) {
        this.mSyncPortObject = mSyncPortObject;
    }

    @Override
    public void onPreConnect() {
        if(this.mSyncPortObject != null){
            // "77:<port>", optionally followed by ",<password>"
            String message = String.valueOf(77) + ":" + mSyncPortObject.getPort();

            // A null or empty password sends only the port: port 5000 gives "77:5000", and with
            // password abc it gives "77:5000,abc".
            if(this.passConnection != null && !passConnection.equals("")){
                message +=  "," + this.passConnection;
            }
            this.sendMessage(message);
        }
    }
}
