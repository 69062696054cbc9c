/*
 * Leanback presenter that turns song items into focusable cards showing a cover image, a title, a
 * description line and a status indicator. The constructor reads sizes and colours once and caches
 * the main directory through refreshTab. onCreateViewHolder inflates a card and routes selection
 * and click events to focus, which grows or shrinks the inner layout and swaps its colour.
 * onBindViewHolder fills the text, picks the image source from the song's data type and picks the
 * indicator from its selection type. Cover paths resolve against the cached root, so refreshTab
 * must run again whenever the main directory setting changes.
 */
package com.syvitro.beatx.presenter;

import android.graphics.Typeface;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.view.DBCardView;
import com.syvitro.utils.StringUtils;

public class SongPresenter extends Presenter {
	public static final String TAG = "SongPresenter";

	private DBFragmentActivity mContext;
	/**
	 * Root directory passed to getLinkImg when resolving cover paths; it is cached, so only
	 * refreshTab updates it.
	 */
	private String mRootPath;
	private Typeface mTypefaceLight;
	private Typeface mTypefaceBold;
	private int mWidth;
	private int mHeight;
	/**
	 * Card height set in onCreateViewHolder, so the card always reserves room for the expanded
	 * row, while focus switches only the inner layout between mHeight and mExpandHeight.
	 */
	private int mRowHeightTotal;
	private int mExpandHeight;

	private final int mVoiceColor;
	private final int mAlphaBlackColor;
	private final int mBlackColor;
	private final int mAlphaVoiceColor;
	private final int mRedColor;
	private final int mAlphaRedColor;
	/**
	 * Drawable resource shown as the Glide placeholder while a cover loads.
	 */
	private int mImgSongOptions;
	private int mImgSingerOptions;

