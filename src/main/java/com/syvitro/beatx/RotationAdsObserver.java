package com.syvitro.beatx;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.syvitro.utils.DBLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RotationAdsObserver implements Observer<String> {
    public final KaraokeActivity activity;
    public final int nextPos;

    /**
     * Keeps the references needed later.
     * @param activity host KaraokeActivity.
     * @param nextPos rotation position to advance to afterwards.
     */
    public RotationAdsObserver(KaraokeActivity activity, int nextPos) {
        this.activity = activity;
        this.nextPos = nextPos;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String htmlCode) {
        if (htmlCode != null && htmlCode.trim().length() > 0) {
            DBLog.e(KaraokeActivity.TAG, "getIdleAdsForRotation syrevio_aff: got html len=" + htmlCode.length() + ", showing webview");
            ViewGroup.LayoutParams params = activity.myWebView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.myWebView.setLayoutParams(params);
            activity.myWebView.setPadding(0, 0, 0, 0);
            activity.myWebView.setVisibility(View.VISIBLE);

            WebSettings settings = activity.myWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            activity.myWebView.setBackgroundColor(Color.BLACK);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            activity.myWebView.setWebViewClient(new WebViewClient());
            activity.myWebView.setWebChromeClient(new WebChromeClient());

            String baseUrl = "http://203.0.113.10:5542/";
            String injectedHtml = htmlCode.replace("<head>", "<head>"
                    + "<style>*{box-sizing:border-box!important}html,body{margin:0!important;padding:0!important;width:100%!important;height:100%!important;overflow:hidden!important}</style>");
            activity.myWebView.loadDataWithBaseURL(baseUrl, injectedHtml, "text/html", "UTF-8", null);
            activity.myWebView.addJavascriptInterface(new AdsJsBridge(this), "SyrevioBridge");
        } else {
            DBLog.e(KaraokeActivity.TAG, "getIdleAdsForRotation syrevio_aff: empty, advance to pos=" + nextPos);
            activity.mRotationPosition = nextPos;
            activity.scheduleNextIdleCheck();
        }
    }

    @Override
    public void onError(Throwable e) {
        DBLog.e(KaraokeActivity.TAG, "getIdleAdsForRotation syrevio_aff onError: " + e.getMessage() + ", advance to pos=" + nextPos);
        activity.mRotationPosition = nextPos;
        activity.scheduleNextIdleCheck();
    }

    @Override
    public void onComplete() {
    }
}
