/*
 * Runs one payment between the page and MainActivity. On creation it listens for the start-pay
 * broadcast and broadcasts a request for the page SDK to pay the order. When start-pay arrives, it
 * broadcasts success with GameSdk.payOrder's amount as it stands at that moment, then closes
 * itself.
 */
package com.telrorix.tssg.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.telrorix.tssg.sdk.GameSdk;

public class PayReceiveActivity extends Activity {

    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //支付完成，通知MainActivity上报
            Intent success = new Intent(PayBroadcast.paySuccessAction);
            success.putExtra("amount", GameSdk.payOrder.getAmount());
            sendBroadcast(success);
            finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the pay-for-SDK request goes out, so the receiver is already live when
        // the page answers.
        registerReceiver(payReceiver, new IntentFilter(PayBroadcast.startPayAction));
        //让页面SDK支付订单
        sendBroadcast(new Intent(PayBroadcast.payForSdkAction));
    }

    protected void onDestroy() {
        // Undoes the registration made in onCreate; without this, the finished activity would leak
        // its receiver.
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }
}
