/*
 * Holds one client socket and reads it on its own thread. A subclass supplies startConnect, which
 * must open mInputReader and mOutWriter and set status to 1. run() then reads lines until end of
 * stream, a "$$$" line, an I/O error or status dropping to 0, and passes each non-empty line to
 * the message listener. status is the switch that every path shares: closeSocket drops it, so
 * sendMessage refuses and the loop stops. run() calls stopConnect itself only when nothing else
 * has already closed the worker.
 */
package com.syrevio.socket.root;

import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * One connected client. The protocol is line based: each line the client sends is one message,
 * and "$$$" ends the connection from either side. run() sets the streams up through
 * startConnect(), calls onPreConnect() and then reads lines until the client goes away.
 */
public abstract class SyrevioMessageWorker implements Runnable {
    /**
     * Compared with the whole line; stopConnect sends it, and when it is read it ends run's loop
     * without reaching the listener.
     */
    public static final String END_CONNECTION = "$$$";

    public Socket mSocket;
    public int port;
    /**
     * 1 while the streams are open and the client is connected, 0 otherwise.
     */
    public volatile int status;
    public BufferedReader mInputReader;
    public PrintWriter mOutWriter;
    /**
     * The address of the other end of mSocket, set by startConnect().
     */
    public String serverIp;
    public ISyrevioMessageListener mSyrevioMessageListener;

    public SyrevioMessageWorker(Socket socket, int port) {
        this.mSocket = socket;
        this.port = port;
    }

    public void setSyrevioMessageListener(ISyrevioMessageListener listener) {
        this.mSyrevioMessageListener = listener;
    }

    public int getStatus() {
        return status;
    }

    public int getPort() {
        return port;
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * Opens mInputReader and mOutWriter and sets status to 1 when the socket is usable.
     */
    public abstract void startConnect();

    /**
     * Called once the streams are open, before the first line is read.
     */
    public void onPreConnect() {
    }

    /**
     * Ends the conversation: the default tells the client and closes the socket.
     */
    public void stopConnect() {
        sendMessage(END_CONNECTION);
        closeSocket();
    }

    /**
     * Sends one line. Returns false when the client is not connected or the write failed.
     */
    public synchronized boolean sendMessage(String message) {
        PrintWriter writer = mOutWriter;
        // A closed worker or a null message is refused before any write, so lines sent after
        // closeSocket are dropped.
        if (status != 1 || writer == null || message == null) {
            return false;
        }
        writer.println(message);
        // PrintWriter swallows IOExceptions; checkError reports whether this write or an earlier
        // one failed.
        return !writer.checkError();
    }

    /**
     * Closes the streams and the socket; status drops to 0. Safe to call more than once.
     */
    public void closeSocket() {
        // Status drops before the streams close, so sendMessage and the read loop stop using them
        // first.
        status = 0;
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (mInputReader != null) {
                mInputReader.close();
            }
        } catch (IOException ignored) {
        }
        if (mOutWriter != null) {
            mOutWriter.close();
        }
    }

    @Override
    public void run() {
        startConnect();
        // When startConnect could not open the socket, run ends here: onPreConnect is skipped and
        // the listener hears nothing.
        if (status != 1) {
            return;
        }
        onPreConnect();
        try {
            String line;
            // Status is checked before every read, so a close from another thread ends the loop; a
            // readLine blocked at that moment ends with an IOException once the socket closes.
            while (status == 1 && (line = mInputReader.readLine()) != null) {
                if (END_CONNECTION.equals(line)) {
                    break;
                }
                ISyrevioMessageListener listener = mSyrevioMessageListener;
                // Empty lines are dropped. The listener is read again for every line, so
                // setSyrevioMessageListener takes effect while the loop runs.
                if (listener != null && line.length() > 0) {
                    listener.onMessageReceived(line);
                }
            }
        } catch (IOException ignored) {
            // the socket was closed by either side
        }
        // A stop that came from the server side has already dropped the status to 0.
        if (status == 1) {
            // The client left on its own (end of stream or "$$$"), so "$$$" is echoed back and the
            // socket closed here.
            stopConnect();
        }
    }
}
