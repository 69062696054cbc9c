/*
 * Resets the activity's ExoPlayer, then shows the gift view for the activity's banner, reaching
 * the activity through the callback's request.
 */
package com.syvitro.beatx;

public class ResetPlayerAndGiftRunnable implements Runnable {
    private final RequestCallback callback;

    public ResetPlayerAndGiftRunnable(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.request.activity.resetExoplayer();
        callback.request.activity.showGift(callback.request.activity.banner);
    }
}
