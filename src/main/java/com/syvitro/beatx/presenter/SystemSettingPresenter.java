/*
 * Leanback presenter that shows system setting entries as fixed-size focusable cards holding an
 * icon and a title in the light typeface. Cards are inflated and sized in onCreateViewHolder,
 * filled with the item's icon and title on bind, and passed to focus, which writes the card's
 * selected flag only when isScale is true.
 */
package com.syvitro.beatx.presenter;

import android.graphics.Typeface;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.object.SystemSettingObject;
import com.syvitro.theme.view.DBCardView;

public class SystemSettingPresenter extends Presenter {
	public static final String TAG = "SystemSettingPresenter";

	private DBFragmentActivity mContext;
	private Typeface mTypefaceLight;
	private int mWidth;
	private int mHeight;

	public SystemSettingPresenter(final DBFragmentActivity context, Typeface light) {
		this.mContext = context;
		mTypefaceLight = light;
		// Card width and height are read once from dimension resources, and the pivot set in
		// onCreateViewHolder is their centre.
		mWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_setting);
		mHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_setting);
	}

	public class SettingHolder extends ViewHolder {
		public TextView mTvName;
		public ImageView mImgApp;
		public LinearLayout mRootLayout;

		public SettingHolder(View view) {
			super(view);
			mImgApp = (ImageView) view.findViewById(R.id.img_view);
			mTvName = (TextView) view.findViewById(R.id.tv_setting);
			mRootLayout = (LinearLayout) view.findViewById(R.id.layout_root);
			mTvName.setTypeface(mTypefaceLight);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		DBCardView cardView = (DBCardView) inflater.inflate(R.layout.item_system_setting, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
		cardView.setLayoutParams(layoutParams);
		cardView.setPivotX(mWidth / 2);
		cardView.setPivotY(mHeight / 2);
		cardView.setFocusable(true);
		cardView.setFocusableInTouchMode(true);
		final SettingHolder mHolder = new SettingHolder(cardView);
		// Selection events call focus with isScale false, so the card's selected flag stays as the
		// card itself set it.
		cardView.setOnSelectedListener(new DBCardView.OnSelectedListener() {

			@Override
			public void onSelectView(boolean isSelect) {
				focus(mHolder, isSelect, false);
			}
		});
		// start unselected
		focus(mHolder, false, true);
		// A click passes isScale true, which writes the selected flag onto the card.
		setOnClickListener(mHolder, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				focus(mHolder, true, true);
			}
		});
		return mHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, Object item) {
		final SettingHolder holder = (SettingHolder) viewHolder;
		SystemSettingObject song = (SystemSettingObject) item;

		int resId = song.getRestId();
		// A zero resource id skips setImageResource, so a recycled card keeps the icon it already
		// shows.
		if (resId != 0) {
			holder.mImgApp.setImageResource(resId);
		}

		holder.mTvName.setText(song.getTitle());
		focus(holder, false, false);
	}

	/**
	 * Only isScale true has an effect here, by writing isSelect as the card's selected flag.
	 */
	private void focus(final SettingHolder mHolder, boolean isSelect, boolean isScale) {
		DBCardView cardView = (DBCardView) mHolder.view;
		if (isScale)
			cardView.setSelected(isSelect);
	}

	@Override
	public void onUnbindViewHolder(ViewHolder arg0) {
	}
}
