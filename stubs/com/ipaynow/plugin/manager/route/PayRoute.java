/*
 * Stand-in for the payment service's entry (its Alipay/WeChat pay page), which can't be had here.
 * It shows no pay page and takes no money: each order handed to it is answered "02" (cancelled,
 * as when the player leaves the pay page without paying), unless a test's own call to answerNext
 * has set the answer for the next order.
 */
package com.ipaynow.plugin.manager.route;

import android.app.Activity;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class PayRoute {
    private static ResponseParams next;

    /** The answer to give the next order (used once). */
    public static void answerNext(ResponseParams answer) {
        next = answer;
    }

    /** Pays order orderSn of amount (fen) through channel payChannelType ("12" Alipay, "13" WeChat). */
    public static void pay(Activity activity, String orderSn, String amount, String payChannelType, ReceivePayResult result) {
        ResponseParams answer = next != null ? next : new ResponseParams("02", "", "未支付");
        next = null;
        result.onIpaynowTransResult(answer);
    }
}
