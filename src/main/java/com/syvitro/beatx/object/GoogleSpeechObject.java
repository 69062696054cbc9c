/*
 * Adapts Android's RecognitionListener callbacks to the app's own speech listener interface, using
 * the activity and listener held by SyrevioAbstractSpeechObject. This lets an instance be passed
 * to a SpeechRecognizer as its listener.
 */
package com.syvitro.beatx.object;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.theme.listener.ISyrevioSpeechListener;

import java.util.ArrayList;

/**
 * Passes RecognitionListener callbacks on to the ISyrevioSpeechListener. Buffer, event and
 * partial-result callbacks are dropped. Every forward is skipped while no listener is set.
 */
public class GoogleSpeechObject extends SyrevioAbstractSpeechObject implements RecognitionListener {
    public static final String TAG = "GoogleSpeechObject";

    public GoogleSpeechObject(DBFragmentActivity activity, ISyrevioSpeechListener listener) {
        super(activity, listener);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    /**
     * This overrides a superclass hook, not a RecognitionListener callback, and does nothing here.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (mSyrevioSpeechListener != null)
            mSyrevioSpeechListener.onReadyForSpeech();
    }

    @Override
    public void onBeginningOfSpeech() {
        if (mSyrevioSpeechListener != null)
            mSyrevioSpeechListener.onBeginningOfSpeech();
    }

    /**
     * Passes on the input level in decibels unchanged. The recognizer calls this repeatedly while
     * audio is captured.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        if (mSyrevioSpeechListener != null)
            mSyrevioSpeechListener.onRmsChanged(rmsdB);
    }

    @Override
    public void onEndOfSpeech() {
        if (mSyrevioSpeechListener != null)
            mSyrevioSpeechListener.onEndOfSpeech();
    }

    /**
     * Passes the SpeechRecognizer error code through unchanged.
     */
    @Override
    public void onError(int error) {
        if (mSyrevioSpeechListener != null)
            mSyrevioSpeechListener.onError(error);
    }

    /**
     * Only the first string of the RESULTS_RECOGNITION list is used. A null bundle, a missing or
     * empty list, or any exception while reading it all give null, so the listener still gets
     * exactly one onResults call.
     */
    @Override
    public void onResults(Bundle results) {
        if (mSyrevioSpeechListener != null) {
            String strResult = null;

            try {
                if (results != null) {
                    ArrayList<String> arr = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (arr != null && arr.size() > 0)
                        strResult = arr.get(0);
                }
            } catch (Exception e) {
                strResult = null;
            }

            mSyrevioSpeechListener.onResults(strResult);
        }
    }

    @Override
    public void onPartialResults(Bundle arg0) {

    }
}
