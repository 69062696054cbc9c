package com.syvitro.beatx;

import android.webkit.JavascriptInterface;

public class AdsJsBridge {
    public final RotationAdsObserver owner;

    /**
     * Keeps the references needed later.
     * @param owner observer that registered this bridge.
     */
    public AdsJsBridge(RotationAdsObserver owner) {
        this.owner = owner;
    }

    @JavascriptInterface
    public void onDataReceived(String value) {
        int duration = Integer.parseInt(value);
        owner.activity.handlerGift.postDelayed(new AdsAdvanceRunnable(this), duration * 1000L);
    }
}
