package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.beatx.object.DeleteObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.NasImport;
import standin.StandInHosts;
import standin.UpdateServer;
import standin.VendorCloud;

/**
 * Storage, files, import, delete, apps and updates: each screen started directly, behind activation, on a
 * data drive made in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Context ctx;
    StandInHosts hosts;
    File drive;
    File usb;

    @Before
    public void setUp() throws Exception {
        Box.setUp();
        ctx = RuntimeEnvironment.getApplication();
        SettingManager.setBoxActive(ctx, true);
        // the box's drives: internal storage under storage/emulated/0, a data drive of 500 GB mounted beside it
        File storage = tmp.newFolder("storage");
        File external = new File(storage, "emulated/0");
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        drive = new File(storage, "media_rw/HDD1");
        new File(drive, "datas").mkdirs();
        new File(drive, "datas/karaoke.cblite").createNewFile();
        new File(drive, "randoms").mkdirs();
        new File(drive, "randoms/background1.mp4").createNewFile();
        usb = new File(storage, "USB1");
        new File(usb, "music").mkdirs();
        write(new File(usb, "music/Hello_Adele_5.mp3"), "ID3 hello");
        write(new File(usb, "music/Bad:Name_X.mp3"), "ID3 bad");
        write(new File(usb, "music/notes.txt"), "not a song");
        ShadowStatFs.registerStats(drive, 122070312, 29296875, 29296875);
        SettingManager.setMainDirectory(ctx, SyrevioFileManager.findRightHDD(ctx));
    }

    @After
    public void tearDown() throws Exception {
        if (hosts != null) {
            hosts.stop();
        }
        Box.tearDown();
    }

    @Test
    public void storageShowsTheDataDriveSizes() {
        assertEquals(drive.getAbsolutePath(), SettingManager.getMainDirectory(ctx));
        StorageActivity a = Robolectric.buildActivity(StorageActivity.class).setup().get();
        Box.show(a);
        assertEquals("Total: 465.66 Gb", text(a, R.id.tv_hdd_total_storage));
        assertEquals("Free: 111.76 Gb", text(a, R.id.tv_hdd_empty_storage));
        assertEquals("Used: 353.9 Gb", text(a, R.id.tv_hdd_used_storage));
    }

    @Test
    public void storageHidesTheDrivePanelWithoutADrive() {
        SettingManager.setMainDirectory(ctx, "");
        StorageActivity a = Robolectric.buildActivity(StorageActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_hdd_storage).getVisibility());
    }

    // a newer release is offered, downloaded to the drive and handed to the installer
    @Test
    public void checkUpdateDownloadsANewerReleaseAndOpensTheInstaller() throws Exception {
        int installed = com.syvitro.utils.ApplicationUtils.getVersionCode(ctx);
        byte[] apk = "PK\3\4 beatx release".getBytes(StandardCharsets.UTF_8);
        startHosts(new UpdateServer(installed + 1, "2.0." + (installed + 1), "Faster search", apk));
        CheckUpdateActivity a = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        waitFor(() -> a.mTvMessage.getText().length() > 0);
        Box.show(a);
        assertEquals("A new version 2.0." + (installed + 1) + " is available.\nFaster search",
                text(a, R.id.tv_message));
        a.mBtnDownload.performClick();
        assertEquals(0, a.mSeekBar.getProgress());
        waitFor(() -> a.pathFileUpdated != null);
        assertEquals(100, a.mSeekBar.getProgress());
        File file = new File(a.pathFileUpdated);
        assertEquals(new File(drive, "updates/beatx_" + (installed + 1) + ".apk"), file);
        assertEquals(new String(apk, StandardCharsets.UTF_8), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Intent installer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(file.getAbsolutePath(), installer.getData().getPath());
        assertEquals("Install", a.mBtnDownload.getText().toString());
    }

    // the version compare: the same version is up to date
    @Test
    public void checkUpdateShowsUpToDateForTheInstalledVersion() throws Exception {
        startHosts(new UpdateServer(com.syvitro.utils.ApplicationUtils.getVersionCode(ctx), "1.0", "", new byte[1]));
        CheckUpdateActivity a = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        waitFor(() -> a.mTvMessage.getText().length() > 0);
        assertEquals(ctx.getString(R.string.info_software_updated), text(a, R.id.tv_message));
        assertEquals(View.GONE, a.mBtnDownload.getVisibility());
    }

    // in Karaoke: the ads' check broadcast (t=153) opens the update check, which offers the newer release;
    // the fragment's download, then install through the box's shell (no caller in the tree drives these two steps)
    @Test
    public void karaokeUpdateCheckDownloadsAndInstallsThroughTheShell() throws Exception {
        int installed = com.syvitro.utils.ApplicationUtils.getVersionCode(ctx);
        startHosts(new UpdateServer(installed + 1, "2.0.9", "Faster search", "PK\3\4 release".getBytes()));
        KaraokeActivity k = Robolectric.buildActivity(KaraokeActivity.class).setup().get();
        ctx.sendBroadcast(new Intent(ctx.getPackageName() + ".action.DOWNLOAD").putExtra("t", 153));
        waitFor(() -> k.getTopFragment() instanceof com.syvitro.beatx.fragment.FragmentCheckUpdateApk
                && text(k, R.id.tv_message).length() > 0);
        assertEquals("A new version 2.0.9 is available.\nFaster search", text(k, R.id.tv_message));
        com.syvitro.beatx.fragment.FragmentCheckUpdateApk f = (com.syvitro.beatx.fragment.FragmentCheckUpdateApk) k.getTopFragment();
        f.startDownloadOrInstallApk(null);
        waitFor(() -> f.isDownload() == 1);
        assertEquals(ctx.getString(R.string.info_download_done), text(k, R.id.tv_message));
        assertEquals(View.GONE, k.findViewById(R.id.layout_process_bar).getVisibility());
        File[] apks = new File(drive, "updates").listFiles((d, n) -> n.startsWith("apk_"));
        assertEquals(1, apks.length);
        assertEquals("PK\3\4 release", new String(Files.readAllBytes(apks[0].toPath())));
        f.startDownloadOrInstallApk(null);
        waitFor(() -> Box.suCommands().contains("pm install -r " + apks[0].getAbsolutePath()));
    }

    // in Karaoke: the update check's answer comes after the check was left
    @Test
    public void karaokeUpdateCheckLeftBeforeItsAnswer() throws Exception {
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        startHosts(new UpdateServer(com.syvitro.utils.ApplicationUtils.getVersionCode(ctx) + 1, "2.0.9", "Faster search", new byte[1]));
        boolean[] asked = {false};
        hosts.host(UpdateServer.HOST, r -> {
            if (r.path.equals("/pxo/version_beatx/current")) {
                asked[0] = true;
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
            }
            return null;
        });
        KaraokeActivity k = Robolectric.buildActivity(KaraokeActivity.class).setup().get();
        ctx.sendBroadcast(new Intent(ctx.getPackageName() + ".action.DOWNLOAD").putExtra("t", 153));
        waitFor(() -> k.getTopFragment() instanceof com.syvitro.beatx.fragment.FragmentCheckUpdateApk && asked[0]);
        com.syvitro.theme.abtractclass.fragment.DBFragment check = k.getTopFragment();
        k.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        waitFor(() -> !check.isAdded());
        answer.countDown();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(k.getTopFragment() instanceof com.syvitro.beatx.fragment.FragmentCheckUpdateApk);
    }

    // in Karaoke: a finished download (t=82) offers the update; Update closes the offer and opens CheckUpdateActivity
    @Test
    public void karaokeUpdateOfferOpensCheckUpdate() throws Exception {
        KaraokeActivity k = Robolectric.buildActivity(KaraokeActivity.class).setup().get();
        ctx.sendBroadcast(new Intent(ctx.getPackageName() + ".action.DOWNLOAD").putExtra("t", 82));
        waitFor(() -> k.getTopFragment() instanceof com.syvitro.beatx.fragment.FragmentKaraokeUpdate);
        k.findViewById(R.id.btn_update).performClick();
        assertEquals(CheckUpdateActivity.class.getName(), shadowOf(k).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !(k.getTopFragment() instanceof com.syvitro.beatx.fragment.FragmentKaraokeUpdate));
    }

    // companion apps: the tablet's 197 downloads the YouTube app (link from the settings), then Google, then Phx;
    // each is installed through the box's shell before the next starts
    @Test
    public void companionAppsAreDownloadedAndInstalledInTurn() throws Exception {
        SettingManager.setLinkNewpipeApp(ctx, "https://" + UpdateServer.HOST + "/pxo/apps/newpipe.apk");
        startHosts(new UpdateServer(1, "1", "", new byte[1]).app("/pxo/apps/newpipe.apk", "yt".getBytes())
                .app("/pxo/apps/google.apk", "google".getBytes()).app("/pxo/apps/phx.apk", "phx".getBytes()));
        KaraokeActivity k = Robolectric.buildActivity(KaraokeActivity.class).setup().get();
        k.onMessageReceived("197:");
        waitFor(() -> "Phx updated!".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        java.util.List<String> installs = new java.util.ArrayList<>();
        for (String c : Box.suCommands()) {
            if (c.startsWith("pm install -r ")) {
                installs.add(new String(Files.readAllBytes(new File(c.substring(14)).toPath())));
            }
        }
        assertEquals(java.util.Arrays.asList("yt", "google", "phx"), installs);
        assertEquals(View.GONE, k.progressBarDownload.getVisibility());
    }

    // pick a file (t=118) by opening folders from the root of the drives
    @Test
    public void fileManagerReturnsThePickedFile() throws Exception {
        FileManagerActivity a = fileManager(118);
        open(a, "USB1");
        open(a, "music");
        open(a, "Hello_Adele_5.mp3");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(new File(usb, "music/Hello_Adele_5.mp3").getAbsolutePath(), result.getStringExtra("Data"));
        assertEquals(118, result.getIntExtra("t", 0));
    }

    // pick a folder (t=115); the data drive itself is not offered, a file is no pick, Back climbs up
    @Test
    public void fileManagerReturnsTheSelectedFolder() throws Exception {
        FileManagerActivity a = fileManager(115);
        assertEquals(View.VISIBLE, a.mBtnSelect.getVisibility());
        assertTrue(names(a).contains("USB1"));
        assertTrue(!names(a).contains("media_rw"));
        open(a, "USB1");
        open(a, "music");
        open(a, "Hello_Adele_5.mp3");
        assertTrue(!a.isFinishing());
        assertTrue(a.mFragmentHome.backToHome());
        waitFor(() -> names(a).contains("music"));
        open(a, "music");
        a.mBtnSelect.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(usb, "music").getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("Data"));
    }

    // music from a drive: Import home -> file manager (folder) -> songs copied to the drive and put in the database
    @Test
    public void importMusicCopiesSongsIntoTheDatabase() throws Exception {
        ImportMusicActivity a = importFolder(new File(usb, "music"));
        String info = text(a, R.id.tv_info_import);
        assertTrue(info, info.contains(String.format(ctx.getString(R.string.format_import_done), "1")));
        assertTrue(info, info.contains(String.format(ctx.getString(R.string.format_import_error_name), "Bad:Name_X.mp3")));
        File copied = new File(drive, "song_datas/import/audio/Hello_Adele_5.mp3");
        assertTrue(copied.isFile());
        SongObject song = importedSong();
        assertEquals("HELLO", song.getFullName());
        assertEquals("Adele", song.getDescription());
        assertEquals("28,5", song.getGenreId());
        assertEquals("Hello_Adele_5.mp3", song.getSongFileData());
    }

    // a data zip (t=118 pick) of MIDI songs: extracted, parsed, added; a listed deletion removes its song
    @Test
    public void importDataZipAddsAndDeletesSongs() throws Exception {
        importFolder(new File(usb, "music"));
        String old = importedSong().getId();
        File zip = new File(usb, "listmidis.dat");
        File list = new File(tmp.getRoot(), "list_midis.dat");
        write(list, "[{\"id\":\"M1001\",\"f\":\"yesterday\",\"s\":\"yesterday|ytd\",\"de\":\"Beatles\",\"d\":\"m1001.mid\"},"
                + "{\"id\":\"M828855\",\"f\":\"x\",\"s\":\"x|x\",\"de\":\"x\",\"d\":\"x.mid\"},"
                + "{\"id\":\"" + old + "\",\"f\":\"hello\",\"s\":\"hello|hl\",\"de\":\"Adele\",\"d\":\"Hello_Adele_5.mp3\",\"isDelete\":true}]");
        net.lingala.zip4j.model.ZipParameters params = new net.lingala.zip4j.model.ZipParameters();
        new net.lingala.zip4j.core.ZipFile(zip).addFile(list, params);
        ImportMusicActivity a = Robolectric.buildActivity(ImportMusicActivity.class).setup().get();
        a.mFragmentImportHome.getView().findViewById(R.id.img_import_midi).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(118, pick.getIntExtra("t", 0));
        runImport(a, pick, zip);
        String info = text(a, R.id.tv_info_import);
        assertTrue(info, info.contains(String.format(ctx.getString(R.string.format_import_done), "1")));
        assertTrue(info, info.contains(String.format(ctx.getString(R.string.format_delete_done), "1")));
        CouchBaseManager db = openDb();
        SongObject midi = (SongObject) db.getDataWithId(-1, "M1001");
        assertNull(db.getDataWithId(-1, "M828855"));
        assertNull(db.getDataWithId(-1, old));
        db.closeDatabase();
        assertNotNull(midi);
        assertEquals("14", midi.getGenreId());
        assertTrue(!new File(drive, "song_datas/import/audio/Hello_Adele_5.mp3").exists());
        assertTrue(!new File(drive, "song_datas/import/listmidis.dat").exists());
    }

    // the tablet asks for the NAS's external songs (type_import_song -5); they are added, then back to Karaoke
    @Test
    public void importFromTheNasAddsItsSongsAndGoesBackToKaraoke() throws Exception {
        SettingManager.setIPNas(ctx, "10.0.0.50");
        hosts = new NasImport("10.0.0.50", "Imagine_Lennon.mp3", "Perfect_EdSheeran.mp4", "Solo.mp3", "Hey_Beatles.mid")
                .install(new StandInHosts()).start(new File("target/stand-in"));
        ImportMusicActivity a = Robolectric.buildActivity(ImportMusicActivity.class,
                new Intent(ctx, ImportMusicActivity.class).putExtra("type_import_song", -5)).setup().get();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(KaraokeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("/importExternalSong", hosts.requests().get(0).path);
        assertEquals("false", hosts.requests().get(0).param("isL4"));
        CouchBaseManager db = openDb();
        assertEquals("Lennon", ((SongObject) db.getDataWithId(-1, "T9001")).getDescription());
        assertEquals("EdSheeran", ((SongObject) db.getDataWithId(-1, "V9002")).getDescription());
        db.closeDatabase();
        // this screen has no import home: the remote's Enter finds nothing to press
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
    }

    // the tablet's delete list (sub-command 10): the song's file and record go, then back to Karaoke
    @Test
    public void deleteRemovesTheSongsFileAndRecord() throws Exception {
        importFolder(new File(usb, "music"));
        String id = importedSong().getId();
        File file = new File(drive, "song_datas/import/audio/Hello_Adele_5.mp3");
        assertTrue(file.isFile());
        CouchBaseManager db = openDb();
        db.addDocument(new com.syvitro.beatx.object.SingerObject(id, -2, "ADELE", "adele", "adele"), false);
        db.closeDatabase();
        DeleteActivity a = delete("[{\"type\":11,\"id\":\"" + id + "\"},{\"type\":12,\"id\":\"nobody\"}]");
        assertEquals(KaraokeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!file.exists());
        db = openDb();
        assertNull(db.getDataWithId(-1, id));
        // a singer whose id is the song's stays
        assertNotNull(db.getDataWithId(-2, id));
        db.closeDatabase();
    }

    // an empty list deletes nothing and does not leave the screen stuck
    @Test
    public void emptyDeleteListGoesBackToKaraoke() throws Exception {
        DeleteActivity a = delete("[]");
        assertEquals(KaraokeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!a.checkDeleting());
    }

    // the installed launcher apps listed; one opened in details, started, then uninstalled: the box's
    // PACKAGE_REMOVED reaches AppInstalledReceiver, whose app-state broadcast closes the details screen
    @Test
    public void appManagerListsOpensAndUninstallsAnApp() throws Exception {
        String pkg = "com.example.ktvgame";
        installLauncherApp(pkg, "KTV Game");
        AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        com.syvitro.beatx.fragment.FragmentAppManager grid = (com.syvitro.beatx.fragment.FragmentAppManager)
                a.getFragmentManager().findFragmentById(R.id.layout_app_manager);
        waitFor(() -> grid.getAdapter().size() > 0);
        AppObject app = null;
        for (int i = 0; i < grid.getAdapter().size(); i++) {
            AppObject o = (AppObject) grid.getAdapter().get(i);
            app = pkg.equals(o.getPackageName()) ? o : app;
        }
        assertEquals("KTV Game", app.getName());
        grid.getOnItemViewClickedListener().onItemClicked(null, app, null, null);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailAppActivity.class.getName(), details.getComponent().getClassName());

        DetailAppActivity d = Robolectric.buildActivity(DetailAppActivity.class, details).setup().get();
        androidx.leanback.app.DetailsFragment f = (androidx.leanback.app.DetailsFragment)
                d.getFragmentManager().findFragmentById(R.id.fragment_details_app);
        androidx.leanback.widget.DetailsOverviewRow row = (androidx.leanback.widget.DetailsOverviewRow) f.getAdapter().get(0);
        androidx.leanback.widget.DetailsOverviewRowPresenter presenter =
                (androidx.leanback.widget.DetailsOverviewRowPresenter) f.getAdapter().getPresenter(row);
        androidx.leanback.widget.SparseArrayObjectAdapter actions = (androidx.leanback.widget.SparseArrayObjectAdapter) row.getActionsAdapter();
        presenter.getOnActionClickedListener().onActionClicked((androidx.leanback.widget.Action) actions.lookup(49));
        assertEquals(pkg, shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
        presenter.getOnActionClickedListener().onActionClicked((androidx.leanback.widget.Action) actions.lookup(51));
        Intent uninstall = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + pkg, uninstall.getDataString());

        // the box's installer removes the package and hands its broadcast to the receiver the manifest names
        // (Robolectric registers manifest receivers without their <data scheme>, so sendBroadcast misses it)
        shadowOf(ctx.getPackageManager()).deletePackage(pkg);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + pkg));
        String receiver = ctx.getPackageManager().queryBroadcastReceivers(removed, 0).get(0).activityInfo.name;
        ((android.content.BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(ctx, removed);
        waitFor(d::isFinishing);
        assertNull(com.syvitro.beatx.dataMng.TotalDataManager.getInstance().getCurrentAppObject());
    }

    // the bundled apps of the test assets (src/test/assets/preApp): the one whose MD5 matches is copied to the
    // internal storage, installed through the box's shell and its copy removed; the tampered one is not installed,
    // so the box does not reboot and the wizard goes on
    @Test
    public void preInstallInstallsTheBundledAppsWhoseChecksumMatches() throws Exception {
        SettingManager.setBoxActive(ctx, false);
        PreInstallActivity a = Robolectric.buildActivity(PreInstallActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(NetworkManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        File preApp = new File(ctx.getFilesDir(), "preApp");
        assertEquals(java.util.Arrays.asList("pm path com.example.ktvgame", "pm install -r " + new File(preApp, "ktvgame.apk"),
                "pm path com.example.other"), Box.suCommands());
        assertTrue(!new File(preApp, "ktvgame.apk").exists() && new File(preApp, "other.apk").exists());
        assertTrue(text(a, R.id.tv_info).contains(String.format(ctx.getString(R.string.format_install_done), "KTV Game")));
    }

    void installLauncherApp(String pkg, String label) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.versionCode = 7;
        info.versionName = "1.7";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        android.content.pm.ActivityInfo activity = new android.content.pm.ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".MainActivity";
        activity.applicationInfo = info.applicationInfo;
        activity.nonLocalizedLabel = label;
        info.activities = new android.content.pm.ActivityInfo[] {activity};
        shadowOf(ctx.getPackageManager()).installPackage(info);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = activity;
        resolve.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolve);
    }

    DeleteActivity delete(String tabletJson) throws Exception {
        java.util.ArrayList<DeleteObject> list = new com.google.gson.Gson().fromJson(tabletJson,
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<DeleteObject>>() { }.getType());
        DeleteActivity a = Robolectric.buildActivity(DeleteActivity.class,
                new Intent(ctx, DeleteActivity.class).putExtra("list_data_delete", list)).setup().get();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    ImportMusicActivity importFolder(File folder) throws Exception {
        ImportMusicActivity a = Robolectric.buildActivity(ImportMusicActivity.class).setup().get();
        a.mFragmentImportHome.getView().findViewById(R.id.img_import_song).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(115, pick.getIntExtra("t", 0));
        runImport(a, pick, folder);
        return a;
    }

    /** The file manager's answer comes back to the import screen, which then imports and shows the result. */
    void runImport(ImportMusicActivity a, Intent pick, File picked) throws Exception {
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("Data", picked.getAbsolutePath()));
        waitFor(() -> a.findViewById(R.id.layout_result) != null
                && a.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
        Box.show(a);
    }

    SongObject importedSong() {
        CouchBaseManager db = openDb();
        try {
            java.util.ArrayList songs = db.getDatasOfGenres(-1, "28", 0, true);
            for (Object o : songs) {
                if (((SongObject) o).getId().startsWith("T")) {
                    return (SongObject) o;
                }
            }
            throw new AssertionError("no imported song in " + songs);
        } finally {
            db.closeDatabase();
        }
    }

    CouchBaseManager openDb() {
        CouchBaseManager db = new CouchBaseManager();
        assertTrue(db.openDatabase(ctx, SettingManager.getMainDirectory(ctx)));
        return db;
    }

    FileManagerActivity fileManager(int t) throws Exception {
        Intent i = new Intent(ctx, FileManagerActivity.class).putExtra("name", "Select folder").putExtra("t", t);
        FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class, i).setup().get();
        waitFor(() -> names(a).size() > 0);
        return a;
    }

    static java.util.List<String> names(FileManagerActivity a) {
        java.util.List<String> names = new java.util.ArrayList<>();
        androidx.leanback.widget.ObjectAdapter adapter = a.mFragmentHome.getAdapter();
        for (int i = 0; adapter != null && i < adapter.size(); i++) {
            names.add(((com.syvitro.beatx.object.FileObject) adapter.get(i)).getName());
        }
        return names;
    }

    /** A click on the named entry of the grid, as leanback hands it on. */
    static void open(FileManagerActivity a, String name) throws Exception {
        waitFor(() -> names(a).contains(name));
        Object item = a.mFragmentHome.getAdapter().get(names(a).indexOf(name));
        a.mFragmentHome.getOnItemViewClickedListener().onItemClicked(null, item, null, null);
        ShadowLooper.idleMainLooper();
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    void startHosts(UpdateServer update) throws Exception {
        hosts = update.install(VendorCloud.install(new StandInHosts())).start(new File("target/stand-in"));
        Box.trustStandIn();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
