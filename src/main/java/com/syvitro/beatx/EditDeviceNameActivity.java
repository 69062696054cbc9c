/*
 * Hosts FragmentDeviceNameHome and sets the header title from the intent's "t" extra. The keyboard
 * back key closes the screen, and direction keys are forwarded to the fragment. Enter, delete and
 * other keys are ignored here.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvitro.beatx.fragment.FragmentDeviceNameHome;
import com.syvitro.theme.listener.IDBKeyboardListener;

public class EditDeviceNameActivity extends DBFragmentActivity implements IDBKeyboardListener {

    public TextView mTvHeader;
    public FragmentDeviceNameHome mFragmentDeviceHome;
    public int mType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            // Defaults to -1 when the extra is missing, and an unmatched value leaves the header
            // with the layout's own text.
            mType = intent.getIntExtra("t", -1);
        }
        setContentView(R.layout.activity_device_name);
        setDbKeyboardListener(this);
        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceLight);
        // 104 = device name, 103 = hotspot, 131 = NAS
        if(mType == 104) {
            mTvHeader.setText(R.string.title_device_name);
        } else if(mType == 103){
            mTvHeader.setText(R.string.title_hotspot);
        } else if(mType == 131){
            mTvHeader.setText(R.string.title_nas);
        }
        TextView tv = (TextView) findViewById(R.id.tv_enter);
        tv.setTypeface(mTypefaceLight);
        tv = (TextView) findViewById(R.id.tv_back);
        tv.setTypeface(mTypefaceLight);
        mFragmentDeviceHome = (FragmentDeviceNameHome) getSupportFragmentManager().findFragmentById(R.id.fragment_device_home);
    }

    public void backToHome() {
        finish();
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

    @Override
    public void onKeyDirection(int keyCode) {
        // Keys are forwarded only while the fragment exists and is visible; otherwise they are
        // dropped.
        if(mFragmentDeviceHome != null && mFragmentDeviceHome.isVisible()) {
            mFragmentDeviceHome.onKeyDirection(keyCode);
        }
    }

    @Override
    public boolean onKeyOther(int keyCode) {
        // Returns false, so other keys are not handled by this screen.
        return false;
    }
}
