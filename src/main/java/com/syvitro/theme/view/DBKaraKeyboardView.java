/*
 * On-screen keyboard drawn entirely on one View and driven by directional keys. init builds two
 * rows: the first holds five image keys followed by ten digit keys, the second holds 26 letters,
 * and each row tracks its own focused key. On the first measure with a positive size,
 * calculatePosition places the rows; onDraw then draws visible rows and underlines the focused
 * character key. onKeyDirection moves focus between rows or hands other keys to the focused row.
 * onClick plays a zoom animation, and when it ends onCompleteAnimClick either toggles the rows or
 * forwards the key to the listener.
 */
package com.syvitro.theme.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.KaraKeyboardObject;
import com.syvitro.beatx.object.KaraRowKeyboardObject;
import com.syvitro.theme.listener.IVirtualKeyboardListener;

import java.util.ArrayList;

public class DBKaraKeyboardView extends View implements ISyrevioConstants {
	/**
	 * The constructors cast the context, so the view only works inside a DBFragmentActivity.
	 */
	public DBFragmentActivity mContext;

	public static final String[] CHARACTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	public static final String[] NUMBERS = { "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "0" };

	/**
	 * Each inner array becomes one row after row 0; init reads entry index into row index + 1.
	 */
	public static final String[][] SECOND_ROWS = { CHARACTERS };

	/**
	 * Type codes for the image keys, paired by index with RES_KEYBOARDS.
	 */
	public static final int[] FIRST_ROW = { 8, 3, 1, 4, 5 };
	
	public static final int[] RES_KEYBOARDS = { R.drawable.clear_text,
			R.drawable.delete_kara, R.drawable.space_kara,
			R.drawable.left_kara, R.drawable.right_kara };
	
	public Paint mPaintFocus;
	public Paint mPaintAlpha;
	public Rect mRectFocus, mRectNormal;
	public int mWidthKeyboardImg, mHeightKeyboardImg;
	public int mWidthKeyboardChar, mHeightKeyboardChar;
	public int mDesireHeight;
	public int textColor = Color.WHITE;
	public ArrayList mListRows = new ArrayList();
	public IVirtualKeyboardListener keyboardListener;
	public int mNumberRow;
	public boolean isAllowDraw;
	public int mVerticalMargin;
	public int mHorizontalMargin;
	/**
	 * Index of the focused row; init sets it to the last row, 1.
	 */
	public int mCurrentRow = -1;
	/**
	 * Scale applied to the focused row while the click animation runs; 1 means unscaled.
	 */
	public float mCurrentZoomClick = 1f;
	public AnimatorSet mAnimatorSet =  new AnimatorSet();
	public KaraKeyboardObject mClickCharObject;
	public boolean isAllowZoomClick;
	/**
	 * Set once positions are computed, so later measures do not recompute them.
	 */
	public boolean isCalculate;
	public RectF mRectIndicator;
	public boolean isFocus;
	
	public DBKaraKeyboardView(Context context) {
		super(context);
		mContext = (DBFragmentActivity) context;
		init();
	}

	public DBKaraKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (DBFragmentActivity) context;
		init();
	}

