/*
 * Lays out, navigates and draws one horizontal row of keys. The keyboard view adds keys, calls
 * setPosition to give each key its x and y from the row's start, moves the focus with onKey and
 * draws with onDraw using two paints. A key is drawn highlighted only when both the row and the
 * key hold focus, so the focused key of an unfocused row is remembered but dimmed.
 */
package com.syvitro.beatx.object;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One row of DBKaraKeyboardView: keys side by side, one of them focused. The focused key of the
 * focused row is drawn with the focus paint, the others with the dimmed paint.
 */
public class KaraRowKeyboardObject {

    private int id;
    private boolean isFocus;
    private boolean isVisible = true;
    private ArrayList<KaraKeyboardObject> listKaraKeyboards = new ArrayList<>();
    /**
     * Reused as the destination rectangle, so onDraw allocates nothing per key.
     */
    private final RectF mRectBitmap = new RectF();

    public KaraRowKeyboardObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void addKaraKeyboard(KaraKeyboardObject karaKeyboard) {
        // Null keys are dropped, so the loops below never meet one.
        if (karaKeyboard != null) {
            listKaraKeyboards.add(karaKeyboard);
        }
    }

    public ArrayList<KaraKeyboardObject> getListKaraKeyboards() {
        return listKaraKeyboards;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Height of the tallest key.
     */
    public int getRowHeight() {
        // An empty row gives 0.
        int height = 0;
        for (KaraKeyboardObject key : listKaraKeyboards) {
            height = Math.max(height, key.getHeight());
        }
        return height;
    }

    /**
     * Sum of the key widths.
     */
    public int getRowWidth() {
        int width = 0;
        for (KaraKeyboardObject key : listKaraKeyboards) {
            width += key.getWidth();
        }
        return width;
    }

    /**
     * Places the keys from x to the right, each centred vertically in the row starting at y.
     */
    public void setPosition(float x, int y) {
        int rowHeight = getRowHeight();
        float left = x;
        for (KaraKeyboardObject key : listKaraKeyboards) {
            key.setX(left);
            // Example: row height 80, key height 60 and y 100 put the key's top at 100 + 10 = 110.
            key.setY(y + (rowHeight - key.getHeight()) / 2f);
            left += key.getWidth();
        }
    }

    public KaraKeyboardObject getFocusKeyboardObject() {
        for (KaraKeyboardObject key : listKaraKeyboards) {
            if (key.isFocus()) {
                return key;
            }
        }
        return null;
    }

    private int getFocusIndex() {
        for (int i = 0; i < listKaraKeyboards.size(); i++) {
            if (listKaraKeyboards.get(i).isFocus()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the focus on 16 (left) and 17 (right). Returns false at either end of the row and for
     * other keys.
     */
    public boolean onKey(int key) {
        int size = listKaraKeyboards.size();
        if (size == 0) {
            return false;
        }
        // -1 when no key has focus; either direction then focuses the first key.
        int index = getFocusIndex();
        int newIndex;
        if (key == 16) {
            // Example with three keys and focus on 0: 16 gives -1, so onKey returns false and the
            // focus stays, letting the caller move elsewhere; 17 gives 1.
            newIndex = index < 0 ? 0 : index - 1;
        } else if (key == 17) {
            newIndex = index < 0 ? 0 : index + 1;
        } else {
            return false;
        }
        if (newIndex < 0 || newIndex >= size) {
            return false;
        }
        // Every key's flag is rewritten, so afterwards exactly one key holds focus.
        for (int i = 0; i < size; i++) {
            listKaraKeyboards.get(i).setIsFocus(i == newIndex);
        }
        return true;
    }

    /**
     * Draws the keys. With isZoom the focused key is scaled by zoom around its centre.
     */
    public void onDraw(Canvas canvas, Paint paintFocus, Paint paintAlpha, boolean isZoom, float zoom) {
        for (KaraKeyboardObject key : listKaraKeyboards) {
            // A key counts as focused only while its row also has focus.
            boolean isKeyFocus = isFocus && key.isFocus();
            Paint paint = isKeyFocus ? paintFocus : paintAlpha;
            float centerX = key.getX() + key.getWidth() / 2f;
            float centerY = key.getY() + key.getHeight() / 2f;
            // A zoom of 1 skips the save and restore, since scaling would change nothing.
            boolean isScale = isZoom && isKeyFocus && zoom != 1f;
            if (isScale) {
                // save and restore bracket the scale so it applies to this key only.
                canvas.save();
                canvas.scale(zoom, zoom, centerX, centerY);
            }
            if (key.getBitmap() != null) {
                mRectBitmap.set(key.getX(), key.getY(), key.getX() + key.getWidth(), key.getY() + key.getHeight());
                // A null source rectangle draws the whole bitmap scaled into the key box.
                canvas.drawBitmap(key.getBitmap(), null, mRectBitmap, paint);
            } else if (key.getCharacter() != null) {
                // textHeight is negative, so the baseline falls below the centre. Example: ascent
                // -30 and descent 8 give -22, so the baseline is centerY + 11 and the glyphs span
                // from centerY - 19 to centerY + 19.
                canvas.drawText(key.getCharacter(), centerX, centerY - key.getTextHeight() / 2f, paint);
            }
            if (isScale) {
                canvas.restore();
            }
        }
    }
}
