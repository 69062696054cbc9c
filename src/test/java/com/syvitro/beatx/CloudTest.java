package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.app.Application;

import com.syvitro.beatx.anylistic.SyrevioAnylisticManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadSongManager;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.fragment.FragmentKaraokeSearch;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInHosts;
import standin.VendorCloud;

/** Cloud upkeep of KaraokeActivity with the vendor cloud's stand-in: loop, KTV registration, download, delete, analytics. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    StandInHosts hosts;
    Application app;
    File main;

    @Before
    public void setUp() throws Exception {
        VendorCloud.clear();
        VendorCloud.addKtv("KTV7", "Golden Mic", 28);
        hosts = VendorCloud.install(new StandInHosts()).start(new File("target/stand-in"));
        Box.setUp();
        app = RuntimeEnvironment.getApplication();
        Box.online();
        main = Files.createTempDirectory("cld-main").toFile();
        SettingManager.setMainDirectory(app, main.getAbsolutePath());
        ShadowStatFs.registerStats(main, 1 << 20, 1 << 19, 1 << 19); // the data drive: 4 GiB, half free
        // what SyrevioManagerService loads when it finds a data drive without downloads.dat and option files
        TotalDataManager.getInstance().setListDownloadObjects(new ArrayList<>());
        TotalDataManager.getInstance().setOptionObject(null);
        TotalDataManager.getInstance().setOptionAutoDeleteObject(null);
    }

    @After
    public void tearDown() throws Exception {
        hosts.stop();
        Box.tearDown();
    }

    /** The screen of the last karaoke(). */
    ActivityController<KaraokeActivity> screen;

    KaraokeActivity karaoke() throws Exception {
        screen = Robolectric.buildActivity(KaraokeActivity.class).setup();
        KaraokeActivity a = screen.get();
        await("token", () -> !SettingManager.getToken(app).isEmpty());
        await("database", () -> a.mCouchBaseMng.isInitDone());
        Thread.sleep(500); // the loop's first tick (fired at start) is over
        return a;
    }

    void join(KaraokeActivity a) throws Exception {
        a.startConfirmKtvInfo("KTV7", "k1");
        await("registered", () -> "KTV7".equals(SettingManager.getKtvId(app)));
    }

    @Test
    public void loopPassStoresTokenSettingsPrelinkAndPings() throws Exception {
        KaraokeActivity a = karaoke();
        join(a);
        String token = SettingManager.getToken(app);
        int asked = hosts.requests().size();
        a.checkSomethingInBg(true); // an ordinary tick: counters move, nothing is asked
        Thread.sleep(300);
        assertEquals(asked, hosts.requests().size());
        a.timeCheckGetDevices = 14;
        a.resetToken = 59;
        a.checkSomethingInBg(true);
        await("prelink", () -> ("https://" + VendorCloud.CDN + "/").equals(SettingManager.getPreLink()));
        await("settings", () -> (VendorCloud.SETTINGS_IP + ":2241").equals(SettingManager.getIpYoutubeServer()));
        await("ping", () -> "false|false".equals(VendorCloud.ping(Box.SERIAL)));
        await("new token", () -> !token.equals(SettingManager.getToken(app)));
        assertEquals(0, a.timeCheckGetDevices);
        assertEquals(0, a.resetToken);
        assertEquals("KTV7", SettingManager.getKtvId(app));
        assertEquals("127.0.0.1", SettingManager.getNtpServer());
        assertTrue(asked("/getvidads2"));
        assertTrue(SettingManager.getAllowYoutube(app));
    }

    @Test
    public void staleTokenFallsBackToSettingServer() throws Exception {
        KaraokeActivity a = karaoke();
        SettingManager.setToken(app, "stale");
        a.getSettingV2(Box.SERIAL);
        await("getsetting2", () -> (VendorCloud.SETTINGS_IP + ":2241").equals(SettingManager.getIpYoutubeServer()));
        assertTrue(asked("/getsetting2"));
    }

    @Test
    public void ktvCheckAndConfirm() throws Exception {
        KaraokeActivity a = karaoke();
        a.startCheckKtvInfo("KTV7", "k1");
        await("ktv info", () -> TotalDataManager.getInstance().getKtvInfoObject() != null);
        assertTrue(TotalDataManager.getInstance().getKtvInfoObject().toJson().toString().contains("Golden Mic"));
        assertNull(VendorCloud.ktvOf(Box.SERIAL));
        join(a);
        assertEquals("KTV7", VendorCloud.ktvOf(Box.SERIAL));
        assertTrue(SettingManager.getAllowSync(app));
    }

    @Test
    public void unknownKtvIsReportedAndNotJoined() throws Exception {
        KaraokeActivity a = karaoke();
        a.startConfirmKtvInfo("KTV404", "k1");
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNull(VendorCloud.ktvOf(Box.SERIAL));
        assertTrue(SettingManager.getKtvId(app).isEmpty());
    }

    @Test
    public void newSongIsDownloadedAndFoundWithdrawnSongDeleted() throws Exception {
        byte[] data = "HDX song data of Moon River".getBytes("UTF-8");
        String file = VendorCloud.addSong("90001", "MOON RIVER", "Andy Williams", data);
        SettingManager.setMasterBox(app, true);
        KaraokeActivity a = karaoke();
        join(a); // the registry enables sync; the master box starts the download session
        await("downloaded", () -> VendorCloud.finished().contains(file + "|" + Box.SERIAL));
        File song = new File(main, "auto_sync/song_datas/" + file);
        assertTrue(song.exists());
        assertEquals(data.length, song.length());
        assertFalse(new File(main, "song_datas/temp_download/" + file + ".download").exists());
        await("found", () -> search(a, "MR") != null && ids(search(a, "MR")).contains("90001"));

        // the box restarts; its start re-registers it with its KTV, downloads the new song and
        // drops the withdrawn one
        VendorCloud.withdraw("90001");
        String next = VendorCloud.addSong("90002", "MY ROSE", "Ann Lee", data);
        screen.pause().stop().destroy();
        KaraokeActivity b = karaoke();
        await("downloaded after the restart", () -> VendorCloud.finished().contains(next + "|" + Box.SERIAL));
        await("withdrawn song deleted", () -> asked("/pxo/karaoke/song/listDeleted")
                && b.mCouchBaseMng.getDataWithId(-1, "90001") == null);
        assertNotNull(b.mCouchBaseMng.getDataWithId(-1, "90002"));
    }

    // the withdrawn-songs list is asked again at the half-hourly check, also when it was empty
    @Test
    public void songWithdrawnWhileTheBoxRunsIsDeletedAtTheNextCheck() throws Exception {
        String file = VendorCloud.addSong("90001", "MOON RIVER", "Andy Williams", "HDX song".getBytes("UTF-8"));
        SettingManager.setMasterBox(app, true);
        KaraokeActivity a = karaoke();
        join(a);
        await("downloaded", () -> VendorCloud.finished().contains(file + "|" + Box.SERIAL)
                && a.mCouchBaseMng.getDataWithId(-1, "90001") != null);
        await("asked", () -> asked("/pxo/karaoke/song/listDeleted"));
        VendorCloud.withdraw("90001");
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        await("withdrawn song deleted", () -> a.mCouchBaseMng.getDataWithId(-1, "90001") == null);
    }

    // a refused download (the CDN's answer to an unsigned link) is an error, and its answer is not kept as the song
    @Test
    public void refusedDownloadIsAnErrorAndKeepsNoFile() throws Exception {
        String file = VendorCloud.addSong("90003", "MOON RIVER", "Andy Williams", "HDX song".getBytes("UTF-8"));
        ArrayList<String> results = new ArrayList<>();
        new DBDownloadTask(app, "https://" + VendorCloud.CDN + "/songs/" + file, main.getPath(), new DBDownloadListener() {
            public void preDownload(DBDownloadTask task) { }
            public void updateProcess(DBDownloadTask task) { }
            public void preFinishDownload(DBDownloadTask task) { }
            public void finishDownload(DBDownloadTask task) { results.add("finished"); }
            public void errorDownload(DBDownloadTask task, Throwable error) { results.add("error"); }
        }).executeNoInThread();
        assertEquals("[error]", results.toString());
        assertFalse(new File(main, file).exists());
    }

    @Test
    public void failedSongCountsAnErrorAfterTenRetriesAndIsDroppedAtTheSixth() throws Exception {
        DBDownloadSongManager m = DBDownloadSongManager.getInstance(app);
        m.mTotalDataMng = TotalDataManager.getInstance();
        m.totalDownload = 9;
        SongObject once = song("1", 2), last = song("2", 5);
        for (SongObject s : new SongObject[]{once, last}) {
            m.mTotalDataMng.addSongToDownload(s);
            m.mCurrentDownloadObject = s;
            m.timeout = 10; // the tenth retry failed too
            m.startCheckDownloadAgain();
            await("handled", () -> m.mCurrentDownloadObject == null);
        }
        assertEquals(3, once.getNumberError());
        ArrayList<String> left = new ArrayList<>();
        for (Object o : m.mTotalDataMng.getListDownloadObjects()) {
            left.add(((SongObject) o).getId());
        }
        assertTrue(left.contains("1"));
        assertFalse(left.contains("2"));
        m.endSession();
    }

    static SongObject song(String id, int errors) {
        SongObject s = new SongObject();
        s.setId(id);
        s.setNumberError(errors);
        return s;
    }

    @Test
    public void appStartEventReachesLogHost() throws Exception {
        SyrevioAnylisticManager.getInstance().startSession(app);
        SyrevioAnylisticManager.getInstance().logEventGroupStartStop("GROUP_HEARTBEAT", "EVENT_APP_START");
        await("event", () -> {
            for (StandInHosts.Request r : hosts.requests()) {
                if (r.path.equals("/syrevio/tracking") && "EVENT_APP_START".equals(r.param("action"))
                        && "GROUP_HEARTBEAT".equals(r.param("group")) && Box.SERIAL.equals(r.param("deviceId"))
                        && r.param("data").contains("\"platform\":\"android\"")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void singerOfTwoGenresIsTrackedOncePerGenre() throws Exception {
        SyrevioAnylisticManager.getInstance().startSession(app);
        com.syvitro.beatx.object.SingerObject singer = new com.syvitro.beatx.object.SingerObject(-2, "S9", "Adele");
        singer.setGenreId("3,5");
        SyrevioAnylisticManager.getInstance().logSingerEvent(singer, null);
        for (String genre : new String[]{"3", "5"}) {
            await("genre " + genre, () -> {
                for (StandInHosts.Request r : hosts.requests()) {
                    if (r.path.equals("/pxo/device/tracking") && "2".equals(r.param("action"))
                            && r.param("data").contains("\"genreId\":\"" + genre + "\"")) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @SuppressWarnings("unchecked")
    ArrayList<SyrevioDataObject> search(KaraokeActivity a, String initials) {
        FragmentKaraokeSearch.SearchObject s = new FragmentKaraokeSearch().new SearchObject();
        s.keyword = initials;
        s.data = initials.split("");
        return a.mCouchBaseMng.findSyrevioDataObjects(s, 20);
    }

    static ArrayList<String> ids(ArrayList<SyrevioDataObject> list) {
        ArrayList<String> ids = new ArrayList<>();
        if (list != null) {
            for (SyrevioDataObject o : list) {
                ids.add(o.getId());
            }
        }
        return ids;
    }

    boolean asked(String path) {
        for (StandInHosts.Request r : hosts.requests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + "; asked: " + hosts.requests());
    }
}
