/*
 * Checks for a newer app build and downloads and installs it. startCheckUpdate fetches an
 * UpdateObject on a background executor and passes it to showLayoutInfo on the UI thread.
 * showLayoutInfo compares its version code with the installed one and sets the message, the
 * download button's label and the focus index. The download button then retries, downloads or
 * installs, depending on its current label. Downloading looks up a save folder in the background,
 * then runs a DBDownloadTask that moves the seek bar and installs the APK when done. Three panels
 * (spinner, seek bar, info) show the current phase, and backToHome reads their visibility.
 */
package com.syvitro.beatx;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.StringUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kiểm tra và cập nhật phiên bản mới nhất từ hệ thống
 */
public class CheckUpdateActivity extends DBFragmentActivity implements IDBKeyboardListener, View.OnClickListener {
	
	/* Khu vuc khai bao cac thanh phan Layout Xml */
    /* Tie de */
    public TextView mTvHeader;
    /* Thong bao hien thi */
    public TextView mTvMessage;
    /* Thanh trang thai */
    public SeekBar mSeekBar;
    /**
     * The add order in initLayoutComponents fixes the indices: 0 is cancel and 1 is download,
     * which mCurrentPos and invalidateFocus rely on.
     */
    public ArrayList mListButtons = new ArrayList<>();

    // ket qua thong tin check update
    public UpdateObject mUpdateObject;

    public Button mBtnDownload;

    /**
     * Index into mListButtons of the focused button: 0 focuses cancel, 1 focuses download or
     * install.
     */
    public int mCurrentPos;

    public LinearLayout mLayoutProcess;
    public LinearLayout mLayoutSeekBar;
    public RelativeLayout mLayoutInfo;

    /**
     * Imageview animation
     */
    public ImageView mImgProgress;
    /**
     * Read from the loading image and started once during setup; onDestroy stops it.
     */
    public AnimationDrawable mFrameAnimation;

