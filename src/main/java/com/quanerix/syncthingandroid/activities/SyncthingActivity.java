/*
 * Base activity that starts and binds SyncthingService and listens for one sync broadcast, sending
 * each sub-action to a hook that subclasses override. Once the connection arrives, binding stores
 * the service in mSyncthingService. getApi and getEventProcessor read that field and return null
 * before it is set, after a disconnect and after onDestroy. Nothing is registered or bound on its
 * own: callers must invoke registerSyncBroadcastReceiver and startSyncService or bindSyncService,
 * and onDestroy undoes both and clears the fields.
 */
package com.quanerix.syncthingandroid.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;
import com.quanerix.syncthingandroid.syncthing.EventProcessor;
import com.quanerix.syncthingandroid.syncthing.SyncthingService;
import com.quanerix.syncthingandroid.webservice.RestApi;

public abstract class SyncthingActivity extends FragmentActivity {

    /**
     * Inner (non-static) class so onReceive can call the enclosing activity's hooks; it is
     * registered without a handler, so it runs on the main thread.
     */
    public class SyncThingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, and any exception thrown while dispatching, including one
            // from a hook, is swallowed.
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    // The outer action must match ACTION_SYNC exactly, while the sub-action below
                    // is compared ignoring case; a null or empty outer action returns early.
                    if (StringUtils.isEmptyString(action) || !action.equals("com.syvitro.sync.service.SyncthingService.ACTION_SYNC")) {
                        return;
                    }
                    // The concrete sync action is carried in the "action" extra
                    action = intent.getStringExtra("action");
                    if (!StringUtils.isEmptyString(action)) {
                        // RESTART passes the int "data" extra (-1 when absent) and the
                        // "introductId" extra (null when absent) to the hook; for example data=2
                        // calls onActionRestartSync(2, introductId). Unknown sub-actions are
                        // ignored.
                        if (action.equalsIgnoreCase("com.quanerix.syncthingandroid.service.SyncthingService.RESTART")) {
                            int kindUpdate = intent.getIntExtra("data", -1);
                            String introductId = intent.getStringExtra("introductId");
                            DBLog.d(TAG, "===========>go to action restart kindUpdate=" + kindUpdate + "==>introductId=" + introductId);
                            SyncthingActivity.this.onActionRestartSync(kindUpdate, introductId);
                        } else if (action.equalsIgnoreCase("com.syvitro.sync.service.SyncthingService.ACTION_INTRODUCT_ID")) {
                            SyncthingActivity.this.onActionReceiveIntroductId();
                        } else if (action.equalsIgnoreCase("com.syvitro.sync.service.SyncthingService.ACTION_SHUTDOWN")) {
                            SyncthingActivity.this.onActionShutdownSync();
                        } else if (action.equalsIgnoreCase("com.syvitro.sync.service.SyncthingService.RESET")) {
                            SyncthingActivity.this.onActionResetSync();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final String TAG;
    /**
     * Non-null once bindSyncService has run; it stops a second bind and is what onDestroy unbinds.
     */
    public ServiceConnection mServiceConnection;
    public SyncthingService mSyncthingService;
    public SyncThingReceiver mSyncUpdateReceiver;

    static {
        TAG = "SyncthingActivity";
    }

    /**
     * Returns null while no service is connected, or if the service's getApi throws.
     */
    public RestApi getApi() {
        try {
            SyncthingService syncthingService = this.mSyncthingService;
            if (syncthingService != null) {
                return syncthingService.getApi();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public EventProcessor getEventProcessor() {
        try {
            SyncthingService syncthingService = this.mSyncthingService;
            if (syncthingService != null) {
                return syncthingService.getEventProcessor();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empty default hooks invoked by SyncThingReceiver; subclasses override the ones they need.
     */
    public void onActionShutdownSync() {
    }

    public void onActionReceiveIntroductId() {
    }

    public void onActionRestartSync(int i, String str) {
    }

    public void onActionResetSync() {
    }

    /**
     * Starting before binding keeps the service running after onDestroy unbinds, since a started
     * service runs until it is stopped.
     */
    public void startSyncService() {
        startService(new Intent(this, SyncthingService.class));
        bindSyncService();
    }

    /**
     * Binds once to SyncthingService, so getApi() and getEventProcessor() reach it; onDestroy
     * unbinds.
     */
    public void bindSyncService() {
        if (this.mServiceConnection == null) {
            this.mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (service instanceof SyncthingService.LocalBinder) {
                        mSyncthingService = ((SyncthingService.LocalBinder) service).getService();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // The connection stays registered, so with BIND_AUTO_CREATE the system can
                    // reconnect and onServiceConnected sets the field again.
                    mSyncthingService = null;
                }
            };
            // The connection field is set before binding, so a second call skips this block even
            // if the first connection has not arrived yet.
            bindService(new Intent(this, SyncthingService.class), this.mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void registerSyncBroadcastReceiver() {
        // Registers at most once. onDestroy unregisters the receiver and clears the field.
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps; before Android 13 the app's own
        // signature permission does.
        if (this.mSyncUpdateReceiver == null) {
            this.mSyncUpdateReceiver = new SyncThingReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.syvitro.sync.service.SyncthingService.ACTION_SYNC");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.mSyncUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // The permission name is built from the package name; passing a null scheduler
                // keeps onReceive on the main thread.
                registerReceiver(this.mSyncUpdateReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each cleanup sits in its own try, so an exception from unregistering cannot stop the
        // unbinding below.
        super.onDestroy();
        try {
            if (this.mSyncUpdateReceiver != null) {
                unregisterReceiver(this.mSyncUpdateReceiver);
                this.mSyncUpdateReceiver = null;
            }
        } catch (Exception exception) {
        }
        try {
            if (this.mServiceConnection != null) {
                unbindService(this.mServiceConnection);
                this.mServiceConnection = null;
                // Unbinding does not call onServiceDisconnected, so the service field is cleared
                // here by hand.
                this.mSyncthingService = null;
            }
        } catch (Exception exception2) {
        }
    }
}
