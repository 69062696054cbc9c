/*
 * Shows an app's details and closes itself when the app-state broadcast reports state 2, removing
 * the data manager's current app object first. onCreate sets the typefaces and registers
 * AppInstalledReceiver for the action "<package>.action.ACTION_APP_STATE", built from this app's
 * package name. Back on key-down closes the screen. onDestroy clears the current app object and
 * unregisters the receiver.
 */
package com.syvitro.beatx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvitro.beatx.object.AppObject;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

public class DetailAppActivity extends DBFragmentActivity {

    public static final String TAG = DetailAppActivity.class.getSimpleName();

    /**
     * Set when the receiver is registered and reset to null once it is unregistered in onDestroy.
     */
    public AppInstalledReceiver mBroadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_app);

        TextView tv = (TextView) findViewById(R.id.tv_enter);
        tv.setTypeface(mTypefaceLight);
        tv = (TextView) findViewById(R.id.tv_back);
        tv.setTypeface(mTypefaceLight);
        registerPackageInstall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current app object is cleared whenever the screen goes away, whether through back or
        // through the receiver.
        mTotalDataMng.setCurrentAppObject(null);
        try {
            if (mBroadcast != null) {
                // Errors from unregistering are swallowed so that destruction always completes.
                unregisterReceiver(mBroadcast);
                mBroadcast = null;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-down of back is handled here; other events fall through to the
            // superclass.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backToHome();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void backToHome() {
        finish();
    }

    public class AppInstalledReceiver extends BroadcastReceiver {
        /**
         * The private constructor means only this activity creates the receiver.
         */
        private AppInstalledReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String action = intent.getAction();
                    if (!StringUtils.isEmptyString(action)) {
                        // The default of -1 applies when the extra is missing, so only an explicit
                        // 2 triggers the removal.
                        int state = intent.getIntExtra("currentState", -1);
                        DBLog.d(TAG, "===============>action=" + action + "==>state=" + state);
                        if (state == 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppObject appObject = mTotalDataMng.getCurrentAppObject();
                                    if (appObject != null) {
                                        // Removes the entry by package name before clearing the
                                        // reference. If there is no current object, the screen
                                        // just closes.
                                        mTotalDataMng.removeAppObject(getApplicationContext(), appObject.getPackageName());
                                        mTotalDataMng.setCurrentAppObject(null);
                                    }
                                    backToHome();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void registerPackageInstall() {
        // This guard prevents the receiver from being registered twice.
        if (mBroadcast == null) {
            mBroadcast = new AppInstalledReceiver();
            IntentFilter filter = new IntentFilter();
            String pName = this.getPackageName();
            filter.addAction(pName + ".action.ACTION_APP_STATE");
            registerReceiver(mBroadcast, filter);
        }
    }
}
