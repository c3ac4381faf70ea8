/*
 * Checks MainActivity under Robolectric: page setup and the globals it fills in GameSdk, hiding
 * the splash once the page loads, serving bundled assets to the WebView, and forwarding lifecycle
 * calls to the WebView and ActivityTracker. Each test gets a fresh, fully set-up activity from the
 * field initializers.
 */
package com.telrorix.tssg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.telrorix.tssg.sdk.GameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new instance per test, so these fields give each test its own activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    /**
     * The shadow exposes what the WebView recorded: loaded URLs, JS interfaces, the client and
     * lifecycle calls.
     */
    private final ShadowWebView webView = shadowOf(activity.webView);

    @Test
    public void launchShowsTheGamePage() {
        assertSame(activity.webView, activity.findViewById(R.id.webView));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // The page reaches the activity under the JS name js2java.
        assertSame(activity, webView.getJavascriptInterface("js2java"));
        assertEquals("com.telrorix.tssg", GameSdk.appPackage);
        // Expected to match what HumeSDK.getChannel returns, which is an empty string here.
        assertEquals("", GameSdk.channel);
        assertNotNull(GameSdk.roleInfo);
        assertNotNull(GameSdk.payOrder);
        assertNotNull(GameSdk.reportParams);
        // The URL must end in ?pid=0&t= followed by digits, e.g. ...?pid=0&t=12345. The ? is
        // escaped because it is a regex operator.
        assertTrue(webView.getLastLoadedUrl().matches(".*\\?pid=0&t=\\d+"));
        assertTrue(webView.getLastLoadedUrl().startsWith(GameSdk.gameUrl));
    }

    @Test
    public void splashGoesOnceThePageHasLoaded() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bgImg).getVisibility());
        // The shadow WebView loads nothing, so onPageFinished is called by hand.
        webView.getWebViewClient().onPageFinished(activity.webView, GameSdk.gameUrl);
        assertEquals(View.GONE, activity.findViewById(R.id.bgImg).getVisibility());
    }

    @Test
    public void localAssetsAnswerFromTheApk() throws Exception {
        // Robolectric's MIME map starts empty; without this mapping, the response type would not
        // be image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        WebViewClient client = webView.getWebViewClient();

        // The file name comes from the URL's last path segment with the query dropped, and that
        // file must exist in the APK assets.
        WebResourceResponse response = client.shouldInterceptRequest(activity.webView, "https://h5m.game.example/res/5bf2c2e341485.png?v=2");
        assertEquals(200, response.getStatusCode());
        assertEquals("image/png", response.getMimeType());
        // These CORS headers let scripts on the game origin read the asset.
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("Content-Type", response.getResponseHeaders().get("Access-Control-Allow-Headers"));
        assertArrayEquals(activity.getAssets().open("5bf2c2e341485.png").readAllBytes(), response.getData().readAllBytes());
        // loadedAssets records each file served this way.
        assertTrue(activity.loadedAssets.contains("5bf2c2e341485.png"));

        // A name not in the assets gives null, so the WebView fetches it from the network as
        // usual.
        assertNull(client.shouldInterceptRequest(activity.webView, "https://h5m.game.example/res/other.png"));
    }

    @Test
    public void lifecycleReachesTheWebViewAndTracker() {
        // Pause and resume must reach both WebView.onPause/onResume and ActivityTracker, whose
        // lines are read back from the log by tag.
        controller.pause();
        assertTrue(webView.wasOnPauseCalled());
        controller.resume();
        assertTrue(webView.wasOnResumeCalled());
        String log = ShadowLog.getLogsForTag("ActivityTracker").toString();
        assertTrue(log.contains("onPause " + MainActivity.class.getName()));
        assertTrue(log.contains("onResume " + MainActivity.class.getName()));

        // Back must not close the game.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Full teardown must destroy the WebView.
        controller.pause().stop().destroy();
        assertTrue(webView.wasDestroyCalled());
    }
}
