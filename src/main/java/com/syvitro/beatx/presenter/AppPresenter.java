/*
 * Builds the cards for an app row in a Leanback list, where each app is drawn in one of two ways.
 * If the item carries a drawable resource id, the card shows that full image. Otherwise it shows a
 * smaller layout with the app name and the installed app's launcher icon, loaded through Glide.
 * Creation wires selection and click listeners into focus(), which swaps the background and the
 * title's selected state. Every bind resets the card to its unhighlighted look.
 */
package com.syvitro.beatx.presenter;

import android.graphics.Typeface;
import android.net.Uri;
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
import com.syvitro.beatx.object.AppObject;
import com.syvitro.theme.view.DBCardView;
import com.syvitro.utils.StringUtils;

public class AppPresenter extends Presenter {
    public static final String TAG = AppPresenter.class.getSimpleName();
    private DBFragmentActivity mContext;
    private int mWidth;
    private int mHeight;
    private Typeface mTypeface;
    private int mImgOptions;

    public AppPresenter(DBFragmentActivity context, Typeface typeface, int imgOptions) {
        mContext = context;
        mTypeface = typeface;
        mImgOptions = imgOptions;

        // Uses the width_app and height_app dimensions, read once, so all cards share one size.
        mWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_app);
        mHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_app);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Create a new view.
        DBCardView v = (DBCardView) LayoutInflater.from(mContext).inflate(R.layout.item_app, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        // Halving the size puts the pivot at the card's center; odd sizes round down, for example
        // 201 gives 100.
        v.setPivotX(mWidth / 2);
        v.setPivotY(mHeight / 2);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        final AppHolder mHolder = new AppHolder(v);
        // isSelected is false here, so selection only updates the background and title state,
        // never the card's own selected flag.
        v.setOnSelectedListener(new DBCardView.OnSelectedListener() {
            public void onSelectView(boolean bool) {
                focus(mHolder, bool, false);
            }
        });
        // New cards start unhighlighted and unselected.
        focus(mHolder, false, true);
        // A click both highlights the card and marks it selected.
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
        AppHolder mHolder = (AppHolder) viewHolder;
        AppObject mAppObject = (AppObject) item;

        int mAppRes = mAppObject.getResId();
        // A resource id of 0 means the item has no full image, so the name-and-icon layout is
        // used. Only one of the two views is visible at a time.
        if (mAppRes != 0) {
            // Load full image
            mHolder.mImgFullApp.setVisibility(View.VISIBLE);
            mHolder.mImgFullApp.setImageResource(mAppRes);
            mHolder.mCustomLayout.setVisibility(View.GONE);
        } else {
            mHolder.mImgFullApp.setVisibility(View.GONE);
            mHolder.mCustomLayout.setVisibility(View.VISIBLE);
            //Load small image
            mHolder.mTvNameApp.setText(mAppObject.getName());

            String mAppUri = mAppObject.getUri();
            if (!StringUtils.isEmptyString(mAppUri)) {
                Uri mImageUri = null;
                try {
                    String append = mAppUri.replaceAll("apps://", "");
                    String mResource = "android.resource://" + append + "/" + mContext.getPackageManager().getApplicationInfo(append, 0).icon;
                    mImageUri = Uri.parse(mResource);
                    // The Glide call sits inside the try, so a missing package or a bad URI falls
                    // through to the default icon instead of loading a null model.
                    Glide.with(mContext).load(mImageUri).placeholder(R.drawable.ic_app_default_small).into(mHolder.mImgSmallApp);
                } catch (Exception e) {
                    // fail
                    mHolder.mImgSmallApp.setImageResource(R.drawable.ic_app_default_small);
                }
            } else {
                // no app uri
                mHolder.mImgSmallApp.setImageResource(R.drawable.ic_app_default_small);
            }
        }
        // Every bind clears the highlight, so a reused card does not keep the background or
        // marquee state of the item it showed before. The card's selected flag is left as it is.
        focus(mHolder, false, false);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Holds both display modes' views, so binding can toggle between them without looking them up
     * again.
     */
    public class AppHolder extends ViewHolder {
        public ImageView mImgFullApp;
        public ImageView mImgSmallApp;
        public TextView mTvNameApp;
        public RelativeLayout mRootLayout;
        public LinearLayout mCustomLayout;

        public AppHolder(View v) {
            super(v);
            this.mImgFullApp = v.findViewById(R.id.img_full);
            this.mImgSmallApp = v.findViewById(R.id.img_small);
            this.mTvNameApp = v.findViewById(R.id.tv_title_app);
            this.mTvNameApp.setTypeface(mTypeface);
            this.mRootLayout = v.findViewById(R.id.layout_root);
            this.mCustomLayout = v.findViewById(R.id.layout_customize_app);
        }
    }

    /**
     * Unlike the other presenters, this one also sets the title's selected state to match
     * highlight, so the title's marquee runs only on the highlighted card when the layout enables
     * it.
     */
    private void focus(AppHolder holder, boolean highlight, boolean isSelected) {
        DBCardView rootLayout = (DBCardView) holder.view;
        if (isSelected) {
            rootLayout.setSelected(highlight);
        }

        holder.mTvNameApp.setSelected(highlight);

        holder.mRootLayout.setBackgroundResource(highlight ? R.drawable.background_app_active : R.drawable.background_app_home);
    }
}
