/*
 * Starts the box's remote-control, phone-link, file-server and manager services under Robolectric
 * the way the program starts them, then talks to them over loopback sockets as a phone would.
 * Services are built from the intents the program itself sent (started()), and every controller is
 * kept in services so tearDown destroys them after the activity and before stopping the hosts and
 * Box. Phone wraps a line-based socket whose reader thread queues incoming lines, and expect()
 * drains them while idling the main looper so work posted there runs. Two shadows change the
 * platform: InputDispatcher runs injected keys on the main looper and LoopbackBroadcaster sends
 * discovery datagrams to loopback. The drive helpers build data drives whose sizes are registered
 * through ShadowStatFs.
 */
package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrevio.socket.server.IPBroadcaster;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.object.DeleteObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.server.SyrevioHttpServerService;
import com.syvitro.beatx.service.SyrevioControlService;
import com.syvitro.beatx.service.SyrevioManagerService;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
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
    Application app;
    // Every service controller this test started, destroyed in tearDown in the order they were
    // started.
    List<ServiceController<?>> services = new ArrayList<>();
    // The controller from the last karaoke() call, or null if the test built none; tearDown takes
    // it down before the services.
    ActivityController<KaraokeActivity> karaoke;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Only VendorCloud's handlers are installed here; OnlineMedia is not, since these paths
        // fetch no media.
        hosts = VendorCloud.install(new StandInHosts()).start(new File("target/stand-in"));
        Box.setUp();
        app = RuntimeEnvironment.getApplication();
        // No drive counts as found at the start of a test; karaoke() sets the flag itself, and the
        // manager-service test expects the service to set it.
        TotalDataManager.getInstance().setIsFindHDDDone(false);
        // the box's fixed ports: a test JVM that ran before may still be closing them
        for (int port : new int[]{Constants.PORT_CONNECT_TAB, 1890, 8787}) {
            // Up to 100 checks 100 ms apart, about ten seconds per port; a port still busy after
            // that is left for the test to fail on when it binds.
            for (int i = 0; i < 100 && !free(port); i++) {
                Thread.sleep(100);
            }
        }
    }

    // Binds a server socket on the port and closes it at once through try-with-resources; a bind
    // failure means something still holds the port.
    static boolean free(int port) {
        try (java.net.ServerSocket s = new java.net.ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @After
    public void tearDown() throws Exception {
        if (karaoke != null) {
            // The activity goes through pause, stop and destroy before the services are destroyed
            // and the hosts stopped.
            karaoke.pause().stop().destroy();
        }
        for (ServiceController<?> s : services) {
            s.destroy();
        }
        hosts.stop();
        Box.tearDown();
    }

    @Test
    public void remoteKeysReachTheScreenAndTheShell() throws Exception {
        // The splash screen is the window on top, so keys injected for the remote land in it and
        // are recorded there.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        List<Integer> keys = recordKeys(splash);
        startService(SyrevioControlService.class);
        try (Phone remote = new Phone(1890)) {
            // Seven commands, two of them malformed; the assertion below expects exactly four keys
            // in the window, so the rest must add none there.
            for (String command : new String[]{"9:0", "112:1", "214:0", "66:0", "111:0", "abc:1", "87"}) {
                remote.send(command);
            }
            // ENTER and the TAB after BACK go through the box's root shell
            waitFor(() -> keys.size() >= 4 && suCommands().containsAll(Arrays.asList("input keyevent 66", "input keyevent 61")));
        }
        // Sorting makes the check independent of the order in which the keys arrived.
        Collections.sort(keys);
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_VOLUME_UP, 214), keys);
    }

    @Test
    public void boxAnnouncesItselfOnlyWhileTheHotspotIsOff() throws Exception {
        SettingManager.setBoxName(app, "Room01");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The phone's socket is bound on loopback at the receiver port the broadcaster names; the
        // 5 s timeout bounds each wait for an announcement.
        try (DatagramSocket phone = new DatagramSocket(2502, InetAddress.getLoopbackAddress())) {
            phone.setSoTimeout(5000);
            SyrevioControlService control = startService(SyrevioControlService.class);
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            phone.receive(packet);
            assertEquals("Room01" + "1----1" + "Box not connected" + "1----1$$",
                    new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
            assertEquals("224.2.72.251:2502", LoopbackBroadcaster.group);
            // getPort is the sender's port, the broadcast port LoopbackBroadcaster bound, so 2501
            // shows the packet came from the broadcaster's socket.
            assertEquals(2501, packet.getPort());

            control.mConnectMng.onStopBroadcaster();
            SettingManager.setEnableHotSpot(app, true);
            control.mConnectMng.startBroadcaster();
            // With the hotspot on, startBroadcaster leaves no broadcaster behind.
            assertNull(control.mConnectMng.mHostBroadcaster);

            // with the hotspot off again, a start whose port is taken is tried again and then announces the box
            SettingManager.setEnableHotSpot(app, false);
            // Holding the broadcast port on loopback makes the new broadcaster's bind fail; the
            // port is released again after half a second.
            try (DatagramSocket taken = new DatagramSocket(2501, InetAddress.getLoopbackAddress())) {
                control.mConnectMng.startBroadcaster();
                Thread.sleep(500);
            }
            // Packets from the first broadcaster may still be queued; reading with a 100 ms
            // timeout until it expires empties them, so the next packet comes from the retried
            // one.
            phone.setSoTimeout(100);
            try {
                while (true) {
                    phone.receive(packet); // what the first broadcaster sent before it stopped
                }
            } catch (java.net.SocketTimeoutException drained) {
            }
            // Three seconds of main-looper time let the retry run; its packet again comes from
            // port 2501.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            phone.setSoTimeout(5000);
            phone.receive(packet);
            assertEquals(2501, packet.getPort());
        }
    }

    @Test
    public void phoneGetsGreetingSyncDataAndSettingReplies() throws Exception {
        File drive = drive();
        KaraokeActivity karaoke = karaoke(drive);
        try (Phone phone = new Phone(Constants.PORT_CONNECT_TAB)) {
            assertEquals("77:" + (Constants.PORT_CONNECT_TAB + 2), phone.expect("77:"));
            // The sync line is "1:" then a compressed JSON text carrying the box serial, the KTV
            // id and an empty datas array.
            JsonObject sync = new JsonParser().parse(StringUtils.decompress(phone.expect("1:").substring(2))).getAsJsonObject();
            assertEquals(Box.SERIAL, sync.get("serial").getAsString());
            assertEquals("KTV1", sync.get("ktvId").getAsString());
            assertEquals(0, sync.getAsJsonArray("datas").size());

            phone.send("99:1");
            // The settings reply is "99:" then base64 of a JSON object, hence substring(3) and
            // b64.
            JsonObject settings = new JsonParser().parse(b64(phone.expect("99:").substring(3))).getAsJsonObject();
            assertEquals(SettingManager.getBoxName(app), settings.get("box_name").getAsString());
            // A valid setting change is echoed back whole and stored, here turning scoring on.
            phone.send("99:2|true");
            assertEquals("99:2|true", phone.expect("99:2|"));
            assertTrue(SettingManager.getScoreEnable(app));
            // With the box's own KTV id, "99:9" is answered with only the part after the comma.
            phone.send("99:9|KTV1,c0de");
            assertEquals("99:9|c0de", phone.expect("99:9|"));

            // options.dat is written just before "99:14", so its removal shows the reset ran; the
            // toast confirms it.
            File options = new File(drive, "datas/options.dat");
            Files.write(options.toPath(), "{}".getBytes());
            phone.send("99:14|KTV1,c0de");
            waitFor(() -> !options.exists());
            assertEquals("The system has been reset", ShadowToast.getTextOfLatestToast().toString());

            // The delete list is a compressed JSON array; the activity finishes and starts
            // DeleteActivity carrying the list under "list_data_delete".
            String list = StringUtils.compress(new Gson().toJson(Arrays.asList(new DeleteObject(11, "1001"))));
            phone.send("99:10|" + list);
            waitFor(() -> karaoke.isFinishing());
            Intent delete = shadowOf(karaoke).getNextStartedActivity();
            assertEquals(DeleteActivity.class.getName(), delete.getComponent().getClassName());
            assertEquals("1001", ((List<DeleteObject>) delete.getSerializableExtra("list_data_delete")).get(0).getId());

            // The link object is taken before "$$$"; after the echo, waiting for a different
            // object shows the link server was replaced.
            Object link = karaoke.mConnectMng.mSyrevioServer;
            phone.send("$$$");
            assertEquals("$$$", phone.expect("$$$"));
            waitFor(() -> karaoke.mConnectMng.mSyrevioServer != link);
        }
        // the link listens again a second later (the phone retries as time passes)
        try (Phone again = new Phone(Constants.PORT_CONNECT_TAB)) {
            assertEquals("77:" + (Constants.PORT_CONNECT_TAB + 2), again.expect("77:"));
        }
    }

    @Test
    public void phoneCommandsReachTheirHandlers() throws Exception {
        // database checks, clearing the queue, browsing the drives, the box's version, voice search
        File drive = drive();
        // drive() made root/sda1/karaoke, so two levels up is the media_rw folder that
        // root_directory is then set to.
        File root = drive.getParentFile().getParentFile();
        assertTrue(new File(root, "sdb1/music").mkdirs());
        app.getSharedPreferences(SettingManager.PREFS_NAME, 0).edit().putString("root_directory", root.getPath()).commit();
        KaraokeActivity karaoke = karaoke(drive);
        waitFor(() -> karaoke.mCouchBaseMng.isInitDone());
        try (Phone phone = new Phone(Constants.PORT_CONNECT_TAB)) {
            phone.expect("1:");
            phone.send("2:0");
            // The reply is "2:" then two MD5 hex digests joined by "/", the song database's first
            // and the download database's second.
            String[] md5 = phone.expect("2:").substring(2).split("/");
            assertEquals(VendorCloud.hex("MD5", Files.readAllBytes(new File(drive, "datas/karaoke.cblite").toPath())), md5[0]);
            assertEquals(VendorCloud.hex("MD5", Files.readAllBytes(new File(drive, "datas/karaoke_download.cblite").toPath())),
                    md5[1]);
            // the song database differs from the phone's and its zip is there; a short line is ignored
            Files.write(new File(drive, "datas/datas.zip").toPath(), new byte[]{1});
            phone.send("98:" + md5[0]);
            phone.send("98:0:" + md5[1]);
            assertEquals("98:1", phone.expect("98:"));

            // A song is queued straight through TotalDataManager, and "8:0" must empty the list.
            TotalDataManager.getInstance().addSong(new com.syvitro.beatx.object.SongObject("1001", -1, "Hello", "H", "H"),
                    false, false, null, true);
            phone.send("8:0");
            waitFor(() -> TotalDataManager.getInstance().getListSelectedSongs().isEmpty());

            phone.send("19:1");
            JsonObject list = new JsonParser().parse(StringUtils.decompress(phone.expect("19:").substring(3))).getAsJsonObject();
            assertEquals(root.getPath(), list.get("parent").getAsString());
            // the folders leading to the data drive are not offered
            assertEquals("[\"sdb1\"]", list.get("all_files").toString());
            // Sending a folder path lists that folder; "25:0" then goes back up to the root
            // listing, also answered with a "19:" line.
            phone.send("19:" + new File(root, "sdb1").getPath());
            list = new JsonParser().parse(StringUtils.decompress(phone.expect("19:").substring(3))).getAsJsonObject();
            assertEquals("[\"music\"]", list.get("all_files").toString());
            phone.send("25:0");
            list = new JsonParser().parse(StringUtils.decompress(phone.expect("19:").substring(3))).getAsJsonObject();
            assertEquals(root.getPath(), list.get("parent").getAsString());

            // "99:44" is answered on "99:45|" with base64 text whose first line is the app name.
            phone.send("99:44");
            assertTrue(b64(phone.expect("99:45|").substring(6)).startsWith(app.getString(R.string.app_name) + "\n"));

            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // An active ethernet network is set before voice search is asked for; "400:0" opens
            // the search and starts listening, and "401:0" stops it.
            shadowOf(cm).setActiveNetworkInfo(Box.ethernet());
            phone.send("400:0");
            waitFor(() -> karaoke.getSearchFragment() != null && karaoke.mVoiceManager.isIsListening());
            phone.send("401:0");
            waitFor(() -> !karaoke.mVoiceManager.isIsListening());
        }
    }

    @Test
    public void settingsChannelRefusesWhatItsRulesForbid() throws Exception {
        karaoke(drive());
        SettingManager.setBoxName(app, "Room01");
        SettingManager.setPassHotspot(app, "12345678");
        try (Phone phone = new Phone(Constants.PORT_CONNECT_TAB)) {
            phone.expect("1:");
            // Refusals come back as "60:" then base64 of the message; "Rm1" is refused as shorter
            // than five characters.
            phone.send("99:1|Rm1");
            assertEquals("The name must have at least 5 characters", b64(phone.expect("60:").substring(3)));
            // "Room 2" and the hotspot password "1234" are refused as well, each with a "60:"
            // line; the final assertions show neither was stored.
            phone.send("99:1|Room 2");
            phone.expect("60:");
            phone.send("99:7|1234");
            phone.expect("60:");
            // Any id other than the box's KTV1 is refused with "Wrong KTV ID".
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

    @Test
    public void managerServiceFindsTheDataDriveAndReportsMounts() throws Exception {
        // ShadowStatFs counts 4096-byte blocks, so 1,000,000 blocks is about 4 GB and 30,000,000
        // about 123 GB. Only sdc1/karaoke is large, has datas/karaoke.cblite and has no
        // parentheses in its path, so it is the drive the service must choose.
        File root = tmp.newFolder("media_rw");
        drive(root, "sda1/karaoke", 1_000_000);       // 4 GB: too small
        drive(root, "sdb1/karaoke(1)", 30_000_000);   // parentheses in the path
        File right = drive(root, "sdc1/karaoke", 30_000_000);
        File bare = new File(root, "sdd1/songs");                  // big, no datas/karaoke.cblite
        assertTrue(bare.mkdirs());
        // The bare folder is large but has no database.
        ShadowStatFs.registerStats(bare, 30_000_000, 1, 1);
        // The key folder holds one file, and the service is expected to store this folder as the
        // key directory.
        File key = new File(root, "sde1/key");
        assertTrue(key.mkdirs());
        Files.write(new File(key, "abcxyzglmjqk.def").toPath(), new byte[]{1});
        Files.write(new File(right, "datas/options.dat").toPath(), "{}".getBytes());
        // the download list kept by the last run: an online song whose search name has no short name, with its singer
        File temp = new File(right, "song_datas/temp_download");
        assertTrue(temp.mkdirs());
        Files.write(new File(temp, "downloads.dat").toPath(), ("[{\"id\":\"90001\",\"f\":\"moon river\",\"de\":\"Andy Williams\","
                + "\"d\":\"90001.mp4\",\"md5\":\"5d41\",\"s\":\"moonriver\",\"singers\":[{\"id\":\"7\",\"f\":\"andy williams\",\"s\":\"andywilliams\"}]}]").getBytes());
        app.getSharedPreferences(SettingManager.PREFS_NAME, 0).edit().putString("root_directory", root.getPath()).commit();

        // The splash screen's posted work gets five seconds of main-looper time, then the manager
        // service is started from the intent the program sent for it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        startService(SyrevioManagerService.class);
        waitFor(() -> manager("MOUNT_HDD") != null);
        Intent mounted = manager("MOUNT_HDD");
        assertEquals(right.getPath(), mounted.getStringExtra("path"));
        assertEquals(right.getPath(), SettingManager.getMainDirectory(app));
        assertEquals(key.getPath(), SettingManager.getKeyDirectory(app));
        assertTrue(TotalDataManager.getInstance().isFindHDDDone());
        // The download database is expected to be created on the chosen drive during mounting.
        assertTrue(new File(right, "datas/karaoke_download.cblite").isFile());
        SongObject kept = (SongObject) TotalDataManager.getInstance().getListDownloadObjects().get(0);
        assertEquals("7", kept.getSingerObjects().get(0).getId());
        // The manager starts the file server with a START_SERVER intent whose root_path is the
        // chosen drive.
        Intent server = started(SyrevioHttpServerService.class);
        assertEquals(app.getPackageName() + ".action.START_SERVER", server.getAction());
        assertEquals(right.getPath(), server.getStringExtra("root_path"));

        // the drive is ejected: the screens hear it through their receiver
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(right.getParentFile())));
        waitFor(() -> manager("UNMOUNT_HDD") != null);
        ShadowLooper.idleMainLooper();
        // The toast shows once the main looper has run the receivers.
        assertEquals("Hard disk removed", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void httpServerServesImagesAndDatabasesOfTheDrive() throws Exception {
        File drive = drive();
        // The image bytes start with 0x89 and "PNG"; get() decodes as ISO-8859-1, so the body
        // reads back as U+0089 followed by "PNG".
        Files.write(new File(drive, "song_images/1001.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(new File(drive, "datas/karaoke.cblite").toPath(), "db".getBytes());
        // Only create() runs on the manager; startHttpService is called directly and the file
        // server is then started from the intent it sent.
        SyrevioManagerService manager = Robolectric.buildService(SyrevioManagerService.class).create().get();
        manager.startHttpService(drive.getPath());
        startService(SyrevioHttpServerService.class);

        assertEquals("200 image/png \u0089PNG", get("/song_images/1001.png"));
        assertEquals("200 application/octet-stream db", get("/datas/karaoke.cblite"));
        // Images missing from the drive are answered 301 with a location and an empty body, so the
        // result ends in a space.
        assertEquals("301 http://cdn-images.example/img_singers/S9.jpg ", get("/singer_images/S9.jpg"));
        assertEquals("301 http://cdn-images.example/img_songs/1002.png ", get("/song_images/1002.png"));
        // A ".." segment, plain or percent-encoded, gets 404, as do options.dat, a missing
        // database and a path outside the served folders.
        assertEquals("404 text/plain Error 404: File not found!", get("/song_images/../datas/karaoke.cblite"));
        assertEquals("404 text/plain Error 404: File not found!", get("/song_images/%2E%2E/datas/karaoke.cblite"));
        assertEquals("404 text/plain Error 404: File not found!", get("/datas/options.dat"));
        assertEquals("404 text/plain Error 404: File not found!", get("/datas/missing.cblite"));
        assertEquals("404 text/plain Error 404: File not found!", get("/etc/passwd"));

        Intent stop = new Intent(app, SyrevioHttpServerService.class).setAction(app.getPackageName() + ".action.STOP_SERVER");
        // STOP_SERVER goes straight to onStartCommand of the only service this test started;
        // afterwards a connection to 8787 must be refused.
        services.get(0).get().onStartCommand(stop, 0, 2);
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 8787)) {
            fail("still listening");
        } catch (ConnectException expected) {
        }
    }

    /** The last ACTION_SYREVIO_MANAGER broadcast whose "action" ends with the event, or null. */
    Intent manager(String event) {
        // All broadcasts sent so far are scanned and the last match is kept; the action and the
        // "action" extra both carry the package name, so manager("MOUNT_HDD") matches an extra
        // ending in ".action.ACTION_MOUNT_HDD".
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ((app.getPackageName() + ".action.ACTION_SYREVIO_MANAGER").equals(i.getAction())
                    && (app.getPackageName() + ".action.ACTION_" + event).equals(i.getStringExtra("action"))) {
                found = i;
            }
        }
        return found;
    }

    /** "status type-or-location body" of a GET on the box's file server. */
    static String get(String path) throws Exception {
        try (Socket s = connect(8787)) {
            // An HTTP/1.0 request; reading to the end of the stream relies on the server closing
            // the connection after its answer.
            s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes("ISO-8859-1"));
            // Split at the first blank line only, so a body that contains one stays whole.
            String[] answer = new String(s.getInputStream().readAllBytes(), "ISO-8859-1").split("\r\n\r\n", 2);
            String[] head = answer[0].split("\r\n");
            String type = "";
            String location = null;
            for (String h : head) {
                if (h.toLowerCase().startsWith("content-type:")) type = h.substring(13).trim();
                if (h.toLowerCase().startsWith("location:")) location = h.substring(9).trim();
            }
            // The status code is the second word of the status line, and a location replaces the
            // type when present. Example: a 301 with an empty body gives the code, the location
            // and a trailing space.
            return head[0].split(" ")[1] + " " + (location != null ? location : type) + " " + answer[1];
        }
    }

    /** A data drive of 120 GB under a root of drives. */
    File drive(File root, String path, int blocks) throws Exception {
        // Each drive gets a datas folder with a one-byte karaoke.cblite and a song_images folder;
        // StatFs reports the given block count, with half of it free and half available.
        File drive = new File(root, path);
        assertTrue(new File(drive, "datas").mkdirs());
        assertTrue(new File(drive, "song_images").mkdirs());
        Files.write(new File(drive, "datas/karaoke.cblite").toPath(), new byte[]{0});
        ShadowStatFs.registerStats(drive, blocks, blocks / 2, blocks / 2);
        return drive;
    }

    File drive() throws Exception {
        // TemporaryFolder.newFolder fails when the folder already exists, so drive() can be called
        // once per test and not in a test that made its own media_rw.
        return drive(tmp.newFolder("media_rw"), "sda1/karaoke", 30_000_000);
    }

    /**
     * The main screen, behind the activation check, on a box of KTV1 (as the KTV registry knows it) whose data
     * drive was found. The box is off the internet (the link works on the LAN alone).
     */
    KaraokeActivity karaoke(File drive) {
        // KTV1 and a device for this box's serial are registered before the screen starts; the
        // network is cleared so the screen starts offline, and the flags mark the box active and
        // the drive as found.
        VendorCloud.addKtv("KTV1", "Karaoke One", 1);
        VendorCloud.addDevice("KTV1", "HDD_" + Box.SERIAL, Box.SERIAL, "Room 1", true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingManager.setBoxActive(app, true);
        SettingManager.setKtvId(app, "KTV1");
        SettingManager.setMainDirectory(app, drive.getPath());
        TotalDataManager.getInstance().setIsFindHDDDone(true);
        karaoke = Robolectric.buildActivity(KaraokeActivity.class).setup();
        return karaoke.get();
    }

    static String b64(String text) {
        // Flags 0 is Base64.DEFAULT, and the decoded bytes are read as UTF-8.
        return new String(android.util.Base64.decode(text, 0), java.nio.charset.StandardCharsets.UTF_8);
    }

    // Wraps the checked exception so the call fits inside a BooleanSupplier for waitFor.
    static List<String> suCommands() {
        try {
            return Box.suCommands();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The box opens its servers in the background: try for a while, as the phone app does. */
    static Socket connect(int port) throws Exception {
        // Up to 101 attempts; each refused one idles the main looper 100 ms and sleeps 100 ms so
        // servers opened from posted work get to start, and a refusal on the last attempt is
        // rethrown.
        for (int i = 0; ; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (java.net.ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        }
    }

    /** The phone or tablet: one line per message, what the box sends is collected in order. */
    static class Phone implements AutoCloseable {
        final Socket socket;
        final PrintWriter out;
        /**
         * Filled by the reader thread and emptied by expect(); lines that expect() skips are gone
         * for later calls.
         */
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Phone(int port) throws Exception {
            socket = connect(port);
            // Auto-flush on println, so each send() reaches the box at once.
            out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // The daemon reader ends when the socket closes and readLine returns null or throws,
            // and it never keeps the JVM alive.
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) lines.add(line);
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        void send(String line) {
            out.println(line);
        }

        /** The next line starting with prefix; lines before it are skipped. */
        String expect(String prefix) throws Exception {
            // Up to 200 polls of 100 ms, about 20 s; the main looper is idled before each poll so
            // replies built there get sent.
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                String line = lines.poll(100, TimeUnit.MILLISECONDS);
                if (line != null && line.startsWith(prefix)) {
                    return line;
                }
            }
            throw new AssertionError("no " + prefix);
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    /** Starts the service from the intent the program sent for it. */
    <T extends android.app.Service> T startService(Class<T> cls) {
        // Flags 0 and start id 1; the controller is kept so tearDown can destroy the service.
        ServiceController<T> s = Robolectric.buildService(cls, started(cls)).create().startCommand(0, 1);
        services.add(s);
        return s.get();
    }

    /** The last intent the program sent to start the service. */
    Intent started(Class<?> cls) {
        Intent intent = null;
        // The whole queue of started services is drained and the last match kept; intents passed
        // over are gone for later calls, so each start can be read only once.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                intent = i;
            }
        }
        assertNotNull("not started: " + cls.getSimpleName(), intent);
        return intent;
    }

    static List<Integer> recordKeys(Activity activity) {
        List<Integer> keys = new ArrayList<>();
        Window.Callback screen = activity.getWindow().getCallback();
        // Wraps the window callback so every key-down is recorded before the screen's own handling
        // runs.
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
        // At most 100 rounds, each giving the main looper 100 ms and sleeping 100 ms of real time;
        // the condition is then checked once more and the test fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The box's input dispatcher: an injected key goes to the window on top, as on the box. */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class InputDispatcher extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // The event is dispatched on the main looper as on the box, and the caller waits up to
            // ten seconds for the result; a timeout or error gives false.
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
        /**
         * Holds the group and receiver port that IPBroadcaster names, written when a broadcaster
         * starts and read by the test thread, hence volatile.
         */
        static volatile String group;
        @RealObject
        IPBroadcaster real;

        @Implementation
        public void startBroadcasting() throws Exception {
            // Replaces the real start: records the group, binds the socket on loopback at
            // mBroadcastPort, which makes that the source port a phone sees, and points mGroupAdd
            // at loopback so what IPBroadcaster sends to its group reaches the phone's socket.
            group = real.mGroupIp + ":" + real.mReceiverPort;
            real.mDatagramSocket = new DatagramSocket(real.mBroadcastPort, InetAddress.getLoopbackAddress());
            real.mGroupAdd = InetAddress.getLoopbackAddress();
        }
    }
}
