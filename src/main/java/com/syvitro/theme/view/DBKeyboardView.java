/*
 * Renders a keyboard model as nested LinearLayouts and moves a highlighted key with the remote's
 * arrows. The KeyboardObject owns the rows and keys. This view only keeps the focused keycode, the
 * caps lock state and whether it has the focus, and pushes them into every row whenever they
 * change. The calls go in order: setKeyboardObject, then onRenderKeyBoard; after that,
 * checkDirection and setFocusKeywordObject move the focus, and onKeyEnter presses the focused key.
 * Every row or key operation needs a DBFragmentActivity among the view's contexts and does nothing
 * without one.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.object.KeyboardAbstractObject;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.beatx.object.KeyboardRowObject;
import com.syvitro.theme.listener.IVirtualKeyboardListener;

import java.util.ArrayList;

/**
 * On-screen keyboard built from a KeyboardObject: one horizontal LinearLayout per row, each key a
 * view created by its KeyboardAbstractObject. A key's id is its keycode, rowIndex * numberCol +
 * column, and a key with a range covers range keycodes. The focused key is kept as a keycode, so
 * moving up or down keeps the column. Also holds the static tests of remote keys.
 */
public class DBKeyboardView extends LinearLayout {
    public static final String TAG = DBKeyboardView.class.getSimpleName();

    /**
     * checkDirection results: the focus left the keyboard, moved within a row, moved to another row.
     */
    public static final int DIRECTION_OUT = 0;
    public static final int DIRECTION_IN_ROW = 1;
    public static final int DIRECTION_OTHER_ROW = 2;

    private KeyboardObject mKeyboardObject;
    private IVirtualKeyboardListener mKeyboardListener;
    /**
     * The keycode the focus sits on. After a move up or down, it can be a code inside a wide key
     * rather than that key's id, which keeps the column.
     */
    private int mCurrentKeyCode;
    /**
     * Kept even while nothing is rendered; the next onRenderKeyBoard applies it to the rows.
     */
    private boolean isCapsLock;
    private boolean isFocus;

    public DBKeyboardView(Context context) {
        super(context);
        init();
    }

