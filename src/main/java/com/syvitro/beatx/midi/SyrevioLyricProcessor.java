/*
 * Turns a JSON lyric file into timed, positioned word objects and replays them against the clock
 * through the bound lyric view. Parsing fills shared static structures: every word in play order,
 * words by tick, sentences keyed by their first word's tick, and a chain linking each sentence
 * tick to the next. init must run first, since it creates those structures and takes screen size
 * and paint from the view; processLyricFromFile then clears, reads and parses. start posts one
 * main-thread callback per word, and each fires onEvent, which shows a sentence with its successor
 * when its first word comes up and highlights the word. pause and resume cancel and repost those
 * callbacks, offset by the play time already spent.
 */
package com.syvitro.beatx.midi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.syvitro.utils.DBLog;
import com.syvitro.utils.ResolutionUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyrevioLyricProcessor {
    public static final String TAG = null;
    /**
     * Created lazily by getInstance; the static parser always works on this object, not on one the
     * caller holds.
     */
    public static SyrevioLyricProcessor instance;
    public boolean isStart;
    public boolean isRunning;
    public Context mContext;
    public int viewWidth;
    public int viewHeight;
    /**
     * Running x cursor within the sentence being laid out; reset at each sentence's first word.
     */
    public float posX;
    public Paint textPaint;
    /**
     * In the shown code this only spaces the two rows vertically and is never applied to a paint.
     */
    public int textSize = 40;
    public Rect boundRect;
    public int currentIndex;
    /**
     * Bound to the main looper, so every word callback, and the view calls it makes, runs on the
     * UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public SyrevioLyricView lyricView;
    /**
     * First-word tick of each sentence to that sentence's word list; entries are removed once
     * shown, so each sentence is shown once.
     */
    public static HashMap tickSentenceMap;
    /**
     * Word tick to word object, used to highlight each word; words sharing a tick leave only the
     * last one parsed.
     */
    public static HashMap tickCharMap;
    /**
     * Previous sentence tick to next sentence tick. Key 0 points to the first sentence, or to the
     * second when the first starts at tick 0.
     */
    public static HashMap tickLinkMap;
    /**
     * Every word in parse order: sentences by ascending key, words in array order; currentIndex
     * walks through it during playback.
     */
    public static ArrayList totalList;
    public int resolution;
    /**
     * Wall-clock time when playback last started or resumed.
     */
    public long pivotTime = 0;
    /**
     * Milliseconds of play time accumulated before the latest resume; subtracted from word ticks
     * when callbacks are reposted.
     */
    public long deltaPause = 0;

    public static SyrevioLyricProcessor getInstance() {
        if (instance == null) instance = new SyrevioLyricProcessor();
        return instance;
    }

    public void init(SyrevioLyricView lyricView) {
        // All four structures are static, so calling init again drops any earlier parse for every
        // user of the class.
        tickSentenceMap = new HashMap();
        tickCharMap = new HashMap();
        tickLinkMap = new HashMap();
        totalList   = new ArrayList();

        mContext = lyricView.getContext();
        // The view's context must be an Activity, or this cast throws ClassCastException.
        int[] deviceRes = ResolutionUtils.getDeviceResolution((Activity)mContext);
        // Usable width is the screen width minus a 15 dp margin on each side;
        // alignCenterHorizontal centres sentences within it.
        viewWidth = (int) (deviceRes[0] - (ResolutionUtils.convertDpToPixel(mContext, 15) * 2));
        DBLog.d(TAG, "==================>viewWidth="+viewWidth);
        viewHeight = deviceRes[1];
        this.lyricView = lyricView;
        // Words are measured with the same paint the view uses for unhighlighted text.
        textPaint = lyricView.getPaintNormal();
        boundRect = new Rect();
    }

    public void processLyricFromFile(boolean ischeck,InputStream inputStream, int type) {
        // Clears the previous parse first, since parsing only adds entries to the shared
        // structures.
        cleanUp();
        // A read failure yields null, and the parser then returns without adding anything.
        String rawData = SyrevioLyricProcessor.readDataFile(mContext,inputStream);
        // type reaches the parser as timeRatio, where the value 2 changes word padding, and the
        // view, where 1 enables the countdown marks.
        SyrevioLyricProcessor.parsingListSentenceData(ischeck, rawData, type);
        lyricView.setCurrentTypeLyric(type);
        resolution = 30;
    }



    /**
     * Gives a word its x, y, width and height; the parser passes isWord true for a sentence's
     * first word, which restarts the x cursor, and the sentence index picks the row.
     */
    public void processLyric(LyricObject lyricObject, boolean isWord, int index) {
        if(lyricObject==null) return;
        int line = 1;
        if(isWord){
            posX = 0;
        }
        // Odd sentence indexes use row 1 and even ones row 2; with textSize 40, row 1 sits at
        // viewHeight - 30 and row 2 at viewHeight - 70.
        if(index%2!=0){
            line = 1;
        }else{
            line = 2;
        }
        int posY = (viewHeight - (line *textSize))+10;
        String text = lyricObject.getText();
        textPaint.getTextBounds(text,0,text.length(),boundRect);
        // x is taken from the cursor before it advances, so each word starts where the previous
        // one ended plus a 3 px gap.
        lyricObject.setX(posX);
        //get width, height replace by boundRect
        int w = Math.abs(boundRect.width());
        int h = Math.abs(boundRect.height());

        // Empty-width text and text containing a space both get 30 px more, which widens the
        // advance and the stored width alike.
        if (w == 0||text.contains(" ")) {
            w += 30;
        }

        // Example: words measuring 50 and 80 get x 0 and 53, and the cursor ends at 136.
        posX +=w+3;
        lyricObject.setY(posY);
        lyricObject.setHeight(h);

        // width is exactly the measured text width
        lyricObject.setWidth(w);

        // Every word starts unhighlighted; hint() in the view later flips it.
        lyricObject.setHint(false);
    }

    /**
     * Shifts a laid-out sentence so its span is centred in viewWidth, keeping each word's offset
     * from the sentence start.
     */
    public void alignCenterHorizontal(ArrayList<LyricObject> array){
        if(array==null) return;
        int len = array.size();
        int totalW = 0;
        for (int i = 0; i < len; i++) {
            LyricObject obj = array.get(i);
            totalW +=obj.getWidth();
        }
        // Example: widths 100 and 200 give totalW 306, so with viewWidth 1000 every x moves right
        // by 347; a sentence wider than viewWidth gets a negative shift.
        int space = 6; //padding between word
        totalW +=(len-1)*space;
        int posStart = (int) ((viewWidth - totalW)/2);
        for (int i = 0; i < len; i++) {
            LyricObject obj = array.get(i);
            obj.setX(obj.getX()+posStart);
        }
    }

    /**
     * Resetting deltaPause makes the next run post each word at its full tick.
     */
    public void cleanUp() {
        if (tickSentenceMap != null) tickSentenceMap.clear();
        if (tickCharMap != null) tickCharMap.clear();
        if (totalList != null) totalList.clear();
        isRunning = false;
        isStart = false;
        deltaPause = 0;
    }
    /**
     * Shows the first sentence, keyed 0 or found through link key 0, together with the one after it. Removing
     * it stops the first word's onEvent from adding it again.
     */
    public void onStart(boolean startLyric) {
        if (!startLyric) return;

        // 0L keeps the key a Long; an int literal would box to Integer and never match the Long
        // keys.
        Long tick = tickSentenceMap.containsKey(0L) ? Long.valueOf(0L) : (Long) tickLinkMap.get(new Long(0));
        if (tick == null) return;
        ArrayList list = (ArrayList) tickSentenceMap.get(tick);

        Long nextTick = (Long) tickLinkMap.get(tick);
        // The cast keeps the lookup key a Long; with no link, -1 is looked up instead and a
        // missing entry gives a null next list.
        ArrayList nextList = (ArrayList) tickSentenceMap.get(nextTick == null ? -1 : (long)nextTick);

        lyricView.addLyric(list, nextList);
        tickSentenceMap.remove(tick);
    }
    /**
     * Runs for each word in order at its tick; only a sentence's first word finds an entry in
     * tickSentenceMap, since sentences are keyed by that tick.
     */
    public void onEvent(LyricObject object) {
        if (tickSentenceMap.size() == 0) {
            Activity act = (Activity) mContext;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyricView.addLyric(null, null);
                }
            });
        }

        long currentTick = object.getTick();
        // currentTick autoboxes to Long here, matching the map's keys.
        ArrayList list = (ArrayList) tickSentenceMap.get(currentTick);

        Long nextTickLong = (Long) tickLinkMap.get(currentTick);
        long nextTick =(nextTickLong==null)?-1:nextTickLong;
        ArrayList nextList = (ArrayList) tickSentenceMap.get(nextTick);

        LyricObject hint = (LyricObject) tickCharMap.get(currentTick);
        if (list != null) {
            lyricView.addLyric(list, nextList);
            tickSentenceMap.remove(currentTick);
        }
        // Marks this word highlighted and drops it, so a later event with the same tick highlights
        // nothing more.
        if (hint != null) {
            lyricView.hint(hint);
            tickCharMap.remove(currentTick);
        }
    }

    public HashMap getTickSentenceMap() {
        return tickSentenceMap;
    }

    public HashMap getTickCharMap() {
        return tickCharMap;
    }

    public HashMap getTickLinkMap(){
        return tickLinkMap;
    }

    public ArrayList getTotalList() {
        return totalList;
    }

    /**
     * Joins all lines with a trailing newline on each, decoding with the platform default charset;
     * returns null on any IOException.
     */
    public static String readDataFile(Context context,InputStream is) {
        String line;
        try {
            DataInputStream in = new DataInputStream(is);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line+"\n");
            }
            br.close();
            in.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    public void start() {
        // tickCharMap is null until init() runs, so starting before init does nothing; a second
        // start while running is ignored.
        if(isRunning || tickCharMap == null){
            return;
        }
        isStart = true;
        isRunning = true;
        currentIndex = 0;
        pivotTime = System.currentTimeMillis();
        running(true);
    }

    /**
     * Posts one callback per word still to come, delayed by its tick minus play time already
     * spent. The callbacks ignore i: each handles totalList[currentIndex] and then advances, so
     * this relies on nondecreasing ticks making callbacks fire in list order.
     */
    public void running(boolean startLyric) {
        if (!isRunning) return;
        final int size = totalList.size();
        // All words have fired: stop and drop anything still queued.
        if (currentIndex >= size) {
            isRunning = false;
            mHandler.removeCallbacksAndMessages(null);
            return;
        }
        for (int i = currentIndex; i < size; i++) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (!isRunning) return;
                    if (currentIndex >= size) {
                        return;
                    }
                    LyricObject o = (LyricObject) totalList.get(currentIndex);
                    onEvent(o);
                    currentIndex++;
                }
            };
            // Only on a fresh start at index 0, so resume never shows the first sentence again.
            if (i == 0 && startLyric) onStart(true);
            LyricObject o = (LyricObject) totalList.get(i);
            // Example: a word at tick 5000, after 2000 ms of play before a pause, is reposted with
            // delay 3000; Handler runs a negative delay at once.
            long delay = o.getTick() - deltaPause;
            mHandler.postDelayed(r, delay);
        }
    }
    public void pause() {
        if (!isStart) {
            new Exception(TAG + " media not start");
            return;
        }
        // Cancelling all callbacks leaves currentIndex at the next unplayed word, and the segment
        // since pivotTime is added to deltaPause so resume posts the remaining words at the right
        // offsets.
        isRunning = false;
        mHandler.removeCallbacksAndMessages(null);
        deltaPause += System.currentTimeMillis() - pivotTime;
    }
    public void resume() {
        if (!isStart) {
            new Exception(TAG + " media not start");
            return;
        }
        isRunning = true;
        // pivotTime marks the start of this segment for the next pause.
        pivotTime = System.currentTimeMillis();
        running(false);
    }

    public void stop(){
        // isStart stays set, so resume() after stop reposts from the current word.
        isRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Expects a JSON object whose keys are numeric tick strings, each mapping to an array of word
     * objects with tick and text; arrays are handled in ascending key order. A JSONException ends
     * parsing and keeps whatever was already added.
     */
    public static void parsingListSentenceData(boolean ischeck,String data, int timeRatio) {
        if (data == null) return;
        JSONObject object;
        try {
            object = new JSONObject(data);
            Iterator<String> iterator = object.keys();
            if (iterator == null) return;
            // 1. convert keys to Long ticks
            ArrayList<Long> tickArray = new ArrayList<Long>();
            while (iterator.hasNext()) {
                tickArray.add(Long.parseLong(iterator.next()));
            }
            // 2. sort ticks ascending
            Collections.sort(tickArray, new Comparator<Long>() {
                @Override
                public int compare(Long a, Long b) {
                    long a1 = a;
                    long b1 = b;
                    if (a1 > b1) return 1;
                    else if (a1 < b1) return -1;
                    else return 0;
                }
            });
            // 3. set LyricObject
            String key = "";
            ArrayList<LyricObject> list;
            JSONArray array;
            JSONObject obj;
            long keyTick = 0;
            int size = tickArray.size();
            int sentenceCount = 0;
            boolean hasAddSpace=false;
            for (int j = 0; j < size; j++) {
                key = String.valueOf(tickArray.get(j));
                array = object.getJSONArray(key);
                int arrLen = array.length();
                // Empty arrays add no sentence and do not advance sentenceCount.
                if (arrLen > 0) {
                    list = new ArrayList<LyricObject>();
                    for (int k = 0; k < arrLen; k++) {
                        obj = array.getJSONObject(k);
                        long tick = obj.getLong("tick");
                        // ischeck shifts each word 1500 ms earlier, and results at or below 0
                        // become 10; for example 1200 becomes 10 and 4000 becomes 2500.
                        if (ischeck) {
                            tick -= 1500;
                            if (tick <= 0) tick = 10;
                        }

                        String text = obj.getString("text");

                        // With timeRatio 2, only the first non-♪ word in the whole file gets a
                        // leading space, and each ♪ gets two trailing spaces; both changes count
                        // toward the measured width.
                        if(timeRatio==2){
                            if(!text.equals("\u266A")){
                                if(!hasAddSpace){//add a space before the first word only once
                                    text = " "+text;
                                    hasAddSpace = true;
                                }
                            }else{
                                text +="  ";
                            }
                        }

                        LyricObject o = new LyricObject(tick, text);
                        list.add(o);
                        // The first word's tick, after any ischeck shift, replaces the JSON key as
                        // the sentence key, and isWord true restarts the x cursor.
                        if (k == 0) {
                            key = String.valueOf(tick);
                            SyrevioLyricProcessor.getInstance().processLyric(o, true, sentenceCount);
                        } else {
                            SyrevioLyricProcessor.getInstance().processLyric(o, false, sentenceCount);
                        }
                        SyrevioLyricProcessor.getInstance().getTickCharMap().put(tick, o);
                        SyrevioLyricProcessor.getInstance().getTotalList().add(o);
                    }
                    // Centring runs after every word in the sentence is laid out, since it needs
                    // the total width.
                    SyrevioLyricProcessor.getInstance().alignCenterHorizontal(list);
                    SyrevioLyricProcessor.getInstance().getTickSentenceMap().put(Long.parseLong(key), list);
                    // link the previous sentence tick to this one
                    SyrevioLyricProcessor.getInstance().getTickLinkMap().put(keyTick, Long.parseLong(key));
                    // sentenceCount alternates rows for successive non-empty sentences.
                    sentenceCount++;
                    keyTick = Long.parseLong(key);
                }
            }
        } catch (JSONException ex) {
            return;
        }
    }



}
