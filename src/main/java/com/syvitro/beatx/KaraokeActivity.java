package com.syvitro.beatx;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvitro.beatx.webservice.SyrevioNetUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.dataMng.ClientConnectManager;
import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.EncryptManager;
import com.syvitro.beatx.dataMng.NextSongManager;
import com.syvitro.beatx.dataMng.ScoreManager;
import com.syvitro.beatx.dataMng.SettingFromTabManager;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.dataMng.UpNextManager;
import com.syvitro.beatx.dataMng.UpNextOnlineManager;
import com.syvitro.beatx.dataMng.VoiceSearchManager;
import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.fragment.FragmentCheckUpdateApk;
import com.syvitro.beatx.fragment.FragmentKaraokeHome;
import com.syvitro.beatx.fragment.FragmentKaraokeSearch;
import com.syvitro.beatx.fragment.FragmentKaraokeTurnOff;
import com.syvitro.beatx.fragment.FragmentKaraokeUpdate;
import com.syvitro.beatx.hanetads.SyrevioAdsNetUtils;
import com.syvitro.beatx.hanetads.object.TokenObject;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.hanetnas.SyrevioNasManager;
import com.syvitro.beatx.hanetnas.handler.DownLoadDBHandler;
import com.syvitro.beatx.listener.IObjectResultYoutube;
import com.syvitro.beatx.listener.YoutubeAudioVideoListerner;
import com.syvitro.beatx.listener.YoutubeParseLinkListener;
import com.syvitro.beatx.midi.SyrevioLyricProcessor;
import com.syvitro.beatx.midi.SyrevioLyricView;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.object.GiftObject;
import com.syvitro.beatx.object.GoogleSpeechObject;
import com.syvitro.beatx.object.LoadFromUsbObject;
import com.syvitro.beatx.object.SettingObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.UrekaAdsObject;
import com.syvitro.beatx.object.YoutubeServerWithIp;
import com.syvitro.beatx.object.youtubess.YoutubeServerSS;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.utils.ParseYoutubeYTSS;
import com.syvitro.beatx.utils.ParseYtLinkUtils;
import com.syvitro.beatx.videoview.SyrevioNormalVideoView;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.shell.ShellUtils;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.listener.ISyrevioSpeechListener;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.DownloadUtils;
import com.syvitro.utils.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The karaoke main screen: the home rows and the search over the song database, the queue of
 * selected songs and its two players (the native SyrevioNormalVideoView for local, NAS, SoundCloud
 * and MIDI songs, ExoPlayer for streams), the YouTube link chain, score, ads between songs, idle
 * ads, the gift banner, voice search, the phone link and the power menu.
 * <p>
 * The anonymous classes of the original stand as the top-level KaraokeActivity$N files, so this
 * class uses lambdas and named nested classes only (javac would number anonymous ones $1, $2...).
 */
