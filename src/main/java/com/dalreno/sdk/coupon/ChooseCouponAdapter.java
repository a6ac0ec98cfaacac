/*
 * Backs a list of coupons in which each row shows the coupon's description, flagged when isCanUse
 * is false, and a check icon on the one chosen coupon. Choose only changes the field, so the list
 * must be refreshed, e.g. with notifyDataSetChanged, before the icons change.
 */
package com.dalreno.sdk.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.sdk.utils.ViewUtils;

import java.util.List;

/** 选择优惠券的列表：选中的打勾，不可用的标出 */
public class ChooseCouponAdapter extends BaseAdapter {
	private Context context;
	private List<CouponItem> list;
	/**
	 * May be null, in which case no row is checked.
	 */
	private CouponItem choosed;

	public ChooseCouponAdapter(Context context, List<CouponItem> list, CouponItem choosed) {
		this.context = context;
		this.list = list;
		this.choosed = choosed;
	}

	public void Choose(CouponItem item) {
		choosed = item;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then recycled; both views are set again below so a reused
			// row keeps nothing from its previous coupon.
			convertView = LayoutInflater.from(context).inflate(ViewUtils.getLayout(context, "vqs_choose_coupon_dialog_item"), parent, false);
		}
		CouponItem item = list.get(position);
		TextView describe = (TextView) ViewUtils.find(convertView, "id", "coupon_describe");
		ImageView choose = (ImageView) ViewUtils.find(convertView, "id", "coupon_choose_iv");
		describe.setText(item.getDescribe() + (item.isCanUse() ? "" : "（不可用）"));
		// Compared by reference, so the chosen coupon must be the same instance that the list
		// holds, not an equal copy.
		choose.setImageResource(ViewUtils.getIdByName(context, "drawable", item == choosed ? "vqs_sel_check" : "vqs_sel_nor"));
		return convertView;
	}
}
