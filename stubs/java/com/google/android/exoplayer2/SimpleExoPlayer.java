/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decodes nothing. After prepare it reports BUFFERING, then READY, or a TYPE_SOURCE error when a
 * source has no URI or names a local file that does not exist. While playWhenReady is set, the
 * position runs on the uptime clock and ENDED is reported after mediaDurationMs. Listeners are
 * called on the looper of the thread that built the player, after the calling method returns.
 */
public class SimpleExoPlayer implements Player {
    /** Length the stand-in gives every prepared medium. */
    public static volatile long mediaDurationMs = 180_000L;

    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final TrackSelector trackSelector;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C_TIME_UNSET;
    private long positionMs;
    private long playStartUptime = -1;
    private float volume = 1f;
    private boolean released;

    private static final long C_TIME_UNSET = Long.MIN_VALUE + 1;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            playStartUptime = -1;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
        this.trackSelector = trackSelector;
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacks(endRunnable);
        positionMs = 0;
        playStartUptime = -1;
        durationMs = C_TIME_UNSET;
        final List<Uri> uris = new ArrayList<>();
        collectUris(mediaSource, uris);
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || playbackState != STATE_BUFFERING) {
                    return;
                }
                String problem = checkUris(uris);
                if (problem != null) {
                    // The state drops to IDLE without an onPlayerStateChanged call, while
                    // ExoPlayer reports the change to IDLE along with the error.
                    playbackState = STATE_IDLE;
                    ExoPlaybackException error = ExoPlaybackException.createForSource(new FileNotFoundException(problem));
                    for (EventListener l : listeners) {
                        l.onPlayerError(error);
                    }
                    return;
                }
                // Every medium gets this same fixed length, whatever the file holds, while
                // ExoPlayer takes the duration from the media itself.
                durationMs = mediaDurationMs;
                playbackState = STATE_READY;
                if (playWhenReady) {
                    startClock();
                }
                notifyState();
            }
        });
    }

    private static void collectUris(MediaSource source, List<Uri> out) {
        if (source instanceof MergingMediaSource) {
            for (MediaSource child : ((MergingMediaSource) source).getMediaSources()) {
                collectUris(child, out);
            }
        } else if (source instanceof ExtractorMediaSource) {
            out.add(((ExtractorMediaSource) source).getUri());
        } else {
            // Any other kind of source counts as having no URI, so prepare fails with a source
            // error where ExoPlayer would load it.
            out.add(null);
        }
    }

    private static String checkUris(List<Uri> uris) {
        if (uris.isEmpty()) {
            return "no media source";
        }
        for (Uri uri : uris) {
            if (uri == null || uri.toString().isEmpty()) {
                return "media source without a URI";
            }
            String scheme = uri.getScheme();
            // Only file and scheme-less URIs are checked and any other scheme always passes, while
            // ExoPlayer reports a load error for media it cannot reach.
            if (scheme == null || "file".equals(scheme)) {
                String path = scheme == null ? uri.toString() : uri.getPath();
                if (path == null || !new File(path).isFile()) {
                    return "no such file: " + uri;
                }
            }
        }
        return null;
    }

    private void startClock() {
        if (playStartUptime >= 0 || durationMs == C_TIME_UNSET) {
            return;
        }
        playStartUptime = SystemClock.uptimeMillis();
        handler.removeCallbacks(endRunnable);
        handler.postDelayed(endRunnable, Math.max(0, durationMs - positionMs));
    }

    private void stopClock() {
        if (playStartUptime >= 0) {
            positionMs = getCurrentPosition();
            playStartUptime = -1;
        }
        handler.removeCallbacks(endRunnable);
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        final boolean pwr = playWhenReady;
        final int state = playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (EventListener l : listeners) {
                    l.onPlayerStateChanged(pwr, state);
                }
            }
        });
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady) {
                startClock();
            } else {
                stopClock();
            }
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        // A seek before the medium is ready is dropped, while ExoPlayer keeps it and starts from
        // that position once prepared.
        if (durationMs == C_TIME_UNSET) {
            return;
        }
        boolean running = playStartUptime >= 0;
        stopClock();
        this.positionMs = Math.max(0, Math.min(positionMs, durationMs));
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            // The state goes straight from ENDED to READY, while ExoPlayer passes through
            // BUFFERING after a seek.
            playbackState = STATE_READY;
            notifyState();
        }
        if (running || (playWhenReady && playbackState == STATE_READY)) {
            startClock();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
                    l.onSeekProcessed();
                }
            }
        });
    }

    @Override
    public void stop() {
        stopClock();
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        stopClock();
        released = true;
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    /**
     * Duration in ms, or Long.MIN_VALUE + 1 (ExoPlayer's C.TIME_UNSET) before the medium is
     * ready.
     */
    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (playStartUptime >= 0) {
            long pos = positionMs + (SystemClock.uptimeMillis() - playStartUptime);
            return durationMs == C_TIME_UNSET ? pos : Math.min(pos, durationMs);
        }
        return positionMs;
    }

    public void setVolume(float volume) {
        // Only stored, so no audio level changes, unlike ExoPlayer, which applies it to its audio
        // output.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }
}
