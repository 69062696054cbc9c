/*
 * Plays a video on this surface, either alone or with a separate beat audio player, and adds
 * audio-track switching and a timed fade-in of the music volume. Opening a source needs a live
 * surface: the setters store the source, and surfaceCreated reopens it in the mode chosen by
 * mAudioPath. In beat mode the beat player is prepared first, and only then is the looping video
 * player built, so timing queries go to the beat player. mCurrentState is 1 before prepareAsync, 2
 * once prepared, 3 after start, 4 after pause, 5 on completion, -1 on error and 0 after release.
 * Track changes use selectTrack behind a two-second lock, and fades step the system music stream
 * from a Timer thread.
 */
package com.syvitro.beatx.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.VideoView;

import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SyrevioNormalVideoView extends SurfaceView {
	/**
	 * Called for errors from either player, for failed setup, and when the buffering watchdog
	 * finds the network storage offline.
	 */
	public interface IPlayVideoListener {
		public void onErrorPlayVideo(MediaPlayer mp);
	}

	public static final String TAG = SyrevioNormalVideoView.class.getSimpleName();

	public Uri mUri;
	public Context mContext;
	public SurfaceHolder mSurfaceHolder = null;
	public MediaPlayer mVideoMediaPlayer,mBeatMediaPlayer;
	public MediaPlayer.OnPreparedListener mOnPreparedListener;
	public MediaPlayer.OnCompletionListener mOnCompletionListener;
	public int mVideoWidth, mVideoHeight;
	/**
	 * isInPlaybackState treats every value other than -1, 0 and 1 as playable.
	 */
	public int mCurrentState = 0;
	public MediaPlayer.TrackInfo[] mListTrackInfos;
	/**
	 * init sets this to 0, and initTrackData clamps it into 1..2 when track splitting is enabled.
	 */
	public int mCurrentTrackIndex=-1;
	public boolean isAllowSplitTrack;
	/**
	 * isStopPlayBack stops surfaceCreated from reopening, isNeedLoadTrack lets initTrackData
	 * select a track, and isSwitchTrack is the lock switchTrack holds until autoResetSwitchTrack
	 * clears it.
	 */
	public boolean isStopPlayBack, isNeedLoadTrack=true,isSwitchTrack;
	/**
	 * A non-empty value switches many methods to two-player mode, where timing, playing state and
	 * track selection use mBeatMediaPlayer.
	 */
	public String mAudioPath;
	/**
	 * mHandler only carries the delayed track-lock release, mTimerHandler the delayed fade start,
	 * and mErrorInternetHandler the buffering watchdog, so each can be cleared as a whole.
	 */
	public Handler mHandler = new Handler();
	public Handler mTimerHandler = new Handler();
	public Handler mErrorInternetHandler = new Handler();
	/**
	 * Running fade level, reset to 1 by onCancelTimer; it is stepped as a float but applied as an
	 * int stream volume.
	 */
	public float volume=1f;
	public boolean isChangeVolume;
	public TimerTask mTimerTask;
	public Timer mTimer;
	public IPlayVideoListener mOnPlayListener;
    public AudioManager mAudioManager;
	
	/**
	 * Returning false means MediaPlayer also calls the player's completion listener after this
	 * error, if one is set.
	 */
	public MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			mCurrentState = -1;
			if (mOnPlayListener != null) {
				mOnPlayListener.onErrorPlayVideo(mp);
			}

			return false;
		}
	};

	public MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = 5;
			if (mOnCompletionListener != null) {
				// Passes the video player rather than mp, so in beat mode the listener gets the
				// video player even though completion comes from the beat player.
				mOnCompletionListener.onCompletion(mVideoMediaPlayer);
			}
		}
	};

	public MediaPlayer.OnInfoListener mInfoUpdateListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
			// When buffering starts, a watchdog runs after 10 seconds: with network storage
			// enabled, an unreachable storage host is reported as a play error, while a reachable
			// one with extra 0 is handed to the activity.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				mErrorInternetHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (SettingManager.getEnableNas(mContext)) {
								if (!ApplicationUtils.isOnline(SettingManager.getIPNas(mContext))) {
									if (mOnPlayListener != null) {
										mOnPlayListener.onErrorPlayVideo(mVideoMediaPlayer);
									}
								} else {
									// The cast assumes the context is a KaraokeActivity; any
									// exception in this check is swallowed.
									if (extra == 0) {
										((KaraokeActivity) mContext).handlerErrorInternetNAS();
									}
								}
							}
						} catch (Exception e) {
						}
					}
				}, 10000);
			}
			// A buffering end with extra 0 cancels the pending watchdog, along with anything else
			// posted to that handler.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && extra == 0) {
				mErrorInternetHandler.removeCallbacksAndMessages(null);
			}
			return false;
		}
	};
	
	public SyrevioNormalVideoView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SyrevioNormalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SyrevioNormalVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public final void init() {
		mCurrentTrackIndex=0;
		mListTrackInfos=null;
		isAllowSplitTrack=false;
		mVideoWidth = 0;
		mVideoHeight = 0;
		// Opening is driven by this surface callback, since openVideo returns early until the
		// holder is set.
		getHolder().addCallback(mSHCallback);
		// This surface type is deprecated and ignored on newer platforms, where it is set
		// automatically.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(false);
		setFocusableInTouchMode(false);
		mCurrentState = 0;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no video size known yet, the view takes the default size from the measure specs.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			width = widthSize;
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			height = heightSize;

			if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {

				// Example: a 1920x1080 video in an exact 1000x1000 box gives 1920*1000 >
				// 1000*1080, so height becomes 1000*1080/1920 = 562 and width stays 1000.
				if (mVideoWidth * height < width * mVideoHeight) {
					width = height * mVideoWidth / mVideoHeight;
				} else if (mVideoWidth * height > width * mVideoHeight) {
					height = width * mVideoHeight / mVideoWidth;
				}
			} else if (widthSpecMode == MeasureSpec.EXACTLY) {
				// only the width is fixed, adjust the height to match aspect
				// ratio if possible
				height = width * mVideoHeight / mVideoWidth;
				if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSize) {
					// couldn't match aspect ratio within the constraints
					height = heightSize;
				}
			} else if (heightSpecMode == MeasureSpec.EXACTLY) {
				// only the height is fixed, adjust the width to match aspect
				// ratio if possible
				width = height * mVideoWidth / mVideoHeight;
				if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSize) {
					// couldn't match aspect ratio within the constraints
					width = widthSize;
				}
			} else {
				// neither the width nor the height are fixed, try to use actual
				// video size
				width = mVideoWidth;
				height = mVideoHeight;
				if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSize) {
					// too tall, decrease both width and height
					height = heightSize;
					width = height * mVideoWidth / mVideoHeight;
				}
				if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSize) {
					// too wide, decrease both width and height
					width = widthSize;
					height = width * mVideoHeight / mVideoWidth;
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	public int getCurrentTrackIndex() {
		return mCurrentTrackIndex;
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports the view as a VideoView to accessibility services.
		event.setClassName(VideoView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(VideoView.class.getName());
	}

	/**
	 * Clears any beat path, so later calls use the video player alone; an empty uri is ignored
	 * silently.
	 */
	public void setVideoPath(String uri) {
		DBLog.d(TAG,"========>uri="+uri);
		if (!StringUtils.isEmptyString(uri)) {
			isSwitchTrack=false;
			mAudioPath=null;
			mUri = Uri.parse(uri);
			isNeedLoadTrack=true;
			openVideo();
		}
	}
	
	/**
	 * Passing isTracks false keeps initTrackData from selecting an audio track on prepare.
	 */
	public void setVideoPath(String uri,boolean isTracks) {
		if (!StringUtils.isEmptyString(uri)) {
			isSwitchTrack=false;
			mAudioPath=null;
			mUri = Uri.parse(uri);
			isNeedLoadTrack=isTracks;
			openVideo();
		}
	}
	
	/**
	 * Both paths must be non-empty, or nothing changes.
	 */
	public void setAudioPath(String audioPath,String uri) {
		if (!StringUtils.isEmptyString(uri) && !StringUtils.isEmptyString(audioPath)) {
			isSwitchTrack=false;
			mAudioPath=audioPath;
			mUri = Uri.parse(uri);
			isNeedLoadTrack=true;
			openVideoWithBeat();
		}
	}

	@SuppressWarnings("deprecation")
	public final void openVideo() {
		isStopPlayBack = false;
		isSwitchTrack=false;
		if (mUri == null || mSurfaceHolder == null) {
			return;
		}
		{
			// Drops any previous players, pending handlers and track state before building new
			// ones, keeping the requested track loading.
			boolean needLoadTrack=isNeedLoadTrack;
			// onRelease forces isNeedLoadTrack to true, so the value saved just above is restored
			// afterwards.
			onRelease(true);
			isNeedLoadTrack=needLoadTrack;
		}

		try {
			AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			// Focus is requested with no listener, so focus loss is never handled here.
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			mVideoMediaPlayer = new MediaPlayer();
			mVideoMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// initTrackData with isVideo true reads the track list and then notifies
					// mOnPreparedListener.
					initTrackData(mp, true);
				}
			});
			mVideoMediaPlayer.setOnCompletionListener(mCompletionListener);
			mVideoMediaPlayer.setOnErrorListener(mErrorListener);
			mVideoMediaPlayer.setOnInfoListener(mInfoUpdateListener);
			mVideoMediaPlayer.setDataSource(mContext, mUri);
			if (mSurfaceHolder != null)
				mVideoMediaPlayer.setDisplay(mSurfaceHolder);
			mVideoMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mVideoMediaPlayer.setScreenOnWhilePlaying(true);
			// Set before prepareAsync so isInPlaybackState stays false until the prepared callback
			// sets 2.
			mCurrentState = 1;
			mVideoMediaPlayer.prepareAsync();

		} catch (IOException e) {
			// The listener receives the newly created player that failed setup.
			mCurrentState = -1;
			if (mOnPlayListener != null) {
				mOnPlayListener.onErrorPlayVideo(mVideoMediaPlayer);
			}
			return;
		} catch (IllegalArgumentException e) {
			mCurrentState = -1;
			if (mOnPlayListener != null) {
				mOnPlayListener.onErrorPlayVideo(mVideoMediaPlayer);
			}
			return;
		}
	}

	public final void openVideoWithBeat() {
		isStopPlayBack = false;
		isSwitchTrack=false;
		if (mUri == null || mSurfaceHolder == null||mAudioPath==null) {
			return;
		}
		{
			// Unlike openVideo, isNeedLoadTrack is not saved here and ends up true after
			// onRelease.
			onRelease(true);
		}

		try {
			AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			// The beat player is prepared first; the video player is only created inside its
			// prepared callback, so the two prepare one after the other.
			mBeatMediaPlayer=new MediaPlayer();
			mBeatMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// With isVideo false the track list is not read, and since onRelease cleared
					// mListTrackInfos, the track-selection branch is skipped; mOnPreparedListener
					// is also not called here.
					initTrackData(mp, false);
					
					try {
						mVideoMediaPlayer = new MediaPlayer();
						mVideoMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								if (mOnPreparedListener != null) {
									// Looping is set, and preparation reported, only when a
									// prepared listener is registered.
									mp.setLooping(true);
									mOnPreparedListener.onPrepared(mp);
								}
							}
						});
						// The video player gets no completion listener in this mode; completion
						// comes from the beat player.
						mVideoMediaPlayer.setDataSource(mContext, mUri);
						mVideoMediaPlayer.setOnErrorListener(mErrorListener);
						mVideoMediaPlayer.setOnInfoListener(mInfoUpdateListener);
						if (mSurfaceHolder != null)
							mVideoMediaPlayer.setDisplay(mSurfaceHolder);
						mVideoMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mVideoMediaPlayer.setScreenOnWhilePlaying(true);
						mVideoMediaPlayer.prepareAsync();

					} catch (IOException e) {
						mCurrentState = -1;
						if (mOnPlayListener != null) {
							mOnPlayListener.onErrorPlayVideo(mVideoMediaPlayer);
						}
						return;
					} catch (IllegalArgumentException e) {
						mCurrentState = -1;
						if (mOnPlayListener != null) {
							mOnPlayListener.onErrorPlayVideo(mVideoMediaPlayer);
						}
						return;
					}
				}
			});
			mBeatMediaPlayer.setOnCompletionListener(mCompletionListener);
			mBeatMediaPlayer.setOnErrorListener(mErrorListener);
			mBeatMediaPlayer.setDataSource(mAudioPath);
			mBeatMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The state becomes 2 when the beat player is prepared, and in this mode that alone
			// satisfies isInPlaybackState.
			mCurrentState = 1;
			mBeatMediaPlayer.prepareAsync();

		} catch (IOException e) {
			mCurrentState = -1;
			if (mOnPlayListener != null) {
				mOnPlayListener.onErrorPlayVideo(mBeatMediaPlayer);
			}
			return;
		} catch (IllegalArgumentException e) {
			mCurrentState = -1;
			if (mOnPlayListener != null) {
				mOnPlayListener.onErrorPlayVideo(mBeatMediaPlayer);
			}
			return;
		}
	}
	
	/**
	 * Sets state 2, then enables track splitting and selects a track, on the beat player if an
	 * audio path is set, else on the video player.
	 */
	public final void initTrackData(MediaPlayer mp,boolean isVideo){
		mCurrentState = 2;
		String uriPath = mUri.toString();
		if(isVideo){
			mListTrackInfos=mp.getTrackInfo();
		}
		// Remote http sources never allow splitting unless they point at the loopback address.
		if(uriPath.startsWith("http") && !uriPath.contains("127.0.0.1")){
			isAllowSplitTrack=false;
		}else{
			if(mListTrackInfos!=null && mListTrackInfos.length>=2 && isNeedLoadTrack){
				isAllowSplitTrack=true;
				// Example: index 0 becomes 1 and index 5 becomes 2, so only tracks 1 or 2 are
				// selected here.
				if(mCurrentTrackIndex>=2){
					mCurrentTrackIndex=2;
				}else if(mCurrentTrackIndex<1){
					mCurrentTrackIndex=1;
				}
				try {
					if(StringUtils.isEmptyString(mAudioPath)){
						mVideoMediaPlayer.selectTrack(mCurrentTrackIndex);
					}else{
						mBeatMediaPlayer.selectTrack(mCurrentTrackIndex);
					}
				} catch (Exception e) {
					// Any failure in selectTrack resets the index to 0 and turns splitting off.
					mCurrentTrackIndex=0;
					isAllowSplitTrack=false;
				}
			}
		}
		
		if (mOnPreparedListener != null && isVideo) {
			mOnPreparedListener.onPrepared(mp);
		}
	}

	/**
	 * Returns true once a selection has been made or was already in place. A call made while the
	 * lock is held returns false and does not reschedule its release.
	 */
	public boolean switchTrack(int track,boolean isSwitch) {
		try {
			if (!isInPlaybackState()) {
				autoResetSwitchTrack();
				return false;
			}
			
			if(!isAllowSplitTrack){
				autoResetSwitchTrack();
				return false;
			}
			
			DBLog.e(TAG,"=============>switchTrack = "+isSwitchTrack+ ",\ncountTrack = "+(mListTrackInfos == null?"null":String.valueOf(mListTrackInfos.length)));
			
			if(isSwitchTrack){
				return false;
			}
			isSwitchTrack=true;
			if(mListTrackInfos==null || mListTrackInfos.length<2){
				autoResetSwitchTrack();
				return false;
			}
			
			if(!isSwitch){
				int currentTrack = mCurrentTrackIndex;
				// Toggles between 1 and 2: from 1 goes to 2, and from 2 wraps to 1 because 3
				// exceeds 2; from 0 it goes to 1.
				int newTrack = (currentTrack+1) > 2?1:(currentTrack+1);
				if (newTrack != currentTrack) { // only swap if necessary
					mCurrentTrackIndex=newTrack;
					if (StringUtils.isEmptyString(mAudioPath)) {
						mVideoMediaPlayer.selectTrack(mCurrentTrackIndex);
					}else{
						mBeatMediaPlayer.selectTrack(mCurrentTrackIndex);
					}
				}
				autoResetSwitchTrack();
				return true;
			}else{
				// An explicit track outside 1..4 falls back to 1.
				if(track<1 || track>4){
					track=1;
				}
				int currentTrack = mCurrentTrackIndex;
				if (track != currentTrack) { // only swap if necessary
					mCurrentTrackIndex=track;
					if (StringUtils.isEmptyString(mAudioPath)) {
						mVideoMediaPlayer.selectTrack(mCurrentTrackIndex);
					}else{
						mBeatMediaPlayer.selectTrack(mCurrentTrackIndex);
					}
				}
				autoResetSwitchTrack();
				return true;
			}
		} catch (Exception e) {
			// Any failure, such as selectTrack rejecting the index, still releases the lock after
			// the delay.
			autoResetSwitchTrack();
			return false;
		}
	}

	/**
	 * start
	 */
	public void start() {
		try {
			if (isInPlaybackState()) {
				// The video player starts first, and the state becomes 3 before the beat player
				// starts.
				mVideoMediaPlayer.start();
				mCurrentState = 3;
				if(!StringUtils.isEmptyString(mAudioPath)){
					mBeatMediaPlayer.start();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * get video duration
	 */
	public int getDuration() {
		try {
			if (isInPlaybackState()) {
				// In beat mode the duration comes from the beat player, since the video player
				// loops.
				if (StringUtils.isEmptyString(mAudioPath)) {
					return mVideoMediaPlayer.getDuration();
				} else {
					return mBeatMediaPlayer.getDuration();
				}
			}

		} catch (Exception e) {
		}
		// Returns -1 when not playable or on an exception, whereas getCurrentPosition returns 0 in
		// those cases.
		return -1;
	}

	/**
	 * get video position
	 */
	public int getCurrentPosition() {
		try {
			if (isInPlaybackState()) {
				if (StringUtils.isEmptyString(mAudioPath)) {
					return mVideoMediaPlayer.getCurrentPosition();
				} else {
					return mBeatMediaPlayer.getCurrentPosition();
				}
			}
		} catch (Exception e) {

		}
		return 0;
	}

	public String getCurrentUri() {
		// The beat path takes priority over the video uri.
		if (!StringUtils.isEmptyString(mAudioPath)) {
			return mAudioPath;
		}
		return mUri != null ? mUri.toString() : null;
	}
	
	/**
	 * seek to position
	 */
	public boolean seekTo(int positionMilliSeconds) {
		try {
			if (isInPlaybackState()) {
				// Both players seek to the same millisecond position.
				mVideoMediaPlayer.seekTo(positionMilliSeconds);
				if(!StringUtils.isEmptyString(mAudioPath)){
					mBeatMediaPlayer.seekTo(positionMilliSeconds);
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * pause video
	 */
	public void pause() {
		try {
			if (isInPlaybackState()) {
				// Pausing depends only on the video player reporting that it is playing.
				if (mVideoMediaPlayer.isPlaying()) {
					mVideoMediaPlayer.pause();
					mCurrentState = 4;
					if(!StringUtils.isEmptyString(mAudioPath)){
						mBeatMediaPlayer.pause();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels the fade, pending handler work and track flags, then frees both players; with
	 * cleartargetstate false the state value is left as it was.
	 */
	public synchronized void onRelease(boolean cleartargetstate) {
		onCancelTimer();
		mHandler.removeCallbacksAndMessages(null);
		mErrorInternetHandler.removeCallbacksAndMessages(null);
		isAllowSplitTrack=false;
		isNeedLoadTrack=true;
		isSwitchTrack=false;
		try {
			if (mVideoMediaPlayer != null) {
				mVideoMediaPlayer.reset();
				mVideoMediaPlayer.release();
				mVideoMediaPlayer = null;
			}
			// The track list is cleared even when there was no video player.
			mListTrackInfos=null;
		} catch (Exception e) {
		}
		try {
			if (mBeatMediaPlayer != null) {
				mBeatMediaPlayer.release();
				mBeatMediaPlayer = null;
			}
		} catch (Exception e) {
		}
		
		if (cleartargetstate) {
			mCurrentState = 0;
		}
	}

	/**
	 * set OnPreparedListener when load video
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	/**
	 * set OnCompletionListener when load finish or complete video
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/**
	 * set OnErrorPlayVideoListener
	 */
	public void setOnErrorListener(IPlayVideoListener l) {
		mOnPlayListener = l;
	}

	/**
	 * callback to surface holder and check state of surfaceholder is ready to
	 * set data
	 */
	public SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			DBLog.d(TAG, "<----------surfaceChanged--------->" + " format=" + format + "w=" + w + " h=" + h);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// Reopens in the mode chosen by mAudioPath unless stopPlayback was called; mUri and
			// mAudioPath survive release, so the same source comes back.
			mSurfaceHolder = holder;
			if (!isStopPlayBack) {
				if(StringUtils.isEmptyString(mAudioPath)){
					openVideo();
				}else{
					openVideoWithBeat();
				}
			}

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			// Releasing here frees both players and resets the state to 0, so the next
			// surfaceCreated rebuilds them.
			onRelease(true);
		}
	};

	public boolean isInPlaybackState() {
		if(StringUtils.isEmptyString(mAudioPath)){
			// Only the player that answers timing queries in the current mode is checked for null.
			return (mVideoMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1);
		}else{
			return (mBeatMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1);
		}
	}

	/**
	 * checking is playing
	 */
	public boolean isPlaying() {
		try {
			if(StringUtils.isEmptyString(mAudioPath)){
				return isInPlaybackState() && mVideoMediaPlayer.isPlaying();
			}else{
				return isInPlaybackState() && mBeatMediaPlayer.isPlaying();
			}
		} catch (Exception e) {
		}
		return false;
	}

	public void stopPlayback() {
		onCancelTimer();
		mHandler.removeCallbacksAndMessages(null);
		mErrorInternetHandler.removeCallbacksAndMessages(null);
		// This flag blocks surfaceCreated from reopening until a later openVideo or
		// openVideoWithBeat clears it.
		isStopPlayBack = true;
		isAllowSplitTrack=false;
		isNeedLoadTrack=true;
		isSwitchTrack=false;
		try {
			if (mVideoMediaPlayer != null) {
				mVideoMediaPlayer.stop();
				mVideoMediaPlayer.release();
				mVideoMediaPlayer = null;
				// The state is set to 0 only when a video player existed.
				mCurrentState = 0;
			}
			mListTrackInfos=null;
		} catch (Exception ex) {
			mCurrentState = -1;
		}
		try {
			if (mBeatMediaPlayer != null) {
				mBeatMediaPlayer.release();
				mBeatMediaPlayer = null;
			}
		} catch (Exception ex) {
			mCurrentState = -1;
		}
	}
	
	public final void autoResetSwitchTrack() {
		// Releases the switch lock two seconds later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isSwitchTrack=false;
			}
		}, 2000);
	}
	
	public boolean isSwitchTrack() {
		return isSwitchTrack;
	}

	/**
	 * Stops any fade, sets volume back to 1 and marks isChangeVolume true; it runs first in every
	 * fade, release and stop.
	 */
	public final void onCancelTimer() {
		mTimerHandler.removeCallbacksAndMessages(null);
		
		volume=1f;
		
		try {
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		} catch (Exception e) {
		}
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
		} catch (Exception e) {
		}
		isChangeVolume = true;
	}

	/**
	 * Unless isOldVideo is true, the music stream is muted at once; the fade toward systemVolume
	 * starts 300 ms later.
	 */
	public void startFadeIn(boolean isOldVideo,final int systemVolume) {
		onCancelTimer();
		isChangeVolume = false;
		if(!isOldVideo){
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}

		mTimerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fadeInDuration(800,systemVolume);
			}
		}, 300);
	}

	public final void fadeInDuration(int duration,final int systemVolume) {
		// duration / 100 is integer division: 800 gives 8 steps, so a systemVolume of 10 adds 1.25
		// per 100 ms tick, from 1 through 2.25 and 3.5 up to 11, when the timer is cancelled.
		final float deltaVolume = (float) systemVolume / (duration / 100);
		
		try {
			// A daemon Timer runs the task on its own thread, not on the view's thread.
			mTimer = new Timer(true);
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					volume += deltaVolume;
					SyrevioNormalVideoView.this.setVolume((int) volume);
					if (volume >= systemVolume) {
						onCancelTimer();
					}
				}
			};

			mTimer.schedule(mTimerTask, 100, 100);
		} catch (Exception e) {
			// If scheduling fails, the stream is set to half its maximum, for example 7 when the
			// maximum is 15.
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			isChangeVolume = true;
		}
	} 
	
	public void setVolume(int volume) {
		try {
			// Sets the device music stream volume, unlike the float overload, which sets the
			// player's own volume.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		} catch (Exception e) {
			onCancelTimer();
		}
	}

	public void setVolume(float volume) {
		try {
			if(mBeatMediaPlayer!=null){
				// The beat player is preferred, so in beat mode the video player's own volume is
				// left unchanged.
				mBeatMediaPlayer.setVolume(volume, volume);
			}else if(mVideoMediaPlayer!=null){
				mVideoMediaPlayer.setVolume(volume, volume);
			}
		} catch (Exception e) {
			onCancelTimer();
		}
	}

	public int getCountTrack() {
		if(mListTrackInfos!=null){
			// 0 whenever no track list is loaded, including in beat mode.
			return mListTrackInfos.length;
		}else{
			return 0;
		}
	}
	
	public boolean isChangeVolume() {
		// state 4 is paused
		return mCurrentState==4?false:isChangeVolume;
	}
}
