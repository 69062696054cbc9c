/*
 * Stand-in for Fetch2 (com.tonyodev.fetch2 download manager), which no registry here serves; the
 * stubs README names it. DBDownloadSongManager only builds an instance, so this keeps the
 * configuration and an OkHttp 3 client whose dispatcher allows the configured number of parallel
 * downloads.
 */
package com.tonyodev.fetch2;

import android.content.Context;

public final class FetchConfiguration {
    private final Context appContext;
    private final int concurrentLimit;

    private FetchConfiguration(Context appContext, int concurrentLimit) {
        this.appContext = appContext;
        this.concurrentLimit = concurrentLimit;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getConcurrentLimit() {
        return concurrentLimit;
    }

    /**
     * Only the download concurrency limit can be set here, while Fetch2's builder offers many more
     * settings, such as a namespace and logging.
     */
    public static final class Builder {
        private final Context appContext;
        private int concurrentLimit = 1;

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            this.appContext = app != null ? app : context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            if (limit < 0) {
                throw new IllegalArgumentException("Concurrent limit cannot be less than 0");
            }
            this.concurrentLimit = limit;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(appContext, concurrentLimit);
        }
    }
}
