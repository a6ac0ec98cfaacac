/*
 * Carries a payment from order to result. goToPay creates an order on the server, stores its order
 * number in the activity's Intent, then pays either by platform coin through coinPay or through
 * the payment plugin's PayRoute. Every outcome reaches the caller as a ResponseParams whose first
 * field is "00" for success or "01" for failure. QueryPayState later reads the stored number to
 * ask the server whether that order was paid. Every request reads the user id from LoginManager,
 * so a user must already be loaded.
 */
package com.dalreno.sdk.pay;

import android.app.Activity;

import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.ipaynow.plugin.manager.route.PayRoute;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import org.json.JSONObject;

/**
 * 下单、支付、查单、限额
 */
public class PayFunc {
	/** 支付页正在支付的订单号，记在它的 Intent 里 */
	private static final String ORDER_SN = "pay_order_sn";

	/**
	 * 带着所选优惠券在服务器下单，再交给支付：平台币（payPlatform 为 "0"）由服务器从余额扣，其余交给支付服务
	 */
	public static void goToPay(final Activity activity, final ReceivePayResult payResult, String name, final String amount, String mode,
			String gameOrder, String count, String customparameter, final String payPlatform, CouponItem coupon) {
		HttpUrl.Request(HttpUrl.PAY_ORDER, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				String orderSn;
				try {
					orderSn = new JSONObject(result).getString("order_sn");
				} catch (Exception e) {
					// An answer without order_sn is reported like a failed order request.
					onFailure(String.valueOf(e));
					return;
				}
				// Kept on the page's Intent so that QueryPayState, called later on the same
				// activity, can find the order.
				activity.getIntent().putExtra(ORDER_SN, orderSn);
				if ("0".equals(payPlatform)) {
					coinPay(orderSn, payResult);
				} else {
					PayRoute.pay(activity, orderSn, amount, payPlatform, payResult);
				}
			}

			@Override
			public void onFailure(String errorID) {
				// Order failures carry "order" as the second field and coin failures "coin", so
				// the caller can tell which step failed.
				payResult.onIpaynowTransResult(new ResponseParams("01", "order", errorID));
			}
		}, "user_id", userId(), "name", name, "amount", amount, "mode", mode, "game_order", gameOrder, "count", count,
				"customparameter", customparameter, "pay_platform", payPlatform, "coupon_id", coupon == null ? null : coupon.getId());
	}

	/**
	 * 平台币支付
	 */
	private static void coinPay(String orderSn, final ReceivePayResult payResult) {
		HttpUrl.Request(HttpUrl.PAY_COIN, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				payResult.onIpaynowTransResult(new ResponseParams("00", "", ""));
			}

			@Override
			public void onFailure(String errorID) {
				payResult.onIpaynowTransResult(new ResponseParams("01", "coin", errorID));
			}
		}, "user_id", userId(), "order_sn", orderSn);
	}

	/**
	 * 问服务器这个页面正在支付的订单是否已付，已付按支付成功处理
	 */
	public static void QueryPayState(final Activity activity) {
		final String orderSn = activity.getIntent().getStringExtra(ORDER_SN);
		if (orderSn == null) {
			return;
		}
		HttpUrl.Request(HttpUrl.PAY_QUERY, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				boolean paid = false;
				try {
					// Any state other than "1", or an answer that does not parse, counts as not
					// paid.
					paid = "1".equals(new JSONObject(result).getString("state"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reports success only if the page still holds this same order number and the
				// activity itself receives pay results; removing the number first makes a second
				// query for the same order do nothing.
				if (paid && orderSn.equals(activity.getIntent().getStringExtra(ORDER_SN)) && activity instanceof ReceivePayResult) {
					activity.getIntent().removeExtra(ORDER_SN);
					((ReceivePayResult) activity).onIpaynowTransResult(new ResponseParams("00", "", ""));
				}
			}

			// A failed query is ignored and the stored number stays, so a later query can try
			// again.
			@Override
			public void onFailure(String errorID) {
			}
		}, "user_id", userId(), "order_sn", orderSn);
	}

	/**
	 * 受限用户的今日剩余额度 today_remain 和单次限额 danci_limit
	 */
	public static void IsXianE(HttpCallBackInterface callBack) {
		// The callback is passed straight through, so onSuccess gets the data as JSON text for the
		// caller to parse.
		HttpUrl.Request(HttpUrl.PAY_LIMIT, callBack, "user_id", userId());
	}

	private static String userId() {
		return LoginManager.getInstance().getUserInfo().getUserid();
	}
}
