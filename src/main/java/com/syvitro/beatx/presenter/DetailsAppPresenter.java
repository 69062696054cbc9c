/*
 * Fills the description area of a Leanback details screen for one app. The title is the app name
 * in the given typeface, the subtitle is the installed version formatted through a string
 * resource, and the body is the package name.
 */
package com.syvitro.beatx.presenter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.syvitro.beatx.R;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.utils.ApplicationUtils;

public class DetailsAppPresenter extends AbstractDetailsDescriptionPresenter {
    public static final String TAG = DetailsAppPresenter.class.getSimpleName();
    private Context mContext;
    private Typeface mTypeface;

    public DetailsAppPresenter(Context context, Typeface typeface) {
        mContext = context;
        mTypeface = typeface;
    }

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        AppObject mAppObject = (AppObject) item;
        // A null item leaves the title, subtitle and body showing whatever they held before.
        if (mAppObject != null) {
            viewHolder.getTitle().setTypeface(mTypeface);
            viewHolder.getTitle().setText(mAppObject.getName());
            // The version is looked up from the package name on every bind and inserted into the
            // format_version string.
            String mVersionName = ApplicationUtils.getVersionNameWithPackage(mContext, mAppObject.getPackageName());
            String mVersion = String.format(mContext.getString(R.string.format_version), mVersionName);
            viewHolder.getSubtitle().setText(mVersion);
            viewHolder.getBody().setText(mAppObject.getPackageName());
        }
    }
}
