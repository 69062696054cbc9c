/*
 * Shows total, used and free space for two storages: the stored main directory in the HDD section,
 * and the device data directory in the internal section. onCreate styles the header and key
 * labels, then fills both sections. A section is hidden when its path is empty. The back key,
 * delivered through the keyboard listener, closes the screen.
 */
package com.syvitro.beatx;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.StorageUtils;
import com.syvitro.utils.StringUtils;

import java.io.File;

public class StorageActivity extends DBFragmentActivity implements IDBKeyboardListener {

	public TextView mTvHeader;
	public LinearLayout mLayoutHDD, mLayoutInternal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage);
		setDbKeyboardListener(this);
		mTvHeader = (TextView) findViewById(R.id.tv_header);
		mTvHeader.setTypeface(mTypefaceLight);
		TextView tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setTypeface(mTypefaceLight);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTypeface(mTypefaceLight);
		
		mLayoutHDD = (LinearLayout) findViewById(R.id.layout_hdd_storage);
		mLayoutInternal = (LinearLayout) findViewById(R.id.layout_memory_storage);
		setUpInfoHDD();
		setUpInfoMemory();
	}

	/**
	 * Styles the four HDD labels, then fills them from the stored main directory. An empty path
	 * hides the whole section. A path that does not exist leaves the labels without storage
	 * figures.
	 */
	public final void setUpInfoHDD() {
		TextView tav = (TextView) findViewById(R.id.tv_hdd_storage);
		tav.setTypeface(mTypefaceBold);
		tav = (TextView) findViewById(R.id.tv_hdd_total_storage);
		tav.setTypeface(mTypefaceLight);
		TextView tv_total = tav;
		tav = (TextView) findViewById(R.id.tv_hdd_used_storage);
		tav.setTypeface(mTypefaceLight);
		TextView tv_used = tav;
		tav = (TextView) findViewById(R.id.tv_hdd_empty_storage);
		tav.setTypeface(mTypefaceLight);
		TextView tv_empty = tav;
		
		// SplashActivity empties this value on every launch, so this section stays hidden until a
		// main directory is stored again.
		String path = SettingManager.getMainDirectory(this);
		if(StringUtils.isEmptyString(path)) {
			mLayoutHDD.setVisibility(View.GONE);
			return;
		}
		File file = new File(path);
		if(file.exists()) {
			long available = StorageUtils.getAvailableStorage(path);
			tv_empty.setText(String.format(getString(R.string.format_storage_available), StorageUtils.bytesToHuman(available)));
			
			long all = StorageUtils.getSizeStorage(path);
			tv_total.setText(String.format(getString(R.string.format_storage_total), StorageUtils.bytesToHuman(all)));
			
			// Used space is derived as total minus available. For example, a total of 1 000 000
			// bytes with 250 000 available shows 750 000 bytes used, after each value goes through
			// bytesToHuman.
			tv_used.setText(String.format(getString(R.string.format_storage_used), StorageUtils.bytesToHuman(all-available)));
		}
	}
	
	/**
	 * Same steps as setUpInfoHDD, but the path comes from Environment.getDataDirectory rather than
	 * a stored setting, and the figures go to the internal section.
	 */
	public final void setUpInfoMemory() {
		TextView tav = (TextView) findViewById(R.id.tv_memory_storage);
		tav.setTypeface(mTypefaceBold);
		tav = (TextView) findViewById(R.id.tv_memory_total_storage);
		tav.setTypeface(mTypefaceLight);
		TextView tv_total = tav;
		tav = (TextView) findViewById(R.id.tv_memory_used_storage);
		tav.setTypeface(mTypefaceLight);
		TextView tv_used = tav;
		tav = (TextView) findViewById(R.id.tv_memory_empty_storage);
		tav.setTypeface(mTypefaceLight);
		TextView tv_empty = tav;
		
		String path;
		path = Environment.getDataDirectory().getAbsolutePath();
		if(StringUtils.isEmptyString(path)) {
			mLayoutInternal.setVisibility(View.GONE);
			return;
		}
		File file = new File(path);
		if(file.exists()) {
			long available = StorageUtils.getAvailableStorage(path);
			tv_empty.setText(String.format(getString(R.string.format_storage_available), StorageUtils.bytesToHuman(available)));
			
			long all = StorageUtils.getSizeStorage(path);
			tv_total.setText(String.format(getString(R.string.format_storage_total), StorageUtils.bytesToHuman(all)));
			
			// Used space is computed the same way, as total minus available for this path.
			tv_used.setText(String.format(getString(R.string.format_storage_used), StorageUtils.bytesToHuman(all-available)));
		}
	}
	
	public void backToHome() {
		finish();
	}

	@Override
	public void onKeyDirection(int keyCode) {
		
	}

	@Override
	public void onKeyDelete() {
		
	}

	@Override
	public void onKeyBack() {
		// Back is the only listener key with an action here; the other callbacks are empty, and
		// onKeyOther returns false.
		backToHome();
	}

	@Override
	public void onKeyEnter() {
		
	}

	@Override
	public boolean onKeyOther(int keyCode) {
		return false;
	}
}
