/*
 * Animates a ShimmerTextView's gradientX property across its width with an ObjectAnimator, which
 * sets the value on the view by name on every frame. The settings are plain fields changed through
 * chained setters and read only when an animation is built, so a change during a run takes effect
 * on the next start. start and cancel share the animator and the isCancelled flag. The end
 * listener resets the view's shimmering state and clears the animator.
 */
package com.syvitro.theme.view.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Runs the light band of a ShimmerTextView from left to right, repeating until cancel.
 */
public class Shimmer {

    public static final int ANIMATION_DIRECTION_LTR = 0;
    public static final int ANIMATION_DIRECTION_RTL = 1;

    /**
     * INFINITE repeats forever, so the run ends only through cancel.
     */
    private static final int DEFAULT_REPEAT_COUNT = ValueAnimator.INFINITE;
    private static final long DEFAULT_DURATION = 1000;
    private static final long DEFAULT_START_DELAY = 0;

    private int repeatCount = DEFAULT_REPEAT_COUNT;
    private long duration = DEFAULT_DURATION;
    private long startDelay = DEFAULT_START_DELAY;
    private int direction = ANIMATION_DIRECTION_LTR;
    private Animator.AnimatorListener animatorListener;

    private ObjectAnimator animator;
    /**
     * Set by cancel and cleared by start; it lets a start that was posted before layout be
     * dropped.
     */
    private boolean isCancelled;

    public int getRepeatCount() {
        return repeatCount;
    }

    public Shimmer setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public Shimmer setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public int getDirection() {
        return direction;
    }

    public Shimmer setDirection(int direction) {
        if (direction != ANIMATION_DIRECTION_LTR && direction != ANIMATION_DIRECTION_RTL) {
            throw new IllegalArgumentException("The animation direction must be either ANIMATION_DIRECTION_LTR or ANIMATION_DIRECTION_RTL");
        }
        this.direction = direction;
        return this;
    }

    public Shimmer setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
        return this;
    }

    /**
     * Starts the band on the view. A view not laid out yet is started once it has its size.
     */
    public void start(final ShimmerTextView shimmerView) {
        // isRunning is false during the start delay, so a start in that time gets past this check
        // and replaces the delayed animator below.
        if (isAnimating()) {
            return;
        }
        isCancelled = false;
        final Runnable animate = new Runnable() {
            @Override
            public void run() {
                // cancel() may come before a posted start runs.
                if (isCancelled) {
                    return;
                }
                if (animator != null) {
                    // Cancelling a started animator also ends it, so its end listener resets the
                    // view before the new animator is built.
                    animator.cancel();
                }
                shimmerView.setShimmering(true);
                float fromX = 0;
                // The band spans the view's width at the moment the animation is built; a later
                // resize keeps the old range.
                float toX = shimmerView.getWidth();
                if (direction == ANIMATION_DIRECTION_RTL) {
                    fromX = shimmerView.getWidth();
                    toX = 0;
                }
                animator = ObjectAnimator.ofFloat(shimmerView, "gradientX", fromX, toX);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shimmerView.setShimmering(false);
                        shimmerView.postInvalidate();
                        // Clearing the animator makes isAnimating false, so the next start builds
                        // a fresh one.
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                if (animatorListener != null) {
                    // The caller's listener is added after the internal one, so on end it sees the
                    // view's state already reset.
                    animator.addListener(animatorListener);
                }
                animator.start();
            }
        };
        // A width of 0 is taken as not yet laid out; the runnable reads the width again when it
        // runs.
        if (shimmerView.getWidth() > 0) {
            animate.run();
        } else {
            shimmerView.post(animate);
        }
    }

    public void cancel() {
        // The flag is set even when no animator exists yet, which is the case that stops a posted
        // start.
        isCancelled = true;
        if (animator != null) {
            animator.cancel();
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
