/*
 * Keeps a local song store in step with server-side deletions by polling a paged delete list and
 * removing each listed song through CouchBaseManager. Network and store work runs as IDBCallback
 * tasks queued on mDBSync, and timers are posted on mHandler through the main-thread executor.
 * Paging state (page index, total pages, allow-check flag, last update time) lives in the option
 * object from TotalDataManager and is saved after each change. A session cycles through a 1 minute
 * retry when offline or unreadable, a 5 minute gap between pages, and a 30 minute refresh once
 * paging is done, until stopSession ends it.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.os.Handler;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.OptionObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DBSynchonizationThread;

import java.util.ArrayList;

public class AutoDeleteManager implements DBSynchonizationThread.OnDBSynchonizationListener, ISyrevioConstants {
    private final static String TAG = AutoDeleteManager.class.getSimpleName();
    /**
     * Static instance handed out by getInstance and cleared by onDestroy, so a call after
     * stopSession builds a fresh manager.
     */
    private static AutoDeleteManager mAutoDeleteManager;
    private Handler mHandler = new Handler();
    private Context mContext;
    private DBSynchonizationThread mDBSync;
    private TotalDataManager mTotalDataManager;
    /**
     * Shared by tasks on mDBSync and by Handler runnables; it is reloaded from TotalDataManager at
     * the start of each session and before each page is scheduled.
     */
    private OptionObject mOptionAutoDeleteObject;
    /**
     * Set once by onDestroy; page fetching and page scheduling check it so no new page is
     * requested after the session ends.
     */
    private boolean isEndSession;
    private CouchBaseManager mCouchBaseManager;

    public AutoDeleteManager(Context mContext) {
        this.mContext = mContext;
        mDBSync = new DBSynchonizationThread(this, 3);
        mTotalDataManager = TotalDataManager.getInstance();
    }

    /**
     * The Context passed on the first call is kept for the life of the instance; later Contexts
     * are ignored.
     */
    public static AutoDeleteManager getInstance(Context mContext) {
        if (mAutoDeleteManager == null) {
            synchronized (AutoDeleteManager.class) {
                mAutoDeleteManager = new AutoDeleteManager(mContext);
            }
        }
        return mAutoDeleteManager;
    }

    /**
     * Nulling mHandler makes any timer runnable still waiting on the main executor return early
     * instead of restarting the loop.
     */
    private void onDestroy() {
        isEndSession = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDBSync != null) {
            mDBSync.onDestroy();
            mDBSync = null;
        }
        mCouchBaseManager = null;
        if (mAutoDeleteManager != null) {
            mAutoDeleteManager = null;
        }
    }

    public void startSession() {
        if (mDBSync != null) {
            if (ApplicationUtils.isOnline(mContext)) {
                mDBSync.queueObject(new IDBCallback() {
                    @Override
                    public void onAction() {
                        // When the server's last update time differs from the stored one, paging
                        // restarts at page 1 of 1, so the whole delete list is read again.
                        UpdateObject mUpdateObject = SyrevioNetUtils.getUpdateInfo();
                        mOptionAutoDeleteObject = mTotalDataManager.getOptionAutoDeleteObject();
                        if (mUpdateObject != null && mUpdateObject.getLastUpdate() > 0 && mOptionAutoDeleteObject != null) {
                            long oldLastUpdate = mOptionAutoDeleteObject.getLastUpdateTime();
                            long mUpdate = mUpdateObject.getLastUpdate();
                            if (oldLastUpdate != mUpdate) {
                                mOptionAutoDeleteObject.setLastUpdateTime(mUpdate);
                                mOptionAutoDeleteObject.setPageUpdate(1);
                                mOptionAutoDeleteObject.setTotalPage(1);
                                mTotalDataManager.saveOptionAutoDeleteObjects(mContext);
                            }
                        }
                        // A stored last update time of 0 means no update has ever been recorded,
                        // so the session waits one minute and asks again.
                        if (mOptionAutoDeleteObject.getLastUpdateTime() > 0) {
                            getNewestDataAutoDeleteWithoutThread();
                        } else {
                            startCheckTimeOut();
                        }
                    }
                });
            } else {
                startCheckTimeOut();
            }
        }
    }

    /**
     * Clears every pending callback first, so at most one timer is outstanding; 60000 ms is one
     * minute before startSession runs again.
     */
    private void startCheckTimeOut() {
        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (mHandler == null) {
                    return;
                }
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSession();
                    }
                }, 60000L);
            }
        });
    }

    /**
     * After 1800000 ms, which is 30 minutes, the allow-check flag is turned back on so a session
     * can page through the list again.
     */
    private void startCheckRefresh() {
        if (!ApplicationUtils.isOnline(mContext)) {
            startCheckTimeOut();
            return;
        }
        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (mHandler == null) {
                    return;
                }
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOptionAutoDeleteObject != null) {
                            mOptionAutoDeleteObject.setAllowCheckUpdate(true);
                        }
                        startSession();
                    }
                }, 1800000L);
            }
        });

    }

    /**
     * Called after each page has been deleted; if paging was switched off it waits for the 30
     * minute refresh, otherwise it requests the next page after 300000 ms, which is 5 minutes.
     */
    private void checkDownloadNewestDataFromNas() {
        mOptionAutoDeleteObject = mTotalDataManager.getOptionAutoDeleteObject();
        if (mOptionAutoDeleteObject != null) {
            DBLog.e(TAG, "=====> go to page = " + mOptionAutoDeleteObject.getPageUpdate() + "\n=====> isAllowCheckUpdate = " + mOptionAutoDeleteObject.isAllowCheckUpdate());
            if (!mOptionAutoDeleteObject.isAllowCheckUpdate()) {
                startCheckRefresh();
                return;
            }
            if (ApplicationUtils.isOnline(mContext)) {
                if (!isEndSession) {
                    DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            // Unlike the other timers this post does not clear pending callbacks
                            // first.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startGetNewestDataDelete();
                                }
                            }, 300000L);
                        }
                    });
                }
            } else {
                startCheckTimeOut();
            }
        }
    }

    /**
     * Hops from the Handler back onto mDBSync so the network request and deletions stay off the
     * main thread.
     */
    private void startGetNewestDataDelete() {
        try {
            if (mDBSync != null) {
                mDBSync.queueObject(new IDBCallback() {
                    @Override
                    public void onAction() {
                        if (ApplicationUtils.isOnline(mContext)) {
                            getNewestDataAutoDeleteWithoutThread();
                        } else {
                            startCheckTimeOut();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs inside a queued task; fetches the stored page with a page size of 50 and advances or
     * stops paging based on how full the page is.
     */
    private void getNewestDataAutoDeleteWithoutThread() {
        DBLog.d(TAG, "=====> isEndSession = " + isEndSession + "\n=====> isAllowCheckUpdate = " + mOptionAutoDeleteObject.isAllowCheckUpdate());
        try {
            if (!isEndSession) {
                if (mOptionAutoDeleteObject.isAllowCheckUpdate()) {
                    GetNewestSongObject mGetNewestSongObject = SyrevioNetUtils.getListSongDelete(mContext, mOptionAutoDeleteObject.getPageUpdate(), 50);
                    if (mGetNewestSongObject != null) {
                        int mTotalPage = mGetNewestSongObject.getTotalPage();
                        DBLog.e(TAG, "=====> totalPage = " + mTotalPage + "\n=====>pageIndex = " + mGetNewestSongObject.getPageIndex());
                        // A total of 0 means the response gave no page count, so the stored total
                        // is left unchanged.
                        if (mTotalPage > 0) {
                            mOptionAutoDeleteObject.setTotalPage(mTotalPage);
                            mTotalDataManager.saveOptionAutoDeleteObjects(mContext);
                        }
                        ArrayList<SongObject> mListNewestData = mGetNewestSongObject.getListSongObjects();
                        if (mListNewestData != null) {
                            int countEvent = mListNewestData.size();
                            if (countEvent > 0) {
                                // A full page means more pages may follow
                                if (countEvent >= 50) {
                                    if (mTotalPage > 0) {
                                        // Example: page 2 of 3 with 50 songs moves to page 3 and
                                        // keeps checking; page 3 of 3 with 50 songs stays on 3 and
                                        // turns checking off.
                                        if (mOptionAutoDeleteObject.getPageUpdate() < mTotalPage) {
                                            mOptionAutoDeleteObject.setPageUpdate(mOptionAutoDeleteObject.getPageUpdate() + 1);
                                        } else {
                                            mOptionAutoDeleteObject.setPageUpdate(mTotalPage);
                                            mOptionAutoDeleteObject.setAllowCheckUpdate(false);
                                        }
                                        mTotalDataManager.saveOptionAutoDeleteObjects(mContext);
                                    } else {
                                        mOptionAutoDeleteObject.setAllowCheckUpdate(false);
                                    }

                                } else {
                                    // A partial page is the last one; the page index is not
                                    // advanced, so the next refresh reads that page again.
                                    mOptionAutoDeleteObject.setAllowCheckUpdate(false);
                                }
                                startDeleteListSong(mListNewestData);
                            } else {
                                // An empty page with a known page count turns checking off; either
                                // way the next try comes from the 30 minute refresh.
                                if (mGetNewestSongObject.getTotalPage() > 0) {
                                    mOptionAutoDeleteObject.setAllowCheckUpdate(false);
                                }
                                startCheckRefresh();
                            }
                        }
                    } else {
                        // A null response, such as a failed request, is retried after one minute
                        // without touching paging state.
                        startCheckTimeOut();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSession() {
        onDestroy();
    }

    @Override
    public void onExcute(Object objDBTask) {
        if (objDBTask != null && objDBTask instanceof IDBCallback) {
            IDBCallback mTask = (IDBCallback) objDBTask;
            mTask.onAction();
        }
    }

    public void setCouchBaseManager(CouchBaseManager mCouchBaseManager) {
        this.mCouchBaseManager = mCouchBaseManager;
    }

    /**
     * Each delete result is only logged, so one failed delete does not stop the rest; without a
     * CouchBaseManager the songs are skipped but paging still moves on.
     */
    private void startDeleteListSong(ArrayList<SongObject> list) {
        if (list != null) {
            int countEvent = list.size();
            if (countEvent > 0) {
                if (mCouchBaseManager != null) {
                    for (SongObject mSongObject : list) {
                        boolean isDelete = mCouchBaseManager.deleteDocumentWithoutQuery(mSongObject);
                        DBLog.e(TAG, "Full name = " + mSongObject.getFullName() + ", id = " + mSongObject.getId());
                        DBLog.e(TAG, "isDelete = " + isDelete);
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


}
