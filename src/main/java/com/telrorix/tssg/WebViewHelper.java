/*
 * Applies the remaining WebSettings for the game page on MainActivity's WebView: wide viewport
 * with overview fit, the DOM database, and sound autoplay.
 */
package com.telrorix.tssg;

import android.os.Build;
import android.webkit.WebSettings;

class WebViewHelper {

    //H5游戏页面所需的其余WebView设置
    static void init(MainActivity activity) {
        WebSettings webSettings = activity.webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //允许游戏声音自动播放
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }
}
