/*
 * Startup screen that prepares the device and then routes to the main, language or pre-install
 * screen. onCreate starts analytics and the control service, clears the stored main directory and
 * PIN, and starts an NTP clock check. Five seconds later it starts the sync and HDD-check
 * services. A box not yet marked active first waits for Ethernet, polling once a second for up to
 * 30 attempts, before calling startLoadData; an active box calls startLoadData directly.
 * startLoadData does setup work and keyboard loading on a worker, then initialises the sound
 * library on the UI thread and, on success, asks for the write-settings permission before
 * navigating.
 */
package com.syvitro.beatx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.syvitro.beatx.anylistic.SyrevioAnylisticManager;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.dataMng.WifiDataManager;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.beatx.object.ResultObject;
import com.syvitro.beatx.service.SyrevioControlService;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.utils.SNTPClient;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.ota.helpers.RebootHelper;
import com.syvitro.shell.ShellUtils;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import java.util.TimeZone;

import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends DBFragmentActivity implements IDBKeyboardListener {
    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Created as a field, so it posts to the thread that builds the activity. It carries both the
     * five-second startup runnable and the one-second Ethernet polls, which is why onDestroy
     * clears every pending message on it.
     */
    public Handler mHandler = new Handler();
    public WifiManager mWifiManager;

    /**
     * Request code that onActivityResult matches to recognise the return from the system
     * write-settings screen.
     */
    public int CODE_WRITE_SETTINGS_PERMISSION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBLog.setDebug(false);
        setContentView(R.layout.activity_splash);
        // Registers this activity as the keyboard listener; all of its listener callbacks below
        // are empty, and onKeyOther returns false.
        setDbKeyboardListener(this);

        analyseStorage(this);

        SyrevioAnylisticManager.getInstance().startSession(getApplicationContext());
        mWifiManager = (WifiManager) getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        SettingManager.setMountAll(this, false);
        SyrevioControlService.startServiceControl(this, true);

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // A stored language code that contains "BAI" is replaced with the third entry of
        // LANGUAGE_CODES. Any exception, such as a null code reaching contains, is swallowed so
        // startup continues.
        try {
            String selectedLang = SettingManager.getLanguageCode(this);
            if (selectedLang.contains("BAI")) {
                SettingManager.setLanguageCode(this, ISyrevioConstants.LANGUAGE_CODES[2]);
            }
        } catch (Exception e) {
        }

        syncTimeFromNTP();


        // Both values are reset to empty on every launch. As a result, StorageActivity hides its
        // HDD section until a main directory is stored again.
        SettingManager.setMainDirectory(getApplicationContext(), "");
        SettingManager.setPinCode(getApplicationContext(), "");
        // The five-second delay keeps the splash on screen before the services start. The
        // box-active flag then picks the path: Ethernet polling first for an inactive box, or
        // loading directly for an active one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSyncService();
                startManagerService(".action.ACTION_START_CHECK_HDD");
                if(!SettingManager.getBoxActive(SplashActivity.this)) startCheckingEthernetInFirstTime();
                else startLoadData();
            }
        }, 5000);
    }


    /**
     * Fetches the time from the configured NTP server on a lightweight worker and corrects the
     * system clock only when it is clearly wrong. Nothing happens when no server is configured,
     * and a failed request is only logged.
     */
    public final void syncTimeFromNTP() {
        // Read on the calling thread before the worker starts, so the worker and the listener use
        // the same value.
        final String ntpServer = SettingManager.getNtpServer();
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (ntpServer != null && !ntpServer.isEmpty()) {
                    // The time zone is passed to the client, but the comparison below uses
                    // ntpTime.getTime(). That value is epoch milliseconds, so it does not depend
                    // on the zone.
                    SNTPClient.getDate(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"), ntpServer, new SNTPClient.Listener() {
                        @Override
                        public void onTimeResponse(String rawDate, Date ntpTime, Exception ex) {
                            if (ex != null) {
                                Log.e("NTP", "NTP sync failed: " + ex.getMessage());
                                return;
                            }

                            if (ntpTime != null) {
                                long ntpTimestamp = ntpTime.getTime(); // NTP UTC time
                                long deviceTimestamp = System.currentTimeMillis(); // Device local
                                // The gap is absolute, so a clock that is ahead counts the same as
                                // one that is behind. For example, a device 90 000 ms behind gives
                                // diffMs 90 000.
                                long diffMs = Math.abs(ntpTimestamp - deviceTimestamp);

                                // Check if device is badly out-of-sync
                                Calendar devCalendar = Calendar.getInstance();
                                devCalendar.setTimeInMillis(deviceTimestamp);

                                // A device year before 2025 forces the correction no matter how
                                // small the gap is.
                                boolean badYear = devCalendar.get(Calendar.YEAR) < 2025;

                                // The threshold is one minute. A 30 000 ms gap in a later year is
                                // left alone, while 60 001 ms is corrected.
                                if (diffMs > 60_000 || badYear) {
                                    try {
                                        // Sync the system clock to NTP time
                                        SystemClock.setCurrentTimeMillis(ntpTimestamp);
                                    } catch (Exception e) {
                                        // clock could not be set; settings are still updated below
                                    }

                                    // Also update server reference
                                    Settings.Global.putString(getContentResolver(), "ntp_server", ntpServer);

                                    // Toggle auto time off and on
                                    Settings.Global.putInt(getContentResolver(), "auto_time", 0);
                                    Settings.Global.putInt(getContentResolver(), "auto_time", 1);
                                }
                            }
                        }
                    });
                }
            }
        });




    }

    /**
     * Runs the main startup work on a background worker: shell tweaks, ROM cleanup, the activation
     * check, one-time scanner disabling and loading of both keyboard layouts from assets. It then
     * switches to the UI thread to initialise the sound library, which decides where navigation
     * goes.
     */
    public final void startLoadData() {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            boolean isNeedGoToPreInstall;

            @Override
            public void run() {
                // disable ipv6
                ShellUtils.disableIpv6();
                ShellUtils.deleteVoiceSyrevio();
                RebootHelper.deleteROM(SplashActivity.this);
                // Activation is checked only for a box not yet marked active and only while
                // online. A null or non-OK result leaves the box inactive, so a later run repeats
                // the check.
                if (!SettingManager.getBoxActive(SplashActivity.this) && ApplicationUtils.isOnline(SplashActivity.this)) {
                    ResultObject resultObject = SyrevioNetUtils.checkDeviceActive(ApplicationUtils.getSerialNumber());
                    if (resultObject != null && resultObject.isResultOk()) {
                        // Success turns help on, marks the box active and records the serial
                        // number as the device id. Marking the box active also makes
                        // startGoToMainActivity choose the karaoke screen.
                        SettingManager.setShowHelp(SplashActivity.this, true);
                        SettingManager.setBoxActive(SplashActivity.this, true);
                        SettingManager.setDeviceId(SplashActivity.this, ApplicationUtils.getSerialNumber());
                    }
                }

                // disable scan android
                if (!SettingManager.hasDisableScanner(SplashActivity.this)) {
                    // The flag is stored before the shell call runs, so scanner disabling is
                    // attempted only once.
                    SettingManager.setDisableScanner(SplashActivity.this, true);
                    ShellUtils.disableMediaScanner();
                }

                //load keyboard
                String keyboardFull = IOUtils.readStringFromAssets(SplashActivity.this, "keyboards/full_keyboard.dat");
                // Empty asset text or a null parse result leaves the stored keyboard unchanged,
                // with no error; the number keyboard below follows the same rule.
                if (!StringUtils.isEmptyString(keyboardFull)) {
                    KeyboardObject keyboardObject = JsonParsingUtils.parsingKeyboardObject(keyboardFull);
                    if (keyboardObject != null) {
						//save resource
						mTotalDataMng.setKeyboardFullObject(keyboardObject);
                    }
                }
                String keyboardNumber = IOUtils.readStringFromAssets(SplashActivity.this, "keyboards/number_keyboard.dat");
                if (!StringUtils.isEmptyString(keyboardNumber)) {
                    KeyboardObject keyboardObject = JsonParsingUtils.parsingKeyboardObject(keyboardNumber);
                    if (keyboardObject != null) {
						//save resource
						mTotalDataMng.setKeyboardNumberObject(keyboardObject);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first callback handles success: it loads the libraries and continues
                        // navigation. The second callback only shows the init-error toast, so the
                        // splash stays on screen.
                        mTotalDataMng.initSoundTouchLibrary(SplashActivity.this, new IDBCallback() {
                            @Override
                            public void onAction() {
                                mTotalDataMng.loadLibs(SplashActivity.this);
                                // When this flag is set, the pre-install screen opens instead of
                                // the permission request.
                                if (isNeedGoToPreInstall)
                                    goToPreinstall();
                                else
                                    requestPermissionCode(SplashActivity.this);
                            }
                        }, new IDBCallback() {
                            @Override
                            public void onAction() {
                                // Posted through runOnUiThread so the toast is shown on the UI
                                // thread, whichever thread invokes this callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToastWithLongTime(R.string.info_init_error);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public final void goToPreinstall() {
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, new Intent(this, PreInstallActivity.class));
    }

    /**
     * Logs the app-start heartbeat event. It then opens the karaoke screen for an active box, or
     * the language settings screen with start_from 20 for a box that is not yet active.
     */
    private void startGoToMainActivity() {
        SyrevioAnylisticManager.getInstance().logEventGroupStartStop("GROUP_HEARTBEAT", "EVENT_APP_START");
        if (SettingManager.getBoxActive(this)) {
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, new Intent(SplashActivity.this, KaraokeActivity.class));
        } else {
            Intent intent = new Intent(this, LanguageSettingActivity.class);
            intent.putExtra("start_from", 20);
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, intent);
        }
    }

    public void requestPermissionCode(final Activity activity) {
        // Below Android 6.0, no runtime grant is needed, and the short-circuit avoids calling
        // canWrite on those versions. Otherwise, if the permission is not yet granted, the system
        // screen for this package opens and onActivityResult resumes the flow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            Log.e(TAG, "requeted permission");
            startGoToMainActivity();
        } else {
            Log.e(TAG, "request requestPermissionCode");
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the permission is checked again with canWrite. If the user
        // declined, no navigation happens and the splash stays open.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            Log.e("TAG", "MainActivity.CODE_WRITE_SETTINGS_PERMISSION success");
            startGoToMainActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the startup runnable and any pending Ethernet poll, so neither runs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onKeyDirection(int direction) {

    }

    @Override
    public void onKeyDelete() {

    }

    @Override
    public void onKeyBack() {

    }

    @Override
    public void onKeyEnter() {

    }

    @Override
    public boolean onKeyOther(int keyCode) {
        return false;
    }

    /**
     * Checks Ethernet on a worker and tries to turn it on if it is off. Polling starts on the UI
     * thread only if Ethernet ends up on; otherwise nothing further is scheduled from here.
     */
    public final void startCheckingEthernetInFirstTime() {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                boolean isEthOn = WifiDataManager.isEthOn();
                if (!isEthOn) isEthOn = WifiDataManager.turnEthOnOrOff(true);
                if (isEthOn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The counter is reset so each start gets the full 30-attempt budget.
                            currentTimeout = 0;
                            increasingTimeoutCheck();
                        }
                    });
                }
            }
        });
    }

    /**
     * Poll attempt counter. It is touched only from the UI-thread runnable above and from handler
     * callbacks.
     */
    public int currentTimeout;

    public final void increasingTimeoutCheck() {
        // Calls 1 to 29 check without forcing, and the 30th forces loading. This means
        // startLoadData runs after roughly 29 one-second waits even with no Ethernet link.
        currentTimeout = currentTimeout + 1;
        if (currentTimeout < 30) {
            checkingEthernet(false);
        } else {
            checkingEthernet(true);
        }
    }

    /**
     * Loads data as soon as Ethernet is online, or when forced; otherwise it schedules the next
     * attempt one second later. Each step posts at most one runnable, so only one poll chain is
     * pending at a time.
     */
    public final void checkingEthernet(boolean isForceLoad) {
        if (ApplicationUtils.isEthernetOnline(this)) {
            // Clears anything still queued on the handler before loading, so no further poll
            // follows the load.
            mHandler.removeCallbacksAndMessages(null);
            startLoadData();
        } else {
            if (isForceLoad) {
                mHandler.removeCallbacksAndMessages(null);
                startLoadData();
            } else
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        increasingTimeoutCheck();
                    }
                }, 1000);
        }
    }
}
