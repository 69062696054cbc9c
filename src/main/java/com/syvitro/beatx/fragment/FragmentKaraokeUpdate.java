/*
 * Shows an update prompt with Cancel and Update buttons inside KaraokeActivity. The buttons are
 * kept in mListButtons in the order Cancel, Update, and mCurrentPos indexes that list to decide
 * which button DBFragmentActivity.focusView highlights. Left and right keys move the position with
 * wrap-around. Clicks close the prompt through isChecking, and Update then opens
 * CheckUpdateActivity. A 20-second delayed task also calls isChecking unless the fragment is
 * destroyed first.
 */
package com.syvitro.beatx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.beatx.CheckUpdateActivity;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.utils.DirectionUtils;

import java.util.ArrayList;

public class FragmentKaraokeUpdate extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    private KaraokeActivity mContext;
    public static final String TAG = FragmentKaraokeUpdate.class.getSimpleName();
    private TextView mTvTitleUpdate;
    private Button mBtnCancel, mBtnUpdate;
    private ArrayList<View> mListButtons = new ArrayList<>();
    /**
     * Starts at 1, so Update has focus when the prompt opens.
     */
    private int mCurrentPos = 1;
    private Handler mHandler = new Handler();

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_karaoke_update, container, false);
    }

    @Override
    public void findView() {
        mContext = (KaraokeActivity) getActivity();
        mTvTitleUpdate = (TextView) mRootView.findViewById(R.id.tv_info_update);
        mTvTitleUpdate.setTypeface(mContext.mTypefaceNormal);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        // The order of adding fixes the indices: Cancel is 0 and Update is 1.
        mListButtons.add(mBtnCancel);
        mBtnUpdate = (Button) mRootView.findViewById(R.id.btn_update);
        mBtnUpdate.setOnClickListener(this);
        mListButtons.add(mBtnUpdate);
        invalidateFocus();
        autoHideHandler();
    }

    /**
     * Posts one task, 20000 ms later, that calls isChecking as back and Cancel do; onDestroy
     * removes it.
     */
    private void autoHideHandler() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.isChecking();
            }
        }, 20000L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mContext.isChecking();
        } else if (DBKeyboardView.isRightKey(keyCode)) {
            onKeyDirection(17);
        } else if (DBKeyboardView.isLeftKey(keyCode)) {
            onKeyDirection(16);
        }

        // Returns true for every key, so enter and all other keys are consumed here even though
        // only back, right and left act.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Drops the button references after the pending task is removed; the null check makes a
        // second call harmless.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        // 17 moves forward and 16 moves back, each wrapping. For example, 1 plus one is 2, which
        // wraps to 0 (Cancel). Any other value leaves the position as it is and just repaints.
        if (direction == 17) {
            mCurrentPos++;
            if (mCurrentPos >= mListButtons.size()) mCurrentPos = 0;
        } else {
            if (direction == 16) {
                mCurrentPos--;
                if (mCurrentPos < 0) mCurrentPos = mListButtons.size() - 1;
            }
        }
        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        // A position outside the list leaves the current focus untouched.
        if (mCurrentPos < 0 || mCurrentPos >= mListButtons.size()) {
            return;
        }
        for (View v : mListButtons) {
            // A button is focused only when its list index equals mCurrentPos, so exactly one
            // button is highlighted.
            DBFragmentActivity.focusView(v, mCurrentPos == mListButtons.indexOf(v));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                mContext.isChecking();
                break;
            case R.id.btn_update:
                // Closes the prompt first, then opens CheckUpdateActivity with slide-in-from-right
                // and slide-out-to-left animations.
                mContext.isChecking();
                Intent i = new Intent(mContext, CheckUpdateActivity.class);
                DirectionUtils.changeActivity(mContext, R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, false, i);
                break;
        }
    }
}
