/*
 * Shows a password screen for the Wi-Fi network that the activity's mTotalDataMng holds as
 * current, with a header naming its SSID. findView adds Back, the password field and Connect to
 * mListButtons; that order gives them the focus indexes 0, 1 and 2. It then loads the full
 * keyboard, either from the shared cache or by parsing an asset on a background thread. Once the
 * keyboard is drawn, the buttons appear, the bottom panel slides in and the field takes focus.
 * Connect checks the password length against the WEP or WPA minimum, then either shows an error in
 * mTvStatus or hands off to the connecting screen.
 */
package com.syvitro.beatx.fragment;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.NetworkManagerActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.beatx.object.WifiObject;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.theme.view.SyrevioKeyboardEditText;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

/**
 * Password entry for the activity's current WifiObject, typed on the full on-screen keyboard.
 * Back, the field and Connect are cycled with left and right. Connect stores the password on the
 * WifiObject, marks it as a new network (type 7) and opens the connecting screen.
 */
public class FragmentNetworkEnterPass extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentNetworkEnterPass";
    /**
     * WPA keys have at least 8 characters, WEP keys at least 5.
     */
    private static final int MIN_LENGTH_WPA = 8;
    /**
     * Used when the scan result's capabilities contain "WEP"; any other or unknown security uses
     * MIN_LENGTH_WPA.
     */
    private static final int MIN_LENGTH_WEP = 5;

    /**
     * The hosting activity, which also supplies the typefaces and the shared mTotalDataMng.
     */
    private NetworkManagerActivity mContext;
    /**
     * Focus order is back, password field, connect, and mCurrentPos indexes into this list.
     * onDestroy clears it and sets it to null.
     */
    private ArrayList<View> mListButtons = new ArrayList<>();
    private Button mBtnBack, mBtnConnect;
    private TextView mTvStatus;
    private SyrevioKeyboardEditText mEditPassword;
    /**
     * The panel that slides in once the keyboard has been drawn.
     */
    private RelativeLayout mLayoutBottom;
    private DBKeyboardView mDBKeyboard;
    /**
     * Kept so that onDestroy can cancel the slide-in if the fragment is destroyed before the
     * animation ends.
     */
    private Animation mAnimation;
    /**
     * Read once in findView. If it is null, the header keeps its layout text and
     * startCheckPassword does nothing.
     */
    private WifiObject mWifiObject;
    /**
     * Starts at 1, the password field: back is 0 and connect is 2.
     */
    private int mCurrentPos = 1;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_wifi_enter_pass, container, false);
    }

    @Override
    public void findView() {
        mContext = (NetworkManagerActivity) getActivity();
        mWifiObject = mContext.mTotalDataMng.getCurrentWifiObject();

        TextView tvHeader = mRootView.findViewById(R.id.tv_header);
        tvHeader.setTypeface(mContext.mTypefaceLight);
        // Without a scan result there is no SSID, so the header is left as the layout defines it.
        if (mWifiObject != null && mWifiObject.getScanResult() != null) {
            tvHeader.setText(String.format(getString(R.string.format_wifi_password), mWifiObject.getScanResult().SSID));
        }

        mLayoutBottom = mRootView.findViewById(R.id.layout_bottom);

        mBtnBack = mRootView.findViewById(R.id.btn_back);
        mBtnBack.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnBack);

        mDBKeyboard = mRootView.findViewById(R.id.layout_keyboard);
        mEditPassword = mRootView.findViewById(R.id.ed_password);
        mEditPassword.setTypeface(mContext.mTypefaceItalic);
        mEditPassword.setDBKeyboard(this, mDBKeyboard);
        // When the field takes the focus, the buttons drop their highlight.
        mEditPassword.setResetOtherFocusListener(new SyrevioKeyboardEditText.IResetOtherFocusListener() {
            @Override
            public void resetOtherFocus() {
                // Only Buttons are reset; the field is skipped because it is the view taking
                // focus.
                for (View view : mListButtons) {
                    if (view instanceof Button) {
                        DBFragmentActivity.focusView(view, false);
                    }
                }
            }
        });
        // Added between the two buttons so that it sits at index 1, which matches the starting
        // mCurrentPos.
        mListButtons.add(mEditPassword);

        mBtnConnect = mRootView.findViewById(R.id.btn_connect);
        mBtnConnect.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnConnect);

        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setTypeface(mContext.mTypefaceItalic);

        mBtnBack.setOnClickListener(this);
        mBtnConnect.setOnClickListener(this);
        // Swallows touches so they do not reach the views under the keyboard panel.
        mRootView.findViewById(R.id.img_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Runs last, after every view and listener is in place, because drawing the keyboard ends
        // by showing the buttons.
        startLoadKeyboard();
    }

    /**
     * The full keyboard is cached in mTotalDataMng; only the first load parses the asset, off the
     * UI thread.
     */
    private void startLoadKeyboard() {
        // Null means no earlier visit has parsed the keyboard yet.
        KeyboardObject keyboardFull = mContext.mTotalDataMng.getKeyboardFullObject();
        if (keyboardFull == null) {
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                // Stays null when the asset is empty or does not parse; in that case setUpKeyboard
                // receives null.
                private KeyboardObject mKeyboardFull;

                @Override
                public void run() {
                    String data = IOUtils.readStringFromAssets(mContext, "keyboards/full_keyboard.dat");
                    if (!StringUtils.isEmptyString(data)) {
                        mKeyboardFull = JsonParsingUtils.parsingKeyboardObject(data);
                        if (mKeyboardFull != null) {
                            // Cached so that later visits to this screen skip reading and parsing
                            // the asset.
                            mContext.mTotalDataMng.setKeyboardFullObject(mKeyboardFull);
                        }
                    }
                    // Views may only be touched on the UI thread, so drawing is posted back to it.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been removed while the parse ran; drawing into
                            // a detached fragment is skipped.
                            if (isAdded()) {
                                setUpKeyboard(mKeyboardFull);
                            }
                        }
                    });
                }
            });
        } else {
            setUpKeyboard(keyboardFull);
        }
    }

    /**
     * The buttons appear and the panel slides in once the keyboard is drawn.
     */
    private void setUpKeyboard(KeyboardObject keyboardObject) {
        // The callback runs once the field reports the keyboard drawn, and only then are Back and
        // Connect made visible.
        mEditPassword.drawKeyboard(keyboardObject, new IDBCallback() {
            @Override
            public void onAction() {
                mBtnBack.setVisibility(View.VISIBLE);
                mBtnConnect.setVisibility(View.VISIBLE);
                startAnimationKeyBoard();
            }
        });
    }

    private void startAnimationKeyBoard() {
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        // Overrides whatever duration the animation resource defines with one second.
        mAnimation.setDuration(1000);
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
                // Puts the focus back on the field after the slide, whatever left or right presses
                // happened during it.
                mCurrentPos = 1;
                invalidateFocus();
            }
        });
        mLayoutBottom.startAnimation(mAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mContext.backStack();
                break;
            case R.id.btn_connect:
                startCheckPassword();
                break;
        }
    }

    /**
     * Shows the first rule the password breaks; a valid one goes on to the connecting screen.
     */
    public void startCheckPassword() {
        // Without a current network there is nothing to attach the password to, so Connect does
        // nothing and no status shows.
        if (mWifiObject == null) {
            return;
        }
        String password = mEditPassword.getText().toString();
        ScanResult scanResult = mWifiObject.getScanResult();
        // A null scan result or capabilities string counts as not WEP, so the 8-character minimum
        // applies. For example, a 6-character password passes on a WEP network (6 >= 5) but shows
        // info_password_too_short otherwise (6 < 8).
        boolean isWep = scanResult != null && scanResult.capabilities != null && scanResult.capabilities.contains("WEP");
        if (StringUtils.isEmptyString(password)) {
            mTvStatus.setText(R.string.info_pass_empty);
        } else if (password.length() < (isWep ? MIN_LENGTH_WEP : MIN_LENGTH_WPA)) {
            mTvStatus.setText(R.string.info_password_too_short);
        } else {
            // Clears any earlier error before leaving the screen.
            mTvStatus.setText("");
            mWifiObject.setPassword(password);
            // With a password the network is joined as a new one (its saved entry, if any, was
            // forgotten before this screen).
            mWifiObject.setTypeNetwork(7);
            mContext.goToWifiConnecting(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is released here; invalidateFocus checks for null and does nothing once it is
        // gone.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
        if (mDBKeyboard != null) {
            mDBKeyboard.onDestroy();
        }
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        // 17 moves forward and 16 back over back, field and connect, wrapping at both ends.
        if (direction == 17) {
            // From connect (2), moving forward gives 3, which is not below the size of 3, so focus
            // wraps to back (0).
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
        // A released list or an out-of-range position leaves every highlight as it is.
        if (mListButtons != null && mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View view : mListButtons) {
                // Compares each view's index with mCurrentPos, so exactly one of the three is
                // marked focused.
                boolean isFocus = mCurrentPos == mListButtons.indexOf(view);
                // The field has its own focus handling, so it goes through setFocus instead of
                // focusView.
                if (view instanceof EditText) {
                    mEditPassword.setFocus(isFocus);
                } else {
                    DBFragmentActivity.focusView(view, isFocus);
                }
            }
        }
    }
}
