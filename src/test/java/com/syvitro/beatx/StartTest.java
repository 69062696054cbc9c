package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInHosts;
import standin.VendorCloud;

/**
 * The program's start, SyrevioApplication then SplashActivity, on a box with the stand-ins of stubs/ running.
 * Each screen reached is printed with what it shows (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String SERIAL = "PX2026A1B2C3";
    StandInHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = VendorCloud.install(new StandInHosts()).start(new File("target/stand-in"));
        Box.setUp();
    }

    @After
    public void tearDown() throws Exception {
        hosts.stop();
        Box.tearDown();
    }

    @Test
    public void freshBoxIsRefusedActivationAndGoesToLanguageScreen() throws Exception {
        Intent next = start();
        assertEquals(LanguageSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20, next.getIntExtra("start_from", 0));
        assertTrue(hosts.requests().toString(), asked("/pxo/device/isActivated"));
        assertFalse(SettingManager.getBoxActive(RuntimeEnvironment.getApplication()));
        assertNotNull(TotalDataManager.getInstance().getKeyboardFullObject());
        assertNotNull(TotalDataManager.getInstance().getKeyboardNumberObject());
        assertTrue(Box.suCommands().size() > 0);
        show(Robolectric.buildActivity(LanguageSettingActivity.class, next).setup().get());
    }

    @Test
    public void activeBoxGoesToKaraoke() throws Exception {
        SettingManager.setBoxActive(RuntimeEnvironment.getApplication(), true);
        Intent next = start();
        assertEquals(KaraokeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(asked("/pxo/device/isActivated"));
    }

    boolean asked(String path) {
        for (StandInHosts.Request r : hosts.requests()) {
            if (r.path.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** Runs SplashActivity until it routes on, and returns the intent of the next screen. */
    static Intent start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("SplashActivity routed nowhere", next);
        return next;
    }

    /** Prints a screen and the texts it shows. */
    static void show(Activity activity) {
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts);
    }

    static void collect(View v, List<String> texts) {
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

    /**
     * The TV box as the program sees it: Android 7, its serial number, Ethernet, its root shell, and the stock
     * audio effects file that the SoundTouch install reads (made on this machine for the run when it has none).
     */
    static final class Box {
        static final File AUDIO_EFFECTS = new File("/system/etc/audio_effects.conf");
        static boolean madeSystem;

        static void setUp() throws Exception {
            if (!new File("/system").exists()) {
                madeSystem = AUDIO_EFFECTS.getParentFile().mkdirs();
                Files.write(AUDIO_EFFECTS.toPath(), "libraries {\n}\neffects {\n}\n".getBytes("UTF-8"));
            }
            ShadowBuild.setVersionRelease("7.1.2");
            ShadowBuild.setSerial(SERIAL);
            Files.deleteIfExists(suLog().toPath());
            NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ethernet);
            shadowOf(cm).setActiveNetworkInfo(ethernet);
        }

        static void tearDown() throws Exception {
            if (madeSystem) {
                Files.deleteIfExists(AUDIO_EFFECTS.toPath());
                Files.deleteIfExists(AUDIO_EFFECTS.getParentFile().toPath());
                Files.deleteIfExists(AUDIO_EFFECTS.getParentFile().getParentFile().toPath());
                madeSystem = false;
            }
        }

        static File suLog() {
            return new File(System.getenv().getOrDefault("SU_STANDIN_LOG", "/tmp/su-standin.log"));
        }

        static List<String> suCommands() throws Exception {
            return suLog().exists() ? Files.readAllLines(suLog().toPath()) : new ArrayList<>();
        }
    }
}
