/*
 * Confirmation step of box activation. It shows the phone number passed in the fragment arguments
 * and the device serial number, and offers Back and Confirm buttons. Focus is an index into
 * mListButtons that direction keys move with wrap-around, and invalidateFocus redraws the focus on
 * the button at that index. Confirm hands the phone number and the displayed box id to the
 * activity.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.beatx.BoxActivationActivity;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.task.DBTask;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

public class FragmentBoxActivateBrief extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    public static final String TAG = "FragmentBoxActivateBrief";
    
    private BoxActivationActivity mContext;
    
    private TextView mTvHeader;
    private TextView mTvStatus;
    private LinearLayout mLayoutInfo;
    private TextView mTvPhoneNumber;
    private TextView mTvBoxId;
    private Button mBtnBack;
    private Button mBtnConfirm;
    
    private DBTask mDBTask;
    
    /**
     * Title labels that get the light typeface; each id must exist in fragment_activate_brief,
     * because findView calls setTypeface on the lookup result without a check.
     */
    public static final int[] RES_TVS_LIGHT = {
            R.id.tv_title_phone_number,
            R.id.tv_title_box_id
    };
    /**
     * Focus order is the insertion order in findView: index 0 is Back and index 1 is Confirm.
     */
    private ArrayList<View> mListButtons = new ArrayList<View>();
    private int mMaxSizeView;
    /**
     * Starts at 1, so Confirm is focused when the screen opens.
     */
    private int mCurrentPos = 1;
    private Handler mHandler = new Handler();
    
    private String mPhoneNumber;
    
    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activate_brief, container, false);
    }

    @Override
    public void findView() {
        mContext = (BoxActivationActivity) getActivity();
        
        mTvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceLight);
        
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTvStatus.setTypeface(mContext.mTypefaceItalic);
        
        mLayoutInfo = (LinearLayout) mRootView.findViewById(R.id.layout_info);
        // init box info
        mTvPhoneNumber = (TextView) mRootView.findViewById(R.id.tv_phone_number);
        mTvPhoneNumber.setTypeface(mContext.mTypefaceNormal);
        mTvBoxId = (TextView) mRootView.findViewById(R.id.tv_box_id);
        mTvBoxId.setTypeface(mContext.mTypefaceNormal);
        
        mBtnBack = (Button) mRootView.findViewById(R.id.btn_back);
        mBtnBack.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnBack);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        mBtnConfirm.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnConfirm);
        
        for(int i=0;i<RES_TVS_LIGHT.length;i++){
            ((TextView) mRootView.findViewById(RES_TVS_LIGHT[i])).setTypeface(mContext.mTypefaceLight);
        }
        
        // set Click
        mBtnBack.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        
        // Set after both buttons are added, so it is 2; onKeyDirection wraps against this count.
        mMaxSizeView = mListButtons.size();
        
        // Reads mPhoneNumber, so the number appears only if onExtractData has already stored it;
        // otherwise the layout's own text stays.
        setUpInfo();
    }

    private void setUpInfo() {
        // phone number
        if (!StringUtils.isEmptyString(mPhoneNumber)) {
            mTvPhoneNumber.setText(mPhoneNumber);
        }
        // box id
        String boxId = ApplicationUtils.getSerialNumber();
        if (!StringUtils.isEmptyString(boxId)) {
            mTvBoxId.setText(boxId);
        }
        
        invalidateFocus();
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "phone" key gives null, and setUpInfo then leaves the phone view
            // unchanged.
            mPhoneNumber = bundle.getString("phone");
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
        
        // Drops any callbacks still queued on mHandler so none run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                // back to activation home
                mContext.onKeyBack();
                break;
            case R.id.btn_confirm:
                // The box id is read back from the TextView, so if no serial number was found it
                // carries whatever text the layout set.
                mContext.goToActive(23, mPhoneNumber, mTvBoxId.getText().toString());
                break;
        }
    }
    
    @Override
    public void onKeyDirection(int direction) {
        // Code 17 steps forward and 16 steps back. With two buttons, forward from 1 wraps to 0 and
        // back from 0 wraps to 1. Any other code leaves the index alone but still redraws focus.
        if(direction == 17){
            mCurrentPos++;
            if(mCurrentPos >= mMaxSizeView){
                mCurrentPos = 0;
            }
        }else if(direction == 16){
            mCurrentPos--;
            if(mCurrentPos < 0){
                mCurrentPos = mMaxSizeView - 1;
            }
        }
        invalidateFocus();
    }
    
    @Override
    public void invalidateFocus() {
        // An out-of-range index leaves the current focus drawing untouched.
        if(mCurrentPos < 0 || mCurrentPos >= mListButtons.size()){
            return;
        }
        for(View v : mListButtons){
            // Only the button at mCurrentPos is drawn focused; every other button is drawn
            // unfocused.
            boolean hasFocus = (mCurrentPos == mListButtons.indexOf(v));
            if(v instanceof Button ){
                DBFragmentActivity.focusView(v, hasFocus);
            }
        }
    }
}
