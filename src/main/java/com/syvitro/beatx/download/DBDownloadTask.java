package com.syvitro.beatx.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.StatFs;

import com.syvitro.beatx.download.error.FileAlreadyExistException;
import com.syvitro.beatx.download.error.NoMemoryException;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * This class is used for downloading file into file
 */
public class DBDownloadTask {
	final static public String TAG = DBDownloadTask.class.getSimpleName();

	/**
	 * Download file
	 */
	public File mDownloadFile;
	public File mTempDownloadFile;

	public DBDownloadListener mDownloadListener;

	public URL mURL;
	public String mStrUrl;
	public Throwable error = null;
	public boolean interrupt = false;
	public boolean isCancel = false;

	/**
	 * Root path to download file
	 */
	public String mRootPath;

	/**
	 * Percent of download file
	 */
	public int downloadPercent;

	/**
	 * Size of downloading file, in transition
	 */
	public long downloadSize;

	/**
	 * Total size of downloading file
	 */
	public long totalSize;

	public Context mContext;

	/**
	 * @param context
	 * @param url
	 *            Url to download
	 * @param rootPath
	 *            Root folder to download
	 * @param listener
	 *            Listener to track download process
	 * @throws MalformedURLException
	 */
	public DBDownloadTask(Context context, String url, String rootPath, DBDownloadListener listener) throws MalformedURLException {
		this.mContext = context;
		this.mStrUrl = url;
		this.mURL = new URL(url);
		this.mDownloadListener = listener;
		this.mRootPath = rootPath;

		// Generate file
		String fileName = new File(mURL.getFile()).getName();
		mDownloadFile = new File(rootPath, fileName);
		mTempDownloadFile = new File(rootPath, fileName + ".download");

		// Delete the file if already exists
		if (mDownloadFile.exists()) {
			if (mDownloadFile.isFile())
				mDownloadFile.delete();
		}
		if (mTempDownloadFile.exists()) {
			if (mTempDownloadFile.isFile())
				mTempDownloadFile.delete();
		}
	}

	/**
	 * @param url
	 *            Url to download
	 * @param rootPath
	 *            Root folder to download
	 * @param filename
	 *            File name of downloading file
	 * @param listener
	 *            Listener to track download process
	 * @throws MalformedURLException
	 */
	public DBDownloadTask(Context context, String url, String rootPath, String filename, DBDownloadListener listener) throws MalformedURLException {
		this.mContext = context;
		this.mStrUrl = url;
		this.mURL = new URL(url);
		this.mDownloadListener = listener;
		this.mRootPath = rootPath;

		// Generate file name
		mDownloadFile = new File(rootPath, filename);
		mTempDownloadFile = new File(rootPath, filename + ".download");

		// Delete the file if it already exists
		if (mDownloadFile.exists()) {
			if (mDownloadFile.isFile())
				mDownloadFile.delete();
		}
		if (mTempDownloadFile.exists()) {
			if (mTempDownloadFile.isFile())
				mTempDownloadFile.delete();
		}
	}

	/**
	 * This is the final path. The data goes to mTempDownloadFile first and is renamed here only
	 * after a complete download.
	 */
	public File getDownloadFile() {
		return mDownloadFile;
	}

	/**
	 * Get downloading process
	 * 
	 * @return Downloading percent
	 */
	public int getDownloadPercent() {
		return downloadPercent;
	}

	/**
	 * Execute task
	 */
	public void execute() {

		// Call pre download on the main thread
		DBExecutorSupplier.getInstance()
				.forMainThreadTasks()
				.execute(new Runnable() {

					@Override
					public void run() {
						if (mDownloadListener != null) {
							mDownloadListener.preDownload(DBDownloadTask.this);
						}
					}
				});

		// Download the file
		DBExecutorSupplier.getInstance()
				.forLightWeightBackgroundTasks()
				.execute(new Runnable() {

					@Override
					public void run() {
						final Long result = doInBackground();
						DBExecutorSupplier.getInstance()
								.forMainThreadTasks()
								.execute(new Runnable() {

									@Override
									public void run() {
										onPostExecute(result);
									}
								});
					}
				});
	}

