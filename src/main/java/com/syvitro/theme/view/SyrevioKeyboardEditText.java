/*
 * Turns taps on an on-screen DBKeyboardView into edits of this EditText's own text buffer. The
 * keyboard calls onPressKey with a key type, and the method inserts, deletes or moves the caret at
 * the selection start, toggles caps, or switches the layout. Hardware key events reach onKey: each
 * arrow is first offered to the keyboard through checkDirection and is passed to the parent
 * fragment only when the keyboard does not keep the cursor, and Enter notifies the reset listener
 * before the keyboard. setDBKeyboard must run before drawKeyboard or any key press, because
 * onPressKey uses mDBKeyboard without a null check.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.listener.IVirtualKeyboardListener;

public class SyrevioKeyboardEditText extends EditText
        implements View.OnKeyListener, IVirtualKeyboardListener, ISyrevioConstants {
    public static final String TAG = SyrevioKeyboardEditText.class.getSimpleName();

    /**
     * context
     */
    private Context mContext;

    /**
     * KeyboardView
     */
    private DBKeyboardView mDBKeyboard;

    /**
     * Object editable
     */
    private Editable mEditableObject;

    /**
     * DBFragment parent
     */
    private DBFragment mParentFragment;

    /**
     * check next action when press enter key
     */
    public interface IResetOtherFocusListener{
        /**
         * Called from onKey when Enter is pressed, before the keyboard's own Enter handling runs.
         */
        void resetOtherFocus();
    }

    /**
     * set check focus next edit text
     */
    private IResetOtherFocusListener resetOtherFocusListener;

    public SyrevioKeyboardEditText(Context context) {
        super(context);
        init(context);
    }

    public SyrevioKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SyrevioKeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * init
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        // Routes hardware key events to onKey, so arrows and Enter can steer the on-screen
        // keyboard instead of only the text.
        setOnKeyListener(this);
        // The buffer reference is taken here and taken again in onPressKey before every on-screen
        // key edit.
        mEditableObject = getText();
    }

    /**
     * the action when press the key
     *
     * @param indexKey
     * @param typeKey
     * @param keyCharPressed
     */
    @Override
    public void onPressKey(int indexKey, int typeKey, String keyCharPressed) {
        // Highlights the pressed key on the keyboard before the edit is applied.
        mDBKeyboard.setFocusKeywordObject(indexKey);
        // Reads the buffer again so the edit goes to whatever Editable the view holds right now.
        mEditableObject = getText();
        // Type 2 flips caps and leaves the text unchanged.
        if (typeKey == 2) {
            mDBKeyboard.setIsCapsLock(!mDBKeyboard.isCapsLock());
        } else if (typeKey == 6) {
            // Type 6 inserts the key's text. Caps lasts for one character only: it is cleared
            // here, before the insert.
            if (mDBKeyboard.isCapsLock()) {
                mDBKeyboard.setIsCapsLock(false);
            }
            int cursor = getSelectionStart();
            // Inserts at the selection start and does not replace any selected range.
            mEditableObject.insert(cursor, keyCharPressed);
            setFocus(true);
        } else if (typeKey == 7) {
            mDBKeyboard.setSwitchKey();
        } else if (typeKey == 1) {
            int cursor = getSelectionStart();
            mEditableObject.insert(cursor, " ");
            setFocus(true);
        } else if (typeKey == 3) {
            // Type 3 acts as backspace. With the caret at 0 nothing is deleted and focus is not
            // reapplied.
            int cursor = getSelectionStart();
            if (mEditableObject.length() > 0) {
                if (cursor >= 1) {
                    mEditableObject.delete(cursor - 1, cursor);
                    setFocus(true);
                }
            }
        } else if (typeKey == 5) {
            // Type 5 moves the caret right by one. Example: length 5, cursor 4 becomes 5, which is
            // the end of the text. If the cursor is already at 5, nothing moves.
            int cursor = getSelectionStart();
            int length = mEditableObject.length();
            if (length > 0 && cursor < length) {
                cursor++;
                if (cursor >= 0 && cursor > length) {
                    cursor = length - 1;
                }
                Selection.setSelection(mEditableObject, cursor);
            }
            // Focus is reapplied even when the caret did not move.
            setFocus(true);
        } else if (typeKey == 4) {
            // Type 4 moves the caret left by one. Example: cursor 3 becomes 2. At 0 the caret
            // stays where it is.
            int cursor = getSelectionStart();
            if (mEditableObject.length() > 0) {
                if (cursor > 0) {
                    cursor--;

                    if (cursor < 0) {
                        cursor = 0;
                    }
                    Selection.setSelection(mEditableObject, cursor);
                }
            }
            setFocus(true);
        }
    }

    /**
     * set keyboard object
     *
     * @param object
     */
    public void setDBKeyboard(DBFragment frg, DBKeyboardView object) {
        // A null keyboard is ignored and the fragment is not stored either. onKey needs both of
        // them set.
        if (object != null) {
            mDBKeyboard = object;
            mParentFragment = frg;
        }
    }

    /**
     * draws the keyboard
     *
     * @param object
     * @param callback
     */
    public void drawKeyboard(KeyboardObject object, final IDBCallback callback) {
        // Does nothing if setDBKeyboard has not supplied a keyboard.
        if (object != null && mDBKeyboard != null) {
            mDBKeyboard.setKeyboardObject(object);
            ViewTreeObserver.OnGlobalLayoutListener observer = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Early layout passes can report width 0. Waiting for a real width, then
                    // removing the listener, makes rendering and the callback happen exactly once.
                    if (mDBKeyboard.getWidth() > 0) {
                        mDBKeyboard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mDBKeyboard.onRenderKeyBoard(SyrevioKeyboardEditText.this);
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                }
            };
            mDBKeyboard.getViewTreeObserver().addOnGlobalLayoutListener(observer);
        }
    }

    /**
     * set listener to reset other edit text info when press ENTER key
     * @param listener
     */
    public void setResetOtherFocusListener(IResetOtherFocusListener listener){
        this.resetOtherFocusListener = listener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Key-up events fall through and return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Without both keyboard and fragment, every key falls through to the default EditText
            // handling.
            if (mParentFragment != null && mDBKeyboard != null) {
                if (DBKeyboardView.isUpKey(keyCode)) {
                    // The same direction code goes to the keyboard first and then, if the keyboard
                    // does not keep the cursor, to the fragment.
                    if(!onKeyDirection(8)){
                        mParentFragment.onKeyDirection(8);
                    }
                    // The event is consumed whether the keyboard or the fragment handled the move.
                    return true;
                } else if (DBKeyboardView.isDownKey(keyCode)) {
                    if(!onKeyDirection(9)){
                        mParentFragment.onKeyDirection(9);
                    }
                    return true;
                } else if (DBKeyboardView.isLeftKey(keyCode)) {
                    if(!onKeyDirection(16)){
                        mParentFragment.onKeyDirection(16);
                    }
                    return true;
                } else if (DBKeyboardView.isRightKey(keyCode)) {
                    if(!onKeyDirection(17)){
                        mParentFragment.onKeyDirection(17);
                    }
                    return true;
                } else if(DBKeyboardView.isEnterKey(keyCode)){
                    // when press enter key then reset other focus
                    if(resetOtherFocusListener != null){
                        resetOtherFocusListener.resetOtherFocus();
                    }
                    mDBKeyboard.onKeyEnter();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Listener key direction
     *
     * @param keyDirection
     * @return true if cursor keep in this keyboard, false other
     */
    private boolean onKeyDirection(int keyDirection) {
        if (mDBKeyboard != null) {
            // A result of 1 or 2 means the cursor stays inside this keyboard. Any other value lets
            // the move leave it.
            int checkAction = mDBKeyboard.checkDirection(keyDirection);
            if(checkAction == 1 || checkAction == 2){
                return true;
            }
        }
        return false;
    }

    /**
     * set focus the keyboard
     *
     * @param focus
     */
    public void setFocus(boolean focus) {
        // Caret visibility, selected state, activity focus and the keyboard's own focus flag are
        // all set together, so they stay in step.
        setCursorVisible(focus);
        setSelected(focus);
        DBFragmentActivity.focusView(SyrevioKeyboardEditText.this, focus);
        if(mDBKeyboard != null){
            mDBKeyboard.setIsFocus(focus);
        }
    }

    /**
     * on destroy
     */
    public void onDestroy() {
        // Only the keyboard is released. The listener fields keep their references.
        if (mDBKeyboard != null) {
            mDBKeyboard.onDestroy();
        }
    }
}
