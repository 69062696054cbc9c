/*
 * Last step of box activation. Depending on a boolean from the arguments, it reports either a
 * fresh activation or a box that was already activated. Its single Later button hands control back
 * to the activity through goToKaraoke.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.beatx.BoxActivationActivity;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;

import java.util.Locale;

public class FragmentBoxActivateDone extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    public static final String TAG = "FragmentBoxActivateDone";
    
    private BoxActivationActivity mContext;
    
    private TextView mTvHeader;
    private TextView mTvStatus;
    private Button mBtnLater;
    
    private boolean isFirstTime;
    
    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activate_done,
                container, false);
    }

    @Override
    public void findView() {
        mContext = (BoxActivationActivity) getActivity();
        // header
        mTvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceNormal);
        mTvHeader.setText(getString(R.string.title_congratulation).toUpperCase(Locale.US));
        // isFirstTime must already be set by onExtractData here. When it is false, which is also
        // the default with no arguments, the congratulation header is hidden and the
        // already-activated message is shown.
        mTvHeader.setVisibility(isFirstTime ? View.VISIBLE : View.GONE);
        // status
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTvStatus.setTypeface(mContext.mTypefaceLight);
        mTvStatus.setText(isFirstTime ? R.string.info_device_activated : R.string.info_box_already_activated);
        // button
        mBtnLater = (Button) mRootView.findViewById(R.id.btn_later);
        mBtnLater.setTypeface(mContext.mTypefaceLight);
        mBtnLater.setOnClickListener(this);
        
        // The only control on screen, so it is focused directly instead of through a position
        // index.
        DBFragmentActivity.focusView(mBtnLater, true);
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "currentState" key supplies the flag; an absent key gives false.
            isFirstTime = bundle.getBoolean("currentState", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_later) {
            mContext.goToKaraoke();
        }
    }
    
}
