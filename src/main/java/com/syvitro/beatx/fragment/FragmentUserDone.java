/*
 * findView fills the welcome texts from the name and email that SettingManager holds, and sets the
 * activity's header to the success title. It also wires the single button to goToNewScreen.
 * invalidateFocus has no position to track and always highlights that button.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.UserRegisterActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;

/**
 * Shown once the account is saved: welcomes the user by name and email. Its only button leaves
 * the registration through goToNewScreen (Back is blocked while it is shown).
 */
public class FragmentUserDone extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentUserDone";
    private UserRegisterActivity mContext;
    private Button mBtnLetSing;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_done, container, false);
    }

    @Override
    public void findView() {
        mContext = (UserRegisterActivity) getActivity();
        // Writes into the activity's own header view, not a view in this layout.
        mContext.mTvHeader.setText(R.string.title_login_success);

        TextView tvWelcome = mRootView.findViewById(R.id.tv_welcome);
        tvWelcome.setTypeface(mContext.mTypefaceNormal);
        // The name and email come from SettingManager, where the checking screen stored them, not
        // from arguments.
        tvWelcome.setText(String.format(getString(R.string.format_welcome_user), SettingManager.getName(mContext)));

        TextView tvInfo = mRootView.findViewById(R.id.tv_info);
        tvInfo.setTypeface(mContext.mTypefaceLight);
        tvInfo.setText(String.format(getString(R.string.format_welcome_detail_user), SettingManager.getEmail(mContext)));

        mBtnLetSing = mRootView.findViewById(R.id.btn_let_sing);
        mBtnLetSing.setTypeface(mContext.mTypefaceLight);
        mBtnLetSing.setOnClickListener(this);

        // The only control, so it keeps the focus.
        invalidateFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_let_sing) {
            mContext.goToNewScreen();
        }
    }

    @Override
    public void invalidateFocus() {
        // Null before findView has run, in which case nothing is highlighted.
        if (mBtnLetSing != null) {
            DBFragmentActivity.focusView(mBtnLetSing, true);
        }
    }
}
