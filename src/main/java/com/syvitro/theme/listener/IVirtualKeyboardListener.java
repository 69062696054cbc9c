/*
 * One callback per key press, dispatched by typeKey; keyChar holds the text of a character key.
 */
package com.syvitro.theme.listener;

/**
 * Receives the keys pressed on an on-screen keyboard. typeKey: 1 space, 2 caps lock, 3 delete,
 * 4 cursor left, 5 cursor right, 6 character, 7 switch page, 8 clear text.
 */
public interface IVirtualKeyboardListener {

    void onPressKey(int indexKey, int typeKey, String keyChar);
}
