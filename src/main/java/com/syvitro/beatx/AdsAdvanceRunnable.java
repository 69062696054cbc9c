package com.syvitro.beatx;

import android.view.View;
import android.webkit.WebView;

import com.syvitro.utils.DBLog;

public class AdsAdvanceRunnable implements Runnable {
    public final AdsJsBridge bridge;

    /**
     * Keeps the references needed later.
     * @param bridge JS bridge back to owner.
     */
    public AdsAdvanceRunnable(AdsJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        WebView webView = bridge.owner.activity.myWebView;
        if(webView != null) {
            webView.loadUrl("about:blank");
            bridge.owner.activity.myWebView.setVisibility(View.GONE);
        }
        DBLog.e(KaraokeActivity.TAG, "syrevio_aff webview done, advance to pos=" + bridge.owner.nextPos);
        bridge.owner.activity.mRotationPosition = bridge.owner.nextPos;
        bridge.owner.activity.scheduleNextIdleCheck();
    }
}
