/*
 * Stand-in for Fast Android Networking's ANRequest (library not served here); see
 * com.androidnetworking.AndroidNetworking. Downloads go through OkHttp 3, one per background thread
 * of a shared pool; the listeners are called on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    /**
     * Every download gets its own thread from this unbounded cached pool at once, so the priority
     * set on the builder never orders them, unlike the library, which schedules by priority.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT = 30000;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private final Object mTag;
    private final Priority mPriority;
    private DownloadProgressListener mProgressListener;

    private ANRequest(DownloadBuilder builder) {
        mUrl = builder.mUrl;
        mDirPath = builder.mDirPath;
        mFileName = builder.mFileName;
        mTag = builder.mTag;
        mPriority = builder.mPriority;
    }

    public Object getTag() {
        return mTag;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        mProgressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ANError error = download();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    }
                });
            }
        });
    }

    private ANError download() {
        Request request;
        try {
            request = new Request.Builder().url(mUrl).get().build();
        } catch (IllegalArgumentException | NullPointerException e) {
            return new ANError("badUrl: " + mUrl, e);
        }
        try (Response response = CLIENT.newCall(request).execute()) {
            int code = response.code();
            if (!response.isSuccessful()) {
                // The detail names the status and URL, where the library's ANError reports
                // responseFromServerError.
                return new ANError(code, "HTTP " + code + " for " + mUrl);
            }
            ResponseBody body = response.body();
            final long total = body != null ? body.contentLength() : -1;
            File dir = new File(mDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, mFileName);
            InputStream in = body != null ? body.byteStream() : new java.io.ByteArrayInputStream(new byte[0]);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final long bytes = done;
                    final DownloadProgressListener progressListener = mProgressListener;
                    if (progressListener != null) {
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(bytes, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return null;
        } catch (IOException e) {
            // Here the exception message follows connectionError in the detail, where the library
            // gives connectionError alone.
            return new ANError("connectionError: " + e.getMessage(), e);
        }
    }

    private static void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class DownloadBuilder {
        private final String mUrl;
        private final String mDirPath;
        private final String mFileName;
        private Object mTag;
        private Priority mPriority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        /**
         * The tag is only kept for getTag; nothing here can cancel by tag as the library can.
         */
        public DownloadBuilder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            mPriority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
