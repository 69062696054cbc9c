/*
 * Shows a static about screen: the layout is inflated, the activity registers itself as the
 * keyboard listener, and each label gets the base activity's light or bold typeface, with contact
 * text, the formatted version name and the formatted publish date filled in. Only the back key
 * acts, and it closes the activity; enter, delete and direction keys are ignored.
 */
package com.syvitro.beatx;

import android.os.Bundle;
import android.widget.TextView;

import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.ApplicationUtils;

public class AboutUsActivity extends DBFragmentActivity implements IDBKeyboardListener {
	
	/* Khu vuc khai bao cac thanh phan Layout Xml */
    /* Tie de */
	public TextView mTvHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayoutComponents runs, because every findViewById
		// there looks up views in this layout and would return null otherwise.
		setContentView(R.layout.activity_about_us);
		// Khoi tao cac xu ly su kien bang keyboard
		setDbKeyboardListener(this);
		/* Khoi tao cac thong tin hien thi tren Layout */
		initLayoutComponents();
	}
	
	/*
	* Khởi tạo và hiển thị các thành phần trong layout
	*/
	private void initLayoutComponents() {
		// tìm và khởi tạo Tiêu đề
		mTvHeader = (TextView) findViewById(R.id.tv_header);
		// Headings and button hints use the light typeface, while the product name and contact
		// values use the bold one, both taken from the base activity.
		mTvHeader.setTypeface(mTypefaceLight);

		// tìm và khởi tạo nút Enter
		TextView tvEnter = (TextView) findViewById(R.id.tv_enter);
		tvEnter.setTypeface(mTypefaceLight);

		// tìm và khởi tạo nút back
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setTypeface(mTypefaceLight);

		// tìm và khởi tạo tên nha cung cap
		TextView tvProductName = (TextView) findViewById(R.id.tv_product_name);
		tvProductName.setTypeface(mTypefaceBold);

		// tim va khoi tao noi dung HOTLINE
		TextView tvHotline = (TextView) findViewById(R.id.tv_hotline);
		tvHotline.setTypeface(mTypefaceBold);
		tvHotline.setText("(+84)55 501 001 && (+84)55 501 002");

		// tim va khoi tao noi dung WEBSITE
		TextView tvWebsite = (TextView) findViewById(R.id.tv_website);
		tvWebsite.setTypeface(mTypefaceBold);
		tvWebsite.setText("http://karaoke-vendor.example/");

		TextView tvTitleHotline = (TextView) findViewById(R.id.tv_title_hotline);
		tvTitleHotline.setTypeface(mTypefaceLight);

		TextView tvTitleWebsite = (TextView) findViewById(R.id.tv_title_website);
		tvTitleWebsite.setTypeface(mTypefaceLight);

		TextView tvInfoSupport = (TextView) findViewById(R.id.tv_info_support);
		tvInfoSupport.setTypeface(mTypefaceLight);

		// The installed version name is read at runtime and put into the format_version string
		// resource, so the label follows the installed build.
		String strVerName = String.format(
								getString(R.string.format_version),
								ApplicationUtils.getVersionName(AboutUsActivity.this));
		
		TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		tvVersionName.setTypeface(mTypefaceLight);
		tvVersionName.setText(strVerName);
		

		String strDatePublish = String.format(
				getString(R.string.format_date_publish), "11/11/2019");

		// The publish date label comes from the format_date_publish resource filled with a fixed
		// literal, so it does not change with the build.
		TextView tvDatePublish = (TextView) findViewById(R.id.tv_date_publish);
		tvDatePublish.setTypeface(mTypefaceLight);
		tvDatePublish.setText(strDatePublish);

	}

	/*
	* Quay trở về màn hình chính
	*/
	public void backToHome() {
		// Nothing else is done here, so the screen underneath comes back unchanged.
		finish();
	}

	/**
	 * Xử lý nút Back trên bàn phím dbTV
	 */
	@Override
	public void onKeyBack() {
		backToHome();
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
		// Do nothing
	}

	@Override
	public boolean onKeyOther(int keyCode) {
		// Returning false reports every other key as not handled by this screen.
		return false;
	}

}
