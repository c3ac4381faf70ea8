/*
 * Drives MainActivity.callJavaFunc with the actions the page sends and checks what follows:
 * permission toasts, the JavaScript loaded into the WebView, pay broadcasts, the shared GameSdk
 * state and HTTP reports. A ReportServer on a free loopback port catches reports, and each test
 * points GameSdk.reportUrl at it. GameSdk fields are static, so state left by one test is visible
 * to the next.
 */
package com.telrorix.tssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telrorix.tssg.pay.PayBroadcast;
import com.telrorix.tssg.pay.PayReceiveActivity;
import com.telrorix.tssg.sdk.GameSdk;
import com.telrorix.tssg.sdk.PayOrder;
import com.telrorix.tssg.util.SignUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private ReportServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS choose a free port; url() reads back the one actually bound.
        server = new ReportServer(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after setup, so only reports sent from here on are caught locally.
        GameSdk.reportUrl = server.url();
    }

    @After
    public void stop() {
        // Frees the port between tests.
        server.stop();
    }

    private void call(String action, String data) {
        activity.callJavaFunc(action, data);
        // Runs what the call posted to the main looper so the assertions see it; background work
        // such as report posts is not awaited here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, String> nextReport() throws InterruptedException {
        // Reports leave on a worker thread, so this blocks for up to ten seconds waiting for one
        // to arrive.
        Map<String, String> report = server.reports.poll(10, TimeUnit.SECONDS);
        assertTrue("no report reached the server", report != null);
        return report;
    }

    private PayReceiveActivity startPayActivity(String order) {
        call("initPay", order);
        // Robolectric records started activities without launching them, so the pay activity is
        // built from the recorded intent. The looper is then idled to deliver that activity's
        // onCreate broadcast.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayReceiveActivity.class.getName(), started.getComponent().getClassName());
        PayReceiveActivity payActivity = Robolectric.buildActivity(PayReceiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return payActivity;
    }

    @Test
    public void loginAsksForThePhonePermission() {
        call("login", null);
        // Without READ_PHONE_STATE, login starts the system permission request; the answer below
        // denies it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());

        // With the permission granted up front, no request is needed, so the second login goes
        // straight to the success toast.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        call("login", null);
        assertEquals("授权成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initPayHandsTheOrderToThePage() {
        startPayActivity("{'orderId':'o1','itemId':'gem'}");
        String order = GameSdk.payOrder.getPayData();
        // The order carries no amount, yet 1 is expected.
        assertEquals(1, GameSdk.payOrder.getAmount());
        // payData is the JSON re-serialized, so the single-quoted input reads back with double
        // quotes.
        assertTrue(order.contains("\"orderId\":\"o1\""));
        // The raw order text reaches the page through java2js. JSONObject.quote turns
        // {"orderId":"o1"} into the JS string literal "{\"orderId\":\"o1\"}".
        assertEquals("javascript:java2js.callJsFunc(\"payForSDK\"," + org.json.JSONObject.quote(order) + ")",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void payReportsSuccessAndClosesThePayActivity() {
        PayReceiveActivity payActivity = startPayActivity("{'orderId':'o1'}");
        call("pay", "{'orderId':'o1','amount':600}");
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Earlier broadcasts of the flow come before it in the list, so the last one is the
        // success.
        Intent success = broadcasts.get(broadcasts.size() - 1);
        assertEquals(PayBroadcast.paySuccessAction, success.getAction());
        assertEquals(600, success.getIntExtra("amount", 0));
        // The receiver finishes the pay activity after it broadcasts.
        assertTrue(payActivity.isFinishing());
    }

    @Test
    public void reportedRoleReachesOrdersAndReports() {
        call("reportRole", "{'roleId':'r9','roleName':'hero'}");
        call("initPay", "{'orderId':'o2'}");
        // The role reported first must reach the next order, and the signed report params as rid.
        assertEquals("r9", GameSdk.payOrder.getRoleInfo().getRoleId());
        assertEquals("r9", GameSdk.reportParams.getSignedParams().get("rid"));
    }

    @Test
    public void emptyActionsAndBadOrdersChangeNothing() {
        // Identity check: neither the null action nor the unparseable pay order may replace the
        // shared payOrder object or start an activity.
        PayOrder before = GameSdk.payOrder;
        call(null, "{'orderId':'o3'}");
        call("pay", "not json");
        assertSame(before, GameSdk.payOrder);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reportReachesTheServerSigned() throws Exception {
        call("report", "{'opt':2,'value':'1','openid':'u1'}");
        Map<String, String> report = nextReport();
        Map<String, String> expected = new HashMap<>();
        // Expected values come from the app's own signed params, each stringified the same way the
        // form body does it.
        for (Object entry : GameSdk.reportParams.getSignedParams().entrySet()) {
            Map.Entry<?, ?> field = (Map.Entry<?, ?>) entry;
            expected.put((String) field.getKey(), String.valueOf(field.getValue()));
        }
        assertEquals(expected, report);
        assertEquals("u1", report.get("openid"));
        assertEquals("2", report.get("opt"));
        assertEquals("1", report.get("value"));
        assertEquals("com.telrorix.tssg", report.get("site"));
        StringBuilder signed = new StringBuilder();
        // Sign input is these ten fields in this order, joined as key=value with &, with sign
        // excluded. A field missing from the report would be written as null.
        for (String key : new String[]{"gameid", "spanid", "eid", "openid", "rid", "opt", "value", "msg", "app_key", "site"}) {
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(report.get(key));
        }
        assertEquals(SignUtil.sign(signed.toString()), report.get("sign"));
    }

    @Test
    public void paySuccessIsReported() throws Exception {
        // Sends success straight to MainActivity, skipping the pay activity; it should report opt
        // 5 with the amount as value.
        activity.sendBroadcast(new Intent(PayBroadcast.paySuccessAction).putExtra("amount", 600));
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> report = nextReport();
        assertEquals("5", report.get("opt"));
        assertEquals("600", report.get("value"));
    }

    @Test
    public void reportThatIsNotJsonSendsNothing() throws Exception {
        call("report", "opt=2");
        // Not JSON, so send logs and returns before any thread starts; a full second with no
        // report passes.
        assertNull(server.reports.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void signIsLowercaseHexMd5() {
        // Known MD5 vectors; the second checks that non-ASCII text is hashed as UTF-8.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
        assertEquals("98a315c0fc7197a70838eeeb474c5a06", SignUtil.sign("授权"));
    }
}
