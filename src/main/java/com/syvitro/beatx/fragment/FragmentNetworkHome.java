/*
 * Holds the two network choices in mListButtons, and mCurrentPos marks the highlighted one.
 * Direction keys change mCurrentPos and redraw the highlight through invalidateFocus.
 * onCheckNetworkEnter and onClick both route to the activity's goToWifiNetwork or
 * goToCableNetwork.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.NetworkManagerActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;

import java.util.ArrayList;

/**
 * First network screen: choose Wi-Fi (index 0) or cable (index 1). Left and right move between
 * the two, Enter or a click opens the chosen one through the activity.
 */
public class FragmentNetworkHome extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentNetworkHome";
    private NetworkManagerActivity mContext;
    private ArrayList<View> mListButtons = new ArrayList<>();
    /**
     * Starts on Wi-Fi; findView draws that highlight before any key is pressed.
     */
    private int mCurrentPos = 0;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_home, container, false);
    }

    @Override
    public void findView() {
        mContext = (NetworkManagerActivity) getActivity();
        TextView tvHeader = mRootView.findViewById(R.id.tv_header);
        tvHeader.setTypeface(mContext.mTypefaceLight);

        TextView tvWifi = mRootView.findViewById(R.id.tv_title_wifi);
        tvWifi.setTypeface(mContext.mTypefaceLight);
        TextView tvCable = mRootView.findViewById(R.id.tv_title_cable);
        tvCable.setTypeface(mContext.mTypefaceLight);

        // The order sets the index used by onCheckNetworkEnter: 0 Wi-Fi, 1 cable.
        View imgWifi = mRootView.findViewById(R.id.img_wifi);
        imgWifi.setOnClickListener(this);
        mListButtons.add(imgWifi);

        View imgCable = mRootView.findViewById(R.id.img_cable);
        imgCable.setOnClickListener(this);
        mListButtons.add(imgCable);

        invalidateFocus();
    }

    /**
     * Opens the network type that has the focus.
     */
    public void onCheckNetworkEnter() {
        // Only 0 and 1 lead to a screen; any other value does nothing.
        if (mCurrentPos == 0) {
            mContext.goToWifiNetwork();
        } else if (mCurrentPos == 1) {
            mContext.goToCableNetwork();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_wifi:
                // A click also moves mCurrentPos, so the index follows the view that was touched.
                mCurrentPos = 0;
                mContext.goToWifiNetwork();
                break;
            case R.id.img_cable:
                mCurrentPos = 1;
                mContext.goToCableNetwork();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is null after this; invalidateFocus checks for that.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int keyCode) {
        // 17 moves forward and 16 back, wrapping at either end.
        if (keyCode == 17) {
            // With two items, moving forward from 1 gives 2, which equals the size, so it wraps to
            // 0. Moving back from 0 gives -1, which wraps to 1.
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
        // A view is highlighted only when its index in the list equals mCurrentPos, so one choice
        // shows focus at a time.
        if (mListButtons != null && mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View v : mListButtons) {
                DBFragmentActivity.focusView(v, mCurrentPos == mListButtons.indexOf(v));
            }
        }
    }
}
