/*
 * Keeps the local karaoke database in step with the copy served by a NAS. checkDownloadDBInNas
 * checks settings and reachability, then on a background executor reads the NAS serial and
 * compares the MD5 of local checks.dat with the MD5 the NAS reports. It then either reuses the
 * local files or downloads karaoke.cblite. The datas folder holds karaoke.cblite, the working
 * database, and checks.dat, a copy whose checksum stands for the installed version, so every
 * download and restore copies one file onto the other. Results always arrive through
 * ICallbackResult.onAction.
 */
package com.syvitro.beatx.hanetnas.handler;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.SettingFromTabManager;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.hanetnas.SyrevioNasNetUtils;
import com.syvitro.beatx.hanetnas.interfacenas.ICallbackResult;
import com.syvitro.beatx.object.NasDBInformationObject;
import com.syvitro.beatx.object.NasSerialObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.urekaads.OkHttpHelper;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.IOUtils;

import java.io.File;

public class DownLoadDBHandler implements ISyrevioConstants {

    public static final String TAG = "DownLoadDBHandler";

    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static DownLoadDBHandler mDownLoadDBHandler;

    /**
     * No method shown here assigns this field; onDestroy only cancels and clears it.
     */
    public DBDownloadTask mDbDownloadTask;

    /**
     * Returns the shared handler, creating it on the first call.
     */
    public static DownLoadDBHandler getInstance() {
        if (mDownLoadDBHandler == null) {
            synchronized (DownLoadDBHandler.class) {
                mDownLoadDBHandler = new DownLoadDBHandler();
            }
        }
        return mDownLoadDBHandler;
    }

