/*
 * Shows a log screen while a pre-install check runs, then either reboots the device or opens the
 * next screen. onCreate fills the header and log, then waits three seconds before startPreinstall
 * runs the check on a background executor. Every progress message goes through appendText, which
 * posts to the UI thread. A successful check ends in a reboot; otherwise startGoToMainActivity
 * picks the next activity.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.syvitro.beatx.dataMng.PreInstallManager;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.shell.ShellUtils;
import com.syvitro.task.DBTask;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.StringUtils;

public class PreInstallActivity extends DBFragmentActivity implements IDBKeyboardListener {
    public static final String TAG = "PreInstallActivity";
    /**
     * Holds the delayed start posted in onCreate; onDestroy clears it so the check cannot start
     * after the activity is gone.
     */
    private Handler mHandler = new Handler();
    private TextView mTvHeader, mTvTitleInfo;
    private DBTask mDBTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_info);
        setDbKeyboardListener(this);
        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceLight);
        mTvHeader.setText(String.format(getString(R.string.format_title_update_data), ApplicationUtils.getVersionName(this)));
        mTvTitleInfo = (TextView) findViewById(R.id.tv_info);
        mTvTitleInfo.setTypeface(mTypefaceLight);
        appendText(getString(R.string.info_start_install));
        // The check starts 3000 ms after onCreate, so the start message is on screen before any
        // work begins.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPreinstall();
            }
        }, 3000);
    }

    private void startPreinstall() {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            // A field of the runnable rather than a local, so the UI-thread runnable below can
            // read the value the check returns.
            public boolean isResult;

            @Override
            public void run() {
                // Blocks the background thread until the check returns; the listener appends both
                // start and finish messages to the log.
                isResult = PreInstallManager.getInstance().startCheckPreInstall(PreInstallActivity.this, new PreInstallManager.IPreInstallListener() {
                    @Override
                    public void startInstall(String info) {
                        appendText(info);
                    }

                    @Override
                    public void finishInstall(String info, boolean isSuccess) {
                        appendText(info);
                    }
                });
                // On a true result the flag is saved and the device rebooted, and the runnable
                // below then does nothing because isResult is true.
                if (isResult) {
                    appendText(getString(R.string.info_restart_box));
                    SettingManager.setCheckUpdateV1091(PreInstallActivity.this, true);
                    ShellUtils.rebootDevice();
                }
                // Navigation must run on the UI thread, and it only happens after the check has
                // returned false.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResult) {
                            startGoToMainActivity();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including the delayed start.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Direction, enter, back and delete keys do nothing here, and onKeyOther returns false for
     * every other key.
     */
    @Override
    public void onKeyDirection(int direction) {

    }

    @Override
    public void onKeyEnter() {

    }

    @Override
    public void onKeyBack() {

    }

    @Override
    public void onKeyDelete() {

    }

    @Override
    public boolean onKeyOther(int keycode) {
        return false;
    }

    /**
     * Callable from the background thread because the update is posted to the UI thread; strings
     * that StringUtils.isEmptyString treats as empty add nothing.
     */
    private void appendText(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmptyString(data)) {
                    String text = mTvTitleInfo.getText().toString();
                    // For existing text "A" and data "B" the view ends up showing "A", a newline,
                    // then "B".
                    text = String.format("%s\n%s", text, data);
                    mTvTitleInfo.setText(text);
                }
            }
        });
    }

    /**
     * An active box goes to KaraokeActivity if help was shown, otherwise HelpActivity; an inactive
     * box goes to NetworkManagerActivity.
     */
    private void startGoToMainActivity() {
        if (SettingManager.getBoxActive(this)) {
            if (SettingManager.hasShowHelp(this)) {
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, new Intent(this, KaraokeActivity.class));
            } else {
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, new Intent(this, HelpActivity.class));
            }
        } else {
            Intent data = new Intent(this, NetworkManagerActivity.class);
            data.putExtra("start_from", 20);
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, data);
        }
    }
}
