/*
 * Keeps a local song database in step with the video files that a sync service reports as created,
 * moved in or deleted. A broadcast receiver filters each reported path and, through a
 * DBSynchonizationThread, records it as a persisted FileEventObject in TotalDataManager, without
 * processing it at once. Each session loads those persisted events into listReceivedFile, and one
 * worker thread takes them one at a time, applies them through CouchBaseManager and removes each
 * event it handled. After the last event, or when there are none, the next session is scheduled
 * three minutes later, so the work repeats until onEndSession. setCouchBaseMng must be called
 * first, or no event can be applied.
 */
package com.syvitro.beatx.dataMng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.FileObserver;
import android.os.Handler;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.FileEventObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DBSynchonizationThread;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class AutoSyncSongManager implements ISyrevioConstants, DBSynchonizationThread.OnDBSynchonizationListener {
    public static final String TAG = AutoSyncSongManager.class.getSimpleName();
    /**
     * Created lazily by getInstance, which keeps the first Context it is given.
     */
    public static AutoSyncSongManager autoSyncManager = null;
    public TotalDataManager mTotalMng;

    public CouchBaseManager mCouchBaseMng;
    /**
     * Serves both as the FIFO of pending events and as the monitor the worker waits on and
     * startCheckSync notifies. Every access except the worker's unlocked size read holds this
     * lock.
     */
    public LinkedList listReceivedFile;
    public Context mContext;
    /**
     * isRunning keeps the worker loop alive. isAllowCheckNextSong lets the worker take only one
     * event at a time, and goToNext sets it back to true.
     */
    public boolean isRunning, isAllowCheckNextSong;
    public FileEventObject fileEventObject;
    public ActionDownloadThread mActionDownloadThread;
    /**
     * totalTask counts the events queued by the current session and currentTask those finished.
     * countTask counts the changes applied since setCouchBaseMng, and only countTask decides
     * whether the end-of-session broadcast is sent.
     */
    public int totalTask, currentTask, countTask;
    public Handler mHandler = new Handler();
    public AutoSyncFileReceiver mAutoSyncObserver;
    public DBSynchonizationThread mDBSync;

    public AutoSyncSongManager(Context context) {
        super();
        mContext = context;

        listReceivedFile = new LinkedList();
        mDBSync = new DBSynchonizationThread(this, 3);

    }

    /**
     * Not synchronized, so the null check and the creation rely on being called from one thread.
     */
    public static AutoSyncSongManager getInstance(Context context) {
        if (autoSyncManager == null) {
            autoSyncManager = new AutoSyncSongManager(context);
        }
        return autoSyncManager;
    }

    /**
     * A Thread can be started only once, so start runs only while the thread is still NEW.
     * createNewThread must run first, as startCheckSync does.
     */
    public final void startThread() {
        if (mActionDownloadThread.getState() == Thread.State.NEW) {
            isRunning = true;
            isAllowCheckNextSong = true;
            mActionDownloadThread.start();
        }

    }

    public final void createNewThread() {
        try {
            if (mActionDownloadThread == null) {
                mActionDownloadThread = new ActionDownloadThread();
                mActionDownloadThread.setPriority(Thread.NORM_PRIORITY -1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The interrupt ends a worker blocked in wait, because the InterruptedException leaves run.
     * Dropping the reference lets createNewThread build a new thread, since a finished thread
     * cannot be restarted.
     */
    public final void destroyThread() {
        try {
            if (mActionDownloadThread != null) {
                mActionDownloadThread.interrupt();
                mActionDownloadThread = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the persisted events and queues those that aren't duplicates. Example: three persisted
     * events, one of them a repeat of another's path and event, give totalTask 2 and start the
     * worker. With none, or while offline, only the next attempt is scheduled, and the events stay
     * persisted.
     */
    public void startSession() {
        try {

            mTotalMng = TotalDataManager.getInstance();
            registerFileChanger();

            totalTask = 0;
            currentTask = 0;
            ArrayList<FileEventObject> listEventObjects = mTotalMng.getListEventObjects();
            if (ApplicationUtils.isOnline(mContext)) {
                if (listEventObjects != null && listEventObjects.size() > 0) {
                    for (FileEventObject object : listEventObjects) {
                        if (addFileEventObject(object, false)) {
                            totalTask++;
                        }
                    }
                }

                if (totalTask > 0) {
                    startCheckSync();
                } else {
                    startRefreshTime(false);
                }
            } else {
                startRefreshTime(false);
            }

        } catch (Exception e) {

        }
    }

    /**
     * The broadcast goes out only when the caller asks for it and at least one change was applied
     * since setCouchBaseMng. The type number is passed on as is.
     */
    public final void startRefreshTime(final boolean isNeedSend) {
        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {

            @Override
            public void run() {
                if (isNeedSend && countTask > 0) {
                    sendBroadcast(82);
                }

                // Start the next sync session after three minutes
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startSession();
                    }
                }, 180000L);
            }
        });

    }

    /**
     * Resets countTask, so the next broadcast decision counts only changes applied through this
     * manager. Until this is set, startImportSongData returns false.
     */
    public void setCouchBaseMng(CouchBaseManager couchBaseMng) {
        this.mCouchBaseMng = couchBaseMng;
        countTask = 0;
    }

    /**
     * If an earlier download of the song exists, that file and its document are deleted first so
     * the new document replaces them; then the song and each of its singers are added. Returns
     * false when no manager is set or a step throws, and the caller then keeps the persisted event
     * for a later session.
     */
    public final boolean startImportSongData(SongObject songObject) {
        try {

            if (mCouchBaseMng != null) {
                String oldPath = SyrevioFileManager.getFileOldDownloaded(mContext, songObject);
                DBLog.d(TAG, "=========>old file path =" + oldPath);
                if (!StringUtils.isEmptyString(oldPath)) {
                    try {
                        File fileOldSong = new File(oldPath);
                        fileOldSong.delete();
                    } catch (Exception e) {
                    }
                    DBLog.d(TAG, "======>delete old document of song");
                    mCouchBaseMng.deleteDocument(songObject);
                }
                mCouchBaseMng.addDocument(songObject, true);

                ArrayList<SingerObject> listSingerObjects = songObject
                        .getSingerObjects();
                if (listSingerObjects != null && listSingerObjects.size() > 0) {
                    for (SingerObject singerObject : listSingerObjects) {
                        mCouchBaseMng.addDocument(singerObject, true);
                    }
                }
                SettingManager.setJustDownload(mContext, true);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Registers once per instance, and only when a KTV id and the auto-sync folder are set. The
     * action string must match the one AutoSyncFileReceiver checks.
     */
    public void registerFileChanger() {
        if (!StringUtils.isEmptyString(SettingManager.getKtvId(mContext)) && !StringUtils.isEmptyString(SyrevioFileManager.getFolderAutoSyncSongData(mContext)) && mAutoSyncObserver == null) {
            try {
                mAutoSyncObserver = new AutoSyncFileReceiver();
                IntentFilter filterSong = new IntentFilter();
                filterSong.addAction("com.quanerix.syncthingandroid.service.SyncthingService.FILE_OBSERVER");
                mContext.registerReceiver(mAutoSyncObserver, filterSong);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Removing all Handler callbacks cancels the pending three-minute restart and so stops the
     * loop. Clearing the queue drops unprocessed events from memory only, because they stay in
     * TotalDataManager until handled.
     */
    public void onEndSession() {
        mCouchBaseMng = null;
        destroyThread();
        mHandler.removeCallbacksAndMessages(null);
        isRunning = false;
        isAllowCheckNextSong = false;
        try {
            synchronized (listReceivedFile) {
                listReceivedFile.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * A duplicate is an event with the same path, ignoring case, and the same event code.
     * Duplicates return false, so startSession doesn't count them in totalTask.
     */
    public boolean addFileEventObject(FileEventObject fileEventObject, boolean isStartCheck) {
        if (fileEventObject != null && listReceivedFile != null) {
            synchronized (listReceivedFile) {
                if (listReceivedFile.size() > 0) {
                    for (Object o : listReceivedFile) {
                        FileEventObject newObject = (FileEventObject) o;
                        if (newObject.getPath().equalsIgnoreCase(fileEventObject.getPath()) && newObject.getEvent() == fileEventObject.getEvent()) {
                            return false;
                        }
                    }
                }
                listReceivedFile.offer(fileEventObject.clone());
                if (isStartCheck) {
                    startCheckSync();
                }
                return true;

            }
        }
        return false;

    }

    /**
     * Creates the worker if it is missing, wakes it if it waits on an empty queue, then starts it
     * if it is new.
     */
    public final void startCheckSync() {
        try {
            createNewThread();
            if (listReceivedFile != null) {
                synchronized (listReceivedFile) {
                    listReceivedFile.notifyAll();
                }
            }

            startThread();
        } catch (Exception e) {
        }
    }

    public class ActionDownloadThread extends Thread {

        private ActionDownloadThread() {
        }

        @Override
        public void run() {
            try {
                int position;
                // On an empty queue the worker waits under the lock. isEmpty is checked again
                // inside the lock, so it won't wait when an event arrived between the size read
                // and taking the lock.
                while (isRunning && listReceivedFile != null) {
                    position = listReceivedFile.size();

                    if (position == 0) {
                        synchronized (listReceivedFile) {
                            if (listReceivedFile.isEmpty()) {
                                listReceivedFile.wait();
                            }
                        }
                    } else {
                        if (position > 0 && isAllowCheckNextSong) {
                            isAllowCheckNextSong = false;
                            synchronized (listReceivedFile) {
                                if (!listReceivedFile.isEmpty()) {
                                    fileEventObject = (FileEventObject) listReceivedFile.poll();
                                }
                            }
                            // Runs the event on this thread. Through createNewCheckTask, goToNext
                            // reopens the gate before this call returns.
                            excuteNextTask();
                        }
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public class AutoSyncFileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (!StringUtils.isEmptyString(action) && action.equalsIgnoreCase("com.quanerix.syncthingandroid.service.SyncthingService.FILE_OBSERVER")) {
                    // The event code falls back to -1 when the extra is missing, and
                    // processEventFileObserver then filters it.
                    int event = intent.getIntExtra("event", -1);
                    String filePath = intent.getStringExtra("data");
                    processEventFileObserver(event, filePath);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * When offline or when no song can be built from the file, the event is skipped but not
     * removed, so a later session retries it. A create counts in countTask even when the import
     * fails, while a delete counts only when a manager is set.
     */
    public final void createNewCheckTask() {
        try {
            if (fileEventObject != null) {
                if (ApplicationUtils.isOnline(mContext)) {
                    int event = fileEventObject.getEvent();
                    SongObject songObject = SyrevioNetUtils.getSongFromFiles(mContext, fileEventObject.getPath(), false);
                    if (songObject != null) {
                        if (event == FileObserver.CREATE || event == FileObserver.MOVED_TO) {
                            if (startImportSongData(songObject)) {
                                mTotalMng.removeFileEventObjects(mContext, fileEventObject);
                            }
                            countTask++;
                            goToNext();

                        } else if (event == FileObserver.DELETE) {
                            if (mCouchBaseMng != null) {
                                mCouchBaseMng.deleteDocument(songObject);
                                mTotalMng.removeFileEventObjects(mContext, fileEventObject);
                                countTask++;
                            }
                            goToNext();
                        }
                    } else {
                        goToNext();
                    }
                } else {
                    goToNext();
                }
            }
        } catch (Exception e) {
            goToNext();
        }
    }

    /**
     * Example: with totalTask 2, the second call brings currentTask to 2, which stops the worker
     * and schedules the next session with the broadcast check.
     */
    public final void goToNext() {
        currentTask++;
        fileEventObject = null;
        isAllowCheckNextSong = true;
        DBLog.d(TAG, "=========>currentTask =" + currentTask + "===>totalTask=" + totalTask);

        if (currentTask >= totalTask) {
            destroyThread();
            startRefreshTime(true);
        }

    }
    public final void sendBroadcast(int type) {
        if (mContext != null) {
            Intent in = new Intent(mContext.getPackageName() + ".action.DOWNLOAD");
            in.putExtra("t", type);
            mContext.sendBroadcast(in);
        }

    }

    public final void excuteNextTask() {
        try {
            if (fileEventObject != null) {
                createNewCheckTask();
            }
        } catch (Exception e) {
            goToNext();
        }
    }

    /**
     * Synchronized, so receiver calls are filtered one at a time. Masking with ALL_EVENTS drops
     * the flag bits above the event bits before comparing.
     */
    public final synchronized void processEventFileObserver(int event, String filePath) {
        int eventFiltered = event & FileObserver.ALL_EVENTS;

        if (eventFiltered == 0
                || eventFiltered == FileObserver.ACCESS) {
            return;
        }
        try {
            if (StringUtils.isEmptyString(filePath) || filePath.startsWith(".")) {
                return;
            }
            if (!SyrevioFileManager.isCorrectVideoType(filePath)) {
                return;
            }

            if (eventFiltered == FileObserver.CREATE
                    || eventFiltered == FileObserver.MOVED_TO
                    || eventFiltered == FileObserver.DELETE) {

                // Splits on runs of slashes, so "a//b/c" gives "a", "b" and "c". Only the first
                // segment that isCorrectVideoType accepts is recorded, not the full path.
                String paths[] = filePath.split("\\/+");
                if (paths != null && paths.length > 0) {
                    for (String path : paths) {
                        if (!StringUtils.isEmptyString(path) && SyrevioFileManager.isCorrectVideoType(path)) {
                            addFileEvent(eventFiltered, path);
                            return;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * The recording runs on DBSynchonizationThread through onExcute. MOVED_TO is stored as CREATE,
     * creations are ignored on a master box, and deletions are always stored. Events go only to
     * TotalDataManager, not to the running queue, so they are handled when the next session
     * starts.
     */
    public final void addFileEvent(int event, String path) {
        if (mDBSync != null) {
            mDBSync.queueObject(new IDBCallback() {

                @Override
                public void onAction() {
                    try {
                        FileEventObject fileEventObject = null;
                        if ((event == FileObserver.CREATE || event == FileObserver.MOVED_TO)
                                && !SettingManager.getMasterBox(mContext)) {
                            fileEventObject = new FileEventObject(FileObserver.CREATE,
                                    path);
                        } else if (event == FileObserver.DELETE) {
                            fileEventObject = new FileEventObject(FileObserver.DELETE,
                                    path);
                        }

                        if (fileEventObject != null) {
                            TotalDataManager.getInstance().addFileEventObjects(
                                    mContext, fileEventObject);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * DBSynchonizationThread calls this for each queued object, and only IDBCallback objects are
     * run.
     */
    @Override
    public void onExcute(Object object) {
        if (object != null && object instanceof IDBCallback) {
            ((IDBCallback) object).onAction();
        }

    }

}
