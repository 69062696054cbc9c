/*
 * Shows details for the Wi-Fi network currently selected in the activity's data manager and offers
 * back, forget and connect actions, navigated by key direction. findView reads that Wi-Fi object
 * to set the header text, the signal icon and whether connect is offered. Forget removes the saved
 * configuration with a matching SSID, then opens the password entry screen.
 */
package com.syvitro.beatx.fragment;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.NetworkManagerActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.WifiObject;
import com.syvitro.task.DBTask;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentNetworkWifiInfo extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentNetworkWifiInfo";
    private NetworkManagerActivity mContext;
    private ImageView mImgWifi;
    private ArrayList<View> mListButtons = new ArrayList<>();
    private int mCurrentPos = 0;
    private WifiObject mWifiObject;
    private DBTask mDBTask;
    private WifiManager mWifiManager;
    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_wifi_info, container, false);
    }

    @Override
    public void findView() {
        mContext = (NetworkManagerActivity) getActivity();
        TextView tv = mRootView.findViewById(R.id.tv_header);
        tv.setTypeface(mContext.mTypefaceLight);

        mWifiObject = mContext.mTotalDataMng.getCurrentWifiObject();
        String ssid = mWifiObject.getScanResult().SSID;
        // Header text is set only for type 6 and type 5; any other type keeps the layout text.
        if(mWifiObject.getTypeNetwork() == 6){
            tv.setText(String.format(getString(R.string.format_connect_wifi), ssid));
        }else if(mWifiObject.getTypeNetwork() == 5) {
            tv.setText(String.format(getString(R.string.format_connected_wifi), ssid));
        }

        mImgWifi = mRootView.findViewById(R.id.img_wifi);
        // Strength is used directly as an index into WIFI_RES_BIG, so it must lie inside that
        // array.
        mImgWifi.setImageResource(ISyrevioConstants.WIFI_RES_BIG[mWifiObject.getStrength()]);

        Button btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setTypeface(mContext.mTypefaceLight);
        btnBack.setOnClickListener(this);
        mListButtons.add(btnBack);

        Button btnForget = mRootView.findViewById(R.id.btn_forget);
        btnForget.setTypeface(mContext.mTypefaceLight);
        btnForget.setOnClickListener(this);
        mListButtons.add(btnForget);

        Button btnConnect = mRootView.findViewById(R.id.btn_connect);
        btnConnect.setTypeface(mContext.mTypefaceLight);
        btnConnect.setOnClickListener(this);
        // For type 5, connect is hidden and left out of the focus list, leaving back and forget.
        // Otherwise the focus order is back, forget, connect.
        btnConnect.setVisibility(mWifiObject.getTypeNetwork() == 5 ? View.GONE : View.VISIBLE);
        if(btnConnect.getVisibility() == View.VISIBLE){
            mListButtons.add(btnConnect);
        }
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        invalidateFocus();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mContext.backStack();
                break;
            case R.id.btn_connect:
                mContext.goToWifiConnecting(true);
                break;
            case R.id.btn_forget:
                // Forget always goes on to the password screen, whether or not a saved
                // configuration was removed.
                forgetWifi();
                mContext.goToEnterPass(true);
                break;
        }
    }

    /**
     * Compares SSIDs with quotes stripped and case ignored, so a saved "\"Cafe\"" matches the scan
     * SSID cafe. Only the first match is removed, saved and reported to the activity. A null or
     * empty list and saved entries without an SSID are skipped, and any exception is swallowed.
     */
    private void forgetWifi(){
        try {
            List<WifiConfiguration> networkList = mWifiManager.getConfiguredNetworks();
            if(networkList != null && networkList.size() > 0){
                String ssid = mWifiObject.getScanResult().SSID;
                ssid = ssid.replaceAll("\"+", "");
                for(WifiConfiguration network: networkList){
                    if(!StringUtils.isEmptyString(network.SSID)) {
                        String ssid2 = network.SSID.replaceAll("\"+", "");
                        if(ssid.equalsIgnoreCase(ssid2)){
                            mWifiManager.removeNetwork(network.networkId);
                            mWifiManager.saveConfiguration();
                            mContext.forgetWifi(mWifiObject);
                            break;
                        }
                    }
                }
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int keyCode) {
        // Key 17 moves forward and key 16 moves back, wrapping at both ends; with three buttons,
        // 16 from index 0 goes to 2.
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
        // Highlights only the button at mCurrentPos; nothing is refreshed when the index falls
        // outside the list.
        if(mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View v : mListButtons) {
                DBFragmentActivity.focusView(v, mCurrentPos == mListButtons.indexOf(v));
            }
        }
    }
}
