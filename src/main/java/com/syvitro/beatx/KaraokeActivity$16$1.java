/*
 * Reacts to the ExoPlayer built by KaraokeActivity$16 when a track ends, when playback becomes
 * ready and when playback fails. On end it tells the connection manager, stops ads and logs the
 * finish. It then picks one outcome: a gift banner, a video ad once checkTimeAds reaches the
 * configured song count, a score screen, or the next song. On ready it clears the loading UI,
 * saves duration and position to settings, may ping the NAS, and restarts the next-song preview.
 * On error it picks a recovery by error type; it reaches activity state through this$1.this$0 and
 * the video path captured by this$1.
 */
package com.syvitro.beatx;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.syvitro.beatx.anylistic.SyrevioAnylisticManager;
import com.syvitro.beatx.hanetnas.SyrevioNasNetUtils;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

public class KaraokeActivity$16$1 implements Player.EventListener {

    /**
     * The runnable that created the player; it gives access to the activity and to the video path
     * used for error recovery.
     */
    public final KaraokeActivity$16 this$1;

    public KaraokeActivity$16$1(KaraokeActivity$16 this$1) {
        this.this$1=this$1;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // End-of-track handling; every branch below reads the ad counter and the score and gift
        // settings from the activity and SettingManager.
        if (playbackState == Player.STATE_ENDED) {
            if (this$1.this$0.mConnectMng != null) {
                this$1.this$0.mConnectMng.sendCommand(85, 1);
            }

            this$1.this$0.stopServiceAdsUreka();
            // Kept final so the anonymous banner runnable and the later title checks can use the
            // song that just finished.
            final SyrevioDataObject mSongObject = this$1.this$0.mTotalDataMng.getPlaySong();
            DBLog.e(KaraokeActivity.TAG, "onCompletion video Syrevio: " + SettingManager.getCountNextSong(this$1.this$0));

            // Analytics failures are swallowed so a logging error cannot stop the move to the next
            // step.
            try {
                SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_CURRENT_SONG",
                        "EVENT_SONG_FINISHED", this$1.this$0.mTotalDataMng.getPlaySong(),
                        -1, null, null, null, false);
            }catch (Exception e){
            }
            // Worked case with ads allowed and gifts off: checkTimeAds 3 against a count of 3
            // resets the counter to 0, resets the player and shows an ad. A counter of 2 instead
            // falls through to the score check.
            if (SettingManager.getAllowAds(this$1.this$0)) {
                if (SettingManager.getEnableGift(this$1.this$0)) {
                    // Gift path: a non-empty banner is shown on the UI thread, and only if the
                    // banner setting is on; this branch does not itself call onActionNextSong.
                    if (this$1.this$0.isShowGift && (!StringUtils.isEmptyString(this$1.this$0.banner))) {
                        this$1.this$0.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (SettingManager.getIsShowBanner(this$1.this$0))
                                    this$1.this$0.showBanner();
                            }
                        });
                    } else if (this$1.this$0.checkTimeAds >= SettingManager.getCountNextSong(this$1.this$0)) {
                        // The counter goes back to 0 before the ad so the next ad waits another
                        // full cycle of songs.
                        this$1.this$0.checkTimeAds = 0;
                        this$1.this$0.resetExoplayer();
                        this$1.this$0.showVideoAds();
                    } else if (!this$1.this$0.mScoreManager.isShowingScore() && SettingManager.getScoreEnable(this$1.this$0)) {
                        // In YouTube score mode a score is shown only for titles containing
                        // "KARAOKE", "BEAT " or "TONE ". The match is case-sensitive and needs the
                        // trailing space, so "BEAT MIX" matches and "BEATBOX" does not.
                        if (SettingManager.getScoreModeYoutube()) {
                            //show score youtube
                            if (mSongObject.getFullName().contains("KARAOKE") || mSongObject.getFullName().contains("BEAT ") || mSongObject.getFullName().contains("TONE ")) {
                                this$1.this$0.onShowScoreVideo();
                            } else {
                                // Non-karaoke titles skip scoring: score state is cleared,
                                // isNextSong is cleared, and playback advances.
                                this$1.this$0.mScoreManager.onResetState();
                                this$1.this$0.isNextSong = false;
                                this$1.this$0.onActionNextSong(false, false);
                            }
                        } else {
                            // Outside YouTube score mode no score is shown from here; the ad
                            // counter alone decides between an ad and the next song.
                            if (this$1.this$0.checkTimeAds >= SettingManager.getCountNextSong(this$1.this$0)) {
                                this$1.this$0.checkTimeAds = 0;
                                this$1.this$0.resetExoplayer();
                                this$1.this$0.showVideoAds();
                            } else {
                                this$1.this$0.mScoreManager.onResetState();
                                this$1.this$0.isNextSong = false;
                                this$1.this$0.onActionNextSong(false, false);
                            }
                        }
                    } else {
                        // Fallback when a score is already showing or scoring is off: reset and
                        // advance.
                        this$1.this$0.mScoreManager.onResetState();
                        this$1.this$0.isNextSong = false;
                        this$1.this$0.onActionNextSong(false, false);
                    }
                } else {
                    // With gifts disabled the ad check comes first, ahead of any scoring decision.
                    if (this$1.this$0.checkTimeAds >= SettingManager.getCountNextSong(this$1.this$0)) {
                        this$1.this$0.checkTimeAds = 0;
                        this$1.this$0.resetExoplayer();
                        this$1.this$0.showVideoAds();

                    } else if (!this$1.this$0.mScoreManager.isShowingScore() && SettingManager.getScoreEnable(this$1.this$0)) {
                        if (SettingManager.getScoreModeYoutube()) {
                            if (mSongObject.getFullName().contains("KARAOKE") || mSongObject.getFullName().contains("BEAT ") || mSongObject.getFullName().contains("TONE ")) {
                                this$1.this$0.onShowScoreVideo();
                            } else {
                                this$1.this$0.mScoreManager.onResetState();
                                this$1.this$0.isNextSong = false;
                                this$1.this$0.onActionNextSong(false, false);
                            }
                        } else {
                            if (this$1.this$0.checkTimeAds >= SettingManager.getCountNextSong(this$1.this$0)) {
                                this$1.this$0.checkTimeAds = 0;
                                this$1.this$0.resetExoplayer();
                                this$1.this$0.showVideoAds();
                            } else {
                                this$1.this$0.mScoreManager.onResetState();
                                this$1.this$0.isNextSong = false;
                                this$1.this$0.onActionNextSong(false, false);
                            }
                        }
                    } else {
                        this$1.this$0.mScoreManager.onResetState();
                        this$1.this$0.isNextSong = false;
                        this$1.this$0.onActionNextSong(false, false);
                    }

                }
            } else {
                // With ads disallowed every finished track goes straight to the next song.
                this$1.this$0.mScoreManager.onResetState();
                this$1.this$0.isNextSong = false;
                this$1.this$0.onActionNextSong(false, false);
            }

        }

        // ExoPlayer reports STATE_READY again after each rebuffer, so this block, including the
        // log event and the NAS ping, can run more than once per song.
        if (playbackState == Player.STATE_READY) {
            Log.e(KaraokeActivity.TAG, "addPlayVideoYoutube: onPlayerStateChanged" + playWhenReady);
            SongObject mSongObjectSyrevio = this$1.this$0.mTotalDataMng.getPlaySong();
            SyrevioAnylisticManager.getInstance().logSongEvent(8, mSongObjectSyrevio, "",
                    mSongObjectSyrevio, 0, new Gson().toJson(mSongObjectSyrevio));
            this$1.this$0.dismissProgressDialog();
            this$1.this$0.showLoadingBuffering(false);
            this$1.this$0.countTime();
            // Saved as strings in settings and also sent through sendCommandWithDuration before
            // position polling starts.
            long duration = this$1.this$0.player.getDuration();
            long currentPos = this$1.this$0.player.getCurrentPosition();
            SettingManager.setDuration(this$1.this$0, String.valueOf(duration));
            SettingManager.setCurrentPosition(this$1.this$0, String.valueOf(currentPos));

            this$1.this$0.sendCommandWithDuration(duration, currentPos);
            this$1.this$0.startCheckCurrentPos();

            // Pings the NAS with the play. The source comes from the id prefix ("Y" for YouTube,
            // "S" for SoundCloud, otherwise SYREVIO/local); url is a short code for how the link was
            // obtained.
            if(SettingManager.getEnableNas(this$1.this$0)){
                SongObject mObject = this$1.this$0.mTotalDataMng.getPlaySong();
                String source = "SYREVIO";
                String url = "local";
                if(mObject.getId().startsWith("Y")){
                    source = "YOUTUBE";
                    if(mObject.isYoutubeOffline()){
                        url="yt_off";
                    }else {
                        // typeParse values come from the link-resolver callbacks (SERVER_SS,
                        // SERVER_IP, SERVER, DROPBOX and others), and each maps to a short code.
                        // An unknown value reports "N/A".
                        switch (mObject.getTypeParse()){
                            case "NEWPIPE":
                                url="NP";
                                break;
                            case "SERVER":
                                url="SE";
                                break;
                            case "DROPBOX":
                                url="DB";
                                break;
                            case "SERVER_IP":
                                url="IP";
                                break;
                            case "SERVER_SS":
                                url="SS";
                                break;
                            case "NANO":
                                url="NANO";
                                break;
                            case "HTML":
                                url="HT";
                                break;
                            default:
                                url="N/A";
                                break;
                        }
                    }
                }else if(mObject.getId().startsWith("S")){
                    source = "SOUNDCLOUD";
                    if(mObject.isSoundcloudOffline()){
                        url="sc_off";
                    }else {
                        url="server";
                    }
                }
                SyrevioNasNetUtils.pingSongPlay(SettingManager.getLstIP(), mObject.getId(), source, url);
            }

            // Restarts the upcoming-song display each time playback becomes ready.
            if (this$1.this$0.mNextManager != null) {
                this$1.this$0.mNextManager.onResetState(true);
                this$1.this$0.mNextManager.startShowNextSongyt();
            }

        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        DBLog.e("TAG", "playerError: " + error.getMessage());
        DBLog.e("TAG", "playerError: " + error.type);

        // Hiding the dialog and the buffering indicator is posted to the UI thread.
        this$1.this$0.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                this$1.this$0.dismissProgressDialog();
                this$1.this$0.showLoadingBuffering(false);
            }
        });

        // Only source, renderer and unexpected errors are handled; any other type gets only the
        // logging and the UI cleanup above.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                SongObject mSongObjectSyrevio = this$1.this$0.mTotalDataMng.getPlaySong();
                // In NAS mode with YouTube NAS enabled, the NAS alert runs on a background
                // executor, alongside the recovery below.
                if (this$1.this$0.isNasMode() && SettingManager.getEnableYoutubeNas(this$1.this$0)) {
                    DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                        @Override
                        public void run() {
                            this$1.this$0.alertNAS(Constants.CODE_PLAYER_ERROR_YOUTUBE, Constants.TAG_ERROR_PL_YOUTUBE);
                        }
                    });

                }
                // Recovery needs the network: without internet the song is skipped. With it, a
                // googlevideo manifest URL resets the player and logs the failure in the
                // background, and any other URL retries through onSwitchServerYoutube.
                if (ApplicationUtils.checkInternet(this$1.this$0)) {
                    if (this$1.val$videoPath.startsWith("https://manifest.googlevideo.com")) {
                        this$1.this$0.resetExoplayer();
                        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                SyrevioAnylisticManager.getInstance().logSongEvent(7, mSongObjectSyrevio,
                                        Constants.DOWNLOAD_GOOGLE_VIDEO_ERROR, mSongObjectSyrevio, 0, new Gson().toJson(mSongObjectSyrevio));
                            }
                        });
                    } else {
                        this$1.this$0.onSwitchServerYoutube(mSongObjectSyrevio);
                    }
                } else {
                    this$1.this$0.mScoreManager.onResetState();
                    this$1.this$0.isNextSong = false;
                    this$1.this$0.onActionNextSong(false, false);
                }

                break;
            // Renderer and unexpected errors show a toast and skip. Unlike the other skip paths,
            // they pass true as the second argument to onActionNextSong.
            case ExoPlaybackException.TYPE_RENDERER:
                this$1.this$0.showToast("Tốc độ mạng không đảm bảo I401 ");
                this$1.this$0.mScoreManager.onResetState();
                this$1.this$0.isNextSong = false;
                this$1.this$0.onActionNextSong(false, true);
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                this$1.this$0.showToast("Tốc độ mạng không đảm bảo I402 ");
                this$1.this$0.mScoreManager.onResetState();
                this$1.this$0.isNextSong = false;
                this$1.this$0.onActionNextSong(false, true);
                break;
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Only logs; seeks trigger no further handling here.
     */
    @Override
    public void onSeekProcessed() {
        Log.e("devlog","onSeekProcessed");
    }

}
