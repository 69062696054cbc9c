/*
 * Shows the app manager layout with the light typeface on its enter and back hints, and closes
 * when back is pressed.
 */
package com.syvitro.beatx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public class AppManagerActivity extends DBFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manager);
		
		// tìm và khởi tạo nút Enter
		TextView tvEnter = (TextView) findViewById(R.id.tv_enter);
		tvEnter.setTypeface(mTypefaceLight);
		
		// tìm và khởi tạo nút back
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setTypeface(mTypefaceLight);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the down event of the back key is consumed; the up event and every other key go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Kiem tra keyEvent Code
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Neu nhan nut Back
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Kiem tra neu Event Down thi moi xu ly
				backToHome();
				// Returning true stops the default back handling from also running after finish().
				return true;
			}
		}
		// Con lai thi xu ly theo mac dinh he thong
		return super.onKeyDown(keyCode, event);
	}

	/*
	* Quay trở về màn hình chính
	*/
	public void backToHome() {
		finish();
	}
}
