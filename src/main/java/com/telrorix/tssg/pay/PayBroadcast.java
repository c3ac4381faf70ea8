/*
 * Action strings for the broadcasts of the pay flow: start pay, hand the order to the page SDK,
 * and report success.
 */
package com.telrorix.tssg.pay;

public class PayBroadcast {
    //调起支付
    public static final String startPayAction = "com.telrorix.tssg.pay.START_PAY";
    //把订单交给页面SDK支付
    public static final String payForSdkAction = "com.telrorix.tssg.pay.PAY_FOR_SDK";
    //支付成功
    public static final String paySuccessAction = "com.telrorix.tssg.pay.PAY_SUCCESS";
}
