/*
 * Shows a two-choice turn-off/restart prompt inside KaraokeActivity, driven by left, right, enter
 * and back keys or by clicks. selectNetwork is the only code that sets mCurrentType and repaints
 * both icons and labels. With isEnter, it saves whether restart was chosen in SettingManager and
 * asks the activity to act on the choice. Key moves change mIndexType, and invalidateFocus wraps
 * it back into range before repainting. A delayed task calls the activity's isChecking after 20
 * seconds unless the fragment is destroyed first.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBKeyboardView;

public class FragmentKaraokeTurnOff extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    private KaraokeActivity mContext;
    private TextView mTvTitleTurnOff, mTvTitleRestart;
    private ImageView mImgTurnOff, mImgRestart;
    public static final String TAG = FragmentKaraokeTurnOff.class.getSimpleName();
    // 73 = turn off, 80 = restart
    private int[] TYPE_TURN_OFF_MODES = {73, 80};
    /**
     * Index into TYPE_TURN_OFF_MODES used for key navigation; its default 0 matches the initial 73
     * highlight set in findView.
     */
    private int mIndexType;
    private int mCurrentType;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the fragment
     * and runs the delayed task there.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_karaoke_restart, container, false);
    }

    @Override
    public void findView() {
        mContext = (KaraokeActivity) getActivity();
        mTvTitleTurnOff = (TextView) mRootView.findViewById(R.id.tv_title_turn_off);
        mTvTitleRestart = (TextView) mRootView.findViewById(R.id.tv_title_restart);

        mTvTitleTurnOff.setTypeface(mContext.mTypefaceLight);
        mTvTitleRestart.setTypeface(mContext.mTypefaceLight);

        mImgTurnOff = (ImageView) mRootView.findViewById(R.id.img_turn_off);
        mImgTurnOff.setOnClickListener(this);
        mImgRestart = (ImageView) mRootView.findViewById(R.id.img_restart);
        mImgRestart.setOnClickListener(this);
        selectNetwork(73, false);
        autoHideHandler();
    }

    /**
     * Posts one task, 20000 ms ahead, that calls isChecking, the same call the back key makes.
     * onDestroy removes it so it cannot fire after the fragment is gone.
     */
    private void autoHideHandler() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.isChecking();
            }
        }, 20000L);
    }

    private void selectNetwork(int position, boolean isEnter) {
        this.mCurrentType = position;

        mImgRestart.setImageResource(mCurrentType == 80
                ? R.drawable.restart_active : R.drawable.restart_normal);
        mTvTitleRestart.setTextColor(mCurrentType == 80 ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.alpha_white));

        mImgTurnOff.setImageResource(mCurrentType == 73
                ? R.drawable.turnoff_active : R.drawable.turnoff_normal);
        mTvTitleTurnOff.setTextColor(mCurrentType == 73 ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.alpha_white));

        // The restart flag (true only for 80) is saved before onActionTurnOff is called.
        // mIndexType is resynced so that a click keeps key navigation in step.
        if (isEnter) {
            SettingManager.setRestartBox(mContext, mCurrentType == 80);
            mIndexType = getIndexNetwork();
            mContext.onActionTurnOff(mCurrentType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key handled here returns true so it is not passed on; any other key falls through
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mContext.isChecking();
            return true;
        } else if (DBKeyboardView.isRightKey(keyCode)) {
            // The index may leave the valid range here; invalidateFocus wraps it. For example, 1
            // becomes 2, then 0, which highlights 73.
            mIndexType++;
            invalidateFocus();
            return true;
        } else if (DBKeyboardView.isEnterKey(keyCode)) {
            // Enter confirms whatever is highlighted and relies on mIndexType already being in
            // range from earlier wrapping.
            selectNetwork(TYPE_TURN_OFF_MODES[mIndexType], true);
            return true;
        } else if (DBKeyboardView.isLeftKey(keyCode)) {
            mIndexType--;
            invalidateFocus();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void invalidateFocus() {
        // Wraps mIndexType to the opposite end, then repaints without confirming.
        if (mIndexType >= TYPE_TURN_OFF_MODES.length) {
            mIndexType = 0;
        }
        if (mIndexType < 0) {
            mIndexType = TYPE_TURN_OFF_MODES.length - 1;
        }
        selectNetwork(TYPE_TURN_OFF_MODES[mIndexType], false);
    }

    public int getIndexNetwork() {
        for (int i = 0; i < TYPE_TURN_OFF_MODES.length; i++) {
            if (mCurrentType == TYPE_TURN_OFF_MODES[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_restart:
                selectNetwork(80, true);
                break;
            case R.id.img_turn_off:
                selectNetwork(73, true);
                break;
        }
    }
}
