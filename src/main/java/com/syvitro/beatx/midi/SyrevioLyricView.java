/*
 * Draws two lyric sentences, the one being sung and the next, and highlights words as they are
 * reached, using outline or shadow styling. addLyric swaps in a new pair and flips flag, and
 * onDraw uses flag to raise one of the two lists by a row, so the sentences take turns between the
 * rows. For lyric type 1, the first addLyric also starts three countdown marks drawn above the
 * first word, posted on a handler at fixed lead times before that word's tick; pauseLyric and
 * resumeLyric rework their remaining delays. Size is fixed to the full screen.
 */
package com.syvitro.beatx.midi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syvitro.beatx.R;
import com.syvitro.utils.ResolutionUtils;

import java.util.ArrayList;

public class SyrevioLyricView extends View {
    /**
     * Row multiplier for the raise applied in onDraw; setMaxLine also recomputes delta.
     */
    public int maxLine = 1;
    /**
     * Toggled on each addLyric; when true the current list is drawn at its own y and the next list
     * is raised, when false the reverse.
     */
    public boolean flag;
    /**
     * Height of the letter A under the normal paint times maxLine; onDraw raises a row by delta +
     * maxLine * 15.
     */
    public float delta;
    public int stroke = 3;
    public int strokeBorder = 12;

    public Typeface typeFace;
    public Paint paintNormal;
    public Paint paintStrokeNormal;
    public Paint paintHint;
    public Paint paintStrokeLight;

    /**
     * When false, onDraw skips the outline passes, and setAllowDrawStroke adds shadows instead.
     */
    public boolean isAllowDrawStroke;

    /**
     * Hold the list objects passed to addLyric, not copies.
     */
    public ArrayList lyricList;
    public ArrayList nextLyricList;
    public int screenWidth, screenHeight;

    public ArrayList<RemindMark> listRemind = new ArrayList<>();
    /**
     * True from startRemindToSing until a frame finds all three marks shown.
     */
    public boolean isAllowDrawRemind;
    /**
     * Tick of the first word of the first sentence shown; the countdown is timed from it.
     */
    public long firtMilliseconds;
    /**
     * Position of that word; the marks are placed left of it, one row up.
     */
    public float firstX, firstY;
    public Rect mRectRemind;
    public Handler mHandler = new Handler();
    public boolean isFirstLyric;
    /**
     * Set by the first accepted addLyric after construction or onReset, so the first-sentence
     * values are captured once.
     */
    public boolean isFirstTime;
    /**
     * Start of the current countdown segment; during a pause it holds the milliseconds elapsed in
     * that segment instead.
     */
    public long timeStartRemind;

    public int currentType;

    public SyrevioLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // context must be an Activity for this cast.
        int[] deviceRes = ResolutionUtils.getDeviceResolution((Activity) context);


        screenWidth = deviceRes[0];
        screenHeight = deviceRes[1];

        // Loaded from assets and applied only by setNewTypeFaceForVn.
        typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/timesbi.ttf");

        paintNormal = new Paint();
        paintNormal.setColor(Color.WHITE);
        paintNormal.setStrokeWidth(stroke);
        paintNormal.setTextSize(77.0F);
        paintNormal.setAntiAlias(true);

        // Outline paints are slightly larger, with a wide round-joined stroke; drawn first, they
        // leave a border around the fill text drawn on top.
        paintStrokeNormal = new Paint();
        paintStrokeNormal.setStyle(Paint.Style.STROKE);
        paintStrokeNormal.setColor(Color.BLACK);
        paintStrokeNormal.setStrokeWidth(strokeBorder);
        paintStrokeNormal.setTextSize(80.0F);
        paintStrokeNormal.setAntiAlias(true);
        paintStrokeNormal.setStrokeJoin(Paint.Join.ROUND);
        paintStrokeNormal.setStrokeCap(Paint.Cap.ROUND);


        paintHint = new Paint();
        paintHint.setColor(context.getResources().getColor(R.color.color_lyric));
        paintHint.setStrokeWidth(stroke);
        paintHint.setTextSize(77.0F);
        paintHint.setAntiAlias(true);

        paintStrokeLight = new Paint();
        paintStrokeLight.setStyle(Paint.Style.STROKE);
        paintStrokeLight.setColor(Color.WHITE);
        paintStrokeLight.setStrokeWidth(strokeBorder);
        paintStrokeLight.setTextSize(80.0F);
        paintStrokeLight.setAntiAlias(true);
        paintStrokeLight.setStrokeJoin(Paint.Join.ROUND);
        paintStrokeLight.setStrokeCap(Paint.Cap.ROUND);


        // Starts true; the first addLyric flips it to false before the first frame.
        flag = true;
        Rect rect = new Rect();
        paintNormal.getTextBounds("A", 0, 1, rect);
        delta = (Math.abs(rect.height() * maxLine));

