package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.dataMng.VoiceSearchManager;
import com.syvitro.beatx.midi.LyricObject;
import com.syvitro.beatx.midi.SyrevioLyricProcessor;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.OnlineMedia;
import standin.NasHost;
import standin.StandInHosts;
import standin.VendorCloud;

/**
 * Karaoke online, behind the activation check: KaraokeActivity started directly on a box of a KTV, its data drive
 * made here, the online services and link servers answered by the OnlineMedia stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    static final String KTV = "KTV77";
    StandInHosts hosts;
    Context ctx;
    File drive;
    TotalDataManager data = TotalDataManager.getInstance();

    /** KaraokeActivity as the box runs it, noting each stream it hands to ExoPlayer ("video|audio"). */
    public static class Recording extends KaraokeActivity {
        final List<String> played = new ArrayList<>();

        @Override
        public void addPlayVideoYoutube(String videoPath, String audioPath) {
            played.add(videoPath + "|" + audioPath);
            super.addPlayVideoYoutube(videoPath, audioPath);
        }
    }

    @Before
    public void setUp() throws Exception {
        hosts = OnlineMedia.install(VendorCloud.install(new StandInHosts())).start(new File("target/stand-in"));
        Box.setUp();
        ctx = RuntimeEnvironment.getApplication();
        Box.online();
        // a fresh process of the box: no recognizer or lyric left from a screen of an earlier test
        VoiceSearchManager.ourInstance = null;
        SyrevioLyricProcessor.instance = null;
        data.clearListSelectedSongs();
        VendorCloud.addKtv(KTV, "Star KTV", 1);
        drive = Files.createTempDirectory("karaoke").toFile();
        for (String dir : new String[]{"randoms", "lyrics", "song_datas/import/midi", "song_datas/basic/temp2_decrypt"}) {
            assertTrue(new File(drive, dir).mkdirs());
        }
        Files.write(new File(drive, "randoms/bg.mp4").toPath(), new byte[]{1});
        Files.write(new File(drive, "song_datas/basic/temp2_decrypt/1001.mp4").toPath(), new byte[]{1});
        SettingManager.setMainDirectory(ctx, drive.getPath());
        SettingManager.setKtvId(ctx, KTV);
        SettingManager.setAllowYoutube(ctx, true);
        SettingManager.setAutoNextSong(ctx, false);
        SettingManager.setIpYoutubeServer(OnlineMedia.IP_SERVER);
        SettingManager.setYoutubeSS("https://" + OnlineMedia.SS);
        SimpleExoPlayer.mediaDurationMs = 180_000L;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @After
    public void tearDown() throws Exception {
        hosts.stop();
        Box.tearDown();
    }

    /** The screen of the last start(). */
    ActivityController<Recording> screen;

    Recording start() throws Exception {
        screen = Robolectric.buildActivity(Recording.class).setup();
        Recording k = screen.get();
        KaraokeTest.waitFor(() -> k.getHomeFragment() != null && k.mCouchBaseMng.isInitDone());
        return k;
    }

    static SongObject youtube(String id, String title) {
        SongObject s = new SongObject("Y" + id, -1, title, title, title);
        s.setVideoPath("https://www.youtube.com/watch?v=" + id);
        return s;
    }

    /** Plays a song from an empty queue and waits until a stream is handed to the player or the song is gone. */
    String play(Recording k, SongObject song) throws Exception {
        int before = k.played.size();
        boolean[] added = {false};
        k.addToPlaying(song, false, false, () -> added[0] = true, true);
        KaraokeTest.waitFor(() -> k.played.size() > before || (added[0] && data.getListSelectedSongs().isEmpty()));
        return k.played.size() > before ? k.played.get(before) : null;
    }

    @Test
    public void youtubeSongPlaysTheLinkOfTheNewPipeServer() throws Exception {
        // the watch link of a queued YouTube song goes to the link server; ExoPlayer gets its video and audio
        Recording k = start();
        SongObject song = youtube("dQw4w9WgXcQ", "Never Gonna KARAOKE");
        assertEquals(OnlineMedia.media(OnlineMedia.NEWPIPE, "video", "dQw4w9WgXcQ") + "|"
                + OnlineMedia.media(OnlineMedia.NEWPIPE, "audio", "dQw4w9WgXcQ"), play(k, song));
        KaraokeTest.waitFor(() -> "180000".equals(SettingManager.getDuration(ctx)));
        assertEquals(1, k.TYPE_PLAYER);
        assertEquals("NEWPIPE", data.getPlaySong().getTypeParse());
        assertTrue(k.isPlayingState());
    }

    @Test
    public void linkChainFallsThroughEmptyAnswersInItsOrderThenSkips() throws Exception {
        Recording k = start();
        OnlineMedia.down(OnlineMedia.NEWPIPE);
        SettingManager.setEnableSS(true);
        SettingManager.setEnableYoutubeServer(true);
        SettingManager.setEnableServerSyrevioYoutube(ctx, true);
        SettingManager.setIsYoutubeCdn(true);
        SettingManager.setPreLink("https://" + VendorCloud.CDN + "/yt/");
        // SS: the video within the quality window (standard: up to 480 lines) and its audio
        assertEquals(OnlineMedia.media(OnlineMedia.SS, "v480", "a1") + "|" + OnlineMedia.media(OnlineMedia.SS, "audio", "a1"),
                play(k, youtube("a1", "One")));
        data.clearListSelectedSongs();
        OnlineMedia.down(OnlineMedia.SS);
        // the IP server (signed /getYT): its VP9 video at the window's top
        assertEquals(OnlineMedia.media(VendorCloud.SETTINGS_IP, "v720p", "a2") + "|"
                + OnlineMedia.media(VendorCloud.SETTINGS_IP, "audio", "a2"), play(k, youtube("a2", "Two")));
        data.clearListSelectedSongs();
        OnlineMedia.down(VendorCloud.SETTINGS_IP);
        assertEquals(OnlineMedia.media(OnlineMedia.PARTNER, "mp4", "a3") + "|", play(k, youtube("a3", "Three")));
        data.clearListSelectedSongs();
        OnlineMedia.down(OnlineMedia.PARTNER);
        assertEquals("https://" + VendorCloud.CDN + "/yt/a4.mp4|", play(k, youtube("a4", "Four")));
        assertEquals("DROPBOX", data.getPlaySong().getTypeParse());
        data.clearListSelectedSongs();
        // nothing left: the song is skipped, no player
        SettingManager.setIsYoutubeCdn(false);
        assertNull(play(k, youtube("a5", "Five")));
        assertNull(k.player);
        assertTrue(data.getListSelectedSongs().isEmpty());
    }

    @Test
    public void aStreamThePlayerCannotOpenSwitchesToTheNextServer() throws Exception {
        // a song chosen on the box whose link-server stream fails on the player goes on to SS
        Recording k = start();
        String missing = new File(drive, "missing").getPath() + "/";
        boolean[] broken = {true};
        hosts.host(OnlineMedia.NEWPIPE, r -> broken[0] ? StandInHosts.Response.json("{\"link\":\"" + missing
                + "b0.mp4\",\"audio\":\"\"}") : null);
        SettingManager.setEnableSS(true);
        k.addToPlaying(youtube("b0", "Back"), false, false, null, true);
        KaraokeTest.waitFor(() -> k.played.size() == 2);
        assertEquals(OnlineMedia.media(OnlineMedia.SS, "v480", "b0") + "|" + OnlineMedia.media(OnlineMedia.SS, "audio", "b0"),
                k.played.get(1));
        data.clearListSelectedSongs();
        // CDN link that fails on the player: the chain goes on after the CDN, i.e. the song is skipped
        broken[0] = false;
        OnlineMedia.down(OnlineMedia.NEWPIPE);
        SettingManager.setEnableSS(false);
        SettingManager.setIsYoutubeCdn(true);
        SettingManager.setPreLink(missing);
        k.addToPlaying(youtube("b1", "Gone"), false, false, null, true);
        KaraokeTest.waitFor(() -> k.played.size() == 3 && data.getListSelectedSongs().isEmpty());
        assertEquals(missing + "b1.mp4|", k.played.get(2));
        assertNull(k.player);
    }

    @Test
    public void queuedYoutubeSongIsResolvedAhead() throws Exception {
        Recording k = start();
        play(k, youtube("c1", "First"));
        SettingManager.setTimeOutYoutube("1");
        k.addToPlaying(youtube("c2", "Second"), false, false, null, true);
        KaraokeTest.waitFor(() -> data.getSelectedSongWithId("Yc2") != null
                && data.getSelectedSongWithId("Yc2").getVideoPath().startsWith("https://" + OnlineMedia.YT_MEDIA));
        assertEquals(OnlineMedia.media(OnlineMedia.NEWPIPE, "audio", "c2"), data.getSelectedSongWithId("Yc2").getAudioLink());
        assertEquals(1, k.played.size());
        // its turn: the link found ahead plays, the link server is not asked again
        k.onActionNextSong(true, false);
        KaraokeTest.waitFor(() -> k.played.size() == 2);
        assertEquals(OnlineMedia.media(OnlineMedia.NEWPIPE, "video", "c2") + "|"
                + OnlineMedia.media(OnlineMedia.NEWPIPE, "audio", "c2"), k.played.get(1));
        assertEquals(1, hosts.requests().stream().filter(r -> OnlineMedia.NEWPIPE.equals(r.host)
                && "c2".equals(r.param("id"))).count());
    }

    @Test
    public void youtubeSongsPlayInNasMode() throws Exception {
        // in NAS mode: the NAS's copy of a YouTube song plays from the NAS, a song it lacks is streamed
        String nasIp = "127.0.5.250";
        NasHost nas = new NasHost(nasIp, "NAS-0001", KTV);
        nas.youtubeIds.add("n1");
        nas.install(hosts).listen(nasIp, 9999, 8888);
        Recording k = start();
        SettingManager.setEnableNas(ctx, true);
        SettingManager.setIPNas(ctx, nasIp);
        SettingManager.setEnableYoutubeNas(ctx, true);
        SettingManager.setIPYoutubeNas(ctx, nasIp);
        SettingManager.setLstIP(Arrays.asList(nasIp));
        assertEquals("http://" + nasIp + ":8888/youtube/n1.mp4|", play(k, youtube("n1", "Kept")));
        KaraokeTest.waitFor(() -> nas.plays.size() == 1);
        assertEquals("yt_off", nas.plays.get(0).source);
        data.clearListSelectedSongs();
        // the NAS's link server (port 8080) is not there: SS gives the stream
        SettingManager.setEnableSS(true);
        assertEquals(OnlineMedia.media(OnlineMedia.SS, "v480", "n2") + "|"
                + OnlineMedia.media(OnlineMedia.SS, "audio", "n2"), play(k, youtube("n2", "Streamed")));
        KaraokeTest.waitFor(() -> nas.plays.size() == 2);
        assertEquals("SS", nas.plays.get(1).source);
    }

    @Test
    public void soundCloudAndMixcloudSongsPlayTheirStreams() throws Exception {
        // SoundCloud over a background video on the native player; Mixcloud on ExoPlayer
        Recording k = start();
        KaraokeTest.showSurface(k.mVideoView);
        SongObject sc = new SongObject("S4242", -1, "Ocean", "Ocean", "OCEAN");
        sc.setSongFileData("https://api.soundcloud.com/tracks/4242/stream?client_id=x");
        k.addToPlaying(sc, false, false, null, true);
        KaraokeTest.waitFor(() -> k.mVideoView.isPlaying());
        assertEquals(OnlineMedia.media(OnlineMedia.SC_MEDIA, "sc", "4242"), k.pathSoundCloud);
        assertEquals(OnlineMedia.media(OnlineMedia.SC_MEDIA, "sc", "4242"), k.mVideoView.mAudioPath);
        data.clearListSelectedSongs();
        k.stopPlaying();
        KaraokeTest.waitFor(() -> !SettingManager.getToken(ctx).isEmpty());
        SongObject mc = new SongObject("X77", -1, "Mix", "Mix", "MIX");
        mc.setSongFileData("https://www.mixcloud.com/dj/mix-77/");
        String played = play(k, mc);
        assertTrue(played, played.endsWith("|" + OnlineMedia.media(OnlineMedia.MC_MEDIA, "mixcloud",
                OnlineMedia.mixcloudId("https://www.mixcloud.com/dj/mix-77/"))));
        assertTrue(played, played.startsWith(new File(drive, "randoms/bg.mp4").getPath()));
    }

    @Test
    public void mixcloudLinkErrorIsNotPlayed() throws Exception {
        Recording k = start();
        OnlineMedia.down("mixcloud");
        KaraokeTest.waitFor(() -> !SettingManager.getToken(ctx).isEmpty());
        SongObject mc = new SongObject("X78", -1, "Mix", "Mix", "MIX");
        mc.setSongFileData("https://www.mixcloud.com/dj/mix-78/");
        k.addToPlaying(mc, false, false, null, true);
        KaraokeTest.waitFor(() -> k.played.size() == 1 && data.getListSelectedSongs().isEmpty());
        assertTrue(k.played.get(0).endsWith("|link_error"));
        assertNull(k.player);
        assertFalse("180000".equals(SettingManager.getDuration(ctx)));
    }

    /** Opens the search screen and types a text; returns the result rows. */
    Fragment search(Recording k, String text) throws Exception {
        k.goToSearch();
        KaraokeTest.waitFor(() -> k.getSearchFragment() != null && k.getSearchFragment().getView() != null);
        ((EditText) k.getSearchFragment().getView().findViewById(R.id.ed_karaoke_search)).setText(text);
        return k.getFragmentManager().findFragmentById(R.id.search_fragment);
    }

    @Test
    public void youtubeSearchFetchesItsKeyThenShowsTheVideos() throws Exception {
        // no local hit; the YouTube key is refused, a new one is fetched, the next search shows the videos
        Recording k = start();
        Fragment rows = search(k, "moon river");
        KaraokeTest.waitFor(() -> OnlineMedia.youtubeKey(KTV).equals(SettingManager.getKeyYoutube(ctx)));
        ((EditText) k.getSearchFragment().getView().findViewById(R.id.ed_karaoke_search)).append(" ");
        KaraokeTest.waitFor(() -> KaraokeTest.row(rows, 0).contains("moon river (1)"));
        assertEquals(10, KaraokeTest.row(rows, 0).size());
        // the focus on the fifth video from the end shows the next page of videos
        androidx.leanback.widget.ListRow row = (androidx.leanback.widget.ListRow)
                ((androidx.leanback.app.RowsFragment) rows).getAdapter().get(0);
        ((androidx.leanback.app.RowsFragment) rows).getOnItemViewSelectedListener()
                .onItemSelected(null, row.getAdapter().get(5), null, row);
        KaraokeTest.waitFor(() -> KaraokeTest.row(rows, 0).size() == 20);
        assertEquals("moon river (20)", KaraokeTest.row(rows, 0).get(19));
    }

    @Test
    public void soundCloudSearchWhenYoutubeSearchIsOff() throws Exception {
        SettingManager.setEnableSearhOnline(ctx, false);
        boolean[] unreachable = {true};
        hosts.host("api.soundcloud.com", r -> {
            if (unreachable[0]) {
                throw new IOException("no answer");
            }
            return null;
        });
        Recording k = start();
        Fragment rows = search(k, "blue sky");
        // no answer at all: no new key is asked for
        KaraokeTest.waitFor(() -> hosts.requests().stream().anyMatch(r -> "api.soundcloud.com".equals(r.host)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertFalse(OnlineMedia.soundCloudKey(KTV).equals(SettingManager.getKeySoundCloud(ctx)));
        // SoundCloud's refusal of the old key: the key is fetched
        unreachable[0] = false;
        EditText field = k.getSearchFragment().getView().findViewById(R.id.ed_karaoke_search);
        field.append(" ");
        KaraokeTest.waitFor(() -> OnlineMedia.soundCloudKey(KTV).equals(SettingManager.getKeySoundCloud(ctx)));
        field.append(" ");
        KaraokeTest.waitFor(() -> KaraokeTest.row(rows, 0).contains("blue sky (1)"));
    }

    @Test
    public void scoreAfterAKaraokeTitleOnlyInYoutubeScoreMode() throws Exception {
        // a song ends, the score shows with the next song, then the queue moves on
        SimpleExoPlayer.mediaDurationMs = 1000;
        SettingManager.setAllowAds(ctx, true);
        SettingManager.setScoreEnable(ctx, true);
        SettingManager.setScoreModeYoutube(true);
        SettingManager.setCountNextSong(ctx, 5);
        Recording k = start();
        play(k, youtube("d1", "Moon River KARAOKE"));
        k.addToPlaying(youtube("d2", "Moon River live"), false, false, null, true);
        KaraokeTest.waitFor(() -> k.mScoreManager.isShowingScore());
        TextView score = k.findViewById(R.id.tv_ads_score);
        int value = Integer.parseInt(score.getText().toString());
        assertTrue(value >= 60 && value <= 100);
        assertEquals("MOON RIVER LIVE", ((TextView) k.findViewById(R.id.tv_score_next_song)).getText().toString());
        // after the score the next song plays; its title has no karaoke mark, so it ends without a score
        KaraokeTest.waitFor(() -> k.played.size() == 2);
        KaraokeTest.waitFor(() -> data.getListSelectedSongs().isEmpty());
        assertFalse(k.mScoreManager.isShowingScore());
        assertEquals(View.GONE, k.findViewById(R.id.layout_score_next).getVisibility());
    }

    @Test
    public void midiSongDrawsItsLyricLines() throws Exception {
        // a type-105 song: its beat over a background video, the lyric words drawn at their ticks
        Files.write(new File(drive, "song_datas/import/midi/M9.mid").toPath(), new byte[]{1});
        Files.write(new File(drive, "lyrics/M9.dat").toPath(), ("{\"100\":[{\"tick\":100,\"text\":\"Moon\"},"
                + "{\"tick\":300,\"text\":\"river\"}],\"900\":[{\"tick\":900,\"text\":\"wider\"}]}").getBytes("UTF-8"));
        Recording k = start();
        KaraokeTest.showSurface(k.mVideoView);
        SongObject midi = new SongObject("M9", -1, "Moon River", "Moon River", "MOONRIVER");
        midi.setSongFileData("M9.mid");
        k.addToPlaying(midi, false, false, null, true);
        KaraokeTest.waitFor(() -> k.mVideoView.isPlaying());
        assertEquals(new File(drive, "song_datas/import/midi/M9.mid").getPath(), k.mVideoView.mAudioPath);
        assertEquals(View.VISIBLE, k.mLyricView.getVisibility());
        ArrayList<?> words = SyrevioLyricProcessor.getInstance().getTotalList();
        assertEquals(3, words.size());
        KaraokeTest.waitFor(() -> ((LyricObject) words.get(2)).isHint());
        assertTrue(k.mLyricView.lyricList.contains(words.get(2)));
    }

    @Test
    public void keyChangeSetsTheSoundTouchPitchAndANewSongResetsIt() throws Exception {
        // the SoundTouch effect installed on the box; keys 214/215 raise and lower the key
        AudioEffect.Descriptor soundTouch = new AudioEffect.Descriptor();
        soundTouch.type = soundTouch.uuid = java.util.UUID.fromString("7d68e160-f4de-11e4-8b42-0002a5d5c51b");
        ShadowAudioEffect.addEffect(soundTouch);
        Recording k = start();
        k.onKeyDown(214, new KeyEvent(KeyEvent.ACTION_DOWN, 214));
        k.onKeyDown(214, new KeyEvent(KeyEvent.ACTION_DOWN, 214));
        k.onKeyDown(215, new KeyEvent(KeyEvent.ACTION_DOWN, 215));
        assertEquals(1f, data.getCurrentPitch(), 0f);
        assertEquals(1f, data.getEffect().getPitch(), 0f);
        KaraokeTest.showSurface(k.mVideoView);
        SongObject local = new SongObject("1001", -1, "Hello", "Hello", "HELLO");
        local.setSongFileData("1001.mp4");
        k.addToPlaying(local, false, false, null, true);
        KaraokeTest.waitFor(() -> k.mVideoView.isPlaying());
        assertEquals(0f, data.getEffect().getPitch(), 0f);
    }

    @Test
    public void voiceSearchPutsTheSpokenTextIntoTheSearch() throws Exception {
        // the search opens on the microphone; the recognised text is searched
        SettingManager.setKeyYoutube(ctx, OnlineMedia.youtubeKey(KTV));
        Recording k = start();
        k.goToSearch();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(k.mVoiceManager.isIsListening());
        // the screen pauses while the microphone listens; back on it, the search opens on the microphone again
        screen.pause().resume();
        k.goToSearch();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        ArrayList<String> texts = new ArrayList<>();
        texts.add("moon river");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
        shadowOf(recognizer).triggerOnResults(results);
        EditText box = k.getSearchFragment().getView().findViewById(R.id.ed_karaoke_search);
        assertEquals("moon river ", box.getText().toString());
        Fragment rows = k.getFragmentManager().findFragmentById(R.id.search_fragment);
        // no local song: YouTube karaoke videos of the spoken text
        KaraokeTest.waitFor(() -> KaraokeTest.row(rows, 0).contains("Karaoke moon river (1)"));
    }
}
