package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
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
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUiAutomation;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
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
@Config(shadows = {RemoteTest.LoopbackBroadcaster.class, RemoteTest.InputDispatcher.class})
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
        List<Integer> keys = recordKeys(splash);
        startService(SyrevioControlService.class);
        try (Phone remote = new Phone(1890)) {
            for (String command : new String[]{"9:0", "112:1", "214:0", "66:0", "111:0", "abc:1", "87"}) {
                remote.send(command);
            }
            waitFor(() -> keys.size() >= 4 && suCommands().size() >= 2);
        }
        Collections.sort(keys);
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_VOLUME_UP, 214), keys);
        assertTrue(suCommands().toString(), suCommands().containsAll(Arrays.asList("input keyevent 66", "input keyevent 61")));
    }

    @Test
    public void boxAnnouncesItselfOnlyWhileTheHotspotIsOff() throws Exception {
        SettingManager.setBoxName(app, "Room01");
        Robolectric.buildActivity(SplashActivity.class).setup();
        try (DatagramSocket phone = new DatagramSocket(2502, InetAddress.getLoopbackAddress())) {
            phone.setSoTimeout(5000);
            SyrevioControlService control = startService(SyrevioControlService.class);
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            phone.receive(packet);
            assertEquals("Room01" + "1----1" + "Box not connected" + "1----1$$",
                    new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
            assertEquals("224.2.72.251:2502", LoopbackBroadcaster.group);
            assertEquals(2501, packet.getPort());

            control.mConnectMng.onStopBroadcaster();
            SettingManager.setEnableHotSpot(app, true);
            control.mConnectMng.startBroadcaster();
            assertNull(control.mConnectMng.mHostBroadcaster);
        }
    }

    @Test
    public void phoneGetsGreetingSyncDataAndSettingReplies() throws Exception {
        File drive = drive();
        KaraokeActivity karaoke = karaoke(drive);
        try (Phone phone = new Phone(Constants.PORT_CONNECT_TAB)) {
            assertEquals("77:" + (Constants.PORT_CONNECT_TAB + 1), phone.expect("77:"));
            JsonObject sync = JsonParser.parseString(StringUtils.decompress(phone.expect("1:").substring(2))).getAsJsonObject();
            assertEquals(Box.SERIAL, sync.get("serial").getAsString());
            assertEquals("KTV1", sync.get("ktvId").getAsString());
            assertEquals(0, sync.getAsJsonArray("datas").size());

            phone.send("99:1");
            JsonObject settings = JsonParser.parseString(b64(phone.expect("99:").substring(3))).getAsJsonObject();
            assertEquals(SettingManager.getBoxName(app), settings.get("box_name").getAsString());
            phone.send("99:2|true");
            assertEquals("99:2|true", phone.expect("99:2|"));
            assertTrue(SettingManager.getScoreEnable(app));
            phone.send("99:9|KTV1,c0de");
            assertEquals("99:9|c0de", phone.expect("99:9|"));

            File options = new File(drive, "datas/options.dat");
            Files.write(options.toPath(), "{}".getBytes());
            phone.send("99:14|KTV1,c0de");
            waitFor(() -> !options.exists());
            assertEquals("The system has been reset", ShadowToast.getTextOfLatestToast().toString());

            String list = StringUtils.compress(new Gson().toJson(Arrays.asList(new DeleteObject(11, "1001"))));
            phone.send("99:10|" + list);
            waitFor(() -> karaoke.isFinishing());
            Intent delete = shadowOf(karaoke).getNextStartedActivity();
            assertEquals(DeleteActivity.class.getName(), delete.getComponent().getClassName());
            assertEquals("1001", ((List<DeleteObject>) delete.getSerializableExtra("list_data_delete")).get(0).getId());

            phone.send("$$$");
            assertEquals("$$$", phone.expect("$$$"));
        }
        // the link listens again a second later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try (Phone again = new Phone(Constants.PORT_CONNECT_TAB)) {
            assertEquals("77:" + (Constants.PORT_CONNECT_TAB + 1), again.expect("77:"));
        }
    }

    @Test
    public void settingsChannelRefusesWhatItsRulesForbid() throws Exception {
        karaoke(drive());
        SettingManager.setBoxName(app, "Room01");
        SettingManager.setPassHotspot(app, "12345678");
        try (Phone phone = new Phone(Constants.PORT_CONNECT_TAB)) {
            phone.expect("1:");
            phone.send("99:1|Rm1");
            assertEquals("The name must have at least 5 characters", b64(phone.expect("60:").substring(3)));
            phone.send("99:1|Room 2");
            phone.expect("60:");
            phone.send("99:7|1234");
            phone.expect("60:");
            phone.send("99:9|KTV2,c0de");
            assertEquals("Wrong KTV ID", b64(phone.expect("60:").substring(3)));
            // malformed lines are dropped: the next valid one is still answered
            phone.send("99:x|true");
            phone.send("99:3|");
            phone.send("nine:1");
            phone.send("99:3|true");
            assertEquals("99:3|true", phone.expect("99:"));
        }
        assertEquals("Room01", SettingManager.getBoxName(app));
        assertEquals("12345678", SettingManager.getPassHotspot(app));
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

    /** The box's input dispatcher: an injected key goes to the window on top, as on the box. */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class InputDispatcher extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            FutureTask<Boolean> dispatch = new FutureTask<>(() -> ShadowUiAutomation.injectInputEvent(event));
            new Handler(Looper.getMainLooper()).post(dispatch);
            try {
                return dispatch.get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                return false;
            }
        }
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
