package com.syvitro.beatx.hanetnas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Environment;

import com.syvitro.beatx.Box;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.service.SyrevioManagerService;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.NasHost;
import standin.StandInHosts;
import standin.UpdateServer;
import standin.VendorCloud;

/**
 * NAS mode: a box whose stored NAS flag is on starts Karaoke (behind activation) on a LAN whose
 * .250 address is the NAS stand-in. The box's Ethernet address is a loopback one, so the NAS address the
 * program computes and pings stays on this machine; the proxy answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class NasTest {
    static final String BOX_IP = "127.0.2.2", NAS_IP = "127.0.2.250";
    StandInHosts hosts;
    NasHost nas;
    Context ctx;
    TotalDataManager data = TotalDataManager.getInstance();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        nas = new NasHost(NAS_IP, "NAS-0001", null);
        long now = System.currentTimeMillis() / 1000;
        nas.song(new NasHost.Song("2001", "Yesterday", 11, "Beatles", 1, now - 9000))
                .song(new NasHost.Song("2002", "Let It Be", 11, "Beatles", 1, now - 8000))
                .song(new NasHost.Song("3001", "Hello", 12, "Adele", 2, now - 100))
                .song(new NasHost.Song("3002", "Skyfall", 12, "Adele", 2, now - 50));
        nas.database = nasDatabase("2001", "2002");
        // the cloud's update time (which the NAS session reads) comes from the update service
        hosts = nas.install(new UpdateServer(1, "1.0", "none", new byte[]{1}).install(VendorCloud.install(new StandInHosts())))
                .start(new File("target/stand-in")).listen(NAS_IP, 9999, 8888);
        Box.setUp();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress(BOX_IP + "/24"));
        shadowOf(cm).setLinkProperties(network, link);
        Box.online();
        SettingManager.setLanguageCode(ctx, "EN");
        SettingManager.setEnableNas(ctx, true);
        SettingManager.setIPNas(ctx, NAS_IP);
        // the program's start: the manager service finds the data folder (in NAS mode the box's own storage)
        data.setIsFindHDDDone(false);
        Robolectric.buildService(SyrevioManagerService.class,
                new Intent(ctx.getPackageName() + ".action.ACTION_START_CHECK_HDD")).create().startCommand(0, 1);
        waitFor(() -> data.isFindHDDDone());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), SettingManager.getMainDirectory(ctx));
    }

    @After
    public void tearDown() throws Exception {
        SyrevioNasManager.getInstance(ctx, null).stopSession();
        hosts.stop();
        Box.tearDown();
    }

    /** The NAS's karaoke.cblite: the given catalogue songs written by CouchBaseManager. */
    File nasDatabase(String... ids) throws Exception {
        File dir = Files.createTempDirectory("nas").toFile();
        assertTrue(new File(dir, "datas").mkdirs());
        CouchBaseManager db = new CouchBaseManager();
        assertTrue(db.openDatabase(ctx, dir.getPath()));
        for (NasHost.Song s : nas.songs()) {
            for (String id : ids) {
                if (s.id.equals(id)) {
                    SongObject song = new SongObject(s.id, -1, s.name.toUpperCase(), s.name, s.name.toUpperCase().replace(" ", ""));
                    song.setSongFileData(s.file);
                    song.setGenreId(String.valueOf(s.genre));
                    db.addDocument(song, true);
                }
            }
        }
        db.closeDatabase();
        File basic = new File(dir, "datas/karaoke.cblite");
        Files.move(new File(dir, "datas/karaoke_download.cblite").toPath(), basic.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return basic;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    boolean asked(String path) {
        for (StandInHosts.Request r : hosts.requests()) {
            if (r.host.equals(NAS_IP) && r.path.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    KaraokeActivity start() throws Exception {
        KaraokeActivity k = Robolectric.buildActivity(KaraokeActivity.class).setup().get();
        waitFor(() -> k.mCouchBaseMng.isInitDone() && !k.isLoadingData);
        return k;
    }

    @Test
    public void nasModeBoxLoadsTheNasSongsSearchesAndPlaysOne() throws Exception {
        KaraokeActivity k = start();
        // the NAS's database is downloaded (the box had none) and opened, then the NAS's song list goes into it
        waitFor(() -> k.mCouchBaseMng.getDataWithId(-1, "3002") != null);
        File datas = new File(Environment.getExternalStorageDirectory(), "datas");
        assertTrue(asked("/data_nas/karaoke.cblite"));
        assertArrayEquals(Files.readAllBytes(nas.database.toPath()), Files.readAllBytes(new File(datas, "checks.dat").toPath()));
        assertNotNull(k.mCouchBaseMng.getDataWithId(-1, "2001"));
        k.goToSearch();
        waitFor(() -> k.getSearchFragment() != null && k.getSearchFragment().getView() != null);
        k.getSearchFragment().setDataSearch("SKYFALL");
        waitFor(() -> screen(k).contains("SKYFALL"));
        k.addToPlaying((SongObject) k.mCouchBaseMng.getDataWithId(-1, "3002"), false, true, null, true);
        waitFor(() -> data.getPlaySong() != null && "3002".equals(data.getPlaySong().getId()));
        assertEquals("http://" + NAS_IP + ":8888/song_datas/3002.mp4", data.getPlaySong().getVideoPath());
        Box.show(k);
    }

    // the NAS's answer to /serial decides whether the box syncs with it: isDownload 0 forbids it, a missing value allows it
    @Test
    public void nasSerialAnswerDecidesTheSync() {
        String answer = "{\"status\":\"OK\",\"message\":\"\",\"data\":{%s\"serial\":\"N1\"}}";
        assertFalse(SyrevioNasJsonParsingUtils.parsingNasId(String.format(answer, "\"isDownload\":0,")).checkStartNasManager());
        assertTrue(SyrevioNasJsonParsingUtils.parsingNasId(String.format(answer, "")).checkStartNasManager());
    }

    @Test
    public void sameMd5KeepsTheBoxCopyAndRestoresTheDatabaseFromIt() throws Exception {
        File datas = new File(Environment.getExternalStorageDirectory(), "datas");
        Files.copy(nas.database.toPath(), new File(datas, "checks.dat").toPath());
        KaraokeActivity k = start();
        assertFalse(asked("/data_nas/karaoke.cblite"));
        assertTrue(asked("/data_nas/karaoke.json"));
        assertTrue(new File(datas, "karaoke.cblite").isFile());
        assertNotNull(k.mCouchBaseMng.getDataWithId(-1, "2001"));
    }

    @Test
    public void usbKeyOnTheNasOpensImportAndLosingTheNasHidesHiddenSongs() throws Exception {
        SettingManager.setIsShowHiddenSongFromNas(ctx, true);
        nas.usbKey = true;
        start();
        waitFor(() -> SettingManager.getActiveUsb(ctx));
        assertTrue(SettingManager.isShowHiddenSongFromNas(ctx));
        nas.online = false;
        waitFor(() -> !SettingManager.isShowHiddenSongFromNas(ctx));
        assertTrue(SettingManager.getActiveUsb(ctx));
    }

    @Test
    public void songListIsWalkedFromTheLastPageDownEveryHalfHour() throws Exception {
        for (int i = 0; i < 110; i++) {
            nas.song(new NasHost.Song(String.valueOf(4000 + i), "Song " + i, 13, "Band", 3, 1_000_000_000L + i));
        }
        KaraokeActivity k = start();
        waitFor(() -> pages().size() >= 2);
        for (int i = 0; i < 6 && !pages().subList(1, pages().size()).contains("1"); i++) {
            // half an hour on, a minute at a time: the next timer is set once the page before is stored
            int n = pages().size() + 1;
            for (int m = 0; m < 200 && pages().size() < n; m++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
                Thread.sleep(20);
            }
        }
        // a first probe for the page count, then from the last page (3) down to page 1, which holds the newest
        // songs (the session started again on the storage's mount event asks its stored page once more)
        List<String> walk = pages().subList(1, pages().size());
        assertEquals("3", walk.get(0));
        for (int i = 1; i < walk.size(); i++) {
            assertTrue(walk.toString(), Integer.parseInt(walk.get(i)) <= Integer.parseInt(walk.get(i - 1)));
        }
        assertTrue(walk.toString(), walk.contains("2") && walk.contains("1"));
        waitFor(() -> k.mCouchBaseMng.getDataWithId(-1, "3002") != null
                && k.mCouchBaseMng.getDataWithId(-1, "4000") != null
                && k.mCouchBaseMng.getDataWithId(-1, "4109") != null);
        assertEquals(3, data.getOptionNasObject().getTotalPage());
    }

    @Test
    public void songPageTheNasDoesNotGiveIsAskedForAgainAMinuteLater() throws Exception {
        boolean[] down = {true};
        int[] refused = {0};
        hosts.host(NAS_IP, r -> {
            if (down[0] && r.path.equals("/karaoke/song/listFromLastUpdate")) {
                refused[0]++;
                throw new java.io.IOException("no answer");
            }
            return null;
        });
        KaraokeActivity k = start();
        waitFor(() -> refused[0] >= 2);
        Thread.sleep(1000);
        down[0] = false;
        for (int m = 0; m < 3 && k.mCouchBaseMng.getDataWithId(-1, "3002") == null; m++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            Thread.sleep(500);
        }
        waitFor(() -> k.mCouchBaseMng.getDataWithId(-1, "3002") != null);
    }

    List<String> pages() {
        List<String> pages = new ArrayList<>();
        for (StandInHosts.Request r : hosts.requests()) {
            if (r.path.equals("/karaoke/song/listFromLastUpdate")) {
                pages.add(r.param("page"));
            }
        }
        return pages;
    }

    static List<String> screen(KaraokeActivity k) {
        List<String> texts = new ArrayList<>();
        Box.collect(k.getWindow().getDecorView(), texts);
        return texts;
    }
}
