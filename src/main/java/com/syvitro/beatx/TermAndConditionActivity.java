/*
 * Shows the terms and conditions screen and handles its remote keys, since setDbKeyboardListener
 * routes key events to this activity. Direction keys go to the embedded terms fragment, and enter,
 * delete and other keys do nothing. Back opens NetworkManagerActivity with a start_from extra, and
 * goToBoxActive moves forward to BoxActivationActivity.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvitro.beatx.fragment.FragmentTermAndConditional;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.DirectionUtils;

/**
 * Activity showing the terms and conditions.
 */
public class TermAndConditionActivity extends DBFragmentActivity implements IDBKeyboardListener {
	public TextView mTvHeader;
	public FragmentTermAndConditional mFragmentTerm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term_conditional);
		
		setDbKeyboardListener(this);
		
		mTvHeader = (TextView) findViewById(R.id.tv_header);
		mTvHeader.setTypeface(mTypefaceLight);
		
		TextView tvInfo = (TextView) findViewById(R.id.tv_enter);
		tvInfo.setTypeface(mTypefaceLight);
	
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setTypeface(mTypefaceLight);
		
		// onKeyDirection uses this reference without a null check, so the layout must hold this
		// fragment.
		mFragmentTerm = (FragmentTermAndConditional) getSupportFragmentManager().findFragmentById(R.id.fragment_term_home);
	}

	@Override
	public void onKeyEnter() {
		
	}

	@Override
	public void onKeyDelete() {
		
	}

	@Override
	public void onKeyBack() {
		Intent intent = new Intent(this, NetworkManagerActivity.class);
		// UserRegisterActivity reads the same "start_from" key into mType; this screen passes 21.
		intent.putExtra("start_from", 21);
		DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, intent);
	}

	@Override
	public void onKeyDirection(int direction) {
		mFragmentTerm.onKeyDirection(direction);
	}

	@Override
	public boolean onKeyOther(int iKeyCode) {
		return false;
	}

	public void goToBoxActive() {
		Intent intent = new Intent(this, BoxActivationActivity.class);
		// The slide runs right to left here, the reverse of the back transition.
		DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, intent);
	}
}
