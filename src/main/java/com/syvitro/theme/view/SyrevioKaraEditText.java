/*
 * Joins a text field to a DBKaraKeyboardView. setKeyboard makes the field the keyboard's listener.
 * Remote keys that reach the field become keyboard moves, and the keyboard's presses come back
 * through onPressKey to edit the text at the cursor. setFocus keeps the field's look and the
 * keyboard's highlight in step.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.theme.listener.IVirtualKeyboardListener;

/**
 * Search field typed through a DBKaraKeyboardView. While the field has the focus, the arrow keys
 * move around the keyboard and Enter presses its focused key; a direction the keyboard cannot
 * take is left to the screen (onKeyDown returns false).
 */
public class SyrevioKaraEditText extends EditText implements IVirtualKeyboardListener {
    public static final String TAG = SyrevioKaraEditText.class.getSimpleName();

    /**
     * Told of every key that reaches the field.
     */
    public interface OnKeyDownListener {
        void onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * While this is set and visible, the arrows and Enter go to it instead of to the field.
     */
    private DBKaraKeyboardView mKeyboard;
    private OnKeyDownListener mOnKeyDownListener;

    public SyrevioKaraEditText(Context context) {
        super(context);
    }

    public SyrevioKaraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyrevioKaraEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        this.mOnKeyDownListener = listener;
    }

    /**
     * The keyboard whose keys this field receives.
     */
    public void setKeyboard(DBKaraKeyboardView keyboard) {
        this.mKeyboard = keyboard;
        if (keyboard != null) {
            keyboard.setKeyboardListener(this);
        }
    }

    public DBKaraKeyboardView getKeyboard() {
        return mKeyboard;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mOnKeyDownListener != null) {
            // Called for every key before any routing, even for keys that are consumed later.
            mOnKeyDownListener.onKeyDown(keyCode, event);
        }
        if (mKeyboard != null && mKeyboard.getVisibility() == VISIBLE) {
            int direction = 0;
            if (DBKeyboardView.isUpKey(keyCode)) {
                // Arrow keys become the direction codes 8, 9, 16 and 17 that onKeyDirection takes.
                direction = 8;
            } else if (DBKeyboardView.isDownKey(keyCode)) {
                direction = 9;
            } else if (DBKeyboardView.isLeftKey(keyCode)) {
                direction = 16;
            } else if (DBKeyboardView.isRightKey(keyCode)) {
                direction = 17;
            } else if (DBKeyboardView.isEnterKey(keyCode)) {
                // Enter is always consumed while the keyboard shows, so it never reaches the
                // field's own Enter handling.
                mKeyboard.onClick();
                return true;
            }
            if (direction != 0) {
                // The keyboard's answer is returned as it is; false lets the arrow go on to the
                // screen.
                return mKeyboard.onKeyDirection(direction);
            }
        } else if (DBKeyboardView.isUpKey(keyCode) || DBKeyboardView.isDownKey(keyCode)
                || DBKeyboardView.isLeftKey(keyCode) || DBKeyboardView.isRightKey(keyCode)) {
            // Without the keyboard the arrows belong to the screen, not to the cursor.
            return false;
        }
        // Keys that are neither arrows nor Enter get the field's normal handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A key of the keyboard: 6 character, 1 space, 3 delete before the cursor, 4/5 cursor left and
     * right, 8 clear the text.
     */
    @Override
    public void onPressKey(int indexKey, int typeKey, String keyChar) {
        Editable editable = getText();
        // getSelectionStart is -1 without a selection, so the cursor is then taken as 0.
        int cursor = Math.max(0, getSelectionStart());
        if (typeKey == 6) {
            if (keyChar != null) {
                editable.insert(cursor, keyChar);
            }
        } else if (typeKey == 1) {
            editable.insert(cursor, " ");
        } else if (typeKey == 3) {
            if (cursor > 0 && editable.length() > 0) {
                // Deletes the character before the cursor: with the cursor at 3, index 2 goes.
                editable.delete(cursor - 1, cursor);
            }
        } else if (typeKey == 4) {
            // The bounds checks keep the cursor between 0 and the text length, so a move at either
            // end does nothing.
            if (cursor > 0) {
                Selection.setSelection(editable, cursor - 1);
            }
        } else if (typeKey == 5) {
            if (cursor < editable.length()) {
                Selection.setSelection(editable, cursor + 1);
            }
        } else if (typeKey == 8) {
            // Type codes not listed here change nothing in the text.
            resetText();
        }
    }

    /**
     * Shows the field as focused (cursor, selected state) and the keyboard with it.
     */
    public void setFocus(boolean focus) {
        setCursorVisible(focus);
        setSelected(focus);
        DBFragmentActivity.focusView(this, focus);
        if (mKeyboard != null) {
            // The keyboard's key highlight follows the field, so only a focused field shows a
            // highlighted key.
            mKeyboard.setIsFocus(focus);
        }
    }

    public void resetText() {
        setText("");
    }

    /**
     * Scrolls the text back to its start.
     */
    public void scrollToZero() {
        scrollTo(0, 0);
    }
}
