package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Uri;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import android.app.Fragment;
import android.widget.EditText;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dbleanback.DBRowFragments;
import com.syvitro.beatx.fragment.FragmentKaraokeSearch;
import com.syvitro.beatx.hanetnas.SyrevioNasManager;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.object.SettingObject;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.service.SyrevioManagerService;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.NasHost;
import standin.StandInHosts;
import standin.VendorCloud;

/**
 * The karaoke main screen behind the activation check: KaraokeActivity started directly on a box whose
 * data drive (found by SyrevioManagerService) holds a song database written by CouchBaseManager.
 */
@RunWith(RobolectricTestRunner.class)
public class KaraokeTest {
    StandInHosts hosts;
    Context ctx;
    File drive;
    TotalDataManager data = TotalDataManager.getInstance();
    /** The songs the vendor cloud suggests (api.vendor.example/pxo/karaoke/song/suggest), in its order. */
    final List<String> online = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        hosts = VendorCloud.install(new StandInHosts()).host("api.vendor.example", r ->
                r.path.equals("/pxo/karaoke/song/suggest") ? suggest(r) : null).start(new File("target/stand-in"));
        Box.setUp();
        ctx = RuntimeEnvironment.getApplication();
        data.setIsFindHDDDone(false);
        data.clearListSelectedSongs();
        SettingManager.setLanguageCode(ctx, "EN");
        File root = Files.createTempDirectory("media_rw").toFile();
        drive = new File(root, "sda1/karaoke");
        assertTrue(new File(drive, "datas").mkdirs());
        CouchBaseManager db = new CouchBaseManager();
        assertTrue(db.openDatabase(ctx, drive.getPath()));
        db.addDocument(singer("S1", "Adele"), true);
        db.addDocument(singer("S2", "Bon Jovi"), true);
        db.addDocument(song("1001", "Hello", "S1", "2"), true);
        db.addDocument(song("1002", "Skyfall", "S1", "1"), true);
        db.addDocument(song("1003", "Always", "S2", "3"), true);
        db.addDocument(song("1004", "Hello Again", "S2", "1"), true);
        db.closeDatabase();
        File songs = new File(drive, "song_datas/basic/temp2_decrypt");
        assertTrue(songs.mkdirs());
        for (String id : new String[]{"1001", "1002", "1003", "1004"}) {
            Files.write(new File(songs, id + ".mp4").toPath(), new byte[]{0});
        }
        // the box's drives: the saved root folder, a data drive of 120 GB
        ctx.getSharedPreferences(SettingManager.PREFS_NAME, 0).edit()
                .putString("root_directory", root.getPath()).commit();
        ShadowStatFs.registerStats(drive, 30_000_000, 20_000_000, 20_000_000);
        Robolectric.buildService(SyrevioManagerService.class,
                new Intent(ctx.getPackageName() + ".action.ACTION_START_CHECK_HDD")).create().startCommand(0, 1);
        waitFor(() -> data.isFindHDDDone());
        assertEquals(drive.getPath(), SettingManager.getMainDirectory(ctx));
    }

    @After
    public void tearDown() throws Exception {
        hosts.stop();
        Box.tearDown();
    }

    static SongObject song(String id, String name, String singer, String genre) {
        SongObject s = new SongObject(id, -1, name, name, name.toUpperCase().replace(" ", ""));
        s.setSongFileData(id + ".mp4");
        s.setSingerIds(new String[]{singer});
        s.setGenreId(genre);
        return s;
    }

    /** The cloud's suggestions after a song: its list without that song, number per page. */
    StandInHosts.Response suggest(StandInHosts.Request r) {
        List<String> ids = new ArrayList<>(online);
        ids.remove(r.param("songId"));
        int number = Integer.parseInt(r.param("number")), page = Integer.parseInt(r.param("page"));
        StringBuilder songs = new StringBuilder();
        for (String id : ids.subList(Math.min(ids.size(), (page - 1) * number), Math.min(ids.size(), page * number))) {
            songs.append(songs.length() == 0 ? "" : ",").append(String.format("{\"id\":\"%1$s\",\"fullName\":\"Song %1$s\","
                    + "\"shortName\":\"S\",\"nameOfSearch\":\"S\",\"styleId\":1,\"path\":\"%1$s.mp4\",\"fileDownload\":\"%1$s.mp4\"}", id));
        }
        return StandInHosts.Response.json("{\"status\":\"OK\",\"data\":{\"songs\":[" + songs + "],\"pageTotal\":"
                + (ids.size() + number - 1) / number + ",\"pageIndex\":" + page + "}}");
    }

    static SingerObject singer(String id, String name) {
        return new SingerObject(id, -2, name, name, name.toUpperCase().replace(" ", ""));
    }

    /** Selects a song and waits until the box has taken it (songs are picked one after another). */
    static void add(KaraokeActivity k, SongObject song, boolean insert) throws InterruptedException {
        boolean[] taken = {false};
        k.addToPlaying(song, insert, false, () -> taken[0] = true, true);
        waitFor(() -> taken[0]);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(60);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    KaraokeActivity start() throws Exception {
        KaraokeActivity k = Robolectric.buildActivity(KaraokeActivity.class).setup().get();
        waitFor(() -> k.getHomeFragment() != null && k.mCouchBaseMng.isInitDone());
        Box.show(k);
        return k;
    }

    SongObject song(KaraokeActivity k, String id) {
        return (SongObject) k.mCouchBaseMng.getDataWithId(-1, id);
    }

    /** The display gives the video view its surface (the box's compositor does this on screen). */
    static void showSurface(com.syvitro.beatx.videoview.SyrevioNormalVideoView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
    }

    static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    ArrayList<String> queue() {
        ArrayList<String> ids = new ArrayList<>();
        for (Object o : data.getListSelectedSongs().toArray()) {
            ids.add(((SongObject) o).getId());
        }
        return ids;
    }

    static ArrayList<String> row(Fragment rows, int index) {
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((DBRowFragments) rows).getAdapter();
        ArrayObjectAdapter items = (ArrayObjectAdapter) ((ListRow) adapter.get(index)).getAdapter();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            names.add(o instanceof SyrevioDataObject ? ((SyrevioDataObject) o).getFullName()
                    : o instanceof SettingObject ? String.valueOf(((SettingObject) o).getId()) : o.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void homeRowsComeFromTheSongDatabase() throws Exception {
        // reached from SplashActivity on an active box
        SettingManager.setBoxActive(ctx, true);
        data.setIsFindHDDDone(false);
        Intent next = StartTest.start();
        // the drive search that SplashActivity asked for
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (check != null && !check.getComponent().getClassName().equals(SyrevioManagerService.class.getName())) {
            check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(SyrevioManagerService.class, check).create().startCommand(0, 1);
        KaraokeActivity k = Robolectric.buildActivity(KaraokeActivity.class, next).setup().get();
        waitFor(() -> data.getListSuggestSongs() != null && k.getHomeFragment().getView() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Box.show(k);
        Fragment rows = k.getFragmentManager().findFragmentById(R.id.row_fragment);
        assertEquals("[Hello Again, Always, Skyfall, Hello]", row(rows, 0).toString());
        assertEquals("[Adele, Bon Jovi]", row(rows, 1).toString());
        assertEquals(6, row(rows, 2).size());
        assertTrue(row(rows, 4).toString(), row(rows, 4).contains("41"));
    }

    @Test
    public void songsOfASingerAGenreAndTheNewest() throws Exception {
        KaraokeActivity k = start();
        Fragment rows = k.getFragmentManager().findFragmentById(R.id.row_fragment);
        k.getHomeFragment().showSongOfSinger(singer("S1", "Adele"));
        waitFor(() -> row(rows, 0).size() == 2);
        assertEquals("[Skyfall, Hello]", row(rows, 0).toString());
        GenreObject pop = null;
        for (Object g : data.getListGenreObjects()) {
            if (((GenreObject) g).getId() == 1) pop = (GenreObject) g;
        }
        k.getHomeFragment().showSongOfGenre(pop);
        waitFor(() -> row(rows, 0).contains("Hello Again"));
        assertEquals("[Hello Again, Skyfall]", row(rows, 0).toString());
        assertEquals(4, k.mCouchBaseMng.getDatasOfGenres(-1, "17", 10).size());
    }

    @Test
    public void searchWithTheOnScreenKeyboard() throws Exception {
        // the keyboard types into the search box; an empty box searches nothing
        KaraokeActivity k = start();
        k.goToSearch();
        waitFor(() -> k.getSearchFragment() != null && k.getSearchFragment().getView() != null);
        EditText box = k.getSearchFragment().getView().findViewById(R.id.ed_karaoke_search);
        Fragment rows = k.getFragmentManager().findFragmentById(R.id.search_fragment);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String before = row(rows, 0).toString();
        box.setText("");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(before, row(rows, 0).toString());
        box.setText("again");
        waitFor(() -> row(rows, 0).contains("Hello Again"));
        Box.show(k);
        assertEquals("[Hello Again]", row(rows, 0).toString());
        // offered more height, the keyboard keeps its own
        View keyboard = k.getSearchFragment().getView().findViewById(R.id.kara_keyboard);
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        assertEquals(ctx.getResources().getDimensionPixelOffset(R.dimen.keyboard_kara_height), keyboard.getMeasuredHeight());
    }

    @Test
    public void searchPopupOfAUsbSongSkipsItsHiddenButtons() throws Exception {
        // in the search: the popup of a queued USB song shows Insert only; Down past it comes back to it
        KaraokeActivity k = start();
        SongObject usb = song("1006_USB", "Yellow", "S1", "1");
        k.mCouchBaseMng.addDocument(usb, true);
        for (SongObject s : new SongObject[]{song(k, "1001"), song(k, "1002"), usb}) {
            data.addSong(s, false, false, null, false);
        }
        k.goToSearch();
        waitFor(() -> k.getSearchFragment() != null && k.getSearchFragment().getView() != null);
        DBRowFragments rows = (DBRowFragments) k.getFragmentManager().findFragmentById(R.id.search_fragment);
        ((EditText) k.getSearchFragment().getView().findViewById(R.id.ed_karaoke_search)).setText("yellow");
        waitFor(() -> row(rows, 0).contains("Yellow"));
        Box.show(k);
        androidx.leanback.widget.ListRowPresenter.ViewHolder list =
                (androidx.leanback.widget.ListRowPresenter.ViewHolder) rows.findRowViewHolderByPosition(0);
        androidx.leanback.widget.ItemBridgeAdapter.ViewHolder card = (androidx.leanback.widget.ItemBridgeAdapter.ViewHolder)
                list.getGridView().findViewHolderForAdapterPosition(row(rows, 0).indexOf("Yellow"));
        rows.getOnItemViewClickedListener().onItemClicked(card.getViewHolder(), card.getItem(), list, null);
        View popup = k.getSearchFragment().getView().findViewById(R.id.layout_select);
        View insert = popup.findViewById(R.id.btn_insert);
        assertTrue(popup.getVisibility() == View.VISIBLE && insert.isSelected());
        k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(insert.isSelected());
    }

    @Test
    public void searchStagesExactThenPrefixThenInside() throws Exception {
        KaraokeActivity k = start();
        assertEquals("[Hello, Hello Again]", search(k, "HELLO", 5).toString());
        assertEquals("[Hello]", search(k, "HELLO", 1).toString());
        assertEquals("[Hello Again]", search(k, "AGAIN", 5).toString());
        assertEquals("[Skyfall]", search(k, "FALL", 5).toString());
        assertEquals("[]", search(k, "QQ", 5).toString());
        // a song whose name and description give the same key is listed once by the exact stage
        SongObject twice = song("1005", "Let It Be", "S2", "1");
        twice.setDescription("Let It Be");
        k.mCouchBaseMng.addDocument(twice, true);
        assertEquals("[Let It Be]", search(k, "LETITBE", 5).toString());
        assertEquals("[Let It Be]", search(k, "LETITBE", 2).toString());
    }

    @Test
    public void genrePagesGoOnFromTheDownloadedSongsToTheBasicOnes() throws Exception {
        // the four songs are the shipped (basic) database's; a fifth is downloaded
        Files.move(new File(drive, "datas/karaoke_download.cblite").toPath(), new File(drive, "datas/karaoke.cblite").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        KaraokeActivity k = start();
        k.mCouchBaseMng.addDocument(song("2001", "Umbrella", "S1", "1"), true);
        ArrayList<String> ids = new ArrayList<>();
        for (int page = 0; page < 4; page++) {
            for (Object o : k.mCouchBaseMng.getDatasOfGenres(-1, "1", page, 1)) {
                ids.add(((SongObject) o).getId());
            }
        }
        assertEquals("[1002, 1004, 2001]", new java.util.TreeSet<>(ids).toString());
        assertEquals(3, ids.size());
    }

    ArrayList<String> search(KaraokeActivity k, String text, int limit) {
        FragmentKaraokeSearch.SearchObject so = new FragmentKaraokeSearch().new SearchObject();
        so.keyword = text;
        so.data = text.split("(?!^)");
        ArrayList<String> names = new ArrayList<>();
        for (Object o : k.mCouchBaseMng.findSyrevioDataObjects(so, limit)) {
            names.add(((SyrevioDataObject) o).getFullName());
        }
        return names;
    }

    @Test
    public void selectInsertFavouriteAndRemove() throws Exception {
        KaraokeActivity k = start();
        k.addToPlaying(song(k, "1001"), false, false, null, true);
        waitFor(() -> queue().size() == 1);
        k.addToPlaying(song(k, "1002"), false, false, null, true);
        waitFor(() -> queue().size() == 2 && toast().contains("Skyfall"));
        add(k, song(k, "1003"), false);
        add(k, song(k, "1004"), true);
        waitFor(() -> queue().size() == 4);
        assertEquals("[1001, 1004, 1002, 1003]", queue().toString());
        k.addToPlaying(song(k, "1003"), false, false, null, true);
        waitFor(() -> toast().equals(String.format(k.getString(R.string.info_add_exist_song_message), "Always")));
        assertEquals(4, queue().size());
        assertTrue(data.addSongToFavorite(k, song(k, "1002"), null));
        assertTrue(data.isSongObjectInFavorite(song(k, "1002")));
        k.deleteSongObject(data.getSelectedSongWithId("1002"), false);
        assertEquals("[1001, 1004, 1003]", queue().toString());
    }

    @Test
    public void queueStopsAtOneHundredSongs() throws Exception {
        KaraokeActivity k = start();
        for (int i = 0; i < 100; i++) {
            data.addSong(song(String.valueOf(5000 + i), "S" + i, "S1", "1"), false, false, null, false);
        }
        k.addToPlaying(song(k, "1001"), false, false, null, true);
        waitFor(() -> toast().contains("100"));
        assertFalse(queue().contains("1001"));
        // a song inserted to play now still goes in
        k.addToPlaying(song(k, "1001"), false, true, null, true);
        waitFor(() -> queue().size() == 101);
        assertEquals("1001", queue().get(0));
    }

    /** The box's player on a karaoke file: track 0 the video, tracks 1 and 2 the vocal and the beat. */
    @Implements(MediaPlayer.class)
    public static class KaraokeFilePlayer extends ShadowMediaPlayer {
        int selected = -1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[3];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class, ClassParameter.from(int.class,
                        i == 0 ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO),
                        ClassParameter.from(MediaFormat.class, new MediaFormat()));
            }
            return tracks;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }

        @Implementation
        protected int getSelectedTrack(int type) {
            return selected;
        }
    }

    int audioTrack(KaraokeActivity k) {
        return k.mVideoView.mVideoMediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    void pressVocalKey(KaraokeActivity k) {
        k.onKeyDown(KeyEvent.KEYCODE_MEDIA_STOP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
    }

    @Test
    @Config(shadows = KaraokeFilePlayer.class)
    public void playFromTheDataDriveAndSwitchVocal() throws Exception {
        // the song starts on its vocal track; the remote's vocal key switches to the beat and back
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        KaraokeActivity k = start();
        showSurface(k.mVideoView);
        k.addToPlaying(song(k, "1001"), false, false, null, true);
        waitFor(() -> k.mVideoView.isPlaying());
        assertEquals(new File(drive, "song_datas/basic/temp2_decrypt/1001.mp4").getPath(), k.mVideoView.getCurrentUri());
        assertEquals("180000", SettingManager.getDuration(ctx));
        assertTrue(k.isPlayingState());
        assertEquals(1, audioTrack(k));
        pressVocalKey(k);
        assertEquals(2, audioTrack(k));
        // one switch at a time: a second press within 2 s is declined
        pressVocalKey(k);
        assertEquals(2, audioTrack(k));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pressVocalKey(k);
        assertEquals(1, audioTrack(k));
        assertTrue(k.mVideoView.isPlaying());
    }

    @Test
    public void playANasSongThroughTheLocalProxy() throws Exception {
        // in NAS mode: the box takes the NAS's song database; a song plays from the NAS through the box's proxy
        String nasIp = "127.0.4.250";
        NasHost nas = new NasHost(nasIp, "NAS-0001", null).song(new NasHost.Song("1001", "Hello", 1, "Adele", 2, 1));
        File catalogue = new File(Files.createTempDirectory("nas").toFile(), "karaoke.cblite");
        Files.copy(new File(drive, "datas/karaoke_download.cblite").toPath(), catalogue.toPath());
        nas.database = catalogue;
        nas.install(hosts).listen(nasIp, 9999, 8888);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("127.0.4.2/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        SettingManager.setEnableNas(ctx, true);
        SettingManager.setIPNas(ctx, nasIp);
        data.setIsFindHDDDone(false);
        Robolectric.buildService(SyrevioManagerService.class,
                new Intent(ctx.getPackageName() + ".action.ACTION_START_CHECK_HDD")).create().startCommand(0, 1);
        waitFor(() -> data.isFindHDDDone());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        KaraokeActivity k = start();
        showSurface(k.mVideoView);
        k.addToPlaying(song(k, "1001"), false, false, null, true);
        waitFor(() -> k.mVideoView.isPlaying());
        String uri = k.mVideoView.getCurrentUri();
        assertTrue(uri, uri.startsWith("http://127.0.0.1:"));
        // what the player reads there: the NAS's song file
        try (java.io.InputStream in = new java.net.URL(uri).openStream()) {
            assertEquals("song 1001", new String(in.readAllBytes(), "UTF-8"));
        }
        SyrevioNasManager.getInstance(ctx, null).stopSession();
    }

    @Test
    public void nextSongPlaysTheNextOfTheQueue() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        KaraokeActivity k = start();
        showSurface(k.mVideoView);
        // a queued song whose file can't be opened is reported and skipped
        ShadowMediaPlayer.addException(DataSource.toDataSource(ctx, Uri.parse(
                new File(drive, "song_datas/basic/temp2_decrypt/1002.mp4").getPath())), new IOException("broken"));
        add(k, song(k, "1001"), false);
        add(k, song(k, "1002"), false);
        add(k, song(k, "1003"), false);
        waitFor(() -> k.mVideoView.isPlaying() && queue().size() == 3);
        k.onActionNextSong(true, false);
        waitFor(() -> k.mVideoView.isPlaying() && k.mVideoView.getCurrentUri().endsWith("1003.mp4"));
        assertEquals("Cannot play Skyfall", toast());
        assertEquals("[1003]", queue().toString());
    }

    /** Plays a song to its end (10 s on the player) with score off; returns the screen. */
    KaraokeActivity playToItsEnd(String id) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        SettingManager.setScoreEnable(ctx, false);
        KaraokeActivity k = start();
        showSurface(k.mVideoView);
        k.addToPlaying(song(k, id), false, false, null, true);
        waitFor(() -> k.mVideoView.isPlaying());
        return k;
    }

    String playing(KaraokeActivity k) {
        SongObject s = data.getPlaySong();
        return s != null && s.isSuggestSong() && k.mVideoView.isPlaying()
                && k.mVideoView.getCurrentUri().endsWith(s.getId() + ".mp4") ? s.getId() : null;
    }

    @Test
    public void autoNextQueuesASongOfTheSameGenreWhenTheQueueEnds() throws Exception {
        // "Skyfall" (genre 1) ends with nothing queued; auto-next (on by default) plays the other song of its genre
        KaraokeActivity k = playToItsEnd("1002");
        waitFor(() -> "1004".equals(playing(k)));
        assertEquals("[1004]", queue().toString());
    }

    @Test
    public void autoNextTakesTheGenreThenTheNewestUpToTheUpNextLimit() throws Exception {
        SettingManager.setUpNext(ctx, 2);
        KaraokeActivity k = playToItsEnd("1002");
        waitFor(() -> "1004".equals(playing(k)));
        waitFor(() -> playing(k) != null && !"1004".equals(playing(k)));
        // the genre has no third song: one of the newest, never the song that just ended
        assertTrue(queue().toString(), queue().size() == 1 && "1001 1002 1003".contains(queue().get(0)));
        // two suggestions make the round: the box then rests
        waitFor(() -> queue().isEmpty() && !k.isPlayingState());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(queue().isEmpty());
        // 30 s after the first suggestion the AI lists load: the cloud's picks for the queue, the newest singers
        // and a fallback genre among those that have songs
        waitFor(() -> k.mUpNextManager.listSingerObjects != null && k.mUpNextManager.listSingerObjects.size() == 2);
        assertTrue(k.mUpNextManager.suggestGenreId, "1 2 3".contains(k.mUpNextManager.suggestGenreId));
        assertTrue(hosts.requests().toString().contains("number=90"));
    }

    @Test
    public void autoNextPrefersTheCloudsSuggestionsThatAreOnTheDrive() throws Exception {
        // the cloud suggests 1002 (just played), 9001 (not on this box) and 1003
        online.addAll(java.util.Arrays.asList("1002", "9001", "1003"));
        KaraokeActivity k = playToItsEnd("1002");
        waitFor(() -> "1003".equals(playing(k)));
        assertTrue(hosts.requests().toString().contains("songId=1002"));
    }

    @Test
    public void turnOffAndRestartReachOnlyTheShellStandIn() throws Exception {
        KaraokeActivity k = start();
        k.goToSetting(new SettingObject(41, "power", 0));
        ShadowLooper.idleMainLooper();
        k.findViewById(R.id.img_turn_off).performClick();
        waitFor(() -> suHas("input keyevent 26"));
        k.goToSetting(new SettingObject(41, "power", 0));
        ShadowLooper.idleMainLooper();
        k.findViewById(R.id.img_restart).performClick();
        waitFor(() -> suHas("reboot"));
    }

    boolean suHas(String command) {
        try {
            return Box.suCommands().toString().contains(command);
        } catch (Exception e) {
            return false;
        }
    }
}
