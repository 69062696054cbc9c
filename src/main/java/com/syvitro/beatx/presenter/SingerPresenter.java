/*
 * Leanback presenter that turns SingerObject items into fixed-size DBCardView cards, each showing
 * a name and a picture loaded with Glide. The constructor reads the card size once and gets the
 * image root path through refreshTab; onBindViewHolder resolves each singer's image link against
 * that path. Focus changes arrive two ways: DBCardView's selection callback calls focus with
 * normal=false, so the card's own selected flag is left alone, while card creation and clicks call
 * it with normal=true, so that flag follows. focus switches the name between two text sizes.
 */
package com.syvitro.beatx.presenter;

import android.graphics.Typeface;
import android.util.TypedValue;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.view.DBCardView;
import com.syvitro.utils.StringUtils;

public class SingerPresenter extends Presenter {
    public static final String TAG = "SingerPresenter";
    /**
     * Host activity, used as the Context for inflation, resources and Glide requests.
     */
    private DBFragmentActivity mContext;
    private Typeface mTypefaceLight;
    /**
     * Drawable resource id that Glide shows while a singer image is loading.
     */
    private int mImgOptions;
    private int mWidth;
    private int mHeight;
    /**
     * Cached copy of the main directory setting, passed to getLinkImg; only refreshTab updates it.
     */
    private String mRootPath;

    public SingerPresenter(DBFragmentActivity context, Typeface typefaceLight, int imageOptions) {
        this.mContext = context;
        this.mImgOptions = imageOptions;
        this.mTypefaceLight = typefaceLight;
        refreshTab();
        mWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.width_singer);
        mHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.row_height_singer);
    }

    /**
     * Re-reads the main directory so later binds build image links from the current setting; rows
     * already bound keep their images until they are bound again.
     */
    public void refreshTab() {
        mRootPath = SettingManager.getMainDirectory(mContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so the explicit layout params set next are what size the
        // card.
        final DBCardView v = (DBCardView) LayoutInflater.from(mContext).inflate(R.layout.item_singer, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        v.setPivotX(mWidth / 2);
        v.setPivotY(mWidth / 2);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        final SingerHolder holder = new SingerHolder(v);
        v.setOnSelectedListener(new DBCardView.OnSelectedListener() {
            @Override
            public void onSelectView(boolean hasFocus) {
                focus(holder, hasFocus, false);
            }
        });

        // Starts every new card unselected with the small text size, clearing any selected state
        // the inflated view had.
        focus(holder, false, true);
        setOnClickListener(holder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click forces the focused look and, because normal is true, also marks the card
                // itself as selected.
                focus(holder, true, true);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        SingerHolder holder = (SingerHolder) viewHolder;
        SingerObject singerObj = (SingerObject) item;
        holder.mTvSinger.setText(singerObj.getFullName());
        String linkImg = singerObj.getLinkImg(mRootPath);
        // Cancels any earlier Glide request on this recycled view, so a slow load for a previously
        // bound singer cannot land on this card.
        Glide.with(mContext).clear(holder.mImgSinger);
        // With an empty link no request is made and the bundled default picture is shown instead.
        if (!StringUtils.isEmptyString(linkImg))
            Glide.with(mContext)
                    .load(linkImg)
                    .placeholder(mImgOptions)
                    .into(holder.mImgSinger);
        else
            holder.mImgSinger.setImageResource(R.drawable.song_default);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * The text view's selected flag and its pixel text size always follow hasFocus; normal only
     * controls whether the card's own selected flag is written too.
     */
    private void focus(SingerHolder holder, boolean hasFocus, boolean normal) {
        DBCardView v = (DBCardView) holder.view;
        float textSize = mContext.getResources().getDimension(hasFocus ? R.dimen.text_size_singer : R.dimen.text_small_size_singer);
        if(normal) v.setSelected(hasFocus);
            holder.mTvSinger.setSelected(hasFocus);
            holder.mTvSinger.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public class SingerHolder extends ViewHolder {

        public TextView mTvSinger;
        public ImageView mImgSinger;
        public LinearLayout mRootLayout;

        public SingerHolder(View itemView) {
            super(itemView);
            mTvSinger = (TextView) itemView.findViewById(R.id.tv_singer);
            mTvSinger.setTypeface(mTypefaceLight);
            mImgSinger = (ImageView) itemView.findViewById(R.id.img_view);
            mRootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
            mTvSinger.setTypeface(mTypefaceLight);
        }
    }
}
