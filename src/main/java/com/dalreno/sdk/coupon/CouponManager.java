/*
 * Keeps the current user's coupons in two static lists, unused and unreceived, shared by every
 * caller. requestCoupons replaces both lists from the server's answer; receive moves one coupon
 * from unreceived to unused once the server confirms it. Both read the user id from LoginManager
 * when the request is built, so a user must already be loaded.
 */
package com.dalreno.sdk.coupon;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 当前用户的优惠券：未使用的和待领取的，都从服务器取 */
public class CouponManager {
	/**
	 * The getters return these live lists; requestCoupons swaps in new lists, so a reference taken
	 * before it keeps the old contents.
	 */
	private static List<CouponItem> unused = new ArrayList<CouponItem>();
	private static List<CouponItem> unreceived = new ArrayList<CouponItem>();

	public static List<CouponItem> getUnused() {
		return unused;
	}

	public static List<CouponItem> getUnreceived() {
		return unreceived;
	}

	/**
	 * 从服务器取当前用户的优惠券
	 */
	public static void requestCoupons(final HttpCallBackInterface callBack) {
		HttpUrl.Request(HttpUrl.COUPON_LIST, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject data = new JSONObject(result);
					// If this array is missing or malformed, unused has already been replaced
					// while unreceived keeps its old content, and the caller gets onFailure.
					unused = parse(data.getJSONArray("unused"));
					unreceived = parse(data.getJSONArray("unreceived"));
				} catch (Exception e) {
					callBack.onFailure(String.valueOf(e));
					return;
				}
				callBack.onSuccess(result);
			}

			@Override
			public void onFailure(String errorID) {
				callBack.onFailure(errorID);
			}
		}, "user_id", LoginManager.getInstance().getUserInfo().getUserid());
	}

	/**
	 * 领取一张券，服务器确认后移到未使用里
	 */
	public static void receive(final CouponItem item, final HttpCallBackInterface callBack) {
		HttpUrl.Request(HttpUrl.COUPON_RECEIVE, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				// CouponItem does not override equals, so removal goes by reference and item must
				// be the instance held in unreceived.
				unreceived.remove(item);
				unused.add(item);
				callBack.onSuccess(result);
			}

			@Override
			public void onFailure(String errorID) {
				callBack.onFailure(errorID);
			}
		}, "user_id", LoginManager.getInstance().getUserInfo().getUserid(), "coupon_id", item.getId());
	}

	private static List<CouponItem> parse(JSONArray array) throws Exception {
		List<CouponItem> list = new ArrayList<CouponItem>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new CouponItem(array.getJSONObject(i)));
		}
		return list;
	}
}
