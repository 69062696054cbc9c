/*
 * Looks up the device's warranty status and shows either the expiry details or an error with a
 * retry button. onCreate binds the views, starts the loading animation and calls startCheckUpdate.
 * If the device is offline, that method shows the error at once. Otherwise it fetches the warranty
 * info for the device serial on a background executor and passes the result to showLayoutInfo on
 * the UI thread. showLayoutInfo chooses which layouts are visible and sets mCurrentPos, the index
 * into mListButtons that invalidateFocus highlights. Direction keys cycle that index over the back
 * and try-again buttons, and back closes the screen only when the loading layout is hidden.
 */
package com.syvitro.beatx;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.object.WarrantyObject;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class CheckWarrantyActivity extends DBFragmentActivity implements IDBKeyboardListener, View.OnClickListener {

    public TextView mTvHeader;
    public TextView mTvResult;
    public TextView mTvExpiredDate;
    public TextView mTvBoxId;
    public TextView mTvPhoneNumber;
    public LinearLayout mLayoutProcess;
    public RelativeLayout mLayoutInfo;
    public LinearLayout mLayoutInfoWarranty;
    public ImageView mImgProgress;
    public AnimationDrawable mFrameAnimation;

    /**
     * Focus order for keyboard navigation, filled in onCreate: index 0 is the back button and
     * index 1 the try-again button. It is a raw list, and invalidateFocus casts each element to
     * View.
     */
    public ArrayList mListButtons = new ArrayList<>();
    /**
     * Index in mListButtons of the highlighted button; showLayoutInfo sets it to 0 or 1 depending
     * on the outcome.
     */
    public int mCurrentPos;
    public Button mBtnTryAgain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_warranty);
        setDbKeyboardListener(this);
        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceLight);
        TextView tv = (TextView) findViewById(R.id.tv_enter);
        tv.setTypeface(mTypefaceLight);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mTvResult.setTypeface(mTypefaceLight);
        mTvExpiredDate = (TextView) findViewById(R.id.tv_expire_date);
        mTvExpiredDate.setTypeface(mTypefaceLight);
        mTvBoxId = (TextView) findViewById(R.id.tv_box_id);
        mTvBoxId.setTypeface(mTypefaceLight);
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mTvPhoneNumber.setTypeface(mTypefaceLight);
        tv = (TextView) findViewById(R.id.tv_back);
        tv.setTypeface(mTypefaceLight);
        tv = (TextView) findViewById(R.id.tv_title_expire_date);
        tv.setTypeface(mTypefaceLight);
        tv = (TextView) findViewById(R.id.tv_title_box_id);
        tv.setTypeface(mTypefaceLight);
        tv = (TextView) findViewById(R.id.tv_title_phone_number);
        tv.setTypeface(mTypefaceLight);
        tv = (TextView) findViewById(R.id.tv_connecting);
        tv.setTypeface(mTypefaceLight);
        Button btn = (Button) findViewById(R.id.btn_back);
        btn.setTypeface(mTypefaceLight);
        mListButtons.add(btn);
        mBtnTryAgain = (Button) findViewById(R.id.btn_try_again);
        mBtnTryAgain.setTypeface(mTypefaceLight);
        mListButtons.add(mBtnTryAgain);

        mLayoutProcess = (LinearLayout) findViewById(R.id.layout_process);
        mLayoutInfo = (RelativeLayout) findViewById(R.id.layout_info);
        mLayoutInfoWarranty = (LinearLayout) findViewById(R.id.layout_info_warranty);

        mImgProgress = (ImageView) findViewById(R.id.img_loading);
        mImgProgress.setBackgroundResource(R.drawable.progressbar_animation);
        mFrameAnimation = (AnimationDrawable) mImgProgress.getDrawable();
        mFrameAnimation.start();
        // The lookup starts as soon as the screen is created, with no user action needed.
        startCheckUpdate();
    }

    /**
     * Hides the warranty details and the info layout and only toggles the process layout, so after
     * showLayoutProcess(false) none of the three is visible until showLayoutInfo shows
     * mLayoutInfo.
     */
    private void showLayoutProcess(boolean show) {
        mLayoutInfoWarranty.setVisibility(View.GONE);
        mLayoutProcess.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutInfo.setVisibility(View.GONE);
    }

    /**
     * Has three outcomes. A null object shows an error and the retry button with focus on back
     * (0). An OK result shows the details, hides retry and focuses back (0). Any other result
     * shows the server's message and the retry button, with focus on try-again (1).
     */
    public final void showLayoutInfo(WarrantyObject object) {
        mLayoutInfo.setVisibility(View.VISIBLE);
        if(object == null) {
            mCurrentPos = 0;
            // Connectivity is checked again at display time: if the device is online, the null
            // result is reported as a server error, otherwise as a lost internet connection.
            if(ApplicationUtils.isOnline(this)) {
                showMessage(getString(R.string.info_server_error));
            } else {
                showMessage(getString(R.string.info_lose_internet));
            }
            mBtnTryAgain.setVisibility(View.VISIBLE);
        } else if(object.isResultOk()) {
            mCurrentPos = 0;
            mTvResult.setVisibility(View.GONE);
            mBtnTryAgain.setVisibility(View.GONE);
            mLayoutInfoWarranty.setVisibility(View.VISIBLE);
            // The expiry string is parsed with the pattern "yyyy-MM-dd hh:mm:ss" and shown with
            // its time part dropped. If parsing returns null, the expiry view keeps its previous
            // text.
            Date date = DateTimeUtils.getDateFromString(object.getExpiredDate(), "yyyy-MM-dd hh:mm:ss");
            if(date != null) {
                String strDate = DateTimeUtils.convertDateToString(date, "yyyy-MM-dd");
                mTvExpiredDate.setText(strDate);
            }
            mTvPhoneNumber.setText(object.getActivePhone());
            // The box id shown is the local device serial, not a value from the response.
            mTvBoxId.setText(ApplicationUtils.getSerialNumber());
        } else {
            mCurrentPos = 1;
            mBtnTryAgain.setVisibility(View.VISIBLE);
            showMessage(object.getMessage());
        }
        // Reapplies the highlight because mCurrentPos may have just changed.
        invalidateFocus();
    }

    public void backToHome() {
        // Back is ignored while the loading layout is visible, so the screen stays open until the
        // pending lookup reports.
        if (mLayoutProcess.getVisibility() != View.VISIBLE) {
            finish();
        }
    }

    @Override
    public void onKeyBack() {
        backToHome();
    }

    @Override
    public void onKeyEnter() {
    }

    @Override
    public void onKeyDelete() {
    }

    // Direction codes delivered by the keyboard listener: 17 moves forward, 16 moves back
    @Override
    public void onKeyDirection(int keyCode) {
        if (keyCode == 17) {
            mCurrentPos += 1;
            // Wraps around: with two buttons, moving forward from index 1 gives 2, which resets to
            // 0.
            if (mCurrentPos >= mListButtons.size()) {
                mCurrentPos = 0;
            }
        } else if (keyCode == 16) {
            mCurrentPos -= 1;
            // Moving back from index 0 gives -1, which wraps to the last index, 1.
            if (mCurrentPos < 0) {
                mCurrentPos = mListButtons.size() - 1;
            }
        }
        invalidateFocus();
    }

    @Override
    public boolean onKeyOther(int keyCode) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFrameAnimation != null) {
            mFrameAnimation.stop();
        }
        // The button list is released when the activity is destroyed.
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back: {
                backToHome();
            }
            break;
            case R.id.btn_try_again: {
                // The click reruns the lookup only when the button label matches the try-again
                // string, compared ignoring case; any other label makes the click do nothing.
                String title = mBtnTryAgain.getText().toString();
                if(title.equalsIgnoreCase(getString(R.string.title_try_again))) {
                    startCheckUpdate();
                }
            }
            break;
        }
    }

    public void invalidateFocus() {
        // An out-of-range index changes nothing. Otherwise each button is highlighted exactly when
        // its list position equals mCurrentPos.
        if (mCurrentPos >= 0 && mCurrentPos < mListButtons.size()) {
            for (Object obj : mListButtons) {
                View v = (View) obj;
                int idx = mListButtons.indexOf(v);
                DBFragmentActivity.focusView(v, mCurrentPos == idx);
            }
        }
    }

    private void startCheckUpdate() {
        // When offline, no background work is started: the screen goes straight to the error path
        // with a null result.
        if (!ApplicationUtils.isOnline(this)) {
            showLayoutProcess(false);
            showLayoutInfo(null);
        } else {
            showLayoutProcess(true);
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread. A null result is treated by showLayoutInfo as a
                    // failed request.
                    final WarrantyObject mUpdateObject = SyrevioNetUtils.getWarrantyInfo(CheckWarrantyActivity.this,
                            ApplicationUtils.getSerialNumber());
                    // View updates must happen on the UI thread, so the result is posted back
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLayoutProcess(false);
                            showLayoutInfo(mUpdateObject);
                        }
                    });
                }
            });
        }
    }

    /**
     * Both error paths use this: it shows the text and hides the warranty details.
     */
    private void showMessage(String message) {
        mTvResult.setVisibility(View.VISIBLE);
        mTvResult.setText(message);
        mLayoutInfoWarranty.setVisibility(View.GONE);
    }
}
