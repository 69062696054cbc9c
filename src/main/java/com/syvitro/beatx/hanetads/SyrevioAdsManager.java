/*
 * Fetches ad metadata for a song over the network, keeps a disk-backed queue of ad confirmations
 * to report back to the ad service, and schedules repeated session refreshes, all from one
 * process-wide instance. Network work is queued onto a DBSynchonizationThread, whose onExcute
 * callback runs each IDBCallback, and results go to the one registered ISyrevioRequestAdsListener.
 * Three Handlers keep separate timers: mHandler restarts startSession (5 s normally, 30 min after
 * an ad download ends), mConfirmHandler drives a 15 s confirmation loop, and mNewAdHandler raises
 * a flag after the configured loop time that isTimeForAds consumes once. Confirmations are added
 * at the front of listConfirmAdObjects and persisted to confirmads.dat in the ads download folder,
 * which startSession reloads when online. stopSession cancels the timers and drops the listener,
 * and onDestroy also releases the sync thread and clears the shared instance.
 */
package com.syvitro.beatx.hanetads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.hanetads.object.ConfirmAdObject;
import com.syvitro.beatx.hanetads.object.SyrevioAdObject;
import com.syvitro.beatx.hanetads.object.SyrevioPreRollAdObject;
import com.syvitro.beatx.hanetads.object.ListLinkMediaObject;
import com.syvitro.beatx.hanetads.object.TokenObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DBSynchonizationThread;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class SyrevioAdsManager implements ISyrevioAdsConstants, DBSynchonizationThread.OnDBSynchonizationListener {
    public final static String TAG = "SyrevioAdsManager";


    /**
     * Shared instance; onDestroy sets it back to null so the next getInstance call builds a fresh
     * manager.
     */
    private static SyrevioAdsManager downloadManager;

    private SyrevioPreRollAdObject preRollAdObject;
    private ListLinkMediaObject linkMediaObject;
    private TokenObject tokenObject;
    private final Context mContext;
    private boolean isAllowCheckAdOther;
    private ArrayList<ConfirmAdObject> listConfirmAdObjects;
    /**
     * Set to null by onDestroy; each method that queues work checks it first.
     */
    private DBSynchonizationThread mDBSync;
    private Handler mHandler = new Handler();
    private Handler mNewAdHandler = new Handler();
    private Handler mConfirmHandler = new Handler();
    private DBDownloadAdsManager mDBDownloadAdMng;
    /**
     * Lets repeated startSession calls, which arrive every 5 s, start the confirmation loop only
     * once until stopSession resets it.
     */
    private boolean isConfirmStarted;
    /**
     * Only the Context passed on the first call is kept; contexts passed on later calls are
     * ignored until onDestroy clears the instance.
     */
    public static SyrevioAdsManager getInstance(Context context) {
        if(downloadManager == null) {
            downloadManager = new SyrevioAdsManager(context);
        }
        return downloadManager;
    }

    private SyrevioAdsManager(Context context) {
        mContext = context;
        listConfirmAdObjects = new ArrayList<ConfirmAdObject>();
        mDBSync = new DBSynchonizationThread(this, 3);

        mDBDownloadAdMng = DBDownloadAdsManager.getInstance(mContext);
        // When an ad media download finishes or fails, the next session refresh is pushed 30
        // minutes out and a download broadcast is sent.
        mDBDownloadAdMng.setDownloadListener(new DBDownloadListener() {
            @Override
            public void preDownload(DBDownloadTask object) {

            }

            @Override
            public void updateProcess(DBDownloadTask object) {

            }

            @Override
            public void errorDownload(DBDownloadTask object, Throwable throwable) {
                startLoadAgainAds();
                startBroadcastCheck();
            }

            @Override
            public void finishDownload(DBDownloadTask task) {
                startLoadAgainAds();
                startBroadcastCheck();
            }

            @Override
            public void preFinishDownload(DBDownloadTask object) {

            }
        });
    }

    /**
     * Sends a broadcast whose action is the app's package name plus ".action.DOWNLOAD", carrying
     * the integer extra "t".
     */
    private void startBroadcastCheck() {
        Intent intent = new Intent(mContext.getPackageName() + ".action.DOWNLOAD");
        intent.putExtra("t", 153);
        mContext.sendBroadcast(intent);
    }

    /**
     * stopSession runs first so the timers and listener are cleared before the sync thread and
     * download manager are released.
     */
    public void onDestroy() {
        stopSession();
        if(mDBSync != null) {
            mDBSync.onDestroy();
            mDBSync = null;
        }

        mHandler.removeCallbacksAndMessages(null);
        mConfirmHandler.removeCallbacksAndMessages(null);

        if(mDBDownloadAdMng != null) mDBDownloadAdMng.onDestroy();
        if(listConfirmAdObjects != null) {
            listConfirmAdObjects.clear();
            listConfirmAdObjects = null;
        }
        downloadManager = null;
    }

    /**
     * The confirmation loop starts only on the first call after construction or after stopSession.
     * When online, the confirmation file is read on the sync thread and then the next call is
     * scheduled. When offline, the next call is scheduled straight away.
     */
    public void startSession(final boolean isForce) {
        if (!isConfirmStarted) {
            isConfirmStarted = true;
            startCheckConfirmAds();
        }
        if (ApplicationUtils.isOnline(mContext) && mDBSync != null) {
            mDBSync.queueObject(new IDBCallback() {
                @Override
                public void onAction() {
                    try {
                        String folderAds = DBDownloadAdsManager.getDownloadAds(mContext);
                        File file = new File(folderAds, "confirmads.dat");
                        if(file.exists() && file.isFile()) {
                            String data = IOUtils.readString(folderAds, "confirmads.dat");
                            // Replaces the in-memory list with the file's contents. A null parse
                            // result becomes an empty list so later calls never see null. If the
                            // file is missing, the current list is kept.
                            listConfirmAdObjects = SyrevioAdsJsonParsingUtils.parseListConfirmAdObjects(data);
                            if(listConfirmAdObjects == null) listConfirmAdObjects = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even after an exception, so the 5 s session loop keeps going.
                    startLoadAgainWithTimeOut();
                }
            });
        } else {
            startLoadAgainWithTimeOut();
        }

    }

    /**
     * Clearing mHandler first keeps at most one pending restart, so each call pushes the next
     * startSession to 5000 ms from now.
     */
    private void startLoadAgainWithTimeOut() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSession(false);
            }
        }, 5000);
    }

    /**
     * Every 15 s calls confirmAds, whose callback re-posts this method; clearing pending posts
     * first keeps a single timer even if the callback fires twice.
     */
    private void startCheckConfirmAds() {
        mConfirmHandler.removeCallbacksAndMessages(null);
        mConfirmHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmAds(new IDBCallback() {
                    @Override
                    public void onAction() {
                        startCheckConfirmAds();
                    }
                });
            }
        }, 15*1000);
    }

    /**
     * Shares mHandler with the 5 s timer, so it replaces any pending 5 s restart with one 1800 ×
     * 1000 ms (30 minutes) away.
     */
    private void startLoadAgainAds() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSession(false);
            }
        }, 1800*1000);
    }


    /**
     * Cancels a pending loop-time flag, forgets the stored preroll ad and clears the flag
     * isTimeForAds reads.
     */
    public void resetData() {
        mNewAdHandler.removeCallbacksAndMessages(null);
        preRollAdObject = null;
        isAllowCheckAdOther = false;
    }

    /**
     * Loop time is read in seconds; for example, 120 sets the flag after 120000 ms. A time of zero
     * or less, or ads being disallowed, schedules nothing.
     */
    public void startGetNewAds() {
        int time = SettingManager.getLoopTime(mContext);
        boolean isAllowSyrevioAd = SettingManager.getAllowAds(mContext);
        if(time > 0 && isAllowSyrevioAd) {
            mNewAdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAllowCheckAdOther = true;
                }
            }, time * 1000);
        }

    }
    /**
     * Queued sync-thread jobs are not cancelled, but with the listener set to null their results
     * are dropped by the null checks.
     */
    public void stopSession() {
        mHandler.removeCallbacksAndMessages(null);
        mConfirmHandler.removeCallbacksAndMessages(null);
        isConfirmStarted = false;
        resetData();
        syrevioRequestAdsListener = null;
    }

    /**
     * Needs a token, a link-media object, a network connection and the sync thread. If any is
     * missing, onAdError is reported at once on the caller's thread. Otherwise the request and
     * every listener call happen inside the queued job.
     */
    public void startLoadAds(final SongObject songObject, final String function, final long songTime) {
        if (songObject == null) {
            return;
        }
        try {
            if (tokenObject == null  || linkMediaObject == null|| !ApplicationUtils.isOnline(mContext) ||  mDBSync == null) {
                if (syrevioRequestAdsListener != null) {
                    syrevioRequestAdsListener.onAdError(function);
                }
                return;
            }
            // Token, device id and city are read before queueing, so the job uses the values
            // current at request time.
            final String token = tokenObject.getToken();
            final String deviceId = SettingManager.getDeviceId(mContext);
            final String city = SettingManager.getCityCode(mContext);
            mDBSync.queueObject(new IDBCallback() {
                @Override
                public void onAction() {
                    SyrevioAdObject syrevioAdObject = SyrevioAdsNetUtils.getSyrevioAds(mContext, token, songObject, deviceId, function, city, songTime);
                    DBLog.d(TAG, "============>HanetAdObject=" + (syrevioAdObject != null ? syrevioAdObject.isResultOk() : null));
                    if (syrevioAdObject == null || !syrevioAdObject.isResultOk()) {
                        if (syrevioRequestAdsListener != null) {
                            syrevioRequestAdsListener.onAdError(function);
                        }
                        return;
                    }
                    // A preroll-typed result is stored even if a later check rejects it; resetData
                    // clears it.
                    if(syrevioAdObject instanceof SyrevioPreRollAdObject) {
                        preRollAdObject = (SyrevioPreRollAdObject) syrevioAdObject;
                    }
                    String url = syrevioAdObject.getAdUrl();
                    if (StringUtils.isEmptyString(url)) {
                        if (syrevioRequestAdsListener != null) {
                            syrevioRequestAdsListener.onAdError(function);
                        }
                        return;
                    }
                    boolean isAllowDisplayAds = true;
                    // An ".mp4" ad is only delivered once its media file exists locally. If the
                    // file is missing, neither onAdLoaded nor onAdError is called.
                    if(url.endsWith(".mp4")) {
                        isAllowDisplayAds = DBDownloadAdsManager.isFileAdsMediaExisted(mContext, url);
                    }
                    DBLog.e(TAG, "============>isAllowDisplayAds="+isAllowDisplayAds+"==>syrevioRequestAdsListener="+syrevioRequestAdsListener);
                    if (isAllowDisplayAds && syrevioRequestAdsListener != null) {
                        syrevioRequestAdsListener.onAdLoaded(syrevioAdObject, function);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (syrevioRequestAdsListener != null) {
                syrevioRequestAdsListener.onAdError(function);
            }
        }
    }

    public interface ISyrevioRequestAdsListener {
        void onAdLoaded(SyrevioAdObject syrevioAdObject, String function);

        void onAdError(String function);
    }

    private ISyrevioRequestAdsListener syrevioRequestAdsListener;

    public void setSyrevioRequestAdsListener(ISyrevioRequestAdsListener syrevioRequestAdsListener) {
        this.syrevioRequestAdsListener = syrevioRequestAdsListener;
    }


    /**
     * One-shot check. After the loop-time flag is set, the first call returns the given song time
     * (for example, 42 returns 42) and clears the flag. Every other call returns -1.
     */
    public long isTimeForAds(int songTime) {
        if (isAllowCheckAdOther) {
            isAllowCheckAdOther = false;
            return songTime;
        }
        return -1;
    }


    /**
     * Recreates the list if onDestroy nulled it. The newest entry goes to index 0, and the whole
     * list is rewritten to disk on each add.
     */
    public synchronized void queueAdObjects(ConfirmAdObject object) {
        try {
            if(listConfirmAdObjects == null) {
                listConfirmAdObjects = new ArrayList<ConfirmAdObject>();
            }
            if(listConfirmAdObjects != null) {
                synchronized (listConfirmAdObjects) {
                    listConfirmAdObjects.add(0, object);
                    saveConfirmAds();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every entry's toJsonObject into one JSON array, so an empty list writes "[]". Write
     * errors are only logged.
     */
    public synchronized void saveConfirmAds() {
        try {
            if (listConfirmAdObjects != null) {
                JSONArray array = new JSONArray();
                if(listConfirmAdObjects.size() > 0) {
                    for(ConfirmAdObject object : listConfirmAdObjects) {
                        array.put(object.toJsonObject());
                    }
                }
                IOUtils.writeString(DBDownloadAdsManager.getDownloadAds(mContext),
                        "confirmads.dat", array.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Each call sends only the entry at index 0. It is removed and saved only when the service
     * returns a non-null result and the list is still non-empty. The callback runs at the end of
     * this method whatever the outcome, and once more from the job after a successful removal.
     */
    private synchronized void confirmAds(final IDBCallback callback) {
        try {
            if(listConfirmAdObjects != null && listConfirmAdObjects.size() > 0 && ApplicationUtils.isOnline(mContext)) {
                final ConfirmAdObject mConfirmAdObject = listConfirmAdObjects.get(0);
                if (mConfirmAdObject != null && mDBSync != null) {
                    mDBSync.queueObject(new IDBCallback() {
                        @Override
                        public void onAction() {
                            if (SyrevioAdsNetUtils.confirmAds(getTokenObject(), mConfirmAdObject) != null
                                    && listConfirmAdObjects.size() > 0) {
                                synchronized (listConfirmAdObjects) {
                                    listConfirmAdObjects.remove(0);
                                    saveConfirmAds();
                                    if(callback != null) {
                                        callback.onAction();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(callback != null) {
            callback.onAction();
        }
    }

    /**
     * Called by the sync thread for each queued object; anything that is not an IDBCallback is
     * ignored.
     */
    @Override
    public void onExcute(Object object) {
        if (object != null && object instanceof IDBCallback) {
            ((IDBCallback)object).onAction();
        }
    }

    /**
     * Returns the token string, or null while no token object is held.
     */
    public String getTokenObject() {
        return tokenObject != null ? tokenObject.getToken() : null;
    }
}
