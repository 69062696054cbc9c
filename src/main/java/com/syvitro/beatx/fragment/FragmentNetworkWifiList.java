/*
 * Lists nearby Wi-Fi networks on a remote-driven screen and sends the chosen one to a password,
 * connecting or info step of the hosting NetworkManagerActivity. findView wires the views.
 * checkHotspot may switch a running hotspot off first. Then Wi-Fi is enabled, the scan receiver is
 * registered and a first scan starts. Each scan-results broadcast runs startGetListData, which
 * builds WifiObjects off the UI thread and hands them to setUpInfo. setUpInfo rebuilds the adapter
 * and schedules the next scan 30 seconds later. mCurrentPos indexes mListViews (list, then Next
 * button) and decides which view invalidateFocus highlights; forgetWifi and updateWifiStatus edit
 * the current list in place.
 */
package com.syvitro.beatx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.NetworkManagerActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.adapter.ListWifiAdapter;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.HotspotManager;
import com.syvitro.beatx.dataMng.WifiDataManager;
import com.syvitro.beatx.object.WifiObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.DBTask;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentNetworkWifiList extends DBFragment implements ISyrevioConstants {

    public static final String TAG = FragmentNetworkWifiList.class.getSimpleName();
    private NetworkManagerActivity mContext;
    /**
     * Bound to the looper of the thread that creates the fragment; it carries the delayed scans,
     * and onDestroy clears all its pending callbacks.
     */
    private Handler mHandler = new Handler();
    private TextView mTvNoResult;
    private ListView mListViewWifis;
    private Button mBtnNext;
    private LinearLayout mLayoutProgressBar;
    /**
     * Last list handed to setUpInfo, null when a scan produced nothing; checkingNextState,
     * forgetWifi and updateWifiStatus read and edit it.
     */
    private ArrayList<WifiObject> mListWifiObjects;
    /**
     * Focusable views in order: index 0 is the network list and index 1 the Next button, as added
     * in findView.
     */
    private ArrayList<View> mListViews = new ArrayList<View>();
    /**
     * Index into mListViews of the view that invalidateFocus highlights.
     */
    private int mCurrentPos;
    private ListWifiAdapter mListWifiAdapter;
    private WifiScanReceiver mWifiScanReceiver;
    private DBTask mDBTask;
    private WifiManager mWifiManager;
    /**
     * True while checkHotspot is switching the hotspot off in the background; exposed through
     * isChecking().
     */
    private boolean isChecking;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_network_list_wifi, container, false);
    }

    @Override
    public void findView() {
        mContext = (NetworkManagerActivity) getActivity();
        TextView mTvHeader = mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceLight);

        mTvNoResult = mRootView.findViewById(R.id.tv_no_result);
        mTvNoResult.setTypeface(mContext.mTypefaceLight);

        TextView mTvScan = mRootView.findViewById(R.id.tv_scan);
        mTvScan.setTypeface(mContext.mTypefaceLight);

        mLayoutProgressBar = mRootView.findViewById(R.id.layout_scan);

        mListViewWifis = mRootView.findViewById(R.id.list_wifis);
        mListViews.add(mListViewWifis);

        mListViewWifis.setOnKeyListener(new View.OnKeyListener() {
            // Set on the first Enter press and cleared on key up, so a held Enter (repeated
            // ACTION_DOWN events) opens a network only once.
            boolean isSelected;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    if (DBKeyboardView.isEnterKey(keyCode)) {
                        if (!isSelected) {
                            isSelected = true;
                            // Null makes onSelectWifiObject take the item from the adapter's
                            // selected position.
                            onSelectWifiObject(null);
                            return true;
                        }
                    } else if (DBKeyboardView.isDownKey(keyCode)) {
                        if (mListWifiAdapter != null && mListWifiAdapter.getCount() > 0) {
                            // On the last row, Down moves focus to the Next button (index 1) and
                            // sets the adapter selection to count, one past the last item, instead
                            // of letting the list handle the key.
                            if (mListViewWifis.getSelectedItemPosition() == mListWifiAdapter.getCount() - 1) {
                                if (mBtnNext.getVisibility() == View.VISIBLE) {
                                    mCurrentPos = 1;
                                    mListWifiAdapter.setSelectedPosition(mListWifiAdapter.getCount());
                                    invalidateFocus();
                                    return true;
                                }
                            }
                        }
                    }
                } else if (action == KeyEvent.ACTION_UP) {
                    isSelected = false;
                }
                // Returning false leaves every other key to the ListView's own handling.
                return false;
            }
        });

        mBtnNext = mRootView.findViewById(R.id.btn_next);
        mBtnNext.setTypeface(mContext.mTypefaceNormal);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while this fragment is not the visible one.
                if (isDBVisibleFragment()) {
                    mContext.finishConnectNetWork();
                }
            }
        });
        mListViews.add(mBtnNext);

        // Used for enabling Wi-Fi, starting scans and reading results and connection info.
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The progress layout stays up until the first scan results reach startGetListData.
        mLayoutProgressBar.setVisibility(View.VISIBLE);
        checkHotspot(new IDBCallback() {
            @Override
            public void onAction() {
                // Runs only after any hotspot has been switched off, because checkHotspot calls
                // back at that point.
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                }
                registerScanWifi();
                // The first scan starts one second after Wi-Fi is turned on and the receiver is
                // registered; its results broadcast drives startGetListData.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWifiManager.startScan();
                    }
                }, 1000);
            }
        });
    }

    private void checkHotspot(final IDBCallback listener) {
        // Acts only when the stored hotspot flag is set, and clears that flag so later calls skip
        // this path.
        boolean hasEnableHotspot = SettingManager.getEnableHotSpot(mContext);
        if (hasEnableHotspot) {
            SettingManager.setEnableHotSpot(mContext, false);
            int currentState = HotspotManager.getInstance().getWifiAPState(mWifiManager);
            // 13: hotspot enabled, 12: hotspot enabling
            if (currentState == 13 || currentState == 12) {
                isChecking = true;
                // setUpHotspot(false) runs on a background executor; the callback is posted back
                // to the UI thread because it touches the Handler and Wi-Fi setup.
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        HotspotManager.getInstance().setUpHotspot(mContext, false);
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isChecking = false;
                                if (listener != null) {
                                    listener.onAction();
                                }
                            }
                        });
                    }
                });
                return;
            }
        }
        // No hotspot to stop, so the callback runs at once on the calling thread.
        if (listener != null) {
            listener.onAction();
        }
    }

    public boolean isChecking() {
        return isChecking;
    }

    @Override
    public void onKeyDirection(int direction) {
        // 8: move up, 9: move down
        if (direction == 8) {
            // Clamped at 0, so Up while on the list keeps focus there.
            mCurrentPos--;
            if (mCurrentPos < 0) {
                mCurrentPos = 0;
            }
        } else if (direction == 9) {
            mCurrentPos++;
            if (mCurrentPos > mListViews.size() - 1) {
                mCurrentPos = mListViews.size() - 1;
            }
            // With Next hidden, moving Down onto it wraps back to the list: from 0, Down gives 1,
            // which is reset to 0.
            if (mBtnNext.getVisibility() != View.VISIBLE && mCurrentPos >= mListViews.size() - 1) {
                mCurrentPos = 0;
            }
        }
        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        if (mListViews != null) {
            for (int i = 0; i < mListViews.size(); i++) {
                // Only the view at mCurrentPos gets focus, and only if it is visible; every other
                // view loses focus.
                DBFragmentActivity.focusView(mListViews.get(i), mListViews.get(i).getVisibility() == View.VISIBLE && mCurrentPos == i);
            }
        }
    }

    public void startGetListData() {
        // Hidden while the background scan runs; setUpInfo decides again whether each one shows.
        mTvNoResult.setVisibility(View.GONE);
        mBtnNext.setVisibility(View.GONE);
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            // This runnable's own field, not the fragment's, carries the scan result from the
            // background thread to the UI-thread runnable below.
            private ArrayList<WifiObject> mListWifiObjects;

            @Override
            public void run() {
                mListWifiObjects = scanListWifiObjects();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress layout is hidden after every scan, including ones that find
                        // nothing.
                        mLayoutProgressBar.setVisibility(View.GONE);
                        setUpInfo(mListWifiObjects);
                    }
                });
            }
        });
    }

    private void setUpInfo(ArrayList<WifiObject> wifiObjects) {
        // The old adapter and listener are dropped, and the previous list's contents are cleared
        // before the new list replaces it.
        mListViewWifis.setAdapter(null);
        mListViewWifis.setOnItemSelectedListener(null);
        mListWifiAdapter = null;

        if (mListWifiObjects != null) {
            mListWifiObjects.clear();
            mListWifiObjects = null;
        }
        mListWifiObjects = wifiObjects;
        // A null or empty result shows the no-result text, hides Next and puts focus on the list.
        if (wifiObjects != null && wifiObjects.size() > 0) {
            mTvNoResult.setVisibility(View.GONE);
            mListWifiAdapter = new ListWifiAdapter(mContext, wifiObjects, mContext.mTypefaceLight);
            mListViewWifis.setAdapter(mListWifiAdapter);
            mListViewWifis.setSoundEffectsEnabled(false);
            mListViewWifis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mListWifiAdapter != null) {
                        // Maps the first and last rows to -1 and count, the same values that
                        // checkingNextState and the key handler use. With 5 items, row 0 gives -1,
                        // row 4 gives 5 and row 2 stays 2. onSelectWifiObject maps -1 back to row
                        // 0 and count back to row count-1.
                        if (position == 0) {
                            mListWifiAdapter.setSelectedPosition(-1);
                        } else if (position == mListWifiAdapter.getCount() - 1) {
                            mListWifiAdapter.setSelectedPosition(mListWifiAdapter.getCount());
                        } else {
                            mListWifiAdapter.setSelectedPosition(position);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, the adapter selection returns to -1.
                    if (mListWifiAdapter != null) {
                        mListWifiAdapter.setSelectedPosition(-1);
                    }
                }
            });

            mListWifiAdapter.setOnWifiListener(new ListWifiAdapter.OnWifiListener() {
                @Override
                public void onGoToDetail(WifiObject wifiObject) {
                    onSelectWifiObject(wifiObject);
                }
            });
            // Sets Next's visibility and mCurrentPos before invalidateFocus applies focus.
            checkingNextState();
            invalidateFocus();
        } else {
            mTvNoResult.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.GONE);
            mCurrentPos = 0;
            invalidateFocus();
        }
        // Scheduled after every list build, so each results broadcast queues another scan 30
        // seconds later, and the cycle repeats until onDestroy clears the Handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWifiManager.startScan();
            }
        }, 30000);
    }

    private void checkingNextState() {
        if (mListWifiObjects != null && mListWifiObjects.size() > 0) {
            // type 5: connected network, always placed first in the list
            boolean hasConnectedWifi = mListWifiObjects.get(0).getTypeNetwork() == 5;
            mBtnNext.setVisibility(hasConnectedWifi ? View.VISIBLE : View.GONE);
            // With a connected network, focus goes to Next (index 1) and the adapter selection to
            // size, past the last item; otherwise focus returns to the list with selection -1.
            // Only item 0 is checked.
            if (hasConnectedWifi) {
                mCurrentPos = 1;
                mListWifiAdapter.setSelectedPosition(mListWifiObjects.size());
            } else {
                mCurrentPos = 0;
                mListWifiAdapter.setSelectedPosition(-1);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending delayed scans so none fire after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Any exception from unregistering is swallowed so teardown continues.
        try {
            if (mWifiScanReceiver != null) {
                mContext.unregisterReceiver(mWifiScanReceiver);
                mWifiScanReceiver = null;
            }
        } catch (Exception e) {
        }
        if (mListViews != null) {
            mListViews.clear();
            mListViews = null;
        }
        super.onDestroy();
    }

    private void registerScanWifi() {
        // The null check keeps repeated calls from registering more than one receiver.
        if (mWifiScanReceiver == null) {
            mWifiScanReceiver = new WifiScanReceiver();
            IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mContext.registerReceiver(mWifiScanReceiver, intentFilter);
        }
    }

    public class WifiScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Results are reloaded only while this fragment is the visible one; broadcasts
            // arriving otherwise are dropped.
            if (!StringUtils.isEmptyString(action) && action.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                if (isDBVisibleFragment()) {
                    startGetListData();
                }
            }
        }
    }

    public void onSelectWifiObject(WifiObject wifiObject) {
        int position;
        // A null argument comes from the Enter key, and the item is taken from the adapter's
        // selected position mapped back into range: with count 5, -1 becomes 0 and 5 becomes 4.
        if (mListWifiAdapter != null && wifiObject == null) {
            int count = mListWifiAdapter.getCount();
            position = mListWifiAdapter.getSelectedPosition();
            if (position < 0) {
                position = 0;
            }
            if (position == count) {
                position = count - 1;
            }
            // An empty adapter leaves wifiObject null, so nothing happens.
            if (count > 0 && position >= 0 && position < count) {
                wifiObject = (WifiObject) mListWifiAdapter.getItem(position);
            }
        }
        if (wifiObject != null) {
            int status = wifiObject.getTypeNetwork();
            // The current network is set through mTotalDataMng for every status, including any
            // status that leads to no navigation below.
            mContext.mTotalDataMng.setCurrentWifiObject(wifiObject.cloneObject());
            // 7: new network, 6: saved network, 5: connected network
            if (status == 7) {
                // A secured new network goes to password entry first.
                if (!wifiObject.isOpenNetwork()) {
                    mContext.goToEnterPass(false);
                } else {
                    // open network, connect directly.
                    mContext.goToWifiConnecting(false);
                }
            } else if (status == 6 || status == 5) {
                // Saved and connected networks both open the info screen.
                mContext.goToWifiInfo();
            }
        }
    }

    private ArrayList<WifiObject> scanListWifiObjects() {
        try {
            // Reads the results of the last scan. Null or empty results, or any exception, return
            // null, which setUpInfo shows as no results.
            List<ScanResult> results = mWifiManager.getScanResults();
            if (results != null && results.size() > 0) {
                ArrayList<WifiObject> wifiObjects = new ArrayList<WifiObject>();
                WifiInfo currentConnection = mWifiManager.getConnectionInfo();
                String currentSSID = null;
                String currentBSSID = null;
                if (currentConnection != null) {
                    // Quotes are stripped here and from each scan result below so the SSID and
                    // BSSID comparisons line up.
                    currentSSID = StringUtils.isEmptyString(currentConnection.getSSID()) ? null : currentConnection.getSSID().replaceAll("\"+", "");
                    currentBSSID = StringUtils.isEmptyString(currentConnection.getBSSID()) ? null : currentConnection.getBSSID().replaceAll("\"+", "");
                }
                for (ScanResult scanResult : results) {
                    // Buckets the raw signal level into 4 levels, 0 to 3.
                    int levelSignal = WifiManager.calculateSignalLevel(scanResult.level, 4);
                    String bsSSID = scanResult.SSID.replaceAll("\"+", "");
                    String bssid = scanResult.BSSID.replaceAll("\"+", "");
                    String security = WifiDataManager.getScanResultSecurity(scanResult);
                    String displaySecurity = WifiDataManager.getDisplaySecurityString(scanResult);
                    // Default for a network with no matching saved configuration.
                    int typeStatus = 7;
                    WifiConfiguration wifiConfig = WifiDataManager.getWifiConfiguration(mWifiManager, scanResult, security);
                    int networkId = 0;
                    if (wifiConfig != null) {
                        DBLog.d(TAG, "========>currentSSID=" + currentSSID + "===>bsid=" + bssid + "==>ssid=" + bsSSID + "==>currentBSSID=" + currentBSSID);

                        boolean current = wifiConfig.status == WifiConfiguration.Status.CURRENT;
                        // && binds tighter than ||, so a saved network counts as connected (5) if
                        // both SSID and BSSID match the current connection, ignoring case, or if
                        // its configuration status is CURRENT. Otherwise it counts as saved (6).
                        if (currentSSID != null && currentSSID.equalsIgnoreCase(bsSSID) && bssid != null && currentBSSID != null && currentBSSID.equalsIgnoreCase(bssid)
                                || current) {
                            typeStatus = 5;
                        } else {
                            typeStatus = 6;
                        }
                        // networkId stays 0 for networks without a configuration.
                        networkId = wifiConfig.networkId;
                    }

                    WifiObject wifiObject = new WifiObject(typeStatus, scanResult, security, displaySecurity, levelSignal);
                    wifiObject.setNetworkId(networkId);
                    wifiObject.setIsOpenNetwork(WifiDataManager.isOpenNetwork(security));
                    // Each connected network is inserted at index 0, so when there is more than
                    // one, the last found comes first.
                    if (typeStatus == 5) {
                        // if connected to this wifi --> add top list
                        wifiObjects.add(0, wifiObject);
                    } else {
                        wifiObjects.add(wifiObject);
                    }
                }
                return wifiObjects;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public void forgetWifi(WifiObject wifiObject) {
        if (wifiObject != null) {
            try {
                if (mListWifiObjects != null && mListWifiObjects.size() > 0) {
                    for (WifiObject object : mListWifiObjects) {
                        // Matches by SSID, ignoring case; only the first match is reset to a new
                        // network (type 7, id -1). Next is then re-checked because item 0 may no
                        // longer be connected.
                        if (object.getScanResult().SSID.equalsIgnoreCase(wifiObject.getScanResult().SSID)) {
                            object.setNetworkId(-1);
                            object.setTypeNetwork(7);
                            if (mListWifiAdapter != null) {
                                mListWifiAdapter.notifyDataSetChanged();
                            }
                            checkingNextState();
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }


    public void updateWifiStatus(WifiObject wifiObject, int typeNetwork) {
        if (wifiObject != null) {
            try {
                // Empty SSIDs are skipped. The first entry with the same SSID, ignoring case,
                // takes the new type and the password, and Next is then re-checked.
                String ssid = wifiObject.getScanResult().SSID;
                if (!StringUtils.isEmptyString(ssid)) {
                    if (mListWifiObjects != null && mListWifiObjects.size() > 0) {
                        for (WifiObject object : mListWifiObjects) {
                            if (object.getScanResult().SSID != null && object.getScanResult().SSID.equalsIgnoreCase(ssid)) {
                                object.setTypeNetwork(typeNetwork);

                                object.setPassword(wifiObject.getPassword());
                                if (mListWifiAdapter != null) {
                                    mListWifiAdapter.notifyDataSetChanged();
                                }
                                checkingNextState();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
}
