/*
 * Android service that runs a NanoHTTPD server on port 8787, serving images and data files from a
 * chosen root directory. Intent actions START_SERVER and STOP_SERVER, prefixed with the package
 * name, start or stop the server, and every change of state goes out as a SERVER_STATE broadcast
 * carrying "start" or "stop". startNewServer always shuts down the previous server first. A failed
 * start schedules a retry every two seconds on the handler until a start succeeds or a stop clears
 * the pending callbacks.
 */
package com.syvitro.beatx.server;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SyrevioHttpServerService extends Service implements ISyrevioConstants {

	private final static String PREFIX_IMAGE_JPG = "jpg";
	private final static String PREFIX_IMAGE_PNG = "png";
	private final static String TAG = "SyrevioHttpServerService";

	private SyncDataHTTPDServer server;
	private String mRootPath;
	/**
	 * Set on the first handled intent, so the foreground notification is posted only once per
	 * service instance.
	 */
	private boolean isStart;
	/**
	 * Holds the pending retry runnables; startShutDownServer removes all of them.
	 */
	private Handler mHandler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				if (!isStart) {
					isStart = true;
					startForeground(32, new Notification());
				}
				String action = intent.getAction();
				if (action != null) {
					if (action.equalsIgnoreCase(getPackageName() + ".action.START_SERVER")) {
						String path = intent.getStringExtra("root_path");
						// A missing extra or "auto" asks SyrevioFileManager for a drive, and a
						// null or empty result then falls back to the root directory setting.
						if (path == null || path.equalsIgnoreCase("auto")) {
							path = SyrevioFileManager.findRightHDD(this);
						}
						if (path == null || path.equalsIgnoreCase("")) {
							path = SettingManager.getRootDirectory(this);
						}
						startNewServer(path);
					} else if (action.equalsIgnoreCase(getPackageName() + ".action.STOP_SERVER")) {
						startShutDownServer();
					}
				}
			} catch (Exception e) {
				// Any failure while handling the intent is only printed, and the superclass start
				// mode is still returned.
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startNewServer(String rootPath) {
		// Stopping first keeps a restart with a new path from running two servers, and it
		// broadcasts "stop" before the new "start".
		startShutDownServer();
		// Kept so that a retry from autoStartServer reuses the same path.
		mRootPath = rootPath;
		try {
			if (server == null) {
				server = new SyncDataHTTPDServer(8787);
				server.setRootPath(rootPath);
				server.start();
				sendBroadcastResult("start");
			}
		} catch (Exception e) {
			// After a failed start, server still holds the failed instance; the retry's
			// startShutDownServer stops and clears it before a fresh one is built.
			e.printStackTrace();
			sendBroadcastResult("stop");
			autoStartServer();
		}
	}

	public void autoStartServer() {
		DBLog.d(TAG, "==============>auto start server");
		try {
			// Runs startNewServer after 2000 ms, so the retry repeats for as long as starts keep
			// failing.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startNewServer(mRootPath);
				}
			}, 2000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendBroadcastResult(String result) {
		Intent intent = new Intent();
		intent.setAction(getPackageName() + ".action.SERVER_STATE");
		intent.putExtra("state", result);
		sendBroadcast(intent);
	}

	private void startShutDownServer() {
		// Pending retries are cancelled first, so a stop is never followed by an automatic
		// restart.
		mHandler.removeCallbacksAndMessages(null);
		try {
			if (server != null) {
				// Open connections are closed before stop, and the reference is cleared so
				// startNewServer builds a new instance.
				server.closeAllConnections();
				server.stop();
				server = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBroadcastResult("stop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		startShutDownServer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class SyncDataHTTPDServer extends NanoHTTPD {

		private String rootPath;

		public void setRootPath(String path) {
			this.rootPath = path;
		}

		public SyncDataHTTPDServer(int port) throws IOException {
			super(port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			Response r = null;
			if (session != null) {
				try {
					Map<String, String> files = new HashMap<String, String>();
					Method method = session.getMethod();
					// PUT and POST bodies are parsed first, so that a parse error returns its own
					// status and message at once.
					if (Method.PUT.equals(method) || Method.POST.equals(method)) {
						try {
							session.parseBody(files);
						} catch (IOException ioe) {
							r = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
"SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
							return r;
						} catch (ResponseException re) {
							r = newFixedLengthResponse(re.getStatus(), "text/plain", re.getMessage());
							return r;
						}
					}

					Map<String, String> params = session.getParms();

					// Raw query string is stored in the parameters map under a fixed key.
					params.put("NanoHttpd.QUERY_STRING", session.getQueryParameterString());
					String uri = session.getUri();
					if (uri != null) {

						// refuse paths that climb out of the root directory
						if (uri.contains("/../")) {
							r = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404: File not found!");
							return r;
						}

						// Directory part between the leading slash and the last slash, so
						// "/song_images/a.png" gives "song_images". A URI such as "/" with no
						// later slash makes substring throw, and the outer catch then leads to the
						// final 404.
						String typeString = uri.substring(1, uri.lastIndexOf('/'));

						// Image categories match anywhere in the directory path, but datas must be
						// the whole directory, so "/x/song_images/a.png" qualifies and
						// "/x/datas/a.zip" does not.
						if (typeString != null && (typeString.contains("song_images") || typeString.contains("singer_images")
								|| typeString.equals("datas") || typeString.contains("auto_sync"))) {
							// Text after the last dot, so "png" for "/song_images/a.png".
							String uriAfterDivi = uri.substring(uri.lastIndexOf('.') + 1);
							FileInputStream fileinput = null;
							File file = null;
							try {
								// File path is the root string joined directly to the URI as
								// given.
								file = new File(rootPath + uri);
								if (file.exists() && file.isFile()) {
									fileinput = new FileInputStream(file);
								} else {
									// missing local images are redirected to the image server
									if (typeString.contains("song_images")) {
										if (uriAfterDivi.equalsIgnoreCase(PREFIX_IMAGE_PNG)) {
											Response resPng = newFixedLengthResponse(Response.Status.REDIRECT, "image/png", "");
											resPng.addHeader(
													"Location",
													String.format("http://cdn-images.example/%1$s/%2$s", "img_songs", file.getName().toString()));
											return resPng;
										} else if (uriAfterDivi.equalsIgnoreCase(PREFIX_IMAGE_JPG)) {
											Response resPng = newFixedLengthResponse(Response.Status.REDIRECT, "image/jpg", "");
											resPng.addHeader(
													"Location",
													String.format("http://cdn-images.example/%1$s/%2$s", "img_songs", file.getName().toString()));
											return resPng;
										}
									}
									if (typeString.contains("singer_images")) {
										if (uriAfterDivi.equalsIgnoreCase(PREFIX_IMAGE_PNG)) {
											Response resPng = newFixedLengthResponse(Response.Status.REDIRECT, "image/png", "");
											resPng.addHeader(
													"Location",
													String.format("http://cdn-images.example/%1$s/%2$s", "img_singers", file.getName().toString()));
											return resPng;
										} else if (uriAfterDivi.equalsIgnoreCase(PREFIX_IMAGE_JPG)) {
											Response resPng = newFixedLengthResponse(Response.Status.REDIRECT, "image/jpg", "");
											resPng.addHeader(
													"Location",
													String.format("http://cdn-images.example/%1$s/%2$s", "img_singers", file.getName().toString()));
											return resPng;
										}
									}
									fileinput = null;
								}
							} catch (Exception e) {
								r = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404: File not found!");
								return r;
							}
							// Images are streamed with the file length as their size. Files under
							// datas are sent as octet-stream only with a cblite or zip extension,
							// and only if the file was opened.
							if (typeString.contains("song_images") || typeString.contains("singer_images")) {
								if (uriAfterDivi.equalsIgnoreCase(PREFIX_IMAGE_PNG)) {
									r = newFixedLengthResponse(Response.Status.OK, "image/png", fileinput, file.length());
									return r;
								} else if (uriAfterDivi.equalsIgnoreCase(PREFIX_IMAGE_JPG)) {
									r = newFixedLengthResponse(Response.Status.OK, "image/jpg", fileinput, file.length());
									return r;
								}
							} else if (typeString.equalsIgnoreCase("datas") && fileinput != null) {
								if (uriAfterDivi.equalsIgnoreCase("cblite")) {
									r = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", fileinput, file.length());

									return r;
								} else if (uriAfterDivi.equalsIgnoreCase("zip")) {
									r = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", fileinput, file.length());
									return r;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached for a null session, a URI with no matching category or extension, or any
			// exception caught above.
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404: File not found!");
		}
	}
}
