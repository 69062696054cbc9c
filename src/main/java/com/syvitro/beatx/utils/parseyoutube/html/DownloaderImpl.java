/*
 * A process-wide Downloader created by init and read back through getInstance, which returns null
 * until init runs. Its synchronized cookie map is filled by setCookie or
 * updateYoutubeRestrictedModeCookies. get sends the stored cookies only when getCookies accepts
 * the host, after the fixed User-Agent and the caller's headers. Calling init again replaces the
 * instance and with it every stored cookie.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syvitro.beatx.R;
import com.syvitro.beatx.utils.parseyoutube.html.downloader.Downloader;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp-based Downloader. It keeps named cookies (the stored reCAPTCHA cookie and YouTube's
 * restricted-mode cookie) and sends them with every request to a youtube.com host.
 */
public final class DownloaderImpl extends Downloader {
    public static final String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0";
    /** Key of the restricted-mode cookie in the cookie map. */
    public static final String YOUTUBE_RESTRICTED_MODE_COOKIE_KEY = "youtube_restricted_mode_key";
    /** The PREF cookie value with which YouTube turns on restricted mode. */
    public static final String YOUTUBE_RESTRICTED_MODE_COOKIE = "PREF=f2=8000000";

    private static DownloaderImpl instance;

    /**
     * The TreeMap joins cookies in key order; every access to it is synchronized on this instance.
     */
    private final Map<String, String> mCookies = new TreeMap<>();
    private final OkHttpClient client;

    private DownloaderImpl(OkHttpClient.Builder builder) {
        // Applied on top of the caller's builder, so any read timeout set there is overridden with
        // 30 seconds.
        this.client = builder.readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Builds the single instance from the given builder, or from a default one when it is null.
     */
    public static synchronized DownloaderImpl init(OkHttpClient.Builder builder) {
        instance = new DownloaderImpl(builder != null ? builder : new OkHttpClient.Builder());
        return instance;
    }

    public static synchronized DownloaderImpl getInstance() {
        return instance;
    }

    /**
     * Stores a cookie under a key; a null cookie removes the key.
     */
    public synchronized void setCookie(String key, String cookie) {
        if (cookie == null) {
            mCookies.remove(key);
        } else {
            mCookies.put(key, cookie);
        }
    }

    public synchronized String getCookie(String key) {
        return mCookies.get(key);
    }

    public synchronized void removeCookie(String key) {
        mCookies.remove(key);
    }

    /**
     * Sets or clears the restricted-mode cookie from the app's default preferences.
     */
    public void updateYoutubeRestrictedModeCookies(Context context) {
        // The preference key comes from a string resource; a missing value counts as false and
        // removes the cookie.
        String key = context.getString(R.string.youtube_restricted_mode_enabled);
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        setCookie(YOUTUBE_RESTRICTED_MODE_COOKIE_KEY, enabled ? YOUTUBE_RESTRICTED_MODE_COOKIE : null);
    }

    /**
     * The cookies to send to this URL, joined with "; ", or "" when there are none.
     */
    public synchronized String getCookies(String url) {
        // A null or unparsable URL, or any other host, gets no cookies, so they never leave the
        // listed domains.
        if (url == null || !isYoutubeUrl(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String cookie : mCookies.values()) {
            // Empty values are skipped so no stray separator appears. Example: "a=1" and
            // "PREF=f2=8000000" join to "a=1; PREF=f2=8000000".
            if (cookie.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie);
        }
        return sb.toString();
    }

    private static boolean isYoutubeUrl(String url) {
        // HttpUrl.parse returns null for malformed or non-http(s) URLs.
        okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(url);
        if (httpUrl == null) {
            return false;
        }
        String host = httpUrl.host();
        // The leading dot in the suffix checks lets "m.youtube.com" match while "notyoutube.com"
        // does not.
        return host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.equals("youtu.be") || host.endsWith(".googlevideo.com");
    }

    @Override
    public String get(String url, Map<String, String> headers) throws IOException {
        Request.Builder rb = new Request.Builder().url(url).header("User-Agent", USER_AGENT);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces earlier values, so a caller's User-Agent wins. Because the
                // Cookie header is set afterwards, a caller's Cookie is replaced whenever stored
                // cookies apply.
                rb.header(e.getKey(), e.getValue());
            }
        }
        String cookies = getCookies(url);
        if (!cookies.isEmpty()) {
            rb.header("Cookie", cookies);
        }
        // try-with-resources always closes the response. A non-2xx status becomes the IOException
        // the Downloader contract requires, and body.string() reads the whole body into memory.
        try (Response response = client.newCall(rb.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            return body != null ? body.string() : "";
        }
    }
}
