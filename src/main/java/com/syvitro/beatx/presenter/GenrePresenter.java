/*
 * Builds fixed-size genre tiles for a Leanback row, each showing one image bundled in the app's
 * assets. The image path is built from the app's current language code and the genre id, so each
 * language has its own image set. Creation wires selection and click listeners into focus(), which
 * swaps the tile background. Click also sets the tile's selected flag.
 */
package com.syvitro.beatx.presenter;

import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.view.DBCardView;
import com.syvitro.utils.StringUtils;

public class GenrePresenter extends Presenter implements ISyrevioConstants {
    public static final String TAG = GenrePresenter.class.getSimpleName();
    private DBFragmentActivity mContext;
    private int mWidth;
    private int mHeight;
    private int mImgOptions;
    /**
     * The language code is read once, when the presenter is built. A later language change only
     * affects tiles from a new presenter.
     */
    private final String mLanguageCode;

    public GenrePresenter(DBFragmentActivity context, int imgOptions) {
        mContext = context;
        mImgOptions = imgOptions;

        // The tiles share the app cards' size.
        mWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_app);
        mHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_app);
        mLanguageCode = SettingManager.getLanguageCode(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Create a new view.
        DBCardView v = (DBCardView) LayoutInflater.from(mContext).inflate(R.layout.item_genre, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        // Halving the size centers the pivot for scaling or rotation; odd sizes round down.
        v.setPivotX(mWidth / 2);
        v.setPivotY(mHeight / 2);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        final GenreHolder mHolder = new GenreHolder(v);
        // isSelected is false, so selection changes only swap the background.
        v.setOnSelectedListener(new DBCardView.OnSelectedListener() {
            public void onSelectView(boolean bool) {
                focus(mHolder, bool, false);
            }
        });
        // New tiles start unhighlighted and unselected.
        focus(mHolder, false, true);
        // A click highlights the tile and marks it selected.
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
        GenreHolder mHolder = (GenreHolder) viewHolder;
        GenreObject mGenreObject = (GenreObject) item;

        // Load full image
        String mDirPath = "term/%1$s/imgs/%2$s";
        String format = String.format(mDirPath, mLanguageCode, String.valueOf(mGenreObject.getId()) + ".png");
        String imageUrl = "file:///android_asset/" + format;

        if (!StringUtils.isEmptyString(imageUrl)) {
            // Glide loads the asset through its file URI, showing the mImgOptions drawable as the
            // placeholder while it loads.
            Glide.with(mContext).load(imageUrl).placeholder(mImgOptions).into(mHolder.mImgFullApp);
        } else {
            mHolder.mImgFullApp.setImageResource(R.drawable.ic_genre_default);
        }

        // Every bind clears the highlight, so a reused tile does not keep the look of its previous
        // genre.
        focus(mHolder, false, false);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Only the image and the root layout are needed, since genre tiles carry no text.
     */
    public class GenreHolder extends ViewHolder {
        public ImageView mImgFullApp;
        public RelativeLayout mRootLayout;

        public GenreHolder(View v) {
            super(v);
            this.mImgFullApp = (ImageView) v.findViewById(R.id.img_full);
            this.mRootLayout = (RelativeLayout) v.findViewById(R.id.layout_root);
        }
    }

    /**
     * highlight picks the active or home background; isSelected decides whether the tile's
     * selected flag is also set.
     */
    private void focus(GenreHolder holder, boolean highlight, boolean isSelected) {
        DBCardView rootLayout = (DBCardView) holder.view;
        if (isSelected) {
            rootLayout.setSelected(highlight);
        }

        holder.mRootLayout.setBackgroundResource(highlight ? R.drawable.background_app_active : R.drawable.background_app_home);
    }
}
