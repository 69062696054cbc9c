/*
 * Finds the app's main storage directory and a separate key directory, loads the app's saved data
 * from them into the shared TotalDataManager singleton, and reports storage mount and unmount
 * events to the rest of the app by broadcast. A start command with the start-check action runs a
 * background scan through prepaireCheckingHDD and startCheckingHDD. When the scan finishes, the
 * mount broadcast and a callback run on the main-thread executor; the callback registers the media
 * receiver and, through checkHDDAgain, schedules another scan every 15 seconds until the main
 * directory is found. The receiver sends media mount events to onMountEvent and unmount events to
 * checkUnmountHDD. The isInitChecking flag keeps scans from overlapping, and TotalDataManager's
 * isFindHDDDone flag decides whether a scan does any work.
 */
package com.syvitro.beatx.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataHandler.offline.DataOffline;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.dataMng.HotspotManager;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.OptionIndexObject;
import com.syvitro.beatx.object.OptionObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.objectrealm.SongYoutubeOnl;
import com.syvitro.beatx.server.SyrevioHttpServerService;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Description: service quản lý hầu hết các tác vụ cần thực hiện của ứng dụng
 * những công việc để lấy dữ liệu ra, dữ liệu vào ... đều ở đây
 */
public class SyrevioManagerService extends Service implements ISyrevioConstants {
    public static final String TAG = "SyrevioManagerService";
    /**
     * Created when the service is constructed and used only to schedule the delayed rescans in
     * checkHDDAgain; onDestroy clears everything still pending on it.
     */
    public Handler mHandler = new Handler();
    /**
     * Set by prepaireCheckingHDD when it starts a scan, and cleared only by that scan's callback;
     * while it is true, prepaireCheckingHDD starts nothing and the callback it was given never
     * runs.
     */
    public boolean isInitChecking;
    /**
     * Assigned once in onCreate; other methods here call TotalDataManager.getInstance() directly
     * and reach the same singleton.
     */
    public TotalDataManager mTotalDataMng;
    /**
     * Makes startForeground run only for the first start command that has a non-null intent.
     */
    public boolean isStart;
    /**
     * Non-null exactly while the receiver is registered; start and stop test it, so repeated calls
     * neither register twice nor unregister a receiver that was never registered.
     */
    public CheckHDDBroadcastReceiver mExternalStorageReceiver;

    public SyrevioManagerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTotalDataMng = TotalDataManager.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception thrown while handling the command is caught here, so super.onStartCommand
        // is still reached.
        try {
            if (intent != null) {
                if (!isStart) {
                    isStart = true;
                    // Moves the service to the foreground only once, with notification id 25 and
                    // an empty Notification.
                    startForeground(25, new Notification());
                }
                String action = intent.getAction();
                // Actions carry the package name as a prefix: for a package "p" the start action
                // is "p.action.ACTION_START_CHECK_HDD".
                final String prefix = getPackageName();
                if (!StringUtils.isEmptyString(action)) {
                    if (action.equals(prefix + ".action.ACTION_START_CHECK_HDD")) {
                        // With no scan running, one is started and the receiver is registered only
                        // in its callback, after the scan result has been broadcast. With a scan
                        // already running, the receiver is registered at once and no second scan
                        // is queued.
                        if (!isInitChecking) {
                            prepaireCheckingHDD(new IDBCallback() {
                                @Override
                                public void onAction() {
                                    startWatchingExternalStorage();
                                    // The flag is cleared before checkHDDAgain runs, so the rescan
                                    // it schedules is not blocked by prepaireCheckingHDD's guard.
                                    isInitChecking = false;
                                    checkHDDAgain();
                                }
                            });
                        } else {
                            startWatchingExternalStorage();
                        }
                    } else if (action.equals(prefix + ".action.ACTION_STOP_CHECK_HDD")) {
                        stopWatchingExternalStorage();
                    }
                }
            }
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending 15-second rescan so it cannot start after the service is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        stopWatchingExternalStorage();
    }

    public void startWatchingExternalStorage() {
        try {
            if (mExternalStorageReceiver == null) {
                mExternalStorageReceiver = new CheckHDDBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                // Registered from the main thread with no Handler, so onReceive also runs on the
                // main thread.
                filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                // Media mount broadcasts carry a file: data URI, and an IntentFilter with no data
                // scheme would not match intents that carry data, so these events would never
                // arrive.
                filter.addDataScheme("file");
                registerReceiver(mExternalStorageReceiver, filter);
            }
        } catch (Exception e) {
        }
    }

