/*
 * Base for speech handlers: the constructor stores the activity and the listener in public fields
 * that subclasses use, and each subclass must supply onDestroy.
 */
package com.syvitro.beatx.object;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.theme.listener.ISyrevioSpeechListener;

public abstract class SyrevioAbstractSpeechObject {
    public DBFragmentActivity mContext;
    public ISyrevioSpeechListener mSyrevioSpeechListener;
    public SyrevioAbstractSpeechObject(DBFragmentActivity context, ISyrevioSpeechListener syrevioSpeechListener){
        mContext = context;
        mSyrevioSpeechListener = syrevioSpeechListener;
    }
    public abstract void onDestroy();
}
