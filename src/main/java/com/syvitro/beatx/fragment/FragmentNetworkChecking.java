/*
 * Runs one connection attempt for the network type passed in the fragment arguments, then shows
 * either a progress view or an error view. findView wires the views and calls setUpInfoError,
 * registerScanWifi and startConnecting in that order, so mWifiObject is loaded before the
 * background job reads it. For type 18 the job joins a Wi-Fi network, and WifiConnectReceiver
 * watches broadcasts for the target SSID. For type 19 it enables the hotspot and Ethernet, then
 * polls Ethernet every second through mHandler. Both paths end in mContext.finishConnectNetWork()
 * or the error layout, whose two buttons retry the attempt or go back.
 */
package com.syvitro.beatx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.NetworkManagerActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.HotspotManager;
import com.syvitro.beatx.dataMng.WifiDataManager;
import com.syvitro.beatx.object.WifiObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.DBTask;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

public class FragmentNetworkChecking extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentNetworkChecking";
    private NetworkManagerActivity mContext;
    private TextView mTvHeader;
    private LinearLayout mLayoutProcess;
    private RelativeLayout mLayoutError;
    private AnimationDrawable mFrameAnimation;
    private ImageView mImgProgress, mImgNetworkError;
    /**
     * Focus order for key navigation: index 0 is "try another" and index 1 is "try again".
     * onDestroy sets this list to null, and the UI callback in startConnecting checks for that.
     */
    private ArrayList<View> mListButtons = new ArrayList<>();
    private Button mButtonTryAnother;
    /**
     * Index into mListButtons of the focused button; it starts at 0, so "try another" gets focus
     * first.
     */
    private int mCurrentPos = 0;
    /**
     * Read from the "type_network" argument, with 18 as the default. The value 18 drives the Wi-Fi
     * branches and 19 the hotspot/Ethernet branches. If there are no arguments it stays 0, which
     * matches neither branch in startConnecting.
     */
    private int mTypeNetwork;
    private WifiManager mWifiManager;
    private WifiObject mWifiObject;
    private DBTask mDBTask;
    /**
     * Null means the receiver is not registered; it is set in registerScanWifi and cleared in
     * onDestroy.
     */
    private WifiConnectReceiver mWifiScanReceiver;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_check, container, false);
    }

    @Override
    public void findView() {
        mContext = (NetworkManagerActivity) getActivity();
        mTvHeader = mRootView.findViewById(R.id.tv_header_error);
        mTvHeader.setTypeface(mContext.mTypefaceLight);
        mLayoutProcess = mRootView.findViewById(R.id.layout_process);
        mLayoutError = mRootView.findViewById(R.id.layout_connect_error);

        TextView tv = mRootView.findViewById(R.id.tv_connecting);
        tv.setTypeface(mContext.mTypefaceLight);

        mButtonTryAnother = mRootView.findViewById(R.id.btn_try_another);
        mButtonTryAnother.setTypeface(mContext.mTypefaceLight);
        mButtonTryAnother.setOnClickListener(this);
        mListButtons.add(mButtonTryAnother);

        Button btnTryAgain = mRootView.findViewById(R.id.btn_try_again);
        btnTryAgain.setTypeface(mContext.mTypefaceLight);
        btnTryAgain.setOnClickListener(this);
        mListButtons.add(btnTryAgain);
        mImgNetworkError = mRootView.findViewById(R.id.img_network_error);

        mImgProgress = mRootView.findViewById(R.id.img_loading);
        mImgProgress.setBackgroundResource(R.drawable.progressbar_animation);
        mFrameAnimation = (AnimationDrawable) mImgProgress.getDrawable();
        // Started here and stopped in onDestroy.
        mFrameAnimation.start();

        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Order matters: setUpInfoError loads mWifiObject, which the background job reads. The
        // receiver is registered before the attempt starts, so early state broadcasts are caught.
        setUpInfoError();

        registerScanWifi();

        startConnecting();
    }

    private void setUpInfoError(){
        // For the Wi-Fi type the header names the target SSID. If the activity has no current
        // Wi-Fi object, mWifiObject stays null and startConnecting tries nothing, so the error
        // layout shows. Any other type gets the cable error text, button label and icon.
        if(mTypeNetwork == 18){
            mWifiObject = mContext.mTotalDataMng.getCurrentWifiObject();
            if(mWifiObject != null){
                String ssid = mWifiObject.getScanResult().SSID;
                mTvHeader.setText(String.format(getString(R.string.format_connect_wifi_error), ssid));
            }
        }else{
            mTvHeader.setText(R.string.info_connect_cable_error);
            mButtonTryAnother.setText(R.string.title_try_other_network);
            mImgNetworkError.setImageResource(R.drawable.ic_cable_error);
        }
    }

    private void startConnecting(){
        // Shows the spinner and hides any earlier error before each attempt, including retries
        // from the try-again button.
        showLayoutProcess(true);
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            // Written on the background thread and read by the UI runnable posted after it, so the
            // UI sees the final result.
            boolean isConnect = false;

            @Override
            public void run() {
                if (mTypeNetwork == 18) {
                    // Ethernet is switched off before a Wi-Fi attempt.
                    if(WifiDataManager.isEthOn()){
                        WifiDataManager.turnEthOnOrOff(false);
                    }
                    // Type 7 connects through a new network using the stored password. Type 6
                    // reuses a saved configuration looked up from the scan result and security; if
                    // none is found, isConnect stays false and the error layout shows.
                    if (mWifiObject != null && mWifiObject.getTypeNetwork() == 7) {// connect new network
                        isConnect = WifiDataManager.connectToNewNetwork(mContext, mWifiManager, mWifiObject.getScanResult(), mWifiObject.getPassword(), 10);
                    } else if (mWifiObject != null && mWifiObject.getTypeNetwork() == 6) {// connect configuration network
                        WifiConfiguration wifiConfiguration = WifiDataManager.getWifiConfiguration(mWifiManager, mWifiObject.getScanResult(), mWifiObject.getSecurity());
                        if (wifiConfiguration != null) {
                            isConnect = WifiDataManager.connectToConfiguredNetwork(mContext, mWifiManager, wifiConfiguration, false);
                        }
                    }
                } else if (mTypeNetwork == 19) {
                    // The hotspot setting is saved as enabled, and setUpHotspot runs unless the AP
                    // state is already 12 or 13. Success depends only on the result of turning
                    // Ethernet on.
                    SettingManager.setEnableHotSpot(mContext, true);
                    final int wifiState = HotspotManager.getInstance().getWifiAPState(mWifiManager);
                    if (!(wifiState == 13
                            || wifiState == 12)) {
                        HotspotManager.getInstance().setUpHotspot(mContext, true);
                    }
                    isConnect = WifiDataManager.turnEthOnOrOff(true);
                }

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mListButtons is null after onDestroy, so no UI work runs on a fragment
                        // that has been torn down.
                        if (mListButtons == null) {
                            return;
                        }
                        // A failed start shows the error at once. A successful Wi-Fi start keeps
                        // the spinner until the receiver sees the target SSID connected.
                        if (!isConnect) {
                            showLayoutError(true);
                        }

                        // For type 19, polling starts even after a failed start, so a later
                        // Ethernet link can still finish the flow. The counter is reset to zero so
                        // each retry gets the full window.
                        if (mTypeNetwork == 19) {
                            currentTimeout = 0;
                            increasingTimeoutCheck();
                        }
                    }
                });
            }
        });
    }

    /**
     * show or hide the progress layout and hide the error layout
     *
     * @param show
     */
    private void showLayoutProcess(boolean show) {
        // Passing false hides both layouts; that is done just before finishConnectNetWork.
        mLayoutProcess.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutError.setVisibility(View.GONE);
    }

    private void showLayoutError(boolean show) {
        mLayoutError.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutProcess.setVisibility(View.GONE);
        // Reports the Wi-Fi object to the activity with status 6. On the Ethernet path mWifiObject
        // stays null, so nothing is reported.
        if(mWifiObject != null) {
            mContext.updateWifiStatus(mWifiObject, 6);
        }
        // Refreshes the highlight now that the error buttons are visible.
        invalidateFocus();
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle data = getArguments();
        if (data != null) {
            mTypeNetwork = data.getInt("type_network", 18);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_try_again:
                startConnecting();
                break;
            case R.id.btn_try_another:
                mContext.backStack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mFrameAnimation != null){
            mFrameAnimation.stop();
        }

        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }

        // Drops pending polls so increasingTimeoutCheck cannot run after teardown.
        mHandler.removeCallbacksAndMessages(null);

        // Exceptions from unregistering are swallowed; the field is cleared only when the call
        // returns normally.
        try {
            if (mWifiScanReceiver != null) {
                mContext.unregisterReceiver(mWifiScanReceiver);
                mWifiScanReceiver = null;
            }
        } catch (Exception e) {

        }
    }

    public class WifiConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!StringUtils.isEmptyString(action)) {
                if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    if (mTypeNetwork == 18) {
                        NetworkInfo nfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            SupplicantState state = wifiInfo.getSupplicantState();
                            DBLog.d(TAG, "===========>state=" + state);
                            if (state != null) {
                                // A dormant, invalid or uninitialized supplicant counts as a
                                // failure.
                                if (state == SupplicantState.DORMANT
                                        || state == SupplicantState.INVALID
                                        || state == SupplicantState.UNINITIALIZED) {
                                    showLayoutError(true);
                                } else {
                                    if (nfo != null) {
                                        DBLog.d(TAG, "===========>nfo.isConnected()=" + nfo.isConnected());
                                        // A connection to any other SSID is ignored, and the
                                        // spinner keeps running.
                                        if (nfo.isConnected()) {
                                            String ssid = wifiInfo.getSSID();
                                            DBLog.d(TAG, "===========>ssid=" + ssid);
                                            if (mWifiObject != null && !StringUtils.isEmptyString(ssid)) {
                                                // Quotes are stripped from both names and the
                                                // comparison ignores case. For example, "\"Home\""
                                                // from WifiInfo matches home from the scan result.
                                                if (ssid.replaceAll("\"+", "").equalsIgnoreCase(mWifiObject.getScanResult().SSID.replaceAll("\"+", ""))) {
                                                    showLayoutProcess(false);
                                                    mContext.finishConnectNetWork();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                    if (mTypeNetwork == 18) {
                        int stateError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                        DBLog.d(TAG, "===========>stateError=" + stateError);
                        // Any supplicant error code other than the default -1 shows the error
                        // layout.
                        if (stateError != -1) {
                            showLayoutError(true);
                        }
                    }
                } else if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Connectivity changes only check Ethernet quietly, so only the poll timeout
                    // reports failure on this path.
                    if (mTypeNetwork == 19) {
                        checkingEthernet(false);
                    }
                }
            }
        }
    }

    private void registerScanWifi() {
        // This guard stops the receiver from being registered twice.
        if (mWifiScanReceiver == null) {
            mWifiScanReceiver = new WifiConnectReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            mContext.registerReceiver(mWifiScanReceiver, filter);
        }
    }

    /**
     * Counts polls since startConnecting last reset it to 0.
     */
    private int currentTimeout;

    /**
     * Each call increments the counter first. While it stays below 200, the method reschedules
     * itself after 1000 ms and checks quietly. Traced from 0: calls 1 to 199 are quiet, and call
     * 200, about 199 seconds later, makes the last check and shows the error if Ethernet is still
     * offline.
     */
    private void increasingTimeoutCheck() {
        currentTimeout++;
        if (currentTimeout < 200) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    increasingTimeoutCheck();
                }
            }, 1000);
            checkingEthernet(false);
        } else {
            checkingEthernet(true);
        }
    }

    private void checkingEthernet(boolean showError) {
        if (ApplicationUtils.isEthernetOnline(mContext)) {
            // Success cancels pending polls, so no later check can show the error.
            mHandler.removeCallbacksAndMessages(null);
            showLayoutProcess(false);
            mContext.finishConnectNetWork();
        } else {
            if (showError) {
                showLayoutError(true);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it is shared by polling and
     * by the cleanup in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onKeyDirection(int keyCode) {
        // Key 17 moves focus forward and key 16 moves it back, wrapping at both ends; with two
        // buttons, 17 from index 1 goes to 0. Other keys only refresh focus.
        if (keyCode == 17) {
            mCurrentPos++;
            if (mCurrentPos >= mListButtons.size()) {
                mCurrentPos = 0;
            }
        } else if (keyCode == 16) {
            mCurrentPos--;
            if (mCurrentPos < 0) {
                mCurrentPos = mListButtons.size() - 1;
            }
        }
        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        // Highlights only the button at mCurrentPos and clears the others. indexOf gives each
        // view's position, which is unique because each button is added once.
        if (mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View v : mListButtons) {
                DBFragmentActivity.focusView(v, mCurrentPos == mListButtons.indexOf(v));
            }
        }
    }
}
