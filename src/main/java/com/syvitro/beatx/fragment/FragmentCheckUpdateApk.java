/*
 * Checks a server for a newer build of the app, downloads the package and hands it to a shell
 * installer, all from one screen. findView wires the views and runs a first check at once. Each
 * network or disk step runs on a background executor and posts back to the UI thread, where
 * showLayoutInfo compares version codes and sets mCurrentPos and mDownloadCheck.
 * startDownloadOrInstallApk then uses mDownloadCheck to choose the next step: download, install or
 * check again. Three panels (spinner, info, seek bar) are switched by small helpers, and callers
 * follow progress through onCheckDownloadApk and isDownload().
 */
package com.syvitro.beatx.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.util.Log;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.shell.ShellUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.shimmer.Shimmer;
import com.syvitro.theme.view.shimmer.ShimmerTextView;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Locale;

public class FragmentCheckUpdateApk extends DBFragment implements ISyrevioConstants {
    /**
     * Tag passed to every DBLog and Log call in this class.
     */
    public static final String TAG = "FragmentKaraokeHome";

    private KaraokeActivity mContext;

    public Typeface mTypefaceLight;
    public Typeface mTypefaceNormal;
    public TotalDataManager mTotalDataMng;

    private TextView mTvHeader;
    private TextView mTvMessage;
    private SeekBar mSeekBar;
    private LinearLayout mLayoutProcess;
    private Shimmer mShimmer;
    private Dialog mShimmerProgressDialog;
    /**
     * Set to 1 when an update or an install is on offer and to 0 otherwise, always just before
     * invalidateFocus runs.
     */
    private int mCurrentPos;

