/*
 * Shows one help image, picked by the KEY_RESOURCE index from the arguments into
 * HELP_IMAGES_RESOURCE. The fragment decodes the bitmap itself so that it can recycle it before
 * each redecode and in onDestroy.
 */
package com.syvitro.beatx.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.syvitro.beatx.HelpActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;

public class FragmentHelpItem extends Fragment implements ISyrevioConstants {
    public static final String TAG = FragmentHelpItem.class.getSimpleName();
    public static final String KEY_RESOURCE = "key_resouce";

    public HelpActivity mContext;
    private ImageView mImgHelp;
    private View mRootView;
    private Bitmap mBitmap;

    /**
     * -1 means no index was supplied, so no image is loaded.
     */
    private int mIndexImgRes = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_help_text,
                container, false);
        this.mRootView = mRootView;
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIndexImgRes = bundle.getInt(KEY_RESOURCE);
        }
        // Runs on every onStart, so the image is decoded again each time the fragment restarts.
        findView();
    }

    public void findView() {
        mContext = (HelpActivity) getActivity();
        mImgHelp = mRootView.findViewById(R.id.img_help);
        if (mIndexImgRes >= 0) {
            // Frees any bitmap from an earlier start before decoding a new one.
            releaseBitmap();
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    HELP_IMAGES_RESOURCE[mIndexImgRes]);

            if (mBitmap != null) {
                mImgHelp.setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * Recycles the bitmap and detaches it from the view; any error is ignored.
     */
    private void releaseBitmap() {
        try {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mImgHelp.setImageBitmap(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseBitmap();
    }
}
