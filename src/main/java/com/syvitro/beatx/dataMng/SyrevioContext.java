/*
 * Gives Couchbase Lite's Android context a files directory under a chosen root: getFilesDir
 * returns root/datas when that directory already exists, and otherwise falls back to
 * AndroidContext's default directory.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;

import com.couchbase.lite.android.AndroidContext;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.utils.StringUtils;

import java.io.File;

public class SyrevioContext extends AndroidContext implements ISyrevioConstants {
    public String mRootPath;

    public SyrevioContext(Context mContext, String mRootPath) {
        super(mContext);
        this.mRootPath = mRootPath;
    }

    @Override
    public File getFilesDir() {
        if (!StringUtils.isEmptyString(mRootPath)) {
            File f = new File(mRootPath, "datas");
            // The datas directory is never created here, so it must exist before the root is used.
            if (f.exists() && f.isDirectory()) {
                return f;
            }
        }
        return super.getFilesDir();
    }

}
