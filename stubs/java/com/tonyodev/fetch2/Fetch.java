/*
 * Stand-in for Fetch2 (com.tonyodev.fetch2 download manager), which no registry here serves; the
 * stubs README names it. DBDownloadSongManager only builds an instance, so this keeps the
 * configuration and an OkHttp 3 client whose dispatcher allows the configured number of parallel
 * downloads.
 */
package com.tonyodev.fetch2;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public interface Fetch {

    FetchConfiguration getFetchConfiguration();

    boolean isClosed();

    void close();

    /**
     * Unlike Fetch2, whose instances queue and run downloads, this Impl offers no download calls,
     * so its OkHttp client never gets a request and close only cancels its empty queue and stops
     * its threads.
     */
    final class Impl implements Fetch {
        private final FetchConfiguration configuration;
        private final OkHttpClient client;
        private volatile boolean closed;

        private Impl(FetchConfiguration configuration) {
            this.configuration = configuration;
            Dispatcher dispatcher = new Dispatcher();
            int limit = Math.max(1, configuration.getConcurrentLimit());
            dispatcher.setMaxRequests(limit);
            dispatcher.setMaxRequestsPerHost(limit);
            this.client = new OkHttpClient.Builder().dispatcher(dispatcher).build();
        }

        public static Fetch getInstance(FetchConfiguration fetchConfiguration) {
            return new Impl(fetchConfiguration);
        }

        @Override
        public FetchConfiguration getFetchConfiguration() {
            return configuration;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public void close() {
            if (!closed) {
                closed = true;
                client.dispatcher().cancelAll();
                client.dispatcher().executorService().shutdown();
            }
        }
    }
}
