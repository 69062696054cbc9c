/*
 * Leanback presenter for compact song cards whose single layout shows one of three kinds of
 * SyrevioDataObject: a SongObject, a SingerObject or a loading placeholder. Every card keeps a
 * fixed outer size of width by total expanded height; focus grows the inner content and loading
 * layouts from the normal to the expanded height and swaps their background colours.
 * onBindViewHolder reads the card's current selected flag so that a rebound card keeps the colours
 * of its focus state. It asks the activity's mTotalDataMng for the song type, which picks the
 * artwork, and for the selection type, which picks the status icon.
 */
package com.syvitro.beatx.presenter;

import android.graphics.Typeface;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.view.DBCardView;
import com.syvitro.utils.StringUtils;

import java.util.Locale;

public class SmallSongPresenter extends Presenter {
    public static final String TAG = "SmallSongPresenter";
    private DBFragmentActivity mContext;
    private Typeface mTypefaceBold, mTypefaceLight;
    private int mImgSongOptions, mImgSingerOptions;
    /**
     * Pixel sizes: mWidth is the card width, mHeight the collapsed inner height, mExpandHeight the
     * focused inner height, and mRowHeightTotal the fixed outer height that leaves room for the
     * expansion.
     */
    private int mWidth, mHeight, mExpandHeight, mRowHeightTotal;
    /**
     * Resolved once; mVoiceColor marks a focused content row, mBlackColor a focused loading row,
     * and mAlphaBlackColor either one when unfocused.
     */
    private final int mVoiceColor, mAlphaBlackColor, mBlackColor;
    /**
     * Read only at construction; this presenter has no refresh method.
     */
    private String mRootPath;

