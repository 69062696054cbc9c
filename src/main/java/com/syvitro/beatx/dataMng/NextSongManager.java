/*
 * Drives an overlay strip on top of the video that takes turns showing the playing song and the
 * queued next song. The strip slides in from the left, holds, and slides out while three particle
 * emitters run behind it. Each slide-in ends by posting the slide-out 10 seconds later. Each
 * slide-out ends by hiding the strip and then either shows the next song at once (after the
 * current song was shown) or schedules the current song again. All delays go through one Handler,
 * so onResetState, stopShowAnim and onDestroy cancel every pending step with one call.
 */
package com.syvitro.beatx.dataMng;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.videoview.SyrevioNormalVideoView;
import com.syvitro.utils.StringUtils;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.FadeInOutModifier;

import java.util.ArrayList;
import java.util.Locale;

public class NextSongManager implements ISyrevioConstants {

    public final DBFragmentActivity mContext;
    public final SyrevioNormalVideoView mVideoView;
    public final View mLayoutNext;
    public TextView mTvTitleNext, mTvNextSong;
    public ImageView mIvLogo;
    public TextView mTvQualityYt;
    /**
     * isStartShowAnim stops startShowAnim from restarting a slide-in that is already running or on
     * screen. isAllowShowAnim starts false, so until onResetState sets it, startShowNextSong and
     * startShowNextSongAgain only clear the handler.
     */
    public boolean isStartShowAnim, isAllowShowAnim;
    public boolean isYoutube;
    /**
     * While false, the next scheduled current-song display waits 3 seconds instead of 20;
     * onResetState and stopShowAnim clear it.
     */
    public boolean isFirstTime;
    /**
     * Set when the current song is put on screen, so the slide-out that follows shows the next
     * song instead of scheduling the current one again.
     */
    public boolean isShowingCurrentSong;
    public Animation mAnimSlideInFromLeft, mAimSlideOutToLeft;
    /**
     * Built with no looper argument, so it posts to the thread that creates this manager; every
     * delayed step shares it, which is why removeCallbacksAndMessages(null) cancels them all.
     */
    public Handler mHandler = new Handler();
    /**
     * Holds the particle systems so onDestroy can stop their emission.
     */
    public ArrayList mListPars = new ArrayList();
    public RelativeLayout layout_bg;

    /**
     * When the constructor returns, the views are bound, particle emission is already running and
     * both animations are loaded; the interpolators are used only during this setup.
     */
    public NextSongManager(DBFragmentActivity context, SyrevioNormalVideoView videoView, View layout, AccelerateInterpolator mAcc, DecelerateInterpolator mDcc) {
        this.mContext = context;
        this.mVideoView = videoView;
        this.mLayoutNext = layout;
        setUpLayoutNextSong(mAcc, mDcc);
    }


