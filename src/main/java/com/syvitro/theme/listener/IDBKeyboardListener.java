/*
 * Splits the remote's keys by kind; only onKeyOther reports whether the key was used.
 */
package com.syvitro.theme.listener;

/**
 * Receives the remote keys that DBFragmentActivity.onKeyDown routes: directions come as 8 (up),
 * 9 (down), 16 (left) and 17 (right).
 */
public interface IDBKeyboardListener {

    void onKeyEnter();

    void onKeyDelete();

    void onKeyBack();

    /**
     * direction uses the same codes as DBFragment.onKeyDirection.
     */
    void onKeyDirection(int direction);

    /**
     * Any other key. The result is returned from the activity's onKeyDown as it is.
     */
    boolean onKeyOther(int keyCode);
}
