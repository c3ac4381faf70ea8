/*
 * Turns a JSON report from the page into a signed form POST. send writes opt, value and, when
 * present, openid and gameid into the shared GameSdk.reportParams. It signs them and passes the
 * result to a new thread, which posts it to GameSdk.reportUrl, so the caller never waits on the
 * network. Because reportParams is shared, an openid or gameid set by one report stays for later
 * reports that omit it.
 */
package com.telrorix.tssg.report;

import android.util.Log;

import com.telrorix.tssg.sdk.GameSdk;
import com.telrorix.tssg.sdk.ReportParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ReportSender {
    private static final String TAG = "ReportSender";

    //上报数据，如 {'opt':2,'value':'1','openid':'u1'}
    public static void send(String data) {
        ReportParams reportParams = GameSdk.reportParams;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString coerces numbers, so 'opt':2 is stored as "2". A missing opt or value
            // throws JSONException, but an opt written just before a missing value stays in
            // reportParams.
            reportParams.setOpt(jsonObject.getString("opt"));
            reportParams.setValue(jsonObject.getString("value"));
            if (jsonObject.has("openid")) {
                reportParams.setOpenId(jsonObject.getString("openid"));
            }
            if (jsonObject.has("gameid")) {
                reportParams.setGameId(jsonObject.getString("gameid"));
            }
        } catch (JSONException ex) {
            Log.e(TAG, "report not sent, data: " + data, ex);
            return;
        }
        // Signing and reading the URL both happen on the calling thread, before the worker starts.
        final Map signedParams = reportParams.getSignedParams();
        final String reportUrl = GameSdk.reportUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(reportUrl, signedParams);
            }
        }).start();
    }

    private static void post(String reportUrl, Map<?, ?> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Each key and value is URL-encoded as UTF-8 and the pairs are joined with &. For
                // example, openid→u1 and opt→2 give openid=u1&opt=2, in the map's iteration order.
                body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the server's answer; only the status is logged and the
            // body is not read.
            Log.i(TAG, "report answered " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException ex) {
            // Network failures are only logged; the report is not retried.
            Log.e(TAG, "report failed: " + reportUrl, ex);
        }
    }
}