    public final void setUpAnim(DecelerateInterpolator mDcc) {
        // slide out
        mAimSlideOutToLeft = AnimationUtils.loadAnimation(mContext, R.anim.next_song_slide_out_to_left);
        mAimSlideOutToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the strip and clearing isStartShowAnim first lets the startShowAnim call
                // that follows run again.
                onResetStateBeforeNextAppear();
                // The flag is cleared before the next song is shown, so the slide-out after it
                // takes the other branch and schedules the current song again.
                if (isShowingCurrentSong) {
                    isShowingCurrentSong = false;
                    startShowNextSong();
                } else {
                    startShowNextSongAgain();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // slide in
        mAnimSlideInFromLeft = AnimationUtils.loadAnimation(mContext, R.anim.next_song_slide_in_from_left);
        mAnimSlideInFromLeft.setInterpolator(mDcc);
        mAnimSlideInFromLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The strip stays on screen for 10000 ms before the slide-out starts; clearing the
                // handler in the meantime cancels this step and leaves the strip visible.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutNext.startAnimation(mAimSlideOutToLeft);
                    }
                }, 10000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public final void setUpLayoutNextSong(AccelerateInterpolator mAcc, DecelerateInterpolator mDcc) {
        mTvTitleNext = (TextView) mLayoutNext.findViewById(R.id.tv_title_next_song);
        mTvTitleNext.setTypeface(mContext.mTypefaceNormal);
        mTvQualityYt = (TextView) mLayoutNext.findViewById(R.id.tv_quality_yt);
        mTvQualityYt.setTypeface(mContext.mTypefaceNormal);
        // Stays hidden until setUpInfoCurrentSong picks a source type that shows a quality.
        mTvQualityYt.setVisibility(View.GONE);
        mTvNextSong = (TextView) mLayoutNext.findViewById(R.id.tv_next_song);
        mTvNextSong.setTypeface(mContext.mTypefaceNormal);
        mIvLogo = (ImageView) mLayoutNext.findViewById(R.id.img_logo);
        layout_bg = (RelativeLayout) mLayoutNext.findViewById(R.id.layout_bg);
        // small dust emitted continuously from the left edge of its layout
        ParticleSystem particleSystem = new ParticleSystem(mContext, 80, R.drawable.block3, 2000, R.id.layout_particle_small_dust)
                .setAcceleration(0.000005f, 0)
                .setSpeedByComponentsRange(0.01f, 0.05f, 0, 0);
        mListPars.add(particleSystem);
        // Emits 20 particles per second with a 2000 ms lifetime, so about 40 are alive at once,
        // below the cap of 80.
        particleSystem.emitWithGravity(mLayoutNext.findViewById(R.id.layout_particle_small_dust), Gravity.LEFT, 20);

        // This one modifier instance is shared by both big-dust systems below, so changing it
        // affects both.
        FadeInOutModifier fadeInOutModifier = new FadeInOutModifier(0, 255, 0, 2500, mAcc, 255, 0, 2600, 5000, mDcc);

        ParticleSystem particleSystem2 = new ParticleSystem(mContext, 20, R.drawable.block1, 5000, R.id.layout_particle_big_dust)
                .setSpeedRange(0.009f, 0.02f);
        particleSystem2.addModifier(fadeInOutModifier);
        mListPars.add(particleSystem2);
        // Each big-dust system emits 4 per second with a 5000 ms lifetime, so about 20 are alive
        // at once, which is exactly its cap.
        particleSystem2.emitWithGravity(mLayoutNext.findViewById(R.id.layout_particle_big_dust), Gravity.LEFT, 4);

        ParticleSystem particleSystem3 = new ParticleSystem(mContext, 20, R.drawable.block2, 5000, R.id.layout_particle_big_dust)
                .setSpeedRange(0.009f, 0.02f);
        particleSystem3.addModifier(fadeInOutModifier);
        mListPars.add(particleSystem3);
        particleSystem3.emitWithGravity(mLayoutNext.findViewById(R.id.layout_particle_big_dust), Gravity.LEFT, 4);
        // The animations are loaded last because their listeners use the views bound above.
        setUpAnim(mDcc);
    }

    /**
     * With no song queued, a prompt replaces the name and layout_bg keeps whatever visibility it
     * had before.
     */
    public final void setUpInfoNextSong() {
        SyrevioDataObject song = mContext.mTotalDataMng.getNextSong();
        if (song != null) {
            layout_bg.setVisibility(View.VISIBLE);
            mTvTitleNext.setText(R.string.title_next_song);
            // The name gets a leading space and is upper-cased with Locale.US, so the result does
            // not depend on the device locale.
            mTvNextSong.setText(" " + song.getFullName().toUpperCase(Locale.US));
        } else {
            mTvTitleNext.setText("");
            mTvNextSong.setText(R.string.title_select_next_song);
        }
    }

