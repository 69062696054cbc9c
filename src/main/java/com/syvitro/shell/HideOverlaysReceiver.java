package com.syvitro.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards only the boolean hide extra to subclasses; onReceive is final so this filtering cannot
 * be bypassed.
 */
public abstract class HideOverlaysReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without the extra produce no callback at all, rather than a call with false.
        if (intent.hasExtra("eu.chainfire.supersu.extra.HIDE")) {
            onHideOverlays(intent.getBooleanExtra("eu.chainfire.supersu.extra.HIDE", false));
        }
    }

    public abstract void onHideOverlays(boolean hide);
}