        // Three marks, the last with a trailing space.
        for (int i = 0; i < 3; i++) {
            if (i < 2) {
                listRemind.add(new RemindMark("♪"));
            } else {
                listRemind.add(new RemindMark("♪ "));
            }
        }

        mRectRemind = new Rect();
        // Only the first character's width is measured, and it spaces all three marks.
        paintNormal.getTextBounds(listRemind.get(0).str, 0, 1, mRectRemind);
    }

    /**
     * Without stroke, a shadow is drawn behind the text instead.
     */
    public void setAllowDrawStroke(boolean allowDrawStroke) {
        isAllowDrawStroke = allowDrawStroke;
        if (!allowDrawStroke) {
            paintNormal.setShadowLayer(6, 4, 4, Color.BLACK);
            paintHint.setShadowLayer(6, 4, 4, Color.WHITE);

        }
    }

    public Paint getPaintNormal() {
        return paintNormal;
    }

    public Paint getStrokePaintNormal() {
        return paintStrokeNormal;
    }

    public void setNewTypeFaceForVn() {
        paintNormal.setTypeface(typeFace);
        paintHint.setTypeface(typeFace);
        paintStrokeNormal.setTypeface(typeFace);
        paintStrokeLight.setTypeface(typeFace);
    }

    public void setNewTypeFaceDefault() {
        paintNormal.setTypeface(null);
        paintHint.setTypeface(null);
        paintStrokeNormal.setTypeface(null);
        paintStrokeLight.setTypeface(null);
    }

    public void setCurrentTypeLyric(int currentType) {
        this.currentType = currentType;
    }

    /**
     * A null or empty current list leaves the display as it is.
     */
    public void addLyric(ArrayList lyricList, ArrayList nextLyricList) {
        if (lyricList == null || lyricList.size() == 0) return;
        try {
            // Only the first accepted sentence records the countdown anchor, so
            // setCurrentTypeLyric(1) must come before this call for marks to start.
            if (!isFirstTime) {
                isFirstTime = true;
                firtMilliseconds = ((LyricObject)lyricList.get(0)).getTick();
                firstX = ((LyricObject)lyricList.get(0)).getX();
                firstY = ((LyricObject)lyricList.get(0)).getY();

                if (currentType == 1) {
                    startRemindToSing();
                }
            }
            this.lyricList = lyricList;
            this.nextLyricList = nextLyricList;
            // invalidate only schedules a redraw, so that frame sees the flipped flag.
            invalidate();
            flag = !flag;
        } catch (Exception ex) {
        }
    }

    public void onReset() {
        // clear empties the shared list objects themselves; nextLyricList is still the same object
        // held in the processor's sentence map.
        if (lyricList != null) lyricList.clear();
        if (nextLyricList != null) nextLyricList.clear();
        for (int i = 0; i < 3; i++) {
            listRemind.get(i).isShow = false;
        }
        isAllowDrawRemind = false;
        isFirstTime = false;
        flag = true;
        currentType = 0;
        // Cancels pending countdown marks.
        mHandler.removeCallbacksAndMessages(null);
        invalidate();
    }

    public void hint(LyricObject object) {
        if (object == null) return;

        // The first highlighted word shows all marks at once, so the next frame counts three and
        // stops drawing the countdown.
        if (!isFirstLyric) {
            isFirstLyric = true;
            // Hide Remind
            for (int i = 0; i < 3; i++) {
                listRemind.get(i).isShow = true;
            }
        }

        // Mutates the shared word object; onDraw picks highlight paints from it.
        object.setHint(true);
        invalidate();
    }

    public void pauseLyric() {
        // Cancels pending marks and turns timeStartRemind into the milliseconds elapsed in this
        // segment; resumeLyric subtracts that from each mark's time.
        mHandler.removeCallbacksAndMessages(null);
        timeStartRemind = System.currentTimeMillis() - timeStartRemind;
    }

    public void resumeLyric() {
        if (listRemind != null) {
            int size = listRemind.size();
            for (int i = 0; i < size; i++) {
                RemindMark remindMark = listRemind.get(i);

                //kiem tra xem lyric da duoc ve chua
                if (!remindMark.isShow) {
                    //tinh toan lai khoang thoi gian cho lyric
                    long delay = remindMark.time - timeStartRemind;
                    // Example: a mark due at 2000 ms, paused after 500, waits 1500, and that
                    // remainder is stored so later pauses subtract from it; marks already due are
                    // not reposted and stay unshown until hint().
                    if (delay > 0) {
                        listRemind.get(i).time = delay;

                        final int index = i;
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                listRemind.get(index).isShow = true;
                                invalidate();
                            }
                        };
                        mHandler.postDelayed(r, delay);
                    }
                }
            }
        }
        // Starts a new segment for the next pauseLyric.
        timeStartRemind = System.currentTimeMillis();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (isAllowDrawRemind) {
            int count = 0;
            for (int i = 0; i < 3; i++) {
                // Marks sit at firstX - 3s, - 2s and - s, with s = mark width + 25; a width of 40
                // puts them at firstX - 195, - 130 and - 65, one raised row above the first word.
                float x = (firstX - (mRectRemind.width() + 25) * 3) + (mRectRemind.width() + 25) * i;
                if (listRemind.get(i).isShow) {
                    count++;
                    if (isAllowDrawStroke) {
                        canvas.drawText(listRemind.get(i).str, x, firstY - delta - maxLine * 15, paintStrokeLight);
                    }
                    canvas.drawText(listRemind.get(i).str, x, firstY - delta - maxLine * 15, paintHint);
                } else {
                    if (isAllowDrawStroke) {
                        canvas.drawText(listRemind.get(i).str, x, firstY - delta - maxLine * 15, paintStrokeNormal);
                    }
                    canvas.drawText(listRemind.get(i).str, x, firstY - delta - maxLine * 15, paintNormal);
                }
            }
            // This frame is still drawn in full; later frames skip the countdown.
            if (count == 3) {
                isAllowDrawRemind = false;
            }
        }

        if (lyricList != null) {
            int size = lyricList.size();
            for (int i = 0; i < size; i++) {
                LyricObject object = (LyricObject) lyricList.get(i);
                String text = object.getText();
                Paint paint = object.isHint() ? paintHint : paintNormal;
                if (flag) {
                    if (isAllowDrawStroke) {
                        Paint stroke = object.isHint() ? paintStrokeLight : paintStrokeNormal;
                        canvas.drawText(text, object.getX(), object.getY(), stroke);
                    }
                    canvas.drawText(text, object.getX(), object.getY(), paint);
                } else {
                    if (isAllowDrawStroke) {
                        Paint stroke = object.isHint() ? paintStrokeLight : paintStrokeNormal;
                        canvas.drawText(text, object.getX(), object.getY() - delta - maxLine * 15, stroke);
                    }
                    canvas.drawText(text, object.getX(), object.getY() - delta - maxLine * 15, paint);
                }
            }
        }

        if (nextLyricList != null) {
            int size = nextLyricList.size();
            for (int i = 0; i < size; i++) {
                LyricObject object = (LyricObject) nextLyricList.get(i);
                String text = object.getText();
                Paint paint = object.isHint() ? paintHint : paintNormal;
                // Opposite condition to the current list, so exactly one of the two lists is
                // raised.
                if (!flag) {
                    if (isAllowDrawStroke) {
                        Paint stroke = object.isHint() ? paintStrokeLight : paintStrokeNormal;
                        canvas.drawText(text, object.getX(), object.getY(), stroke);
                    }
                    canvas.drawText(text, object.getX(), object.getY(), paint);
                } else {
                    if (isAllowDrawStroke) {
                        Paint stroke = object.isHint() ? paintStrokeLight : paintStrokeNormal;
                        canvas.drawText(text, object.getX(), object.getY() - delta - maxLine * 15, stroke);
                    }
                    canvas.drawText(text, object.getX(), object.getY() - delta - maxLine * 15, paint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always takes the full screen size read at construction.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        // delta is recomputed because it scales with maxLine.
        this.maxLine = maxLine;
        Rect rect = new Rect();
        paintNormal.getTextBounds("A", 0, 1, rect);
        delta = (Math.abs(rect.height() * maxLine));
    }

    public int getStroke() {
        return stroke;
    }

    /**
     * A countdown mark: its text, its delay in milliseconds from timeStartRemind, and whether it
     * has been shown.
     */
    public class RemindMark {
        public String str;
        public long time;
        public boolean isShow;

        public RemindMark(String str) {
            this.str = str;
        }
    }

    /**
     * Delays count from this call, so marks land 3000, 2000 and 500 ms before the first tick only
     * if this runs at tick 0; a first tick of 4000 gives 1000, 2000 and 3500. A tick under the
     * lead gives a negative delay, which Handler runs at once.
     */
    public final void startRemindToSing() {
        isAllowDrawRemind = true;
        listRemind.get(0).time = firtMilliseconds - 3000; //remind before 3 seconds
        listRemind.get(1).time = firtMilliseconds - 2000; //remind before 2 seconds
        listRemind.get(2).time = firtMilliseconds - 500; //remind before 0.5 seconds
        timeStartRemind = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    listRemind.get(index).isShow = true;
                    invalidate();
                }
            };
            mHandler.postDelayed(r, listRemind.get(i).time);
        }
    }
}
