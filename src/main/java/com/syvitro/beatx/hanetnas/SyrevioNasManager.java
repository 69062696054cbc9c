/*
 * Keeps the local song catalogue in step with a NAS on the local network and watches a NAS-side
 * flag for showing hidden songs. startSession reads the NAS update time and page count and
 * reconciles them with the stored OptionIndexObject. It then pulls pages of 50 songs, stepping the
 * page index down toward 1 and writing each song and its singers through CouchBaseManager. Network
 * work runs on a DBSynchonizationThread queue whose callbacks come back through onExcute, while
 * retries go through the shared Handler: one minute after a failure or loss of connection, thirty
 * minutes between update rounds. A separate RxJava poll checks the NAS USB state, and a lookup
 * failure rebuilds the NAS address list from a server or by probing local addresses.
 */
package com.syvitro.beatx.hanetnas;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.SettingFromTabManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.IndexDownLoadObject;
import com.syvitro.beatx.object.NasHiddenObject;
import com.syvitro.beatx.object.NasOnlineObject;
import com.syvitro.beatx.object.OptionIndexObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DBSynchonizationThread;
import com.syvitro.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyrevioNasManager implements DBSynchonizationThread.OnDBSynchonizationListener, ISyrevioConstants {

    public static final String TAG = "SyrevioNasManager";

    /**
     * Singleton set by getInstance and cleared in onDestroy, so a later getInstance builds a fresh
     * manager.
     */
    public static SyrevioNasManager mNasManager;

    public Context mContext;
    public Handler mHandler;

    public CouchBaseManager mCouchBaseManager;

    public OptionIndexObject mOptionNasObject;

    /**
     * Set only in onDestroy; the hidden-song poll's takeUntil stops the stream once it is true.
     */
    public boolean isStop = false;

    /**
     * Gates the error branch of the hidden-song poll; it is set to true when the poll starts and
     * on each item, and to false after an error is handled.
     */
    public boolean isSendError = true;

    /**
     * Set in onDestroy; once true, checkDownloadNewestDataFromNas and
     * getNewestDataFromNasWithoutThread schedule no further page fetches.
     */
    public boolean isEndSession;

    public DBSynchonizationThread mDBSync;

    public TotalDataManager mTotalDataManager;

    /**
     * Hidden-song setting read from SettingManager when the poll starts; afterwards it is only
     * logged.
     */
    public boolean isOpenKeyFromNas;


    /**
     * This object is the sync thread's listener, so every IDBCallback queued on mDBSync is run
     * through onExcute.
     */
    public SyrevioNasManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mDBSync = new DBSynchonizationThread(this, 3);
        mTotalDataManager = TotalDataManager.getInstance();
    }

    /**
     * After the first creation the arguments are ignored and the existing manager is returned;
     * after stopSession the next call creates a new one.
     */
    public static SyrevioNasManager getInstance(Context context, Handler handler) {
        if (mNasManager == null) {
            synchronized (SyrevioNasManager.class) {
                mNasManager = new SyrevioNasManager(context, handler);
            }
        }

        return mNasManager;
    }

    /**
     * Flags the session as ended and stops the poll. It then drops every pending Handler callback
     * before releasing the Handler, stops the sync thread, and clears the singleton.
     */
    private void onDestroy() {
        isEndSession = true;
        isStop = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDBSync != null) {
            mDBSync.onDestroy();
            mDBSync = null;
        }
        mCouchBaseManager = null;


        if (mNasManager != null) {
            mNasManager = null;
        }
    }

    /**
     * The database manager is stored before any check, so it is kept even when NAS sync is
     * disabled. The hidden-song poll starts on every call that has a NAS address, before the
     * internet check, and a missing connection retries the whole session in one minute.
     */
    public void startSession(CouchBaseManager mCouchBaseManager) {
        this.mCouchBaseManager = mCouchBaseManager;
        if (!SettingManager.getEnableNas(mContext)) {
            return;
        }

        if (mDBSync == null) {
            return;
        }
        final String nasIp = SettingManager.getIPNas(mContext);
        if (TextUtils.isEmpty(nasIp)) {
            return;
        }
        checkHiddenSongFromNas(mContext, nasIp);

        if (!ApplicationUtils.checkInternet(mContext)) {
            startCheckTimeOut();
            return;
        }
        // Runs on the sync thread. It fetches the NAS update info and reconciles the stored
        // counters. It then either fetches the next page in this same callback or retries in a
        // minute when no update time is stored.
        mDBSync.queueObject(new IDBCallback() {
            @Override
            public void onAction() {
                mOptionNasObject = mTotalDataManager.getOptionNasObject();
                UpdateObject updateObject = SyrevioNasNetUtils.getUpdateInfo(nasIp, ISyrevioNasConstants.NAS_PORT_LIST);
                if (updateObject != null) {
                    // The NAS value is divided by 1000 before it is compared and stored; for
                    // example, 1500000 becomes 1500, and a result of 0 or less skips the
                    // reconciliation.
                    long lastUpdateNas = updateObject.getLastUpdate() / 1000;
                    if (lastUpdateNas > 0 && mOptionNasObject != null) {
                        boolean isChangeLastUpdate = false;
                        boolean isChangeTotalPage = false;
                        boolean isChangeTotalSong = false;
                        boolean isNewTimeLastUpdate = mOptionNasObject.getLastUpdateTime() != lastUpdateNas;
                        int pageUpdate = mOptionNasObject.getPageUpdate();
                        // This page is fetched only to learn the NAS page total; its songs are not
                        // stored here.
                        GetNewestSongObject newestSongObject = SyrevioNasNetUtils.getNewestDataFromNas(mContext, nasIp, ISyrevioNasConstants.NAS_PORT_LIST,
                                lastUpdateNas, mOptionNasObject.getPageUpdate(), 50);

                        int totalPageNas = 0;
                        int totalSongNas = 0;
                        if (newestSongObject != null) {
                            totalPageNas = newestSongObject.getTotalPage();
                            // The song total is estimated as pages times 50, so 7 pages give 350
                            // whatever the last page actually holds.
                            totalSongNas = totalPageNas * 50;

                            // A negative page count from the NAS resets both totals to zero.
                            if (totalPageNas < 0) {
                                totalPageNas = 0;
                                totalSongNas = 0;
                            }

                            int totalPageLocal = mOptionNasObject.getTotalPage();
                            int totalSongLocal = mOptionNasObject.getTotalSong();

                            if (totalPageLocal != totalPageNas) {
                                isChangeTotalPage = true;
                            }

                            if (totalSongNas > totalSongLocal) {
                                isChangeTotalSong = true;
                            }

                            // Fewer pages on the NAS than stored is handled below the same way as
                            // a changed update time.
                            if (totalPageNas < totalPageLocal) {
                                isChangeLastUpdate = true;
                            }
                        }

                        // Ensures the option has a download index entry before its counters
                        // change.
                        checkOldVersion(mOptionNasObject, pageUpdate);
                        // Either case restarts paging from the NAS's last page: with 7 pages,
                        // pageUpdate becomes 7 and later fetches go 7, 6, and so on down to 1.
                        if (isNewTimeLastUpdate || isChangeLastUpdate) {
                            mOptionNasObject.setLastUpdateTime(lastUpdateNas);
                            mOptionNasObject.setTotalPage(totalPageNas);
                            mOptionNasObject.setPageUpdate(totalPageNas);
                        } else {
                            //nếu chênh lệch data thi trỏ sang trang mới nhất
                            if (isChangeTotalPage || isChangeTotalSong) {
                                mOptionNasObject.setTotalPage(totalPageNas);
                                mOptionNasObject.setPageUpdate(totalPageNas);
                            }
                        }
                        // The estimated total is stored on every path through this block and
                        // persisted right away.
                        mOptionNasObject.setTotalSong(totalSongNas);
                        mTotalDataManager.saveOptionNasObjects(mContext);

                    }
                }
                // Also reached when the update info is null, so the previously stored update time
                // decides whether paging starts.
                if (mOptionNasObject.getLastUpdateTime() > 0) {
                    getNewestDataFromNasWithoutThread(nasIp, ISyrevioNasConstants.NAS_PORT_LIST);
                } else {
                    startCheckTimeOut();
                }
            }
        });
    }

    /**
     * Replaces all pending Handler work, including a queued 30-minute refresh, with one
     * startSession retry a minute later, posted through the main-thread executor.
     */
    private void startCheckTimeOut() {
        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSession(mCouchBaseManager);
                    }
                }, 1000 * 60);
            }
        });
    }

    /**
     * Schedules the next round 30 minutes out (1000*60*30 ms) and re-enables update checks just
     * before restarting the session; when offline, it falls back to the one-minute retry instead.
     */
    private void startCheckRefresh() {
        if (!ApplicationUtils.isOnline(mContext)) {
            startCheckTimeOut();
            return;
        }
        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOptionNasObject != null) {
                            mOptionNasObject.setAllowCheckUpdate(true);
                        }
                        startSession(mCouchBaseManager);
                    }
                }, 1000 * 60 * 30);
            }
        });
    }

    /*======================================thread getNew DATA=============================*/

    /**
     * Start update song from NAS every 30 minute
     */
    public final void checkDownloadNewestDataFromNas() {
        // Called after each batch of songs is stored; a null option ends the chain without
        // scheduling anything.
        mOptionNasObject = mTotalDataManager.getOptionNasObject();
        if (mOptionNasObject != null) {
            DBLog.e(TAG, "=====> go to page = " + mOptionNasObject.getPageUpdate() + "\n" +
                    "=====> isAllowCheckUpdate = " + mOptionNasObject.isAllowCheckUpdate());
            if (!mOptionNasObject.isAllowCheckUpdate()) {
                //30 phút mới cập nhật lại 1 lần
                startCheckRefresh();
                return;
            }

            if (!SettingManager.getEnableNas(mContext)) {
                return;
            }
            final String nasIp = SettingManager.getIPNas(mContext);

            if (TextUtils.isEmpty(nasIp)) {
                return;
            }

            // Online and still in session, the next page is fetched only after a 30-minute delay;
            // offline, the one-minute session retry is used.
            if (ApplicationUtils.isOnline(mContext)) {
                if (!isEndSession) {
                    DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the two retry helpers, this post does not clear earlier
                            // Handler callbacks, so it can sit alongside a pending retry.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startGetNewestDataFromNas(nasIp, ISyrevioNasConstants.NAS_PORT_LIST);
                                }
                            }, 1000 * 60 * 30);
                        }
                    });
                }
            } else {
                startCheckTimeOut();
            }
        }
    }

    /**
     * Queues the fetch on the sync thread and checks connectivity again when it runs; it does
     * nothing once the sync thread has been released.
     */
    public final void startGetNewestDataFromNas(final String nasIp, final int port) {
        try {
            if (mDBSync != null) {
                mDBSync.queueObject(new IDBCallback() {
                    @Override
                    public void onAction() {
                        if (ApplicationUtils.isOnline(mContext)) {
                            getNewestDataFromNasWithoutThread(nasIp, port);
                        } else {
                            startCheckTimeOut();
                        }
                    }
                });

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Fetches one page at the stored update time and pageUpdate, and moves pageUpdate one step
     * toward 1. It then stores the songs and reconciles page totals the way startSession does.
     * Nothing happens once the session has ended or checks are disabled.
     */
    public final void getNewestDataFromNasWithoutThread(String nasIp, int port) {
        DBLog.d(TAG, "=====> isEndSession = " + isEndSession + "\n" +
                "=====> isAllowCheckUpdate = " + mOptionNasObject.isAllowCheckUpdate());
        try {
            if (!isEndSession) {
                if (mOptionNasObject.isAllowCheckUpdate()) {
                    //get newest data from Nas
                    long lastUpdate = mOptionNasObject.getLastUpdateTime();
                    GetNewestSongObject newestSongObject = SyrevioNasNetUtils.getNewestDataFromNas(mContext,
                            nasIp, port, lastUpdate, mOptionNasObject.getPageUpdate(), 50);
                    if (newestSongObject != null) {
                        //save data to database
                        int numberPage = newestSongObject.getTotalPage();
                        int totalSongNas = numberPage * 50;
                        DBLog.e(TAG, "=====> totalPage = " + numberPage + "\n" +
                                "=====>pageIndex = " + newestSongObject.getPageIndex());
                        ArrayList<SongObject> listSong = newestSongObject.getListSongObjects();
                        if (listSong != null) {
                            if (listSong.size() > 0) {
                                // When there are songs and a positive page total, move to the
                                // previous page but never below 1: pageUpdate 3 becomes 2, and 1
                                // stays 1.
                                if (numberPage > 0) {
                                    if (mOptionNasObject.getPageUpdate() > 1) {
                                        mOptionNasObject.setPageUpdate(mOptionNasObject.getPageUpdate() - 1);
                                    } else {
                                        mOptionNasObject.setPageUpdate(1);
                                    }
                                    mTotalDataManager.saveOptionNasObjects(mContext);
                                } else {
                                    // Songs with no page total disable further checks until the
                                    // 30-minute refresh turns them back on.
                                    mOptionNasObject.setAllowCheckUpdate(false);
                                }
                            } else {
                                //het du lieu trang cuoi
                                mOptionNasObject.setAllowCheckUpdate(false);
                            }

                            // Storing the songs also picks the next step: a non-empty list
                            // schedules the next page, and an empty one schedules the 30-minute
                            // refresh.
                            startAddSongInDatabase(listSong);

                        } else {
                            // A null list with pages reported disables checks and waits 30
                            // minutes; with no pages reported, nothing further is scheduled from
                            // here.
                            if (newestSongObject.getTotalPage() > 0) {
                                mOptionNasObject.setAllowCheckUpdate(false);
                                startCheckRefresh();
                            }
                        }

                        if (numberPage > 0) {

                            int pageUpdate = mOptionNasObject.getPageUpdate();
                            int totalPageLocal = mOptionNasObject.getTotalPage();
                            int totalSongLocal = mOptionNasObject.getTotalSong();
                            checkOldVersion(mOptionNasObject, pageUpdate);

                            // A changed page count points pageUpdate at the new last page, undoing
                            // the step just taken: a NAS now reporting 8 pages sets it to 8.
                            if (totalPageLocal != numberPage) {

                                if (numberPage < totalPageLocal) {
                                    mOptionNasObject.setLastUpdateTime(lastUpdate);
                                }

                                mOptionNasObject.setTotalPage(numberPage);
                                mOptionNasObject.setPageUpdate(numberPage);

                            } else {
                                // With an unchanged page count, a larger estimated total also
                                // restarts paging from the last page.
                                if (totalSongNas > totalSongLocal) {
                                    mOptionNasObject.setTotalPage(numberPage);
                                    mOptionNasObject.setPageUpdate(numberPage);
                                }
                            }
                            mOptionNasObject.setTotalSong(totalSongNas);
                            mTotalDataManager.saveOptionNasObjects(mContext);

                        }
                    } else {
                        // No page (the NAS did not answer): the session retries in one minute.
                        startCheckTimeOut();
                    }
                }
            }

        } catch (Exception e) {
            //NAS going to die!!!! The session retries in one minute.
            startCheckTimeOut();
        }
    }

    /**
     * Afterwards startSession and startGetNewestDataFromNas return early, because the sync thread
     * is null.
     */
    public void stopSession() {
        onDestroy();
    }

    /**
     * Sync-thread listener callback; it runs each queued IDBCallback and ignores any other object.
     */
    @Override
    public void onExcute(Object data) {
        if (data != null && data instanceof IDBCallback) {
            ((IDBCallback) data).onAction();
        }
    }


    public void setCouchBaseManager(CouchBaseManager mCouchBaseManager) {
        this.mCouchBaseManager = mCouchBaseManager;
    }

    /**
     * Each song is written before its singers, both with addDocument(..., true). Without a
     * database manager the writes are skipped, but the next page is still scheduled.
     */
    public final void startAddSongInDatabase(ArrayList<SongObject> listSong) {
        if (listSong != null) {
            if (listSong.size() > 0) {
                if (mCouchBaseManager != null) {
                    for (SongObject songObject : listSong) {
                        mCouchBaseManager.addDocument(songObject, true);
                        ArrayList<SingerObject> listSinger = songObject.getSingerObjects();
                        if (listSinger != null) {
                            if (listSinger.size() > 0) {
                                for (SingerObject singerObject : listSinger) {
                                    mCouchBaseManager.addDocument(singerObject, true);
                                }
                            }
                        }
                    }
                }

                checkDownloadNewestDataFromNas();
            } else {
                startCheckRefresh();
            }
        } else {
            startCheckRefresh();
        }
    }


    /*================================================================================*/
    public final void checkHiddenSongFromNas(final Context context, final String nasIp) {
        // Pushes the stored hidden-song state to the activity first. It then polls the NAS USB
        // check immediately and every two seconds on the io scheduler, handling results on the
        // main thread.
        isOpenKeyFromNas = SettingManager.isShowHiddenSongFromNas(context);
        updateState(context, isOpenKeyFromNas);

        isSendError = true;
        Observable.interval(0, 2, TimeUnit.SECONDS)
                .flatMap(aLong -> {
                    // flatMap merges the inner requests, so a slow reply can overlap the next
                    // tick's request.
                    final Observable<NasHiddenObject> hiddenMng = DataUtils.getDataNasOnline(nasIp).checkActiveUsb();
                    return hiddenMng;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(aLong -> isStop)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DBLog.e(TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(Object aObject) {
                        onNext((NasHiddenObject) aObject);
                    }

                    public void onNext(NasHiddenObject nasHiddenObject) {
                        isSendError = true;
                        boolean isAllowOpen = nasHiddenObject.isAllowOpen();
                        DBLog.e(TAG, "onNext: nasHiddenObject.isAllowOpen = " + isAllowOpen);
                        DBLog.e(TAG, "onNext: isOpenKeyFromNas = " + isOpenKeyFromNas);
                        // A true flag turns the USB setting on; a false flag leaves it unchanged.
                        if (isAllowOpen) {
                            SettingManager.setActiveUSB(mContext, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DBLog.e(TAG, "onError: " + e.toString());
                        // An unresolved host while the internet is reachable triggers a refresh of
                        // the NAS address list from the server. Every handled error also switches
                        // hidden songs off.
                        if (isSendError) {
                            if (e instanceof UnknownHostException) {
                                if (ApplicationUtils.checkInternet(context)) {
                                    updateNasIpFromServer(context, null);
                                }
                            }
                            updateState(context, false);
                        }

                        isSendError = false;
                    }

                    @Override
                    public void onComplete() {
                        DBLog.e(TAG, "onComplete");
                    }
                });
    }

    /**
     * The context must be a KaraokeActivity, since the cast throws otherwise. Hiding runs the
     * check, moves to the next song when the playing item has type -6, removes banned songs and
     * refreshes the remote data; showing only saves and sends the command.
     */
    public static void updateState(Context context, boolean isShow) {
        SettingManager.setIsShowHiddenSongFromNas(context, isShow);

        KaraokeActivity mKActivity = (KaraokeActivity) context;
        if (mKActivity.mConnectMng != null) {
            mKActivity.mConnectMng.sendCommand(89, (isShow ? 1 : -1));
        }
        if (mKActivity.mTotalDataMng != null && !isShow) {
            mKActivity.isChecking();
            SyrevioDataObject aPlayObject = mKActivity.mTotalDataMng.getPlaySong();
            if (aPlayObject != null) {
                int type = aPlayObject.getType();
                if (type == -6) {
                    mKActivity.onActionNextSong(false, false);//next lai
                }
            }
            mKActivity.mTotalDataMng.removeAllBannedSong(context);
            mKActivity.updateDataWhenRemote();
        }

    }

    /**
     * On a background executor, asks the server for this KTV id's NAS list, passing an MD5 of the
     * id joined with a fixed suffix. It keeps devices whose IP answers and stores their addresses.
     */
    public void updateNasIpFromServer(Context context, IDBCallback dbCallback) {
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                String ktvId = SettingManager.getKtvId(context);
                Observable<NasOnlineObject> typeMng = DataUtils.getDataOnline().getListNasFromServer(ktvId,
                        StringUtils.getMD5(ktvId + "_API_SALT_PLACEHOLDER"));

                typeMng.flatMap(nas -> Observable.fromIterable(nas.getData()))
                        .filter(data -> {
                            // Only devices whose IP is reachable reach toList.
                            if (ApplicationUtils.isOnline(data.getDeviceIp())) {
                                return true;
                            } else {
                                return false;
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new SingleObserver<List<NasOnlineObject.Data>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(List<NasOnlineObject.Data> list) {
                                DBLog.e(TAG, "onSuccess" + list.size());
                                int size = list.size();
                                List<String> lstIP = new ArrayList<>();

                                if (size > 0) {
                                    // Each device that passed the filter has its reachability
                                    // checked again before its IP is stored.
                                    for (NasOnlineObject.Data nas : list) {
                                        if (ApplicationUtils.isOnline(nas.getDeviceIp())) {
                                            lstIP.add(nas.getDeviceIp());
                                        }
                                    }
                                    if (!lstIP.isEmpty()) {
                                        SettingManager.setLstIP(lstIP);
                                    } else {
                                        // If no device is reachable, the method falls back to
                                        // probing local addresses, using the server's device count
                                        // as the probe range.
                                        nasIpFromOffline(list.size());
                                    }
                                } else {
                                    nasIpFromOffline(list.size());
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                DBLog.e(TAG, "onError msg = " + e.toString());
                                // A failed server request probes the default range.
                                nasIpFromOffline(0);
                            }
                        });
            }
        });


    }


    /**
     * Probes addresses that SettingFromTabManager builds from 250 upward and stores the reachable
     * ones, even when the list is empty. The loop is inclusive, so maxIP 0 (turned into 5) probes
     * 250 to 255, six addresses, while maxIP 3 probes 250 to 253.
     */
    public final void nasIpFromOffline(int maxIP) {
        List<String> list = new ArrayList<>();
        if (maxIP == 0) {
            maxIP = 5;
        }
        for (int i = 0; i <= maxIP; i++) {
            String nasIp = SettingFromTabManager.getNasIpAddress(250 + i);
            DBLog.e(TAG, "ipnas:  " + nasIp);
            if (ApplicationUtils.isOnline(nasIp)) {
                list.add(nasIp);
            }
        }
        SettingManager.setLstIP(list);
    }

    /**
     * Makes sure the option has at least one NAS download index for the given page.
     */
    private void checkOldVersion(OptionIndexObject option, int pageUpdate) {
        // An existing empty list is filled in place and a null one is replaced; the new entry
        // takes pageUpdate and 1, and any exception is swallowed.
        try {
            List<IndexDownLoadObject> lst = option.getListIndex();
            if (lst != null) {
                if (lst.size() <= 0) {
                    lst.add(new IndexDownLoadObject(pageUpdate, 1));
                }
            } else {
                List<IndexDownLoadObject> list = new ArrayList<>();
                list.add(new IndexDownLoadObject(pageUpdate, 1));
                option.setListIndex(list);
            }
        }catch (Exception e){}

    }

}