    public final void stopWatchingExternalStorage() {
        try {
            if (mExternalStorageReceiver != null) {
                unregisterReceiver(mExternalStorageReceiver);
                mExternalStorageReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on a background executor. The path is the unmounted mount point; a stored directory
     * counts as lost when it starts with that path, so a key directory "/mnt/usb1/key" is cleared
     * when "/mnt/usb1" is ejected.
     */
    public final void checkUnmountHDD(final String path) {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                boolean unmountKeyDir = false;
                if (SettingManager.getKeyDirectory(SyrevioManagerService.this).startsWith(path)) {
                    // key folder vừa Eject
                    unmountKeyDir = true;
                    SettingManager.setKeyDirectory(SyrevioManagerService.this, "");
                }
                boolean unmountDir = false;
                // The main directory counts as unmounted only once a scan has found it; before
                // that, only the key directory can be cleared.
                if (mTotalDataMng.isFindHDDDone() && SettingManager.getMainDirectory(SyrevioManagerService.this).startsWith(path)) {
                    // thư mục chính vừa bị unmount
                    unmountDir = true;
                    mTotalDataMng.unmountHDD(SyrevioManagerService.this);
                }
                // When the main directory was on the path, ACTION_UNMOUNT_HDD is sent; otherwise
                // ACTION_UNMOUNT_EXTERNAL_STORAGE is sent. The last argument says whether the key
                // directory was on the path, and it is put into the intent only for the external
                // storage event.
                broadcastHDDChecking(unmountDir ? ".action.ACTION_UNMOUNT_HDD" : ".action.ACTION_UNMOUNT_EXTERNAL_STORAGE", path, false, unmountKeyDir);
            }
        });
    }

