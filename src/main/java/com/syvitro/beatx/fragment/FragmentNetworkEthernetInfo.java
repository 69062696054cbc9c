/*
 * Shows whether Ethernet is online and offers back and connect buttons, navigated by key
 * direction. Connect finishes the network flow when Ethernet is already online, after making sure
 * the hotspot is up. Otherwise it sends the user to the Ethernet checking screen. checkHotspot
 * starts the hotspot on a background thread behind a progress dialog and runs its callback on the
 * UI thread.
 */
package com.syvitro.beatx.fragment;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.NetworkManagerActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.HotspotManager;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.ApplicationUtils;

import java.util.ArrayList;

public class FragmentNetworkEthernetInfo extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentNetworkEthernetInfo";
    private NetworkManagerActivity mContext;
    private TextView mTvHeader;
    private ArrayList<View> mListButtons = new ArrayList<>();
    private int mCurrentPos = 0;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_ethernet_info, container, false);
    }

    @Override
    public void findView() {
        mContext = (NetworkManagerActivity) getActivity();
        mTvHeader = mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceLight);

        Button btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setTypeface(mContext.mTypefaceLight);
        btnBack.setOnClickListener(this);
        mListButtons.add(btnBack);

        Button btnConnect = mRootView.findViewById(R.id.btn_connect);
        btnConnect.setTypeface(mContext.mTypefaceLight);
        btnConnect.setOnClickListener(this);
        // The connect button joins the focus list only if the layout leaves it visible; nothing
        // here changes its visibility.
        if(btnConnect.getVisibility() == View.VISIBLE){
            mListButtons.add(btnConnect);
        }
        // Focus starts on the back button because mCurrentPos is 0.
        invalidateFocus();

        // The header reflects the Ethernet state only when the view is built; it is not refreshed
        // afterwards.
        mTvHeader.setText(ApplicationUtils.isEthernetOnline(mContext)?R.string.info_connected_ethernet:R.string.info_connect_ethernet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mContext.backStack();
                break;
            case R.id.btn_connect:
                // The online state is checked again at click time rather than taken from the
                // header.
                if (ApplicationUtils.isEthernetOnline(mContext)) {
                    checkHotspot(new IDBCallback() {
                        @Override
                        public void onAction() {
                            mContext.finishConnectNetWork();
                        }
                    });
                } else {
                    mContext.goToEthernetChecking();
                }
                break;
        }
    }

    /**
     * Saves the hotspot setting as enabled. If the AP state is neither 12 nor 13, setUpHotspot
     * runs in the background, and the callback runs on the UI thread after the dialog is
     * dismissed. Otherwise the callback runs at once on the calling thread. A null callback is
     * skipped.
     */
    private void checkHotspot(final IDBCallback mCallback){
        SettingManager.setEnableHotSpot(mContext, true);
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final int wifiState = HotspotManager.getInstance().getWifiAPState(mWifiManager);
        if (!(wifiState == 13
                || wifiState == 12)) {
            mContext.showIndicatorProgressDialog();
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    HotspotManager.getInstance().setUpHotspot(mContext, true);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.dismissProgressDialog();
                            if (mCallback != null) {
                                mCallback.onAction();
                            }
                        }
                    });
                }
            });
        } else {
            if (mCallback != null) {
                mCallback.onAction();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the button references held for focus navigation.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int keyCode) {
        // Key 17 moves forward and key 16 moves back, wrapping at both ends. For example, with
        // only the back button in the list, either key keeps focus at 0.
        if(keyCode == 17){
            mCurrentPos++;
            if(mCurrentPos >= mListButtons.size()){
                mCurrentPos = 0;
            }
        }else if(keyCode == 16){
            mCurrentPos--;
            if(mCurrentPos < 0){
                mCurrentPos = mListButtons.size()-1;
            }
        }
        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        // The bounds check skips the refresh when the list is empty.
        if(mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View v : mListButtons) {
                DBFragmentActivity.focusView(v, mCurrentPos == mListButtons.indexOf(v));
            }
        }
    }
}
