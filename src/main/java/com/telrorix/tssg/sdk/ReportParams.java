/*
 * Keeps the base fields of a report in a map and produces a signed copy of them. The constructor
 * seeds placeholder values, the device ANDROID_ID as eid, the device model as msg and the app key,
 * and it refreshes GameSdk.channel. Setters overwrite single fields. getSignedParams copies the
 * nine fields, adds site, builds a fixed-order key=value string and stores its SignUtil signature
 * as "sign".
 */
package com.telrorix.tssg.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.telrorix.tssg.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportParams {
     /**
      * Keys are the report field names; every value stored here is a String.
      */
     private Map params = new HashMap();

    public ReportParams(Activity activity) {
        //游戏号
        params.put("gameid", "0");

        params.put("spanid", "100");

        //设备id
        params.put("eid",getAndroidId(activity));

        //openid(uid)
        params.put("openid", "0");

        //角色id(rid)
        params.put("rid", "0");

        params.put("opt", "0");

        params.put("value", "0");

        //手机型号
        params.put("msg", Build.MODEL);

        //应用密钥
        params.put("app_key", "YOUR_APP_KEY");

        //获取渠道
        GameSdk.channel = HumeSDK.getChannel(activity);
        // The channel read above becomes the report "site" unless it is empty.
        Log.i("HumeSDK Channel","site is:"+  GameSdk.channel);
    }

    //获取机器码
    public static String getAndroidId(Context context) {
        // Per-device identifier from secure settings, sent as eid.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setOpenId(String openId) {
        params.put("openid",openId);
    }

    public void setOpt(String opt) {
        params.put("opt",opt);
    }

    public void setRoleId(String roleId) {
        params.put("rid",roleId);
    }

    public void setValue(String value) {
        params.put("value",value);
    }

    public void setGameId(String gameid){
        params.put("gameid",gameid);
    }

    public Map getSignedParams(){
        Map signedRequestParams = new HashMap();
        signedRequestParams.put("gameid", params.get("gameid"));
        signedRequestParams.put("spanid", params.get("spanid"));
        signedRequestParams.put("eid", params.get("eid"));
        signedRequestParams.put("openid", params.get("openid"));
        signedRequestParams.put("rid", params.get("rid"));
        signedRequestParams.put("opt", params.get("opt"));
        signedRequestParams.put("value", params.get("value"));
        signedRequestParams.put("msg", params.get("msg"));
        signedRequestParams.put("app_key", params.get("app_key"));

        // Falls back to the package name when the channel is the empty string.
        if (!"".equals(GameSdk.channel)){
            signedRequestParams.put("site", GameSdk.channel);
        }else {
            signedRequestParams.put("site", GameSdk.appPackage);
        }

        // The field order is fixed here, independent of HashMap order, and values are not encoded.
        // With defaults the string is
        // gameid=0&spanid=100&eid=<id>&openid=0&rid=0&opt=0&value=0&msg=<model>&app_key=<key>&site=<site>.
        // "sign" itself is not included.
        StringBuffer signStr = new StringBuffer()
                .append("gameid").append("=").append(params.get("gameid")).append("&")
                .append("spanid").append("=").append(params.get("spanid")).append("&")
                .append("eid").append("=").append(params.get("eid")).append("&")
                .append("openid").append("=").append(params.get("openid")).append("&")
                .append("rid").append("=").append(params.get("rid")).append("&")
                .append("opt").append("=").append(params.get("opt")).append("&")
                .append("value").append("=").append(params.get("value")).append("&")
                .append("msg").append("=").append(params.get("msg")).append("&")
                .append("app_key").append("=").append(params.get("app_key")).append("&")
                .append("site").append("=").append(signedRequestParams.get("site"));

        String sign = SignUtil.sign(signStr.toString());
        signedRequestParams.put("sign", sign);
        return signedRequestParams;
    }
}
