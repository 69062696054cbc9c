/*
 * Keeps one lazily built Retrofit instance per backend in public static fields; each getter builds
 * its instance on the first call and returns the same object afterwards. All instances decode JSON
 * with Gson and return RxJava 2 types through the call adapter. Most getters attach an
 * OkHttpClient from providesOkHttpClient, which wraps providesInterceptor to add fixed headers and
 * raise timeouts to 60 seconds. getInstanceVK and getInstanceNas leave Retrofit to create its
 * default client. Because the fields are public and not final, setting one back to null makes the
 * next getter call build it again with the URL given then.
 */
package com.syvitro.beatx.dataHandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitClient {
    /**
     * Each field is written only by its own getter below; null means not built yet.
     */
    public static Retrofit retrofitVietK;
    public static Retrofit retrofitPxo;
    public static Retrofit retrofitIP;
    public static Retrofit retrofitNas;
    public static Retrofit retrofitAds;
    public static Retrofit retrofitLog;
    public static Retrofit retrofitV2;
    public static Retrofit retrofitSetting;
    public static Retrofit retrofitSyrevioAds;

    /**
     * Builds on the first call only; later calls ignore url and return the cached instance. No
     * client is set, so Retrofit uses a plain OkHttpClient without the added headers or 60-second
     * timeouts.
     */
    public static Retrofit getInstanceVK(String url) {
        if (retrofitVietK == null) {
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitVietK = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }

        }
        return retrofitVietK;
    }

    /**
     * Same pattern as getInstanceVK, but with the header interceptor and 60-second timeouts; the
     * url from the first call becomes the lasting base.
     */
    public static Retrofit getInstance(String url) {
        if (retrofitPxo == null) {
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitPxo = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(providesOkHttpClient(providesInterceptor()))
                        .build();
            }

        }
        return retrofitPxo;
    }

    public static Retrofit getInstanceIP(String url) {
        if (retrofitIP == null) {
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitIP = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(providesOkHttpClient(providesInterceptor()))
                        .build();
            }

        }
        return retrofitIP;
    }


    /**
     * Like getInstanceVK, uses Retrofit's default client, so NAS requests carry neither the added
     * headers nor the longer timeouts.
     */
    public static Retrofit getInstanceNas(String url) {
        if (retrofitNas == null) {
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitNas = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }

        }
        return retrofitNas;
    }
    public static Retrofit getInstanceApiAds(String url) {
        if (retrofitAds == null) {
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitAds = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(providesOkHttpClient(providesInterceptor()))
                        .build();
            }

        }
        return retrofitAds;
    }
    /**
     * Returns a new interceptor on each call, so every client built below gets its own instance;
     * it holds no state.
     */
    public static Interceptor providesInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends rather than replaces, so a request that already carries one of
                // these headers sends both values. The request max-age of 640000 seconds is about
                // 7.4 days.
                return chain.proceed(chain.request().newBuilder()
                        .addHeader("Cache-Control", "max-age=640000")
                        .addHeader("User-Agent", "Reactive Program")
                        .build());
            }
        };
    }

    public static OkHttpClient providesOkHttpClient(Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Registered as a network interceptor, it runs on each request that actually goes to the
        // network, after OkHttp's cache step, so the Cache-Control it adds is seen by the server
        // and proxies rather than by a local cache.
        builder.addNetworkInterceptor(interceptor);
        // Both timeouts are raised from OkHttp's 10-second default to 60 seconds.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        // Each call builds a separate client, so every Retrofit instance using it has its own
        // connection pool and dispatcher.
        return builder.build();
    }

    public static Retrofit getInstanceApiV2(String url) {
        if (retrofitV2 == null) {
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitV2 = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(providesOkHttpClient(providesInterceptor()))
                        .build();
            }

        }
        return retrofitV2;
    }

    /**
     * The only caller shown passes a fixed host and port; as with the others, the url is used only
     * when the instance is first built.
     */
    public static Retrofit getSettingIP(String url) {
        if (retrofitSetting == null){
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitSetting = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(providesOkHttpClient(providesInterceptor()))
                        .build();
            }
        }

        return retrofitSetting;
    }

    /**
     * The url comes from SettingManager through DataUtils; once the instance is built, a changed
     * setting does not reach it unless the field is reset to null.
     */
    public static Retrofit settingSyrevioApiAds(String url) {
        if (retrofitSyrevioAds == null){
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitSyrevioAds = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(providesOkHttpClient(providesInterceptor()))
                        .build();
            }
        }

        return retrofitSyrevioAds;
    }

    public static Retrofit getInstanceLogApi(String url) {
        if (retrofitLog == null) {
            Gson gson = new GsonBuilder().create();
            synchronized (RetrofitClient.class) {
                retrofitLog = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(providesOkHttpClient(providesInterceptor()))
                        .build();
            }

        }
        return retrofitLog;
    }
}
