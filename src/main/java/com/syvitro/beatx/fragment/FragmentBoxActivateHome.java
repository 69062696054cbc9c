/*
 * First step of box activation: the user types a phone number on an on-screen number keyboard, and
 * Next passes it to the activity's confirm step. The keyboard layout comes from a KeyboardObject
 * cached in mTotalDataMng, or is parsed from an asset in the background and then cached. Once the
 * keyboard is drawn, Back and Next are shown and the bottom panel slides in, after which the phone
 * field gets focus. Direction keys move focus over Back, the phone field and Next with
 * wrap-around, and invalidateFocus draws it.
 */
package com.syvitro.beatx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.BoxActivationActivity;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.NetworkManagerActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.theme.view.SyrevioKeyboardEditText;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

public class FragmentBoxActivateHome extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    public static final String TAG = "FragmentBoxActivateHome";
    
    private BoxActivationActivity mContext;
    
    private Button mBtnBack;
    private Button mBtnNext;
    private TextView mTvStatus;
    
    private RelativeLayout mLayoutBottom;
    private DBKeyboardView mDBKeyboard;
    private SyrevioKeyboardEditText mEditPhoneNumber;

    /**
     * Focus order follows findView: 0 is Back, 1 is the phone field and 2 is Next.
     */
    private ArrayList<View> mListButtons = new ArrayList<View>();
    private int mMaxSizeView;
    /**
     * Starts at 1, the phone field.
     */
    private int mCurrentPos = 1;
    private Handler mHandler = new Handler();
    
    private Animation mAnimation;
    
    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activate_home, container, false);
    }

    @Override
    public void findView() {
        mContext = (BoxActivationActivity) getActivity();
        
        final TextView tvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        tvHeader.setTypeface(mContext.mTypefaceLight);
        
        mLayoutBottom = (RelativeLayout) mRootView.findViewById(R.id.layout_bottom);
        mBtnBack = (Button) mRootView.findViewById(R.id.btn_back);
        mBtnBack.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnBack);
        
        mDBKeyboard = (DBKeyboardView) mRootView.findViewById(R.id.layout_keyboard);
        mEditPhoneNumber = (SyrevioKeyboardEditText) mRootView.findViewById(R.id.ed_phone_number);
        mEditPhoneNumber.setTypeface(mContext.mTypefaceItalic);
        // init keyboard
        mEditPhoneNumber.setDBKeyboard(this, mDBKeyboard);
        // When this listener fires, every Button is drawn unfocused, so a Button and the phone
        // field do not both look focused.
        mEditPhoneNumber.setResetOtherFocusListener(new SyrevioKeyboardEditText.IResetOtherFocusListener() {
            @Override
            public void resetOtherFocus() {
                for(View view : mListButtons){
                    if(view instanceof Button){
                        DBFragmentActivity.focusView(view, false);
                    }
                }
            }
        });
        mListButtons.add(mEditPhoneNumber);
        
        mBtnNext = (Button) mRootView.findViewById(R.id.btn_next);
        mBtnNext.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnNext);
        // status
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTvStatus.setTypeface(mContext.mTypefaceItalic);
        
        // set Click
        mBtnBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        /**
         * Click image touch for avoid click into other views in blur background.
         */
        mRootView.findViewById(R.id.img_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        // Counted after all three controls are added, so it is 3.
        mMaxSizeView = mListButtons.size();
    }

    private void startAnimationKeyBoard() {
        mAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_in_from_bottom);
        // Replaces whatever duration the animation resource sets with 1000 ms.
        mAnimation.setDuration(1 * 1000);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The phone field is focused only after the slide-in finishes.
                mEditPhoneNumber.setFocus(true);
            }
        });
        mLayoutBottom.startAnimation(mAnimation);
    }

    public void startLoadKeyboard() {
        // if keyboard is not null
        if (mDBKeyboard.getKeyboardObject() != null) {
            return;
        }
        // get number object if exist
        final KeyboardObject keyboardNumber = mContext.mTotalDataMng
                .getKeyboardNumberObject();
        // if number keyboard not exist. Start parsing from asset local
        if (keyboardNumber == null) {
            DBExecutorSupplier.getInstance().forBackgroundTasks()
                    .execute(new Runnable() {

                        private KeyboardObject mKeyBoardNumber;

                        @Override
                        public void run() {
                            // read from asset
                            String numberContent = IOUtils.readStringFromAssets(
                                    mContext, "keyboards/number_keyboard.dat");
                            // An empty read skips parsing, and a null parse result is not cached;
                            // in both cases mKeyBoardNumber stays null.
                            if (!StringUtils.isEmptyString(numberContent)) {
                                // parsing keyboard
                                mKeyBoardNumber = JsonParsingUtils
                                        .parsingKeyboardObject(numberContent);
                                if (mKeyBoardNumber != null) {
                                    mContext.mTotalDataMng
                                            .setKeyboardNumberObject(mKeyBoardNumber);
                                }
                            }
                            // setUpKeyboard touches views, so it is posted to the UI thread; it
                            // runs even when mKeyBoardNumber is null.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setUpKeyboard(mKeyBoardNumber);
                                }
                            });
                        }
                    });
        } else {
            // set up keyboard for use
            setUpKeyboard(keyboardNumber);
        }
    }

    private void setUpKeyboard(KeyboardObject keyboardObject) {
        // set up keyboard view
        mEditPhoneNumber.drawKeyboard(keyboardObject, new IDBCallback() {

            @Override
            public void onAction() {
                mBtnBack.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
                startAnimationKeyBoard();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
        
        mDBKeyboard.onDestroy();
        
        mHandler.removeCallbacksAndMessages(null);
        // mAnimation exists only after the keyboard callback has started the slide-in, so it can
        // still be null here.
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                // back to network manager
                Intent i = new Intent(mContext, NetworkManagerActivity.class);
                // NetworkManagerActivity gets the "start_from" extra set to 21, and the change
                // uses a slide-in-from-left transition.
                i.putExtra("start_from", 21);
                DirectionUtils.changeActivity(mContext,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, i);
                
                break;
            case R.id.btn_next:
                // start check phone
                startCheckPhone(null);
                break;
        }
    }

    public void startCheckPhone(String phoneNumber) {
        String inputPhone = phoneNumber;
        // Only null falls back to the field text; a number passed in by a caller is checked as
        // given, whatever is typed in the field.
        if (inputPhone == null) {
            inputPhone = mEditPhoneNumber.getText().toString();
        }
        if (StringUtils.isEmptyString(inputPhone)) {
            // invalidate state
            mTvStatus.setText(R.string.info_phone_empty);
        } else {
            // valid. go to confirm
            mTvStatus.setText(R.string.info_bonus_box_active);
            // The status text is set before the hand-off, so it is already showing while the
            // activity moves to the confirm step.
            mContext.goToConfirm(inputPhone);
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        // Code 17 steps forward and 16 steps back, with wrap-around: with three controls, forward
        // from 2 goes to 0 and back from 0 goes to 2.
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
        DBLog.d(TAG, "========>mCurrentPos="+mCurrentPos);
        invalidateFocus();
    }
    
    @Override
    public void invalidateFocus() {
        if(mCurrentPos < 0 || mCurrentPos >= mListButtons.size()){
            return;
        }
        for(View view : mListButtons){
            boolean hasFocus = (mCurrentPos == mListButtons.indexOf(view));
            // Buttons are drawn through focusView, while the phone field handles its own focus
            // through setFocus.
            if(view instanceof Button ){
                DBFragmentActivity.focusView(view, hasFocus);
            }else if(view instanceof SyrevioKeyboardEditText){
                mEditPhoneNumber.setFocus(hasFocus);
            }
        }
        
    }
}
