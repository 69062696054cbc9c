/*
 * One callback per recognition event; onError carries the error as an int code, and onRmsChanged
 * carries the input level.
 */
package com.syvitro.theme.listener;

/**
 * Speech recognition events passed on by a speech object (see GoogleSpeechObject).
 */
public interface ISyrevioSpeechListener {

    void onReadyForSpeech();

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onEndOfSpeech();

    void onError(int error);

    /**
     * The first recognition hypothesis, or null when there is none.
     */
    void onResults(String result);
}