    /**
     * Picks the logo and texts from the first character of the playing song's id. Ids starting
     * with Y, S or X set isYoutube to true; any other id sets it to false.
     */
    public final void setUpInfoCurrentSong() {
        isShowingCurrentSong = true;
        SongObject song = mContext.mTotalDataMng.getPlaySong();
        mTvTitleNext.setText("");
        if (song != null) {
            // For Y ids the logo follows getTypeParse, and an empty type keeps the previous logo.
            // The quality label is shown for NEWPIPE, HTML, SERVER_IP and SERVER_SS, hidden for
            // OFFLINE and unknown types, and left as it was for the others.
            if (song.getId().startsWith("Y")) {
                layout_bg.setVisibility(View.VISIBLE);
                if (song.isSuggestSong()) {
                    mTvTitleNext.setText(R.string.title_suggest_song);
                }
                mTvNextSong.setText(" " + song.getFullName().toUpperCase(Locale.US));
                if (!StringUtils.isEmptyString(song.getTypeParse())) {
                    switch (song.getTypeParse()) {
                        case "SERVER":
                            Glide.with(mContext).load(R.drawable.ic_youtube_se).into(mIvLogo);
                            break;
                        case "NEWPIPE":
                            Glide.with(mContext).load(R.drawable.ic_youtube_np).into(mIvLogo);
                            mTvQualityYt.setVisibility(View.VISIBLE);
                            mTvQualityYt.setText(song.getQuality());
                            break;
                        case "DROPBOX":
                            Glide.with(mContext).load(R.drawable.ic_youtube_db).into(mIvLogo);
                            break;
                        case "OFFLINE":
                            Glide.with(mContext).load(R.drawable.yt_logo_mono_dark).into(mIvLogo);
                            mTvQualityYt.setVisibility(View.GONE);
                            break;
                        case "HTML":
                            Glide.with(mContext).load(R.drawable.ic_youtube_html).into(mIvLogo);
                            mTvQualityYt.setVisibility(View.VISIBLE);
                            mTvQualityYt.setText(song.getQuality());
                            break;
                        case "SERVER_IP":
                            Glide.with(mContext).load(R.drawable.ic_youtube_ip).into(mIvLogo);
                            mTvQualityYt.setVisibility(View.VISIBLE);
                            mTvQualityYt.setText(song.getQuality());
                            break;
                        case "IFRAME":
                            Glide.with(mContext).load(R.drawable.ic_youtube_if).into(mIvLogo);
                            mTvQualityYt.setText(song.getQuality());
                            break;
                        case "SERVER_SS":
                            Glide.with(mContext).load(R.drawable.ic_youtube_ss).into(mIvLogo);
                            mTvQualityYt.setVisibility(View.VISIBLE);
                            mTvQualityYt.setText(song.getQuality());
                            break;
                        case "NANO":
                            Glide.with(mContext).load(R.drawable.ic_youtube_nn).into(mIvLogo);
                            break;
                        default:
                            mTvQualityYt.setVisibility(View.GONE);
                            Glide.with(mContext).load(R.drawable.ic_youtube).into(mIvLogo);
                            break;
                    }
                }
                isYoutube = true;
                layout_bg.setVisibility(View.VISIBLE);
            } else if (song.getId().startsWith("S")) {
                mTvNextSong.setText(" " + song.getFullName().toUpperCase(Locale.US));

                if (!song.isSoundcloudOffline()) {
                    Glide.with(mContext).load(R.drawable.ic_sound_cloud).into(mIvLogo);
                    isYoutube = true;
                    layout_bg.setVisibility(View.VISIBLE);
                } else {
                    Glide.with(mContext).load(R.drawable.ic_sound_cloud_white).into(mIvLogo);
                    isYoutube = true;
                    layout_bg.setVisibility(View.VISIBLE);
                }

            } else if (song.getId().startsWith("X")) {
                mTvNextSong.setText(" " + song.getFullName().toUpperCase(Locale.US));
                Glide.with(mContext).load(R.drawable.logo_mixcloud).into(mIvLogo);
                isYoutube = true;
                layout_bg.setVisibility(View.VISIBLE);
            } else {
                mTvQualityYt.setVisibility(View.GONE);
                Glide.with(mContext).load(R.drawable.syrevio_logo_next).into(mIvLogo);
                isYoutube = false;
                layout_bg.setVisibility(View.VISIBLE);
                if (song.isSuggestSong()) {
                    mTvTitleNext.setText(R.string.title_suggest_song);
                }
                mTvNextSong.setText(" " + song.getFullName().toUpperCase(Locale.US));
            }
        } else if (!isYoutube) {
            mTvNextSong.setText(R.string.title_select_next_song);
            onResetState(true);
        }
    }

