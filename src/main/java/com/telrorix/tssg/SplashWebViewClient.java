/*
 * Hides the activity's splash image whenever a page finishes loading, and inherits asset serving
 * from AssetWebViewClient.
 */
package com.telrorix.tssg;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

class SplashWebViewClient extends MainActivity.AssetWebViewClient {
    final MainActivity mainActivity;

    SplashWebViewClient(MainActivity mainActivity) {
        // AssetWebViewClient is an inner class, so its constructor needs the enclosing activity
        // instance.
        mainActivity.super();
        this.mainActivity = mainActivity;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.mainActivity.splashView.setVisibility(View.GONE);
    }

}