public class KaraokeActivity extends DBFragmentActivity implements DBFragmentActivity.ISelectSongListener,
        DBFragmentActivity.IDBHDDListener, DBFragmentActivity.INetworkListener, DBFragmentActivity.IDownloadListener,
        SyrevioNormalVideoView.IPlayVideoListener, UpNextManager.OnSuggestListener, ISyrevioSpeechListener,
        ISyrevioMessageListener {

    public static final String TAG = "KaraokeActivity";
    public static final String TAG_HOME = "TAG_KARAOKE_HOME";
    public static final String TAG_SEARCH = "TAG_KARAOKE_SEARCH";
    public static final String TAG_TURN_OFF = "TAG_KARAOKE_TURN_OFF";
    public static final String TAG_UPDATE = "TAG_KARAOKE_UPDATE";
    public static final String TAG_CHECK_UPDATE = "TAG_KARAOKE_CHECK_UPDATE";
    /** Home hides itself this long after the last key while a song plays. */
    public static final long HOME_HIDE_DELAY = 10000;
    /** Idle time before the next idle ad of the rotation is asked for. */
    public static final long IDLE_ADS_DELAY = 60000;
    /** How long the gift banner stays up. */
    public static final long GIFT_TIME = 10000;

    // ExoPlayer path (streams)
    public SimpleExoPlayer player;
    public PlayerView mPlayerView;
    public DefaultTrackSelector trackSelector;
    public DefaultDataSourceFactory mediaDataSourceFactoryAds;
    public DefaultDataSourceFactory manifestDataSourceFactory;
    /** 1 = ExoPlayer, 0 = native view (ICommandConstants.TYPE_PLAY_VIDEO_*). */
    public int TYPE_PLAYER;
    public View mFramelayoutYoutube;

    // native path (local, NAS, SoundCloud, MIDI)
    public SyrevioNormalVideoView mVideoView;
    public SyrevioNormalVideoView mAdsView;
    public int mVolumeAudioSystem;
    public TextView mTvBuffering;
    public TextView tvAds;
    public String path;
    public String pathSoundCloud;
    public String videoId;
    public boolean isYouTube;
    public boolean isSelectAndPlaying;
    /** A move to the next song is under way; callers clear it before onActionNextSong. */
    public boolean isNextSong;
    /** A song is playing, so queued YouTube songs are resolved after the timeout setting. */
    public boolean isSelectSong;
    public EncryptManager mEncryptMng;
    public SyrevioLyricView mLyricView;

    // managers
    public ScoreManager mScoreManager;
    public NextSongManager mNextManager;
    public UpNextManager mUpNextManager;
    public UpNextOnlineManager mUpNextOnlineManager;
    public VoiceSearchManager mVoiceManager;
    public DownLoadDBHandler mDownLoadDBHandler;
    public SettingFromTabManager mSettingFromTabMng;
    /** The folder listing the phone browses (commands 19 and 25), made on its first use. */
    public LoadFromUsbObject mLoadFromUsb;

    // ads, gift, idle rotation
    public int checkTimeAds;
    public boolean isShowGift;
    public String banner;
    public Handler handlerGift = new Handler();
    public WebView myWebView;
    public WebView mGiftWebView;
    public int mRotationPosition;
    public Handler mIdleHandler = new Handler();
    public int mAdsIndex;
    public boolean isPlayingAds;
    public boolean isCountedSong;

    // UI
    public Handler mPreventHandler = new Handler();
    public Handler mHomeHandler = new Handler();
    public Handler mPositionHandler = new Handler();
    public int mSongOptions = R.drawable.song_default;
    public int mSingerOptions = R.drawable.singer_default;
    public int mSingerBigOptions = R.drawable.singer_default_big;
    public int mGenreOptions = R.drawable.ic_genre_default;
    public View mLayoutContainer;
    public View mLayoutLoading;
    public ImageView mImgLogo;
    public boolean isLoadingData;
    public boolean isGettingKeyYoutube, isGettingKeySoundCloud;

    // companion app updates
    public ProgressBar progressBarDownload;
    public DBDownloadTask mDbDownloadTask;
    public DBDownloadTask mDbDownloadTaskGoogle;
    public String pathFileUpdated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karaoke);
        createArrayFragment();
        mVolumeAudioSystem = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mLayoutContainer = findViewById(R.id.layout_container);
        mLayoutLoading = findViewById(R.id.layout_loading);
        mImgLogo = (ImageView) findViewById(R.id.img_home_logo);
        mPlayerView = (PlayerView) findViewById(R.id.player_view);
        mFramelayoutYoutube = findViewById(R.id.layout_container_youtube);
        mVideoView = (SyrevioNormalVideoView) findViewById(R.id.video_view);
        mAdsView = (SyrevioNormalVideoView) findViewById(R.id.player_ads_view);
        mLyricView = (SyrevioLyricView) findViewById(R.id.lyric_view_midi);
        mTvBuffering = (TextView) findViewById(R.id.tv_buffering);
        tvAds = (TextView) findViewById(R.id.tv_ads);
        myWebView = (WebView) findViewById(R.id.webview_ads);
        mGiftWebView = (WebView) findViewById(R.id.webview_gift);
        progressBarDownload = (ProgressBar) findViewById(R.id.progress_download);
        mTvBuffering.setTypeface(mTypefaceNormal);
        tvAds.setTypeface(mTypefaceNormal);

        mVideoView.setOnPreparedListener(mp -> onNativePrepared());
        mVideoView.setOnCompletionListener(mp -> onNativeCompleted());
        mVideoView.setOnErrorListener(this);
        mAdsView.setOnPreparedListener(mp -> {
            mAdsView.setVolume(adsVolume());
            mAdsView.start();
        });
        mAdsView.setOnCompletionListener(mp -> onVideoAdsDone());
        mAdsView.setOnErrorListener(mp -> onVideoAdsDone());

        mCouchBaseMng = new CouchBaseManager();
        mEncryptMng = new EncryptManager();
        mEncryptMng.startProxy();
        mScoreManager = new ScoreManager(this, findViewById(R.id.layout_score_next));
        mNextManager = new NextSongManager(this, mVideoView, findViewById(R.id.layout_next),
                new AccelerateInterpolator(), new DecelerateInterpolator());
        mUpNextManager = new UpNextManager(this, mCouchBaseMng, this);
        mVoiceManager = VoiceSearchManager.getInstance();
        mVoiceManager.initVoiceSearch(this, new GoogleSpeechObject(this, this),
                getExtraLanguageCode(SettingManager.getLanguageCode(this)));
        mDownLoadDBHandler = DownLoadDBHandler.getInstance();

        // phone / tablet link; the key-press remote has its own service on port 1890
        mConnectMng = new ClientConnectManager(this, Constants.PORT_CONNECT_TAB);
        mSettingFromTabMng = new SettingFromTabManager(this, mConnectMng);
        mConnectMng.startRemote(this);

        setSyrevioListener(this);
        registerNetworkBroadcastReceiver(this);
        registerUpdateBroadcastReceiver(this);
        startSyncService();
        registerSyncBroadcastReceiver();
        autoConnectHDD();

        goToFragment(TAG_HOME, R.id.layout_container, FragmentKaraokeHome.class.getName(), 0, null);
        startLoadData();
        scheduleNextIdleCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVoiceManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVoiceManager.onResetState();
    }

    @Override
    public void onDestroy() {
        mPreventHandler.removeCallbacksAndMessages(null);
        mHomeHandler.removeCallbacksAndMessages(null);
        mPositionHandler.removeCallbacksAndMessages(null);
        mIdleHandler.removeCallbacksAndMessages(null);
        handlerGift.removeCallbacksAndMessages(null);
        resetExoplayer();
        mVideoView.stopPlayback();
        releaseVideoAds();
        SyrevioLyricProcessor.getInstance().stop();
        mScoreManager.onResetState();
        mNextManager.onDestroy();
        mUpNextManager.onDestroy();
        mVoiceManager.onDestroy();
        mConnectMng.stopRemote();
        mEncryptMng.stopProxy();
        mCouchBaseMng.closeDatabase();
        try {
            if (mNetworkBroadcast != null) unregisterReceiver(mNetworkBroadcast);
            if (mUpdateReceiver != null) unregisterReceiver(mUpdateReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    // ============================== data ==============================

    /**
     * Opens the song database (in NAS mode after the NAS copy is checked or downloaded) and fills
     * the home rows.
     */
    public void startLoadData() {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            if (isNasMode()) {
                mDownLoadDBHandler.checkDownloadDBInNas(this, result -> {
                    runOnUiThread(() -> {
                        setLoadingData(false);
                        dismissProgressDialog();
                        getImgSyrevioLogo().setVisibility(View.VISIBLE);
                    });
                    DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                        openDatabaseAndLoad();
                        SyrevioNasManager.getInstance(this, mNasHandler).startSession(mCouchBaseMng);
                        new FindNasIpRunnable(new RequestCallback(this, null)).run();
                    });
                });
            } else {
                openDatabaseAndLoad();
            }
        });
    }

    public final void openDatabaseAndLoad() {
        String mainDir = SettingManager.getMainDirectory(this);
        if (!StringUtils.isEmptyString(mainDir) && !mCouchBaseMng.isInitDone()) {
            mCouchBaseMng.openDatabase(this, mainDir);
            // the KTV upkeep: the box registers again with its stored KTV id, then sync and downloads
            updateInformationOfDevice(mTotalDataMng.getIntroductId(this));
        }
        loadHomeData();
    }

    /** Home rows: newest songs and singers of the database, the genres of the language. */
    @SuppressWarnings("unchecked")
    public final void loadHomeData() {
        ArrayList<SyrevioDataObject> songs = mCouchBaseMng.getNewestDatas(-1, 50);
        ArrayList<SyrevioDataObject> singers = mCouchBaseMng.getNewestDatas(-2, 30);
        ArrayList<GenreObject> genres = mTotalDataMng.getListGenreObjects();
        // the manager clears the lists it held when it is given new ones: the home screen keeps its own
        mTotalDataMng.setListSuggestSongs(songs == null ? null : new ArrayList<>(songs));
        mTotalDataMng.setListSuggestSingers(singers == null ? null : new ArrayList<>(singers));
        int total = (songs == null ? 0 : songs.size()) + (singers == null ? 0 : singers.size());
        showHomeData(songs, singers, genres, total, 20);
    }

    public final void showHomeData(final ArrayList<SyrevioDataObject> songs, final ArrayList<SyrevioDataObject> singers,
                                   final ArrayList<GenreObject> genres, final int total, final int tries) {
        runOnUiThread(() -> {
            FragmentKaraokeHome home = getHomeFragment();
            if (home != null && home.getView() != null) {
                home.setUpTotalInfo(songs, singers, genres, true, total);
            } else if (tries > 0) {
                mPreventHandler.postDelayed(() -> showHomeData(songs, singers, genres, total, tries - 1), 300);
            }
        });
    }

    public FragmentKaraokeHome getHomeFragment() {
        return (FragmentKaraokeHome) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
    }

    public FragmentKaraokeSearch getSearchFragment() {
        return (FragmentKaraokeSearch) getSupportFragmentManager().findFragmentByTag(TAG_SEARCH);
    }

    /** Hidden songs changed from the NAS or the phone: reload the rows. */
    public void updateDataWhenRemote() {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(this::loadHomeData);
        updateStatusHome();
    }

    /** The queue changed elsewhere (search): refresh the marks on the home rows. */
    public void updateStatusHome() {
        runOnUiThread(() -> {
            FragmentKaraokeHome home = getHomeFragment();
            if (home != null && home.getView() != null) {
                home.notifyData();
            }
        });
    }

    public View getImgSyrevioLogo() {
        return mImgLogo;
    }

    /** While the NAS database loads, songs cannot be selected. */
    public void setLoadingData(boolean isLoading) {
        isLoadingData = isLoading;
        mLayoutLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    // ============================== NAS ==============================

    /**
     * False while the NAS database is still loading (then the user is told when showMessage).
     */
    public boolean checkConnectNas(Context context, boolean showMessage) {
        if (!isNasMode() || !isLoadingData) {
            return true;
        }
        if (showMessage) {
            showToastWithRunnable(R.string.message_sync_data_in_nas);
        }
        return false;
    }

    /** True when the box and its NAS belong to different KTVs. */
    public boolean checkFailKTVNasAndBox(boolean showMessage) {
        if (!isNasMode() || SettingManager.getCheckKTVBoxAndNas(this)) {
            return false;
        }
        if (showMessage) {
            showToastWithRunnable(R.string.message_fail_ktv_id_nas_and_box);
        }
        return true;
    }

    /** Reports a NAS playback failure to the device tracking. Runs off the UI thread. */
    public void alertNAS(int code, String tag) {
        SongObject song = mTotalDataMng.getPlaySong();
        SyrevioNetUtils.trackingData(code, tag, song == null ? null : song.getId(), SettingManager.getIPYoutubeNas(this), null, null);
    }

    /** NAS online but the stream stalls: the network is too slow for this song. */
    public void handlerErrorInternetNAS() {
        runOnUiThread(() -> {
            showToast(R.string.message_error_internet_nas);
            mScoreManager.onResetState();
            isNextSong = false;
            onActionNextSong(false, true);
        });
    }

    // ============================== queue ==============================

    /**
     * Adds a song to the queue. isInserting puts it next, isAddToPlaying plays it now; a song
     * added to an empty queue plays at once. isSelectFromBox is false for songs picked on the phone,
     * which get their new state echoed back (command 6).
     */
    public void addToPlaying(SongObject song, boolean isInserting, boolean isAddToPlaying, IDBCallback callback,
                             boolean isSelectFromBox) {
        if (song == null) {
            return;
        }
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(
                new KaraokeActivity$46(this, song, isAddToPlaying, isInserting, !isSelectFromBox, callback));
    }

    @Override
    public void onSelectedLimit() {
        showToastWithRunnable(String.format(getString(R.string.format_selected_limit), String.valueOf(100)));
    }

    @Override
    public void onShowAddInformation(SongObject songObject, int mode) {
        if (songObject == null || (mode != 54 && mode != 55)) {
            return;
        }
        int id = mode == 55 ? R.string.info_insert_song_message : R.string.info_add_song_message;
        showToastWithRunnable(String.format(getString(id), songObject.getFullName()));
    }

    @Override
    public void onSongAlreadySelected(SongObject songObject, int mode) {
        int id = mode == 56 ? R.string.info_add_playing_song
                : mode == 55 ? R.string.info_insert_exist_song_message : R.string.info_add_exist_song_message;
        showToastWithRunnable(String.format(getString(id), songObject.getFullName()));
    }

    /**
     * A song could not be prepared: tell the user (isNotFound: no file, else the stream failed) and
     * take it off the queue; when it was the song to play, the queue moves on.
     */
    public void onSongError(final SongObject song, final boolean isAddToPlaying, final boolean isNotFound) {
        runOnUiThread(() -> {
            showToast(String.format(getString(isNotFound ? R.string.info_cant_find_song_msg : R.string.info_video_error),
                    song.getFullName()));
            if (mTotalDataMng.getTypeSelected(song) == 56) {
                mScoreManager.onResetState();
                isNextSong = false;
                onActionNextSong(false, true);
            } else {
                mTotalDataMng.removeSelectedSong(song);
            }
            updateStatusHome();
        });
    }

    /** Removes a song from the queue; the playing one is skipped. */
    public void deleteSongObject(SongObject song, boolean isFromPhone) {
        if (song == null) {
            return;
        }
        if (mTotalDataMng.getTypeSelected(song) == 56) {
            isNextSong = false;
            onActionNextSong(true, false);
        } else {
            mTotalDataMng.removeSelectedSong(song);
            if (mNextManager.isShowingCurrentSong) {
                mNextManager.setUpInfoNextSong();
            }
        }
        if (!isFromPhone && mConnectMng.isConnect()) {
            mConnectMng.sendCommand(7, song.getId());
        }
        updateStatusHome();
    }

    public boolean isPlayingState() {
        return isSelectAndPlaying && mTotalDataMng.getPlaySong() != null;
    }

    /**
     * Ends the current song and plays the next of the queue. With an empty queue the home screen
     * comes back and, with auto-next on, a suggested song is queued. isError: the song ended by an
     * error (the user was told). Callers clear isNextSong first; a user skip always goes through.
     */
    public void onActionNextSong(final boolean isFromUser, final boolean isError) {
        runOnUiThread(() -> {
            if (isNextSong && !isFromUser) {
                return;
            }
            isNextSong = true;
            mScoreManager.onResetState();
            stopPlaying();
            SongObject done = mTotalDataMng.getPlaySong();
            if (done != null) {
                mTotalDataMng.removeSelectedSong(done);
            }
            if (isError) {
                DBLog.e(TAG, "onActionNextSong after error: " + (done == null ? "" : done.getId()));
            }
            updateStatusHome();
            SongObject next = mTotalDataMng.getPlaySong();
            if (next != null) {
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(
                        new KaraokeActivity$46(this, next, true, false, false, null));
                return;
            }
            isNextSong = false;
            isSelectAndPlaying = false;
            isSelectSong = false;
            if (mConnectMng != null) {
                mConnectMng.sendCommand(85, 0);
            }
            autoHideHomeWhenFree(false);
            FragmentKaraokeHome home = getHomeFragment();
            if (home != null && home.getView() != null) {
                home.onCheckWhenPlayingDone();
            }
            FragmentKaraokeSearch search = getSearchFragment();
            if (search != null && search.getView() != null) {
                search.checkShowWhenPlayingDone();
            }
            if (SettingManager.getAutoNextSong(this)) {
                SongObject online = mUpNextOnlineManager == null ? null : mUpNextOnlineManager.getSongObject();
                if (online != null) {
                    onSuggest(online);
                } else {
                    mUpNextManager.startSuggest(done);
                }
            }
            scheduleNextIdleCheck();
        });
    }

    /** Stops whatever plays now, on both players. */
    public final void stopPlaying() {
        mPositionHandler.removeCallbacksAndMessages(null);
        resetExoplayer();
        mVideoView.stopPlayback();
        SyrevioLyricProcessor.getInstance().stop();
        mLyricView.setVisibility(View.GONE);
        mNextManager.onResetState(true);
        releaseVideoAds();
        showLoadingBuffering(false);
        dismissProgressDialog();
        isCountedSong = false;
        isShowGift = false;
        banner = null;
    }

    @Override
    public void onSuggest(SongObject songObject) {
        // a suggestion of either up-next source: the banner titles it so
        songObject.setSuggestSong(true);
        addToPlaying(songObject, false, false, null, true);
    }

    /**
     * Keeps a buffer of online suggestions (by playlist, or a random one when null) for auto-next.
     */
    public void startSuggestByPlayList(String playlist) {
        if (!SettingManager.getAutoNextSong(this) || !ApplicationUtils.isOnline(this) || mTotalDataMng.isTestMode()) {
            return;
        }
        if (mUpNextOnlineManager == null) {
            mUpNextOnlineManager = new UpNextOnlineManager(this, mTotalDataMng);
        }
        if (mUpNextOnlineManager.mListSong != null && mUpNextOnlineManager.mListSong.size() > 0) {
            return;
        }
        mUpNextOnlineManager.mOldSongObject = mTotalDataMng.getPlaySong();
        if (playlist == null) {
            mUpNextOnlineManager.startSuggest(SettingManager.getUpNext(this));
        } else {
            mUpNextOnlineManager.getSuggestPlaylist(SettingManager.getUpNext(this), playlist);
        }
    }

    // ============================== song paths ==============================

    /**
     * The path a song plays from: its local or NAS copy, the stream link of a YouTube song, or a
     * background video for SoundCloud/Mixcloud songs without a stored copy. Null: not playable.
     */
    public String processVideoPathBeforeRunning(SongObject song, int type) {
        if (mTotalDataMng.checkSongFileData(this, song, false)) {
            return song.getVideoPath();
        }
        String id = song.getId();
        if (id.startsWith("Y")) {
            return song.getVideoPath();
        }
        if (type == 129 || type == 144) {
            return isNasMode() ? SyrevioFileManager.getRandomVideoViaNas(SettingManager.getIPNas(this), song)
                    : SyrevioFileManager.getRandomVideoPath(this, song);
        }
        return null;
    }

    /** Song files of the karaoke database served by the NAS are read through the proxy. */
    public boolean isNeedEncryptViaNas(String videoPath, SongObject song) {
        return isNasMode() && videoPath.startsWith("http://")
                && videoPath.contains(SettingManager.getIPNas(this))
                && videoPath.contains("/song_datas/") && !videoPath.contains("/song_datas/import/")
                && mTotalDataMng.getTypeSongData(song) == 114;
    }

    /** Loads the lyric of the MIDI song to play; false when it has none. */
    public boolean initMidiLyric() {
        SongObject song = mTotalDataMng.getPlaySong();
        if (song == null) {
            return false;
        }
        // The queued copy of a song (cloneSong) carries no lyric path, so it is looked up again.
        String lyricPath = StringUtils.isEmptyString(song.getLyricPath())
                ? SyrevioFileManager.getSongLyricPath(this, song) : song.getLyricPath();
        if (StringUtils.isEmptyString(lyricPath)) {
            return false;
        }
        try (FileInputStream in = new FileInputStream(lyricPath)) {
            SyrevioLyricProcessor processor = SyrevioLyricProcessor.getInstance();
            processor.init(mLyricView);
            processor.processLyricFromFile(false, in, 1);
            return processor.getTotalList() != null && processor.getTotalList().size() > 0;
        } catch (Exception e) {
            DBLog.e(TAG, "initMidiLyric: " + e.getMessage());
            return false;
        }
    }

    // ============================== native player ==============================

    public final void onNativePrepared() {
        mVideoView.start();
        dismissProgressDialog();
        showLoadingBuffering(false);
        isNextSong = false;
        isSelectSong = true;
        TYPE_PLAYER = 0;
        if (mTotalDataMng.isMidiPlayingSong()) {
            SyrevioLyricProcessor.getInstance().start();
        }
        if (mConnectMng != null) {
            mConnectMng.sendCommand(85, 1);
        }
        countTime();
        long duration = mVideoView.getDuration();
        long position = mVideoView.getCurrentPosition();
        SettingManager.setDuration(this, String.valueOf(duration));
        SettingManager.setCurrentPosition(this, String.valueOf(position));
        sendCommandWithDuration(duration, position);
        startCheckCurrentPos();
        mNextManager.onResetState(true);
        mNextManager.startShowNextSongAgain();
        GetControlPlayer();
    }

    /** End of a song on the native player: gift banner, video ad, score, or the next song. */
    public final void onNativeCompleted() {
        if (mConnectMng != null) {
            mConnectMng.sendCommand(85, 1);
        }
        stopServiceAdsUreka();
        if (SettingManager.getAllowAds(this)) {
            if (SettingManager.getEnableGift(this) && isShowGift && !StringUtils.isEmptyString(banner)
                    && SettingManager.getIsShowBanner(this)) {
                showBanner();
                return;
            }
            if (checkTimeAds >= SettingManager.getCountNextSong(this)) {
                checkTimeAds = 0;
                showVideoAds();
                return;
            }
        }
        if (!mScoreManager.isShowingScore() && SettingManager.getScoreEnable(this)) {
            onShowScoreVideo();
            return;
        }
        mScoreManager.onResetState();
        isNextSong = false;
        onActionNextSong(false, false);
    }

    @Override
    public void onErrorPlayVideo(android.media.MediaPlayer mp) {
        runOnUiThread(() -> {
            SongObject song = mTotalDataMng.getPlaySong();
            if (song != null) {
                showToast(String.format(getString(R.string.info_video_error), song.getFullName()));
            }
            mScoreManager.onResetState();
            isNextSong = false;
            onActionNextSong(false, true);
        });
    }

    /** SoundCloud track (or NAS copy) over a background video on the native player. */
    public void addPlaySoundClound(String audioPath, String videoPath) {
        runOnUiThread(() -> {
            if (StringUtils.isEmptyString(audioPath) || StringUtils.isEmptyString(videoPath)) {
                SongObject song = mTotalDataMng.getPlaySong();
                if (song != null) {
                    onSongError(song, true, false);
                }
                return;
            }
            TYPE_PLAYER = 0;
            resetExoplayer();
            if (mPlayerView != null) {
                mPlayerView.setVisibility(View.GONE);
            }
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setAudioPath(audioPath, videoPath);
        });
    }

    // ============================== ExoPlayer ==============================

    /** Plays a stream (video, optionally with its own audio track) on ExoPlayer. */
    public void addPlayVideoYoutube(String videoPath, String audioPath) {
        runOnUiThread(new KaraokeActivity$16(this, videoPath, audioPath));
    }

    public MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource.Factory(manifestDataSourceFactory).createMediaSource(uri);
    }

    public void resetExoplayer() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
            if (mPlayerView != null) {
                mPlayerView.setPlayer(null);
            }
        }
    }

    /** The player takes over: the queue overlays give way and home hides after a while. */
    public void GetControlPlayer() {
        isSelectAndPlaying = true;
        isSelectSong = true;
        isNextSong = false;
        mLyricView.setVisibility(mTotalDataMng.isMidiPlayingSong() ? View.VISIBLE : View.GONE);
        autoHideHomeWhenFree(false);
    }

    public void showLoadingBuffering(boolean isShow) {
        mTvBuffering.setText(R.string.buffering_please_wait);
        mTvBuffering.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** Counts the song towards the ads between songs (once per song) and asks for its gift. */
    public void countTime() {
        if (isCountedSong) {
            return;
        }
        isCountedSong = true;
        checkTimeAds++;
        final SongObject song = mTotalDataMng.getPlaySong();
        if (song != null && SettingManager.getAllowAds(this) && SettingManager.getEnableGift(this)) {
            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(() -> loadGift(song));
        }
    }

    public final void loadGift(SongObject song) {
        try {
            String serial = ApplicationUtils.getSerialNumber();
            TokenObject tokenObject = SyrevioAdsNetUtils.getTokenObject(serial);
            if (tokenObject == null) {
                return;
            }
            GiftObject gift = SyrevioAdsNetUtils.getGift(tokenObject.getToken(), serial, song.getId(),
                    SettingManager.getCityCode(this), System.currentTimeMillis() / 1000);
            if (gift != null && gift.getError() == 0 && gift.getData() != null && !gift.getData().isJsonNull()) {
                JsonElement data = gift.getData();
                banner = data.isJsonPrimitive() ? data.getAsString() : data.toString();
                isShowGift = !StringUtils.isEmptyString(banner);
            }
        } catch (Exception e) {
            DBLog.e(TAG, "loadGift: " + e.getMessage());
        }
    }

    /** Tells the phone the length and position of the song (command 50, "duration|position"). */
    public void sendCommandWithDuration(long duration, long currentPosition) {
        if (mConnectMng != null && mConnectMng.isConnect()) {
            mConnectMng.sendCommand(50, duration + "|" + currentPosition);
        }
    }

    /** Every second saves the position of the song; every 5 s also sends it to the phone. */
    public void startCheckCurrentPos() {
        mPositionHandler.removeCallbacksAndMessages(null);
        checkCurrentPos(0);
    }

    public final void checkCurrentPos(final int tick) {
        long duration;
        long position;
        if (TYPE_PLAYER == 1 && player != null) {
            duration = player.getDuration();
            position = player.getCurrentPosition();
        } else if (mVideoView.isPlaying()) {
            duration = mVideoView.getDuration();
            position = mVideoView.getCurrentPosition();
        } else {
            return;
        }
        SettingManager.setCurrentPosition(this, String.valueOf(position));
        if (tick % 5 == 4) {
            sendCommandWithDuration(duration, position);
        }
        mPositionHandler.postDelayed(() -> checkCurrentPos(tick + 1), 1000);
    }

    // ============================== YouTube links ==============================

    /** YouTube watch link: NewPipe server, then the fallback chain of PlayVideoResultListener. */
    public void playerYoutube(SongObject song) {
        showLoadingBuffering(true);
        getNewPipeLink(song, new PlayVideoResultListener(this, song));
    }

    /** Resolves a queued YouTube song ahead of its turn (links stored on the song). */
    public void getYoutubeLink(SongObject song) {
        getNewPipeLink(song, new KaraokeActivity$47(this, song));
    }

    /**
     * Asks the NewPipe link server for the stream of a watch link: the YouTube NAS (port 8080) in
     * NAS mode, the vendor's server otherwise. The answer is JSON with "link" (or "video") and
     * "audio"; an empty video link means no result.
     */
    public final void getNewPipeLink(final SongObject song, final IObjectResultYoutube callback) {
        final String ytId = song.getId().substring(1);
        final boolean viaNas = isNasMode() && SettingManager.getEnableYoutubeNas(this)
                && !StringUtils.isEmptyString(SettingManager.getIPYoutubeNas(this));
        final String watch = song.getVideoPath();
        if (viaNas) {
            runOnUiThread(new ShowYoutubeNasRunnable(new RequestCallback(this, watch)));
        }
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            String video = "";
            String audio = "";
            try {
                String query = ISyrevioNasConstants.REGION_LINK + URLEncoder.encode(watch, "UTF-8")
                        + "&" + ISyrevioNasConstants.REGION_ID + ytId;
                String url = viaNas
                        ? String.format(ISyrevioNasConstants.SYREVIO_NEWPIPE, SettingManager.getIPYoutubeNas(this))
                        + ISyrevioNasConstants.REGION_NEWPIPE_LINK + "?" + query
                        : ISyrevioNasConstants.SYREVIO_SERVER_NEWPIPE + query;
                String json = DownloadUtils.downloadString(url);
                if (!StringUtils.isEmptyString(json)) {
                    JSONObject object = new JSONObject(json);
                    video = object.optString("link", object.optString("video", ""));
                    audio = object.optString("audio", "");
                }
            } catch (Exception e) {
                DBLog.e(TAG, "getNewPipeLink: " + e.getMessage());
            }
            final String v = video;
            final String a = audio;
            runOnUiThread(() -> callback.onResult(v, a));
        });
    }

    /** SS link server (domain from the prelink): best video within the quality setting, and audio. */
    public void getYoutubeSSLink(final SongObject song, final IObjectResultYoutube callback) {
        final String domain = SettingManager.getYoutubeSS();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            String video = "";
            String audio = "";
            try {
                if (!StringUtils.isEmptyString(domain)) {
                    String url = (domain.endsWith("/") ? domain : domain + "/") + song.getId().substring(1);
                    YoutubeServerSS ss = new Gson().fromJson(DownloadUtils.downloadString(url), YoutubeServerSS.class);
                    if (ss != null) {
                        if (ss.getVideo() != null && !ss.getVideo().isEmpty()) {
                            video = ParseYoutubeYTSS.getLinkVideoYtBest(ss.getVideo(), 0);
                        }
                        if (StringUtils.isEmptyString(video) && ss.getUrl() != null) {
                            video = ss.getUrl();
                        }
                        if (ss.getAudio() != null && ss.getAudio().getLink() != null) {
                            audio = ss.getAudio().getLink();
                        }
                    }
                }
            } catch (Exception e) {
                DBLog.e(TAG, "getYoutubeSSLink: " + e.getMessage());
            }
            final String v = video == null ? "" : video;
            final String a = audio;
            runOnUiThread(() -> callback.onResult(v, a));
        });
    }

    /** YouTube IP server (settings youtubeServer.ip, GET /getYT). */
    public void getLinkYtServerWithNewIp(final SongObject song, final YoutubeAudioVideoListerner callback) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String ytId = song.getId().substring(1);
        String serial = ApplicationUtils.getSerialNumber();
        try {
            DataUtils.getIpserver().getLinkYTNewIP(ytId, ts, linkServerKey(ts, ytId), linkServerCode(ts, serial), serial,
                    SettingManager.getKtvId(this), Build.MODEL)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        String video = "";
                        String audio = "";
                        try {
                            if (result.getLstVideo() != null && !result.getLstVideo().isEmpty()) {
                                video = ParseYtLinkUtils.getLinkVideoYtBest(result.getLstVideo());
                            }
                            if (StringUtils.isEmptyString(video) && result.getHls() != null) {
                                video = result.getHls();
                            }
                            if (result.getLstAudio() != null && !result.getLstAudio().isEmpty()) {
                                audio = ParseYtLinkUtils.getLinkAudioYt(result.getLstAudio());
                            }
                        } catch (Exception e) {
                            DBLog.e(TAG, "getLinkYtServerWithNewIp parse: " + e.getMessage());
                        }
                        callback.onLink(video, audio);
                    }, error -> callback.onLink("", ""));
        } catch (Exception e) {
            runOnUiThread(() -> callback.onLink("", ""));
        }
    }

    /** Own link server (song partner, online_main.php): one mp4 link. */
    public void getLinkYoutube(final SongObject song, final YoutubeParseLinkListener callback) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            DataUtils.getSVVK().getLinkVietK(song.getId().substring(1), SettingManager.getKtvId(this), ts)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> callback.onListener(jsonString(result, "link")),
                            error -> callback.onListener(""));
        } catch (Exception e) {
            runOnUiThread(() -> callback.onListener(""));
        }
    }

    /**
     * A stream failed on the player: the chain goes on with the source after the one that gave the
     * failed link (typeParse), down to a skip.
     */
    public void onSwitchServerYoutube(final SongObject song) {
        runOnUiThread(() -> {
            resetExoplayer();
            if (song == null) {
                isNextSong = false;
                onActionNextSong(false, true);
                return;
            }
            PlayYoutubeListener head = new PlayYoutubeListener(this, song);
            String type = song.getTypeParse() == null ? "" : song.getTypeParse();
            switch (type) {
                case "NEWPIPE":
                    head.onResult("", "");
                    break;
                case "SERVER_SS":
                    new PlaySongResultListener(head).onResult("", "");
                    break;
                case "SERVER_IP":
                    new PlaySongLinkListener(head).onLink("", "");
                    break;
                case "SERVER":
                    new YoutubeParseListener(new PlaySongLinkListener(head)).onListener("");
                    break;
                default:
                    mScoreManager.onResetState();
                    isNextSong = false;
                    onActionNextSong(false, true);
                    break;
            }
        });
    }

    // ============================== SoundCloud ==============================

    /** SoundCloud stream from the link server (/getSC), else the song's own stream link. */
    public void playSoundCloud(final SongObject song, final String videoPath) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String scId = song.getId().substring(1);
        String serial = ApplicationUtils.getSerialNumber();
        final String fallback = song.getSongFileData();
        try {
            DataUtils.getIpserver().getLinkSCNewIP(scId, ts, linkServerKey(ts, scId), linkServerCode(ts, serial), serial,
                    SettingManager.getKtvId(this), SettingManager.getKeySoundCloud(this), Build.MODEL)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        String url = jsonString(result, "url");
                        pathSoundCloud = StringUtils.isEmptyString(url) ? fallback : url;
                        addPlaySoundClound(pathSoundCloud, videoPath);
                    }, error -> {
                        pathSoundCloud = fallback;
                        addPlaySoundClound(pathSoundCloud, videoPath);
                    });
        } catch (Exception e) {
            pathSoundCloud = fallback;
            addPlaySoundClound(pathSoundCloud, videoPath);
        }
    }

    public final String linkServerKey(String ts, String mediaId) {
        return StringUtils.getMD5(ts + "_" + mediaId + "_" + Constants.LINK_SERVER_SALT);
    }

    public final String linkServerCode(String ts, String serial) {
        return StringUtils.getMD5(serial + "_" + ts + "_" + Constants.LINK_SERVER_SALT);
    }

    /** One field of a Gson answer model, by its JSON name. */
    public static String jsonString(Object model, String name) {
        if (model == null) {
            return "";
        }
        JsonObject object = new Gson().toJsonTree(model).getAsJsonObject();
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Fetches a new YouTube API key for the search after the current one failed. */
    public void getKeyApiYouTube(Context context, int quota) {
        if (isGettingKeyYoutube) {
            return;
        }
        isGettingKeyYoutube = true;
        String ktvId = SettingManager.getKtvId(this);
        String boxId = ApplicationUtils.getSerialNumber();
        String oldKey = SettingManager.getKeyYoutube(this);
        String sign = StringUtils.getMD5(ktvId + "_" + boxId + "_" + Constants.LINK_SERVER_SALT);
        DataUtils.getDataOnline().getApiKeyTouTube(ktvId, "", boxId, oldKey, quota, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    isGettingKeyYoutube = false;
                    String key = jsonString(result, "data");
                    if (!StringUtils.isEmptyString(key)) {
                        SettingManager.setKeyYoutube(this, key);
                    }
                }, error -> isGettingKeyYoutube = false);
    }

    /** Fetches the KTV's SoundCloud client key after the current one failed. */
    public void getKeyApiSoundClound(Context context, int quota) {
        if (isGettingKeySoundCloud) {
            return;
        }
        isGettingKeySoundCloud = true;
        DataUtils.getDataOnline().getListSongOfSoundCloud(ApplicationUtils.getSerialNumber(), SettingManager.getKtvId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    isGettingKeySoundCloud = false;
                    String key = jsonString(result, "data");
                    if (!StringUtils.isEmptyString(key)) {
                        SettingManager.setKeySoundCloud(this, key);
                    }
                }, error -> isGettingKeySoundCloud = false);
    }

    // ============================== score ==============================

    public void onShowScoreVideo() {
        runOnUiThread(() -> {
            mNextManager.onResetState(true);
            mScoreManager.showScore(mTotalDataMng.getNextSong(), () -> {
                isNextSong = false;
                onActionNextSong(false, false);
            });
        });
    }

    // ============================== ads, gift, idle ==============================

    /**
     * Video ad between songs: the downloaded KTV ads (&lt;download path&gt;/&lt;i&gt;_video_ktv_ads.mp4)
     * in turn; with none on disk the queue simply moves on.
     */
    public void showVideoAds() {
        runOnUiThread(() -> {
            String dir = mTotalDataMng.getDownloadUpdatePath(this);
            int size = SettingManager.getSizeVideoKtv();
            File ads = null;
            for (int i = 0; i < size && dir != null; i++) {
                File f = new File(dir, ((mAdsIndex + i) % size) + "_video_ktv_ads.mp4");
                if (f.isFile()) {
                    ads = f;
                    mAdsIndex = (mAdsIndex + i + 1) % size;
                    break;
                }
            }
            if (ads == null) {
                isNextSong = false;
                onActionNextSong(false, false);
                return;
            }
            isPlayingAds = true;
            mVideoView.stopPlayback();
            mAdsView.setVisibility(View.VISIBLE);
            tvAds.setVisibility(View.VISIBLE);
            mAdsView.setVideoPath(ads.getAbsolutePath(), false);
        });
    }

    public final void onVideoAdsDone() {
        releaseVideoAds();
        isNextSong = false;
        onActionNextSong(false, false);
    }

    public void releaseVideoAds() {
        if (isPlayingAds) {
            isPlayingAds = false;
            mAdsView.stopPlayback();
            mAdsView.setVisibility(View.GONE);
            tvAds.setVisibility(View.GONE);
        }
    }

    /** Stops the ads shown while no song plays (idle rotation, gift banner). */
    public void stopServiceAdsUreka() {
        mIdleHandler.removeCallbacksAndMessages(null);
        handlerGift.removeCallbacksAndMessages(null);
        if (myWebView.getVisibility() == View.VISIBLE) {
            myWebView.loadUrl("about:blank");
            myWebView.setVisibility(View.GONE);
        }
        mGiftWebView.setVisibility(View.GONE);
    }

    /** Gain of the video ads: the ads volume of the settings (0-100). */
    public float adsVolume() {
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(SettingManager.getVolumeAds(this).trim()))) / 100f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    /**
     * The Ureka banners of a song that starts, with ads allowed and each when its switch is on: the song banner, then
     * the KTV banner, shown in the ads web view for the duration the server gives.
     * stopServiceAdsUreka ends them with the song.
     */
    public void startServiceAdsUreka() {
        if (!SettingManager.getAllowAds(this)) {
            return;
        }
        String serial = ApplicationUtils.getSerialNumber();
        String ktvId = SettingManager.getKtvId(this);
        String version = ApplicationUtils.getVersionName(this);
        Runnable ktvBanner = () -> {
            if (SettingManager.getEnableAdsBannerKtv(this)) {
                int times;
                try {
                    times = Integer.parseInt(SettingManager.getSecondAdsBannerKtv(this).trim());
                } catch (NumberFormatException e) {
                    times = 0;
                }
                showUrekaBanner(DataUtils.getApiAdsOnline().getBannerKtvAds(serial, "banner", times, ktvId, version,
                        Build.MODEL), null);
            }
        };
        if (SettingManager.getIsShowBanner(this)) {
            showUrekaBanner(DataUtils.getApiAdsOnline().getBannerPlayx(serial, SettingManager.getSecondSongBanner(this),
                    ktvId, version, Build.MODEL), ktvBanner);
        } else {
            ktvBanner.run();
        }
    }

    /** Shows the banner the request answers while a song plays, for its duration; then runs next. */
    public void showUrekaBanner(Observable<UrekaAdsObject> request, Runnable next) {
        Runnable then = next != null ? next : () -> { };
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ads -> {
                    if (StringUtils.isEmptyString(ads.getLink()) || ads.getDuration() <= 0 || !isPlayingState()) {
                        then.run();
                        return;
                    }
                    myWebView.setVisibility(View.VISIBLE);
                    myWebView.loadUrl(ads.getLink());
                    mIdleHandler.postDelayed(() -> {
                        myWebView.loadUrl("about:blank");
                        myWebView.setVisibility(View.GONE);
                        then.run();
                    }, ads.getDuration() * 1000L);
                }, error -> {
                    DBLog.e(TAG, "showUrekaBanner: " + error.getMessage());
                    then.run();
                });
    }

    public void showBanner() {
        runOnUiThread(new ResetPlayerAndGiftRunnable(new RequestCallback(this, null)));
    }

    /** The gift banner of the song that ended (a URL or HTML), then the next song. */
    public void showGift(String giftBanner) {
        if (StringUtils.isEmptyString(giftBanner)) {
            isNextSong = false;
            onActionNextSong(false, false);
            return;
        }
        mGiftWebView.getSettings().setJavaScriptEnabled(true);
        if (giftBanner.startsWith("http")) {
            mGiftWebView.loadUrl(giftBanner);
        } else {
            mGiftWebView.loadDataWithBaseURL(null, giftBanner, "text/html", "UTF-8", null);
        }
        mGiftWebView.setVisibility(View.VISIBLE);
        handlerGift.postDelayed(() -> {
            mGiftWebView.setVisibility(View.GONE);
            mGiftWebView.loadUrl("about:blank");
            isShowGift = false;
            banner = null;
            isNextSong = false;
            onActionNextSong(false, false);
        }, GIFT_TIME);
    }

    /**
     * After IDLE_ADS_DELAY without a song, asks the idle-ads server for the ad of the current
     * rotation; RotationAdsObserver shows it and moves to the next rotation.
     */
    public void scheduleNextIdleCheck() {
        mIdleHandler.removeCallbacksAndMessages(null);
        List<String> rotations = SettingManager.getRotations();
        if (rotations == null || rotations.isEmpty() || StringUtils.isEmptyString(SettingManager.getSyrevioIdleAPI())
                || !SettingManager.getAllowAds(this) || !SettingManager.getEnableAdsIdle(this)) {
            // the prelink and settings of the background loop may allow idle ads later
            mIdleHandler.postDelayed(this::scheduleNextIdleCheck, IDLE_ADS_DELAY);
            return;
        }
        mIdleHandler.postDelayed(() -> {
            if (isPlayingState()) {
                return;
            }
            int size = rotations.size();
            int pos = mRotationPosition % size;
            JsonObject body = new JsonObject();
            body.addProperty("deviceId", ApplicationUtils.getSerialNumber());
            body.addProperty("ktvId", SettingManager.getKtvId(this));
            body.addProperty("rotation", rotations.get(pos));
            try {
                DataUtils.apiSyrevioAds().getIdleAds(SettingManager.getToken(this), body)
                        .map(responseBody -> responseBody.string())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RotationAdsObserver(this, (pos + 1) % size));
            } catch (Exception e) {
                DBLog.e(TAG, "scheduleNextIdleCheck: " + e.getMessage());
            }
        }, IDLE_ADS_DELAY);
    }

    // ============================== screens ==============================

    /**
     * Shows the home rows; while a song plays they hide again HOME_HIDE_DELAY after the last key.
     * isHide hides them at once (only while a song plays).
     */
    public void autoHideHomeWhenFree(boolean isHide) {
        mHomeHandler.removeCallbacksAndMessages(null);
        if (isHide) {
            if (isPlayingState()) {
                mLayoutContainer.setVisibility(View.GONE);
            }
            return;
        }
        mLayoutContainer.setVisibility(View.VISIBLE);
        if (isPlayingState()) {
            mHomeHandler.postDelayed(() -> {
                if (isPlayingState() && !mVoiceManager.isIsListening()) {
                    mLayoutContainer.setVisibility(View.GONE);
                }
            }, HOME_HIDE_DELAY);
        }
    }

    /** Setting tiles of home: 32 settings, 34 app manager, 36 connection, 41 power, 40 help. */
    public void goToSetting(SettingObject setting) {
        switch (setting.getId()) {
            case 32:
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true,
                        new Intent(this, SettingActivity.class));
                break;
            case 34:
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false,
                        new Intent(this, AppManagerActivity.class));
                break;
            case 36: {
                Intent intent = new Intent(this, NetworkManagerActivity.class);
                intent.putExtra("start_from", 56);
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
                break;
            }
            case 41:
                goToFragment(TAG_TURN_OFF, R.id.layout_container, FragmentKaraokeTurnOff.class.getName(), 0, null);
                break;
            case 40: {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("start_from", 56);
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
                break;
            }
            default:
                break;
        }
    }

    /** Search screen over home, starting on the microphone. */
    public void goToSearch() {
        Bundle bundle = new Bundle();
        bundle.putInt("t", 69);
        goToFragment(TAG_SEARCH, R.id.layout_container, FragmentKaraokeSearch.class.getName(), TAG_HOME, bundle);
        if (ApplicationUtils.isOnline(this)) {
            mVoiceManager.startRecognition(this, true);
        }
    }

    public void stopVoice() {
        mVoiceManager.stopRecognition();
    }

    /** 73 turns the screen off, 80 restarts the box. */
    public void onActionTurnOff(int type) {
        isChecking();
        if (type == 80) {
            restartBox();
        } else if (type == 73) {
            stopPlaying();
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(ShellUtils::screenOffDevice);
        }
    }

    /** Closes the screen over home (search, power, update), if any. */
    @Override
    public boolean isChecking() {
        if (mListFragments != null && mListFragments.size() > 1) {
            return backStack();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                isNextSong = false;
                onActionNextSong(true, false);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                togglePause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // vocal / beat track
                mVideoView.switchTrack(0, false);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                replay();
                return true;
            case 214:
            case 215:
                mTotalDataMng.setSoundTouchPitch(mTotalDataMng.getCurrentPitch() + (keyCode == 214 ? 1f : -1f));
                return true;
            case KeyEvent.KEYCODE_MENU:
                autoHideHomeWhenFree(mLayoutContainer.getVisibility() == View.VISIBLE);
                return true;
            default:
                break;
        }
        if (mLayoutContainer.getVisibility() != View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            autoHideHomeWhenFree(false);
            return true;
        }
        autoHideHomeWhenFree(false);
        DBFragment top = getTopFragment();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isChecking()) {
                autoHideHomeWhenFree(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final DBFragment getTopFragment() {
        if (mListFragments == null || mListFragments.isEmpty()) {
            return null;
        }
        Object top = mListFragments.get(mListFragments.size() - 1);
        return top instanceof DBFragment ? (DBFragment) top : null;
    }

    public final void togglePause() {
        if (TYPE_PLAYER == 1 && player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        } else if (mVideoView.isPlaying()) {
            mVideoView.pause();
            SyrevioLyricProcessor.getInstance().pause();
        } else if (mVideoView.isInPlaybackState()) {
            mVideoView.start();
            SyrevioLyricProcessor.getInstance().resume();
        }
    }

    public final void replay() {
        if (TYPE_PLAYER == 1 && player != null) {
            player.seekTo(0);
        } else if (mVideoView.isInPlaybackState()) {
            mVideoView.seekTo(0);
        }
    }

    // ============================== listeners ==============================

    @Override
    public void mountHDD(String path, boolean isInternalStorage, boolean isSdCard) {
        if (isInternalStorage) {
            startLoadData();
        }
    }

    @Override
    public void unMountHDD(String path, boolean isInternalStorage, boolean isSdCard) {
        if (isInternalStorage) {
            stopPlaying();
            mTotalDataMng.unmountHDD(this);
            mCouchBaseMng.closeDatabase();
        }
    }

    @Override
    public void onNetworkState(boolean isOnline) {
        if (isOnline) {
            cancelTimeOut();
        }
        FragmentKaraokeHome home = getHomeFragment();
        if (home != null && home.getView() != null) {
            home.updateNetworkState(isOnline);
        }
    }

    /** A new app version was downloaded: offer the update. */
    @Override
    public void onDownloadDone() {
        goToFragment(TAG_UPDATE, R.id.layout_container, FragmentKaraokeUpdate.class.getName(), 0, null);
    }

    /** Check for a new app version and download it here. */
    @Override
    public void onDownloadCheck() {
        goToFragment(TAG_CHECK_UPDATE, R.id.layout_container, FragmentCheckUpdateApk.class.getName(), 0, null);
    }

    // voice search
    @Override
    public void onReadyForSpeech() {
        FragmentKaraokeSearch search = getSearchFragment();
        if (search != null && search.getView() != null) {
            search.setTextHintStatus(getString(R.string.title_please_say));
        }
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        FragmentKaraokeSearch search = getSearchFragment();
        if (search != null && search.getView() != null) {
            search.updateAnim(rmsdB);
        }
    }

    @Override
    public void onEndOfSpeech() {
        FragmentKaraokeSearch search = getSearchFragment();
        if (search != null && search.getView() != null) {
            search.resetRadius();
        }
    }

    @Override
    public void onError(int error) {
        FragmentKaraokeSearch search = getSearchFragment();
        if (search != null && search.getView() != null) {
            search.resetRadius();
            search.setTextHintStatus(getString(R.string.info_recognize_error));
        }
    }

    @Override
    public void onResults(String result) {
        FragmentKaraokeSearch search = getSearchFragment();
        if (search != null && search.getView() != null && !StringUtils.isEmptyString(result)) {
            search.setDataSearch(result);
        }
    }

    // phone / tablet link: "command:content"
    @Override
    public void onMessageReceived(String message) {
        if (StringUtils.isEmptyString(message) || message.indexOf(':') < 0) {
            return;
        }
        final int command;
        try {
            command = Integer.parseInt(message.substring(0, message.indexOf(':')).trim());
        } catch (NumberFormatException e) {
            return;
        }
        final String content = message.substring(message.indexOf(':') + 1);
        runOnUiThread(() -> onPhoneCommand(command, content));
    }

    public final void onPhoneCommand(int command, String content) {
        switch (command) {
            case 1: // sync data
                sendSyncData();
                break;
            case 2: // md5 of the song databases
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() ->
                        mConnectMng.sendCommand(2, SyrevioFileManager.getMd5OfDatabase(this, true)));
                break;
            case 98: { // "98:<md5>:<download md5>": which zipped databases differ from the phone's
                final String[] names = (command + ":" + content).split(":");
                if (names.length >= 3) {
                    DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() ->
                            mConnectMng.sendCommand(98, SyrevioFileManager.getTypeSynchoronizingZipDB(this, names)));
                }
                break;
            }
            case 8: // delete all songs of the queue
                mTotalDataMng.clearListSelectedSongs();
                updateStatusHome();
                break;
            case 19: // a folder of the drives ("1": the root)
            case 25: // back to the parent folder
                if (mLoadFromUsb == null) {
                    mLoadFromUsb = new LoadFromUsbObject(this, mConnectMng);
                }
                if (command == 19) {
                    mLoadFromUsb.openFolder(content.trim());
                } else {
                    mLoadFromUsb.backActionWhenLoadUsb();
                }
                break;
            case 400: // voice search, as the search screen starts it
                goToSearch();
                break;
            case 401:
                stopVoice();
                break;
            case 3: // select
            case 4: // insert
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                    SyrevioDataObject song = mCouchBaseMng.getDataWithId(-1, content.trim());
                    if (song instanceof SongObject) {
                        addToPlaying((SongObject) song, command == 4, false, null, false);
                    }
                });
                break;
            case 7: // delete from the queue
                deleteSongObject(mTotalDataMng.getSelectedSongWithId(content.trim()), true);
                break;
            case 9:
            case 10:
                changeVolume(command);
                break;
            case 30: { // KTV: "1|ktvId|key" check, "2|ktvId|key" confirm
                String[] parts = content.split("\\|");
                if (parts.length >= 3) {
                    if ("1".equals(parts[0])) {
                        startCheckKtvInfo(parts[1], parts[2]);
                    } else if ("2".equals(parts[0])) {
                        startConfirmKtvInfo(parts[1], parts[2]);
                    }
                }
                break;
            }
            case 85:
                togglePause();
                break;
            case 86:
                mVideoView.switchTrack(0, false);
                break;
            case 87:
                isNextSong = false;
                onActionNextSong(true, false);
                break;
            case 88:
                replay();
                break;
            case 99:
                mSettingFromTabMng.processSettingFromTab(content);
                break;
            case 197:
                startDownloadAppYoutube(mTotalDataMng.getDownloadUpdatePath(this));
                break;
            default:
                break;
        }
    }

    public final void sendSyncData() {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            String data = mTotalDataMng.getDataWhenConnectedClient(this, TYPE_PLAYER, -1, -1, SettingManager.getToken(this));
            if (!StringUtils.isEmptyString(data)) {
                mConnectMng.sendCommand(1, data);
            }
        });
    }

    @Override
    public void onConnected(String ip, int port) {
        sendSyncData();
    }

    @Override
    public void onDisconnect() {
        mConnectMng.startRemoteWithDelay(this);
    }

    // ============================== companion apps ==============================

    /** YouTube app (link from the settings), then the Google app, then the Phx app. */
    public void startDownloadAppYoutube(String dir) {
        startDownloadApp(SettingManager.getLinkNewpipeApp(this), dir, new YoutubeDownloadListener(this, dir), false);
    }

    public void startDownloadAppGoogle(String dir) {
        startDownloadApp(Constants.URL_APP_GOOGLE, dir, new GoogleDownloadListener(this, dir), true);
    }

    public void startDownloadAppPhx(String dir) {
        startDownloadApp(Constants.URL_APP_PHX, dir, new PhxDownloadListener(this), false);
    }

    public final void startDownloadApp(String url, String dir, DBDownloadListener listener, boolean isGoogle) {
        if (StringUtils.isEmptyString(url) || StringUtils.isEmptyString(dir)) {
            return;
        }
        try {
            DBDownloadTask task = new DBDownloadTask(this, url, dir, listener);
            if (isGoogle) {
                mDbDownloadTaskGoogle = task;
            } else {
                mDbDownloadTask = task;
            }
            progressBarDownload.setProgress(0);
            progressBarDownload.setVisibility(View.VISIBLE);
            task.execute();
        } catch (MalformedURLException e) {
            DBLog.e(TAG, "startDownloadApp: " + e.getMessage());
        }
    }

    /** Last step of the companion apps: installs the Phx app. */
    public static class PhxDownloadListener implements DBDownloadListener {
        public final KaraokeActivity activity;

        public PhxDownloadListener(KaraokeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void preDownload(DBDownloadTask task) {
        }

        @Override
        public void updateProcess(DBDownloadTask task) {
            activity.progressBarDownload.setProgress(task.getDownloadPercent());
        }

        @Override
        public void finishDownload(DBDownloadTask task) {
            activity.pathFileUpdated = task.getDownloadFile().getAbsolutePath();
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                boolean ok = ShellUtils.installAPKFromHDD(activity.pathFileUpdated);
                activity.runOnUiThread(() -> {
                    activity.progressBarDownload.setVisibility(View.GONE);
                    activity.showToast(ok ? "Phx updated!" : "Phx update error!");
                });
            });
        }

        @Override
        public void errorDownload(DBDownloadTask task, Throwable error) {
            activity.runOnUiThread(() -> {
                activity.progressBarDownload.setVisibility(View.GONE);
                activity.showToast("Phx update error!");
            });
        }

        @Override
        public void preFinishDownload(DBDownloadTask task) {
        }
    }
}