	/**
	 *Execute no in thread
	 */
	public void executeNoInThread() {
		// This runs the whole download on the caller's thread and blocks until the network
		// transfer ends.
		Long result = doInBackground();
		onPostExecute(result);
	}

	public void cancel(boolean b) {
		isCancel = b;
	}

	public boolean isCancelled() {
		return isCancel;
	}

	/**
	 * Download the file
	 * 
	 * @return
	 * 		<br>
	 *         -1 - Downloading failed <br>
	 *         >= 0 - Downloaded file size
	 */
	public Long doInBackground() {
		// The result is -1 when the task is cancelled before starting or when one of the listed
		// exceptions is recorded in error.
		long size = -1;
		try {
			if (isCancelled()) {
				return size;
			}
			size = download();
		} catch (NetworkErrorException e) {
			error = e;
		} catch (FileAlreadyExistException e) {
			error = e;
		} catch (NoMemoryException e) {
			error = e;
		} catch (IOException e) {
			error = e;
		} catch (IllegalStateException e) {
			error = e;
		} finally {
			// The call is cancelled on every exit path, so the response is released even after an
			// exception.
			if (client!=null) {
				client.cancel();
				client = null;
			}
		}
		return size;
	}

	/**
	 * Notify downloading process
	 */
	public void onProgressUpdate(Integer... values) {
		try {
			if (isCancelled()) {
				return;
			}
			// Total size
			if (values.length > 1) {
				totalSize = values[1];
			} else {
				// For example, 512 of 2048 bytes arrives as 25, and downloadPercent becomes 25.
				if (totalSize > 0) {
					downloadSize = values[0];
					downloadPercent = (int) ((downloadSize));
					if (mDownloadListener != null) {
						mDownloadListener.updateProcess(DBDownloadTask.this);
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Finish downloading
	 * 
	 * @param result
	 *            Downloaded file size
	 */
	public void onPostExecute(Long result) {
		try {
			// A result of -1, a set interrupt flag or a recorded error counts as failure. error
			// can be null here, for example after a cancel or an interrupt.
			if (result.longValue() == -1 || interrupt == true || error != null) {
				if (error != null) {
					DBLog.v(TAG, "Download failed." + error.getMessage());
				}
				if (mDownloadListener != null) {
					mDownloadListener.errorDownload(this, error);
				}
			} else {
				if (mDownloadListener != null) {
					DBLog.d(TAG, "Download finish.");
					mDownloadListener.finishDownload(this);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Interrupt the downloading
	 * 
	 * @param interrupt
	 *            Notify to interrupt the downloading
	 */
	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	public Call client;
	public BufferedSource mSource;
	public BufferedSink sink;

	/**
	 * Download file
	 * 1.check internet
	 * 2.client
	 * 3.requestBuilder
	 * 4.checkEnoughMemory
	 * 5.download-copy data
	 * 6.rename file
	 * @return
	 * <br>
	 * @throws NetworkErrorException
	 *             Download error
	 * @throws FileAlreadyExistException
	 *             File already exists
	 * @throws NoMemoryException
	 *             Disk error
	 * @throws IOException 
	 */
	public final long download() throws NetworkErrorException, FileAlreadyExistException, NoMemoryException, IOException { 		
		if (ApplicationUtils.isOnline(mContext) == false || StringUtils.isEmptyString(mStrUrl)) {
			throw new NetworkErrorException("Network blocked.");
		}

		// ----------------------------------------------------------
		// build client
		final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
		httpBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS);
		httpBuilder.writeTimeout(10000, TimeUnit.MILLISECONDS);
		httpBuilder.readTimeout(30000, TimeUnit.MILLISECONDS);
		OkHttpClient client = httpBuilder.build();

		okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(mStrUrl);
		okhttp3.Request request = requestBuilder.build();
		this.client = client.newCall(request);
		Response response = this.client.execute();
		if (!response.isSuccessful()) {
			throw new NetworkErrorException("HTTP error " + response.code());
		}
		totalSize = response.body().contentLength();
		DBLog.d(TAG,"=============>totalSize="+totalSize+"==>mStrUrl="+mStrUrl);
		// Connection failed, the file already exists, not enough memory
		if (totalSize <= 0) {
			throw new NetworkErrorException("Total File size error. Skipping download.");
		} else {
			// If the file already totally exists, skip the downloading
			if (mDownloadFile != null && mDownloadFile.exists() && (totalSize == mDownloadFile.length())) {
				throw new FileAlreadyExistException("Output file already exists. Skipping download.");
			} else {
				// check total storage
				long fullMemory = getAvailableStorage(mRootPath);
				// Only the bytes still missing need free space. With a 50 MB total and an empty
				// temp file, 50 MB must be available.
				if ((totalSize - mTempDownloadFile.length()) > fullMemory) {
					throw new NoMemoryException("HDD storage error: no memory.");
				}
			}
		}
		// If interrupted at this point, no body data is read and -1 is returned.
		if (interrupt == false) {
			
			// Initial preparation information
			mSource = response.body().source();
			onProgressUpdate(0, (int) totalSize);

			// Save the input stream to file
			long downloadLength = copyData(mSource);
			// Check size downloading file
			if (downloadLength != totalSize && totalSize != -1) {
				throw new IOException("Download incomplete: " + downloadLength + " != " + totalSize);
			}
			DBLog.d(TAG, "Download completed successfully.");
			mTempDownloadFile.renameTo(mDownloadFile);

			if (mDownloadListener != null) {
				// In execute() this runs on the background thread, before finishDownload is posted
				// to the main thread.
				mDownloadListener.preFinishDownload(DBDownloadTask.this);
			}
			return downloadLength;
		}

		return -1;
	}

	/**
	 * verify the process and notify the download process
	 * @param input
	 * @return
	 * @throws NetworkErrorException
	 * @throws IOException 
	 */
	public long copyData(BufferedSource input) throws NetworkErrorException, IOException {
		if (input == null) {
			return -1;
		}
		long byteCount = 0;
		int bufferSize = 2048;
		// Okio.sink(File) truncates, so the temp file always starts empty.
		final BufferedSink out = Okio.buffer(Okio.sink(mTempDownloadFile));
		sink = out;
		try {
			while (true) {
				if (interrupt) {
					break;
				}
				// Each pass reads at most 2048 bytes into the sink's buffer, and emit() writes
				// them to the file.
				long bytesRead = input.read(out.buffer(), bufferSize);
				out.emit();
				if (bytesRead == -1) { // This indicates end of data
					break;
				}
				byteCount += bytesRead;
				onProgressUpdate((int) (byteCount * 100.0F / totalSize));

				// Connectivity is checked after every chunk, so losing the network ends the copy
				// with NetworkErrorException.
				if (ApplicationUtils.isOnline(mContext) == false) {
					throw new NetworkErrorException("Network blocked.");
				}
			}

		} finally {
			// In the end - close the streams:

			try {

				if (sink != null) {
					sink.flush();
					sink.close();
					sink = null;
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e2) {

			}
		}

		return byteCount;
	}

	/**
	 * Closing the source and cancelling the call from another thread makes a blocked read fail
	 * with IOException or IllegalStateException. doInBackground records that as the error.
	 */
	public void onCancelDownload() {
		try {
			if (sink != null) {
				sink.flush();
				sink.close();
				sink = null;
			}
			if (mSource != null) {
				mSource.close();
				mSource = null;
			}
			if (client!=null) {
				client.cancel();
				client = null;
			}
		} catch (Exception e2) {}
	}
	
	/**
	 * Verify the free space on memory card To avoid the disk is full.
	 * 
	 * @param directory
	 *            Internal path
	 * @return Free space
	 */
	static public long getAvailableStorage(String directory) {
		try {
			// The result is available blocks times block size, for example 1000 × 4096 = 4,096,000
			// bytes.
			final StatFs stat = new StatFs(directory);
			final long availableBlocks = (long) stat.getAvailableBlocks();
			final long availableBlockSize = stat.getBlockSize();
			return availableBlocks * availableBlockSize;
		} catch (RuntimeException ex) {
			// An unusable path yields 0, so any positive download then fails with
			// NoMemoryException.
			return 0;
		}
	}
}
