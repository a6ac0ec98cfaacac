/*
 * Lists the coupons that CouponManager currently holds as not yet received, one inflated row each
 * with its amount, description and a get button. Tapping get disables that button and calls
 * CouponManager.receive; on success the whole list is rebuilt from the updated lists, on failure
 * the button is enabled again and the error is shown. The activity only reads what CouponManager
 * already holds and never fetches the list itself.
 */
package com.dalreno.sdk.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.utils.ViewUtils;

/**
 * 领券：列出待领取的优惠券，点领取经服务器领到未使用里
 */
public class CouponActivity extends Activity {
	private LinearLayout vqs_not_receive_ll;//待领取列表
	private View vqs_no_coupon_ll;//没有可领的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getLayout(this, "vqs_coupon_activity"));
		vqs_not_receive_ll = (LinearLayout) ViewUtils.find(this, "id", "vqs_not_receive_ll");
		vqs_no_coupon_ll = ViewUtils.find(this, "id", "vqs_no_coupon_ll");
		ViewUtils.find(this, "id", "vqs_coupon_activity_back_tv").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showCoupons();
	}

	private void showCoupons() {
		// Old rows are cleared first so that a rebuild after a successful receive does not show
		// them twice.
		vqs_not_receive_ll.removeAllViews();
		for (final CouponItem item : CouponManager.getUnreceived()) {
			View view = LayoutInflater.from(this).inflate(ViewUtils.getLayout(this, "vqs_get_coupon_item"), vqs_not_receive_ll, false);
			((TextView) ViewUtils.find(view, "id", "money")).setText("￥" + item.getPrice());
			((TextView) ViewUtils.find(view, "id", "describe")).setText(item.getDescribe());
			final View get_btn = ViewUtils.find(view, "id", "get_btn");
			get_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled while the request runs, so repeated taps do not send it again.
					get_btn.setEnabled(false);
					CouponManager.receive(item, new HttpCallBackInterface() {
						@Override
						public void onSuccess(String result) {
							Toast.makeText(CouponActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
							// receive has already moved the coupon out of the unreceived list, so
							// the rebuild no longer shows its row.
							showCoupons();
						}

						@Override
						public void onFailure(String errorID) {
							get_btn.setEnabled(true);
							Toast.makeText(CouponActivity.this, "领取失败：" + errorID, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			vqs_not_receive_ll.addView(view);
		}
		// The empty-state view shows only when nothing is left to receive.
		vqs_no_coupon_ll.setVisibility(CouponManager.getUnreceived().isEmpty() ? View.VISIBLE : View.GONE);
	}
}
