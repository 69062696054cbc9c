/*
 * Runs account registration on one activity whose screens are fragments swapped into
 * layout_container. onCreate stores the start_from extra in mType, takes key events, and jumps
 * straight to the user info fragment when an email is already saved. goToChecking and
 * goToRegisterDone each call backStack() before adding their fragment. isChecking reports busy
 * while isBlocking is set, once the done fragment exists, or while the checking fragment says so.
 * Back either pops a fragment and restores the register title, or leaves for SettingActivity or
 * KaraokeActivity depending on mType.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvitro.beatx.fragment.FragmentUserChecking;
import com.syvitro.beatx.fragment.FragmentUserDone;
import com.syvitro.beatx.fragment.FragmentUserHome;
import com.syvitro.beatx.fragment.FragmentUserInfo;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.StringUtils;

public class UserRegisterActivity extends DBFragmentActivity implements IDBKeyboardListener {
	public TextView mTvHeader;
	public FragmentUserHome mFragmentUserHome;
	/**
	 * When true, isChecking returns true whatever fragments exist; goToChecking resets it to
	 * false.
	 */
	public boolean isBlocking;
	public String mCurrentName;
	public String mCurrentEmail;
	public String mCurrentAvatar;
	
	// Screen this activity was started from
	public int mType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		
		setDbKeyboardListener(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			// mType becomes -1 when the extra is absent, and stays 0 if there is no intent. For
			// example 71 later returns to settings, while -1 or 21 leads to karaoke.
			mType = intent.getIntExtra("start_from", -1);
		}
		
		mTvHeader = (TextView) findViewById(R.id.tv_header);
		mTvHeader.setTypeface(mTypefaceLight);
		
		TextView tvInfo = (TextView) findViewById(R.id.tv_enter);
		tvInfo.setTypeface(mTypefaceLight);
	
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setTypeface(mTypefaceLight);
		
		// Called before goToUserInfo below may add a fragment.
		createArrayFragment();
		
		mFragmentUserHome = (FragmentUserHome) getSupportFragmentManager().findFragmentById(R.id.fragment_user_home);
		
		String email = SettingManager.getEmail(this);
		// A non-empty saved email skips the home fragment and shows the user info screen under the
		// user info title.
		if (!StringUtils.isEmptyString(email)) {
			mTvHeader.setText(R.string.title_user_info);
			goToUserInfo();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void goToNewScreen() {
		// Only 71 goes back to settings with a left-to-right slide; every other value moves
		// forward to karaoke.
		if (mType == 71) {
			Intent intent = new Intent(this, SettingActivity.class);
			DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, intent);
		} else {
			Intent intent = new Intent(this, KaraokeActivity.class);
			DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, intent);
		}
	}

	public void goToChecking(String name, String email, String avatar) {
		backStack();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("email", email);
		args.putString("avatar", avatar);
		// Clearing the flag lets isChecking depend on the checking fragment alone.
		isBlocking = false;
		goToFragment("TAG_USER_CHECK", R.id.layout_container, FragmentUserChecking.class.getName(), R.id.fragment_user_home, args);
	}

	public void goToUserInfo() {
		Bundle args = new Bundle();
		goToFragment("TAG_USER_INFO", R.id.layout_container, FragmentUserInfo.class.getName(), R.id.fragment_user_home, args);
	}

	public void goToRegisterDone() {
		backStack();
		Bundle args = new Bundle();
		goToFragment("TAG_USER_DONE", R.id.layout_container, FragmentUserDone.class.getName(), R.id.fragment_user_home, args);
	}

	@Override
	public void onKeyEnter() {
		if (mFragmentUserHome != null && !mFragmentUserHome.isHidden()) {
			mFragmentUserHome.onKeyEnter();
		}
	}

	@Override
	public void onKeyDelete() {
		
	}

	@Override
	public boolean isChecking() {
		if (isBlocking) {
			return true;
		}
		// Once the done fragment is found by tag, the activity always reports busy.
		FragmentUserDone register = (FragmentUserDone) getSupportFragmentManager().findFragmentByTag("TAG_USER_DONE");
		if (register != null) {
			return true;
		}
		FragmentUserChecking checking = (FragmentUserChecking) getSupportFragmentManager().findFragmentByTag("TAG_USER_CHECK");
		// With no checking fragment this returns false.
		return checking != null && checking.isChecking();
	}
	
	@Override
	public void onKeyBack() {
		// A true result means a fragment was popped, so the header goes back to the register
		// title; false leaves the activity.
		boolean isBack = backStack();
		if(isBack){
			mTvHeader.setText(R.string.title_account_register);
		} else {
			goToNewScreen();
		}
	}

	@Override
	public void onKeyDirection(int direction) {
		// The last entry in mListFragments gets the direction keys; the home fragment is used only
		// when the list is empty or that entry is null.
		if (mListFragments != null && mListFragments.size() > 0) {
			DBFragment fragment = (DBFragment) mListFragments.get(mListFragments.size() - 1);
			if (fragment != null) {
				fragment.onKeyDirection(direction);
				return;
			}
		}
		if (mFragmentUserHome != null && !mFragmentUserHome.isHidden()) {
			mFragmentUserHome.onKeyDirection(direction);
		}
	}

	@Override
	public boolean onKeyOther(int iKeyCode) {
		return false;
	}

	public void backToHome() {
		// Matches goToNewScreen for 71. Otherwise karaoke opens only when the box is active, and
		// the activity stays put when it is not.
		if (mType == 71) {
			Intent intent = new Intent(this, SettingActivity.class);
			DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, intent);
			return;
		}
		if (SettingManager.getBoxActive(this)) {
			Intent intent = new Intent(this, KaraokeActivity.class);
			DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, intent);
		}
	}
	
	public void loginWithGmail() {
		// Does nothing while mCurrentEmail is empty; otherwise the three stored fields become the
		// checking fragment's arguments.
		if (!StringUtils.isEmptyString(mCurrentEmail)) {
			goToChecking(mCurrentName, mCurrentEmail, mCurrentAvatar);
		}
	}
}
