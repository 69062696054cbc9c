/*
 * Runs a background service that keeps a client connection open and turns each incoming
 * "command:content" text message into a simulated key press on the device. A message goes from the
 * listener through processKeyDown, then processOtherCommand, which maps command numbers to key
 * codes and hands them to getKeyBoardControl. Key injection and shell calls run on executor
 * threads, not on the callback thread. The connection manager is created in onCreate, reopened by
 * onStartCommand and after each disconnect, and torn down in onDestroy.
 */
package com.syvitro.beatx.service;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;

import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.ClientConnectManager;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.shell.ShellUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

public class SyrevioControlService extends Service implements ISyrevioConstants {

    public static final String TAG = "SyrevioControlService";

    public ClientConnectManager mConnectMng;

    public ISyrevioMessageListener mMessageListener = new ISyrevioMessageListener() {
        @Override
        public void onMessageReceived(String paramString) {
            try {
                if (!StringUtils.isEmptyString(paramString)) {
                    DBLog.e(TAG, "paramString: " + paramString);
                    // Messages arrive as "command:content"
                    String[] arraying = paramString.split(":");
                    DBLog.e(TAG, "length: " + arraying.length + "\n" + arraying.length);

                    // Only the first two pieces are used, so in "85:a:b" the "b" is dropped. A
                    // message without a colon is ignored.
                    if (arraying.length >= 2) {

                        // A non-numeric command throws here and the catch below swallows it, so
                        // the message is ignored. For "85:x", command is 85 and content is "x",
                        // and processOtherCommand sends KEYCODE_MEDIA_PLAY_PAUSE.
                        int command = Integer.parseInt(arraying[0]);
                        String content = arraying[1];

                        boolean isControlKeyBoard = processKeyDown(command);
                        if (!isControlKeyBoard) {
                            processOtherCommand(command, content);
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }

        @Override
        public void onConnected(String paramString, int paramInt) {
            DBLog.e(TAG, "paramString: " + paramString + "\n" + "paramInt: " + paramInt);
        }

        @Override
        public void onDisconnect() {
            DBLog.e(TAG, "Disconect");
            try {
                if (mConnectMng != null) {
                    // Reconnects with the same listener, unless onDestroy has already cleared
                    // mConnectMng.
                    mConnectMng.startRemoteWithDelay(mMessageListener);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Synchronized, so concurrent messages are dispatched one at a time, but the key events are
     * only queued to executors and run later. Unlisted commands do nothing, and content is only
     * logged.
     */
    private synchronized void processOtherCommand(int command, String content) {
        DBLog.e(TAG, "command_heheh: " + command + "\n" + content);
        if (command == 9) {
            getKeyBoardControl(KeyEvent.KEYCODE_VOLUME_UP);
        } else if (command == 86) {
            getKeyBoardControl(KeyEvent.KEYCODE_MEDIA_STOP);
        } else if (command == 85) {
            getKeyBoardControl(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        } else if (command == 87) {
            getKeyBoardControl(KeyEvent.KEYCODE_MEDIA_NEXT);
        } else if (command == 88) {
            getKeyBoardControl(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } else if (command == 10) {
            getKeyBoardControl(KeyEvent.KEYCODE_VOLUME_DOWN);
        } else if (command == 214) {
            getKeyBoardControl(214);
        } else if (command == 215) {
            getKeyBoardControl(215);
        } else if (command == 82) {
            getKeyBoardControl(KeyEvent.KEYCODE_MENU);
        } else if (command == 105) {
            getKeyBoardControl(KeyEvent.KEYCODE_DPAD_UP);
        } else if (command == 112) {
            getKeyBoardControl(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (command == 113) {
            getKeyBoardControl(KeyEvent.KEYCODE_DPAD_RIGHT);
        } else if (command == 114) {
            getKeyBoardControl(KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (command == 111) {
            getKeyBoardControl(KeyEvent.KEYCODE_BACK);
            // After Back, a Tab event is also sent through ShellUtils on a different executor, so
            // its order relative to the Back injection is not fixed.
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    ShellUtils.screenEvent(KeyEvent.KEYCODE_TAB);
                }
            });
        }
    }

    private boolean processKeyDown(int keyCode) {
        // result is never set to true, so every command, 66 included, also goes on to
        // processOtherCommand. There, 66 matches no branch.
        boolean result = false;
        if (keyCode == 66) {
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    ShellUtils.screenEvent(KeyEvent.KEYCODE_ENTER);
                }
            });
        }
        return result;
    }

    /**
     * Returns true once the task is queued, not when the key is delivered, and a failure inside
     * the task is not reported. sendKeyDownUpSync blocks until the event is handled, so it runs on
     * a lightweight background executor rather than on the caller's thread.
     */
    public final boolean getKeyBoardControl(final int action) {
        boolean success = false;
        try {
            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(action);
                }
            });
            success = true;
        } catch (Exception ex) {
            DBLog.e(TAG, ex.toString());
        }
        return success;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The connection is started once here; onStartCommand retries only when isConnect reports
        // false.
        mConnectMng = new ClientConnectManager(this, 1890);
        mConnectMng.startConnect(mMessageListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                // The extra defaults to -1 when absent and is only logged.
                int keyContent = intent.getIntExtra("KEY_SYREVIO_CONTROL", -1);
                DBLog.e(TAG, "keyContent: " + keyContent);
            } catch (Exception ex) {

            }
        }
        if (mConnectMng != null) {
            if (!mConnectMng.isConnect()) {
                mConnectMng.startConnect(mMessageListener);
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, and onStartCommand
        // may then get a null intent, which is why the intent is checked above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConnectMng != null) {
            try {
                mConnectMng.stopRemote();
                mConnectMng.onStopBroadcaster();
                // Clearing the field makes onDisconnect skip its reconnect and onStartCommand skip
                // its restart.
                mConnectMng = null;
            } catch (Exception e) {

            }
        }
    }

    public static void startServiceControl(Context context, boolean isKey) {
        // The service is started only when it is not already running, so the extra from isKey
        // reaches onStartCommand only on a fresh start.
        if (!SettingManager.isMyServiceRunning(SyrevioControlService.class, context)) {
            Intent intent = new Intent(context, SyrevioControlService.class);
            if (isKey) {
                intent.putExtra("KEY_SYREVIO_CONTROL", 1);
            }
            context.startService(intent);
        }
    }
}