    /**
     * Called on the main thread by the receiver, so findKeyHDD(path) runs on the main thread
     * before anything else.
     */
    public final void onMountEvent(String path) {
        String keyHDD = SyrevioFileManager.findKeyHDD(path);
        DBLog.d(TAG, "===========>onMountEvent key HDD = " + keyHDD + " ===> mTotalDataMng.isFindHDDDone( )= " + mTotalDataMng.isFindHDDDone());
        // check path có key file hay không.
        // nếu có lưu lại -> vì có thể, key có sau khi thư mục chính đã xuất hiện.
        boolean foundKey = false;
        if (!StringUtils.isEmptyString(keyHDD)) {
            SettingManager.setKeyDirectory(this, keyHDD);
            foundKey = true;
        }
        // The new volume may hold the main directory, so a full scan is run. If a scan is already
        // in flight, prepaireCheckingHDD does nothing and this callback is dropped.
        if (!mTotalDataMng.isFindHDDDone()) {
            // thư mục chính chưa được tìm thấy.
            prepaireCheckingHDD(new IDBCallback() {
                @Override
                public void onAction() {
                    isInitChecking = false;
                    checkHDDAgain();
                }
            });
        } else {
            // đây là 1 thư mục mới gắn vào.
            File file = new File(path);
            // The event carries the first entry of the directory listing, not the mount path
            // itself. An empty or unreadable directory, where listFiles returns null or nothing,
            // sends no event; File.listFiles gives no guaranteed order.
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    broadcastHDDChecking(".action.ACTION_MOUNT_EXTERNAL_STORAGE", listFiles[0].getAbsolutePath(), false, foundKey);
                }
            }
        }
    }

    /**
     * Every event goes out under the single action ACTION_SYREVIO_MANAGER, because setAction
     * replaces the action given to the constructor. Receivers must read the "action" extra, which
     * holds the package name plus the event suffix. The action argument is the bare suffix, e.g.
     * ".action.ACTION_MOUNT_HDD". "banned_song" is added only for the two external storage events.
     */
    public final void broadcastHDDChecking(String action, String path, boolean isCreateNewEvent, boolean isCreateBannedSongFolder) {
        Intent intent = new Intent(getPackageName() + action);
        intent.setAction(getPackageName() + ".action.ACTION_SYREVIO_MANAGER");
        intent.putExtra("path", path);
        intent.putExtra("action", getPackageName() + action);
        // new_mount is true only for scans started with an explicit root directory, as passed from
        // startCheckingHDD.
        intent.putExtra("new_mount", isCreateNewEvent);
        if (action.equalsIgnoreCase(".action.ACTION_UNMOUNT_EXTERNAL_STORAGE") || action.equalsIgnoreCase(".action.ACTION_MOUNT_EXTERNAL_STORAGE")) {
            intent.putExtra("banned_song", isCreateBannedSongFolder);
        }
        sendBroadcast(intent);
    }

    /**
     * Forms a retry loop: while the main directory is not found, a scan is posted 15 seconds out,
     * and its callback clears the flag and calls this method again. Removing pending callbacks
     * first keeps at most one rescan queued when several callers reach this method.
     */
    public void checkHDDAgain() {
        try {
            if (!mTotalDataMng.isFindHDDDone()) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepaireCheckingHDD(new IDBCallback() {
                            @Override
                            public void onAction() {
                                isInitChecking = false;
                                checkHDDAgain();
                            }
                        });
                    }
                }, 15000L);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The guard and the flag are checked and set on the calling thread, before the background work
     * starts.
     */
    public void prepaireCheckingHDD(IDBCallback callback) {
        if (!isInitChecking) {
            isInitChecking = true;
            startCheckingHDD(null, callback);
        }
    }

    /**
     * A null rootDir uses the default search; otherwise the search starts under rootDir. The
     * callers in this class always pass null. hddPath and keyHDD are fields of the runnable so
     * that the main-thread step can read them; they stay null when the directory was already
     * found, which sends no broadcast but still runs the callback.
     */
    public final void startCheckingHDD(final String rootDir, final IDBCallback mCallback) {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            String hddPath;
            String keyHDD;

            @Override
            public void run() {
                if (!mTotalDataMng.isFindHDDDone()) {
                    Context mContext = getApplicationContext();
                    hddPath = (rootDir == null) ? SyrevioFileManager.findRightHDD(mContext) : SyrevioFileManager.findRightHDD(mContext, rootDir);
                    DBLog.d(TAG, "=============>hddPath=" + hddPath);
                    keyHDD = SyrevioFileManager.findKeyHDD(mContext);
                    // The stored key directory is overwritten on every scan that runs, and becomes
                    // "" when no key is found.
                    SettingManager.setKeyDirectory(mContext, StringUtils.isEmptyString(keyHDD) ? "" : keyHDD);
                    boolean isEnableNASData = SettingManager.getEnableNas(mContext);
                    // With no main directory nothing is loaded, but the hotspot setup below and
                    // the callback still run, and checkHDDAgain then schedules another attempt.
                    if (!StringUtils.isEmptyString(hddPath)) {
                        SettingManager.setMainDirectory(mContext, hddPath);
                        // khởi tạo http service
                        startHttpService(hddPath);
                        // With NAS data enabled, local download lists and sync events are not
                        // loaded at all.
                        if (!isEnableNASData) {
                            // xử lý việc tải dữ liệu
                            processDownloadData();
                            // đọc dữ liệu dồng bộ
                            readSyncData();
                        }
                        // đã tìm thấy thư mục chính.
                        mTotalDataMng.setIsFindHDDDone(true);
                        // đọc dữ liệu apps
                        String appsJson = null;
                        // A non-empty apps.dat in the main directory's datas folder is preferred;
                        // a missing or empty one falls back to the copy bundled in assets.
                        if (SyrevioFileManager.isAppConfigsExitsOnHDD(mContext, hddPath)) {
                            appsJson = IOUtils.readString(hddPath + "/datas", "apps.dat");
                        }
                        if (StringUtils.isEmptyString(appsJson)) {
                            appsJson = IOUtils.readStringFromAssets(mContext, "apps/apps.dat");
                        }
                        // The stored app list is replaced and saved only when parsing gives at
                        // least one entry.
                        ArrayList mLisApps = JsonParsingUtils.parsingListAppObjects(mContext, appsJson);
                        if (mLisApps != null && mLisApps.size() > 0) {
                            mTotalDataMng.setListAppObjects(mLisApps);
                            mTotalDataMng.saveAppObjects(SyrevioManagerService.this);
                        }
                        SyrevioFileManager.startCheckDBDownload(mContext);
                        // Genres come only from assets, chosen by language code, for example
                        // "term/<code>/genres.dat"; if the file is empty or parses to nothing, the
                        // current genre list is left as it is.
                        String genresJson = IOUtils.readStringFromAssets(mContext, "term/" + SettingManager.getLanguageCode(mContext) + "/genres.dat");
                        if (!StringUtils.isEmptyString(genresJson)) {
                            ArrayList listGenres = JsonParsingUtils.parsingListGenreObjects(genresJson);
                            if (listGenres != null && listGenres.size() > 0) {
                                mTotalDataMng.setListGenreObjects(listGenres);
                            }
                        }
                        // The option readers return at once and set their results later on the
                        // main thread, so the options may be stored after the ACTION_MOUNT_HDD
                        // broadcast below.
                        if (!isEnableNASData) {
                            // đọc cấu hình option
                            readOptionObject();
                        } else {
                            // đọc dữ liệu option cho NAS
                            readOptionNasObject();
                        }
                        // đọc dữ liệu cấu hình danh sách xóa tự động
                        readOptionAutoDeleteObject();
                        // đọc dữ liệu bài hát yêu thích
                        readFavoriteData();
                        // dọn dẹp các file ếu mà đang nhập dở
                        cleanDraftFile();
                    }

                    // An online Ethernet link turns the stored hotspot setting on before setup,
                    // and the setting stays on afterwards.
                    if (ApplicationUtils.isEthernetOnline(mContext)) {
                        SettingManager.setEnableHotSpot(mContext, true);
                    }
                    // setup hotspot
                    HotspotManager.getInstance().setUpHotspot(mContext, SettingManager.getEnableHotSpot(mContext));
                }
                // The broadcast and the callback go through forMainThreadTasks. The callback
                // clears isInitChecking and reschedules work on mHandler.
                DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmptyString(hddPath)) {
                            broadcastHDDChecking(".action.ACTION_MOUNT_HDD", hddPath, rootDir != null, false);
                        }
                        if (mCallback != null) {
                            mCallback.onAction();
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes the main directory to SyrevioHttpServerService as "root_path"; each call sends one
     * more start command to that service.
     */
    public final void startHttpService(String rootPath) {
        Intent intent = new Intent(this, SyrevioHttpServerService.class);
        intent.setAction(getPackageName() + ".action.START_SERVER");
        intent.putExtra("root_path", rootPath);
        startService(intent);
    }

    /**
     * Runs on the scan's background thread. Files ending in ".download" in the temp folder are
     * deleted, so "a.mp3.download" is removed and "a.mp3" is kept, before the saved download list
     * is read.
     */
    public final void processDownloadData() {
        String mDownloadDataFolder = SyrevioFileManager.getTempDownloadDir(this);
        // đọc dữ liệu đang tải dở
        if (!StringUtils.isEmptyString(mDownloadDataFolder)) {
            // kiểm tra và xóa file dữ liệu đang tải
            File mDownloadFolder = new File(mDownloadDataFolder);
            File[] files = mDownloadFolder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getAbsolutePath().endsWith(".download")) {
                        // xóa file dữ liệu đang tải dở.
                        file.delete();
                    }
                }
            }
            File listFileDownload = new File(mDownloadFolder, "downloads.dat");
            // A missing downloads.dat sets an empty list; a file that parses to nothing leaves the
            // current list unchanged.
            if (listFileDownload.exists() && listFileDownload.isFile()) {
                String listJson = IOUtils.readString(mDownloadFolder.getAbsolutePath(), "downloads.dat");
                ArrayList<SongObject> mListDownloads = JsonParsingUtils.parsingListCacheDownloadSongObjects(getApplicationContext(), listJson);
                if (mListDownloads != null && mListDownloads.size() > 0) {
                    mTotalDataMng.setListDownloadObjects(mListDownloads);
                }
            } else {
                mTotalDataMng.setListDownloadObjects(new ArrayList<>());
            }
        }

        String mDownloadYoutubeDataFolder = SyrevioFileManager.getYoutubeDataDir(this);
        // youtube
        if (!StringUtils.isEmptyString(mDownloadYoutubeDataFolder)) {
            File listFileDownload = new File(mDownloadYoutubeDataFolder, "downloads_youtube.dat");
            if (listFileDownload.exists() && listFileDownload.isFile()) {
                String listJson = IOUtils.readString(mDownloadYoutubeDataFolder, "downloads_youtube.dat");
                Gson mGson = new Gson();
                // The anonymous TypeToken subclass keeps the element type, so Gson builds
                // SongYoutubeOnl objects instead of maps. Gson returns null for null input, which
                // leaves the current list unchanged.
                ArrayList<SongYoutubeOnl> mListDownloadsYoutube = mGson.fromJson(listJson, new TypeToken<ArrayList<SongYoutubeOnl>>() {
                }.getType());
                if (mListDownloadsYoutube != null && mListDownloadsYoutube.size() > 0) {
                    mTotalDataMng.setListDownloadYoutubeObjects(mListDownloadsYoutube);
                }
            } else {
                mTotalDataMng.setListDownloadYoutubeObjects(new ArrayList<>());
            }
        }
    }

    public final void readFavoriteData() {
        String mDataFolder = SyrevioFileManager.getDatasDir(this);
        // đọc dữ liệu bài hát yêu thích
        if (!StringUtils.isEmptyString(mDataFolder)) {
            File mFolder = new File(mDataFolder);
            File listFileFavorite = new File(mFolder, "favorites.dat");
            if (listFileFavorite.exists() && listFileFavorite.isFile()) {
                try {
                    // The stream is handed to JsonParsingUtils and is not closed in this method.
                    ArrayList<SyrevioDataObject> mlListFavorites = JsonParsingUtils.parsingListCacheDownloadSongObjects(new FileInputStream(listFileFavorite));
                    if (mlListFavorites != null && mlListFavorites.size() > 0) {
                        // bao gồm cả thẻ nhớ ngoài.
                        // key == null -> thẻ ngoài bị ẩn, các ổ khác vẫn hiện bình thường
                        if (StringUtils.isEmptyString(SettingManager.getKeyDirectory(this))) {
                            // thẻ bị ẩn -> loại các bài nằm trên thẻ ngoài
                            mTotalDataMng.removeAllBannedSong(this);
                        }
                        // set vào
                        mTotalDataMng.setListFavoriteObjects(mlListFavorites);
                        if (SettingManager.getEnableNas(this)) {
                            String ipNas = SettingManager.getIPNas(this);
                            if (!StringUtils.isEmptyString(ipNas)) {
                                for (SyrevioDataObject mDataObject : mlListFavorites) {
                                    String realLink = String.format("http://%1$s:%2$s/%3$s/%4$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE,
                                            "song_images", ((SongObject) mDataObject).getNameImg());
                                    ((SongObject) mDataObject).setRealLinkImage(realLink);
                                }
                            }
                        }
                    } else {
                        mTotalDataMng.setListFavoriteObjects(new ArrayList<>());
                    }
                } catch (FileNotFoundException e) {
                    mTotalDataMng.setListFavoriteObjects(new ArrayList<>());
                }
            } else {
                mTotalDataMng.setListFavoriteObjects(new ArrayList<>());
            }
        }
    }

    public final void readOptionObject() {
        readOptionIndexObject("options.dat");
    }

    /**
     * The inner catch turns a parse failure into the empty-list fallback below; the outer catch
     * swallows anything else, including a failure in getDatasDir.
     */
    public final void readSyncData() {
        try {
            String mDataFolder = SyrevioFileManager.getDatasDir(this);
            // đọc dữ liệu đồng bộ
            if (!StringUtils.isEmptyString(mDataFolder)) {
                // lấy sự kiện
                File eventFolder = new File(mDataFolder);
                File eventFile = new File(eventFolder, "file_events.dat");
                boolean isCreate = false;
                if (eventFile.exists() && eventFile.isFile()) {
                    try {
                        String listJson = IOUtils.readString(eventFolder.getAbsolutePath(), "file_events.dat");
                        ArrayList mListFileEvents = JsonParsingUtils.parsingListFileEventObjects(listJson);
                        DBLog.d(TAG, "==========>mListFileEvents=" + (mListFileEvents != null ? mListFileEvents.size() : 0));
                        if (mListFileEvents != null && mListFileEvents.size() > 0) {
                            isCreate = true;
                            TotalDataManager.getInstance().setListEventObjects(mListFileEvents);
                        }
                    } catch (Exception e) {
                    }
                }
                // isCreate is true only when at least one event was parsed, so whenever the data
                // folder is known, the event list is replaced by the parsed list or by an empty
                // one.
                if (!isCreate) {
                    TotalDataManager.getInstance().setListEventObjects(new ArrayList<>());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same draft cleanup to three folders in turn: datas, the temp download folder,
     * and the Anylistic folder.
     */
    public void cleanDraftFile() {
        String path = SyrevioFileManager.getDatasDir(this);
        mTotalDataMng.cleanDraftFile(path);
        String path1 = SyrevioFileManager.getTempDownloadDir(this);
        mTotalDataMng.cleanDraftFile(path1);
        String path2 = SyrevioFileManager.getAnylisticDir(this);
        mTotalDataMng.cleanDraftFile(path2);
    }

    public final void readOptionNasObject() {
        readOptionIndexObject("nas_options.dat");
    }

    public final void readOptionAutoDeleteObject() {
        readOptionObject("auto_delete_options.dat");
    }

    /**
     * The data folder path is taken on the calling thread when just is built. The file read and
     * the parse run on the io scheduler, and the result is delivered on the main thread. Any
     * exception in the map steps, or a null from the parser (which RxJava 2 rejects in map),
     * reaches onError and stores a new default OptionObject.
     */
    public final void readOptionObject(final String type) {
        Observable.just(SyrevioFileManager.getDatasDir(this))
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String dataFolder) throws Exception {
                        return new File(dataFolder);
                    }
                })
                .map(new Function<File, OptionObject>() {
                    @Override
                    public OptionObject apply(File file) throws Exception {
                        String optionJson = IOUtils.readString(file.getAbsolutePath(), type);
                        return DataOffline.parsingOptionObject(optionJson);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OptionObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OptionObject optionObject) {
                        // Only the auto-delete file name is routed to the manager here; for any
                        // other name the parsed object is not stored.
                        switch (type) {
                            case "auto_delete_options.dat":
                                TotalDataManager.getInstance().setOptionAutoDeleteObject(optionObject);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        OptionObject optionIndexObj = new OptionObject();
                        switch (type) {
                            case "auto_delete_options.dat":
                                TotalDataManager.getInstance().setOptionAutoDeleteObject(optionIndexObj);
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same pipeline as readOptionObject, except that it parses an OptionIndexObject and stores it
     * as the main options for "options.dat" or as the NAS options for "nas_options.dat".
     */
    public final void readOptionIndexObject(final String type) {
        Observable.just(SyrevioFileManager.getDatasDir(this))
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String dataFolder) throws Exception {
                        return new File(dataFolder);
                    }
                })
                .map(new Function<File, OptionIndexObject>() {
                    @Override
                    public OptionIndexObject apply(File file) throws Exception {
                        String optionJson = IOUtils.readString(file.getAbsolutePath(), type);
                        return DataOffline.parsingOptionIndexObject(optionJson);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OptionIndexObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OptionIndexObject optionIndexObject) {
                        switch (type) {
                            case "options.dat":
                                TotalDataManager.getInstance().setOptionObject(optionIndexObject);
                                break;
                            case "nas_options.dat":
                                TotalDataManager.getInstance().setOptionNasObject(optionIndexObject);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A read or parse failure still leaves the manager with a non-null default
                        // object, for the same file name that was requested.
                        OptionIndexObject optionIndexObj = new OptionIndexObject();
                        switch (type) {
                            case "options.dat":
                                TotalDataManager.getInstance().setOptionObject(optionIndexObj);
                                break;
                            case "nas_options.dat":
                                TotalDataManager.getInstance().setOptionNasObject(optionIndexObj);
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public class CheckHDDBroadcastReceiver extends BroadcastReceiver {
        private CheckHDDBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtils.isEmptyString(action)) {
                Uri uri = intent.getData();
                if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) { // sự kiện insert
                    if (uri != null) {
                        onMountEvent(uri.getPath());
                    }
                } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) { // sự kiện eject
                    if (uri != null) {
                        checkUnmountHDD(uri.getPath());
                    }
                }
            }
        }
    }

}
