/*
 * Rebuilds the ExoPlayer for a video path and an optional separate audio path, then starts
 * playback in the activity's PlayerView. It first stops ads and marks the device player as not in
 * use. An empty video path skips to the next song. With audio present, both sources are merged so
 * they play in one timeline. A KaraokeActivity$16$1 listener then handles end, ready and error
 * events.
 */
package com.syvitro.beatx;

import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.syvitro.beatx.settings.SettingManager;

import com.syvitro.utils.StringUtils;

public class KaraokeActivity$16 implements Runnable {
    public final KaraokeActivity this$0;

    /**
     * Captures the activity and both paths, and the listener created in run reads them later.
     */
    public KaraokeActivity$16(KaraokeActivity this$0, String val$videoPath, String val$audioPath) {
        this.this$0 =this$0;
        this.val$videoPath = val$videoPath;
        this.val$audioPath = val$audioPath;

    }

    public final String val$videoPath;
    public final String val$audioPath;

    public void run() {
        //stop ADS
        this$0.releaseVideoAds();
        this$0.mVideoView.startFadeIn(true, this$0.mVolumeAudioSystem);
        SettingManager.setIsYoutubePlayerDevice(this$0, false);
        // Set before the empty-path check, so TYPE_PLAYER is 1 even when the song is skipped.
        this$0.TYPE_PLAYER = 1;
        if(StringUtils.isEmptyString(val$videoPath))
        {
            this$0.mScoreManager.onResetState();
            this$0.isNextSong = false;
            this$0.onActionNextSong(false, false);
            return;
        }
        // The old player is released before a new one is built, so two players never decode at
        // once.
        this$0.resetExoplayer();
        // The view is looked up lazily and cached in the activity field.
        if (this$0.mPlayerView == null) {
            this$0.mPlayerView = (PlayerView) this$0.findViewById(R.id.player_view);
        }
        if (this$0.mPlayerView != null) {
            this$0.mPlayerView.setVisibility(View.VISIBLE);
            this$0.mPlayerView.requestFocus();
        }
        // The YouTube frame is hidden so only the ExoPlayer view is visible.
        if (this$0.mFramelayoutYoutube != null) {
            this$0.mFramelayoutYoutube.setVisibility(View.GONE);
        }

        this$0.dismissProgressDialog();
        this$0.showLoadingBuffering(false);
        this$0.tvAds.setVisibility(View.GONE);
        if (this$0.mConnectMng != null) {
            this$0.mConnectMng.sendCommand(85, 1);
        }
        this$0.GetControlPlayer();

        // Both factories send the app name as the user agent.
        this$0.mediaDataSourceFactoryAds = new DefaultDataSourceFactory(this$0,
                Util.getUserAgent(this$0, this$0.getApplicationContext().getString(R.string.app_name)));
        this$0.manifestDataSourceFactory = new DefaultDataSourceFactory(this$0,
                Util.getUserAgent(this$0, this$0.getString(R.string.app_name)));
        this$0.trackSelector = new DefaultTrackSelector();
        DefaultTrackSelector.Parameters trackSelectorParameters = this$0.trackSelector.buildUponParameters().build();
        this$0.trackSelector.setParameters(trackSelectorParameters);
        // A fresh player with default track-selection parameters replaces the one reset above and
        // is bound to the view.
        this$0.player = ExoPlayerFactory.newSimpleInstance(this$0, this$0.trackSelector);
        this$0.mPlayerView.setPlayer(this$0.player);

    if (val$audioPath != null && !StringUtils.isEmptyString(val$audioPath)) {
        if(val$videoPath == null || val$videoPath.isEmpty()) {
            this$0.mScoreManager.onResetState();
            this$0.isNextSong = false;
            this$0.onActionNextSong(false, false);
            return;
        }
        MediaSource videoSrc = this$0.buildMediaSource(Uri.parse(val$videoPath));
        MediaSource audioSrc = this$0.buildMediaSource(Uri.parse(val$audioPath));
        // MergingMediaSource plays the audio and video sources together; for example, a video-only
        // stream plus a separate audio stream become one playable item.
        this$0.player.prepare(new MergingMediaSource(audioSrc, videoSrc));
    } else {
        MediaSource videoSrc = this$0.buildMediaSource(Uri.parse(val$videoPath));
        this$0.player.prepare(videoSrc);
    }
        this$0.player.setPlayWhenReady(true);
        this$0.mPlayerView.hideController();
        // The listener receives end, ready and error events for this player instance only.
        this$0.player.addListener(new KaraokeActivity$16$1(this));
}
}
