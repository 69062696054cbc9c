/*
 * Runs the box activation flow as fragments pushed with goToFragment into R.id.layout_container,
 * over the home fragment R.id.fragment_active_home. Setup at once opens the checking fragment with
 * type 22 and the device serial. goToConfirm, goToActive and goToActiveBoxSuccess push the next
 * fragment, and the last two call backStack() first in some cases. On success the box is stored as
 * active, and goToKaraoke then opens the help screen if it has not been shown, otherwise karaoke.
 * Back calls backStack(); when that returns false it opens the network manager. Direction keys go
 * to the newest fragment in mListFragments, or else to the home fragment.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvitro.beatx.fragment.FragmentBoxActivateBrief;
import com.syvitro.beatx.fragment.FragmentBoxActivateDone;
import com.syvitro.beatx.fragment.FragmentBoxActivateHome;
import com.syvitro.beatx.fragment.FragmentBoxActiveChecking;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.StringUtils;

public class BoxActivationActivity extends DBFragmentActivity implements IDBKeyboardListener {
	
	/* Khu vuc khai bao cac thanh phan Layout Xml */
    /* Tiêu đề */
    public TextView mTvHeader;

    /**
     * Looked up by id after the layout is inflated. It receives direction keys when no fragment is
     * stacked, and its keyboard is restarted when the flow returns to phone entry.
     */
    public FragmentBoxActivateHome mFragmentActiveHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_activation);
		// Khoi tao cac xu ly su kien bang keyboard
		setDbKeyboardListener(this);
		/* Khoi tao cac thong tin hien thi tren Layout */
		initLayoutComponents();
	}
	
	/**
	* Khởi tạo và hiển thị các thành phần trong layout
	*/
	private void initLayoutComponents() {
		// tìm và khởi tạo tiêu đề
		mTvHeader = (TextView) findViewById(R.id.tv_header);
		mTvHeader.setTypeface(mTypefaceLight);

		// tìm và khởi tạo nút Enter
		TextView tvEnter = (TextView) findViewById(R.id.tv_enter);
		tvEnter.setTypeface(mTypefaceLight);

		// tìm và khởi tạo nút back
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setTypeface(mTypefaceLight);

		// Runs before the first goToFragment call below.
		createArrayFragment();

		mFragmentActiveHome = (FragmentBoxActivateHome) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_active_home);

		// Type 22 is passed with a null phone, so the bundle gets no phone key, only the type and
		// the serial as device_id.
		goToActive(22, null,
				ApplicationUtils.getSerialNumber());
	}

	/**
	* Chuyển đến màn hình xác nhận thông tin người dùng nhập
	* @param sPhone
	*/
	public void goToConfirm(String sPhone) {
		Bundle mBundle = new Bundle();
		mBundle.putString("phone", sPhone);
		goToFragment(
				"TAG_ACTIVATE_CONFIRM_INFO",
				R.id.layout_container,
				FragmentBoxActivateBrief.class.getName(),
				R.id.fragment_active_home, mBundle);
	}

	/**
	* Chuyển đến màn hình chờ
	* @param iTypeActive
	* @param sPhone
	* @param sDeviceId
	*/
	public void goToActive(int iTypeActive, String sPhone, String sDeviceId) {
		Bundle mBundle = new Bundle();
		mBundle.putInt("type_active", iTypeActive);
		// A null or empty phone is left out of the bundle rather than stored empty.
		if (!StringUtils.isEmptyString(sPhone)) {
			mBundle.putString("phone", sPhone);
		}
		mBundle.putString("device_id", sDeviceId);

		// Only type 23 calls backStack() before the checking fragment is pushed; every other type
		// pushes it directly.
		if (iTypeActive == 23) {
			backStack();
		}

		goToFragment(
				"TAG_ACTIVATE_CHECKING",
				R.id.layout_container,
				FragmentBoxActiveChecking.class.getName(),
				R.id.fragment_active_home, mBundle);
	}

	/**
	* Chuyển đến màn hình thông báo
	* @param bIsActiveOk
	*/
	public void goToActiveBoxSuccess(boolean bIsActiveOk) {
		// The active flag and the serial as device id are stored whatever bIsActiveOk is;
		// bIsActiveOk only reaches the done fragment as currentState.
		SettingManager.setBoxActive(this, true);
		SettingManager.setDeviceId(this,
				ApplicationUtils.getSerialNumber());

		backStack();

		Bundle mBundle = new Bundle();
		mBundle.putBoolean("currentState", bIsActiveOk);
		goToFragment(
				"TAG_ACTIVATE_DONE",
				R.id.layout_container,
				FragmentBoxActivateDone.class.getName(),
				R.id.fragment_active_home, mBundle);
	}

	/*
	* Hàm xử lý khi kích hoạt thành công, chuyển đến màn hình hướng dẫn hoặc karaoke
	*/
	public void goToKaraoke() {
		// The help screen comes first until SettingManager records that it has been shown; after
		// that the karaoke screen opens.
		if (!SettingManager.hasShowHelp(this)) {
			DirectionUtils.changeActivity(
					BoxActivationActivity.this,
					R.anim.slide_in_from_right,
					R.anim.slide_out_to_left,
					true,
					new Intent(BoxActivationActivity.this,
							HelpActivity.class));
		} else {
			DirectionUtils.changeActivity(
					BoxActivationActivity.this,
					R.anim.slide_in_from_right,
					R.anim.slide_out_to_left,
					true,
					new Intent(BoxActivationActivity.this,
							KaraokeActivity.class));
		}
	}

	/**
	* Quay lại view nhập số điện thoại
	*/
	public void startGoToEnterPhone() {
		backStack();
		if (mFragmentActiveHome != null) {
			mFragmentActiveHome.startLoadKeyboard();
		}
	}

	/**
	* Kiểm tra trạng thái kích hoạt karaoke
	* @return
	*/
	@Override
	public boolean isChecking() {
		// The checking fragment decides while it exists. Otherwise the presence of the done
		// fragment counts as checking (true). With neither fragment present the result is false.
		FragmentBoxActiveChecking fragmentChecking = (FragmentBoxActiveChecking) getSupportFragmentManager()
				.findFragmentByTag("TAG_ACTIVATE_CHECKING");
		if (fragmentChecking != null) {
			return fragmentChecking.isChecking();
		} else {
			FragmentBoxActivateDone fragmentActiveDone = (FragmentBoxActivateDone) getSupportFragmentManager()
					.findFragmentByTag("TAG_ACTIVATE_DONE");
			if (fragmentActiveDone != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Xử lý nút Back trên bàn phím dbTV
	 */
	@Override
	public void onKeyBack() {
		// When backStack() returns false, back leaves for the network manager with start_from 21
		// and a left-to-right slide.
		if (!backStack()) {
			Intent mIntent = new Intent(BoxActivationActivity.this,
					NetworkManagerActivity.class);
			mIntent.putExtra("start_from", 21);
			DirectionUtils.changeActivity(BoxActivationActivity.this,
					R.anim.slide_in_from_left, R.anim.slide_out_to_right,
					true, mIntent);
		} else {
			// After a successful backStack() that leaves mListFragments empty, the home fragment's
			// keyboard is restarted, as in startGoToEnterPhone. If mListFragments is null, nothing
			// more happens.
			if (mListFragments != null) {
				if (mListFragments.size() == 0) {
					mFragmentActiveHome.startLoadKeyboard();
				}
			}
		}
	}

	@Override
	public void onKeyEnter() {
		// Do nothing
	}

	@Override
	public void onKeyDelete() {
		// Do nothing
	}

	@Override
	public void onKeyDirection(int keycode) {
		// The last entry of mListFragments is the newest fragment and gets the key first. The
		// return stops the home fragment from also handling it.
		if (mListFragments != null && mListFragments.size() > 0) {
			DBFragment mDBFragment = (DBFragment) mListFragments.get(mListFragments.size() - 1);
			if (mDBFragment != null) {
				mDBFragment.onKeyDirection(keycode);
				return;
			}
		}
		// The home fragment gets direction keys only while it is not hidden.
		if (mFragmentActiveHome != null && !mFragmentActiveHome.isHidden()) {
			mFragmentActiveHome.onKeyDirection(keycode);
		}
	}

	@Override
	public boolean onKeyOther(int keyCode) {
		return false;
	}

}
