/*
 * Drives the app's launch through SplashActivity under Robolectric and checks which screen it
 * routes to, with VendorCloud answering requests on a started StandInHosts and Box prepared around
 * each test. setUp starts the hosts before Box.setUp, and tearDown stops them in that same order.
 * Each test calls start(), which polls the splash until it launches another activity, then
 * inspects that intent, the recorded host requests and the settings the splash left behind.
 */
package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.StandInHosts;
import standin.VendorCloud;

/**
 * The program's start, SyrevioApplication then SplashActivity, on a box with the stand-ins of stubs/ running.
 * Each screen reached is printed with what it shows (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
        // The request list is the failure message, so a missing activation check prints every path
        // the splash did ask for.
        assertTrue(hosts.requests().toString(), asked("/pxo/device/isActivated"));
        // The refused activation leaves the box marked inactive in SettingManager.
        assertFalse(SettingManager.getBoxActive(RuntimeEnvironment.getApplication()));
        // The start-up also fills the keyboard objects held by the TotalDataManager singleton.
        assertNotNull(TotalDataManager.getInstance().getKeyboardFullObject());
        assertNotNull(TotalDataManager.getInstance().getKeyboardNumberObject());
        // At least one command must have gone through Box's su shell during start-up.
        assertTrue(Box.suCommands().size() > 0);
        Box.show(Robolectric.buildActivity(LanguageSettingActivity.class, next).setup().get());
    }

    @Test
    public void activeBoxGoesToKaraoke() throws Exception {
        // Marked active before the splash runs, so the splash must route on without asking the
        // activation path, as checked below.
        SettingManager.setBoxActive(RuntimeEnvironment.getApplication(), true);
        Intent next = start();
        assertEquals(KaraokeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(asked("/pxo/device/isActivated"));
        Box.show(Robolectric.buildActivity(KaraokeActivity.class, next).setup().get());
    }

    boolean asked(String path) {
        // A prefix match, so a recorded path that carries more after the asked one still counts.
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
        Box.show(splash);
        Intent next = null;
        // At most 600 rounds: each advances the main looper by 100 ms of simulated time (60 s in
        // all) and sleeps 20 ms of real time so background threads can answer.
        for (int i = 0; i < 600 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // getNextStartedActivity removes the intent it returns, so the loop stops at the first
            // activity the splash launches.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("SplashActivity routed nowhere", next);
        return next;
    }
}
