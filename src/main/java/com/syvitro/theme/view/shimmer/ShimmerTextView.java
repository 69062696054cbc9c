package com.syvitro.theme.view.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvitro.beatx.R;

/**
 * TextView whose text can show a moving light band (the reflection colour, attribute
 * reflectionColor, white by default) over its own text colour. Shimmer moves the band through
 * setGradientX.
 */
public class ShimmerTextView extends TextView {

    private static final int DEFAULT_REFLECTION_COLOR = 0xFFFFFFFF;

    private int mReflectionColor = DEFAULT_REFLECTION_COLOR;
    private int mPrimaryColor;
    private float mGradientX;
    private boolean isShimmering;
    private LinearGradient mLinearGradient;
    private final Matrix mLinearGradientMatrix = new Matrix();

    public ShimmerTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPrimaryColor = getCurrentTextColor();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            try {
                mReflectionColor = a.getColor(R.styleable.ShimmerView_reflectionColor, DEFAULT_REFLECTION_COLOR);
            } finally {
                a.recycle();
            }
        }
    }

    public float getGradientX() {
        return mGradientX;
    }

    /**
     * Position of the light band, from 0 (left of the text) to the view's width. Used as the
     * "gradientX" animation property.
     */
    public void setGradientX(float gradientX) {
        this.mGradientX = gradientX;
        invalidate();
    }

    public boolean isShimmering() {
        return isShimmering;
    }

    public void setShimmering(boolean isShimmering) {
        this.isShimmering = isShimmering;
        if (!isShimmering) {
            getPaint().setShader(null);
        } else {
            resetLinearGradient();
        }
        invalidate();
    }

    public int getReflectionColor() {
        return mReflectionColor;
    }

    public void setReflectionColor(int reflectionColor) {
        this.mReflectionColor = reflectionColor;
        if (isShimmering) {
            resetLinearGradient();
        }
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mPrimaryColor = color;
        if (isShimmering) {
            resetLinearGradient();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isShimmering) {
            resetLinearGradient();
        }
    }

    private void resetLinearGradient() {
        // The band is as wide as the view and starts just left of it.
        mLinearGradient = new LinearGradient(-getWidth(), 0, 0, 0,
                new int[]{mPrimaryColor, mReflectionColor, mPrimaryColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        getPaint().setShader(mLinearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShimmering && mLinearGradient != null) {
            if (getPaint().getShader() != mLinearGradient) {
                getPaint().setShader(mLinearGradient);
            }
            mLinearGradientMatrix.setTranslate(2 * mGradientX, 0);
            mLinearGradient.setLocalMatrix(mLinearGradientMatrix);
        }
        super.onDraw(canvas);
    }
}
