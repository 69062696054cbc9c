package com.syvitro.beatx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV box as the program sees it: Android 7, its serial number, Ethernet, its root shell, and the stock
 * audio effects file that the SoundTouch install reads (made on this machine for the run when it has none).
 */
public final class Box {
    public static final String SERIAL = "PX2026A1B2C3";

    static final File AUDIO_EFFECTS = new File("/system/etc/audio_effects.conf");
    static boolean madeSystem;

    public static void setUp() throws Exception {
        if (!new File("/system").exists()) {
            madeSystem = AUDIO_EFFECTS.getParentFile().mkdirs();
            Files.write(AUDIO_EFFECTS.toPath(), "libraries {\n}\neffects {\n}\n".getBytes("UTF-8"));
        }
        ShadowBuild.setVersionRelease("7.1.2");
        ShadowBuild.setSerial(SERIAL);
        Files.deleteIfExists(suLog().toPath());
        NetworkInfo ethernet = ethernet();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ethernet);
        shadowOf(cm).setActiveNetworkInfo(ethernet);
        trustStandIn();
    }

    /** The stand-in's certificate is in the JVM's trust store once it started: HTTPS is set up again as at the start. */
    public static void trustStandIn() {
        ((SyrevioApplication) RuntimeEnvironment.getApplication()).setUpHttpsSelfSigned();
    }

    /** The box's Ethernet link, connected. */
    public static NetworkInfo ethernet() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** The box's Ethernet reaches the internet (validated), as ApplicationUtils.checkInternet asks. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    public static void tearDown() throws Exception {
        if (madeSystem) {
            Files.deleteIfExists(AUDIO_EFFECTS.toPath());
            Files.deleteIfExists(AUDIO_EFFECTS.getParentFile().toPath());
            Files.deleteIfExists(AUDIO_EFFECTS.getParentFile().getParentFile().toPath());
            madeSystem = false;
        }
    }

    public static File suLog() {
        return new File(System.getenv().getOrDefault("SU_STANDIN_LOG", "/tmp/su-standin.log"));
    }

    public static List<String> suCommands() throws Exception {
        return suLog().exists() ? Files.readAllLines(suLog().toPath()) : new ArrayList<>();
    }

    /** Prints a screen and the texts it shows. */
    public static void show(Activity activity) {
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts);
    }

    public static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
