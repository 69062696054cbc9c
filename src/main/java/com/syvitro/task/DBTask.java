package com.syvitro.task;

import android.os.AsyncTask;

/**
 * Raw AsyncTask, so subclasses work with Object parameters, progress and results.
 */
public abstract class DBTask extends AsyncTask {
}
