/*
 * Builds square setting tiles for a Leanback row, each with an icon and a name in a light
 * typeface. Unlike the other presenters, focus() here changes only the tile's selected flag and
 * never its background. That flag changes only at creation and on click.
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
import com.syvitro.beatx.object.SettingObject;
import com.syvitro.theme.view.DBCardView;

public class SettingPresenter extends Presenter {
    public static final String TAG = SettingPresenter.class.getSimpleName();
    private DBFragmentActivity mContext;
    private int mWidth;
    private int mHeight;
    private Typeface mTypefaceLight;

    public SettingPresenter(DBFragmentActivity context, Typeface typeface) {
        mContext = context;
        mTypefaceLight = typeface;

        // Both sides come from row_height_setting, so every tile is square.
        mWidth = context.getResources().getDimensionPixelOffset(R.dimen.row_height_setting);
        mHeight = context.getResources().getDimensionPixelOffset(R.dimen.row_height_setting);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Create a new view.
        DBCardView v = (DBCardView) LayoutInflater.from(mContext).inflate(R.layout.item_setting, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        // Halving the side centers the pivot, so any scale or rotation happens around the tile's
        // middle; odd sizes round down.
        v.setPivotX(mWidth / 2);
        v.setPivotY(mHeight / 2);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        final SettingHolder mHolder = new SettingHolder(v);
        // With isSelected false, focus() does nothing in this class, so selection changes leave
        // the tile as it is.
        v.setOnSelectedListener(new DBCardView.OnSelectedListener() {
            public void onSelectView(boolean bool) {
                focus(mHolder, bool, false);
            }
        });
        // New tiles start unselected.
        focus(mHolder, false, true);
        // A click sets the tile's selected flag to true.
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
        SettingHolder mHolder = (SettingHolder) viewHolder;
        SettingObject mSettingObject = (SettingObject) item;

        int intImgRes = mSettingObject.getResIcon();
        // An icon id of 0 skips the image update, so the tile keeps whatever icon it showed
        // before, either the layout's own or a previously bound item's.
        if (intImgRes != 0) {
            mHolder.mImgApp.setImageResource(intImgRes);
        }
        mHolder.mTvName.setText(mSettingObject.getName());

        // With isSelected false this call leaves the tile unchanged.
        focus(mHolder, false, false);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Caches the icon, name and root views once per tile and applies the light typeface to the
     * name.
     */
    public class SettingHolder extends ViewHolder {
        public ImageView mImgApp;
        public TextView mTvName;
        public LinearLayout mRootLayout;

        public SettingHolder(View v) {
            super(v);
            this.mImgApp = (ImageView) v.findViewById(R.id.img_view);
            this.mTvName = (TextView) v.findViewById(R.id.tv_name);
            this.mRootLayout = (LinearLayout) v.findViewById(R.id.layout_root);
            this.mTvName.setTypeface(mTypefaceLight);
        }
    }

    /**
     * Only sets the tile's selected flag to highlight, and only when isSelected is true; otherwise
     * the call has no effect.
     */
    private void focus(SettingHolder holder, boolean highlight, boolean isSelected) {
        DBCardView rootLayout = (DBCardView) holder.view;
        if (isSelected) {
            rootLayout.setSelected(highlight);
        }

    }
}