	public SongPresenter(final DBFragmentActivity context, Typeface bold, Typeface light, int songOption,
			int singerOption) {
		this.mContext = context;
		this.mImgSongOptions = songOption;
		this.mImgSingerOptions = singerOption;
		mTypefaceBold = bold;
		mTypefaceLight = light;
		refreshTab();
		mWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_img_song);
		mHeight = context.getResources().getDimensionPixelOffset(R.dimen.row_height_song);
		mRowHeightTotal = context.getResources().getDimensionPixelOffset(R.dimen.row_height_song_expand_total);
		mExpandHeight = context.getResources().getDimensionPixelOffset(R.dimen.row_height_song_expand);
		mVoiceColor = context.getResources().getColor(R.color.voice_color);
		mAlphaBlackColor = context.getResources().getColor(R.color.alpha_album_black);
		mBlackColor = context.getResources().getColor(R.color.black);
		mAlphaVoiceColor = context.getResources().getColor(R.color.alpha_voice_color);
		mRedColor = context.getResources().getColor(R.color.pink);
		mAlphaRedColor = context.getResources().getColor(R.color.alpha_pink);
	}

	public void refreshTab() {
		mRootPath = SettingManager.getMainDirectory(mContext);
	}

	public class SongHolder extends ViewHolder {
		public TextView mTvNameSong;
		public TextView mTvSinger;
		public ImageView mImgSong;
		public RelativeLayout mRootLayout;
		public ImageView mImgStatus;

		public SongHolder(View view) {
			super(view);
			mTvNameSong = (TextView) view.findViewById(R.id.tv_song);
			mTvSinger = (TextView) view.findViewById(R.id.tv_singer);
			mImgSong = (ImageView) view.findViewById(R.id.img_view);
			mRootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
			mTvNameSong.setTypeface(mTypefaceBold);
			mTvSinger.setTypeface(mTypefaceLight);
			mImgStatus = (ImageView) view.findViewById(R.id.img_status);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		DBCardView cardView = (DBCardView) inflater.inflate(R.layout.item_song, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWidth, mRowHeightTotal);
		cardView.setLayoutParams(layoutParams);
		// Pivot sits at the horizontal centre and the middle of the collapsed row height, not the
		// full reserved height.
		cardView.setPivotX(mWidth / 2);
		cardView.setPivotY(mHeight / 2);
		cardView.setFocusable(true);
		cardView.setFocusableInTouchMode(true);
		final SongHolder mHolder = new SongHolder(cardView);
		// Selection events from the card pass isScale false, so they restyle the inner views
		// without writing the card's own selected flag.
		cardView.setOnSelectedListener(new DBCardView.OnSelectedListener() {

			@Override
			public void onSelectView(boolean isSelect) {
				focus(mHolder, isSelect, false);
			}
		});
		// start collapsed and unselected
		focus(mHolder, false, true);
		// A click writes the selected flag onto the card and expands it, and onBindViewHolder
		// later reads that flag back.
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
		final SongHolder holder = (SongHolder) viewHolder;
		SyrevioDataObject data = (SyrevioDataObject) item;

		SongObject song = (SongObject) data;

		// Data type of the song from the activity's data manager; below it decides the cover
		// source and the fallback drawable.
		int mode = mContext.mTotalDataMng.getTypeSongData(song);

		holder.mTvNameSong.setText(song.getFullName());
		holder.mTvSinger.setVisibility(View.VISIBLE);


		String name = song.getDescription();
		// An empty description, or the literal "unknow" in any letter case, is replaced by the
		// localized unknown title.
		if (StringUtils.isEmptyString(name) || name.equalsIgnoreCase("unknow")) {
			name = mContext.getString(R.string.title_unknown);
		}
		holder.mTvSinger.setText(name);
		// Cancels any earlier Glide request on this recycled ImageView, so an older load cannot
		// overwrite the new cover.
		Glide.with(mContext).clear(holder.mImgSong);
		// Type 112 loads the cover with an import error drawable, 105 always shows the MIDI
		// drawable without loading, and any other type loads without an error drawable, using the
		// default only when the path is empty.
		if (mode == 112) {
			String pathImg = data.getLinkImg(mRootPath);
			if (!StringUtils.isEmptyString(pathImg)) {
				Glide.with(mContext).load(pathImg).placeholder(mImgSongOptions)
						.error(R.drawable.song_default_import).into(holder.mImgSong);
			} else {
				holder.mImgSong.setImageResource(R.drawable.song_default_import);
			}
		} else if (mode == 105) {
			holder.mImgSong.setImageResource(R.drawable.song_default_midi);
		} else {
			String pathImg = data.getLinkImg(mRootPath);
			if (!StringUtils.isEmptyString(pathImg)) {
				Glide.with(mContext).load(pathImg).placeholder(mImgSongOptions)
						.into(holder.mImgSong);
			} else {
				holder.mImgSong.setImageResource(R.drawable.song_default);
			}
		}

		// For a song not flagged as clicked, selection type 54 or 56 shows the press icon, 55
		// shows the next icon and anything else hides the indicator. A clicked song keeps the
		// indicator visible with a transparent drawable.
		if (!song.isClick()) {
			int typeAdd = mContext.mTotalDataMng.getTypeSelected(song);
			if (typeAdd == 54 || typeAdd == 56) {
				holder.mImgStatus.setVisibility(View.VISIBLE);
				holder.mImgStatus.setImageResource(R.drawable.ic_indicator_press);
			} else if (typeAdd == 55) {
				holder.mImgStatus.setVisibility(View.VISIBLE);
				holder.mImgStatus.setImageResource(R.drawable.ic_indicator_next);
			} else {
				holder.mImgStatus.setVisibility(View.GONE);
			}
		} else {
			holder.mImgStatus.setVisibility(View.VISIBLE);
			holder.mImgStatus.setImageResource(R.drawable.background_transparent);
		}
		// Recycled cards keep their selected flag, so the background is restored from that flag
		// rather than assumed unselected.
		boolean isSelected = ((DBCardView) holder.view).isSelected();
		holder.mRootLayout.setBackgroundColor(isSelected ? mVoiceColor : mAlphaBlackColor);
	}

	/**
	 * Shared by create, select and click. isScale decides whether the card's selected flag is also
	 * written. The text selected state, inner height and background colour always follow isSelect.
	 */
	private void focus(final SongHolder mHolder, boolean isSelect, boolean isScale) {

		DBCardView cardView = (DBCardView) mHolder.view;
		if (isScale)
			cardView.setSelected(isSelect);
		mHolder.mTvNameSong.setSelected(isSelect);
		mHolder.mTvSinger.setSelected(isSelect);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.mRootLayout.getLayoutParams();
		layoutParams.height = (isSelect) ? mExpandHeight : mHeight;
		mHolder.mRootLayout.setLayoutParams(layoutParams);
		mHolder.mRootLayout.setBackgroundColor(isSelect ? mVoiceColor : mAlphaBlackColor);
	}

	@Override
	public void onUnbindViewHolder(ViewHolder arg0) {
		final SongHolder mHolder = (SongHolder) arg0;
		// Unbind resets only the background; the height and the text selection stay as focus last
		// set them.
		mHolder.mRootLayout.setBackgroundColor(mAlphaBlackColor);
	}

}
