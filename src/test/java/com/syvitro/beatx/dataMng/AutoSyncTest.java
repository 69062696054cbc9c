/*
 * Drives AutoSyncSongManager with file-observer broadcasts and checks which events end up in
 * TotalDataManager's event list. Each test registers the manager's receiver and sends intents
 * through send. It then lets queued poll that list until the expected number of events is there.
 * setUp empties the list and tearDown ends the manager's session, so every test starts with no
 * stored events.
 */
package com.syvitro.beatx.dataMng;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.quanerix.syncthingandroid.constanst.ISyncSyrevioConstanst;
import com.syvitro.beatx.Box;
import com.syvitro.beatx.object.FileEventObject;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Which file events of the shared auto_sync folder (FILE_OBSERVER broadcasts of SyncthingService) the
 * AutoSyncSongManager keeps for its next session.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context app;

    @Before
    public void setUp() throws Exception {
        Box.setUp();
        app = RuntimeEnvironment.getApplication();
        // The main directory is a new temporary folder for every test, so no files from another
        // test are in it.
        SettingManager.setMainDirectory(app, tmp.newFolder("USB_DISK1").getAbsolutePath());
        SettingManager.setKtvId(app, "KTV01");
        TotalDataManager.getInstance().setListEventObjects(new ArrayList<>());
    }

    @After
    public void tearDown() throws Exception {
        // Ending the session and clearing the static field keeps a registered manager from this
        // test out of the next one.
        AutoSyncSongManager.autoSyncManager.onEndSession();
        AutoSyncSongManager.autoSyncManager = null;
        Box.tearDown();
    }

    @Test
    public void onlyVideoFilesAreQueuedByTheirFileName() throws Exception {
        AutoSyncSongManager.getInstance(app).registerFileChanger();
        send(FileObserver.CREATE, "song_datas/notes.txt");
        send(FileObserver.ACCESS, "song_datas/a.mp4");
        send(FileObserver.CREATE, ".stversions/b.mp4");
        send(FileObserver.CREATE, "song_datas/c.Mp4");
        send(FileObserver.CLOSE_WRITE, "song_datas/d.mp4");
        send(FileObserver.MOVED_TO, "song_datas/e.AVI");
        send(FileObserver.CREATE, "song_datas/f.mkv");
        send(FileObserver.DELETE, "g.mpg");
        // The .txt file, the ACCESS and CLOSE_WRITE events, the .stversions path and c.Mp4 are
        // expected to be left out. e.AVI, sent as MOVED_TO (128), is stored as 256, the value of
        // CREATE, and every path is cut to its file name.
        assertEquals("[256:e.AVI, 256:f.mkv, 512:g.mpg]", queued(3).toString());
    }

    @Test
    public void masterBoxQueuesOnlyDeletes() throws Exception {
        SettingManager.setMasterBox(app, true);
        AutoSyncSongManager.getInstance(app).registerFileChanger();
        send(FileObserver.CREATE, "song_datas/a.mp4");
        send(FileObserver.MOVED_TO, "song_datas/b.mp4");
        send(FileObserver.DELETE, "song_datas/c.mp4");
        send(FileObserver.DELETE, "song_datas/c.mp4");
        // CREATE and MOVED_TO are both dropped here, and the repeated delete of c.mp4 is stored
        // once, which the size check in queued confirms on the raw list.
        assertEquals("[512:c.mp4]", queued(1).toString());
    }

    void send(int event, String item) {
        Intent intent = new Intent(ISyncSyrevioConstanst.ACTION_OBSERVER);
        intent.putExtra(ISyncSyrevioConstanst.KEY_EVENT, event);
        intent.putExtra(ISyncSyrevioConstanst.KEY_DATA, item);
        // Limiting the intent to the app's own package delivers it only to that package's
        // receivers.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    /** The stored events ("event:file"), once count of them are there and no more arrive. */
    Set<String> queued(int count) throws Exception {
        // A TreeSet keeps the strings sorted, so the result compares with a fixed text such as
        // [256:e.AVI, 256:f.mkv, 512:g.mpg].
        Set<String> events = new TreeSet<>();
        // There are up to 100 rounds. Each round advances the main looper by 100 ms so that posted
        // work and broadcast delivery run, sleeps 60 ms for work on other threads, and rebuilds
        // the set from a copy of the list.
        for (int i = 0; i < 100 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(60);
            events.clear();
            for (Object o : new ArrayList<>(TotalDataManager.getInstance().getListEventObjects())) {
                events.add(((FileEventObject) o).getEvent() + ":" + ((FileEventObject) o).getPath());
            }
        }
        // Once the count is reached, a further 300 ms wait and a size check on the list itself
        // fail the test if late or duplicate events arrive, which the TreeSet alone would merge.
        Thread.sleep(300);
        assertEquals(count, TotalDataManager.getInstance().getListEventObjects().size());
        return events;
    }
}
