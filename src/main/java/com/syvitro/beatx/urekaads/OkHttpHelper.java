/*
 * Runs blocking GET requests through one shared OkHttpClient and reports only the status code, so
 * the calling thread waits for the answer.
 */
package com.syvitro.beatx.urekaads;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small OkHttp calls shared by the NAS and ad code.
 */
public class OkHttpHelper {

    /**
     * One static client, so all calls share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * The HTTP status of a GET of url (the body is not read), or -1 when there is no answer.
     */
    public static int dogetLink(String url) {
        try {
            Request request = new Request.Builder().url(url).get().build();
            // OkHttp follows redirects by default, so the code is that of the final response.
            Response response = CLIENT.newCall(request).execute();
            try {
                return response.code();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Also covers a malformed URL, which url() rejects by throwing.
            return -1;
        }
    }
}
