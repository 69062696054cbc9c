/*
 * Process-wide setup that runs once when the application starts. onCreate stores the static
 * instance, runs the reflective checkWebView, initializes Firebase with Crashlytics collection on,
 * and installs KaraokeSSLSocketFactory as the HttpsURLConnection default, all on the main thread.
 * NewPipe initialization and ProviderInstaller then run on a background executor.
 * getDownloaderHtml builds the DownloaderImpl given to NewPipe and seeds it with the stored
 * recaptcha cookie and the restricted-mode cookies.
 */
package com.syvitro.beatx;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.ssl.KaraokeSSLSocketFactory;
import com.syvitro.beatx.utils.parseyoutube.html.DownloaderImpl;
import com.syvitro.beatx.utils.parseyoutube.html.NewPipe;
import com.syvitro.beatx.utils.parseyoutube.html.downloader.Downloader;
import com.syvitro.executor.DBExecutorSupplier;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.net.ssl.HttpsURLConnection;

public class SyrevioApplication extends Application implements ISyrevioConstants {

    /**
     * Set in onCreate and null before then; getInstance returns it as is.
     */
    public static SyrevioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        checkWebView();
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Installed before the background task is submitted, so any HttpsURLConnection opened
        // afterwards, including from that task, uses this factory by default.
        setUpHttpsSelfSigned();
        /* Init NewPipe and the security provider in the background */
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(
                () -> {
                    try {
                        // Each step has its own try, so a NewPipe failure does not stop
                        // ProviderInstaller from running.
                        NewPipe.init(getDownloaderHtml());
                    } catch (Throwable e) {
                    }

                    try {
                        ProviderInstaller.installIfNeeded(getApplicationContext());
                    } catch (GooglePlayServicesRepairableException
                            | GooglePlayServicesNotAvailableException ignored) {
                    }
                }
        );
    }

    public final void setUpHttpsSelfSigned() {
        // If building the factory throws, the exception is ignored and the platform default
        // factory stays in place.
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new KaraokeSSLSocketFactory());
        } catch (Exception ignored) {

        }
    }

    public Downloader getDownloaderHtml() {
        final DownloaderImpl downloader = DownloaderImpl.init(null);
        setCookiesToDownloaderHtml(downloader);
        return downloader;
    }

    public void setCookiesToDownloaderHtml(DownloaderImpl downloader) {
        // The cookie is null when it was never stored, and it is passed to setCookie as is.
        String cookieDBRecaptcha = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getApplicationContext().getString(R.string.recaptcha_cookies_key), null);
        downloader.setCookie("recaptcha_cookies", cookieDBRecaptcha);
        downloader.updateYoutubeRestrictedModeCookies(getApplicationContext());
    }



    public static SyrevioApplication getInstance() {
        return instance;
    }

    // Creates the WebView provider instance by reflection if it is not set yet
    public static void checkWebView() {
        // Any failure, such as a class or member missing on the running Android version, is
        // silently ignored and leaves WebView to initialize normally.
        try {
            // Reads the private static sProviderInstance of WebViewFactory; a provider is built
            // only when it is still null.
            final Field field = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            if (sProviderInstance == null) {
                Method getProviderClassMethod;
                // Gets the provider class through getProviderClass, finds its constructor that
                // takes a WebViewDelegate, builds the delegate with its no-argument constructor,
                // and constructs the provider from it.
                getProviderClassMethod = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getProviderClass", (Class<?>[]) null);
                getProviderClassMethod.setAccessible(true);
                Class providerClass = (Class) getProviderClassMethod.invoke(Class.forName("android.webkit.WebViewFactory"), (Object[]) null);
                Class<?> chromiumWebViewFactoryClass = Class.forName("android.webkit.WebViewDelegate");
                Constructor chromiumWebViewFactoryClassConstructor = providerClass.getConstructor(chromiumWebViewFactoryClass);
                if (chromiumWebViewFactoryClassConstructor != null) {
                    chromiumWebViewFactoryClassConstructor.setAccessible(true);
                    Constructor webViewDelegateConstructor = chromiumWebViewFactoryClass.getDeclaredConstructor((Class<?>[]) null);
                    webViewDelegateConstructor.setAccessible(true);
                    sProviderInstance = chromiumWebViewFactoryClassConstructor.newInstance(webViewDelegateConstructor.newInstance((Object[]) null));
                    // Because the field is static, Field.set ignores its first argument and the
                    // value goes into the static field.
                    field.set("sProviderInstance", sProviderInstance);
                }
            }
        } catch (Throwable t) {
        }
    }


}
