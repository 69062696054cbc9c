/*
 * Settings screen that applies the stored hotspot setting as soon as it opens. onCreate lays out
 * the screen and then calls startOnOffHotspot. That method shows a progress dialog, passes the
 * saved enable flag to the hotspot manager on a background worker, and then hops back to the UI
 * thread to dismiss the dialog. The back key finishes the activity, and goToData opens the
 * device-name editor with extra "t" set to 103.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvitro.beatx.dataMng.HotspotManager;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.DirectionUtils;

public class SettingOnOffHotspotActivity extends DBFragmentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_hotspot);
		TextView tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setTypeface(mTypefaceLight);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTypeface(mTypefaceLight);
		
		
		startOnOffHotspot();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToHome() {
		finish();
	}

	public void startOnOffHotspot() {
		
		// The dialog stays up for the whole background call and is closed only in the UI-thread
		// runnable below.
		showIndicatorProgressDialog();
		DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
			@Override
			public void run() {
				HotspotManager.getInstance().setUpHotspot(SettingOnOffHotspotActivity.this, SettingManager.getEnableHotSpot(SettingOnOffHotspotActivity.this));
				// setUpHotspot has returned by this point, so the dialog is dismissed only after
				// the hotspot call finishes, and it is dismissed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				});
			}
		});
	}

	public void goToData() {
		Intent intent = new Intent(this, EditDeviceNameActivity.class);
		intent.putExtra("t", 103);
		DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
	}
}
