/*
 * Accepts clients on one port and gives each one its own thread. acceptClients builds a
 * SyrevioServerMessageWorker with this server as socket listener, the current message listener and
 * a port from the sync pool, then starts it. mWorkers is filled only by onConnect and emptied by
 * onDisconnect, which also returns the worker's sync port, or by stop(). mWorkers and mSyncPorts
 * each have their own lock. Broadcasts and stop() work on copies, so no lock is held while writing
 * to sockets. start() must come before any client, and after stop() the server can be started
 * again.
 */
package com.syrevio.socket.server;

import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syrevio.socket.hanetinterface.ISyrevioSocketListener;
import com.syrevio.socket.root.SyncPortObject;
import com.syrevio.socket.root.SyrevioMessageWorker;
import com.syvitro.beatx.Constants;
import com.syvitro.beatx.constants.ICommandConstants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TCP server for the remote-control clients (phones, tablets). Every accepted client gets its own
 * SyrevioServerMessageWorker on its own thread; the lines they send go to the
 * ISyrevioMessageListener, and sendMessage() writes a line to every connected client.
 * The second constructor argument is the size of the pool of sync ports (the n ports above port,
 * leaving out those the box's other servers listen on):
 * each client is given a free one, which its worker announces as "77:<sync port>", and it is
 * freed when the client goes away.
 */
public class SyrevioServer implements ISyrevioSocketListener {
    public static final String TAG = "SyrevioServer";

    /** The phone link, the remote control and the file server (SyrevioHttpServerService). */
    public static final List<Integer> BOX_SERVER_PORTS = Arrays.asList(Constants.PORT_CONNECT_TAB,
            ICommandConstants.SYREVIO_REMOTE_PORT_CONTROL, 8787);

    public int port;
    public int backlog;
    public ServerSocket mServerSocket;
    public Thread mAcceptThread;
    /**
     * Volatile because the accept thread and worker threads read it. stop() clears it first, so
     * clients arriving during shutdown are refused in acceptClients and onConnect.
     */
    public volatile boolean isRunning;
    public ISyrevioMessageListener mSyrevioMessageListener;
    /**
     * Holds only workers whose onConnect arrived while running; getStatus, sendMessage and stop()
     * see no others.
     */
    public final List<SyrevioServerMessageWorker> mWorkers = new ArrayList<>();
    /**
     * Fixed at construction; afterwards ports are only marked used or free, never added or
     * removed.
     */
    public final List<SyncPortObject> mSyncPorts = new ArrayList<>();

    public SyrevioServer(int port, int backlog) {
        this.port = port;
        this.backlog = backlog;
        // Fills the pool with the next n ports above port, stepping over BOX_SERVER_PORTS, so the
        // pool can reach past port + n. With port 8785 and n = 3, 8787 is passed over and the pool
        // ends at 8789 or higher. An n of 0 or less gives an empty pool.
        for (int syncPort = port + 1; mSyncPorts.size() < backlog; syncPort++) {
            if (!BOX_SERVER_PORTS.contains(syncPort)) {
                mSyncPorts.add(new SyncPortObject(syncPort));
            }
        }
    }

    /**
     * The first sync port no client holds, marked used; null when all are taken.
     */
    public SyncPortObject takeSyncPort() {
        // The pool lock stops two clients accepted together from taking the same port;
        // onDisconnect frees ports under the same lock.
        synchronized (mSyncPorts) {
            for (SyncPortObject syncPort : mSyncPorts) {
                if (!syncPort.isUsed()) {
                    syncPort.setUsed(true);
                    return syncPort;
                }
            }
        }
        // The null is handed to the worker as is, so once more than n clients are connected the
        // extra ones get no sync port.
        return null;
    }

    public void setSyrevioMessageListener(ISyrevioMessageListener listener) {
        // Workers already connected switch to the new listener too; workers accepted later get it
        // in acceptClients.
        this.mSyrevioMessageListener = listener;
        synchronized (mWorkers) {
            for (SyrevioServerMessageWorker worker : mWorkers) {
                worker.setSyrevioMessageListener(listener);
            }
        }
    }

    /**
     * Binds the port (throws when it is taken) and starts accepting clients on a background
     * thread. Does nothing while already running.
     */
    public synchronized void start() throws IOException {
        if (isRunning) {
            return;
        }
        // The socket is bound by hand so SO_REUSEADDR can be set before bind, letting a restart
        // bind a port whose old connections still linger in TIME_WAIT.
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        try {
            // backlog serves twice: as the size of the sync pool and as the length of the
            // pending-connection queue.
            serverSocket.bind(new InetSocketAddress(port), backlog);
        } catch (IOException e) {
            // A failed bind closes the unbound socket and leaves isRunning false, so start() can
            // be tried again.
            serverSocket.close();
            throw e;
        }
        mServerSocket = serverSocket;
        isRunning = true;
        mAcceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptClients();
            }
        }, TAG + ":" + port);
        mAcceptThread.start();
    }

    private void acceptClients() {
        // Read once, so this thread keeps its own reference after stop() sets the field to null,
        // and sees that socket closed.
        ServerSocket serverSocket = mServerSocket;
        while (isRunning && serverSocket != null && !serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                // A connection accepted while stop() runs is closed at once, and the loop ends.
                if (!isRunning) {
                    socket.close();
                    break;
                }
                // The worker is given the listening port; its sync port comes separately from
                // takeSyncPort.
                SyrevioServerMessageWorker worker = new SyrevioServerMessageWorker(socket, port, null);
                worker.setSyrevioServerListener(this);
                worker.setSyrevioMessageListener(mSyrevioMessageListener);
                worker.setSyncPortObject(takeSyncPort());
                Thread thread = new Thread(worker, TAG + "-client:" + socket.getInetAddress().getHostAddress());
                thread.start();
            } catch (IOException e) {
                // accept() fails once the server socket is closed by stop()
            }
        }
    }

    /**
     * Tells every client the connection ends, closes them and the listening socket, and returns once the
     * port is free.
     */
    public synchronized void stop() {
        // Cleared first, so a worker that reports onConnect after the copy below is closed there
        // rather than added to a list stop() has already walked.
        isRunning = false;
        List<SyrevioServerMessageWorker> workers;
        synchronized (mWorkers) {
            // Works on a copy because workers closing below call onDisconnect, which removes from
            // mWorkers on their own threads.
            workers = new ArrayList<>(mWorkers);
        }
        for (SyrevioServerMessageWorker worker : workers) {
            // closeSocket runs after stopConnect whatever stopConnect does; a repeated call only
            // closes closed streams again.
            worker.stopConnect();
            worker.closeSocket();
        }
        synchronized (mWorkers) {
            // Workers that report onDisconnect after this find nothing to remove, so removed stays
            // false and the message listener hears no onDisconnect for a stop.
            mWorkers.clear();
        }
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException ignored) {
        }
        mServerSocket = null;
        Thread acceptThread = mAcceptThread;
        mAcceptThread = null;
        if (acceptThread != null) {
            acceptThread.interrupt();
            // the port is let go only once the accepting thread has left accept(): wait for it, so that a
            // server started next on this port can bind it
            if (acceptThread != Thread.currentThread()) {
                try {
                    // Skipped when stop() runs on the accept thread itself, which would otherwise
                    // wait on itself for the full time. Waits at most 2000 ms; after that stop()
                    // returns even if the thread is still in accept().
                    acceptThread.join(2000);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored for the caller, and the wait is given up.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * 1 while at least one client is connected, 0 otherwise.
     */
    public int getStatus() {
        // Any single worker with status 1 is enough; with no workers, or all closed, the answer is
        // 0.
        synchronized (mWorkers) {
            for (SyrevioServerMessageWorker worker : mWorkers) {
                if (worker.getStatus() == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public int getPort() {
        return port;
    }

    /**
     * Writes the line to every connected client. Returns true when at least one got it.
     */
    public boolean sendMessage(String message) {
        // Copied so slow socket writes happen outside the lock. With no clients, or every write
        // refused, the result is false.
        List<SyrevioServerMessageWorker> workers;
        synchronized (mWorkers) {
            workers = new ArrayList<>(mWorkers);
        }
        boolean sent = false;
        for (SyrevioServerMessageWorker worker : workers) {
            if (worker.sendMessage(message)) {
                sent = true;
            }
        }
        return sent;
    }

    @Override
    public void onConnect(SyrevioMessageWorker worker) {
        // Workers of any other type are ignored: they are neither added nor closed.
        if (!(worker instanceof SyrevioServerMessageWorker)) {
            return;
        }
        // The isRunning check and the add share the lock with stop()'s copy and clear, so a worker
        // is either in the copy stop() closes or refused here.
        synchronized (mWorkers) {
            if (!isRunning) {
                // stop() came first: this client is not kept
                worker.closeSocket();
                return;
            }
            mWorkers.add((SyrevioServerMessageWorker) worker);
        }
        // The listener is called outside the lock. It gets the worker's serverIp, the client's
        // address, and the listening port.
        ISyrevioMessageListener listener = mSyrevioMessageListener;
        if (listener != null) {
            listener.onConnected(worker.getServerIp(), worker.getPort());
        }
    }

    @Override
    public void onDisconnect(SyrevioMessageWorker worker) {
        boolean removed;
        boolean noneLeft;
        synchronized (mWorkers) {
            // False for a worker that was never added or that stop() already cleared; noneLeft is
            // read under the same lock.
            removed = mWorkers.remove(worker);
            noneLeft = mWorkers.isEmpty();
        }
        // The socket is closed here as well, so a worker that ends on its own leaves nothing open.
        worker.closeSocket();
        if (worker instanceof SyrevioServerMessageWorker) {
            SyrevioServerMessageWorker serverWorker = (SyrevioServerMessageWorker) worker;
            // The port is freed and the worker's reference cleared under the pool lock, so a
            // second onDisconnect for the same worker cannot free a port another client has since
            // taken.
            synchronized (mSyncPorts) {
                if (serverWorker.getSyncPortObject() != null) {
                    serverWorker.getSyncPortObject().setUsed(false);
                    serverWorker.setSyncPortObject(null);
                }
            }
        }
        ISyrevioMessageListener listener = mSyrevioMessageListener;
        // Reported only when the last registered client leaves a running server; of two clients,
        // the first to go reports nothing.
        if (removed && noneLeft && isRunning && listener != null) {
            listener.onDisconnect();
        }
    }
}