    public DBKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DBKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public static boolean isUpKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP;
    }

    public static boolean isDownKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    public static boolean isLeftKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    public static boolean isRightKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static boolean isEnterKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /**
     * Walks the ContextWrapper chain because the view's context can wrap the activity; returns
     * null when no DBFragmentActivity is found.
     */
    private DBFragmentActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof DBFragmentActivity) {
                return (DBFragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public KeyboardObject getKeyboardObject() {
        return mKeyboardObject;
    }

    /**
     * Takes a new keyboard; call onRenderKeyBoard to show it. Focus starts on keycode 0. Asks for a
     * layout pass, which SyrevioKeyboardEditText.drawKeyboard waits for before it renders.
     */
    public void setKeyboardObject(KeyboardObject keyboardObject) {
        // The old rows are released only when a different keyboard arrives, so setting the same
        // object again keeps its views.
        if (mKeyboardObject != null && mKeyboardObject != keyboardObject) {
            destroyRender();
        }
        mKeyboardObject = keyboardObject;
        mCurrentKeyCode = 0;
        requestLayout();
    }

    /**
     * Creates the views of the rows; the key presses go to keyboardListener.
     */
    public void onRenderKeyBoard(IVirtualKeyboardListener keyboardListener) {
        mKeyboardListener = keyboardListener;
        // Old row views are removed first, so rendering twice does not stack the rows.
        removeAllViews();
        DBFragmentActivity activity = getActivity();
        ArrayList<KeyboardRowObject> rows = getRows();
        if (activity == null || rows == null) {
            return;
        }
        for (KeyboardRowObject row : rows) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            row.onRender(activity, rowLayout, keyboardListener, this);
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Caps lock is applied after all rows are rendered, so a keyboard rebuilt while caps lock
        // is on shows it.
        if (isCapsLock) {
            for (KeyboardRowObject row : rows) {
                row.setCapsLock(activity, true);
            }
        }
        // Redraws the stored keycode and focus state on the new keys.
        invalidateKeyFocus();
    }

    /**
     * Moves the focus to the key covering keyCode (a key's id when it is clicked) and highlights
     * it, so a touched key is pressed even when the keyboard had no focus.
     */
    public void setFocusKeywordObject(int keyCode) {
        // The keycode is stored before the checks, so it holds even when nothing can be drawn yet.
        mCurrentKeyCode = keyCode;
        DBFragmentActivity activity = getActivity();
        ArrayList<KeyboardRowObject> rows = getRows();
        if (activity == null || rows == null) {
            return;
        }
        for (KeyboardRowObject row : rows) {
            row.focusKeyword(activity, mCurrentKeyCode);
        }
    }

    /**
     * The focused key is highlighted only while the keyboard has the focus.
     */
    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
        invalidateKeyFocus();
    }

    public boolean isFocus() {
        return isFocus;
    }

    private void invalidateKeyFocus() {
        DBFragmentActivity activity = getActivity();
        ArrayList<KeyboardRowObject> rows = getRows();
        if (activity == null || rows == null) {
            return;
        }
        for (KeyboardRowObject row : rows) {
            if (isFocus) {
                row.focusKeyword(activity, mCurrentKeyCode);
            } else {
                row.unfocusAllKeyword(activity);
            }
        }
    }

    public boolean isCapsLock() {
        return isCapsLock;
    }

    public void setIsCapsLock(boolean isCapsLock) {
        // Stored first, so the state survives when there are no rows yet.
        this.isCapsLock = isCapsLock;
        DBFragmentActivity activity = getActivity();
        ArrayList<KeyboardRowObject> rows = getRows();
        if (activity == null || rows == null) {
            return;
        }
        for (KeyboardRowObject row : rows) {
            row.setCapsLock(activity, isCapsLock);
        }
    }

    /**
     * Shows the next page of characters on every row.
     */
    public void setSwitchKey() {
        DBFragmentActivity activity = getActivity();
        if (activity != null && mKeyboardObject != null) {
            mKeyboardObject.switchKeyBoard(activity);
        }
    }

    /**
     * Presses the focused key: it plays its press animation and then reports the key.
     */
    public void onKeyEnter() {
        KeyboardAbstractObject object = getFocusKeywordObject();
        if (object != null) {
            object.startSelected();
        }
    }

    public KeyboardAbstractObject getFocusKeywordObject() {
        // Null when no row has a key covering the focused keycode, for example before any keyboard
        // is set.
        int rowIndex = getRowIndex(mCurrentKeyCode);
        if (rowIndex < 0) {
            return null;
        }
        return getKey(rowIndex, mCurrentKeyCode);
    }

    /**
     * Moves the focus one key in a direction (8 up, 9 down, 16 left, 17 right). Returns
     * DIRECTION_IN_ROW or DIRECTION_OTHER_ROW when the focus moved, DIRECTION_OUT when there is no
     * key that way (the focus then belongs to the views around the keyboard).
     */
    public int checkDirection(int direction) {
        ArrayList<KeyboardRowObject> rows = getRows();
        int numberCol = getNumberCol();
        int rowIndex = getRowIndex(mCurrentKeyCode);
        // No keyboard, no columns, or a focused keycode outside every row all count as leaving the
        // keyboard.
        if (rows == null || numberCol <= 0 || rowIndex < 0) {
            return DIRECTION_OUT;
        }
        // Not null, because getRowIndex found this key for the same keycode.
        KeyboardAbstractObject current = getKey(rowIndex, mCurrentKeyCode);
        int rowStart = rowIndex * numberCol;
        // The column comes from the focused keycode, not from the key's id. With 10 columns,
        // keycode 23 gives row 2, rowStart 20 and column 3.
        int column = mCurrentKeyCode - rowStart;
        if (direction == 16) {
            // Starts left of the key's id rather than of the focused keycode, so a wide key is
            // left in one step. Hidden keys are skipped, and passing rowStart means leaving the
            // keyboard.
            for (int keyCode = current.getId() - 1; keyCode >= rowStart; keyCode--) {
                KeyboardAbstractObject object = getKey(rowIndex, keyCode);
                if (object != null && object.isVisible()) {
                    setFocusKeywordObject(object.getId());
                    return DIRECTION_IN_ROW;
                }
            }
        } else if (direction == 17) {
            int rowEnd = rowStart + numberCol;
            // Starts past the key's whole range: a key with id 20 and range 3 covers 20 to 22, so
            // the scan starts at 23. A range of 0 still moves one code.
            for (int keyCode = current.getId() + Math.max(1, current.getRange()); keyCode < rowEnd; keyCode++) {
                KeyboardAbstractObject object = getKey(rowIndex, keyCode);
                if (object != null && object.isVisible()) {
                    setFocusKeywordObject(object.getId());
                    return DIRECTION_IN_ROW;
                }
            }
        } else if (direction == 8 || direction == 9) {
            int step = direction == 8 ? -1 : 1;
            // Rows are tried one after another in the chosen direction, so a row with no visible
            // key is skipped over.
            for (int index = rowIndex + step; index >= 0 && index < rows.size(); index += step) {
                int targetStart = index * numberCol;
                // The key under the same column, else the nearest one to its left.
                for (int keyCode = targetStart + column; keyCode >= targetStart; keyCode--) {
                    // For example, at column 3 with numberCol 10, moving up from row 2 tries 13,
                    // then 12, 11 and 10.
                    KeyboardAbstractObject object = getKey(index, keyCode);
                    if (object != null && object.isVisible()) {
                        // On an exact column hit the keycode itself is kept, even inside a wide
                        // key, so the next vertical move stays in column 3. Otherwise the focus
                        // goes to the found key's id.
                        setFocusKeywordObject(keyCode == targetStart + column ? keyCode : object.getId());
                        return DIRECTION_OTHER_ROW;
                    }
                }
            }
        }
        // Any other direction code also ends here.
        return DIRECTION_OUT;
    }

    private ArrayList<KeyboardRowObject> getRows() {
        return mKeyboardObject != null ? mKeyboardObject.getListKeyboardRowObjects() : null;
    }

    private int getNumberCol() {
        return mKeyboardObject != null ? mKeyboardObject.getNumberCol() : 0;
    }

    /**
     * Index of the row holding a key that covers keyCode, -1 if none.
     */
    private int getRowIndex(int keyCode) {
        ArrayList<KeyboardRowObject> rows = getRows();
        if (rows == null) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            // The first row with a key covering keyCode wins.
            if (getKey(i, keyCode) != null) {
                return i;
            }
        }
        return -1;
    }

    private KeyboardAbstractObject getKey(int rowIndex, int keyCode) {
        ArrayList<KeyboardRowObject> rows = getRows();
        // Row indexes out of range give null instead of throwing, which lets the scans above probe
        // freely.
        if (rows == null || rowIndex < 0 || rowIndex >= rows.size()) {
            return null;
        }
        return rows.get(rowIndex).getKeywordObject(getActivity(), keyCode);
    }

    private void destroyRender() {
        ArrayList<KeyboardRowObject> rows = getRows();
        if (rows != null) {
            for (KeyboardRowObject row : rows) {
                // Each row releases its own key views before the row layouts themselves are
                // removed.
                row.onDestroyRender();
            }
        }
        removeAllViews();
    }

    /**
     * Releases the key views. The KeyboardObject can be rendered again later (it is cached).
     */
    public void onDestroy() {
        destroyRender();
        // Without the model, later focus and render calls find no rows until setKeyboardObject
        // runs again.
        mKeyboardObject = null;
        mKeyboardListener = null;
    }
}