    /**
     * Reports false at once, on the calling thread, when NAS is disabled, no IP is set or the IP
     * cannot be reached. Otherwise it saves the IP and continues on a background thread, so the
     * result arrives later.
     */
    public void checkDownloadDBInNas(Context context, ICallbackResult callbackResult) {
        //Nếu Nas trong setting : enable Nas
        if (SettingManager.getEnableNas(context)) {
            //Lấy ra IP trong setting Nas
            String ipNas = SettingFromTabManager.getNasIpAddress();
            //Nếu ipNas NULL, return fail
            if (TextUtils.isEmpty(ipNas)) {
                if (callbackResult != null) {
                    callbackResult.onAction(false);
                }
                return;
            }
            //Nếu k ping đc tới IP , return fail
            if (!ApplicationUtils.isOnline(ipNas)) {
                if (callbackResult != null) {
                    callbackResult.onAction(false);
                }
                return;
            }
            //Setting IP Nas
            SettingManager.setIPNas(context, ipNas);
            //Tải db trong nas
            // Đảm bảo chỉ chạy trên background thread
            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {

                // Fields of this Runnable carry the two checksums between the steps of run().
                public String md5InBox;
                public String md5InNas;

                @Override
                public void run() {
                    try {
                        //Run UI Thead
                        ((KaraokeActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Ẩn logo
                                ((KaraokeActivity) context).getImgSyrevioLogo().setVisibility(View.GONE);
                                //--- show dialog
                                ((KaraokeActivity) context).showProgressDialogShimmer(R.string.message_sync_data_in_nas);
                                //--- set loading data = true
                                ((KaraokeActivity) context).setLoadingData(true);
                            }
                        });

                        //Call Nas lấy ID của Nas, kiểm tra ID
                        NasSerialObject.Data mNasId = SyrevioNasNetUtils.getNasId(ipNas, ISyrevioNasConstants.NAS_PORT_LIST);
                        //Nếu danh NasId SID != NULL
                        if (mNasId != null) {
                            //Kiểm tra ID
                            mNasId.checkKTV(((KaraokeActivity) context));
                        } else {
                            // A missing serial does not stop the sync: it records a failed KTV
                            // check, shows a toast, and the checksum comparison still follows.
                            SettingManager.setCheckKTVBoxAndNas(context, false);
                            //Show Toast Nas Serial Null
                            ((KaraokeActivity) context).showToastWithLongTimeRunnable(R.string.message_nas_serial_null);
                        }
                        //Lấy ra md5 của db trong máy
                        md5InBox = getMd5OfDatabase("checks.dat");

                        //Lấy ra md5 của db trong nas
                        NasDBInformationObject mNasDBInformationObject = SyrevioNasNetUtils.getInformationDBInNas(ipNas, ISyrevioNasConstants.NAS_PORT_FILE);
                        // getInformationDBInNas returns null on any failure, in which case this
                        // call throws and the catch block reports false.
                        md5InNas = mNasDBInformationObject.getMd5();

                        //Nếu cả hai md5 không trống
                        if (!TextUtils.isEmpty(md5InBox) && !TextUtils.isEmpty(md5InNas)) {
                            //Khởi tạo thư mục tải db trên máy
                            final File fileData = getFolderData();
                            //Kiểm tra mảng md5 có equal không
                            if (md5InBox.equalsIgnoreCase(md5InNas)) {
                                // Checksums match, compared case-insensitively, so nothing is
                                // downloaded. If the working database is missing it is rebuilt
                                // from checks.dat, then success is reported on the UI thread.
                                File fileDBBasic = new File(fileData, "karaoke.cblite");
                                if (!fileDBBasic.exists() || !fileDBBasic.isFile()) {
                                    File fileDBZip = new File(fileData, "checks.dat");
                                    if (fileDBZip.exists() && fileDBZip.isFile()) {
                                        DBLog.e(TAG, "==========> StartCopyFile DB Basic = " + fileDBZip.getAbsolutePath() + "\n==========> to                     = " + fileDBBasic.getAbsolutePath());
                                        IOUtils.copyFile(fileDBZip, fileDBBasic);
                                    }
                                }
                                if (callbackResult != null) {
                                    ((KaraokeActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callbackResult.onAction(true);
                                        }
                                    });
                                }
                            }
                            else {
                                //Tải database từ nas về máy
                                String urlDownloadDBInNas = getUrlDownLoadDBInNas(ipNas);
                                // Reached when the checksums differ, including when checks.dat is
                                // absent and md5InBox holds the fallback "-12". downloadDatabase
                                // reports the result itself from its listener.
                                downloadDatabase(urlDownloadDBInNas, fileData, "karaoke.cblite", callbackResult);
                            }
                            //END ELSE mảng md5 khác nhau
                        }
                        //Nếu mảng md5 trống, return fail
                        else {
                            // Both checksums must be non-empty; an empty NAS value leads here and
                            // reports false.
                            if (callbackResult != null) {
                                ((KaraokeActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackResult.onAction(false);
                                    }
                                });
                            }
                        }
                    } catch (Exception exception) {
                        // Unlike the failure paths above it, this calls back directly on the
                        // background thread rather than through runOnUiThread.
                        if (callbackResult != null) {
                            callbackResult.onAction(false);
                        }
                    }
                }
            });
        }
        //Nếu Nas trong setting = false(Disable Nas), return fail
        else {
            // NAS disabled in settings: nothing is checked or downloaded.
            if (callbackResult != null) {
                callbackResult.onAction(false);
            }
        }
    }

    /**
     * Probes the youtube folder on the NAS file port. Only an HTTP 200 from OkHttpHelper.dogetLink
     * gives true; any other code gives false.
     */
    public boolean checkFolderSongInYtNas(String ipNas) {
        String url = String.format("http://%1$s:%2$s/%3$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE, "youtube");
        int result = OkHttpHelper.dogetLink(url);
        DBLog.e(TAG, "link youtube nas: " + url + " connect code = " + result);
        if (result == 200) {
            return true;
        }
        return false;
    }

    /**
     * Lấy ra md5 của db trong máy
     */
    public final String getMd5OfDatabase(String dbName) {
        //Khởi tạo thư mục root trong máy
        File folderIMG = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Creates the external storage root if absent but never the datas folder, so a missing
        // folder or file goes straight to the fallback below.
        if (!folderIMG.exists()) {
            folderIMG.mkdirs();
        }
        //Khởi tạo thư mục data con trong thư mục root
        File folderIMGData = new File(folderIMG, "datas");
        //Kiểm tra thư mục data tồn tại
        if (folderIMGData.exists() && folderIMGData.isDirectory()) {
            //kiểm tra tên file db tồn tại
            File dataFile = new File(folderIMGData, dbName);
            if (dataFile.exists() && dataFile.isFile()) {
                //Nếu tồn tại lấy ra md5
                try {
                    DBLog.d(TAG, "==============> getMd5OfDatabase = " + dataFile.getAbsolutePath());
                    // Any exception while hashing is swallowed and also ends at the fallback.
                    return ApplicationUtils.getMD5Checksum(dataFile.getAbsolutePath());
                } catch (Exception e) {
                }
            }
        }
        // The fallback is non-empty, so the TextUtils.isEmpty check in checkDownloadDBInNas lets
        // it through and the comparison with the NAS checksum decides.
        return String.valueOf(-12);
    }

    /**
     * Saves the file at url into folderData under name through AndroidNetworking and reports the
     * outcome from the library's listener. The listener works on the fixed names karaoke.cblite
     * and checks.dat whatever name is passed.
     */
    public final void downloadDatabase(final String url, final File folderData, final String name, ICallbackResult callbackResult) {
        // Khởi tạo download
        AndroidNetworking.download(url, folderData.getPath(), name).setTag("DownloadDatabaseZip").setPriority(Priority.MEDIUM).build().setDownloadProgressListener((bytesDownloaded, totalBytes) -> {}).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                DBLog.e(TAG, "downloadDatabase - onDownloadComplete");
                File fileDBBasic = new File(folderData, "karaoke.cblite");
                if (fileDBBasic.exists() && fileDBBasic.isFile()) {
                    File fileDBZip = new File(folderData, "checks.dat");
                    DBLog.e(TAG, "==========> StartCopyFile DB Basic = " + fileDBBasic.getAbsolutePath() + "\n==========> to                     = " + fileDBZip.getAbsolutePath());
                    // The new working database is copied over checks.dat, so the next
                    // getMd5OfDatabase call returns its checksum and matches the NAS until the NAS
                    // data changes.
                    IOUtils.copyFile(fileDBBasic, fileDBZip);
                }
                if (callbackResult != null) {
                    callbackResult.onAction(true);
                }
            }

            @Override
            public void onError(ANError anError) {
                DBLog.e(TAG, "downloadDatabase - onError");
                // On failure the previous database is restored from checks.dat, when present,
                // before false is reported.
                File fileDBZip = new File(folderData, "checks.dat");
                if (fileDBZip.exists() && fileDBZip.isFile()) {
                    File fileDBBasic = new File(folderData, "karaoke.cblite");
                    DBLog.e(TAG, "==========> StartCopyFile DB Basic = " + fileDBZip.getAbsolutePath() + "\n==========> to                     = " + fileDBBasic.getAbsolutePath());
                    IOUtils.copyFile(fileDBZip, fileDBBasic);
                }
                if (callbackResult != null) {
                    callbackResult.onAction(false);
                }
            }
        });
    }

    /**
     * Points at karaoke.cblite in the same data_nas folder on the NAS file port from which
     * getInformationDBInNas reads karaoke.json.
     */
    public final String getUrlDownLoadDBInNas(String ipNas) {
        try {
            String uri = String.format("http://%1$s:%2$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE) + ("/data_nas/karaoke.cblite");
            return uri;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the datas folder under external storage, creating it and its parent when missing;
     * the download target and both copy steps use this folder.
     */
    public final File getFolderData() {
        File folderIMG = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!folderIMG.exists()) {
            folderIMG.mkdirs();
        }
        //- thêm thư mục cha
        File folderIMGData = new File(folderIMG, "datas");
        if (!folderIMGData.exists()) {
            folderIMGData.mkdirs();
        }
        return folderIMGData;
    }

    /**
     * Cancels and clears any task held in mDbDownloadTask; does nothing when none is set.
     */
    public void onDestroy() {
        if (this.mDbDownloadTask != null) {
            this.mDbDownloadTask.cancel(false);
            this.mDbDownloadTask = null;
        }
    }
}
