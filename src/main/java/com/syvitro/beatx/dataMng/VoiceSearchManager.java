/*
 * Holds a single process-wide Android SpeechRecognizer for voice search. initVoiceSearch stores
 * the callback, language and activity and, for a GoogleSpeechObject callback, builds the
 * recognizer and the recognize intent. startRecognition then starts listening either now or after
 * one second, and stopRecognition cancels it. onResetState destroys the recognizer and marks it
 * for a rebuild, onResume rebuilds it from the stored arguments, and onDestroy also drops the
 * singleton, while mIsListening guards against starting twice.
 */
package com.syvitro.beatx.dataMng;

import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.GoogleSpeechObject;
import com.syvitro.beatx.object.SyrevioAbstractSpeechObject;
import com.syvitro.utils.ApplicationUtils;

public class VoiceSearchManager implements ISyrevioConstants {

    /**
     * Created lazily by getInstance and cleared by onDestroy, so the next getInstance call builds
     * a fresh manager.
     */
    public static VoiceSearchManager ourInstance;
    public Intent mSpeechRecognizerIntent;
    public SpeechRecognizer mSpeechRecognizer;
    public boolean mIsListening;
    public String mLanguae;
    public SyrevioAbstractSpeechObject mCallback;
    public DBFragmentActivity mContext;
    /**
     * True after onResetState has destroyed a recognizer; onResume rebuilds once and clears it.
     */
    public boolean isReset;
    public Handler mHandler = new Handler();

    public static VoiceSearchManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new VoiceSearchManager();
        }
        return ourInstance;
    }

    public void onResetState() {
        mHandler.removeCallbacksAndMessages(null);
        mIsListening = false;
        try {
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.destroy();
                mSpeechRecognizer = null;
                isReset = true;
            }
        } catch (Exception ex) {
        }
    }

    public void onResume() {
        if (isReset) {
            isReset = false;
            initVoiceSearch(mContext, mCallback, mLanguae);
        }
    }

    public void onDestroy() {
        onResetState();
        mSpeechRecognizerIntent = null;
        ourInstance = null;
    }

    public void initVoiceSearch(DBFragmentActivity context, SyrevioAbstractSpeechObject callback, String language) {
        try {
            mLanguae = language;
            mCallback = callback;
            mContext = context;
            // Other callback types store the arguments but build no recognizer or intent, so
            // startProcess does nothing for them.
            if (mCallback instanceof GoogleSpeechObject) {
                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                mSpeechRecognizer.setRecognitionListener((GoogleSpeechObject) mCallback);

                mSpeechRecognizerIntent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // The calling package is taken from this class's package name.
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES, 0.9f);
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 15000);
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);

                // The same language is also passed under the additional-languages extra key.
                mSpeechRecognizerIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{language});
            }

        } catch (Exception ex) {
        }

    }

    public final void startProcess() {
        // An exception from startListening, for example when no recognizer was built, is swallowed
        // and leaves mIsListening false.
        try {
            if (!mIsListening) {
                if (mCallback instanceof GoogleSpeechObject) {
                    mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                    // Set only if startListening did not throw. stopRecognition and onResetState clear it.
                    mIsListening = true;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false when offline or already listening. With isDelay it returns true before
     * listening has begun; without it, true only means startProcess returned, because startProcess
     * catches its own errors.
     */
    public synchronized boolean startRecognition(DBFragmentActivity context, boolean isDelay) {
        if (!ApplicationUtils.isOnline(context) || mIsListening) {
            return false;
        }

        if (isDelay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startProcess();
                }
            }, 1000L);
            return true;
        } else {
            if (!mIsListening) {
                try {
                    startProcess();
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * cancel runs only for a GoogleSpeechObject callback, but the flag is cleared in every case. A
     * delayed start still queued in mHandler is not removed here.
     */
    public synchronized void stopRecognition() {
        if (mIsListening) {
            try {
                if (mCallback instanceof GoogleSpeechObject) {
                    mSpeechRecognizer.cancel();
                }
            } catch (Exception ex) {
            }
            mIsListening = false;
        }
    }

    public boolean isIsListening() {
        return mIsListening;
    }
}
