/*
 * Shows the signed-in user's stored name, email and avatar, and runs a two-step logout on the same
 * screen. findView wires the views and fills mListButtons in focus order, back then logout. Key
 * navigation moves mCurrentPos through that list, and invalidateFocus highlights the matching
 * button. The logout icon's visibility doubles as the state flag: onClick reads it to decide
 * whether each button cancels or confirms the logout, or acts as normal navigation. The host
 * activity must be a UserRegisterActivity, because findView casts to it and later calls its
 * typeface and navigation members.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.UserRegisterActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

public class FragmentUserInfo extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = FragmentUserInfo.class.getSimpleName();

    /**
     * Title labels that only get the light typeface; each id must exist in fragment_user_info,
     * because findView styles them without a null check.
     */
    public static final int RES_TVS_LIGHT[] = {R.id.tv_title_name, R.id.tv_title_email};
    private Button mBtnBack, mBtnLogout;
    private UserRegisterActivity mContext;
    private ImageView mImgIconLogout, mImageAvatarView;
    private TextView mTvHeader;
    private LinearLayout mLayoutContent;
    /**
     * Focusable buttons in key-navigation order, so index 0 is back and index 1 is logout;
     * mCurrentPos indexes this list.
     */
    private ArrayList<View> mListButtons = new ArrayList<>();
    /**
     * Starts at 0, so the back button is highlighted when the screen first appears.
     */
    private int mCurrentPos;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
        return rootView;
    }

    @Override
    public void findView() {
        // The cast requires a UserRegisterActivity host; its mTypefaceLight, backToHome and
        // onKeyBack are used throughout.
        mContext = (UserRegisterActivity) getActivity();
        mTvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceLight);
        // The header stays empty in the profile view; showLogoutDialog(true) puts the confirmation
        // text here and showLogoutDialog(false) clears it again.
        mTvHeader.setText("");
        for (int res : RES_TVS_LIGHT) {
            TextView tv = (TextView) mRootView.findViewById(res);
            tv.setTypeface(mContext.mTypefaceLight);
        }
        mBtnBack = (Button) mRootView.findViewById(R.id.btn_back);
        mBtnBack.setTypeface(mContext.mTypefaceLight);
        mBtnBack.setOnClickListener(this);
        // The order of the add calls sets the focus order: back is index 0 and logout is index 1.
        mListButtons.add(mBtnBack);
        mBtnLogout = (Button) mRootView.findViewById(R.id.btn_logout);
        mBtnLogout.setTypeface(mContext.mTypefaceLight);
        mBtnLogout.setOnClickListener(this);
        mListButtons.add(mBtnLogout);

        mLayoutContent = (LinearLayout) mRootView.findViewById(R.id.layout_info);
        mImgIconLogout = (ImageView) mRootView.findViewById(R.id.img_logout);

        TextView tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvName.setTypeface(mContext.mTypefaceLight);

        String name = SettingManager.getName(mContext);

        // An empty or missing stored name falls back to title_unknown; the email below is shown as
        // stored, even when empty.
        if (!StringUtils.isEmptyString(name)) {
            tvName.setText(name);
        } else {
            tvName.setText(R.string.title_unknown);
        }

        TextView tvEmail = (TextView) mRootView.findViewById(R.id.tv_email);
        tvEmail.setTypeface(mContext.mTypefaceLight);
        tvEmail.setText(SettingManager.getEmail(mContext));

        mImageAvatarView = (ImageView) mRootView.findViewById(R.id.img_avatar);

        // Glide loads the stored avatar address asynchronously and shows the default icon until it
        // arrives; with no avatar the default icon is set directly.
        if (!StringUtils.isEmptyString(SettingManager.getAvatar(mContext))) {
            Glide.with(getActivity())
                    .load(SettingManager.getAvatar(mContext))
                    .placeholder(R.drawable.ic_default_accout)
                    .into(mImageAvatarView);
        } else {
            mImageAvatarView.setImageResource(R.drawable.ic_default_accout);
        }
        invalidateFocus();
    }


    /**
     * Switches between the profile view and the logout-confirmation view. When true, it hides the
     * info block and avatar and shows the logout icon and header text; onClick later reads that
     * icon's visibility as the confirming state. The logout button's label is changed by onClick,
     * not here.
     */
    private void showLogoutDialog(boolean isLogout) {
        if (isLogout) {
            mTvHeader.setText(R.string.info_logout);
            mLayoutContent.setVisibility(View.GONE);
            mImgIconLogout.setVisibility(View.VISIBLE);
            mImageAvatarView.setVisibility(View.GONE);
        } else {
            mTvHeader.setText("");
            mImgIconLogout.setVisibility(View.GONE);
            mLayoutContent.setVisibility(View.VISIBLE);
            mImageAvatarView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // In the confirming state, back cancels the logout: it restores the logout label
                // and returns to the profile view instead of leaving the screen.
                if (mImgIconLogout.getVisibility() == View.VISIBLE) {
                    mBtnLogout.setText(R.string.title_logout);
                    showLogoutDialog(false);
                } else {
                    mContext.backToHome();
                }
                break;
            case R.id.btn_logout:
                // The first press only enters the confirming state and relabels the button as
                // accept. The second press clears the stored login through SettingManager.onLogout
                // and then asks the activity to go back.
                if (mImgIconLogout.getVisibility() != View.VISIBLE) {
                    mBtnLogout.setText(R.string.title_accept);
                    showLogoutDialog(true);
                } else {
                    SettingManager.onLogout(mContext);
                    mContext.onKeyBack();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because this method sets the list to null after clearing it.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onKeyDirection(int keyCode) {
        // 17 moves focus to the next button, 16 to the previous one
        if (keyCode == 17) {
            mCurrentPos++;
            // Wraps forward: with two buttons, position 1 becomes 2, which is at least the size,
            // so it becomes 0.
            if (mCurrentPos >= mListButtons.size()) {
                mCurrentPos = 0;
            }

        } else if (keyCode == 16) {
            mCurrentPos--;
            // Wraps backward: position 0 becomes -1 and then size - 1, which is 1 with two
            // buttons.
            if (mCurrentPos < 0) {
                mCurrentPos = mListButtons.size() - 1;
            }
        }
        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        // An out-of-range position highlights nothing rather than throwing.
        if (mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View view : mListButtons) {
                // indexOf returns the first equal element; each button is added once, so each has
                // its own position.
                boolean isFocus = (mCurrentPos == mListButtons.indexOf(view));

                if (view instanceof Button) {
                    // Called for every button, true for the selected one and false for the rest,
                    // so the previous highlight is cleared.
                    DBFragmentActivity.focusView(view, isFocus);
                }
            }
        }
    }
}
