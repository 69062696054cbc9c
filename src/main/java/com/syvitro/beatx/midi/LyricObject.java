/*
 * Holds a word's fixed time and text plus layout fields that are filled in later.
 * SyrevioLyricProcessor sets x, y, width and height when it lays out a line and sets hint as the
 * word is sung. Only tick and text come from the constructor; the rest stay 0 or false until set.
 */
package com.syvitro.beatx.midi;

/**
 * One lyric word: the time (ms) it is sung, its text, and where SyrevioLyricProcessor placed it
 * on the lyric view. hint marks a word that has been sung.
 */
public class LyricObject {
    /**
     * There is no setter, so a word's time never changes after creation.
     */
    private long tick;
    private String text;
    private float x;
    private float y;
    private int width;
    private int height;
    private boolean hint;

    public LyricObject(long tick, String text) {
        this.tick = tick;
        this.text = text;
    }

    public long getTick() {
        return tick;
    }

    public String getText() {
        return text;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }
}
