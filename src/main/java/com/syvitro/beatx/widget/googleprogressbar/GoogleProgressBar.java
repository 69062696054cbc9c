/*
 * Replaces the indeterminate drawable of a ProgressBar with a spinner of coloured circles. The
 * constructors read the colour array from a styled attribute or a default resource, falling back
 * to four built-in colours, and hand it to CirclesDrawable. That drawable's ValueAnimator writes
 * an angle from 0 to 360 once per second. Each frame, draw rotates the canvas by that angle and
 * places one circle per colour evenly on a ring. Starting and stopping go through Animatable,
 * which the ProgressBar calls for its indeterminate drawable.
 */
package com.syvitro.beatx.widget.googleprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.syvitro.beatx.R;

/**
 * Indeterminate progress bar drawn as circles in the Google colours (attribute colors, default
 * R.array.google_colors) turning around the centre.
 */
public class GoogleProgressBar extends ProgressBar {

    public GoogleProgressBar(Context context) {
        this(context, null);
    }

    public GoogleProgressBar(Context context, AttributeSet attrs) {
        // The platform's default progress bar style supplies any values the XML does not set.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public GoogleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default array is used unless the layout sets the colors attribute.
        int colorsId = R.array.google_colors;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoogleProgressBar, defStyle, 0);
            try {
                colorsId = a.getResourceId(R.styleable.GoogleProgressBar_colors, R.array.google_colors);
            } finally {
                // Recycled in finally, so the TypedArray is freed even if reading the attribute
                // throws.
                a.recycle();
            }
        }
        int[] colors;
        try {
            // If the array cannot be resolved, the four built-in colours below are used.
            colors = context.getResources().getIntArray(colorsId);
        } catch (Exception e) {
            colors = new int[]{0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853};
        }
        // Indeterminate mode makes the ProgressBar show and animate the drawable set next.
        setIndeterminate(true);
        setIndeterminateDrawable(new CirclesDrawable(colors));
    }

    /**
     * Circles of the given colours on a ring, turning one round per second.
     */
    static class CirclesDrawable extends Drawable implements Animatable {
        private static final long DURATION = 1000;
        private final int[] mColors;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ValueAnimator mAnimator;
        /**
         * Rotation in degrees, from 0 to 360, written by the animator's listener and read by draw.
         */
        private float mAngle;

        CirclesDrawable(int[] colors) {
            // An empty array is replaced by one white circle, so something is always drawn.
            mColors = colors.length > 0 ? colors : new int[]{0xFFFFFFFF};
            mPaint.setStyle(Paint.Style.FILL);
            mAnimator = ValueAnimator.ofFloat(0f, 360f);
            mAnimator.setDuration(DURATION);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAngle = (Float) animation.getAnimatedValue();
                    // invalidateSelf asks the owning view to redraw, and that redraw applies the
                    // new angle.
                    invalidateSelf();
                }
            });
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // For 80 by 80 bounds, size is 80, radius 10 and ring 30, so each circle's outer edge
            // touches half the size, 40 from the centre.
            float size = Math.min(bounds.width(), bounds.height());
            if (size <= 0) {
                return;
            }
            float radius = size / 8f;
            float ring = size / 2f - radius;
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            int count = mColors.length;
            canvas.save();
            // The whole canvas turns about the centre, so the circles keep their spacing, and
            // restore undoes the turn afterwards.
            canvas.rotate(mAngle, cx, cy);
            for (int i = 0; i < count; i++) {
                // Colours are spaced evenly: four colours sit at 0, 90, 180 and 270 degrees before
                // the rotation.
                double angle = 2 * Math.PI * i / count;
                mPaint.setColor(mColors[i]);
                canvas.drawCircle(cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)), radius, mPaint);
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the circles leave transparent gaps in the bounds.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void start() {
            // The guard stops a second start from restarting the spin at angle 0.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        }

        @Override
        public void stop() {
            mAnimator.cancel();
        }

        @Override
        public boolean isRunning() {
            return mAnimator.isRunning();
        }
    }
}
