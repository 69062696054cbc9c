/*
 * Browses folders under the activity's root folder and sends each listing to a connected client
 * through ClientConnectManager. openFolder, backActionWhenLoadUsb and synchronizeDataFromUSB reset
 * any load, set mCurrentPath and start a thread that lists files. The result is sent from the UI
 * thread only if that thread is still mDBTask, which is the shared token that onReset clears so a
 * superseded thread drops its list. offUSBMode instead lists the root at once on the calling
 * thread.
 */
package com.syvitro.beatx.object;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.constants.ICommandConstants;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.ClientConnectManager;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LoadFromUsbObject implements ISyrevioConstants, ICommandConstants {
	private DBFragmentActivity mContext;
	public static final String TAG = "LoadFromUsbObject";
	private ClientConnectManager mConnectMng;
	private ArrayList<FileObject> mListFiles;
	private String mCurrentPath = "/mnt/usb_storage";
	/**
	 * Hash of the root path string, taken once; openFolder treats a path equal to its decimal text
	 * as the root.
	 */
	private final int idRootHasCode;
	private volatile Thread mDBTask;
	private boolean isRunning;

	public LoadFromUsbObject(DBFragmentActivity context, ClientConnectManager connectMng) {
		this.mContext = context;
		this.mConnectMng = connectMng;
		idRootHasCode = context.getRootFolder().hashCode();
		mCurrentPath = context.getRootFolder();
	}

	public void setContext(DBFragmentActivity mContext) {
		this.mContext = mContext;
	}

	public boolean isRunning() {
		return isRunning;
	}

	private TotalDataManager mTotalDataMng = TotalDataManager.getInstance();

	public void synchronizeDataFromUSB() {
		try {
			onReset();
			// An empty path, or the text "1", is mapped to the root folder.
			if (StringUtils.isEmptyString(mCurrentPath) || mCurrentPath.equalsIgnoreCase(String.valueOf(1))) {
				mCurrentPath = mContext.getRootFolder();
			}

			onLoadFolder();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void offUSBMode() {
		try {
			onReset();
			mCurrentPath = mContext.getRootFolder();
			String mReturnData;
			ArrayList<FileObject> mListFileObjects = SyrevioFileManager.getAllFileObjects(mContext, mCurrentPath, false, false);

			// An empty root listing is sent with a null list and "1" in place of the path.
			if (mListFileObjects == null || mListFileObjects.size() == 0) {
				mReturnData = mTotalDataMng.convertListFileObjectToData(null, String.valueOf(1));
			} else {
				mReturnData = mTotalDataMng.convertListFileObjectToData(mListFileObjects, mCurrentPath);
			}
			mConnectMng.sendCommand(19, mReturnData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCurrentPath() {
		return mCurrentPath;
	}

	public void backActionWhenLoadUsb() {
		try {
			onReset();
			if (StringUtils.isEmptyString(mCurrentPath) || mCurrentPath.equalsIgnoreCase(String.valueOf(1)) || mCurrentPath.equalsIgnoreCase(mContext.getRootFolder())) {
				mCurrentPath = mContext.getRootFolder();
			} else {
				// Drops the last "/" segment. For example, with root /r, /r/a/b becomes /r/a, and
				// a parent that no longer starts with the root falls back to the root.
				String mTmp = mCurrentPath.substring(0, mCurrentPath.lastIndexOf("/"));
				if (mTmp == null || !mTmp.startsWith(mContext.getRootFolder())) {
					mCurrentPath = mContext.getRootFolder();
				} else {
					mCurrentPath = mTmp;
				}

			}

			DBLog.d(TAG, "=============>backActionWhenLoadUsb=" + mCurrentPath);

			onLoadFolder();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onPostExcute() {
		try {
			String returnData;
			// A null list, such as one left when the path was empty, is sent as an empty listing.
			if (mListFiles == null) {
				mListFiles = new ArrayList<FileObject>();
			}

			returnData = mTotalDataMng.convertListFileObjectToData(mListFiles, mCurrentPath);
			mConnectMng.sendCommand(19, returnData);
			// isRunning is cleared only after sending, so onLoadFolder calls made before then are
			// ignored unless onReset runs.
			isRunning = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLoadFolder() {
		// Only one load runs at a time, and calls made while one runs start nothing.
		if (!isRunning) {
			isRunning = true;
			mDBTask = new Thread(mGlobalRunnable);
			mDBTask.start();
		}
	}

	private Runnable mGlobalRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				final Thread self = Thread.currentThread();
				onDoInBackground();
				// The result is sent on the UI thread. The current task is checked there again so
				// that a load reset after its background work is not sent.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// This thread runs in the UI
						if (self == mDBTask) {
							onPostExcute();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void onDoInBackground() {
		if (!StringUtils.isEmptyString(mCurrentPath)) {
			ArrayList<FileObject> mTmp = SyrevioFileManager.getAllFileObjects(mContext, mCurrentPath, false, false);
			// If onReset replaced or cleared mDBTask during the listing, this thread's list is
			// dropped instead of stored.
			if (Thread.currentThread() == mDBTask) {
				mListFiles = mTmp;
			} else {
				mTmp.clear();
			}
		}
	}

	public void openFolder(String path) {
		if (!StringUtils.isEmptyString(path)) {
			onReset();
			// "1" or the root hash text selects the root, and any path outside the root also falls
			// back to it.
			if (path.equalsIgnoreCase(String.valueOf(1)) || path.equalsIgnoreCase(String.valueOf(idRootHasCode))) {
				mCurrentPath = mContext.getRootFolder();
			} else if (isInsideRootFolder(path)) {
				mCurrentPath = path;
			} else {
				mCurrentPath = mContext.getRootFolder();
			}

			if (mListFiles != null) {
				mListFiles.clear();
				mListFiles = null;
			}

			onLoadFolder();
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks first. The separator is appended so that /r2 does
	 * not count as inside /r, while /r itself and /r/x do.
	 */
	private boolean isInsideRootFolder(String path) {
		try {
			String root = new File(mContext.getRootFolder()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.equals(root) || target.startsWith(rootPrefix);
		} catch (IOException e) {
			return false;
		}
	}

	public void onReset() {
		try {
			if (mListFiles != null) {
				mListFiles.clear();
				mListFiles = null;
			}
			// Clearing isRunning lets the next onLoadFolder start at once. Clearing mDBTask makes any
			// thread still running drop its result.
			isRunning = false;
			if (mDBTask != null) {
				mDBTask.interrupt();
				mDBTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