	public DBKaraKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = (DBFragmentActivity) context;
		init();
	}
	
	public final void init() {
		mDesireHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.keyboard_kara_height);
		mRectNormal = new Rect();
		mRectFocus = new Rect();
		mPaintFocus = new Paint();
		mPaintFocus.setColor(textColor);
		mPaintFocus.setDither(true);
		mPaintFocus.setAntiAlias(true);
		mPaintFocus.setTypeface(mContext.mTypefaceNormal);
		mPaintFocus.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_kara_char));
		mPaintFocus.setFilterBitmap(true);
		mPaintFocus.setTextAlign(Paint.Align.CENTER);
		
		mPaintAlpha = new Paint();
		mPaintAlpha.setColor(textColor);
		mPaintAlpha.setDither(true);
		mPaintAlpha.setFilterBitmap(true);
		mPaintAlpha.setAntiAlias(true);
		mPaintAlpha.setTypeface(mContext.mTypefaceNormal);
		mPaintAlpha.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_kara_char));
		// 76 of 255, so unfocused keys are drawn at about 30% opacity.
		mPaintAlpha.setAlpha(76);
		mPaintAlpha.setTextAlign(Paint.Align.CENTER);
		
		mWidthKeyboardImg = mContext.getResources().getDimensionPixelOffset(R.dimen.width_kara_keyboard);
		mHeightKeyboardImg = mContext.getResources().getDimensionPixelOffset(R.dimen.height_kara_keyboard);
		mWidthKeyboardChar = mContext.getResources().getDimensionPixelOffset(R.dimen.width_kara_char_keyboard);
		mHeightKeyboardChar = mContext.getResources().getDimensionPixelOffset(R.dimen.height_kara_char_keyboard);
		mVerticalMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.small_margin);
		mHorizontalMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.small_margin);
		
		int nSize = mListRows.size();
		// Row ids are list size + 1, so this first row gets id 1.
		KaraRowKeyboardObject rowKeyboard = new KaraRowKeyboardObject(nSize + 1);
		mListRows.add(rowKeyboard);
		// 10 digits + 5 image keys = 15 keys in row 0.
		int count = NUMBERS.length + FIRST_ROW.length;
		// type 6 marks a character key
		int keyboard, type = 6;
		KaraKeyboardObject karaKeyboard = null;
		String stringRes = null;
		int countRows = FIRST_ROW.length;
		for (int i = 0; i < count; i++) {
			// Indices 0 to 4 are image keys from RES_KEYBOARDS[i]; only index 0 starts focused.
			if (i < countRows) {
				keyboard = FIRST_ROW[i];
				karaKeyboard = new KaraKeyboardObject(keyboard);
				karaKeyboard.setIsFocus(i == 0);
				karaKeyboard.setWidth(mWidthKeyboardImg);
				karaKeyboard.setHeight(mHeightKeyboardImg);
				karaKeyboard.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), RES_KEYBOARDS[i]));
			} else {
				// Digits follow the images: i = 5 gives NUMBERS[0], "1".
				stringRes = NUMBERS[i - countRows];
				karaKeyboard = new KaraKeyboardObject(type, stringRes);
				karaKeyboard.setWidth(mWidthKeyboardChar);
				karaKeyboard.setHeight(mHeightKeyboardChar);
				mPaintAlpha.getTextBounds(stringRes, 0, stringRes.length(), mRectNormal);
				karaKeyboard.setTextWidth(mRectNormal.width());
				mPaintAlpha.measureText(stringRes);
				// Stores descent + ascent; ascent is negative, so this is usually negative.
				karaKeyboard.setTextHeight((int)(mPaintAlpha.descent() + mPaintAlpha.ascent()));
			}
			rowKeyboard.addKaraKeyboard(karaKeyboard);
		}

		// Second row gets id 2 and starts as the focused row, so letters have focus at start.
		rowKeyboard = new KaraRowKeyboardObject(mListRows.size() + 1);
		mListRows.add(rowKeyboard);
		rowKeyboard.setIsFocus(true);
		mCurrentRow = mListRows.size() - 1;
		
		for (int index = 0; index < SECOND_ROWS.length; index++) {
			KaraRowKeyboardObject currentRow = (KaraRowKeyboardObject) mListRows.get(index + 1);
			count = SECOND_ROWS[index].length;
			for (int i = 0; i < count; i++) {
				stringRes = SECOND_ROWS[index][i];
				karaKeyboard = new KaraKeyboardObject(type, stringRes);
				currentRow.addKaraKeyboard(karaKeyboard);
				karaKeyboard.setWidth(mWidthKeyboardChar);
				karaKeyboard.setHeight(mHeightKeyboardChar);
				// "A" is the initially focused key of the letter row.
				karaKeyboard.setIsFocus(i == 0);
				mPaintAlpha.getTextBounds(stringRes, 0, stringRes.length(), mRectNormal);
				karaKeyboard.setTextWidth(mRectNormal.width());
				mPaintAlpha.measureText(stringRes);
				karaKeyboard.setTextHeight((int)(mPaintAlpha.descent() + mPaintAlpha.ascent()));
			}
		}
		mRectIndicator = new RectF();
		// Two rows after init; every loop below bounds on this count.
		mNumberRow = mListRows.size();
		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				onCompleteAnimClick();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				onCompleteAnimClick();
			}
		});
	}
	
	public void setKeyboardListener(IVirtualKeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}
	
	/**
	 * Runs on both end and cancel, restoring scale 1 before acting on the key captured by onClick.
	 */
	public final void onCompleteAnimClick() {
		isAllowZoomClick = false;	
		mCurrentZoomClick = 1f;
		if(mClickCharObject != null){
			// type 7 switches the keyboard rows
			if(mClickCharObject.getType() == 7){
				onSwitchKey();
			}else{
				if (keyboardListener != null) {
					// Keys other than type 7 reach the listener as (0, type, character).
					keyboardListener.onPressKey(0, mClickCharObject.getType(), mClickCharObject.getCharacter());
				}
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Height is capped at the keyboard dimension; width keeps whatever super measured.
		int h = Math.min(mDesireHeight, MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(getMeasuredWidth(), h);
		// Positions are computed only once, so later size changes do not move the rows.
		if (w > 0 && h > 0 && !isCalculate) {
			isCalculate = true;
			calculatePosition(w, h);
		}
	}

	public void calculatePosition(int w, int h) {
		if (mNumberRow <= 0) {
			return;
		}
		int wCenter = w / 2;
		int hCenter = h / 2;
		KaraRowKeyboardObject karaRow, karaRow2;
		// Centres the first two rows and their margin vertically: h 200, row heights 60 and 60,
		// margin 8 gives y = 100 - 64 = 36. This needs at least two rows.
		int y = hCenter - (((KaraRowKeyboardObject) mListRows.get(0)).getRowHeight() + ((KaraRowKeyboardObject) mListRows.get(1)).getRowHeight() + mVerticalMargin)/2;
		float x = 0;
		for (int i = 0; i < mNumberRow; i++) {
			karaRow2 = (KaraRowKeyboardObject) mListRows.get(i);
			// Each row is centred horizontally on its own width.
			x = wCenter - karaRow2.getRowWidth() / 2;
			if (i == 0) {
				karaRow2.setPosition(x, y);
			} else {
				karaRow = (KaraRowKeyboardObject) mListRows.get(i - 1);
				// Row i sits at y plus the previous row's height plus the margin: with the numbers
				// above, row 1 lands at 36 + 60 + 8 = 104.
				karaRow2.setPosition(x, karaRow.getRowHeight() + y + mVerticalMargin);
			}
		}
		isAllowDraw = true;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until calculatePosition has set isAllowDraw.
		if (mNumberRow <= 0 || !isAllowDraw) {
			return;
		}
		for (int i = 0; i < mNumberRow; i++) {
			KaraRowKeyboardObject row = (KaraRowKeyboardObject) mListRows.get(i);
			if(!row.isVisible()){
				continue;
			}
			// The zoom scale applies only to the focused row, and only while a click animation
			// runs.
			row.onDraw(canvas, mPaintFocus, mPaintAlpha, (isAllowZoomClick && row.isFocus()), mCurrentZoomClick);
			if(row.isFocus()){
				KaraKeyboardObject charObject = row.getFocusKeyboardObject();
				// Only type 6 character keys get an underline: 2 px tall, inset 2 px at each side,
				// directly under the key.
				if(charObject != null && charObject.getType() == 6){
					mRectIndicator.left = charObject.getX() + 2;
					mRectIndicator.right = charObject.getX() + charObject.getWidth() - 2;
					mRectIndicator.top = charObject.getY() + charObject.getHeight();
					mRectIndicator.bottom = mRectIndicator.top + 2;
					canvas.drawRect(mRectIndicator, mPaintFocus);
				}
			}
		}
	}

	/**
	 *  Moves the row focus on keys 9 (down) and 8 (up), otherwise passes the key to the focused row.
	 */
	public boolean onKeyDirection(int key) {
		// Copies the row count; all row indexing below stays within 0..count-1.
		int nNumberRow = mNumberRow;
		if(nNumberRow <= 0){
			return false;
		}
		// Past the last row, focus is clamped and false is returned so the caller can handle the
		// key. With two rows, pressing 9 on row 1 clamps back to 1 and returns false.
		if(key == 9){
			mCurrentRow++;
			if(mCurrentRow >= nNumberRow){
				mCurrentRow = nNumberRow - 1;
				updateStatusRow(true);
				return false;
			}
			updateStatusRow(true);
			return true;
		}else if(key == 8){
			mCurrentRow--;
			if(mCurrentRow < 0){
				mCurrentRow = 0;
				updateStatusRow(true);
				return false;
			}
			updateStatusRow(true);
			return true;
		}
		// Any other key goes to the first visible focused row; that row's onKey decides whether it
		// is consumed.
		KaraRowKeyboardObject row;
		for (int i = 0; i < nNumberRow; i++) {
			row = (KaraRowKeyboardObject) mListRows.get(i);
			if(!row.isVisible() || !row.isFocus()){
				continue;
			}
			if(row.onKey(key)){
				invalidate();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Per-frame target of the "CurrentZoomClick" animator.
	 */
	public void setCurrentZoomClick(float mCurrentZoomClick) {
		this.mCurrentZoomClick = mCurrentZoomClick;
		invalidate();
	}
	
	/**
	 * 	Plays the zoom animation on the selected key; the key is handled when it ends.
	 */
	public void onClick() {
		// Clicks during a running animation are ignored, so a key cannot fire twice.
		if(mAnimatorSet.isRunning()){
			return;
		}
		mClickCharObject = getSelectedChar();
		if(mClickCharObject != null){
			isAllowZoomClick = true;
			// Scales from 1.2 down to 1 in 100 ms, then back up to 1.2 in 100 ms;
			// onCompleteAnimClick then resets it to 1.
			ObjectAnimator objAnimUp = ObjectAnimator.ofFloat(this, "CurrentZoomClick", 1.2f, 1f).setDuration(100);
			ObjectAnimator objAnimDown = ObjectAnimator.ofFloat(this, "CurrentZoomClick", 1f, 1.2f).setDuration(100);
			
			mAnimatorSet.playSequentially(objAnimUp, objAnimDown);
			mAnimatorSet.start();
		}
	}
	
	/**
	 * Returns the focused key of the first visible focused row, or null when none qualifies.
	 */
	public KaraKeyboardObject getSelectedChar(){
		KaraRowKeyboardObject row;
		int nNumberRow = mNumberRow;
		for (int i = 0; i < nNumberRow; i++) {
			row = (KaraRowKeyboardObject) mListRows.get(i);
			if(!row.isVisible() || !row.isFocus()){
				continue;
			}
			return row.getFocusKeyboardObject();
		}
		return null;
	}
	
	/**
	 * Focus goes only to the row at mCurrentRow; the flag decides whether to redraw.
	 */
	public final void updateStatusRow(boolean isJustInit){
		int nNumberRow = mNumberRow;
		KaraRowKeyboardObject row;
		for (int i = 0; i < nNumberRow; i++) {
			row = (KaraRowKeyboardObject) mListRows.get(i);
			row.setIsFocus(i == mCurrentRow);
		}
		if(isJustInit){
			invalidate();
		}
	}
	
	/**
	 * Toggles every row except row 0; a hidden focused row is skipped when drawing, clicking and
	 * routing keys.
	 */
	public void onSwitchKey(){
		int nNumberRow = mNumberRow;
		KaraRowKeyboardObject row;
		if(nNumberRow > 0){
			for (int i = 1; i < nNumberRow; i++) {
				row = (KaraRowKeyboardObject) mListRows.get(i);
				row.setIsVisible(!row.isVisible());
			}
			invalidate();
		}
	}
	
	/**
	 * Stores the flag and redraws.
	 */
	public void setIsFocus(boolean isFocus) {
		this.isFocus = isFocus;
		invalidate();
	}
}
