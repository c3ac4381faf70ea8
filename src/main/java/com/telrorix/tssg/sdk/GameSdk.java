/*
 * Holds process-wide static state for the game session: URLs, channel, package name, and the
 * current role, pay order and report parameters. init builds the three objects; reportRole
 * dereferences reportParams, so init must run first. reportRole and createOrder each parse a JSON
 * string from the page and build a fresh object, using defaults for absent keys. A JSONException
 * is swallowed. Malformed text leaves the previous object in place, while a key of the wrong type
 * leaves a new, partly filled one.
 */
package com.telrorix.tssg.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdk {
    public static String gameUrl = "https://h5m.game.example/media2.php/game/open_game/game_id/57.html?pid=0";
    //上报地址
    public static String reportUrl = "https://h5m.game.example/media2.php/report";
    /**
     * Starts as "101" and is replaced with the APK channel by the ReportParams constructor during
     * init.
     */
    public static String channel = "101";
    /**
     * Filled by MainActivity.onCreate and used as the report "site" when channel is empty.
     */
    public static String appPackage = "";

    public static RoleInfo roleInfo;
    public static PayOrder payOrder;
    public static ReportParams reportParams;

    //SDK初始化
    public static void init(Activity activity) {
        new SdkInitializer();
        roleInfo = new RoleInfo();
        payOrder = new PayOrder();
        // Constructing ReportParams also refreshes channel, so channel is only meaningful after
        // init.
        reportParams = new ReportParams(activity);
    }


    //保存角色信息
    public static void reportRole(String roleJson) {
        try {
            JSONObject jsonObject = new JSONObject(roleJson);
            //存储角色信息
            roleInfo = new RoleInfo();
            roleInfo.setType(jsonObject.has("type") ? jsonObject.getInt("type") : 0);
            roleInfo.setRoleId(jsonObject.has("roleId") ? jsonObject.getString("roleId") : "1");
            roleInfo.setRoleVip(jsonObject.has("roleVip") ? jsonObject.getInt("roleVip") : 0);
            roleInfo.setRoleName(jsonObject.has("roleName") ? jsonObject.getString("roleName") : "1");
            roleInfo.setRoleLevel(jsonObject.has("roleLv") ? jsonObject.getInt("roleLv") : 1);
            roleInfo.setPartyId(jsonObject.has("partyId") ? jsonObject.getString("partyId") : "");
            roleInfo.setPartyName(jsonObject.has("partyName") ? jsonObject.getString("partyName") : "");
            // Read as text and then parsed; a numeric 12.5 becomes "12.5" and then 12.5f.
            roleInfo.setBalance(jsonObject.has("balance") ? Float.valueOf(jsonObject.getString("balance")) : 0.00f);
            roleInfo.setServerId(jsonObject.has("serverId") ? jsonObject.getString("serverId") : "1");
            roleInfo.setServerName(jsonObject.has("serverName") ? jsonObject.getString("serverName") : "1服");
            //更新上报参数中的角色id
            reportParams.setRoleId(roleInfo.getRoleId());
        } catch (JSONException ex) {

        }
    }


    //创建订单
    public static void createOrder(String orderJson) {
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            payOrder = new PayOrder();
            // The parsed JSON is kept alongside the typed fields.
            payOrder.setRawJson(jsonObject);
            payOrder.setOrderId(jsonObject.has("orderId") ? jsonObject.getString("orderId") : "");
            payOrder.setAmount(jsonObject.has("amount") ? jsonObject.getInt("amount") : 1);
            payOrder.setCount(jsonObject.has("count") ? jsonObject.getInt("count") : 1);
            payOrder.setItemId(jsonObject.has("itemId") ? jsonObject.getString("itemId") : "1");
            payOrder.setItemIcon(jsonObject.has("itemIcon") ? jsonObject.getString("itemIcon") : "");
            payOrder.setNotifyUrl(jsonObject.has("notify_url") ? jsonObject.getString("notify_url") : "");
            payOrder.setPropsName(jsonObject.has("props_name") ? jsonObject.getString("props_name") : "游戏币");
            payOrder.setItemDesc(jsonObject.has("itemDesc") ? jsonObject.getString("itemDesc") : "游戏中使用的货币");
            payOrder.setCurrency(jsonObject.has("currency") ? jsonObject.getString("currency") : "CNY");
            payOrder.setExchangeRate(jsonObject.has("exchangeRate") ? jsonObject.getInt("exchangeRate") : 10);
            payOrder.setExtension(jsonObject.has("extension") ? jsonObject.getString("extension") : "");
            payOrder.setCpSign(jsonObject.has("cpsign") ? jsonObject.getString("cpsign") : "");
            payOrder.setOrderTime(jsonObject.has("orderTime") ? jsonObject.getString("orderTime") : "");
            // Links the role current at order time. A later reportRole replaces GameSdk.roleInfo
            // with a new object, so this order keeps the older one.
            payOrder.setRoleInfo(roleInfo);
        } catch (JSONException ex) {
        }
    }

}
