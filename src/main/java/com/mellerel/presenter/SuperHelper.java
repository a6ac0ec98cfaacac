/*
 * Lazily creates one SuperHelper, which holds the game's GameHandle, and runs a payment as two
 * chained server requests before the pay screen opens. pay first requests the user's info for the
 * current super user id; on success it requests coupons with openPay as the callback. openPay's
 * success registers a VqsManager pay listener and starts PayCouponActivity with the order number,
 * the money in hundredths and the remark. A failed user info request goes to pay_defeat with its
 * error id, as do a cancel or failure on the pay screen; only PaySuccess reaches pay_success.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.pay.PayCouponActivity;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.PayListen;

/**
 * The platform side of the SDK: the game's handle and payment.
 */
public class SuperHelper {
	private static SuperHelper superHelper;
	private final GameHandle gameHandle = new GameHandle();

	public static synchronized SuperHelper geApi() {
		if (superHelper == null)
			superHelper = new SuperHelper();
		return superHelper;
	}

	public GameHandle getGameHandle() {
		return gameHandle;
	}

	public void pay(final MellerelPay pay, final PayListen payListen) {
		final HttpCallBackInterface openPay = new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				VqsManager.getInstance().setPayListener(new VqsManager.PayListener() {
					@Override
					public void PaySuccess(String msg) {
						payListen.pay_success(msg);
					}

					@Override
					public void PayCancel(String msg) {
						payListen.pay_defeat(msg);
					}

					@Override
					public void PayFailure(String msg) {
						payListen.pay_defeat(msg);
					}
				});
				Activity activity = GMHelper.geApi().getActivity();
				Intent intent = new Intent(activity, PayCouponActivity.class);
				intent.putExtra("paygameorder", pay.getGame_order_sn());
				// Rounding absorbs float error: 6.0 gives "600", and 1.99 gives 199 rather than
				// 198.
				intent.putExtra("money", String.valueOf(Math.round(pay.getMoney() * 100)));
				intent.putExtra("customparameter", pay.getRemark());
				activity.startActivity(intent);
			}

			@Override
			public void onFailure(String errorID) {
				payListen.pay_defeat(errorID);
			}
		};
		// 先取用户的余额、限额和优惠券，再打开支付页
		LoginManager.getInstance().requestUserInfo(GMHelper.getInfo().getSuper_user_id(), new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				CouponManager.requestCoupons(openPay);
			}

			@Override
			public void onFailure(String errorID) {
				openPay.onFailure(errorID);
			}
		});
	}
}
