/*
 * Builds the leanback settings home screen: a titled browse list of four rows of
 * SystemSettingObject tiles, each of which opens another settings activity when clicked. onCreate
 * prepares the empty row adapter and the click listener. onActivityCreated then captures the host
 * SettingActivity, fills the title arrays and appends the device, other, song data and personal
 * rows in that order. Each tile is given this fragment as its callback, so a click goes from the
 * leanback listener to the tile and on to onClick, which chooses the activity by tile id.
 * onDestroy empties and drops the adapters and the tile list.
 */
package com.syvitro.beatx.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.syvitro.beatx.AboutUsActivity;
import com.syvitro.beatx.CheckUpdateActivity;
import com.syvitro.beatx.CheckWarrantyActivity;
import com.syvitro.beatx.EditDeviceNameActivity;
import com.syvitro.beatx.ImportMusicActivity;
import com.syvitro.beatx.LanguageSettingActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.SettingActivity;
import com.syvitro.beatx.SettingAutoNextActivity;
import com.syvitro.beatx.SettingOnOffHotspotActivity;
import com.syvitro.beatx.SettingOnOffNASActivity;
import com.syvitro.beatx.SettingScoreActivity;
import com.syvitro.beatx.StorageActivity;
import com.syvitro.beatx.UserRegisterActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dbleanback.DBListRowPresenter;
import com.syvitro.beatx.object.SystemSettingObject;
import com.syvitro.beatx.presenter.SystemSettingPresenter;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class FragmentSettingHome extends BrowseFragment implements ISyrevioConstants, SettingActivity.ISettingCallback {
	public static final String TAG = FragmentSettingHome.class.getSimpleName();

	/**
	 * Host activity, set in onActivityCreated. The row builders read its typeface and onClick uses
	 * it to start activities, so none of them may run before it is set.
	 */
	private SettingActivity mContext;

	/**
	 * Tile ids for the device row; each value is matched against the cases in onClick. Index i
	 * must line up with index i of RES_DEVICE_IMGS and RES_DEVICE_STRS. The loop runs over the
	 * image array's length, so a shorter id or title array would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private final static int[] RES_DEVICE_IDS = new int[]{
			85,
			86,
			87,
			88,
			1409,
			89
	};

	private final static int[] RES_DEVICE_IMGS = new int[]{
			R.drawable.ic_setting_devicename,
			R.drawable.ic_setting_checkwarranty,
			R.drawable.ic_hdd,
			R.drawable.ic_setting_system_update,
			R.drawable.ic_ota,
			R.drawable.ic_about_us
	};

	/**
	 * Tile ids for the other row, paired by index with RES_OTHER_IMGS and RES_OTHER_STRS. Here the
	 * loop runs over the title array's length instead.
	 */
	private final static int[] RES_OTHER_IDS = new int[]{
			96,
			97,
			131,
			99,
			121};

	private final static int[] RES_OTHER_IMGS = new int[]{
			R.drawable.ic_setting_score,
			R.drawable.ic_setting_language,
			R.drawable.ic_setting_auto_next,
			R.drawable.ic_setting_hotspot,
			R.drawable.ic_setting_nas
	};

	/**
	 * Single-entry id, title and image arrays for the song data row, paired by index like the
	 * other rows.
	 */
	private final static int[] RES_DATA_IDS = new int[]{
			100
	};

	private final static int[] RES_DATA_STRS = new int[]{
			R.string.title_import_data
	};

	private final static int[] RES_DATA_IMGS = new int[]{
			R.drawable.ic_setting_import_data
	};

	/**
	 * Title arrays for the first two rows are filled in onActivityCreated rather than where they
	 * are declared, so they are null until then.
	 */
	private int[] RES_DEVICE_STRS;
	private int[] RES_OTHER_STRS;

	private DBListRowPresenter mListRowsPresenter;
	private ArrayObjectAdapter mRowsAdapter;

	private ArrayObjectAdapter deviceAdapter;
	private ArrayObjectAdapter otherAdapter;
	private ArrayObjectAdapter personalAdapter;

	/**
	 * Every tile built by the row builders, in the order it was added; cleared and set to null in
	 * onDestroy.
	 */
	private ArrayList<SystemSettingObject> listSettingObjects = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onActivityCreated, so the row adapter already exists when the row builders
		// append to it.
		setupUIElements();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if this fragment is hosted by any activity other than
		// SettingActivity.
		mContext = (SettingActivity) getActivity();
		RES_DEVICE_STRS = new int[]{
				R.string.title_device_name,
				R.string.title_check_warranty,
				R.string.title_storage,
				R.string.title_check_update,
				R.string.title_check_ota,
				R.string.title_about_us
		};

		RES_OTHER_STRS = new int[]{
				R.string.title_score,
				R.string.title_language,
				R.string.title_auto_next,
				R.string.title_hotspot,
				R.string.title_nas
		};

		// The call order fixes the row order on screen: device, other, song data, then personal.
		setUpSettingDevice();
		setUpOtherSetting();
		setUpSongData();
		setUpPersonal();
	}

	private void setupUIElements() {

		setTitle(getString(R.string.title_settings));
		// With the header list turned off, the rows show as one stacked list under the title.
		setHeadersState(HEADERS_DISABLED);

		// This one row presenter renders every ListRow added to mRowsAdapter.
		mListRowsPresenter = new DBListRowPresenter();
		mListRowsPresenter.setShadowEnabled(true);
		mRowsAdapter = new ArrayObjectAdapter(mListRowsPresenter);

		setOnItemViewClickedListener(new ItemViewClickedListener());
		setAdapter(mRowsAdapter);
	}

	private void setUpSettingDevice() {
		// All four rows share header id 0; only the header text tells them apart.
		HeaderItem deviceHeader = new HeaderItem(0, getString(R.string.title_device));
		// Each row gets its own SystemSettingPresenter built from the host's normal typeface,
		// which needs mContext to be set first.
		deviceAdapter = new ArrayObjectAdapter(
				new SystemSettingPresenter(mContext, mContext.mTypefaceNormal));
		// Example: six images give six tiles, where tile i uses id RES_DEVICE_IDS[i] and title
		// RES_DEVICE_STRS[i].
		int size = RES_DEVICE_IMGS.length;
		for (int i = 0; i < size; i++) {
			int ID = RES_DEVICE_IDS[i];
			SystemSettingObject obj = new SystemSettingObject(
					ID, getString(RES_DEVICE_STRS[i]), RES_DEVICE_IMGS[i]);
			deviceAdapter.add(obj);
			listSettingObjects.add(obj);
			// Registers this fragment on the tile so a click on it can reach onClick.
			obj.setCallback(this);
		}
		mRowsAdapter.add(new ListRow(deviceHeader, deviceAdapter));
	}

	private void setUpOtherSetting() {
		HeaderItem otherSettingHeader = new HeaderItem(0, getString(R.string.title_other_setting));
		otherAdapter = new ArrayObjectAdapter(
				new SystemSettingPresenter(mContext, mContext.mTypefaceNormal));
		int size = RES_OTHER_STRS.length;
		for (int i = 0; i < size; i++) {
			int ID = RES_OTHER_IDS[i];
			SystemSettingObject obj = new SystemSettingObject(
					ID, getString(RES_OTHER_STRS[i]), RES_OTHER_IMGS[i]);
			otherAdapter.add(obj);
			listSettingObjects.add(obj);
			obj.setCallback(this);
		}

		mRowsAdapter.add(new ListRow(otherSettingHeader, otherAdapter));
	}

	private void setUpPersonal() {
		HeaderItem personalHeader = new HeaderItem(0, getString(R.string.title_personal));
		personalAdapter = new ArrayObjectAdapter(
				new SystemSettingPresenter(mContext, mContext.mTypefaceNormal));
		// The tile title is the stored email, or the login title when StringUtils reports the
		// email empty. The id is 98 either way, so onClick opens the same activity in both cases.
		String username = SettingManager.getEmail(mContext);
		if (StringUtils.isEmptyString(username)) {
			username = getString(R.string.title_login);
		}
		SystemSettingObject obj = new SystemSettingObject(
				98, username, R.drawable.ic_setting_account);
		personalAdapter.add(obj);
		listSettingObjects.add(obj);

		mRowsAdapter.add(new ListRow(personalHeader, personalAdapter));
		obj.setCallback(this);
	}

	private void setUpSongData() {
		HeaderItem dataHeader = new HeaderItem(0, getString(R.string.title_songs_data));
		ArrayObjectAdapter dataAdapter = new ArrayObjectAdapter(
				new SystemSettingPresenter(mContext, mContext.mTypefaceNormal));
		int size = RES_DATA_IMGS.length;
		for (int i = 0; i < size; i++) {
			SystemSettingObject obj = new SystemSettingObject(
					RES_DATA_IDS[i], getString(RES_DATA_STRS[i]), RES_DATA_IMGS[i]);
			dataAdapter.add(obj);
			listSettingObjects.add(obj);
			obj.setCallback(this);
		}
		mRowsAdapter.add(new ListRow(dataHeader, dataAdapter));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Empties each adapter and the tile list and drops the references. The null checks let
		// this run even when a field was never set or has already been cleared.
		if (deviceAdapter != null) {
			deviceAdapter.clear();
			deviceAdapter = null;
		}
		if (otherAdapter != null) {
			otherAdapter.clear();
			otherAdapter = null;
		}
		if (personalAdapter != null) {
			personalAdapter.clear();
			personalAdapter = null;
		}
		if (listSettingObjects != null) {
			listSettingObjects.clear();
			listSettingObjects = null;
		}
		if (mRowsAdapter != null) {
			mRowsAdapter.clear();
			mRowsAdapter = null;
		}
	}

	/**
	 * Passes each leanback click to the clicked tile and ignores items of any other type.
	 */
	private final class ItemViewClickedListener implements OnItemViewClickedListener {
		@Override
		public void onItemClicked(
				Presenter.ViewHolder itemViewHolder,
				Object item,
				RowPresenter.ViewHolder rowViewHolder,
				Row row) {
			if (item instanceof SystemSettingObject)
				((SystemSettingObject) item).implementCallBack();
		}
	}

	/**
	 * Callback from a tile. It picks the target activity by the tile's id and starts it through
	 * DirectionUtils, using the same slide-in-from-right and slide-out-to-left animations every
	 * time. An id with no matching case starts nothing.
	 */
	@Override
	public void onClick(SystemSettingObject object) {
		Intent intent;
		switch (object.getId()) {
			case 85:
				intent = new Intent(mContext, EditDeviceNameActivity.class);
				// This case alone passes the extra key t with value 104. The other cases that pass
				// an extra use start_from with 71.
				intent.putExtra("t", 104);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 86:
				intent = new Intent(mContext, CheckWarrantyActivity.class);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 87:
				intent = new Intent(mContext, StorageActivity.class);
				intent.putExtra("start_from", 71);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 88:
				intent = new Intent(mContext, CheckUpdateActivity.class);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 89:
				intent = new Intent(mContext, AboutUsActivity.class);
				intent.putExtra("start_from", 71);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			// This case and the language case pass true as the fourth argument to changeActivity;
			// every other case passes false.
			case 98:
				intent = new Intent(mContext, UserRegisterActivity.class);
				intent.putExtra("start_from", 71);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, true, intent);
				break;
			case 96:
				intent = new Intent(mContext, SettingScoreActivity.class);
				intent.putExtra("start_from", 71);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 97:
				intent = new Intent(mContext, LanguageSettingActivity.class);
				intent.putExtra("start_from", 71);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, true, intent);
				break;
			case 131:
				intent = new Intent(mContext, SettingAutoNextActivity.class);
				intent.putExtra("start_from", 71);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 99:
				intent = new Intent(mContext, SettingOnOffHotspotActivity.class);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 121:
				intent = new Intent(mContext, SettingOnOffNASActivity.class);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
			case 100:
				intent = new Intent(mContext, ImportMusicActivity.class);
				DirectionUtils.changeActivity(mContext,
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, intent);
				break;
		}
	}
}
