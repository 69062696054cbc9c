package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;

import com.syrevio.socket.server.IPBroadcaster;
import com.syvitro.beatx.service.SyrevioControlService;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInHosts;
import standin.VendorCloud;

/**
 * The remote control (port 1890), the phone/tablet link, the local HTTP file server (8787) and the manager
 * service, started as the program starts them. Clients play the phone on 127.0.0.1; the discovery datagrams
 * are pointed at 127.0.0.1 (LoopbackBroadcaster) instead of the multicast group, which they never reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteTest.LoopbackBroadcaster.class)
public class RemoteTest {
    StandInHosts hosts;
    Context app;
    List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        hosts = VendorCloud.install(new StandInHosts()).start(new File("target/stand-in"));
        Box.setUp();
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.syvitro.utils.DBLog.setDebug(true);
    }

    @After
    public void tearDown() throws Exception {
        for (ServiceController<?> s : services) {
            s.destroy();
        }
        hosts.stop();
        Box.tearDown();
    }

    @Test
    public void remoteKeysReachTheScreenAndTheShell() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        com.syvitro.utils.DBLog.setDebug(true);
        List<Integer> keys = recordKeys(splash);
        startService(SyrevioControlService.class);
        try (Socket remote = new Socket(InetAddress.getLoopbackAddress(), 1890)) {
            PrintWriter out = new PrintWriter(remote.getOutputStream(), true);
            out.println("9:0");
            out.println("112:1");
            out.println("66:0");
            out.println("111:0");
            waitFor(() -> keys.size() >= 3);
        }
        System.out.println("KEYS " + keys + " SU " + Box.suCommands());
    }

    /** Starts the service from the intent the program sent for it. */
    <T extends android.app.Service> T startService(Class<T> cls) {
        Intent intent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                intent = i;
            }
        }
        assertNotNull("not started: " + cls.getSimpleName(), intent);
        ServiceController<T> s = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(s);
        return s.get();
    }

    static List<Integer> recordKeys(Activity activity) {
        List<Integer> keys = new ArrayList<>();
        Window.Callback screen = activity.getWindow().getCallback();
        activity.getWindow().setCallback(new android.view.WindowCallbackWrapper(screen) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keys.add(event.getKeyCode());
                }
                return super.dispatchKeyEvent(event);
            }
        });
        return keys;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Sends the discovery datagrams of IPBroadcaster to 127.0.0.1 instead of the group it names. */
    @Implements(IPBroadcaster.class)
    public static class LoopbackBroadcaster {
        static volatile String group;
        @RealObject
        IPBroadcaster real;

        @Implementation
        public void startBroadcasting() throws Exception {
            group = real.mGroupIp + ":" + real.mReceiverPort;
            real.mDatagramSocket = new DatagramSocket(real.mBroadcastPort, InetAddress.getLoopbackAddress());
            real.mGroupAdd = InetAddress.getLoopbackAddress();
        }
    }
}