    /**
     * path file apk updated, nếu update xong thì update local
     */
    public String pathFileUpdated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_update);
		// Khoi tao Listener
		initHandleException();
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

		// khoi tao text de hien thi message
		mTvMessage = (TextView) findViewById(R.id.tv_message);
		mTvMessage.setTypeface(mTypefaceLight);
		// tìm và khởi tạo nút back
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setTypeface(mTypefaceLight);

		mSeekBar = (SeekBar) findViewById(R.id.progressBar);

		TextView tvDownload = (TextView) findViewById(R.id.tv_downloading);
		tvDownload.setTypeface(mTypefaceLight);

		TextView tvCheckUpdate = (TextView) findViewById(R.id.tv_connecting);
		tvCheckUpdate.setTypeface(mTypefaceLight);

		// tìm và khởi tạo nút huỷ
		TextView tvCancel = (Button) findViewById(R.id.btn_cancel);
		tvCancel.setTypeface(mTypefaceLight);
		mListButtons.add(tvCancel);

		mBtnDownload = (Button) findViewById(R.id.btn_download);
		mBtnDownload.setTypeface(mTypefaceLight);
		mListButtons.add(mBtnDownload);

		mLayoutProcess = (LinearLayout) findViewById(R.id.layout_process);
		mLayoutInfo = (RelativeLayout) findViewById(R.id.layout_info_download);
		mLayoutSeekBar = (LinearLayout) findViewById(R.id.layout_process_bar);

		mImgProgress = (ImageView) findViewById(R.id.img_loading);
		mImgProgress
				.setBackgroundResource(R.drawable.progressbar_animation);
		mFrameAnimation = (AnimationDrawable) mImgProgress.getDrawable();
		mFrameAnimation.start();

		/**
		 * Khởi tạo màn hình xử lý kiểm tra link cập nhật
		 */
		startCheckUpdate();
	}

	/**
	 * show phần download view
	 * @param iResTitle giá trị tiến trình ban đầu của thanh trạng thái
	 */
	public final void showProcessDownload(int iResTitle) {
		// The argument is a progress value for the seek bar, not a resource id. The spinner and
		// info panels are hidden so only the bar shows.
		mSeekBar.setProgress(iResTitle);
		mLayoutProcess.setVisibility(View.GONE);
		mLayoutInfo.setVisibility(View.GONE);
		mLayoutSeekBar.setVisibility(View.VISIBLE);
	}

	/**
	 * show view chứa loading
	 * @param isShow
	 */
	public final void showLayoutProcess(boolean isShow){
		mLayoutSeekBar.setVisibility(View.GONE);
		// The seek bar and info panels are always hidden here; isShow only chooses whether the
		// spinner panel is visible.
		mLayoutProcess.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mLayoutInfo.setVisibility(View.GONE);
	}

	/**
	 * Hiển thị thông tin đã tải xong
	 */
	public final void showInfoInstall() {
		mLayoutInfo.setVisibility(View.VISIBLE);
		mLayoutSeekBar.setVisibility(View.GONE);
		mLayoutSeekBar.setVisibility(View.GONE);

		mBtnDownload.setVisibility(View.VISIBLE);
		mBtnDownload.setText(R.string.title_install);
		mTvMessage.setText(R.string.info_download_done);

		// Focus moves to the button that now reads install.
		mCurrentPos = 1;
		invalidateFocus();
	}

	/**
	 * hiển thị khung thông tin mô tả dung lượng và số phiên bản
	 * @param mObject
	 */
	public final void showLayoutInfo(UpdateObject mObject) {
		mUpdateObject = mObject;
		mLayoutInfo.setVisibility(View.VISIBLE);
		mLayoutSeekBar.setVisibility(View.GONE);
		mLayoutSeekBar.setVisibility(View.GONE);

		// A null object means there is no usable result. The message then depends on connectivity
		// at this moment: server error when online, lost internet when not. The button becomes try
		// again, with focus on cancel.
		if (mUpdateObject == null) {
			mCurrentPos = 0;
			if (ApplicationUtils.isOnline(CheckUpdateActivity.this)) {
				showMessage(getString(R.string.info_server_error));
			} else {
				showMessage(getString(R.string.info_lose_internet));
			}
			// Cập nhật nút là tải lại
			mBtnDownload.setVisibility(View.VISIBLE);
			mBtnDownload.setText(R.string.title_try_again);
		} else {
			int versionCode = ApplicationUtils.getVersionCode(CheckUpdateActivity.this);

			// Example: a server version code of 12 against an installed 11 offers download and
			// focuses it (index 1). An equal or lower code hides the button and leaves focus on
			// cancel.
			if (mUpdateObject.getVersionCode() > versionCode) {
				mCurrentPos = 1;
				// The message is the formatted version name header with the server's message
				// appended directly after it.
				String info = String.format(
						getString(R.string.info_update_data),
						mUpdateObject.getVersionName())
						+ mUpdateObject.getMessage();
				showMessage(info);
				mBtnDownload.setVisibility(View.VISIBLE);
				mBtnDownload.setText(R.string.title_download);
			} else {
				mCurrentPos = 0;
				mBtnDownload.setVisibility(View.GONE);
				showMessage(getString(R.string.info_software_updated));
			}
		}

		invalidateFocus();
	}

	/**
	 * quay vế trang trước, hoặc exit nếu đang ở màn hình check link
	 */
	public void backToHome() {
		// Back is ignored while the check spinner is visible.
		if (mLayoutProcess.getVisibility() == View.VISIBLE) {
			return;
		}
		// During a download, back interrupts and cancels the task, then shows the info panel again
		// with the stored mUpdateObject, so the download can be started once more.
		if (mLayoutSeekBar.getVisibility() == View.VISIBLE) {
			try {
				if (mDbDownloadTask != null) {
					mDbDownloadTask.setInterrupt(true);
					mDbDownloadTask.cancel(true);
				}
			} catch (Exception e) {

			}
			showLayoutProcess(false);
			showLayoutInfo(mUpdateObject);
		} else {
			finish();
		}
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
		// 17: sang phai, 16: sang trai
		if (keycode == 17) {
			mCurrentPos++;
			if (mCurrentPos >= mListButtons.size()) {
				mCurrentPos = 0;
			}
		} else if (keycode == 16) {
			mCurrentPos--;
			if (mCurrentPos < 0) {
				mCurrentPos = mListButtons.size() - 1;
			}
		}

		invalidateFocus();
	}

	@Override
	public boolean onKeyOther(int keyCode) {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The stored result is dropped and the button list is cleared and set to null once the
		// screen is destroyed.
		mUpdateObject = null;
		// stop animation khi detroy view
		if(mFrameAnimation != null){
			mFrameAnimation.stop();
		}
		if(mListButtons != null){
			mListButtons.clear();
			mListButtons = null;
		}
	}

	/**
	 * Xử lý click vào các nút huỷ và tải về
	 */
	@Override
	public void onClick(View v) {
		// xu ly click vao cac cho button
		switch (v.getId()) {
		case R.id.btn_cancel:
			backToHome();
			break;
		case R.id.btn_download:
			// neu dang o trang thai try again => try again
			if (mBtnDownload.getText().toString()
					.equalsIgnoreCase(getString(R.string.title_try_again))) {
				startCheckUpdate();
			} else if (mBtnDownload.getText().toString()
					.equalsIgnoreCase(getString(R.string.title_install))) {
				// Install runs only after a finished download has stored pathFileUpdated.
				if(!StringUtils.isEmptyString(pathFileUpdated)){
					// cài đặt APK đã tải
					ApplicationUtils.installAPK(CheckUpdateActivity.this, pathFileUpdated);	
				}
			} else {
				// Any other label, in practice the download label, starts the download. That label
				// is set only for a non-null mUpdateObject, which startDownload needs for its
				// link.
				startDownloadAPK();
			}
			break;
		}
	}

	/**
	 * bắt đầu tiến trình tải file APK khi check link thành công
	 */
	public final void startDownloadAPK() {
		// Offline, the download is not attempted and the info panel shows the lost-internet state
		// with try again.
		if (!ApplicationUtils.isOnline(CheckUpdateActivity.this)) {
			showLayoutProcess(false);
			showLayoutInfo(null);
			return;
		}
		// show process dong luon
		showProcessDownload(0);
		// khoi tao thread de xu ly load dia chi HDD
		DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {

			@Override
			public void run() {
				// get link save file, neu null hien thi toast not select HDD
				final String dirStr = mTotalDataMng
						.getDownloadUpdatePath(CheckUpdateActivity.this);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// bat dau tai file vao thu muc vua lay
						dismissProgressDialog();
						startDownload(dirStr);
					}
				});

			}
		});
	}

	/**
	 * tiến hành download APK với dung lượng từ server trả về, và dường dẫn ổ thư mục lữu trữ
	 * @param saveFilePath
	 */
	public final void startDownload(final String  saveFilePath){
		// neu co thu muc luu tru thi bat dau tai file
		if (!StringUtils.isEmptyString(saveFilePath)) {
			try {
				// The task is kept in mDbDownloadTask so backToHome can interrupt and cancel it.
				// Its link comes from mUpdateObject.
				mDbDownloadTask = new DBDownloadTask(
						CheckUpdateActivity.this,
						mUpdateObject.getLink(),
                        saveFilePath,
						new DBDownloadListener() {

							@Override
							public void preDownload(
									DBDownloadTask mDownloadTask) {
								showProcessDownload(0); // show process dong from 0
							}

							@Override
							public void updateProcess(
									DBDownloadTask mDownloadTask) {
								// Progress is read from the mDbDownloadTask field, not from the
								// callback argument.
								mSeekBar.setProgress(mDbDownloadTask.getDownloadPercent());
							}

							@Override
							public void finishDownload(
									DBDownloadTask mDownloadTask) {
								// The absolute path is kept so the install button can install the
								// same file again later.
								pathFileUpdated = mDownloadTask.getDownloadFile().getAbsolutePath();
								// cài đặt APK ngay khi tải xong
								ApplicationUtils.installAPK(CheckUpdateActivity.this, pathFileUpdated);
								showInfoInstall();
							}

							@Override
							public void errorDownload(
									DBDownloadTask mDownloadTask, Throwable t) {
								// Any download error returns to the info panel with null, which
								// shows the error message and the try again label.
								showLayoutProcess(false);
								showLayoutInfo(null);
							}

							@Override
							public void preFinishDownload(
									DBDownloadTask mDownloadTask) {
							}
						});
				mDbDownloadTask.execute();
			} catch (MalformedURLException e) {

			}

		} else {
			showToast(R.string.info_hdd_error);
		}
	}
	
	public DBDownloadTask mDbDownloadTask;
	
	/**
	 * set lại focus cho các nút trong view
	 */
	public void invalidateFocus() {
		// Each button is focused when its index equals mCurrentPos and unfocused otherwise, so
		// exactly one in range is highlighted.
		Iterator mIterator = mListButtons.iterator();
		View mButton;
		while (mIterator.hasNext()) {
			mButton = (View) mIterator.next();
			focusView(mButton,
					(mCurrentPos == mListButtons.indexOf(mButton)));
		}
	}

	/**
	 * kiểm tra phiên bản để quyết định sẽ update/hay ko
	 */
	public final void startCheckUpdate() {
		// neu chua co ket noi internet thi do de luon
		if (!ApplicationUtils.isOnline(CheckUpdateActivity.this)) {
			showLayoutProcess(false);
			showLayoutInfo(null);
			return;
		}
		// The spinner stays visible, and back is ignored, until the background result arrives.
		showLayoutProcess(true);
		DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
					
					@Override
					public void run() {
						// load thong tin update
						final UpdateObject mObject = SyrevioNetUtils.getUpdateInfo();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showLayoutProcess(false);
								showLayoutInfo(mObject);
							}
						});
					}
				});
	}

	/**
	* Hiển thị thông báo mô tả phiên bản
	* @param message là nội dung thông tin hiển thị
	*/
	public final void showMessage(String message) {
		// The message view is made visible on every call, so text set here is never hidden.
		mTvMessage.setVisibility(View.VISIBLE);
		mTvMessage.setText(message);
	}

}