    /**
     * Schedules the current-song display. Example: after onResetState, the first call waits 3000
     * ms and sets isFirstTime; every later call waits 20000 ms until a reset clears the flag.
     */
    public void startShowNextSongAgain() {
        if (isAllowShowAnim) {
            int mDelay = 3000;
            if (!isFirstTime) {
                isFirstTime = true;
                mDelay = 3000;
            } else {
                mDelay = 20000;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUpInfoCurrentSong();
                    startShowAnim();
                }
            }, mDelay);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Uses the same delays as startShowNextSongAgain but does not check isAllowShowAnim, so it
     * still posts after stopShowAnim.
     */
    public void startShowNextSongyt() {
        int mDelay = 3000;
        if (!isFirstTime) {
            isFirstTime = true;
            mDelay = 3000;
        } else {
            mDelay = 20000;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpInfoCurrentSong();
                startShowAnim();
            }
        }, mDelay);
    }

    /**
     * Shows the next song only while the video is in a playback state. Otherwise nothing is
     * posted, and the cycle stops until another call starts it.
     */
    public final void startShowNextSong() {
        if (isAllowShowAnim) {
            if (mVideoView.isInPlaybackState()) {
                setUpInfoNextSong();
                startShowAnim();
            }
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Turns the cycle back on, and the next scheduled display uses the short first delay; the
     * caller decides whether the strip is hidden.
     */
    public void onResetState(boolean isNeedToInvisibleLayoutNextSong) {
        mHandler.removeCallbacksAndMessages(null);
        if (isNeedToInvisibleLayoutNextSong) {
            mLayoutNext.setVisibility(View.INVISIBLE);
        }
        isStartShowAnim = false;
        isAllowShowAnim = true;
        isFirstTime = false;
        isShowingCurrentSong = false;
    }

    /**
     * isStartShowAnim is not cleared here, so startShowAnim does nothing until onResetState or the
     * end of a slide-out clears it.
     */
    public void stopShowAnim() {
        isAllowShowAnim = false;
        isFirstTime = false;
        isShowingCurrentSong = false;
        mHandler.removeCallbacksAndMessages(null);
        mLayoutNext.setVisibility(View.INVISIBLE);
    }

    public final void onResetStateBeforeNextAppear() {
        mLayoutNext.setVisibility(View.INVISIBLE);
        isStartShowAnim = false;
    }


    /**
     * Because of the flag, calls made while the strip is showing do nothing.
     */
    public final void startShowAnim() {
        if (!isStartShowAnim) {
            isStartShowAnim = true;
            mLayoutNext.setVisibility(View.VISIBLE);
            mLayoutNext.startAnimation(mAnimSlideInFromLeft);
        }
    }

    /**
     * Cancels pending steps without hiding the strip, stops the emitters, and detaches and drops
     * the animations so a running animation can no longer call back into this manager.
     */
    public void onDestroy() {
        onResetState(false);
        if (mListPars != null && mListPars.size() > 0) {
            // If stopping one emitter throws, the rest are skipped, but the list is still cleared.
            try {
                for (Object o : mListPars) {
                    ((ParticleSystem) o).stopEmitting();
                }
            } catch (Exception ignored) {

            }
            mListPars.clear();
        }
        if (mAnimSlideInFromLeft != null) {
            mAnimSlideInFromLeft.setAnimationListener(null);
        }
        if (mAimSlideOutToLeft != null) {
            mAimSlideOutToLeft.setAnimationListener(null);
        }
        mAnimSlideInFromLeft = null;
        mAimSlideOutToLeft = null;
    }
}
