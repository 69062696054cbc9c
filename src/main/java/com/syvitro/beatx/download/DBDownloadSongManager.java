/*
 * Downloads songs for the auto-sync feature, only on a master box with auto sync enabled.
 * startSession checks the settings, storage and connection, then on the sync thread either
 * requeues pending downloads or refreshes the paging state from the server and fetches the next
 * page of newest songs. startAddToDownloadList skips songs already on disk and pushes the rest
 * into a shared LinkedList queue, which is also the lock that ActionDownloadThread waits on. That
 * thread takes one song at a time, downloads its images and then its file through DBDownloadTask,
 * and goToNext advances the batch counters until the next server check is scheduled. All retry,
 * reconnect and refresh timers share one main-looper Handler.
 */
package com.syvitro.beatx.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.IndexDownLoadObject;
import com.syvitro.beatx.object.OptionIndexObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongDownload;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DBSynchonizationThread;
import com.syvitro.utils.DownloadUtils;
import com.syvitro.utils.StringUtils;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class dùng để tải bài hát.
 */
public class DBDownloadSongManager implements ISyrevioConstants,
		DBSynchonizationThread.OnDBSynchonizationListener {
	public static final String TAG = DBDownloadSongManager.class.getSimpleName();

	/**
	 * The single consumer thread. createNewThreadDownload builds it lazily, startThreadDownload
	 * starts it once, and destroyThreadDownload drops it so that a fresh one can be built later.
	 */
	public ActionDownloadThread mActionDownloadThread;
	/**
	 * Loop condition of ActionDownloadThread. It is set true when the thread starts and false in
	 * endSession.
	 */
	public boolean isRunning;
	/**
	 * Lets the thread take only one song at a time. The thread clears it when it polls a song, and
	 * goToNext sets it again.
	 */
	public boolean isAllowDownloadNextSong;
	/**
	 * Holds SongObject items and is also the monitor for wait and notifyAll. addDownloadObject
	 * rejects ids that are already queued.
	 */
	public LinkedList downloadObjectQueue;
	public Fetch fetch;

	public Context mContext;
	/**
	 * Runs queued IDBCallbacks through onExcute off the caller's thread. It is nulled in
	 * endSession.
	 */
	public DBSynchonizationThread mDBSync;
	/**
	 * Count of songs queued in the current batch. goToNext compares currentDownload against it,
	 * and checkDownloadNewSongs resets both counters to 0.
	 */
	public int totalDownload;
	public int currentDownload;
	/**
	 * The song being processed. ActionDownloadThread sets it, and goToNext clears it.
	 */
	public SongObject mCurrentDownloadObject;
	/**
	 * Once true, new download tasks and newest-song fetches stop. Nothing in this class sets it
	 * back to false.
	 */
	public boolean isEndSession;
	/**
	 * Shared by the 60 s reconnect, 30 min refresh and 5 min new-song timers. Any
	 * removeCallbacksAndMessages(null) on it cancels all of them.
	 */
	public Handler mHandler = new Handler(android.os.Looper.getMainLooper());
	/**
	 * Retry count for the current song. excuteNextTask resets it, and startCheckDownloadAgain
	 * escalates after 10 retries.
	 */
	public int timeout;
	public TotalDataManager mTotalDataMng;
	public OptionIndexObject mOptionObject;
	public CouchBaseManager mCouchBaseMng;
	/**
	 * Kept so that endSession can interrupt and cancel the running download.
	 */
	public DBDownloadTask mCurrentTaskDownload;

	/**
	 * The singleton instance. endSession nulls it, so the next getInstance call builds a new
	 * manager.
	 */
	public static DBDownloadSongManager downloadManager;

	/**
	 * Returns the shared manager, creating it with the given context on the first call or after
	 * endSession has cleared it.
	 */
	public static DBDownloadSongManager getInstance(Context mContext) {
		if (downloadManager == null) {
			downloadManager = new DBDownloadSongManager(mContext);
		}
		return downloadManager;
	}

	/**
	 * Neither the download thread nor mTotalDataMng is created here. mTotalDataMng is first set in
	 * startSession, and mCouchBaseMng must be supplied through setCouchBaseMng before any import
	 * or old-file cleanup.
	 */
	public DBDownloadSongManager(Context context) {
		mContext = context;
		downloadObjectQueue = new LinkedList();
		FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context)
				.setDownloadConcurrentLimit(3)
				.build();

		fetch = Fetch.Impl.getInstance(fetchConfiguration);
		
		// Passes this manager as the listener, so objects queued on mDBSync come back through
		// onExcute.
		mDBSync = new DBSynchonizationThread(this, 3);
	}

	/**
	 * Khởi động luồng tải tệp hành động
	 * 
	 */
	public final void startThreadDownload() {
		// A Java thread can be started only once, so an already running thread is left alone.
		// mActionDownloadThread must be non-null here, which is why startDownload calls
		// createNewThreadDownload first.
		if (mActionDownloadThread.getState() == Thread.State.NEW) {
			isRunning = true;
			isAllowDownloadNextSong = true;
			mActionDownloadThread.start();
		}
	}

	/**
	 * Khởi tạo một luồng tải tệp hành động mới
	 * 
	 */
	public final void createNewThreadDownload() {
		try {
			// An existing thread is reused. After destroyThreadDownload the field is null and a
			// new thread is built.
			if (mActionDownloadThread == null) {
				mActionDownloadThread = new ActionDownloadThread();
				mActionDownloadThread.setPriority(3);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hủy luồng tải tệp
	 * 
	 */
	public final void destroyThreadDownload() {
		try {
			if (mActionDownloadThread != null) {
				// Interrupting a thread blocked in wait() raises InterruptedException in run,
				// which ends the loop.
				mActionDownloadThread.interrupt();
				mActionDownloadThread = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Entry point of a sync cycle, and also where the reconnect and refresh timers come back to.
	 */
	public void startSession() {
		boolean isAutoSync = SettingManager.getAllowSync(mContext);
		boolean isMasterBox = SettingManager.getMasterBox(mContext);
		mTotalDataMng = TotalDataManager.getInstance();
		DBLog.e(TAG, "startSession: isMasterBox :" + isMasterBox + "  isAutoSync: " + isAutoSync);
		// If this is not a master box with auto sync on, the method returns and schedules nothing.
		if (isAutoSync && isMasterBox) {
			// When storage is full it returns without scheduling a retry, so the cycle stops until
			// something calls startSession again.
			if (mTotalDataMng.isStorageFull(mContext)) {
				return;
			}

			// When offline, it retries the whole session after 60 s.
			if (!ApplicationUtils.isOnline(mContext)) {
				startCheckTimeOut();
				return;
			}

			// The pending-list check and the server calls below run on the sync thread rather than
			// on the caller's thread.
			mDBSync.queueObject(new IDBCallback() {

				@Override
				public void onAction() {
					ArrayList<SongObject> listDownload = mTotalDataMng.getListDownloadObjects();
					if (listDownload != null && listDownload.size() > 0) {
						DBLog.e(TAG, "listDownload: " + listDownload.size());
						// With fewer than 100 pending songs, all of them are requeued, including
						// ones that failed before (the flag is true). A copy is passed rather than
						// the list held by mTotalDataMng.
						if (listDownload.size() < 100) {
							startAddToDownloadList((ArrayList<SongObject>) listDownload.clone(), true);
							return;
						}
						// With 100 or more pending songs, it deletes downloads.dat in the temp
						// folder and falls through to the server check instead of requeueing.
						String downloadFolder = SyrevioFileManager
								.getTempDownloadDir(mContext);
						if (!StringUtils.isEmptyString(downloadFolder)) {
							File file = new File(downloadFolder);
							file = new File(file, "downloads.dat");
							if (file != null && file.exists() && file.isFile()) {
								file.delete();
							}
						}
					}
					// Không có gì để download
					mOptionObject = mTotalDataMng.getOptionObject();
					boolean isChangeTimestapm = false;
					boolean isChangeTotalPage = false;
					boolean isReduceTotalPage = false;
					boolean isChangeTotalSong = false;
					UpdateObject updateObj = SyrevioNetUtils.getUpdateInfo();
					if (updateObj != null) {
						long timestamp = updateObj.getLastUpdate();
						if (timestamp > 0 && mOptionObject != null) {
							long oldTimestamp = mOptionObject.getLastUpdateTime();
							// For example, a stored time of 1000 and a server time of 1200 mark
							// the timestamp as changed.
							isChangeTimestapm = oldTimestamp != timestamp;
							int total_page = 0;
							int total_song = 0;
							int oldPage = mOptionObject.getPageUpdate();
							GetNewestSongObject songObject = SyrevioNetUtils.getPageTotalNewestSongOf(mContext,
									timestamp, 10);
							if (songObject != null) {
								total_page = songObject.getTotalPage();
								total_song = songObject.getTotalSong();
								// A negative page count from the server is treated as no pages and
								// no songs.
								if (total_page < 0) {
									total_page = 0;
									total_song = 0;
								}
								int oldTotalPage = mOptionObject
										.getTotalPage();
								int oldTotalSong = mOptionObject
										.getTotalSong();
								isChangeTotalPage = oldTotalPage != total_page;
								// For example, if the stored total is 5 pages and the server
								// reports 3, both the change flag and the reduce flag are set.
								isReduceTotalPage = total_page < oldTotalPage;
								isChangeTotalSong = total_song > oldTotalSong;
							}
							checkOldVersion(mOptionObject, oldPage);
							// A new timestamp or fewer pages resets the stored time, and paging
							// restarts from the last page, because pageUpdate is set to total_page
							// and counted down later. Otherwise, a change in page count or a rise
							// in song count only resets the paging.
							if (isChangeTimestapm || isReduceTotalPage) {
								mOptionObject.setLastUpdateTime(timestamp);
								mOptionObject.setTotalPage(total_page);
								mOptionObject.setPageUpdate(total_page);
							} else if (isChangeTotalPage || isChangeTotalSong) {
								mOptionObject.setTotalPage(total_page);
								mOptionObject.setPageUpdate(total_page);
							}
							mOptionObject.setTotalSong(total_song);

							mTotalDataMng.saveOptionObjects(mContext);
						}
					}
					// A stored time of 0 means no update info is available, so the session is
					// retried after 60 s instead of fetching songs.
					if (mOptionObject.getLastUpdateTime() > 0) {
						startGetNewestSongDataWithoutThread();
					} else {
						startCheckTimeOut();
					}
				}
			});

		}

	}

	/**
	 * Khởi tạo một hoạt động tải tệp
	 * 
	 * @param listSongObjects
	 */
	public final void startAddToDownloadList(ArrayList<SongObject> listSongObjects,
			boolean isTryAgainDownloadError) {
		// A null or empty list schedules the 30 min refresh.
		if (listSongObjects != null && listSongObjects.size() > 0) {
			DBLog.e(TAG, "listSongs : " + listSongObjects.size());
			DBLog.e(TAG, "listSongs json : " + new Gson().toJson(listSongObjects.get(0)));
			boolean isChangedDownload = false;
			int size = listSongObjects.size();
			for (int i = 0; i < size; i++) {
				final SongObject mSongObject = listSongObjects.get(i);
				boolean isFileExisted = SyrevioFileManager.isFileDownloaded(
						mContext, mSongObject);
				boolean isOldFileExisted = SyrevioFileManager
						.isFileDownloadedOnOldDb(mContext, mSongObject);
				DBLog.e(TAG, "movedFile : " + isFileExisted
						+ "\nisOldFileExisted: " + isOldFileExisted);
				// A file found only in the old location is imported with auto import turned off.
				if (!isFileExisted && isOldFileExisted) {
					mSongObject.setAutoImport(false);
				}

				// Songs already on disk are imported and removed from the pending list. The
				// changed flag is set only when that removal reports success.
				if (isFileExisted || isOldFileExisted) {
					isChangedDownload = downloadDone(mSongObject, isFileExisted
							| isOldFileExisted) ? true : isChangedDownload;
					continue;
				}

				String md5 = mSongObject.getMd5();
				String linkDownload = mSongObject.getFileDownload();
				DBLog.e(TAG, "md5 : " + md5 + "\nfileDownload: " + linkDownload);
				// A song without an md5 or a download link is skipped and stays wherever it
				// already is.
				if (StringUtils.isEmptyString(md5)
						|| StringUtils.isEmptyString(linkDownload)) {
					continue;
				}

				// An older copy of the song is deleted along with its Couchbase document before it
				// is downloaded again. This requires mCouchBaseMng to be set.
				String fileOld = SyrevioFileManager.getFileOldDownloaded(mContext,
						mSongObject);
				if (!StringUtils.isEmptyString(fileOld)) {
					try {
						File file = new File(fileOld);
						file.delete();
					} catch (Exception e) {
					}
					mCouchBaseMng.deleteDocument(mSongObject);
				}
				int numberError = mSongObject.getNumberError();
				DBLog.e(TAG, "addSongToDownload numberError: " + numberError);
				DBLog.e(TAG, "addSongToDownload isTryAgainDownloadError: " + isTryAgainDownloadError);

				// Only songs with no errors pass, unless retrying is allowed. For example,
				// numberError 2 is skipped for a server page (false) but requeued by startSession
				// (true).
				if (numberError == 0 || (isTryAgainDownloadError && numberError > 0)) {
					DBLog.e(TAG, "addSongToDownload mSongObject: " + mSongObject.getId());
					boolean isAdded = mTotalDataMng
							.addSongToDownload(mSongObject);
					DBLog.e(TAG, "addSongToDownload: " + isAdded);
					if (isAdded) {
						if (this.addDownloadObject(mSongObject)) {
							// Only songs from a server page mark the pending list as changed.
							// Requeued songs come from the stored list.
							if (!isTryAgainDownloadError) {
								isChangedDownload = true;
							}
							// Counted only when the song was newly queued, so duplicates don't
							// inflate the batch that goToNext measures.
							totalDownload++;
						}
					}
				}

			}
			if (isChangedDownload) {
				mTotalDataMng.saveDownloadsObjects(mContext);
			}

			DBLog.e(TAG, "totalDownload: " + totalDownload);
			// If anything was queued, the consumer thread is woken. If the page only held existing
			// or skipped songs, the next server check is scheduled instead.
			if (totalDownload > 0) {
				startDownload();
			} else if (listSongObjects.size() > 0) {
				checkDownloadNewSongs();
			} else {
				startCheckRefresh();
			}
		} else {
			startCheckRefresh();
		}
	}

	public void setCouchBaseMng(CouchBaseManager mCouchBaseMng) {
		this.mCouchBaseMng = mCouchBaseMng;
	}

	/**
	 * Sau khi file hdx tải về thành công thì cần tải thông tin bài hát, hình
	 * ảnh ca sĩ, hình ảnh album
	 * 
	 * @param song
	 * @param isRemoveDownload
	 * 
	 * @return trả về kết quả sau khi import thanh công
	 */
	public final boolean downloadDone(SongObject song, boolean isRemoveDownload) {
		try {
			startImportSongData(song, isRemoveDownload);
			// Hủy bỏ trong list download
			return mTotalDataMng.removeDownloadSongs(mContext, song.getId(), false);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 
	 * @param mSongObject
	 * @param isRemoveDownload
	 */
	public void startImportSongData(SongObject mSongObject,
			boolean isRemoveDownload) {
		try {
			if (mCouchBaseMng != null) {
				// The import and the just-downloaded flag happen only when a Couchbase manager has
				// been set. A failure is logged and does not stop the online step.
				mCouchBaseMng.addDocument(mSongObject, true);
				SettingManager.setJustDownload(mContext, true);
			}
		} catch (Exception e) {
			DBLog.e(TAG, "import song to DB :" + e.getMessage());
		}

		// Extra song data is fetched only when online, and isRemoveDownload is passed through
		// unchanged.
		if (ApplicationUtils.isOnline(mContext)) {
			SyrevioNetUtils.getSongFromFiles(mContext,
					mSongObject.getSongFileData(), isRemoveDownload);
		}
	}

	/**
	 * Khởi tạo một luồng kiểm tra kết nối lại
	 *
	 */
	public final void startCheckTimeOut() {
		// The runnable is posted on the main-thread executor. It clears every pending handler
		// callback first, including a scheduled refresh or new-song check, so only this 60 s
		// session retry remains.
		DBExecutorSupplier.getInstance().forMainThreadTasks()
				.execute(new Runnable() {
					@Override
					public void run() {
						// Xóa bỏ các message đang có trong hàng chờ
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
	 * Hẹn giờ kiểm tra lại bài hát mới
	 * 
	 * 
	 */

	public final void startCheckRefresh() {
		// Offline goes to the 60 s reconnect path instead of the 30 min refresh.
		if (!ApplicationUtils.isOnline(mContext)) {
			startCheckTimeOut();
			return;
		}
		DBExecutorSupplier.getInstance().forMainThreadTasks()
				.execute(new Runnable() {
					@Override
					public void run() {
						// Xóa bỏ các message đang có trong hàng chờ
						mHandler.removeCallbacksAndMessages(null);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								DBLog.e(TAG, "startCheckRefresh:");
								// Re-enables update checks, which were switched off once paging
								// finished, before restarting the session 30 minutes later.
								if (mOptionObject != null) {
									mOptionObject.setAllowCheckUpdate(true);
								}
								startSession();
							}
						}, 1800000L);
					}
				});
	}

	/**
	 * Hủy bỏ lệnh
	 *
	 */
	public void endSession() {
		// Tears down in this order: the current task, the thread, the sync thread, the timers, the
		// queue and the singleton. The instance is not meant to be reused afterwards.
		try {
			if (mCurrentTaskDownload != null) {
				mCurrentTaskDownload.setInterrupt(true);
				mCurrentTaskDownload.cancel(true);
				mCurrentTaskDownload.onCancelDownload();
			}
		} catch (Exception e) {
		}
		destroyThreadDownload();
		if (mDBSync != null) {
			mDBSync.onDestroy();
			mDBSync = null;
		}
		mCouchBaseMng = null;
		isEndSession = true;
		mHandler.removeCallbacksAndMessages(null);
		isRunning = false;
		isAllowDownloadNextSong = false;
		try {
			// Cleared under the same lock the thread uses to poll, so it never sees a half-cleared
			// queue.
			synchronized (downloadObjectQueue) {
				downloadObjectQueue.clear();
			}
		} catch (Exception e) {
		}
		downloadManager = null;
	}

	/**
	 * Thêm mới download nếu download không tồn tại
	 * 
	 * @param mSongObject
	 *            bài hát cần thêm
	 * @return có thêm được vào hàng chờ không
	 */
	public boolean addDownloadObject(SongObject mSongObject) {
		// Compares ids case-insensitively against every queued song, which takes linear time. It
		// returns false for null or for a duplicate, and true after appending at the tail.
		if (mSongObject != null) {
			synchronized (downloadObjectQueue) {
				if (downloadObjectQueue.size() > 0) {
					Iterator iterator = downloadObjectQueue.iterator();
					while (iterator.hasNext()) {
						SongObject songObject = (SongObject) iterator.next();
						if (songObject.getId().equalsIgnoreCase(
								mSongObject.getId())) {
							return false;
						}
					}
					downloadObjectQueue.offer(mSongObject);
					return true;
				} else {
					downloadObjectQueue.offer(mSongObject);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * notifyAll wakes a thread that is blocked on the empty-queue wait. If the thread has not been
	 * started yet, startThreadDownload starts it.
	 */
	public final void startDownload() {
		try {
			// Tạo thread nếu chưa có
			createNewThreadDownload();
			if (downloadObjectQueue != null) {
				synchronized (downloadObjectQueue) {
					downloadObjectQueue.notifyAll();
				}
			}
			startThreadDownload();
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when there is no current song, the session has ended, or the device is offline.
	 * In that last case the song stays current and no retry is scheduled.
	 */
	public final void createNewDownloadTask() {
		if (mCurrentDownloadObject == null)
			return;
		if (isEndSession)
			return;
		if (!ApplicationUtils.isOnline(mContext)) {
			return;
		}

		try {
			final String downloadFolder = SyrevioFileManager
					.getTempDownloadDir(mContext);
			final String nameFile = mCurrentDownloadObject.getFileDownload();
			// Asks the server for a download URL for this file name, the device serial and the KTV
			// id. A null answer falls back to the 60 s session retry.
			SongDownload linkSongObject = SyrevioNetUtils.getLinkDownLoadSong(
					nameFile, ApplicationUtils.getSerialNumber(),
					SettingManager.getKtvId(mContext));
			if (linkSongObject != null) {
				String linkDownload = linkSongObject.getUrl();
				boolean isStorageFull = mTotalDataMng.isStorageFull(mContext);
				DBLog.d(TAG, "========> url = " + linkDownload + "===>FullName = " + mCurrentDownloadObject.getFullName());
				// When storage is full, this song is skipped without counting an error.
				if (isStorageFull) {
					goToNext();
					return;
				}
				// A missing URL, folder or file name counts as one retry attempt.
				if (StringUtils.isEmptyString(linkDownload)
						|| StringUtils.isEmptyString(downloadFolder)
						|| StringUtils.isEmptyString(nameFile)) {
					startCheckDownloadAgain();
					return;
				}
				try {
					mCurrentTaskDownload = new DBDownloadTask(mContext,
							linkDownload, downloadFolder, nameFile,
							new DBDownloadListener() {
								// Set in preFinishDownload and read in finishDownload. It stays 0
								// when preFinishDownload did not run, which makes finishDownload
								// retry.
								private int mTypeDownload;
	
								@Override
								public void updateProcess(
										DBDownloadTask mDownloadTask) {
	
								}
	
								@Override
								public void preDownload(
										DBDownloadTask mDownloadTask) {
								}
	
								@Override
								public void preFinishDownload(
										DBDownloadTask mDownloadTask) {
									// Only a file that is actually on disk is removed from the
									// pending list and imported.
									boolean isFileExisted = SyrevioFileManager
											.isFileDownloaded(mContext,
													mCurrentDownloadObject);
									DBLog.d(TAG, "==============>preFinishDownload=" + isFileExisted);
									if (isFileExisted) {
										// Nếu file tồn tại mới thực hiện import
										// dữ liệu vào couchbase
										// Loại bỏ khỏi list downLoad
										mTotalDataMng.removeDownloadSongs(
												mContext,
												mCurrentDownloadObject.getId(),
												true);
										startImportSongData(
												mCurrentDownloadObject, false);
										mTypeDownload = 82;
									} else {
										mTypeDownload = 83;
	
									}
								}
	
								@Override
								public void errorDownload(
										DBDownloadTask mDownloadTask, Throwable t) {
									startCheckDownloadAgain();
								}
	
								@Override
								public void finishDownload(
										DBDownloadTask mDownloadTask) {
									DBLog.d(TAG, "==============>mTypeDownload=" + mTypeDownload);
									// Either value reports the file as finished to the server and
									// moves on. A finished task whose file is missing is therefore
									// not retried, while a value of 0 is retried.
									if (mTypeDownload == 82
											|| mTypeDownload == 83) {
										SyrevioNetUtils.finishsongdown(nameFile,
												ApplicationUtils
														.getSerialNumber(),
												SettingManager.getKtvId(mContext));
										goToNext();
									} else {
										startCheckDownloadAgain();
									}
								}
							});
				} catch (MalformedURLException e) {
						startCheckDownloadAgain();
						return;
				}
				// Runs only after mCurrentTaskDownload is assigned, so endSession can cancel a
				// running task.
				mCurrentTaskDownload.executeNoInThread();
			} else {
				startCheckTimeOut();
			}
		} catch (Exception e) {
			e.getMessage();
			// Any unexpected failure falls back to the 60 s session retry.
			startCheckTimeOut();
		}
	}

	/**
	 * The broadcast action is the package name plus ".action.DOWNLOAD", with the type in the extra
	 * "t".
	 */
	private void sendBroadcast(final int type) {
		if (mContext != null) {
			Intent intent = new Intent(mContext.getPackageName()
					+ ".action.DOWNLOAD");
			intent.putExtra("t", type);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Thực hiện tải bài hát tiếp theo
	 * 
	 */
	private void excuteNextTask() {
		// Resets the retry count for the new song, then downloads its images and file. An
		// exception skips to the next song.
		try {
			// Tải bài hát khác
			if (mCurrentDownloadObject != null) {
				timeout = 0;
				startDownloadImages();
			}
		} catch (Exception e) {
			goToNext();
		}
	}

	/**
	 * Frees the thread to take the next song. For example, with totalDownload 3, the third call
	 * makes currentDownload 3, which broadcasts 82 and schedules the next server check.
	 */
	private void goToNext() {
		currentDownload++;
		mCurrentDownloadObject = null;
		isAllowDownloadNextSong = true;
		DBLog.d(TAG, "=========>currentDownload =" + currentDownload
				+ "===>totalDownload=" + totalDownload);
		if (currentDownload >= totalDownload) {

			// Thong bao thong tin download chuyen sang con tro de kich thich su
			// kien tren man hinh
			sendBroadcast(82);
			checkDownloadNewSongs();
		}
	}

	/**
	 * While online, calls 1 to 10 retry right away. The 11th call adds one error on the sync
	 * thread; a song already at 5 errors reaches 6 and is dropped from the pending list. When
	 * offline, it skips the song without counting an error.
	 */
	public final void startCheckDownloadAgain() {
		if (ApplicationUtils.isOnline(mContext)) {
			timeout++;
			if (timeout <= 10) {
				createNewDownloadTask();
			} else {
				// The song is taken now: the callback runs later on the sync thread.
				final SongObject song = mCurrentDownloadObject;
				mDBSync.queueObject(new IDBCallback() {

					@Override
					public void onAction() {
						int index = song.getNumberError() + 1;
						if (index > 5) {
							mTotalDataMng.removeDownloadSongs(mContext,
									song.getId(), true);
						} else {
							song.setNumberError(index);
							mTotalDataMng.saveDownloadsObjects(mContext);
						}
						goToNext();
					}
				});
			}
		} else {
			goToNext();
		}
	}
	
	/**
	 * Kiểm tra bài hát cập nhật trên server
	 *
	 */
	public final void checkDownloadNewSongs() {
		// Resets both batch counters before deciding whether to look for more songs.
		mOptionObject = mTotalDataMng.getOptionObject();
		if (mOptionObject != null) {
			currentDownload = 0;
			totalDownload = 0;
			DBLog.d(TAG, "=========>go to page ="
					+ mOptionObject.getPageUpdate() + "==>isAllowCheckUpdate="
					+ mOptionObject.isAllowCheckUpdate());
			// With update checks off, it stops the thread and schedules the 30 min refresh, which
			// turns the checks back on.
			if (!mOptionObject.isAllowCheckUpdate()) {// Khong cho phep kiem tra
														// => kiem tra sai gio
														// dong bo
				destroyThreadDownload();
				startCheckRefresh();
				return;
			}

			boolean isStartCheckDB = SettingManager.getAllowSync(mContext);
			boolean isMasterBox = SettingManager.getMasterBox(mContext);
			if (isStartCheckDB && isMasterBox) {
				// danh sách thì chỉ máy chủ mới kiểm tra bài hát mới online
				if (ApplicationUtils.isOnline(mContext)) {
					if (!isEndSession) {
						DBExecutorSupplier.getInstance().forMainThreadTasks()
								.execute(new Runnable() {
									@Override
									public void run() {
										// Waits 5 minutes before fetching the next page. Unlike
										// the other timers, it does not clear earlier handler
										// callbacks first.
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												startGetNewestSongData();
											}
										},
										300000L);
									}
								});
					}
				} else {
					destroyThreadDownload();
					startCheckTimeOut();
				}
			}
		}
	}

	/**
	 * Lấy dữ liệu bài hát mới khi có mạng
	 * 
	 */
	public final void startGetNewestSongData() {
		// Moves the fetch onto the sync thread. After endSession mDBSync is null and nothing
		// happens.
		try {
			if (mDBSync != null) {
				mDBSync.queueObject(new IDBCallback() {
					@Override
					public void onAction() {
						if (ApplicationUtils.isOnline(mContext)) {
							startGetNewestSongDataWithoutThread();
						} else {
							destroyThreadDownload();
							startCheckTimeOut();
						}
					}

				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lấy dữ liệu bài hát mới nhất trên mạng
	 * 
	 */
	public final void startGetNewestSongDataWithoutThread() {
		DBLog.e(TAG, "=========> isEndSession = " + isEndSession
				+ " ===> isAllowCheckUpdate = "
				+ mOptionObject.isAllowCheckUpdate());
		// mOptionObject must already be loaded, because it is read here without a null check.
		if (!isEndSession && mOptionObject.isAllowCheckUpdate()) {
			long timeUpdate = mOptionObject.getLastUpdateTime();
			int pageIndex = mOptionObject.getPageUpdate();
			// Requests page pageIndex of the songs changed since timeUpdate, with 10 songs per
			// page.
			GetNewestSongObject songObject = SyrevioNetUtils.getListDownloadSong(
					mContext, timeUpdate, pageIndex, 10);
			if (songObject != null) {
				int songTotal = songObject.getTotalSong();
				int pageTotal = songObject.getTotalPage();
				DBLog.e(TAG, "=========> totalPage = " + pageTotal + " ===> pageIndex = " + songObject.getPageIndex());
				ArrayList<SongObject> listSongObjects = songObject.getListSongObjects();
				if (listSongObjects != null) {
					if (listSongObjects.size() > 0) {
						// Pages are walked downward, for example 3, 2, 1, and then stay at 1. An
						// empty page or a zero page total switches checks off.
						if (pageTotal > 0) {
							if (mOptionObject.getPageUpdate() > 1) {
								mOptionObject.setPageUpdate(mOptionObject.getPageUpdate() - 1);
							} else {
								mOptionObject.setPageUpdate(1);
							}
							mTotalDataMng.saveOptionObjects(mContext);
						} else {
							mOptionObject.setAllowCheckUpdate(false);
						}
					} else {
						mOptionObject.setAllowCheckUpdate(false);
					}
					// The page is queued with retries off. startAddToDownloadList then starts
					// downloading or schedules the next check.
					startAddToDownloadList(listSongObjects, false);
				} else {
					// A null list with pages remaining switches checks off and schedules the
					// refresh. A null list with no pages schedules nothing.
					if (songObject.getTotalPage() > 0) {
						mOptionObject.setAllowCheckUpdate(false);
						destroyThreadDownload();
						startCheckRefresh();
					}
				}

				// Reconciles the paging state again from this response. For example, a stored
				// total of 4 pages and a server total of 6 resets pageUpdate to 6, and the new
				// song total is always saved.
				if (pageTotal > 0) {
					int oldPage = mOptionObject.getPageUpdate();
					int oldTotalPage = mOptionObject.getTotalPage();
					int oldTotalSong = mOptionObject.getTotalSong();

					checkOldVersion(mOptionObject, oldPage);

					if (oldTotalPage != pageTotal) {
						if (pageTotal < oldTotalPage) {
							mOptionObject.setLastUpdateTime(timeUpdate);
						}
						mOptionObject.setTotalPage(pageTotal);
						mOptionObject.setPageUpdate(pageTotal);
					} else if (songTotal > oldTotalSong) {
						mOptionObject.setTotalPage(pageTotal);
						mOptionObject.setPageUpdate(pageTotal);
					}
					mOptionObject.setTotalSong(songTotal);
					mTotalDataMng.saveOptionObjects(mContext);
				}
			}

		}
	}

	/**
	 * Tải hình ảnh bài hát
	 * 
	 */
	public final void startDownloadImages() {
		// Image downloads run only for a current song and only when online; offline moves to the
		// next song. Song images go into song_images and singer images into singer_images as
		// id.jpg, and an existing singer image is skipped. Only links starting with http are
		// fetched. The file download then starts whether or not the images succeeded or the folder
		// exists.
		if (mCurrentDownloadObject != null) {
			if (ApplicationUtils.isOnline(mContext)) {
				// Khong ket noi mang thi khong se xu ly tai tep
				// 1. Tao folder download
				String downloadFolder = SyrevioFileManager.getFolderAutoSync(mContext);
				if (!StringUtils.isEmptyString(downloadFolder)) {
					File file = new File(downloadFolder);
					if (file.exists() && file.isDirectory()) {
						File fileSongImage = new File(file, "song_images");
						if (!fileSongImage.exists()) {
							fileSongImage.mkdirs();
						}
						File fileSingerImage = new File(file, "singer_images");
						if (!fileSingerImage.exists()) {
							fileSingerImage.mkdirs();
						}
						// 2. Xac dinh dinh dang hinh anh
						String linkImage = mCurrentDownloadObject
								.getLinkImg(downloadFolder);
						if (linkImage != null) {
							if (linkImage.startsWith("http")) { // Download
																// anh tai server
								boolean isDownload = DownloadUtils.downloadImg(
										fileSongImage.getAbsolutePath(),
										mCurrentDownloadObject.getNameImg(),
										linkImage);
								DBLog.d(TAG, "========>download song image = "
										+ isDownload);
							}
						}

						// 3. Download hinh anh ca sy
						ArrayList<SingerObject> listSinger = mCurrentDownloadObject
								.getSingerObjects();
						if (listSinger != null && listSinger.size() > 0) {
							for (int k = 0, j = listSinger.size(); k < j; k++) {
								SingerObject mObject = listSinger.get(k);
								File singerImage = new File(fileSingerImage,
										mObject.getId() + ".jpg");
								if (singerImage.exists() && singerImage.isFile()) {
									continue;
								}
								linkImage = mObject.getLinkImg(downloadFolder);
								if (linkImage != null) {
									if (linkImage.startsWith("http")) { // Download
																		// anh
																		// tai
																		// server
										boolean isDownload = DownloadUtils
												.downloadImg(
														fileSingerImage
																.getAbsolutePath(),
														mObject.getId()
																+ ".jpg",
														linkImage);
										DBLog.d(TAG,
												"========>download singer image = "
														+ isDownload);
									}
								}

							}
						}
					}
				}
				
				createNewDownloadTask();
			} else {
				goToNext();
			}
		}
	}

	/**
	 * Class xử lý việc tải bài hát và hình ảnh
	 */
	public class ActionDownloadThread extends Thread {

		private ActionDownloadThread() {
		}

		@Override
		public void run() {
			try {
				// The size is read without the lock, then emptiness is checked again under the
				// lock before waiting, so a notifyAll between the two checks cannot be missed.
				while (isRunning) {
					int itemQueued = (downloadObjectQueue == null) ? 0
							: downloadObjectQueue.size();
					if (itemQueued == 0) {
						synchronized (downloadObjectQueue) {
							if (downloadObjectQueue.isEmpty()) {
								downloadObjectQueue.wait();
							}
						}
					} else if (itemQueued > 0) {
						// While a song is in progress the flag is false, and the loop just repeats
						// these checks until goToNext sets it again.
						if (isAllowDownloadNextSong) {
							isAllowDownloadNextSong = false;
							synchronized (downloadObjectQueue) {
								if (!downloadObjectQueue.isEmpty()) {
									mCurrentDownloadObject = (SongObject) downloadObjectQueue
											.poll();
								}
							}
							excuteNextTask();
						}
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Makes sure the option object has an index list: a null or empty list gets a single entry
	 * built from mPageUpdate and 1, and an existing non-empty list is left unchanged. Exceptions
	 * are ignored.
	 */
	public final void checkOldVersion(OptionIndexObject optionObject, int mPageUpdate) {
		// Bổ sung list_index nếu chưa có
		try {
			List<IndexDownLoadObject> listDownLoadIndex = optionObject.getListIndex();
			if (listDownLoadIndex != null) {
				if (listDownLoadIndex.size() <= 0) {
					listDownLoadIndex.add(new IndexDownLoadObject(mPageUpdate, 1));
				}
			} else {
				listDownLoadIndex = new ArrayList<>();
				listDownLoadIndex.add(new IndexDownLoadObject(mPageUpdate, 1));
				optionObject.setListIndex(listDownLoadIndex);
			}
		} catch (Exception e){
		}
	}

	/***
	 * Implement from OnDBSynchonizationListener
	 * @param obj
	 */
	@Override
	public void onExcute(Object obj) {
		// Called by the sync thread for each queued object. Only IDBCallback instances are run,
		// and anything else is ignored.
		if (obj != null && obj instanceof IDBCallback) {
			((IDBCallback) obj).onAction();
		}
	}
}
