/*
 * Renders each level-store package as a list row with its name, price label, expiry date and up to
 * four bundled items, and runs the purchase of that package. A tap on the buy button passes a
 * fast-click check, then getOrderId posts a signed order request. A 200 status hands the returned
 * order id and remark to goToPay, which fills a MellerelPay and calls the SDK pay API. On pay
 * success the button is greyed and the row's bean gets is_buy = 1, so later binds keep it
 * disabled; the failure paths call FastClickUtil.clearLastTime so the next tap is not rejected as
 * too fast. Tapping an item slot shows a popup through the owning NewGMStoreDialog.
 */
package com.caldavel.gmsupersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.LevelItemBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAsyn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.TimeFormatUtil;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.PayListen;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.superutil.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over the caller's LevelItemBean list; the same list object is read on every bind and
 * mutated when a purchase succeeds.
 */
public class NewLevelAdapter extends BaseAdapter {
    private Context context;
    private List<LevelItemBean> list;
    private NewGMStoreDialog dialog;
    private Activity activity;
    private String sdk_remark;
    /**
     * The context is cast to Activity here, so passing a non-Activity context throws
     * ClassCastException at construction.
     */
    public NewLevelAdapter(NewGMStoreDialog  dialog, Context context, List<LevelItemBean> l) {
        this.list = l;
        this.context = context;
        this.dialog = dialog;
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        // The count is read from the list on every call, so items added or removed show up once
        // the view asks again.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read from the list by position in getView and the click handlers, not through
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row is inflated and every child view is looked up by resource name once and
        // cached in the tag; recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_level"), null);
            holder = new ViewHolder();
            holder.titleTv = convertView.findViewById(MResource.getIdByName(context, "id", "titleTv"));
            holder.subTitleTv = convertView.findViewById(MResource.getIdByName(context, "id", "subTitleTv"));
            holder.rechargeBtn = convertView.findViewById(MResource.getIdByName(context, "id", "rechargeBtn"));
            holder.propLayout1 = convertView.findViewById(MResource.getIdByName(context, "id", "propLayout1"));
            holder.propLayout2 = convertView.findViewById(MResource.getIdByName(context, "id", "propLayout2"));
            holder.propLayout3 = convertView.findViewById(MResource.getIdByName(context, "id", "propLayout3"));
            holder.propLayout4 = convertView.findViewById(MResource.getIdByName(context, "id", "propLayout4"));
            holder.fixedPropNum_1 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_1"));
            holder.fixedPropNum_2 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_2"));
            holder.fixedPropNum_3 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_3"));
            holder.fixedPropNum_4 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_4"));
            holder.propName_1 = convertView.findViewById(MResource.getIdByName(context, "id", "propName_1"));
            holder.propName_2 = convertView.findViewById(MResource.getIdByName(context, "id", "propName_2"));
            holder.propName_3 = convertView.findViewById(MResource.getIdByName(context, "id", "propName_3"));
            holder.propName_4 = convertView.findViewById(MResource.getIdByName(context, "id", "propName_4"));
            holder.fixedImg_1 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_1"));
            holder.fixedImg_2 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_2"));
            holder.fixedImg_3 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_3"));
            holder.fixedImg_4 = convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_4"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        LevelItemBean itemBean = list.get(position);
        holder.titleTv.setText(itemBean.getGood_name());
        // The button label is the money string followed by a localized suffix, e.g. money "6"
        // gives "6" plus that suffix.
        holder.rechargeBtn.setText(itemBean.getMoney() + context.getString(MResource.getIdByName(context,"string","gm_gmstoredialog_level_ygm")));
        final List<LevelItemBean.ItemsBean> fixedProps = itemBean.getItems();
        // The subtitle is the item's lost_time formatted as year-month-day.
        holder.subTitleTv.setText(TimeFormatUtil.formatTimeYMD(itemBean.getLost_time()));
        // All four slots are hidden first because a recycled row may still show slots from an
        // earlier item with more props; only the slots filled below become visible again.
        holder.propLayout1.setVisibility(View.GONE);
        holder.propLayout2.setVisibility(View.GONE);
        holder.propLayout3.setVisibility(View.GONE);
        holder.propLayout4.setVisibility(View.GONE);
        // Only the first four items get a slot, and an index of 4 or more matches no case and is
        // dropped. With 2 items, slots 1 and 2 are shown and slots 3 and 4 stay gone.
        for (int i = 0; i < fixedProps.size(); i++) {
            final String count =""+ fixedProps.get(i).getAmount();
            final String name = fixedProps.get(i).getName();
            final String icon = fixedProps.get(i).getIcon();
            switch (i) {
                case 0:
                    loadData(holder.propLayout1, holder.propName_1, holder.fixedPropNum_1, holder.fixedImg_1, name, count, icon);
                    break;
                case 1:
                    loadData(holder.propLayout2, holder.propName_2, holder.fixedPropNum_2, holder.fixedImg_2, name, count, icon);
                    break;
                case 2:
                    loadData(holder.propLayout3, holder.propName_3, holder.fixedPropNum_3, holder.fixedImg_3, name, count, icon);
                    break;
                case 3:
                    loadData(holder.propLayout4, holder.propName_4, holder.fixedPropNum_4, holder.fixedImg_4, name, count, icon);
                    break;
            }
        }

        // is_buy 0 means the package can be bought; any other value greys and disables the button.
        // Both branches set state because the row may be recycled from the other case.
        if (itemBean.getIs_buy()==0){
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context,"drawable","shape_main"));
            holder.rechargeBtn.setEnabled(true);
        }else{
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context,"drawable","shape_main_no"));
            holder.rechargeBtn.setEnabled(false);
        }

        // The listener is set again on each bind so that it captures this row's current position
        // and holder.
        holder.rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClick returning true means the tap came too soon after the previous one, so it
                // is only logged and no order is requested.
                if (FastClickUtil.isClick()) {
                    Log.e("zc", "点击过快");
                } else {
                    getOrderId(position, holder.rechargeBtn);
                }
            }
        });
        return convertView;
    }

    /**
     * 初始化子view
     */
    private void loadData(RelativeLayout relativeLayout, TextView propName, TextView propNum, ImageView propImg, final String name, final String fixedPropNum, String goodsIconUrl) {
        relativeLayout.setVisibility(View.VISIBLE);
        propName.setText(name);
        propNum.setText(fixedPropNum);
        Glide.with(context).load(goodsIconUrl).into(propImg);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.showPopupwindow(v, name + "*" + fixedPropNum);
            }
        });
    }


    /**
     * Builds the order request from the current GMHelper info and this item's good_id, signs it
     * and submits it asynchronously to Api.LEVEL_STORE_ORDER. The result arrives on the listener
     * below, which continues to goToPay on success.
     */
    public void getOrderId(final int position, final TextView textView) {
        GMHelper.infor = null;
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("service_id", GMHelper.getInfo().getServer_id());
        params.put("service_name", GMHelper.getInfo().getServer_name());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("role_name", GMHelper.getInfo().getRole_name());
        params.put("good_id", list.get(position).getGood_id());
        // The current time in milliseconds is sent as random and is also part of the signature, so
        // requests made at different times get different signatures.
        String random = System.currentTimeMillis() + "";
        params.put("random", random);
        // The MD5 input concatenates super_user_id, game_id, server_id, role_id, good_id and
        // random in that order, then the fixed key. service_name and role_name are sent but left
        // out of the signature, and changing the order or set of fields changes the digest.
        String sign = MD5.String2MD5Method1(GMHelper.getInfo().getSuper_user_id() + GMHelper.getInfo().getGame_id() + GMHelper.getInfo().getServer_id() + GMHelper.getInfo().getRole_id() + list.get(position).getGood_id() + random + "YOUR_SIGN_KEY");
        params.put("sign", sign);
        HttpPostStringAsyn asyn = new HttpPostStringAsyn(Api.LEVEL_STORE_ORDER, params);
        asyn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String text) {
                Log.e(Constant.tagError, "获取订单号返回的参数是:" + text);
                // The button is re-enabled as soon as any response arrives, before the body is
                // parsed.
                textView.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(text);
                    int code = object.getInt("status");
                    // Only status 200 continues to payment; any other status shows the server's
                    // msg field as a toast.
                    if (code == 200) {
                        JSONObject obj = object.getJSONObject("data");
                        String order_id = obj.getString("order_id");
                        String remark = obj.getString("remark");
                        goToPay(position, textView, order_id, remark);
                    } else {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body, or a 200 response missing data, order_id or remark, throws
                    // JSONException; the fast-click time is cleared so the user can retry at once.
                    FastClickUtil.clearLastTime();
                    e.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String error) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + error);
                // On a network or load failure the fast-click time is cleared and the button is
                // enabled again so a retry is possible.
                FastClickUtil.clearLastTime();
                textView.setEnabled(true);
            }
        });
        HttpManager.getHttpManager().submit(asyn);
    }

    /**
     * Starts the SDK payment for the row at position, using the order id and remark from the order
     * request.
     */
    public void goToPay(final int position, final TextView textView,String order_id,String remark){
        final String price=list.get(position).getMoney();
        // An empty or null price stops here with a toast and no payment is started.
        if(TextUtils.isEmpty(price)){
            Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
        }else{
            MellerelPay pay = new MellerelPay();
            // Each order buys exactly one unit of the package.
            pay.setCount(1);
            pay.setGame_order_sn(order_id);
            pay.setGood_id(list.get(position).getGood_id());
            pay.setGood_name(list.get(position).getGood_name());
            // The price string must parse as a float, e.g. "6.00" becomes 6.0f.
            pay.setMoney(Float.parseFloat(price));
            pay.setPay_time(System.currentTimeMillis() + "");
            pay.setRemark(remark);
            // The pay call takes cp_role_id as its role id, while the order request sent and
            // signed role_id.
            pay.setRole_id(GMHelper.getInfo().getCp_role_id());
            pay.setRole_name(GMHelper.getInfo().getRole_name());
            pay.setRole_level(GMHelper.getInfo().getRole_level());
            pay.setService_id(GMHelper.getInfo().getServer_id());
            pay.setService_name(GMHelper.getInfo().getServer_name());
            SuperHelper.geApi().pay(pay, new PayListen() {
                @Override
                public void defeat(String defeat) {
                    // The fast-click time is cleared so the user can tap again right away after a
                    // failure.
                    FastClickUtil.clearLastTime();
                    Log.e("zc","支付上报失败"+defeat);
                }

                @Override
                public void pay_success(String gson) {
                    Log.e("zc","支付上报成功"+gson);
                    // The button is greyed and the bean is marked bought, so the is_buy check in
                    // getView keeps it disabled when the row is bound again.
                    textView.setBackgroundResource(MResource.getIdByName(context,"drawable","shape_main_no"));
                    textView.setEnabled(false);
                    list.get(position).setIs_buy(1);
                }

                @Override
                public void pay_defeat(String gson) {
                    FastClickUtil.clearLastTime();
                    Log.e("zc","支付上报失败"+gson);
                }
            });
        }
    }

    /**
     * Caches the child views of one row; a suffix n belongs to item slot n, filled from item index
     * n-1.
     */
    public static final class ViewHolder {
        public TextView titleTv;
        public TextView subTitleTv;
        public TextView rechargeBtn;
        public RelativeLayout propLayout1;
        public RelativeLayout propLayout2;
        public RelativeLayout propLayout3;
        public RelativeLayout propLayout4;
        public TextView fixedPropNum_1;
        public TextView fixedPropNum_2;
        public TextView fixedPropNum_3;
        public TextView fixedPropNum_4;
        public TextView propName_1;
        public TextView propName_2;
        public TextView propName_3;
        public TextView propName_4;
        public ImageView fixedImg_1;
        public ImageView fixedImg_2;
        public ImageView fixedImg_3;
        public ImageView fixedImg_4;
    }
}
