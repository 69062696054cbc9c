package com.quanerix.syncthingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;

import com.google.gson.JsonObject;
import com.quanerix.syncthingandroid.syncthing.SyncthingService;
import com.syvitro.beatx.Box;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.dataMng.AutoSyncSongManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.fragment.FragmentKaraokeSearch;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInHosts;
import standin.SyncthingHost;
import standin.VendorCloud;

/**
 * Boxes of one KTV share the auto_sync folder through Syncthing (stand-in on 127.0.0.1), and songs synced
 * into it are imported into the song database. KaraokeActivity is started directly (behind the activation check).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static final String KTV = "KTV01";
    static final String PEER = "PX2026PEER01";
    static final String FOLDER = "AppSyrevioSyncFolderID(" + KTV + ")";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context app;
    StandInHosts hosts;
    SyncthingHost syncthing;
    File drive;
    ServiceController<SyncthingService> service;
    ActivityController<KaraokeActivity> karaoke;

    @Before
    public void setUp() throws Exception {
        Box.setUp();
        app = RuntimeEnvironment.getApplication();
        VendorCloud.addKtv(KTV, "Karaoke One", 1);
        VendorCloud.addDevice(KTV, "HDD_" + Box.SERIAL, Box.SERIAL, "Room 1", true);
        VendorCloud.addDevice(KTV, "HDD_" + PEER, PEER, "Room 2", true);
        hosts = VendorCloud.install(new StandInHosts()).start(new File("target/stand-in"));
        Box.trustStandIn();
        syncthing = new SyncthingHost("HDD_" + Box.SERIAL, "Room 1", "st-api-key").start();
        drive = tmp.newFolder("USB_DISK1");
        ShadowStatFs.registerStats(drive, 500_000_000, 400_000_000, 400_000_000); // a 2 TB drive, 1.6 TB free
        SettingManager.setBoxActive(app, true);
        SettingManager.setDeviceId(app, Box.SERIAL);
        SettingManager.setMainDirectory(app, drive.getAbsolutePath());
        SettingManager.setKtvId(app, KTV);
        // the name it joined its KTV under and the token of its last start: its start registers it again
        SettingManager.setBoxName(app, "Room 1");
        SettingManager.setToken(app, VendorCloud.issueToken(Box.SERIAL));
        // what SyrevioManagerService leaves once it has found the data drive (no sync events stored yet)
        TotalDataManager.getInstance().setIsFindHDDDone(true);
        TotalDataManager.getInstance().setListEventObjects(new ArrayList<>());
        // the box's setting of where its Syncthing answers
        app.getSharedPreferences(SyncthingService.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SyncthingService.EXTRA_URL, syncthing.url())
                .putString(SyncthingService.EXTRA_API_KEY, syncthing.apiKey()).commit();
        // Android's part: the service the screen starts and binds to
        service = Robolectric.buildService(SyncthingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, SyncthingService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        if (karaoke != null) {
            karaoke.pause().stop().destroy();
        }
        service.destroy();
        AutoSyncSongManager.autoSyncManager = null;
        syncthing.stop();
        hosts.stop();
        Box.tearDown();
    }

    KaraokeActivity startKaraoke() throws Exception {
        karaoke = Robolectric.buildActivity(KaraokeActivity.class).setup();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        service.create();
        KaraokeActivity activity = karaoke.get();
        waitFor(() -> activity.getApi() != null && activity.getEventProcessor() != null
                && activity.mCouchBaseMng.isInitDone());
        return activity;
    }

    @Test
    public void ktvBoxSharesItsAutoSyncFolderWithThePeersTheRegistryLists() throws Exception {
        KaraokeActivity activity = startKaraoke();
        activity.checkListktvSynthing(KTV, "k1", "");
        waitFor(() -> syncthing.folderDevices(FOLDER).contains("HDD_" + PEER));

        JsonObject folder = syncthing.folder(FOLDER);
        assertEquals(new File(drive, "auto_sync").getAbsolutePath(), folder.get("path").getAsString());
        assertEquals("Room 1", folder.get("label").getAsString());
        assertEquals(259200, folder.get("rescanIntervalS").getAsInt());
        JsonObject peer = syncthing.device("HDD_" + PEER);
        assertEquals("Room 2", peer.get("name").getAsString());
        assertTrue(peer.get("introducer").getAsBoolean());
        assertEquals("dynamic", peer.getAsJsonArray("addresses").get(0).getAsString());
        assertTrue(SettingManager.getMasterBox(app));
    }

    @Test
    public void songSyncedIntoTheFolderIsImportedAtTheNextSession() throws Exception {
        // a box that joined its KTV's share (offered by the master box, its introducer), not the master itself: its
        // token ran out while it was off and the token service does not answer, so its start does not register it
        // again (which would make it master)
        SettingManager.setToken(app, "expired");
        hosts.host("v2-api.karaoke-vendor.example", r -> r.path.equals("/token")
                ? StandInHosts.Response.json("{\"err\":1,\"msg\":\"busy\",\"data\":null}") : null);
        syncthing.share(FOLDER, "Room 2", new File(drive, "auto_sync").getAbsolutePath(), "HDD_" + PEER, "Room 2");
        VendorCloud.addSong("12345.mp4", "12345", "Bien Nho", "Thanh Lam", new byte[]{0, 0, 1, (byte) 0xba});
        KaraokeActivity activity = startKaraoke();
        waitFor(() -> activity.mAutoSyncMng != null);

        File song = syncthing.fileSynced(FOLDER, "song_datas/12345.mp4", new byte[]{0, 0, 1, (byte) 0xba});
        waitFor(() -> TotalDataManager.getInstance().getListEventObjects().size() == 1
                && new File(drive, "datas/file_events.dat").isFile());
        assertEquals(null, activity.mCouchBaseMng.getDataWithId(-1, "12345"));

        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        waitFor(() -> activity.mCouchBaseMng.getDataWithId(-1, "12345") != null);
        waitFor(() -> TotalDataManager.getInstance().getListEventObjects().isEmpty());
        FragmentKaraokeSearch.SearchObject search = new FragmentKaraokeSearch().new SearchObject();
        search.keyword = "Bien Nho";
        search.data = "BIENNHO".split("");
        List<SyrevioDataObject> found = activity.mCouchBaseMng.findSyrevioDataObjects(search, 20);
        assertTrue(found.size() > 0);
        for (SyrevioDataObject o : found) {
            assertEquals("BIEN NHO", o.getFullName());
        }
        assertTrue(song.isFile());
        assertFalse(SettingManager.getMasterBox(app));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(60);
        }
        throw new AssertionError("condition not reached");
    }
}
