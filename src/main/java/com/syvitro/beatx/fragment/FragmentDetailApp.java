/*
 * Builds a leanback details screen for the app object that the shared TotalDataManager holds as
 * current: one overview row with the app's icon and up to three actions. onCreate reads that
 * object and, only when it is non-null, creates the adapter, then the row, then the row presenter,
 * which is registered on the adapter's ClassPresenterSelector. Action clicks go to onClick, which
 * opens the app, adds it to or removes it from the manager's home list, or starts an uninstall
 * whose result returns through onActivityResult. onDestroy clears the manager's current object.
 */
package com.syvitro.beatx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import com.syvitro.beatx.DetailAppActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.beatx.presenter.DetailsAppPresenter;
import com.syvitro.utils.ApplicationUtils;

/**
 * FragmentDetailApp, shows the details and actions of the current app
 * 
 */
public class FragmentDetailApp extends DetailsFragment implements ISyrevioConstants {
	public static final String TAG = "FragmentDetailApp";

	private ClassPresenterSelector mPresenterSelector;
	private ArrayObjectAdapter mAdapter;
	private SparseArrayObjectAdapter mAdapterAction;

	private BitmapDrawable mBitmapAppIcon;
	private DetailAppActivity mContext;
	private DetailsOverviewRowPresenter detailsPresenter;
	private AppObject mAppObject;

	/**
	 * Set when the actions are built and flipped in onClick only after the manager reports
	 * success; it picks both the label and the branch of action 50.
	 */
	private boolean isAddedApp;
	private TotalDataManager mTotalMng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = (DetailAppActivity) getActivity();

		mTotalMng = TotalDataManager.getInstance();
		mAppObject = mTotalMng.getCurrentAppObject();

		// When there is no current object, no adapter or rows are created.
		if (mAppObject != null) {
			setupAdapter();
			setupDetailsOverviewApp();
		}
	}

	private void setupAdapter() {
		mPresenterSelector = new ClassPresenterSelector();
		mAdapter = new ArrayObjectAdapter(mPresenterSelector);
		setAdapter(mAdapter);
	}

	private void setupDetailsOverviewApp() {
		DetailsOverviewRow detailsOverview = new DetailsOverviewRow(mAppObject);
		try {
			mBitmapAppIcon = getBitmapFromApp();
			// A recycled bitmap cannot be drawn, so it gets the bundled default icon, as a package
			// that is not installed does.
			if (mBitmapAppIcon != null && !mBitmapAppIcon.getBitmap().isRecycled()) {
				detailsOverview.setImageDrawable(mBitmapAppIcon);
			} else {
				detailsOverview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_default));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Action ids: 49 open, 50 add/remove, 51 uninstall
		mAdapterAction = new SparseArrayObjectAdapter();
		mAdapterAction.set(49, new Action(49L, getResources().getString(R.string.title_open_app)));
		isAddedApp = mTotalMng.isAppExistedInHome(mAppObject.getPackageName());
		mAdapterAction.set(50, new Action(50L, getString(isAddedApp ? R.string.title_remove_app : R.string.title_add_app)));
		// Only editable apps get the uninstall action, so id 51 can be absent from the sparse
		// adapter.
		if (mAppObject.isCanEdit()) {
			mAdapterAction.set(51, new Action(51L, getResources().getString(R.string.title_uninstall_app)));
		}
		mAdapter.add(detailsOverview);
		detailsOverview.setActionsAdapter(mAdapterAction);
		setupDetailsOverviewRowPresenter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 52: request code of the uninstall request
		if (requestCode == 52 && resultCode == Activity.RESULT_OK) {
			// On success the app is also dropped from the manager before returning home.
			mTotalMng.removeAppObject(mContext, mAppObject.getPackageName());
			mContext.backToHome();
		}
	}

	private BitmapDrawable getBitmapFromApp() {
		try {
			if (ApplicationUtils.isPackageInstalled(mContext, mAppObject.getPackageName())) {
				ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mAppObject.getPackageName(), PackageManager.GET_ACTIVITIES);
				// loadIcon can return a drawable that is not a BitmapDrawable; the cast then
				// throws, the exception is caught below, and the null return makes the caller use
				// the default icon.
				BitmapDrawable icon = (BitmapDrawable) ai.loadIcon(mContext.getPackageManager());
				return icon;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setupDetailsOverviewRowPresenter() {
		detailsPresenter = new DetailsOverviewRowPresenter(new DetailsAppPresenter(mContext, mContext.mTypefaceLight));
		detailsPresenter.setBackgroundColor(getResources().getColor(R.color.alpha_black));
		detailsPresenter.setStyleLarge(true);
		detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {

			@Override
			public void onActionClicked(Action action) {
				onClick(action);
			}

		});

		// The presenter goes on the same selector the adapter was built with, so the overview row
		// already added is bound with it.
		mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
	}

	private void onClick(Action action) {
		long id = action.getId();
		switch ((int) id) {
		case 49:
			ApplicationUtils.openApp(mContext, mAppObject.getPackageName());
			break;
		case 50:
			if (isAddedApp) {
				if (mTotalMng.removeAppObject(mContext, mAppObject.getPackageName())) {
					isAddedApp = false;
					// The label is changed in place on the Action, so the whole action range is
					// re-notified for the presenter to redraw it; if the manager call fails, state
					// and label stay as they were.
					action.setLabel1(getString(R.string.title_add_app));
					mAdapterAction.notifyArrayItemRangeChanged(0, mAdapterAction.size());
				}
			} else {
				if (mTotalMng.addAppObject(mContext, mAppObject)) {
					isAddedApp = true;
					action.setLabel1(getString(R.string.title_remove_app));
					mAdapterAction.notifyArrayItemRangeChanged(0, mAdapterAction.size());
				}
			}
			break;
		case 51:
			// Passes this fragment and request code 52, the code onActivityResult checks before
			// removing the app.
			ApplicationUtils.uninstallApp(this, mAppObject.getPackageName(), 52);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBitmapAppIcon = null;
		mAppObject = null;
		// Resets the shared selection so the manager no longer holds this app once the screen is
		// gone.
		mTotalMng.setCurrentAppObject(null);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
