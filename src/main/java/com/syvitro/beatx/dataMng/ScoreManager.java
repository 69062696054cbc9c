/*
 * Runs one score showing at a time. showScore first resets any earlier showing, then fills the
 * views, starts the jingle and posts a delayed end on the handler. onResetState hides the layout,
 * cancels the pending end and frees the jingle player; it runs at both the start and the end of a
 * showing and may also be called by the owner.
 */
package com.syvitro.beatx.dataMng;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.task.IDBCallback;

import java.util.Locale;
import java.util.Random;

/**
 * The score screen shown after a song (KaraokeActivity.onShowScoreVideo): the score, the next song
 * and the score jingle (raw/score), for SCORE_TIME ms, after which the caller's callback moves on.
 * The box does no pitch analysis, so the score is drawn between 60 and 100.
 */
public class ScoreManager {
    /**
     * At 6000 ms, the screen and jingle last six seconds unless onResetState cuts them short.
     */
    public static final long SCORE_TIME = 6000;

    public final DBFragmentActivity mContext;
    public final View mLayoutScore;
    public TextView mTvScore, mTvTitleNextSong, mTvNextSong;
    /**
     * Created on the constructing thread's looper, so the delayed end runs on that thread.
     */
    public Handler mHandler = new Handler();
    public MediaPlayer mSoundPlayer;
    public boolean isShowingScore;
    public Random mRandom = new Random();

    public ScoreManager(DBFragmentActivity context, View layoutScore) {
        mContext = context;
        mLayoutScore = layoutScore;
        mTvScore = (TextView) layoutScore.findViewById(R.id.tv_ads_score);
        mTvTitleNextSong = (TextView) layoutScore.findViewById(R.id.tv_score_title_next_song);
        mTvNextSong = (TextView) layoutScore.findViewById(R.id.tv_score_next_song);
        mTvScore.setTypeface(context.mTypefaceBold);
        mTvTitleNextSong.setTypeface(context.mTypefaceNormal);
        mTvNextSong.setTypeface(context.mTypefaceNormal);
        mLayoutScore.setVisibility(View.GONE);
    }

    public boolean isShowingScore() {
        return isShowingScore;
    }

    /**
     * Shows the score with the next song of the queue (or the prompt to pick one) and runs onDone
     * once the score time is over. Returns the score shown.
     */
    public int showScore(SongObject nextSong, final IDBCallback onDone) {
        // Called first so that a score still on screen loses its pending end and its jingle;
        // otherwise the old callback would fire during the new showing.
        onResetState();
        isShowingScore = true;
        // nextInt(41) gives 0..40, so the score runs from 60 to 100 inclusive; for example, 23
        // shows 83.
        int score = 60 + mRandom.nextInt(41);
        mTvScore.setText(String.valueOf(score));
        if (nextSong != null) {
            mTvTitleNextSong.setText(R.string.title_next_song);
            // Locale.US keeps upper-casing independent of the device language, such as Turkish
            // dotted and dotless i.
            mTvNextSong.setText(nextSong.getFullName().toUpperCase(Locale.US));
        } else {
            mTvTitleNextSong.setText("");
            mTvNextSong.setText(R.string.title_select_next_song);
        }
        mLayoutScore.setVisibility(View.VISIBLE);
        try {
            // If create returns null or throws, the score still shows, just without sound.
            mSoundPlayer = MediaPlayer.create(mContext, R.raw.score);
            if (mSoundPlayer != null) {
                mSoundPlayer.start();
            }
        } catch (Exception ignored) {
        }
        // The end runs onResetState before onDone, so the callback finds the screen already hidden
        // and may start another showing at once.
        mHandler.postDelayed(() -> {
            onResetState();
            if (onDone != null) {
                onDone.onAction();
            }
        }, SCORE_TIME);
        return score;
    }

    /**
     * Hides the score screen, drops its pending end and stops the jingle.
     */
    public void onResetState() {
        mHandler.removeCallbacksAndMessages(null);
        isShowingScore = false;
        mLayoutScore.setVisibility(View.GONE);
        if (mSoundPlayer != null) {
            try {
                mSoundPlayer.release();
            } catch (Exception ignored) {
            }
            mSoundPlayer = null;
        }
    }
}
