/*
 * Runs one device activation request, and shows either a progress panel or an error panel
 * depending on the outcome. findView wires the views and at once calls startCheckActive. That
 * method builds an MD5 signature from the values onExtractData read out of the arguments, then
 * subscribes to one of two online calls: the work runs on the io scheduler and the callbacks
 * arrive on the main thread. The isChecking flag blocks overlapping requests, and the failure
 * paths clear it so the try-again button can start a new one. Success, and a failed check, hand
 * control back to the hosting BoxActivationActivity, while the directional keys move focus between
 * the two buttons through mListButtons and mCurrentPos.
 */
package com.syvitro.beatx.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.BoxActivationActivity;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.object.ResultObject;
import com.syvitro.task.DBTask;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class FragmentBoxActiveChecking extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = FragmentBoxActiveChecking.class.getSimpleName();
    // Salt appended before hashing the request signature
    private static final String SIGNATURE_SALT = "SIGNATURE_SALT_PLACEHOLDER";
    /**
     * Set in findView by casting getActivity(), so this fragment must be hosted by a
     * BoxActivationActivity or the cast throws.
     */
    private BoxActivationActivity mContext;
    private TextView mTvHeader;
    private RelativeLayout mLayoutInfo;
    private LinearLayout mLayoutProcess;

    /**
     * Focus order comes from insertion order: index 0 is the back button and index 1 is try-again;
     * mCurrentPos indexes into this list.
     */
    private ArrayList<View> mListButtons = new ArrayList<>();
    private int mCurrentPos;

    private int mTypeCheck;
    private String mPhoneNumber;
    private AnimationDrawable mFrameAnimation;
    private ImageView mImgProgress;
    private DBTask mDBTask;
    private ImageView mImgActiveFail;
    /**
     * True from the start of a request until a failure path resets it; on success it stays true
     * while the activity moves on.
     */
    private boolean isChecking;
    private String mDeviceId;
    private Handler mHandler = new Handler();

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activate_checking, container, false);
    }

    @Override
    public void findView() {
        mContext = (BoxActivationActivity) getActivity();
        mTvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceLight);

        mLayoutProcess = (LinearLayout) mRootView.findViewById(R.id.layout_process);
        mLayoutInfo = (RelativeLayout) mRootView.findViewById(R.id.layout_content);

        //process
        TextView tvConnecting = (TextView) mRootView.findViewById(R.id.tv_connecting);
        tvConnecting.setTypeface(mContext.mTypefaceLight);

        Button btnLeft = (Button) mRootView.findViewById(R.id.btn_back);
        btnLeft.setTypeface(mContext.mTypefaceLight);
        btnLeft.setOnClickListener(this);
        mListButtons.add(btnLeft);

        Button btnRight = (Button) mRootView.findViewById(R.id.btn_try_again);
        btnRight.setTypeface(mContext.mTypefaceLight);
        btnRight.setOnClickListener(this);
        mListButtons.add(btnRight);

        mImgActiveFail = (ImageView) mRootView.findViewById(R.id.img_activated_fail);
        mImgProgress = (ImageView) mRootView.findViewById(R.id.img_loading);
        mImgProgress.setBackgroundResource(R.drawable.progressbar_animation);
        // getDrawable returns the ImageView's source drawable, not the background set on the line
        // above, so the layout's source must already be an AnimationDrawable for this cast to
        // work.
        mFrameAnimation = (AnimationDrawable) mImgProgress.getDrawable();
        mFrameAnimation.start();

        //start check
        startCheckActive();
    }

    private void startCheckActive() {
        // A repeated try-again press while a request is in flight does nothing.
        if (isChecking) {
            return;
        }
        isChecking = true;
        showLayoutProcess(true);
        Observable<ResultObject> observable = null;
        // Captured as final so the anonymous Observer can pass it to goToActiveBoxSuccess.
        final boolean isFirstTime = mTypeCheck == 23;
        // 22: check the device activation, 23: activate the device with a phone number
        if (mTypeCheck == 22) {
            // For a device id abc, the hashed input is abc_ followed by the salt.
            final String encrypt = StringUtils.getMD5(mDeviceId + "_" + SIGNATURE_SALT);
            observable = DataUtils.getDataOnline().checkDeviceActive(mDeviceId, encrypt);

        } else if (mTypeCheck == 23) {
            // The phone number, device id and salt are joined with underscores, so phone 0123 and
            // device abc hash 0123_abc_ followed by the salt.
            final String encrypt = StringUtils.getMD5(mPhoneNumber + "_" + mDeviceId + "_" + SIGNATURE_SALT);
            observable = DataUtils.getDataOnline().startActiveDevice(mPhoneNumber, mDeviceId, encrypt);
        }
        // If mTypeCheck is neither 22 nor 23, no request is made; the progress panel stays visible
        // and isChecking stays true.
        if (observable != null) {
            // subscribeOn moves the network work to the io scheduler, and observeOn brings every
            // callback back to the main thread, where the views below are touched.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResultObject>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(final ResultObject object) {
                    if (object.isResultOk()) {
                        mContext.goToActiveBoxSuccess(isFirstTime);
                    } else {
                        isChecking = false;
                        // A failed activation shows the error panel here, while a failed check
                        // sends the user on to phone entry.
                        if (mTypeCheck == 23) {
                            mTvHeader.setText(R.string.info_active_box_error);
                            showLayoutError(true);
                        } else {
                            mContext.startGoToEnterPhone();
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    showLayoutProcess(false);
                    // For a host lookup failure only the header changes; unlike the other branch,
                    // isChecking stays set and the error panel is not shown.
                    if (e instanceof UnknownHostException) {
                        mTvHeader.setText(R.string.info_lose_internet);
                    } else {
                        mTvHeader.setText(R.string.info_server_error);
                        isChecking = false;
                        showLayoutError(true);
                    }
                }

                @Override
                public void onComplete() {
                    // Runs after onNext, so for a successful stream the progress panel is hidden
                    // once the result has been handled.
                    showLayoutProcess(false);
                }
            });
        }
    }

    public boolean isChecking() {
        return isChecking;
    }

    /**
     * Passing false only hides the info panel and leaves the process panel as it was.
     */
    private void showLayoutError(boolean showLayoutError) {
        mLayoutInfo.setVisibility(showLayoutError ? View.VISIBLE : View.GONE);
        if (showLayoutError) {
            mLayoutProcess.setVisibility(View.GONE);
            invalidateFocus();
        }
    }

    /**
     * Showing progress hides the info panel, so the two are never visible together; hiding
     * progress leaves the info panel untouched.
     */
    private void showLayoutProcess(boolean showProgress) {
        mLayoutProcess.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        if (showProgress) {
            mLayoutInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle b = getArguments();
        if (b != null) {
            // getInt returns 0 when the key is missing, which matches neither request type.
            mTypeCheck = b.getInt("type_active");
            mPhoneNumber = b.getString("phone");
            mDeviceId = b.getString("device_id");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                mContext.onKeyBack();
                break;
            case R.id.btn_try_again:
                // Ignored while isChecking is still true.
                startCheckActive();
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
        mHandler.removeCallbacksAndMessages(null);
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
        if (mDBTask != null) {
            mDBTask.cancel(true);
            mDBTask = null;
        }
    }

    @Override
    public void onKeyDirection(int keyDirection) {

        // 17 moves forward and 16 moves back, both wrapping: with two buttons at position 1, a 17
        // gives 2, which wraps to 0.
        if (keyDirection == 17) {
            mCurrentPos += 1;

            if (mCurrentPos >= mListButtons.size()) {
                mCurrentPos = 0;
            }
        } else if ((keyDirection == 16)) {
            mCurrentPos -= 1;
            if (mCurrentPos < 0) {
                mCurrentPos = mListButtons.size() - 1;
            }
        }
        invalidateFocus();
    }

    @Override
    public void invalidateFocus() {
        // Guards against an out-of-range position, for example after onDestroy has emptied the
        // list.
        if (mCurrentPos < 0 || mCurrentPos >= mListButtons.size()) {
            return;
        }
        for (View view : mListButtons) {
            // Focuses only the button whose list index equals mCurrentPos and unfocuses the rest.
            DBFragmentActivity.focusView(view, mCurrentPos == mListButtons.indexOf(view));
        }
    }
}
