/*
 * Value object for one coupon, built from a server JSON object; missing fields become an empty id
 * or zero amounts through optString and optInt.
 */
package com.dalreno.sdk.coupon;

import org.json.JSONObject;

/** 优惠券：满 maxPrice 元减 price 元 */
public class CouponItem {
	private String id;
	private int price;
	private int maxPrice;
	/**
	 * Not read from the JSON, so it stays false until setCanUse is called.
	 */
	private boolean canUse;

	public CouponItem(JSONObject json) {
		id = json.optString("id");
		price = json.optInt("price");
		maxPrice = json.optInt("max_price");
	}

	public String getId() {
		return id;
	}

	/** 减免金额（元） */
	public int getPrice() {
		return price;
	}

	/** 使用门槛（元）：订单金额不低于它时可用 */
	public int getMaxPrice() {
		return maxPrice;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	/** 券面描述 */
	public String getDescribe() {
		return "满" + maxPrice + "元减" + price + "元";
	}
}
