/*
 * Settings screen with enter and back labels in the light typeface. The back key finishes it.
 * goToData opens the device-name editor with extra "t" set to 131, using a slide-from-right
 * animation.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvitro.utils.DirectionUtils;

public class SettingOnOffNASActivity extends DBFragmentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_nas);
		TextView tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setTypeface(mTypefaceLight);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTypeface(mTypefaceLight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key; all other keys go to the base activity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToHome() {
		finish();
	}

	public void goToData() {
		Intent intent = new Intent(this, EditDeviceNameActivity.class);
		intent.putExtra("t", 131);
		DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
	}
}
