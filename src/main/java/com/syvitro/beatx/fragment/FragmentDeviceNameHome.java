/*
 * Shows an on-screen-keyboard editor for one text setting, chosen by the host activity's mType:
 * box name, hotspot password, or type 131, whose branches read and write the NAS IP through
 * SettingManager. findView wires the views, prefills the field with the stored value and loads the
 * keyboard layout, reading it from assets on a background thread when mTotalDataMng has no cached
 * copy. Once the keyboard is drawn, the Back and Next buttons appear and the bottom panel slides
 * in. Every text change runs the validation rules to update the status line only; Next runs the
 * same rules and, on success, saves the value. D-pad keys move focus round mListButtons, indexed
 * by mCurrentPos.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.google.gson.Gson;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.EditDeviceNameActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.HotspotManager;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.theme.view.SyrevioKeyboardEditText;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

public class FragmentDeviceNameHome extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = FragmentDeviceNameHome.class.getSimpleName();
    private EditDeviceNameActivity mContext;
    /**
     * Focus ring used by onKeyDirection and invalidateFocus; its order comes from the adds in
     * findView: Back (0), edit field (1), Next (2).
     */
    private ArrayList<View> mListButtons = new ArrayList<>();
    private Button mBtnNext, mBtnBack;
    private TextView mTvStatus;
    /**
     * Index into mListButtons; starting at 1 puts the first focus on the edit field.
     */
    private int mCurrentPos = 1;
    private Handler mHandler = new Handler();
    private SyrevioKeyboardEditText mEditDeviceName;
    private RelativeLayout mLayoutBottom;
    private Animation mAnimation;
    /**
     * Ring size used for wrap-around, captured in findView once all three views have been added.
     */
    private int mMaxSizeView;
    private DBKeyboardView mDBKeyboard;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_name_home, container, false);
        return rootView;
    }

    @Override
    public void findView() {
        // The host must be an EditDeviceNameActivity; its mType and typefaces drive everything
        // below.
        mContext = (EditDeviceNameActivity) getActivity();

        TextView mTvHeader = mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceLight);

        mLayoutBottom = mRootView.findViewById(R.id.layout_bottom);

        if (mContext.mType == TYPE_EDIT_BOX_NAME) {
            mTvHeader.setText(R.string.info_device_name);
        } else if (mContext.mType == TYPE_EDIT_PASS_HOTSPOT) {
            mTvHeader.setText(R.string.info_change_pass_hotspot);
        } else if (mContext.mType == 131) {
            mTvHeader.setText(R.string.info_enter_nas_ip);
        }

        mBtnBack = mRootView.findViewById(R.id.btn_back);
        mBtnBack.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnBack);

        mDBKeyboard = mRootView.findViewById(R.id.layout_keyboard);

        mEditDeviceName = mRootView.findViewById(R.id.ed_password);
        mEditDeviceName.setDBKeyboard(this, mDBKeyboard);
        mEditDeviceName.setTypeface(mContext.mTypefaceItalic);
        // When the edit field takes focus, the buttons lose focusability and their focus drawing,
        // so only one element looks focused.
        mEditDeviceName.setResetOtherFocusListener(new SyrevioKeyboardEditText.IResetOtherFocusListener() {
            @Override
            public void resetOtherFocus() {
                for (View view : mListButtons) {
                    if (view instanceof Button) {
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        view.clearFocus();
                        DBFragmentActivity.focusView(view, false);
                    }
                }
            }
        });
        // Added between Back and Next, so it sits at index 1 of the ring.
        mListButtons.add(mEditDeviceName);

        if (mContext.mType == TYPE_EDIT_BOX_NAME) {
            // The TextWatcher is attached further down, so this prefill does not trigger live
            // validation.
            mEditDeviceName.append(SettingManager.getBoxName(mContext));
        } else if (mContext.mType == TYPE_EDIT_PASS_HOTSPOT) {
            mEditDeviceName.append(SettingManager.getPassHotspot(mContext));
        } else if (mContext.mType == 131) {
            mEditDeviceName.append(SettingManager.getIPNas(mContext));
            mEditDeviceName.setHint(R.string.info_ip_nas_example);
        }

        mBtnNext = mRootView.findViewById(R.id.btn_next);
        mBtnNext.setTypeface(mContext.mTypefaceLight);
        mListButtons.add(mBtnNext);

        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setTypeface(mContext.mTypefaceItalic);

        mBtnBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        // Returning true consumes every touch on img_touch, so touches there never reach the views
        // underneath.
        mRootView.findViewById(R.id.img_touch).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mEditDeviceName.addTextChangedListener(new TextWatcher() {
            // Last text that was validated, kept so that repeated callbacks with the same text are
            // skipped.
            private String mCurrentData;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comparison ignores case, so changing "box" to "Box" does not re-run the
                // checks.
                if (mCurrentData == null || !mCurrentData.equalsIgnoreCase(s.toString())) {
                    mCurrentData = s.toString();
                    // isDelay true means only the status message is updated; nothing is saved from
                    // typing.
                    startCheckData(mCurrentData, true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Three with the views added above.
        mMaxSizeView = mListButtons.size();

        // Runs last because the keyboard callback reveals the buttons and starts the slide-in that
        // focuses the field.
        startLoadKeyboard();
    }

    /**
     * With the hotspot enabled, the hotspot is rebuilt on a background thread behind a progress
     * dialog, and the callback runs on the UI thread afterwards; otherwise the callback runs at
     * once on the calling thread.
     */
    private void startOnOffHotspot(final IDBCallback mCallback) {
        if (SettingManager.getEnableHotSpot(mContext)) {
            mContext.showIndicatorProgressDialog();
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    String mDeviceName = mEditDeviceName.getText().toString();

                    String mPassword = null;
                    String mSSID = null;

                    // The edited value replaces one half of the SSID/password pair and the other
                    // half comes from stored settings; other types leave both null.
                    if (mContext.mType == TYPE_EDIT_PASS_HOTSPOT) {
                        mPassword = mDeviceName;
                        mSSID = SettingManager.getBoxName(mContext);
                    } else if (mContext.mType == TYPE_EDIT_BOX_NAME) {
                        mSSID = mDeviceName;
                        mPassword = SettingManager.getPassHotspot(mContext);
                    }

                    // Blocking call kept off the UI thread; the dialog stays up until it returns.
                    HotspotManager.getInstance().tryToRenewHotspot(mContext, mPassword, mSSID);
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mContext.dismissProgressDialog();
                            if (mCallback != null) {
                                mCallback.onAction();
                            }
                        }
                    });
                }
            });
        } else {
            if (mCallback != null) {
                mCallback.onAction();
            }
        }
    }

    private void startAnimationKeyBoard() {
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        // One-second slide; the field only takes focus in onAnimationEnd, after the panel has
        // arrived.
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
                mEditDeviceName.setFocus(true);
            }
        });

        mLayoutBottom.startAnimation(mAnimation);
    }

    /**
     * The parsed keyboard is cached in mTotalDataMng, so the asset is read and parsed only until a
     * parse succeeds. setUpKeyboard always runs on the UI thread, and receives null if the asset
     * was empty or failed to parse.
     */
    private void startLoadKeyboard() {
        KeyboardObject mKeyBoardFull = mContext.mTotalDataMng.getKeyboardFullObject();

        if (mKeyBoardFull == null) {
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                // Shadows the method's local variable; the background result is carried to the UI
                // runnable through this field.
                private KeyboardObject mKeyBoardFull;

                @Override
                public void run() {
                    String dataKeyBoardFull = IOUtils.readStringFromAssets(mContext,
                            "keyboards/full_keyboard.dat");

                    if (!StringUtils.isEmptyString(dataKeyBoardFull)) {
                        mKeyBoardFull = JsonParsingUtils.parsingKeyboardObject(
                                dataKeyBoardFull);
                        if (mKeyBoardFull != null) {
                            mContext.mTotalDataMng.setKeyboardFullObject(mKeyBoardFull);
                        }
                    }

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setUpKeyboard(mKeyBoardFull);
                        }
                    });
                }
            });
        } else {
            setUpKeyboard(mKeyBoardFull);
        }
    }

    private void setUpKeyboard(KeyboardObject mKeyBoardFull) {
        // The callback fires after the keyboard is drawn; Back and Next become visible only at
        // that point.
        mEditDeviceName.drawKeyboard(mKeyBoardFull, new IDBCallback() {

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

        // The list is cleared and nulled here, so focus handling must not run after destroy.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }

        mDBKeyboard.onDestroy();
        // Drops any pending handler messages so none run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);

        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        switch (viewID) {
            case R.id.btn_back:
                mContext.backToHome();
                break;
            case R.id.btn_next:
                // Null makes startCheckData read the field itself, and isDelay false lets a valid
                // value be saved.
                startCheckData(null, false);
                break;

            default:
                break;
        }
    }

    /**
     * Rules are tried in order and only the first failing one is shown. Box name: non-empty, no
     * spaces, no special characters, at least 5 characters. Password: non-empty, at least 8
     * characters. Type 131: non-empty and a valid IP address. For example, box name "ab c" shows
     * the space message before the length rule is reached, and password "1234567" (7 characters)
     * shows the too-short message.
     */
    public void startCheckData(String mDeviceName, boolean isDelay) {
        if (mDeviceName == null) {
            mDeviceName = mEditDeviceName.getText().toString();
        }

        if (StringUtils.isEmptyString(mDeviceName)) {
            if (mContext.mType == TYPE_EDIT_BOX_NAME) {
                mTvStatus.setText(R.string.info_device_name_empty);
            } else if (mContext.mType == 131) {
                mTvStatus.setText(R.string.info_ip_address_empty);
            } else if (mContext.mType == TYPE_EDIT_PASS_HOTSPOT) {
                mTvStatus.setText(R.string.info_pass_empty);
            }
        } else if (StringUtils.isContainsSpaceCharacter(mDeviceName) && mContext.mType == TYPE_EDIT_BOX_NAME) {
            mTvStatus.setText(R.string.info_device_name_space);
        } else if (StringUtils.isContainsSpecialCharacter(mDeviceName) && mContext.mType == TYPE_EDIT_BOX_NAME) {
            mTvStatus.setText(R.string.info_device_name_special);
        } else if (mDeviceName.length() < 5 && mContext.mType == TYPE_EDIT_BOX_NAME) {
            // The minimum length is passed as the format argument, producing the message for 5
            // characters.
            mTvStatus.setText(String.format(getString(R.string.format_device_name_too_short),
                    String.valueOf(5)));
        } else if (mDeviceName.length() < 8 && mContext.mType == TYPE_EDIT_PASS_HOTSPOT) {
            mTvStatus.setText(R.string.info_password_too_short);
        } else if (!StringUtils.validateIPAddress(mDeviceName) && mContext.mType == 131) {
            mTvStatus.setText(R.string.info_ip_address_error);
        } else {
            // Every rule passed, so any earlier error is cleared.
            mTvStatus.setText("");

            // Only the Next path (isDelay false) persists anything.
            if (!isDelay) {
                if (mContext.mType == 131) {
                    SettingManager.setIPNas(mContext, mDeviceName);
                    // The NAS IP is saved and the box restarted; no hotspot renewal happens on
                    // this path.
                    mContext.restartBox();
                } else {
                    // Copied into a final local so the anonymous callback can capture it.
                    final String mFinalDeviceName = mDeviceName;

                    startOnOffHotspot(new IDBCallback() {

                        @Override
                        public void onAction() {
                            // Runs after any hotspot renewal: the value is stored in
                            // SettingManager, written into the server setting object, serialised
                            // with Gson and saved through mTotalDataMng.
                            if (mContext.mType == TYPE_EDIT_PASS_HOTSPOT) {
                                SettingManager.setPassHotspot(mContext, mFinalDeviceName);

                                SettingObjectV2 mSettingObject = mContext.mTotalDataMng.getServerSettingObject();
                                mSettingObject.setPassword(mFinalDeviceName);
                                final String json = new Gson().toJson(mSettingObject);

                                DBLog.e(TAG, "startOnOffHotspot TYPE_EDIT_PASS_HOTSPOT");

                                mContext.mTotalDataMng.saveSettingObjects(mContext, json);
                            } else if (mContext.mType == TYPE_EDIT_BOX_NAME) {
                                SettingManager.setBoxName(mContext, mFinalDeviceName);

                                SettingObjectV2 mSettingObject = mContext.mTotalDataMng.getServerSettingObject();
                                mSettingObject.setBoxName(mFinalDeviceName);
                                final String json = new Gson().toJson(mSettingObject);

                                DBLog.e(TAG, "startOnOffHotspot TYPE_EDIT_BOX_NAME");

                                mContext.mTotalDataMng.saveSettingObjects(mContext, json);
                            }
                            // Reached for both types once saving is done.
                            mContext.backToHome();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        // Direction 17 moves forward and 16 moves back, both wrapping. With three views, forward
        // from 2 gives 3, which wraps to 0; back from 0 gives -1, which wraps to 2. Any other
        // direction only redraws the focus.
        if (direction == 17) {
            mCurrentPos++;
            if (mCurrentPos >= mMaxSizeView) {
                mCurrentPos = 0;
            }
        } else if (direction == 16) {
            mCurrentPos--;
            if (mCurrentPos < 0) {
                mCurrentPos = mMaxSizeView - 1;
            }
        }

        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        if (mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (View view : mListButtons) {
                // indexOf finds each view's position, which relies on every view appearing only
                // once in the list.
                boolean isFocus = mCurrentPos == mListButtons.indexOf(view);
                if (view instanceof Button) {
                    DBFragmentActivity.focusView(view, isFocus);
                } else if (view instanceof EditText) {
                    mEditDeviceName.setFocus(isFocus);
                }
            }
        }
    }
}
