/*
 * Keeps Back and Accept in mListButtons, with mCurrentPos marking the highlighted one, and routes
 * their clicks to the hosting TermAndConditionActivity. onKeyDirection splits key codes: 8 and 9
 * go to the scroll view and never move the button focus. 16 and 17 move mCurrentPos and redraw the
 * highlights through invalidateFocus.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.TermAndConditionActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;

import java.util.ArrayList;

/**
 * The terms text in a scroll view with Back and Accept. Up and down scroll the text, left and
 * right move between the buttons; Accept goes on to the box activation.
 */
public class FragmentTermAndConditional extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentTermAndConditional";
    private TermAndConditionActivity mContext;
    private ScrollView mScrollView;
    private ArrayList<View> mListButtons = new ArrayList<>();
    /**
     * Starts at 1, Accept: Back is 0.
     */
    private int mCurrentPos = 1;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_term, container, false);
    }

    @Override
    public void findView() {
        mContext = (TermAndConditionActivity) getActivity();

        TextView tvPolicy = mRootView.findViewById(R.id.tv_policy);
        tvPolicy.setTypeface(mContext.mTypefaceLight);
        // Kept for onKeyDirection, which scrolls it.
        mScrollView = mRootView.findViewById(R.id.scrollView);

        Button btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setTypeface(mContext.mTypefaceLight);
        btnBack.setOnClickListener(this);
        mListButtons.add(btnBack);

        Button btnAccept = mRootView.findViewById(R.id.btn_accept);
        btnAccept.setTypeface(mContext.mTypefaceLight);
        btnAccept.setOnClickListener(this);
        mListButtons.add(btnAccept);

        // Highlights Accept first, since mCurrentPos starts at 1.
        invalidateFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back goes through the activity's own back handling.
                mContext.onKeyBack();
                break;
            case R.id.btn_accept:
                mContext.goToBoxActive();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // invalidateFocus checks for the null list left here.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        if (direction == 8 || direction == 9) {
            // Scrolls by a third of the visible height.
            if (mScrollView != null) {
                // For example, a 600-pixel view scrolls 200 pixels. With a height of 0 the
                // division gives 0, and max raises the step to 1.
                int step = Math.max(1, mScrollView.getHeight() / 3);
                // 8 scrolls up (negative y) and 9 scrolls down.
                mScrollView.smoothScrollBy(0, direction == 8 ? -step : step);
            }
            // Returning here means scroll keys never change or redraw the button highlight.
            return;
        }
        // 17 moves forward and 16 back, wrapping at either end.
        if (direction == 17) {
            // With two buttons, moving forward from Accept (1) gives 2, which equals the size, so
            // it wraps to Back (0).
            mCurrentPos++;
            if (mCurrentPos >= mListButtons.size()) {
                mCurrentPos = 0;
            }
        } else if (direction == 16) {
            mCurrentPos--;
            if (mCurrentPos < 0) {
                mCurrentPos = mListButtons.size() - 1;
            }
        }
        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        // The button whose index equals mCurrentPos is highlighted and the other is cleared.
        if (mListButtons != null && mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View v : mListButtons) {
                DBFragmentActivity.focusView(v, mCurrentPos == mListButtons.indexOf(v));
            }
        }
    }
}
