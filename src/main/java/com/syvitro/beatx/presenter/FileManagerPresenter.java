/*
 * Builds focusable cards for a file list in a Leanback row, using the same layout and size as the
 * app-manager cards. Each card shows the file name and an icon chosen from the item's
 * one-character type code. Creation wires selection and click listeners into focus(), which swaps
 * the card background. Click also sets the card's selected state. No image loading is done; every
 * icon is a bundled drawable.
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
import com.syvitro.beatx.object.FileObject;
import com.syvitro.theme.view.DBCardView;

public class FileManagerPresenter extends Presenter {
    public static final String TAG = FileManagerPresenter.class.getSimpleName();
    private DBFragmentActivity mContext;
    private int mWidth;
    private int mHeight;
    private Typeface mTypeface;

    public FileManagerPresenter(DBFragmentActivity context, Typeface typeface) {
        mContext = context;
        mTypeface = typeface;

        // Reuses the app-manager dimensions, read once, so file cards match app-manager cards in
        // size.
        mWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_app_manager);
        mHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_app_manager);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Create a new view.
        DBCardView v = (DBCardView) LayoutInflater.from(mContext).inflate(R.layout.item_app_manager, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        // Halving the size centers the pivot, so scaling or rotation happens around the middle of
        // the card; odd sizes round down.
        v.setPivotX(mWidth / 2);
        v.setPivotY(mHeight / 2);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        final FileHolder mHolder = new FileHolder(v);
        // isSelected is false, so selection changes only swap the background and never touch the
        // card's selected flag.
        v.setOnSelectedListener(new DBCardView.OnSelectedListener() {
            public void onSelectView(boolean bool) {
                focus(mHolder, bool, false);
            }
        });
        // New cards start with the home background and unselected.
        focus(mHolder, false, true);
        // A click highlights the card and marks it selected.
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
        FileHolder mHolder = (FileHolder) viewHolder;
        FileObject mFileObject = (FileObject) item;

        //Load small image
        mHolder.mTvNameFile.setText(mFileObject.getName());
        // The type code picks the icon: 's' gives the folder icon, 'u' video, 't' audio, and any
        // other code, for example 'x', the generic file icon.
        if (mFileObject.getType() == 's') {
            mHolder.mImgSmall.setImageResource(R.drawable.ic_folder);
        } else if (mFileObject.getType() == 'u') {
            mHolder.mImgSmall.setImageResource(R.drawable.ic_video_file);
        } else if (mFileObject.getType() == 't') {
            mHolder.mImgSmall.setImageResource(R.drawable.ic_audio_file);
        } else {
            mHolder.mImgSmall.setImageResource(R.drawable.ic_file_normal);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Looks up views by the app-manager layout's ids, because this presenter inflates that same
     * layout; setSelected(true) keeps the name in the selected state that marquee scrolling needs.
     */
    public class FileHolder extends ViewHolder {
        public ImageView mImgSmall;
        public TextView mTvNameFile;
        public LinearLayout mRootLayout;

        public FileHolder(View v) {
            super(v);
            this.mImgSmall = (ImageView) v.findViewById(R.id.img_small);
            this.mTvNameFile = (TextView) v.findViewById(R.id.tv_title_app);
            this.mTvNameFile.setTypeface(mTypeface);
            this.mTvNameFile.setSelected(true);
            this.mRootLayout = (LinearLayout) v.findViewById(R.id.layout_root);
        }
    }

    /**
     * highlight chooses the active or home background; isSelected decides whether the card's
     * selected flag also changes.
     */
    private void focus(FileHolder holder, boolean highlight, boolean isSelected) {
        DBCardView rootLayout = (DBCardView) holder.view;
        if (isSelected) {
            rootLayout.setSelected(highlight);
        }

        holder.mRootLayout.setBackgroundResource(highlight ? R.drawable.background_app_active : R.drawable.background_app_home);
    }
}
