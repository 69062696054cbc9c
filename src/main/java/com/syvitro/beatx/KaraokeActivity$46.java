/*
 * Adds a song to the selection queue and, when it should play now, starts it with a path chosen by
 * the song's source. run() does the checks, resolves the path into activity.path and calls
 * addSong. For type 105 it also loads the MIDI lyric. It then posts the player work through
 * runOnUiThread. There the song id's first letter (Y, X, S) or the media type picks the player.
 * Songs that are only queued get a delayed YouTube link lookup instead. An empty path or an
 * exception before the handoff goes to onSongError.
 */
package com.syvitro.beatx;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.syvitro.beatx.hanetads.SyrevioAdsXmlParsingUtils;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.listener.IObjectResult;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.urekaads.OkHttpHelper;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.io.IOException;

public class KaraokeActivity$46 implements Runnable {

    public KaraokeActivity$46(KaraokeActivity activity, SongObject songObject, boolean isAddToPlaying, boolean isInserting, boolean isSelectFromPhone, IDBCallback callback) {
        this.activity = activity;
        this.songObject = songObject;
        this.isAddToPlaying = isAddToPlaying;
        this.isInserting = isInserting;
        this.isSelectFromPhone = isSelectFromPhone;
        // isAddToPlaying means play now rather than queue. isInserting and the negated
        // isSelectFromPhone go straight to addSong. mCallback, when set, fires on the UI thread
        // once the song was accepted.
        this.mCallback = callback;
    }

