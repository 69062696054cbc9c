/*
 * Downloads a list of ad media addresses into the syrevio_ads folder. addLinkMediaObject replaces
 * the current list, deletes folder entries not in it, and queues each address whose file is
 * missing. A single worker thread waits on the queue and takes the next address only after the
 * previous download has settled. Each address gets a limited number of retries. goToNext counts
 * handled addresses, and once currentDownload reaches totalDownload, checkDownloadAllMedia checks
 * the disk and calls the listener's finishDownload if every file is present, or errorDownload if
 * not. isAllowDownloadNextSong is the hand-off flag between the worker loop and the download
 * callbacks. onDestroy stops all of this and drops the singleton.
 */
package com.syvitro.beatx.hanetads;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.download.SyrevioTVOUtils;
import com.syvitro.beatx.hanetads.object.ListLinkMediaObject;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Singleton that downloads ad media one file at a time on a background thread into syrevio_ads on
 * external storage. Each file is named by the SHA-256 of its URL plus ".mp4". The listener is told
 * whether the whole list ended up on disk.
 */
public class DBDownloadAdsManager implements ISyrevioAdsConstants {
    public static final String TAG = DBDownloadAdsManager.class.getSimpleName();
    /**
     * Limit on retries after the first attempt: timeout is reset to 0, then incremented on each
     * failure, and retries continue while it is at most 5, so an address is tried up to 6 times
     * before it is skipped.
     */
    public static final int MAX_TIME_OUT = 5;
    /**
     * The shared instance keeps the Context from whichever getInstance call created it; later
     * contexts are ignored.
     */
    private static DBDownloadAdsManager downloadManager;
    private Context mContext;
    private DBDownloadTask mCurrentTaskDownload;
    /**
     * new Handler() binds to the looper of the thread that builds the manager; onDestroy removes
     * anything posted to it.
     */
    private Handler mHandler = new Handler();

    private boolean isRunning;
    /**
     * Pending addresses; also the monitor the worker waits on and addDownloadObject notifies.
     */
    private LinkedList<String> downloadObjectQueue;
    private ActionDownloadThread mActionDownloadThread;
    private String mCurrentUrl;
    /**
     * True when no download is in flight, so the worker may take the next address; it is cleared
     * when a download starts and set again in goToNext.
     */
    private boolean isAllowDownloadNextSong;
    private int timeout;

    /**
     * Number of addresses queued by the latest addLinkMediaObject call; currentDownload counts
     * those handled, whether downloaded or given up.
     */
    private int totalDownload;
    private int currentDownload;

    private DBDownloadListener downloadListener;

    private ListLinkMediaObject mListMediaObject;

