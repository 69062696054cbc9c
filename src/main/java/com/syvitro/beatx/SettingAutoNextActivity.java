/*
 * Settings screen that only shows its layout with enter and back labels in the light typeface. The
 * back key closes it with finish, and every other key is passed on to the base activity.
 */
package com.syvitro.beatx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public class SettingAutoNextActivity extends DBFragmentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_auto_next);
		TextView tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setTypeface(mTypefaceLight);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTypeface(mTypefaceLight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed here by returning true, so the base class never handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToHome() {
		finish();
	}
}
