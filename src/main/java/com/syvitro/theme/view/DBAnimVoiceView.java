/*
 * Draws a filled circle centred in the view whose radius pulses: it grows quickly to a requested
 * radius, then shrinks slowly back to the minimum. Each pulse is requested as a callback pushed
 * onto a stack. When no animation is running, the newest callback is popped and run at once. Each
 * time the shared AnimatorSet ends or is cancelled, the next newest is popped, so pending requests
 * drain newest first. The radius limits are set in onSizeChanged; before the first size change
 * both are 0, so every pulse clamps to 0.
 */
package com.syvitro.theme.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvitro.beatx.R;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.DBLog;

import java.util.Stack;

public class DBAnimVoiceView extends View{
	public static final String TAG = DBAnimVoiceView.class.getSimpleName();
	/**
	 * Fill paint for the circle; blue at alpha 200 until setColor replaces the colour.
	 */
	public Paint mPaint;
	public float mCurrentRadius;
	public Context mContext;
	public float mMaxRadius;
	public float mMinRadius;
	public AnimatorSet mAnimatorSet = new AnimatorSet();
	/**
	 * Pending pulse requests; guarded by its own monitor, and set to null by onDestroy, which the
	 * queue methods check for.
	 */
	public Stack<IDBCallback> mListAnims = new Stack<IDBCallback>();
	
	public DBAnimVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public DBAnimVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public DBAnimVoiceView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public final void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLUE);
		mPaint.setDither(true);
		mPaint.setAlpha(200);
		
		// Both end and cancel pop the next pending callback, which chains queued pulses one after
		// another.
		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				startCheckRunAnim();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				startCheckRunAnim();
			}
		});
	}
	
	/**
	 * Pops and runs at most one callback; on an empty stack nothing runs and the chain stops until
	 * the next queueAnimCallback.
	 */
	public final void startCheckRunAnim(){
		IDBCallback callback = getNewestCallBack();
		if(callback != null){
			callback.onAction();
		}
	}
	
	public void setColor(int color){
		mPaint.setColor(color);
		invalidate();
	}
	
	public float getMinRadius() {
		return mMinRadius;
	}

	public void setMinRadius(float mMinRadius) {
		this.mMinRadius = mMinRadius;
	}
	
	public float getMaxRadius() {
		return mMaxRadius;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Logs the value from the previous layout, before it is recomputed below.
		DBLog.d(TAG, "========>MaxRadius: " + mMaxRadius);
		if(w > 0 && h > 0){
			// Integer division: a 301 x 201 view gives min 201, halved to 100.
			mMaxRadius = Math.min(w, h)/2;
			// The minimum is half the button-height dimension, also truncated, independent of the
			// view size.
			mMinRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.height_bt_voices)/2;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Strictly greater, so a circle resting at the minimum radius is not drawn at all.
		if(mCurrentRadius > mMinRadius){
			canvas.drawCircle(width/2, height/2, mCurrentRadius, mPaint);
		}
	}
	
	public float getCurrentRadius() {
		return mCurrentRadius;
	}

	/**
	 * Called per frame by the "CurrentRadius" ObjectAnimator; each value triggers a redraw.
	 */
	public void setCurrentRadius(float mCurrentRadius) {
		this.mCurrentRadius = mCurrentRadius;
		invalidate();
	}
	
	public void resetRadius(){
		try {
			if(mAnimatorSet.isRunning()){
				// Cancelling fires the listener, which can pop and run a pending callback before
				// the stack is cleared below.
				mAnimatorSet.cancel();
			}
			synchronized (mListAnims) {
				mListAnims.clear();
			}
			queueAnimCallback(new IDBCallback() {
				
				@Override
				public void onAction() {
					startAnimRadius(mMinRadius);
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * After this, startAnimRadius and resetRadius would hit a null AnimatorSet; the surrounding
	 * catch swallows such failures only in resetRadius.
	 */
	public void onDestroy(){
		try {
			mAnimatorSet = null;
			if(mListAnims != null){
				synchronized (mListAnims) {
					mListAnims.clear();
					mListAnims = null;
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void startAnimRadius(float radius){
		// A request made while animating is dropped here, not re-queued.
		if(mAnimatorSet.isRunning()){
			return;
		}
		// Clamps into [min, max]: with min 40 and max 100, 150 becomes 100 and 20 becomes 40.
		if(radius > mMaxRadius){
			radius = mMaxRadius;
		}else if(radius < mMinRadius){
			radius = mMinRadius;
		}
		// Rise takes 50 ms from the current radius; fall takes 500 ms back to the minimum.
		ObjectAnimator objAnimUp = ObjectAnimator.ofFloat(this, "CurrentRadius", getCurrentRadius(), radius).setDuration(50);
		ObjectAnimator objAnimDown = ObjectAnimator.ofFloat(this, "CurrentRadius", radius, mMinRadius).setDuration(500);
		
		mAnimatorSet.playSequentially(objAnimUp, objAnimDown);
		mAnimatorSet.start();
	}
	
	public void queueAnimCallback(IDBCallback animCallback){
		try {
			if(mListAnims != null){
				synchronized (mListAnims) {
					mListAnims.push(animCallback);
				}
				// When an animation is running, the end or cancel listener runs this callback
				// later instead.
				if(!mAnimatorSet.isRunning()){
					startCheckRunAnim();
				}
			}
		} catch (Exception e) {
		}
	}

	public IDBCallback getNewestCallBack(){
		try {
			if(mListAnims != null){
				synchronized (mListAnims) {
					if(!mListAnims.isEmpty()){
						return mListAnims.pop();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