    @Override
    public void run() {
        SyrevioDataObject o = songObject;
        // A null song ends the run with no error report.
        if (o == null) {
            return;
        }
        //Kiểm tra null folder Karaoke Center
        //type -6 Karaoke Center
        if (o.getType() == -6) {
            // Type -6 songs need a key directory in settings. Without one the song is reported as
            // an error and never queued.
            if (StringUtils.isEmptyString(SettingManager.getKeyDirectory(activity))) {
                activity.onSongError(songObject, isAddToPlaying, true);
                return;
            }
        }
        // The data type decides path preparation and later the player: 105 needs the MIDI lyric
        // view, and 105 or 112 play video with a separate audio path.
        int mType = activity.mTotalDataMng.getTypeSongData(songObject);
        // activity.path is shared activity state. It is set before addSong and captured into
        // videoPath for the UI runnable.
        activity.path = activity.processVideoPathBeforeRunning(songObject, mType);
        try {
            if (!StringUtils.isEmptyString(activity.path)) {
                // When playing now, addSong gets a null listener; when only queueing, the activity
                // is passed in. Its result says whether the song was accepted.
                boolean isPlay = isAddToPlaying ? activity.mTotalDataMng.addSong(
                        songObject, isInserting, isAddToPlaying, null, !isSelectFromPhone)
                        : activity.mTotalDataMng.addSong(
                        songObject, isInserting, isAddToPlaying, activity, !isSelectFromPhone);

                // A rejected song ends the run silently, with no error report and nothing posted.
                if (isPlay) {
                    // The steps below (and the link lookups) work on the queued object, which
                    // addSong may have made as a copy of the song handed in.
                    SongObject queued = activity.mTotalDataMng.getSelectedSongWithId(songObject.getId());
                    if (queued != null) {
                        songObject = queued;
                    }
                    // isPlay is recomputed. The song plays now if asked to, or if it is the only
                    // one queued, e.g. queueing into an empty list gives size 1 and starts it.
                    isPlay = isAddToPlaying
                            || activity.mTotalDataMng.getListSelectedSongs().size() == 1;
                    if (isPlay) {
                        if (mType == 105) {
                            // If a MIDI song that plays now fails to load its lyric, the song is
                            // reported and nothing is posted to the UI thread.
                            if (!activity.initMidiLyric()) {
                                activity.onSongError(songObject,
                                        isAddToPlaying, true);
                                return;
                            }
                        }
                    }

                    // Copied into finals so the UI runnable keeps this run's values even if
                    // activity.path is changed by a later run.
                    final boolean finalIsPlay = isPlay;
                    final String videoPath = activity.path;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onAction();
                            }

                            // videoFinal starts as the prepared path and is replaced by the
                            // encrypted proxy path when one is needed.
                            String videoFinal = videoPath;
                            if (finalIsPlay) {
                                // The ad service is restarted, the ad label hidden and the player
                                // reset, clearing the previous song's state before the new source
                                // is attached.
                                activity.stopServiceAdsUreka();
                                activity.startServiceAdsUreka();
                                activity.tvAds.setVisibility(View.GONE);
                                activity.resetExoplayer();
                                if (videoPath.contains("temp2_new")
                                        || videoPath.contains("auto_sync")
                                        || activity.isNeedEncryptViaNas(videoPath, songObject)) {
                                    videoFinal = activity.mEncryptMng.getPath(videoPath);
                                    if (videoFinal == null || videoFinal.contains("127.0.0.1:0")) {
                                        activity.onSongError(songObject, isAddToPlaying, false);
                                        return;
                                    }
                                }
                                if (mType == 105) {
                                    activity.mLyricView.setVisibility(View.VISIBLE);
                                }
                                // Set for every played song before the source-specific branch
                                // runs.
                                activity.isSelectAndPlaying = true;
                                activity.mVideoView.setVisibility(View.VISIBLE);
                                // Types 105 and 112 hand the audio file and the video path to
                                // mVideoView together.
                                if (mType == 105
                                        || mType == 112) {
                                    Log.e("nhu", "videoFinal: " + videoFinal);
                                    Log.e("nhu", "AudioPath: " + songObject.getAudioPath());
                                    if (!StringUtils.isEmptyString(songObject.getAudioPath())) {
                                        activity.mVideoView.setAudioPath(songObject.getAudioPath(), videoFinal);
                                    } else {
                                        // With no audio path the song is skipped via
                                        // onActionNextSong(false, true).
                                        activity.isNextSong = false;
                                        activity.onActionNextSong(false, true);
                                    }
                                } else if (songObject.getId().startsWith("Y")) {
                                    // YouTube song
                                    if (SettingManager.getAllowYoutube(activity)) {
                                        // Ids starting with Y take this branch. With YouTube
                                        // disallowed in settings, the else branch skips them.
                                        activity.isYouTube = true;

                                        if (activity.mTotalDataMng != null) {
                                            DBLog.e(KaraokeActivity.TAG, "proc|essVideoPathBeforeRunning =====> Song Id = " + songObject.getId() + "\nSong Name: " + songObject.getFullName() + "\n " + songObject.getVideoPath());
                                            activity.isNextSong = false;
                                            // The song is marked online and isNextSong cleared
                                            // before any of the link routes below run.
                                            songObject.setIsOnline(true);
                                            // The stored video path picks the route. A googlevideo
                                            // manifest URL is parsed first, and a youtube.com page
                                            // URL goes to playerYoutube. A plain http URL is
                                            // played directly, and anything else goes to
                                            // addPlayVideoYoutube with the stored audio link.
                                            if (songObject.getVideoPath().startsWith("https://manifest.googlevideo.com/")) {
                                                activity.showLoadingBuffering(true);
                                                // The background task posts straight back to the UI
                                                // thread. There parseStringLinkYoutube turns the
                                                // manifest URL into a SongObject whose video path
                                                // plays with the song's audio link.
                                                DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SongObject objStream = SyrevioAdsXmlParsingUtils.parseStringLinkYoutube(activity, songObject.getVideoPath());
                                                                activity.addPlayVideoYoutube(objStream.getVideoPath(), songObject.getAudioLink());
                                                            }
                                                        });

                                                    }
                                                });

                                            } else if (songObject.getVideoPath().startsWith("https://www.youtube.com/")) {
                                                // Page URLs go to a separate player path, not
                                                // addPlayVideoYoutube.
                                                activity.playerYoutube(songObject);
                                            } else if (songObject.getVideoPath().startsWith("http://")) {
                                                activity.showYoutubeNasProgressDialog();
                                                // An http link containing the configured NAS IP is
                                                // tagged OFFLINE, but only while the NAS is enabled.
                                                if (SettingManager.getEnableNas(activity)
                                                        && songObject.getVideoPath().contains(SettingManager.getIPNas(activity))) {
                                                    //Online from offline
                                                    songObject.setTypeParse("OFFLINE");
                                                }
                                                // Played with an empty audio link, after the NAS
                                                // progress dialog is shown.
                                                activity.addPlayVideoYoutube(songObject.getVideoPath(), "");
                                            } else {
                                                // These two settings only choose the loading UI. A
                                                // song marked isServerSyrevio shows the indicator
                                                // dialog, any other the buffering view. Playback
                                                // starts the same way in every case.
                                                if (SettingManager.getEnableGetLinkStreamYoutube(activity)) {
                                                    if (songObject.isServerSyrevio()) {
                                                        activity.showIndicatorProgressDialog("");
                                                    } else {
                                                        activity.showLoadingBuffering(true);
                                                    }
                                                } else if (SettingManager.getEnableServerSyrevioYoutube(activity)) {
                                                    if (songObject.isServerSyrevio()) {
                                                        activity.showIndicatorProgressDialog("");
                                                    } else {
                                                        activity.showLoadingBuffering(true);
                                                    }
                                                }
                                                String linkStream = songObject.getVideoPath();
                                                String linkAudio = songObject.getAudioLink();
                                                // videoId keeps the id without its first character,
                                                // e.g. "Yabc" gives "abc".
                                                activity.videoId = songObject.getId().substring(1);
                                                activity.addPlayVideoYoutube(linkStream, linkAudio);
                                            }
                                        }
                                    }
                                    else {
                                        activity.isNextSong = false;
                                        activity.onActionNextSong(false, true);
                                    }
                                } else if (songObject.getId().startsWith("X")) {
                                    // Mixcloud song
                                    activity.isYouTube = false;
                                    // Ids starting with X take this branch. isYouTube is cleared
                                    // first, so the next line always hides mTvBuffering.
                                    activity.showLoadingBuffering(true);
                                    activity.mTvBuffering.setVisibility(activity.isYouTube ? View.VISIBLE : View.GONE);
                                    DBLog.e(KaraokeActivity.TAG, "processVideoPathBeforeRunning =====> Song Id = " + songObject.getId() + " getAudioPath: " + songObject.getSongFileData() + "\nSong Name: " + songObject.getFullName() + "\n " + songObject.getVideoPath());
                                    // The stream link is fetched from getSongFileData. The
                                    // callback posts to the UI thread before touching views and
                                    // plays the original videoPath with the fetched link as audio.
                                    activity.mTotalDataMng.getLinkMixCloud(activity, songObject.getSongFileData(), new IObjectResult() {
                                        @Override
                                        public void onAction(String video) {
                                            activity.runOnUiThread(() -> {
                                                activity.mVideoView.setVisibility(View.VISIBLE);
                                                activity.addPlayVideoYoutube(videoPath, video);
                                            });
                                        }
                                    });
                                } else if (songObject.getId().startsWith("S")) {
                                    // SoundCloud song
                                    if (activity.isNasMode()) {
                                        //Check link offline Sound Cloud
                                        if (SettingManager.getSoundCloudOfflineNasEnable(activity)) {
                                            String url = "soundcloud/" + songObject.getId().substring(1) + ".mp3";
                                            final String linkSoundCloudNas =
                                                    String.format("http://%1$s:%2$s/%3$s", SettingManager.getIPSoundCloudNas(activity), ISyrevioNasConstants.NAS_PORT_FILE, url);
                                            // The nested runnables need an effectively final copy
                                            // of videoFinal.
                                            final String soundCloudVideo = videoFinal;
                                            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This runs off the UI thread. Only an HTTP 200
                                                    // answer counts as the file existing on the NAS, and
                                                    // any other status falls back to online playback.
                                                    final boolean isNasCopy = OkHttpHelper.dogetLink(linkSoundCloudNas) == 200;
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (isNasCopy) {//Exsit
                                                                activity.showYoutubeNasProgressDialog();
                                                                songObject.setSoundcloudOffline(true);
                                                                activity.pathSoundCloud = linkSoundCloudNas;
                                                                // The other player is stopped and released before
                                                                // the NAS file goes to mVideoView, so only one
                                                                // player is active.
                                                                if (activity.mPlayerView != null) {
                                                                    activity.mPlayerView.setVisibility(View.GONE);
                                                                    if (activity.player != null) {
                                                                        activity.player.stop();
                                                                        activity.player.release();
                                                                    }
                                                                }
                                                                activity.mVideoView.setVisibility(View.VISIBLE);
                                                                Log.e("nhu", "SoundCloud linkStream off: " + activity.pathSoundCloud);
                                                                // The NAS file becomes the audio track, with the
                                                                // prepared video path alongside it.
                                                                activity.addPlaySoundClound(activity.pathSoundCloud, soundCloudVideo);
                                                            }
                                                            // For the online fallback, with no stored audio path
                                                            // playSoundCloud resolves the stream from the song;
                                                            // otherwise the stored audio path is used.
                                                            if (!isNasCopy) {
                                                                activity.showLoadingBuffering(true);
                                                                songObject.setSoundcloudOffline(false);
                                                                if (StringUtils.isEmptyString(songObject.getAudioPath())) {
                                                                    activity.playSoundCloud(songObject, videoPath);
                                                                } else {
                                                                    activity.addPlaySoundClound(songObject.getAudioPath(), soundCloudVideo);
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } else if (StringUtils.isEmptyString(songObject.getAudioPath())) {
                                            // NAS mode without offline SoundCloud makes the same
                                            // audio-path choice, with no NAS probe.
                                            activity.playSoundCloud(songObject, videoPath);
                                        } else {
                                            activity.addPlaySoundClound(songObject.getAudioPath(), videoFinal);
                                        }
                                    } else {
                                        // Outside NAS mode the same audio-path choice applies.
                                        if (StringUtils.isEmptyString(songObject.getAudioPath())) {
                                            activity.playSoundCloud(songObject, videoPath);
                                        } else {
                                            activity.addPlaySoundClound(songObject.getAudioPath(), videoFinal);
                                        }
                                    }
                                } else {
                                    // Any other id plays as a plain video. Pitch is reset to 0,
                                    // TYPE_PLAYER set to 0 and the ad video released.
                                    activity.mTotalDataMng.setSoundTouchPitch(0f);
                                    activity.TYPE_PLAYER = 0;
                                    activity.isYouTube = false;
                                    activity.releaseVideoAds();
                                    if (activity.mPlayerView != null) {
                                        activity.mPlayerView.setVisibility(View.GONE);
                                        activity.mVideoView.setVisibility(View.VISIBLE);
                                    }
                                    // The path is set only if mVideoView is not already playing,
                                    // so a running video is not replaced here.
                                    if (!activity.mVideoView.isPlaying()) {
                                        activity.showIndicatorProgressDialog("");
                                        Log.e("SyrevioNormalVideoView","addToPlaying videoFinal: "+ videoFinal);
                                        activity.mVideoView.setVideoPath(videoFinal);
                                    }
                                }

                                if (SettingManager.getUseAssistantOffline(activity)) {
                                }
                            } else {
                                // A queued song with a youtube.com URL gets its stream link
                                // fetched ahead of play, if YouTube is allowed.
                                if (songObject.getVideoPath().startsWith("https://www.youtube.com/")) {
                                    if (SettingManager.getAllowYoutube(activity)) {
                                        DBLog.e(KaraokeActivity.TAG, "youtube time: getAllowYoutube");
                                        DBLog.e(KaraokeActivity.TAG, "youtube time: " + Integer
                                                .parseInt(SettingManager.getTimeOutYoutube()));
                                        activity.mTotalDataMng.getListSelectedSongs();
                                        if (!activity.isSelectSong) {
                                            activity.getYoutubeLink(songObject);
                                        } else {
                                            // While isSelectSong is set, the lookup waits
                                            // getTimeOutYoutube seconds, e.g. a setting of "5"
                                            // delays it 5000 ms.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    activity.getYoutubeLink(songObject);
                                                }
                                            }, Integer.parseInt(SettingManager.getTimeOutYoutube()) * 1000L);
                                        }
                                    }
                                }
                            }

                            if (activity.mConnectMng != null) {
                                // When a connected phone picked the song, its selection count and
                                // the compressed song string are sent as command 6, in the form
                                // count|data.
                                if (activity.mConnectMng.isConnect() && isSelectFromPhone) {
                                    int count = activity.mTotalDataMng.getTypeSelected(songObject);
                                    try {
                                        String data = StringUtils
                                                .compress(songObject.toString());
                                        // An empty compressed string, or an IOException from
                                        // compress, sends nothing.
                                        if (!StringUtils.isEmptyString(data)) {
                                            activity.mConnectMng.sendCommand(
                                                    6,
                                                    count + "|" + data);
                                        }
                                    } catch (IOException e) {
                                    }
                                }
                            }

                            // Reached for queued songs too; only the encryption-failure return
                            // above skips it.
                            activity.startSuggestByPlayList(null);
                        }
                    });
                }
            } else {
                // An empty prepared path means the song cannot play, so it is reported and not
                // added.
                activity.onSongError(songObject, isAddToPlaying, true);
            }
        } catch (Exception e) {
            // Any exception from addSong or the checks before the UI handoff is reported as a song
            // error.
            activity.onSongError(songObject, isAddToPlaying, true);
        }
    }
    public final boolean isAddToPlaying;
    public final boolean isInserting;
    public final boolean isSelectFromPhone;
    public final IDBCallback mCallback;
    public final KaraokeActivity activity;
    /**
     * Not final because run() swaps in the queued object, which the UI code then uses.
     */
    public SongObject songObject;
}
