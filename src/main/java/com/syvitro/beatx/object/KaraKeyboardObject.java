/*
 * State of one key, filled in by the keyboard view: its type and optional character, its focus
 * flag, the key and text sizes measured for drawing, its position and an optional bitmap.
 * KaraRowKeyboardObject reads these in setPosition and onDraw, and when drawing, a bitmap takes
 * precedence over the character.
 */
package com.syvitro.beatx.object;

import android.graphics.Bitmap;

/**
 * One key of DBKaraKeyboardView: an image key (a type such as 8 clear, 3 delete, 1 space, 4 left,
 * 5 right, drawn from its bitmap) or a character key (type 6, drawn as text). Its position is set
 * by its row.
 */
public class KaraKeyboardObject {

    private int type;
    private String character;
    private boolean isFocus;
    /**
     * Size of the key box; the row adds up the widths and takes the tallest height.
     */
    private int width, height;
    private int textWidth, textHeight;
    /**
     * Top-left corner, set by the row's setPosition; 0 until then.
     */
    private float x, y;
    private Bitmap bitmap;

    /**
     * Image-key constructor; character stays null, so only a bitmap can be drawn.
     */
    public KaraKeyboardObject(int type) {
        this.type = type;
    }

    /**
     * Character-key constructor; the bitmap stays null, so the text is drawn.
     */
    public KaraKeyboardObject(int type, String character) {
        this.type = type;
        this.character = character;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public boolean isFocus() {
        return isFocus;
    }

    /**
     * Set by the row's onKey, which leaves only one key focused.
     */
    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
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

    public int getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    /**
     * descent + ascent of the text paint (negative), used to centre the text vertically.
     */
    public int getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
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

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