    /**
     * Absolute path of the downloaded package after any rename; the install branch does nothing
     * while it is empty.
     */
    private String pathFileUpdated;
    private RelativeLayout mLayoutInfo;
    private Dialog mProgressDialog;
    /**
     * Last answer from the update check, or null when the check failed; startDownload reads the
     * download link from it, so a download needs a successful check first.
     */
    private UpdateObject mUpdateObject;
    private AnimationDrawable mFrameAnimation;
    private ImageView mImgProgress;
    /**
     * Download status sent to callers: 0 once a download starts, 1 when it finishes, -1 on error;
     * it is 0 by default before any download.
     */
    private int isDownloading;
    /**
     * Chooses what startDownloadOrInstallApk does next (see the states listed above that method).
     */
    private int mDownloadCheck;
    private DBDownloadTask mDbDownloadTask;
    private LinearLayout mLayoutSeekBar;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_update_apk, container, false);
    }

    @Override
    public void findView() {
        mContext = (KaraokeActivity) getActivity();
        // Both typefaces must be loaded before createShimmerProgressDialog runs, because that
        // method applies mTypefaceLight to the dialog text.
        mTypefaceLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        mTypefaceNormal = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        mTvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceLight);
        mTvMessage = (TextView) mRootView.findViewById(R.id.tv_message);
        mTvMessage.setTypeface(mTypefaceLight);
        mSeekBar = (SeekBar) mRootView.findViewById(R.id.progressBar);
        TextView tvDownloading = (TextView) mRootView.findViewById(R.id.tv_downloading);
        tvDownloading.setTypeface(mTypefaceLight);
        TextView tvConnect = (TextView) mRootView.findViewById(R.id.tv_connecting);
        tvConnect.setTypeface(mTypefaceLight);
        mLayoutProcess = (LinearLayout) mRootView.findViewById(R.id.layout_process);
        mLayoutInfo = (RelativeLayout) mRootView.findViewById(R.id.layout_info_download);
        mLayoutSeekBar = (LinearLayout) mRootView.findViewById(R.id.layout_process_bar);
        mImgProgress = (ImageView) mRootView.findViewById(R.id.img_loading);
        mImgProgress.setBackgroundResource(R.drawable.progressbar_animation);
        mFrameAnimation = (AnimationDrawable) mImgProgress.getDrawable();
        mFrameAnimation.start();
        createShimmerProgressDialog();

        mTotalDataMng = TotalDataManager.getInstance();
        // Starting at 0 means the first action after a successful check is a download.
        mDownloadCheck = 0;
        // The first check passes a listener that ignores every event, so its result shows only in
        // the layout and the toast.
        startCheckUpdate(new onCheckDownloadApk() {
            @Override
            public void onStatusIsDownload(int isDownload) {
            }

            @Override
            public void onErrorServer(boolean isErrorServer) {

            }

            @Override
            public void apkInstall(boolean isApkInstall) {

            }
        });
    }

    // mDownloadCheck: 0 = download the update, 1 = install the downloaded apk, 2 = check for updates again
    public void startDownloadOrInstallApk(onCheckDownloadApk mDownloadApk) {
        // Any value other than 0, 1 or 2 does nothing.
        switch (mDownloadCheck) {
            case 0:
                startDownloadAPK(mDownloadApk);
                break;
            case 1:
                DBLog.e(TAG, "install");
                if (!StringUtils.isEmptyString(pathFileUpdated)) {
                    DBLog.e(TAG, "install _1\n" + pathFileUpdated);
                    // The install call runs on a background thread, and pathFileUpdated is read
                    // only when the task runs, not when it is queued.
                    DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                        @Override
                        public void run() {
                            ShellUtils.installAPKFromHDD(pathFileUpdated);
                        }
                    });
                }
                break;
            case 2:
                startCheckUpdate(mDownloadApk);
                break;
        }
    }

    /**
     * onStatusIsDownload receives the isDownloading values 0, 1 or -1, and onErrorServer is called
     * with true when a check or a download fails.
     */
    public interface onCheckDownloadApk {
        void onStatusIsDownload(int isDownload);

        void onErrorServer(boolean isErrorServer);

        void apkInstall(boolean isApkInstall);
    }


    public void startCheckUpdate(final onCheckDownloadApk mDownloadApk) {
        // When the device is offline no request is made; passing null to showLayoutInfo shows the
        // error toast, calls onErrorServer(true) and sets mDownloadCheck to 2 so that the next
        // action checks again.
        if (!ApplicationUtils.isOnline(mContext)) {
            showLayoutProcess(false);
            showLayoutInfo(null, mDownloadApk);
            return;
        }
        showLayoutProcess(true);
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            // This local field hides the fragment's mUpdateObject; the fragment field is set only
            // when showLayoutInfo runs on the UI thread.
            private UpdateObject mUpdateObject;

            @Override
            public void run() {
                mUpdateObject = SyrevioNetUtils.getUpdateInfo();
                // The result goes back to the UI thread because the next steps change views.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLayoutProcess(false);
                        showLayoutInfo(mUpdateObject, mDownloadApk);
                    }
                });
            }
        });

    }

    /**
     * Shows only the seek bar and sets it to the given percent; the spinner and info panels are
     * hidden.
     */
    private void showProcessDownload(int loading) {
        mSeekBar.setProgress(loading);
        mLayoutProcess.setVisibility(View.GONE);
        mLayoutInfo.setVisibility(View.GONE);
        mLayoutSeekBar.setVisibility(View.VISIBLE);
    }

    private void showLayoutProcess(boolean showProgress) {
        mLayoutSeekBar.setVisibility(View.GONE);
        mLayoutProcess.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        mLayoutInfo.setVisibility(View.GONE);
    }


    private void showLayoutInfo(UpdateObject object, onCheckDownloadApk mDownloadApk) {
        // An answer that arrives after the screen was left is dropped (getString needs it attached).
        if (!isAdded()) return;
        mUpdateObject = object;
        mLayoutInfo.setVisibility(View.VISIBLE);
        mLayoutSeekBar.setVisibility(View.GONE);
        mLayoutSeekBar.setVisibility(View.GONE);
        // A null object means either offline or a failed server call; both branches show the same
        // toast and callback, and mDownloadCheck becomes 2 so that the next action checks again
        // instead of downloading.
        if (object == null) {
            mCurrentPos = 0;
            if (ApplicationUtils.isOnline(mContext)) {
                mContext.showToast(FragmentCheckUpdateApk.this.getString(R.string.info_server_error));
                if (mDownloadApk != null) {
                    mDownloadApk.onErrorServer(true);
                    DBLog.e(TAG, "onErrorServer: true");
                }
            } else {
                mContext.showToast(FragmentCheckUpdateApk.this.getString(R.string.info_server_error));
                if (mDownloadApk != null) {
                    mDownloadApk.onErrorServer(true);
                    DBLog.e(TAG, "onErrorServer: true");
                }
            }
            mDownloadCheck = 2;
        } else {
            int mCurrentVersionCode = ApplicationUtils.getVersionCode(mContext);
            // Example: server code 12 and installed code 11 offers the update with mCurrentPos 1,
            // while 11 against 11 sets mCurrentPos 0, leaves the message and mDownloadCheck as
            // they were.
            if (object.getVersionCode() > mCurrentVersionCode) {
                if (mContext.mConnectMng.isConnect()) {
                    mContext.mConnectMng.sendCommand(97, 1);
                }
                mCurrentPos = 1;
                // The formatted header, filled with the version name, is joined directly to the
                // server's message with no separator.
                String info = String.format(getString(R.string.info_update_data), object.getVersionName())
                        + object.getMessage();
                showMessage(info);
            } else {
                mCurrentPos = 0;
            }
        }
        invalidateFocus();
    }

    private void showMessage(String info) {
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(info);
    }

    private void startDownloadAPK(final onCheckDownloadApk mDownloadApk) {
        if (!ApplicationUtils.isOnline(mContext)) {
            showLayoutProcess(false);
            showLayoutInfo(null, mDownloadApk);
            return;
        }
        // The seek bar appears at 0 before the download folder is even known.
        showProcessDownload(0);
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            public String dirStr;

            @Override
            public void run() {
                // The folder lookup runs off the UI thread; an empty result leads to the storage
                // error toast in startDownload.
                dirStr = mTotalDataMng.getDownloadUpdatePath(mContext);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any progress dialog is closed before the download starts.
                        dismissProgressDialog();
                        startDownload(dirStr, mDownloadApk);
                    }
                });
            }
        });

    }

    private void startDownload(final String dirStr, final onCheckDownloadApk mDownloadApk) {
        Log.e(TAG, "dirStr: " + dirStr);
        if (!StringUtils.isEmptyString(dirStr)) {
            try {
                // mUpdateObject must be non-null here; the link always comes from the most recent
                // successful check.
                mDbDownloadTask = new DBDownloadTask(mContext, mUpdateObject.getLink(), dirStr, new DBDownloadListener() {
                    @Override
                    public void preDownload(DBDownloadTask downloadTask) {
                        showProcessDownload(0);
                        isDownloading = 0;
                        if (mDownloadApk != null) {
                            mDownloadApk.onStatusIsDownload(isDownloading);
                        }
                    }

                    @Override
                    public void updateProcess(DBDownloadTask downloadTask) {
                        Log.e(TAG, "processDownload: " + mDbDownloadTask.getDownloadPercent());
                        // The task's percent is copied straight into the seek bar, so the bar's
                        // range sets the scale.
                        mSeekBar.setProgress(mDbDownloadTask.getDownloadPercent());
                    }

                    @Override
                    public void preFinishDownload(DBDownloadTask downloadTask) {

                    }

                    @Override
                    public void finishDownload(DBDownloadTask downloadTask) {
                        // The path reported by the task is used unless the target folder exists,
                        // in which case the file is moved into it.
                        pathFileUpdated = downloadTask.getDownloadFile().getAbsolutePath();
                        File savedFileOffline = new File(dirStr);
                        if (savedFileOffline.exists()) {
                            File oldFile = new File(pathFileUpdated);
                            // A millisecond timestamp gives each download its own name, in the
                            // form apk_<millis>.apk.
                            String newURI = "apk_" + System.currentTimeMillis() + ".apk";
                            File newFile = new File(dirStr, newURI);
                            if (oldFile.exists()) {
                                oldFile.renameTo(newFile);
                            }
                            pathFileUpdated = newFile.getAbsolutePath();
                        }
                        // With mDownloadCheck at 1, the next call to startDownloadOrInstallApk
                        // installs the file instead of downloading it again.
                        mDownloadCheck = 1;
                        isDownloading = 1;
                        if (mDownloadApk != null) {
                            if (pathFileUpdated != null)
                                mDownloadApk.onStatusIsDownload(isDownloading);
                        }
                        showInfoInstall();

                    }

                    @Override
                    public void errorDownload(DBDownloadTask downloadTask, Throwable error) {
                        // On failure the info panel comes back and showLayoutInfo(null) sets
                        // mDownloadCheck to 2, so a retry starts with a fresh check and not a
                        // direct download.
                        showLayoutProcess(false);
                        showLayoutInfo(null, mDownloadApk);
                        isDownloading = -1;
                        if (mDownloadApk != null) {
                            mDownloadApk.onStatusIsDownload(isDownloading);
                        }
                    }
                });
                mDbDownloadTask.execute();
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }

        } else

        {
            // Reached when no download folder could be found.
            showToast(getString(R.string.info_hdd_error));
        }
    }

    /**
     * Returns 0 before and during a download, 1 after it finishes and -1 after an error.
     */
    public int isDownload() {
        return isDownloading;
    }

    /**
     * The whole message is scaled to 1.35 times its size and the toast is centred on screen.
     */
    public void showToast(String msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        builder.setSpan(new RelativeSizeSpan(1.35f), 0, msg.length(), 0);
        Toast toast = Toast.makeText(mContext, builder, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows the download-done message and puts the screen into its install state; mDownloadCheck
     * is set again so that this method alone puts the screen in that state.
     */
    private void showInfoInstall() {
        mLayoutInfo.setVisibility(View.VISIBLE);
        mLayoutSeekBar.setVisibility(View.GONE);
        mLayoutSeekBar.setVisibility(View.GONE);
        mTvMessage.setText(R.string.info_download_done);
        mCurrentPos = 1;
        mDownloadCheck = 1;
        invalidateFocus();
    }

    /**
     * The dialog has no title and a transparent window, and it cannot be cancelled by touch.
     */
    public void createShimmerProgressDialog() {
        mShimmerProgressDialog = new Dialog(mContext);
        mShimmerProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShimmerProgressDialog.setContentView(R.layout.item_shimmer_progress_bar);
        mShimmerProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ShimmerTextView shimmerTextView = (ShimmerTextView) mShimmerProgressDialog.findViewById(R.id.tv_message);
        shimmerTextView.setTypeface(mTypefaceLight);
        mShimmerProgressDialog.setCancelable(false);
        mShimmerProgressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The back key is consumed, so the dialog closes only through
                // dismissProgressDialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The shimmer is cancelled before the dialog closes; any exception, for example from a dialog
     * whose window is already gone, is only printed.
     */
    public void dismissProgressDialog() {
        try {
            if (mShimmerProgressDialog != null) {
                cancelShimmer();
                mShimmerProgressDialog.dismiss();
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls while the dialog is open only change its text; a new Shimmer is started only
     * when the dialog is not yet showing.
     */
    public void showProgressDialogShimmer(String message) {

        try {
            if (mShimmerProgressDialog != null) {
                ShimmerTextView shimmerTextView = (ShimmerTextView) mShimmerProgressDialog.findViewById(R.id.tv_message);
                // Locale.US keeps upper-casing the same whatever the device language.
                shimmerTextView.setText(message.toUpperCase(Locale.US));
                if (!mShimmerProgressDialog.isShowing()) {
                    mShimmer = new Shimmer();
                    mShimmer.setDuration(2000);
                    mShimmer.start(shimmerTextView);
                    mShimmerProgressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing mShimmer lets the next showProgressDialogShimmer call create a fresh animation.
     */
    private void cancelShimmer() {
        try {
            if (mShimmer != null) {
                mShimmer.cancel();
                mShimmer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
