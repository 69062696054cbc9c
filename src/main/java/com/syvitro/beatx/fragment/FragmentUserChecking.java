/*
 * findView starts the loading frames and immediately calls startChecking. That method shows the
 * progress layout and runs the account lookup on a background executor. The result is posted back
 * to the UI thread, where isChecking is cleared. If the fragment is still attached, a valid
 * account has its name, email and avatar stored through SettingManager before goToRegisterDone;
 * otherwise the header shows the error and the Back and Try again layout takes focus. Try again
 * reruns the same check.
 */
package com.syvitro.beatx.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.UserRegisterActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

/**
 * Checks the account chosen on the home screen (arguments "name", "email", "avatar"): the email
 * must be a valid address of a Google account present on the box. A valid account is saved as
 * the box's user and the done screen follows; otherwise an error with Back and Try again shows.
 */
public class FragmentUserChecking extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentUserChecking";
    private UserRegisterActivity mContext;
    private TextView mTvHeader;
    private View mLayoutProcess, mLayoutContent;
    private AnimationDrawable mFrameAnimation;
    private ArrayList<View> mListButtons = new ArrayList<>();
    /**
     * Starts on Try again (index 1); Back is index 0.
     */
    private int mCurrentPos = 1;
    /**
     * Read from the arguments in onExtractData; each stays null if its argument, or the whole
     * bundle, is missing.
     */
    private String mName, mEmail, mAvatar;
    /**
     * Set on the UI thread and cleared in the posted result; volatile makes each change visible
     * across threads. While it is true, startChecking returns at once.
     */
    private volatile boolean isChecking;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_checking, container, false);
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle args = getArguments();
        // Without arguments all three values stay null, and the check then fails on the empty
        // email.
        if (args != null) {
            mName = args.getString("name");
            mEmail = args.getString("email");
            mAvatar = args.getString("avatar");
        }
    }

    @Override
    public void findView() {
        mContext = (UserRegisterActivity) getActivity();
        mTvHeader = mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceLight);

        mLayoutProcess = mRootView.findViewById(R.id.layout_process);
        mLayoutContent = mRootView.findViewById(R.id.layout_content);

        TextView tvConnecting = mRootView.findViewById(R.id.tv_connecting);
        tvConnecting.setTypeface(mContext.mTypefaceLight);

        Button btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setTypeface(mContext.mTypefaceLight);
        btnBack.setOnClickListener(this);
        mListButtons.add(btnBack);

        Button btnTryAgain = mRootView.findViewById(R.id.btn_try_again);
        btnTryAgain.setTypeface(mContext.mTypefaceLight);
        btnTryAgain.setOnClickListener(this);
        mListButtons.add(btnTryAgain);

        ImageView imgProgress = mRootView.findViewById(R.id.img_loading);
        imgProgress.setBackgroundResource(R.drawable.progressbar_animation);
        if (imgProgress.getDrawable() instanceof AnimationDrawable) {
            mFrameAnimation = (AnimationDrawable) imgProgress.getDrawable();
            mFrameAnimation.start();
        }

        // The check starts as soon as the views exist, with no user action needed.
        startChecking();
    }

    /**
     * Reports whether a lookup is still in progress.
     */
    public boolean isChecking() {
        return isChecking;
    }

    private void startChecking() {
        // A second call while a lookup is in progress does nothing, so repeated Try again presses
        // start only one lookup.
        if (isChecking) {
            return;
        }
        isChecking = true;
        showLayoutProcess();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                // The AccountManager query runs here, off the UI thread.
                final boolean isValid = isValidAccount(mEmail);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the isAdded check so that a later attempt can start even
                        // if this fragment was detached.
                        isChecking = false;
                        // A detached fragment's views must not be touched, so the result is
                        // dropped.
                        if (!isAdded()) {
                            return;
                        }
                        if (isValid) {
                            // All three argument values are saved before moving on; the done
                            // screen reads the name and email back from SettingManager.
                            SettingManager.setName(mContext, mName);
                            SettingManager.setEmail(mContext, mEmail);
                            SettingManager.setAvatar(mContext, mAvatar);
                            mContext.goToRegisterDone();
                        } else {
                            // A null email prints as an empty string inside the error format.
                            mTvHeader.setText(String.format(getString(R.string.format_login_error),
                                    mEmail != null ? mEmail : ""));
                            showLayoutError();
                        }
                    }
                });
            }
        });
    }

    /**
     * True when email is an address and a Google account with that name is on the box.
     */
    private boolean isValidAccount(String email) {
        // Empty or malformed addresses fail without querying AccountManager; for example, a value
        // with no "@" fails Patterns.EMAIL_ADDRESS.
        if (StringUtils.isEmptyString(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false;
        }
        try {
            // The account type comes from FragmentUserHome's ACCOUNT_TYPE_GOOGLE constant.
            Account[] accounts = AccountManager.get(mContext).getAccountsByType(FragmentUserHome.ACCOUNT_TYPE_GOOGLE);
            if (accounts != null) {
                for (Account account : accounts) {
                    // Matching ignores case, so an address written with different capitals still
                    // matches.
                    if (email.equalsIgnoreCase(account.name)) {
                        return true;
                    }
                }
            }
        } catch (SecurityException e) {
            return false;
        }
        return false;
    }

    /**
     * Only one of the two layouts is visible at a time.
     */
    private void showLayoutProcess() {
        mLayoutProcess.setVisibility(View.VISIBLE);
        mLayoutContent.setVisibility(View.GONE);
    }

    private void showLayoutError() {
        mLayoutProcess.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
        // Redraws the highlight because the buttons become visible only here.
        invalidateFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mContext.onKeyBack();
                break;
            case R.id.btn_try_again:
                startChecking();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFrameAnimation != null) {
            mFrameAnimation.stop();
        }
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        // 17 moves forward and 16 back, wrapping at either end.
        if (direction == 17) {
            // Moving forward from Try again (1) gives 2, which equals the size, so it wraps to
            // Back (0). Moving back from 0 wraps to 1.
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