    private DBDownloadAdsManager(Context context) {
        mContext = context;
        downloadObjectQueue = new LinkedList<>();
        mActionDownloadThread = new ActionDownloadThread();
        // The thread is created here but started only when first needed; a Thread can be started
        // once only, which is why startThreadDownload checks for the NEW state.
        mActionDownloadThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public static DBDownloadAdsManager getInstance(Context context) {
        if (downloadManager == null) {
            downloadManager = new DBDownloadAdsManager(context);
        }
        return downloadManager;
    }

    private void startThreadDownload() {
        // Later calls find the thread already running and do nothing; newly queued addresses reach
        // it through notifyAll in addDownloadObject.
        if (mActionDownloadThread.getState() == Thread.State.NEW) {
            isRunning = true;
            isAllowDownloadNextSong = true;
            mActionDownloadThread.start();
        }
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mCurrentTaskDownload != null) {
            // The in-flight task is interrupted and cancelled before the flags are cleared.
            mCurrentTaskDownload.setInterrupt(true);
            mCurrentTaskDownload.cancel(true);
        }

        isRunning = false;
        isAllowDownloadNextSong = false;

        try {
            synchronized (downloadObjectQueue) {
                downloadObjectQueue.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mActionDownloadThread != null) {
                // interrupt wakes the worker if it is blocked in wait; the resulting
                // InterruptedException ends run.
                mActionDownloadThread.interrupt();
                mActionDownloadThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the singleton makes the next getInstance build a new manager with a new thread.
        downloadManager = null;
    }

    /**
     * Example: links A, B and C, with B already on disk, queue A and C, so totalDownload is 2; the
     * listener hears the result after the second goToNext. If every file is already present,
     * totalDownload is 0 and the result is reported at once on the caller's thread.
     */
    public void addLinkMediaObject(ListLinkMediaObject object) {
        mListMediaObject = object;
        totalDownload = 0;
        currentDownload = 0;

        ArrayList<String> links = object.getListLinkMedias();
        if (links != null && links.size() > 0) {
            // Must run after mListMediaObject is replaced, because the cleanup keeps only the
            // files of the new list.
            checkClearCache();
            for (String linkMedia : links) {
                if (!isFileAdsMediaExisted(mContext, linkMedia)) {
                    boolean isSuccess = addDownloadObject(linkMedia);

                    if (isSuccess) {
                        // Empty and duplicate addresses are not queued, so totalDownload matches
                        // the number of queued items.
                        totalDownload++;
                    }
                }
            }

            DBLog.d(TAG, "========>totalDownload="+totalDownload);
            if (totalDownload > 0) {
                startThreadDownload();
            } else {
                checkDownloadAllMedia();
            }

        } else {
            // With an empty or null link list, no entry matches, so checkClearCache deletes every
            // file it can; isExistedAllMediaFile then treats the list as complete and the listener
            // gets finishDownload.
            checkClearCache();
            checkDownloadAllMedia();
        }
    }

    /**
     * Returns true only for a non-empty address that is not already queued, compared
     * case-insensitively; notifyAll wakes a worker waiting on an empty queue.
     */
    private boolean addDownloadObject(String obj) {
        try {
            if (!StringUtils.isEmptyString(obj)) {
                synchronized (downloadObjectQueue) {
                    boolean not_exists = true;
                    if (downloadObjectQueue.size() > 0) {
                        for (String objMedia : downloadObjectQueue) {
                            if (objMedia.equalsIgnoreCase(obj)) {
                                not_exists = false;
                                break;
                            }
                        }
                    }

                    if (not_exists) {
                        downloadObjectQueue.offer(obj);
                        downloadObjectQueue.notifyAll();
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private class ActionDownloadThread extends Thread {
        @Override
        public void run() {
            try {
                while (isRunning) {
                    int sizeQueue = 0;
                    if (downloadObjectQueue != null) {
                        sizeQueue = downloadObjectQueue.size();
                    }

                    // The size is read without the lock, so emptiness is checked again under the
                    // monitor before waiting; this keeps a notify sent in between from being
                    // missed.
                    if (sizeQueue == 0) {
                        synchronized (downloadObjectQueue) {
                            if (downloadObjectQueue.isEmpty()) {
                                downloadObjectQueue.wait();
                            }
                        }
                    } else if (sizeQueue > 0) {
                        if (isAllowDownloadNextSong) {
                            // Cleared before the task starts, so the loop cannot start a second
                            // download until goToNext sets it again.
                            isAllowDownloadNextSong = false;
                            //Download
                            synchronized (downloadObjectQueue) {
                                if (!downloadObjectQueue.isEmpty()) {
                                    mCurrentUrl = downloadObjectQueue.poll();
                                }
                            }
                            excuteNextTask();

                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    private void createNewDownloadTask() {
        String tempAds = getTempDownloadAds(mContext);
        String fileAds = getDownloadAds(mContext);
        // Hashing the address gives the same name on every run, which isFileAdsMediaExisted and
        // isFileAdsInList rebuild to find the file.
        String renameFile = StringUtils.SHA256(mCurrentUrl) + ".mp4";
        // Without a usable temp folder the address is counted as handled and skipped, which leads
        // to errorDownload in the final check.
        if (!StringUtils.isEmptyString(tempAds) && !StringUtils.isEmptyString(renameFile)) {
            try {
                mCurrentTaskDownload = new DBDownloadTask(mContext, mCurrentUrl, tempAds, renameFile, new DBDownloadListener() {
                    @Override
                    public void preDownload(DBDownloadTask task) {

                    }

                    @Override
                    public void updateProcess(DBDownloadTask task) {

                    }

                    @Override
                    public void errorDownload(DBDownloadTask task, Throwable error) {
                        startCheckDownloadAgain();
                    }

                    @Override
                    public void finishDownload(DBDownloadTask task) {
                        // Files download into the temp folder and are moved into syrevio_ads only
                        // when complete, so a partial file never counts as present.
                        boolean isSuccess = SyrevioTVOUtils.moveFile(tempAds, fileAds, renameFile);
                        if (isSuccess) {
                            goToNext();
                        } else {
                            startCheckDownloadAgain();
                        }
                    }

                    @Override
                    public void preFinishDownload(DBDownloadTask task) {
                    }

                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed address fails the same way on each retry until the limit is passed,
                // and then it is skipped.
                startCheckDownloadAgain();
                return;
            }

            mCurrentTaskDownload.executeNoInThread();
        } else {
            goToNext();
        }
    }

    private void startCheckDownloadAgain() {
        // timeout counts retries for mCurrentUrl only; excuteNextTask resets it for each new
        // address.
        timeout++;

        if (timeout <= MAX_TIME_OUT) {
            createNewDownloadTask();
        } else {
            goToNext();
        }
    }

    /**
     * Counts the current address as handled whether it downloaded or not; success is judged later
     * by checking the disk.
     */
    private void goToNext() {
        currentDownload++;
        mCurrentUrl = null;
        isAllowDownloadNextSong = true;

        DBLog.d(TAG, "=========>currentDownload ="+currentDownload+"===>totalDownload="+totalDownload);
        // Example: with totalDownload 2, the second call makes currentDownload 2, and 2 >= 2
        // triggers the final check.
        if (currentDownload >= totalDownload) {
            checkDownloadAllMedia();
        }
    }

    private void excuteNextTask() {
        try {
            if (mCurrentUrl != null) {
                timeout = 0;
                createNewDownloadTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
            goToNext();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Creates syrevio_ads/temp under external storage when missing. Returns null when the storage
     * path is empty.
     */
    public static String getTempDownloadAds(Context context) {
        String extStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (!StringUtils.isEmptyString(extStorageDir)) {
            File repo = new File(extStorageDir, "syrevio_ads");
            if (!repo.exists()) {
                repo.mkdirs();
            }

            File folderDownload = new File(repo, "temp");

            if (!folderDownload.exists()) {
                folderDownload.mkdirs();
            }
            return folderDownload.getAbsolutePath();
        }

        return null;
    }

    /**
     * Returns the syrevio_ads folder path, creating it if missing; returns null when the storage
     * path is empty or an exception is thrown.
     */
    public static String getDownloadAds(Context context) {
        try {
            String extStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (!StringUtils.isEmptyString(extStorageDir)) {
                File repo = new File(extStorageDir, "syrevio_ads");
                if (!repo.exists()) {
                    repo.mkdirs();
                }

                return repo.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only for a regular file, named by the URL's hash, in the syrevio_ads folder.
     */
    public static boolean isFileAdsMediaExisted(Context context, String url) {
        try {
            if (!StringUtils.isEmptyString(url)) {
                String fileName = StringUtils.SHA256(url) + ".mp4";

                if (!StringUtils.isEmptyString(fileName)) {
                    File repo = new File(getDownloadAds(context), fileName);
                    if (repo.exists() && repo.isFile()) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when the name matches, ignoring case, the hash file name of any address in the current
     * list; every address is hashed again for each file checked.
     */
    private boolean isFileAdsInList(String filename) {
        try {
            if (!StringUtils.isEmptyString(filename) && mListMediaObject != null) {
                ArrayList<String> listLinkMedias = mListMediaObject.getListLinkMedias();

                if (listLinkMedias != null && listLinkMedias.size() > 0) {
                    for (String url : listLinkMedias) {
                        String fileName = StringUtils.SHA256(url) + ".mp4";
                        if (fileName != null && fileName.equalsIgnoreCase(filename)) {
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Deletes each entry in syrevio_ads whose name is not the hash file of a current address; it
     * does nothing until a list has been set.
     */
    public void checkClearCache() {
        if (mListMediaObject != null) {

            try {
                String urlAds = getDownloadAds(mContext);

                File folderAds = new File(urlAds);

                if (folderAds.exists() && folderAds.isDirectory()) {
                    String listFile[] = folderAds.list();
                    if (listFile != null  && listFile.length > 0) {
                        // Delete files that are not in the current media list
                        for (String filename : listFile) {
                            boolean isExistedInDB = isFileAdsInList(filename);

                            if (!isExistedInDB) {
                                new File(folderAds, filename).delete();
                            }
                        }
                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void checkDownloadAllMedia() {
        if (mListMediaObject  != null) {

            boolean isFilesCensory = isExistedAllMediaFile();

            if (!isFilesCensory) {
                if (downloadListener != null) {
                    // The listener gets null for the task and the error; the outcome is carried
                    // only by which method is called.
                    downloadListener.errorDownload(null, null);
                }

            } else {
                if (downloadListener != null) {
                    downloadListener.finishDownload(null);
                }
            }
        }
    }

    /**
     * An empty or null link list counts as complete; false when no list is set or a check throws.
     */
    public boolean isExistedAllMediaFile() {
        try {
            if (mListMediaObject != null) {
                ArrayList<String> links = mListMediaObject.getListLinkMedias();
                if (links != null && links.size() > 0) {
                    for (String linkMedia : links) {
                        if (!isFileAdsMediaExisted(mContext, linkMedia)) {

                            return false;
                        }
                    }
                }
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setDownloadListener(DBDownloadListener listener) {
        downloadListener = listener;
    }

}
