/*
 * Runs the box's network presence: a HostBroadcaster that advertises the box name with a connected
 * or not-connected message, and a SyrevioServer on the configured port that hands incoming
 * messages to a caller-supplied listener and sends outgoing commands. startConnect starts both,
 * and every server start first calls stopRemote, so only the newest server is kept in
 * mSyrevioServer. The two Handlers keep delayed work apart: mHostHandler holds broadcaster
 * restarts and mRemoteHandler holds delayed server starts, and each stop method clears only its
 * own queue. Exceptions from the socket classes are swallowed rather than reported to the caller.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.os.Handler;

import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syrevio.socket.server.SyrevioServer;
import com.syrevio.socket.server.HostBroadcaster;
import com.syrevio.socket.server.IPBroadcaster;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;

public class ClientConnectManager implements ISyrevioConstants {
    public final static String TAG = "ClientConnectManager";
    public Context mContext;
    public HostBroadcaster mHostBroadcaster;
    public SyrevioServer mSyrevioServer;
    public int port;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so posted restarts
     * and delayed starts run there, and construction fails on a thread without a Looper.
     */
    public Handler mHostHandler = new Handler();
    public Handler mRemoteHandler = new Handler();

    public ClientConnectManager(Context context, int port) {
        mContext = context;
        this.port = port;
    }

    public final void startRemote(ISyrevioMessageListener messageListener) {
        // Stopping first detaches and stops any older server and cancels a pending delayed start
        // before the new server is created.
        stopRemote();
        try {
            mSyrevioServer = new SyrevioServer(this.port, 5);
            mSyrevioServer.setSyrevioMessageListener(messageListener);
            mSyrevioServer.start();
        } catch (Exception ignored) {
        }
    }

    public void startRemoteWithDelay(final ISyrevioMessageListener messageListener) {
        stopRemote();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    mSyrevioServer = new SyrevioServer(port, 5);
                    mSyrevioServer.setSyrevioMessageListener(messageListener);
                    mSyrevioServer.start();
                } catch (Exception ignored) {
                }
            }
        };
        // The server is created 1000 ms later on mRemoteHandler's thread; a stopRemote or another
        // start call before then cancels it.
        mRemoteHandler.postDelayed(runnable, 1000);
    }

    public void startConnect(ISyrevioMessageListener messageListener) {
        // The broadcaster starts before the server, so its connected or not-connected message
        // reflects whichever server existed at that moment.
        startBroadcaster();
        startRemote(messageListener);
    }

    public void startBroadcaster() {
        //not start when wifi hotspot on
        if (SettingManager.getEnableHotSpot(mContext))
            return;

        // At most one broadcaster is held; to restart it, callers must call onStopBroadcaster
        // first so this guard passes.
        if (mHostBroadcaster == null) {
            try {
                String name = SettingManager.getBoxName(mContext);
                String message = mContext.getString(R.string.title_box_not_connected);
                // The message is chosen once, when the broadcaster starts, from the server's
                // status at that time.
                if (isConnect()) {
                    message = mContext.getString(R.string.title_box_connected);
                }
                DBLog.d(TAG, "===============>start mHostBroadcaster");
                mHostBroadcaster = new HostBroadcaster(name);
                mHostBroadcaster.setMessage(message);
                mHostBroadcaster.setOnBroadcasterListener(new IPBroadcaster.BroadcasterListener() {
                    @Override
                    public void onError(Exception e) {
                        // After an error, the broadcaster is torn down and rebuilt 2500 ms later,
                        // which re-reads the hotspot setting, box name and connection status.
                        Runnable runnable = new Runnable() {
                            public void run() {
                                onStopBroadcaster();
                                mHostBroadcaster = null;
                                startBroadcaster();
                            }
                        };
                        mHostHandler.postDelayed(runnable, 2500);
                    }
                });
                mHostBroadcaster.start();
            } catch (Exception ignored) {
                // Clearing the field on failure lets a later call retry.
                mHostBroadcaster = null;
            }
        }
    }

    public boolean isConnect() {
        // Connected means a server exists and reports status code 1.
        return mSyrevioServer != null && mSyrevioServer.getStatus() == 1;
    }

    /**
     * Synchronized on this instance, so sends from several threads go out one at a time. The wire
     * text is "command:data", e.g. sendCommand(3, "abc") sends "3:abc". The result is false when
     * no connected server exists or the send throws.
     */
    synchronized public boolean sendCommand(final int command, final String data) {
        boolean result = false;
        try {
            if (isConnect()) {
                String message = "" + command + ":" + data;
                mSyrevioServer.sendMessage(message);
                result = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    synchronized public boolean sendCommand(final int command, final int data) {
        // Same format with the number as text, e.g. (7, 42) sends "7:42"; the lock is reentrant,
        // so calling the synchronized String overload while holding it is allowed.
        return sendCommand(command, String.valueOf(data));
    }

    public void onStopBroadcaster() {
        // Pending restarts are cleared even when no broadcaster exists, so a queued error restart
        // cannot bring it back after a stop.
        mHostHandler.removeCallbacksAndMessages(null);
        try {
            if (mHostBroadcaster != null) {
                // The listener is detached before stopping, so an error raised during shutdown
                // does not schedule a restart.
                mHostBroadcaster.setOnBroadcasterListener(null);
                mHostBroadcaster.stopRunning();
                mHostBroadcaster = null;
            }
        } catch (Exception ignored) {
        }
    }

    public void stopRemote() {
        // Cancels a pending startRemoteWithDelay start as well as stopping the current server.
        mRemoteHandler.removeCallbacksAndMessages(null);
        try {
            if (mSyrevioServer != null) {
                // Detaching the listener first keeps messages arriving during shutdown from
                // reaching the caller.
                mSyrevioServer.setSyrevioMessageListener(null);
                mSyrevioServer.stop();
                mSyrevioServer = null;
            }
        } catch (Exception ignored) {
        }
    }
}
