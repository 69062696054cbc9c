/*
 * Offers two login choices, a Google account and a guest, that the remote moves between with
 * direction keys and picks with Enter or a click. findView puts the two buttons into mListButtons
 * in a fixed order, so mCurrentPos indexes both the list and the choice. invalidateFocus then
 * marks the focused button and swaps each option's normal and active images. Picking Google opens
 * the system account chooser, and onActivityResult copies its answer into the hosting
 * UserRegisterActivity before loginWithGmail is called; picking guest goes straight to
 * goToNewScreen. mContext is only set in findView, so the key and click handlers need findView to
 * have run first.
 */
package com.syvitro.beatx.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.UserRegisterActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

/**
 * Account choice: log in with a Google account of the box (index 0) or go on as a guest
 * (index 1). The Google account is picked with the system account chooser; its name becomes the
 * activity's current email and the check starts through loginWithGmail.
 */
public class FragmentUserHome extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentUserHome";
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    /**
     * Request code checked in onActivityResult, so results of any other activity started from this
     * fragment are ignored.
     */
    private static final int REQUEST_CHOOSE_ACCOUNT = 1001;

    private UserRegisterActivity mContext;
    private ArrayList<View> mListButtons = new ArrayList<>();
    private View mImgGmail, mImgGmailActive, mImgGuess, mImgGuessActive;
    /**
     * Index of the focused option in mListButtons; starts on the Google option.
     */
    private int mCurrentPos = 0;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_home, container, false);
    }

    @Override
    public void findView() {
        // The cast ties this fragment to UserRegisterActivity; under any other activity it throws
        // ClassCastException.
        mContext = (UserRegisterActivity) getActivity();

        TextView tvGmail = mRootView.findViewById(R.id.tv_gmail);
        tvGmail.setTypeface(mContext.mTypefaceLight);
        TextView tvGuess = mRootView.findViewById(R.id.tv_guess);
        tvGuess.setTypeface(mContext.mTypefaceLight);

        mImgGmail = mRootView.findViewById(R.id.img_gmail);
        mImgGmailActive = mRootView.findViewById(R.id.img_gmail_active);
        mImgGuess = mRootView.findViewById(R.id.img_guess);
        mImgGuessActive = mRootView.findViewById(R.id.img_guess_active);

        // The order sets the index: 0 Gmail, 1 guest.
        View btnGmail = mRootView.findViewById(R.id.btn_gmail);
        btnGmail.setOnClickListener(this);
        mListButtons.add(btnGmail);

        View btnGuess = mRootView.findViewById(R.id.btn_guess);
        btnGuess.setOnClickListener(this);
        mListButtons.add(btnGuess);

        // Draws the initial focus on position 0 once both buttons are in the list; called before
        // that, the range check in invalidateFocus would return without drawing anything.
        invalidateFocus();
    }

    /**
     * Enter from the activity: runs the option that has the focus.
     */
    public void onKeyEnter() {
        if (mCurrentPos == 0) {
            startChooseAccount();
        } else if (mCurrentPos == 1) {
            mContext.goToNewScreen();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gmail:
                // A click also moves the focus index, so a later Enter repeats the clicked choice;
                // the highlight itself is not redrawn here.
                mCurrentPos = 0;
                startChooseAccount();
                break;
            case R.id.btn_guess:
                mCurrentPos = 1;
                mContext.goToNewScreen();
                break;
        }
    }

    /**
     * Opens the system chooser limited to Google accounts.
     */
    private void startChooseAccount() {
        try {
            // Only accounts of type com.google are offered; the null arguments preselect and
            // exclude no account.
            Intent intent = AccountManager.newChooseAccountIntent(null, null,
                    new String[]{ACCOUNT_TYPE_GOOGLE}, null, null, null, null);
            startActivityForResult(intent, REQUEST_CHOOSE_ACCOUNT);
        } catch (ActivityNotFoundException e) {
            mContext.showToast(R.string.info_login_error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, another request code or missing data leaves the screen as it is,
        // with no login attempt.
        if (requestCode != REQUEST_CHOOSE_ACCOUNT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (StringUtils.isEmptyString(email)) {
            return;
        }
        // A Google account carries only its address; the name is the part before '@'.
        int at = email.indexOf('@');
        mContext.mCurrentEmail = email;
        mContext.mCurrentName = at > 0 ? email.substring(0, at) : email;
        // Cleared so an avatar left from an earlier login is not paired with this email.
        mContext.mCurrentAvatar = null;
        // The three fields are set first because they are the only data this fragment passes on to
        // the login.
        mContext.loginWithGmail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListButtons != null) {
            mListButtons.clear();
            // Once the list is null, invalidateFocus returns early instead of touching it.
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        // 17 moves forward and 16 back, wrapping at either end.
        if (direction == 17) {
            // Example with two buttons: 17 from 1 wraps to 0 and 16 from 0 wraps to 1; any other
            // direction keeps the index but still redraws.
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
        // A destroyed list or an out-of-range index draws nothing instead of throwing.
        if (mListButtons == null || mCurrentPos < 0 || mCurrentPos >= mListButtons.size()) {
            return;
        }
        for (View v : mListButtons) {
            // indexOf gives each button the position it was added at in findView, so only the
            // button at mCurrentPos is focused.
            DBFragmentActivity.focusView(v, mCurrentPos == mListButtons.indexOf(v));
        }
        // Each option shows its active image while it has the focus.
        setActive(mImgGmail, mImgGmailActive, mCurrentPos == 0);
        setActive(mImgGuess, mImgGuessActive, mCurrentPos == 1);
    }

    /**
     * Shows exactly one image of the pair, skipping null views; INVISIBLE keeps both in the
     * layout, so the option does not shift when the focus moves.
     */
    private void setActive(View normal, View active, boolean isActive) {
        if (normal != null) {
            normal.setVisibility(isActive ? View.INVISIBLE : View.VISIBLE);
        }
        if (active != null) {
            active.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
