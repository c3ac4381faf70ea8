/*
 * Hosts the game page in a WebView and bridges it to native code. onCreate inflates a layout found
 * by name, stores the package name in GameSdk, sets up the WebView with the "js2java" bridge and
 * an asset-serving client, initializes GameSdk, loads the game URL and then registers the pay
 * receiver. Page script calls callJavaFunc to log in, create orders, start payment or send
 * reports. Pay broadcasts come back through MainMessageReceiver, which pushes order data into the
 * page or sends a report. initSdk must run before loading starts, because request interception
 * locks on loadedAssets.
 */
package com.telrorix.tssg;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrorix.tssg.pay.PayBroadcast;
import com.telrorix.tssg.pay.PayReceiveActivity;
import com.telrorix.tssg.report.ReportSender;
import com.telrorix.tssg.sdk.GameSdk;
import com.telrorix.tssg.stats.ActivityTracker;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends FragmentActivity {

    String tag = "MainActivity";
    WebView webView;
    ImageView splashView;
    /**
     * Asset paths requested by the page, each kept once. A path is added before the asset is
     * opened, so paths with no matching asset are recorded too. Access is synchronized because
     * WebView calls shouldInterceptRequest off the UI thread.
     */
    public ArrayList loadedAssets;
    /**
     * Created by registerPayReceiver and unregistered in onDestroy.
     */
    public MainActivity.MainMessageReceiver messageReceiver;

    //初始化SDK
    private void initSdk() {
        // Created here, which is after initWebView but before startGame triggers the first
        // intercepted request.
        loadedAssets = new ArrayList();
        GameSdk.init(this);
    }

    //开始游戏
    private void startGame() {
        loadGameUrl();
    }

    private void initWebView() {
        // Both ids and the layout are looked up by resource name at runtime rather than through
        // generated R constants.
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        splashView = findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));

        // Registers this activity as the bridge object, so every @JavascriptInterface method below
        // can be called by page script as js2java.
        webView.addJavascriptInterface(this, "js2java");
        // The splash client inherits asset interception from AssetWebViewClient and also hides
        // splashView when a page finishes.
        webView.setWebViewClient(new SplashWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
        });


        WebSettings webSettings = webView.getSettings();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        //使用默认缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放

        WebViewHelper.init(this);
        webSettings.setDomStorageEnabled(true);

    }

    public class MainMessageReceiver extends BroadcastReceiver {
        public MainMessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the two actions registered in registerPayReceiver.
            if (intent.getAction().equals(PayBroadcast.payForSdkAction)) {
                // Sends the pay data of the order most recently stored by GameSdk.createOrder.
                callJsFunction("payForSDK", GameSdk.payOrder.getPayData());
            } else if (intent.getAction().equals(PayBroadcast.paySuccessAction)) {
                int amount = intent.getIntExtra("amount", 0);
                // The payload is a single-quoted JSON-like string; for example, amount 600 yields
                // {'opt':5,'value':600}. A missing extra yields value 0.
                ReportSender.send("{'opt':5,'value':" + amount + "}");
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate never reached registerPayReceiver.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Appends "&t=" plus the current time in milliseconds, so every launch requests a distinct URL
     * despite the LOAD_DEFAULT cache mode. "&" is used because the base gameUrl already has a
     * query string.
     */
    private void loadGameUrl() {

        Long t = new Date().getTime();
        String url = GameSdk.gameUrl + "&t=" + t;

        Log.d(tag, "gameUrl:" + url);

        //Use loadUrl.
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaving this empty without calling super means the back key never closes the activity.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    // 配置改变时触发该方法
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 生命周期,activity第一次被创建时被调用
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view by res layout.
        setContentView(getResources().getIdentifier("activity_main", "layout", this.getPackageName()));
        // 获取应用信息
        PackageManager packageManager = getPackageManager();

        // 获取PackageInfo.
        try {
            // Stores the package name in GameSdk.appPackage. ReportParams uses it as "site" when
            // the channel is empty. On NameNotFoundException it stays "".
            PackageInfo pkInfo = packageManager.getPackageInfo(getPackageName(), 0);
            GameSdk.appPackage = pkInfo.packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        ActivityTracker.onCreate(this);

        // Order matters: views and the bridge first, then SDK state, then the page load, which
        // relies on both.
        initWebView();

        initSdk();

        //进入游戏
        startGame();

        // Registered after loading starts, so pay broadcasts sent earlier are not seen.
        registerPayReceiver();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // Activity进入暂停状态时被调用。
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the WebView together with the activity; onResume undoes this.
            webView.onPause();
        }

        ActivityTracker.onPause(this);
    }

    // 当Activity停止后将要重新启动时被调用。
    protected void onRestart() {
        super.onRestart();
    }

    // 当Activiy由原来的暂停状态后重新回到可见时被调用，此时它将有机会获得焦点。
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        ActivityTracker.onResume(this);
    }

    // 在Activiy提示用户可见之前被调用。
    protected void onStart() {
        super.onStart();
    }

    // 在Activity不再可见时被调用.
    protected void onStop() {
        super.onStop();
    }


    //Run js 2 java.
    @JavascriptInterface
    public void callJavaFunc(final String action) {
		// Single-argument form for actions that carry no data; it passes null as data.
		callJavaFunc(action, null);
	}

    @JavascriptInterface
    public void callJavaFunc(final String action, final String data) {
        // A null or empty action is ignored.
        if (!TextUtils.isEmpty(action)) {
            // Bridge calls arrive on a WebView background thread. Work is posted to the UI thread
            // before it starts activities or sends broadcasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        case "login":
                            // Only asks for READ_PHONE_STATE. The result is shown as a toast and
                            // nothing is sent back to the page.
                            requestPhonePermission();
                            break;
                        case "initPay":
                            // Stores the order, then opens PayReceiveActivity. The "pay" case
                            // instead broadcasts startPayAction to whoever listens.
                            GameSdk.createOrder(data);
                            //启动PayReceiveActivity
                            Intent payIntent = new Intent(MainActivity.this, PayReceiveActivity.class);
                            startActivity(payIntent);
                            break;
                        case "pay":
                            GameSdk.createOrder(data);
                            //发送广播调起支付
                            Intent broadCast = new Intent(PayBroadcast.startPayAction);
                            sendBroadcast(broadCast);
                            break;
                        case "report":
                            // Report data is forwarded unchanged.
                            ReportSender.send(data);
                            break;
                        case "reportRole":
                            // Replaces the stored role and updates the rid used in signed reports.
                            GameSdk.reportRole(data);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse loadAssetResponse(Uri url) {
        // The path loses its leading "/" and is opened from the APK assets. For example, a request
        // to /res/a.png opens assets "res/a.png".
        String assetsPath = url.getPath();
        if (!TextUtils.isEmpty(assetsPath)) {
            assetsPath = assetsPath.substring(1);
        }
        // Any path containing this file name, in any directory, is served from the assets root
        // under that name.
        if (assetsPath.indexOf("5bf2c2e341485.png") != -1) {
            assetsPath = "5bf2c2e341485.png";
        }
        synchronized (loadedAssets) {
            if (loadedAssets.indexOf(assetsPath) == -1) {
                loadedAssets.add(assetsPath);
            }
        }

        WebResourceResponse response = null;
        try {
            // open throws when no such asset exists. The exception is caught below and null is
            // returned, so the caller falls back to the network.
            InputStream is = this.getAssets().open(assetsPath);
            if (is != null) {
                Log.e("assetsPath", assetsPath);
                // The MIME type comes from the text after the last dot; "res/a.png" gives "png",
                // hence "image/png". A path with no dot uses the whole path as its extension.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(assetsPath.substring(assetsPath.lastIndexOf(".") + 1));
                HashMap<String, String> header = new HashMap<>();
                // These CORS headers let page script on any origin read the asset response.
                header.put("Access-Control-Allow-Origin", "*");
                header.put("Access-Control-Allow-Headers", "Content-Type");
                response = new WebResourceResponse(mimeType, "", 200, "ok", header, is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Both interception overloads go through loadAssetResponse; a null result lets WebView fetch
     * the resource normally.
     */
    class AssetWebViewClient extends WebViewClient {
        /**
         * Pass-through hooks that SplashWebViewClient overrides.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            WebResourceResponse response = loadAssetResponse(url);
            if (response != null) {
                return response;
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        /**
         * Older string-based overload; it parses the URL and then follows the same path as the
         * request-based one.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String urlString) {
            Uri url = Uri.parse(urlString);
            WebResourceResponse response = loadAssetResponse(url);
            if (response != null) {
                return response;
            } else {
                return super.shouldInterceptRequest(view, urlString);
            }
        }

    }


    //请求手机权限
    public void requestPhonePermission() {
        //创建rxPermission对象
        RxPermissions rxPermissions = new RxPermissions(this);
        //开始请求权限
        rxPermissions.request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // true only when READ_PHONE_STATE was granted.
                        if (aBoolean) {
                            Toast.makeText(MainActivity.this, "授权成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "授权失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    //执行JS
    private void callJsFunction(final String action, final String data) {
        // Runs page script through a "javascript:" URL, so the page must define
        // java2js.callJsFunc. JSONObject.quote turns each argument into an escaped string literal;
        // for example, action payForSDK with data {"a":1} runs
        // java2js.callJsFunc("payForSDK","{\"a\":1}"). Empty data gives a one-argument call.
        if (!TextUtils.isEmpty(action)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (TextUtils.isEmpty(data)) {
                        webView.loadUrl("javascript:java2js.callJsFunc(" + JSONObject.quote(action) + ")");
                    } else {
                        webView.loadUrl("javascript:java2js.callJsFunc(" + JSONObject.quote(action) + "," + JSONObject.quote(data) + ")");
                    }
                }
            });
        }
    }

    /**
     * Listens for the two PayBroadcast actions handled by MainMessageReceiver; onDestroy
     * unregisters it.
     */
    public void registerPayReceiver() {
        messageReceiver = new MainMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PayBroadcast.payForSdkAction);
        intentFilter.addAction(PayBroadcast.paySuccessAction);
        registerReceiver(messageReceiver, intentFilter);
    }

}