    public SmallSongPresenter(DBFragmentActivity context, Typeface typefaceBold, Typeface typefaceLight, int imgSongOptions, int imgSingerOptions) {
        this.mContext = context;
        this.mImgSongOptions = imgSongOptions;
        this.mImgSingerOptions = imgSingerOptions;
        this.mTypefaceBold = typefaceBold;
        this.mTypefaceLight = typefaceLight;
        mRootPath = SettingManager.getMainDirectory(mContext);
        mWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.width_img_song);
        mHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.row_height_song);
        mRowHeightTotal = mContext.getResources().getDimensionPixelOffset(R.dimen.row_height_song_expand_total);
        mExpandHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.row_height_song_expand);
        mVoiceColor = mContext.getResources().getColor(R.color.voice_color);
        mAlphaBlackColor = mContext.getResources().getColor(R.color.alpha_album_black);
        mBlackColor= mContext.getResources().getColor(R.color.black);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        final DBCardView v = (DBCardView) LayoutInflater.from(mContext).inflate(R.layout.item_small_song, null);
        // The outer size is the same in both focus states, so focus resizes only the inner layouts
        // and never the row slot.
        v.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mRowHeightTotal));
        // Only the horizontal pivot is set; the vertical pivot keeps the view default.
        v.setPivotX(mWidth / 2);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        final SongHolder holder = new SongHolder(v);
        v.setOnSelectedListener(new DBCardView.OnSelectedListener() {
            @Override
            public void onSelectView(boolean hasFocus) {
                focus(holder, hasFocus, false);
            }
        });
        // Puts a new card in the unfocused state: collapsed height, unfocused colours, selected
        // flag cleared.
        focus(holder, false, true);
        setOnClickListener(holder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus(holder, true, true);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        SongHolder holder = (SongHolder) viewHolder;
        SyrevioDataObject obj = (SyrevioDataObject) item;
        // Exactly one of the loading and content layouts is visible, chosen by isLoadingObject.
        holder.mLoadingLayout.setVisibility(obj.isLoadingObject() ? View.VISIBLE : View.GONE);
        holder.mRootLayout.setVisibility(!obj.isLoadingObject() ? View.VISIBLE : View.GONE);
        DBCardView v = (DBCardView) holder.view;
        // The card's selected flag, written by focus when normal is true, decides the background
        // colours chosen below.
        boolean hasFocus = v.isSelected();
        if (!obj.isLoadingObject()) {
            String linkImg = obj.getLinkImg(mRootPath);
            // Cancels any pending Glide load on this recycled image view so an earlier item's
            // picture cannot arrive late.
            Glide.with(mContext).clear(holder.mImgSong);
            if (obj instanceof SongObject) {
                holder.mTvNameSong.setText(obj.getFullName());
                holder.mTvSinger.setVisibility(View.VISIBLE);
                SongObject songObj = (SongObject) obj;
                String descript = songObj.getDescription();
                // Both a blank description and the literal text unknow, in any letter case, are
                // shown as the localized unknown title.
                if (StringUtils.isEmptyString(descript) || descript.equalsIgnoreCase("unknow"))
                    descript = mContext.getString(R.string.title_unknown);
                holder.mTvSinger.setText(descript);
                int typeSong = mContext.mTotalDataMng.getTypeSongData(songObj);
                // Type 112 falls back to the import drawable both when the link is empty and when
                // Glide fails; type 105 ignores any link; any other type uses the plain default
                // only when the link is empty.
                switch (typeSong) {
                    // imported song
                    case 112:
                        if (!StringUtils.isEmptyString(linkImg))
                            Glide.with(mContext)
                                    .load(linkImg)
                                    .placeholder(mImgSongOptions)
                                    .error(R.drawable.song_default_import)
                                    .into(holder.mImgSong);
                        else
                            holder.mImgSong.setImageResource(R.drawable.song_default_import);
                        break;

                    // midi song
                    case 105:
                        holder.mImgSong.setImageResource(R.drawable.song_default_midi);
                        break;

                    default:
                        if (!StringUtils.isEmptyString(linkImg))
                            Glide.with(mContext)
                                    .load(linkImg)
                                    .placeholder(mImgSongOptions)
                                    .into(holder.mImgSong);
                        else
                            holder.mImgSong.setImageResource(R.drawable.song_default);
                        break;

                }

                // A clicked song keeps the status view visible but with a transparent drawable;
                // otherwise the selection type decides, and any value other than 54, 55 or 56
                // hides the icon.
                if (!songObj.isClick()) {
                    // 54 and 56 show the press indicator, 55 the next indicator
                    int typeSelected = mContext.mTotalDataMng.getTypeSelected(songObj);
                    if (typeSelected == 54 || typeSelected == 56) {
                        holder.mImgStatus.setVisibility(View.VISIBLE);
                        holder.mImgStatus.setImageResource(R.drawable.ic_indicator_press);
                    } else if (typeSelected == 55) {
                        holder.mImgStatus.setVisibility(View.VISIBLE);
                        holder.mImgStatus.setImageResource(R.drawable.ic_indicator_next);
                    } else {
                        holder.mImgStatus.setVisibility(View.GONE);
                    }
                } else {
                    holder.mImgStatus.setVisibility(View.VISIBLE);
                    holder.mImgStatus.setImageResource(R.drawable.background_transparent);
                }
            } else if (obj instanceof SingerObject) {
                // Upper-cases with Locale.US so the result does not depend on device locale rules
                // such as Turkish dotted i.
                holder.mTvNameSong.setText(obj.getFullName().toUpperCase(Locale.US));
                // Singers have no subtitle or status icon, so both are hidden to clear whatever a
                // previously bound song left there.
                holder.mTvSinger.setVisibility(View.GONE);
                holder.mImgStatus.setVisibility(View.GONE);
                if (!StringUtils.isEmptyString(linkImg))
                    Glide.with(mContext)
                            .load(linkImg)
                            .placeholder(mImgSingerOptions)
                            .into(holder.mImgSong);
                else
                    holder.mImgSong.setImageResource(R.drawable.singer_default_big);
            }
            // Matches focus's colour choice so a recycled card's background fits its current
            // selected flag.
            holder.mRootLayout.setBackgroundColor(hasFocus ? mVoiceColor : mAlphaBlackColor);
        } else {
            // Loading rows only get their own background updated; the hidden content layout is
            // left as it was.
            holder.mLoadingLayout.setBackgroundColor(hasFocus ? mBlackColor : mAlphaBlackColor);
        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Resets only the content background to the unfocused colour; heights and the selected
        // flag are untouched, and the next bind sets the colour again from that flag.
        SongHolder holder = (SongHolder) viewHolder;
        holder.mRootLayout.setBackgroundColor(mAlphaBlackColor);
    }

    public class SongHolder extends ViewHolder {
        public TextView mTvNameSong, mTvSinger;
        public RelativeLayout mRootLayout;
        public LinearLayout mLoadingLayout;
        public ImageView mImgSong, mImgStatus;

        public SongHolder(View view) {
            super(view);
            mTvNameSong = (TextView) view.findViewById(R.id.tv_song);
            mTvSinger = (TextView) view.findViewById(R.id.tv_singer);
            mImgSong = (ImageView) view.findViewById(R.id.img_view);
            mImgStatus = (ImageView) view.findViewById(R.id.img_status);
            mRootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
            mLoadingLayout = (LinearLayout) view.findViewById(R.id.layout_loading);
            // The loading label is looked up only to set its font; the holder keeps no reference
            // to it.
            TextView tvMore = (TextView) view.findViewById(R.id.tv_loading_more);
            tvMore.setTypeface(mTypefaceBold);
            mTvNameSong.setTypeface(mTypefaceBold);
            mTvSinger.setTypeface(mTypefaceLight);
        }
    }

    /**
     * Called with normal=false from the DBCardView callback and with true on creation and click;
     * in every call the text selection follows hasFocus, and both inner layouts switch together,
     * focused meaning mExpandHeight with mVoiceColor for content and mBlackColor for loading.
     */
    private void focus(SongHolder holder, boolean hasFocus, boolean normal) {
        DBCardView v = (DBCardView) holder.view;
        if(normal) v.setSelected(hasFocus);
            holder.mTvSinger.setSelected(hasFocus);
            holder.mTvNameSong.setSelected(hasFocus);
        RelativeLayout.LayoutParams rootParam = (RelativeLayout.LayoutParams) holder.mRootLayout.getLayoutParams();
        rootParam.height = hasFocus ? mExpandHeight : mHeight;
        holder.mRootLayout.setLayoutParams(rootParam);
        holder.mRootLayout.setBackgroundColor(hasFocus ? mVoiceColor : mAlphaBlackColor);
        RelativeLayout.LayoutParams loadParam = (RelativeLayout.LayoutParams) holder.mLoadingLayout.getLayoutParams();
        loadParam.height = hasFocus ? mExpandHeight : mHeight;
        holder.mLoadingLayout.setLayoutParams(rootParam);
        holder.mLoadingLayout.setBackgroundColor(hasFocus ? mBlackColor : mAlphaBlackColor);
    }
}
