/*
 * Settings screen that loads its layout, applies the light typeface to the enter, back and
 * pin-code labels, and answers the back key by returning to KaraokeActivity. The pin-code label is
 * exposed through getTvPinCode so other code can update it.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.beatx.object.SystemSettingObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DirectionUtils;

public class SettingActivity extends DBFragmentActivity {

    public static final String TAG = "SettingActivity";

    /**
     * Assigned in onCreate, so getTvPinCode returns null before then.
     */
    private TextView txtPinCode;

    private LinearLayout llPinCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initHandleException();
        TextView tvEnter = (TextView) findViewById(R.id.tv_enter);
        tvEnter.setTypeface(mTypefaceLight);
        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setTypeface(mTypefaceLight);
        llPinCode = (LinearLayout) findViewById(R.id.layout_pin);
        txtPinCode = (TextView) findViewById(R.id.txt_pin_code);
        txtPinCode.setTypeface(mTypefaceLight);
        TextUtils.isEmpty(SettingManager.getPinCode(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default back handling never runs; other keys
        // fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToHome() {
        // Uses left-in and right-out slide animations and passes true to
        // DirectionUtils.changeActivity.
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, new Intent(this, KaraokeActivity.class));
    }

    /**
     * Receives the SystemSettingObject that was clicked.
     */
    public interface ISettingCallback {
        void onClick(SystemSettingObject systemSettingObject);
    }

    public TextView getTvPinCode() {
        return txtPinCode;
    }


}
