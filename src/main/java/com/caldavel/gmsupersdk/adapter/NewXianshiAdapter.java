/*
 * Binds each gift entry of a list into a row that shows one fixed gift, up to three optional slots
 * and a purchase button. getView resets the row's selection state on every bind, fills the slots
 * and wires the click handlers. A slot click passes the still-unpicked optional gifts to
 * dialog.setProp, and its callback records the choice through setSelectProp. The purchase button
 * checks that every required slot is filled, then getOrderId builds a signed order request from
 * GMHelper's role info and the recorded slot ids and hands it to PayUtils. Selection flags, slot
 * ids and the bought flag are all stored on the XianshiBean objects, which the views, handlers and
 * order request share.
 */
package com.caldavel.gmsupersdk.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.bean.XianshiBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.listener.XianshiPropListener;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.PayUtils;
import com.mellerel.common.listen.PayListen;
import com.mellerel.superutil.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewXianshiAdapter extends BaseAdapter {

    boolean isf = false;
    private Context context;

    /**
     * Host of the gift picker; setProp is called on it for every slot click.
     */
    private NewGMStoreDialog dialog;
    /**
     * Backing data, changed in place: selection flags, slot ids and is_buy are written back into
     * these beans.
     */
    private List<XianshiBean> list;
    private Activity activity;
    private String sdk_remark;


    /**
     * context must be an Activity because it is cast here; any other Context throws
     * ClassCastException.
     */
    public NewXianshiAdapter(NewGMStoreDialog dialog, Context context, List<XianshiBean> list) {
        this.list = list;
        this.context = context;
        this.activity = (Activity) context;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // The list must be non-null; each element becomes one row.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout and every view id are looked up by name through MResource, and the row is
            // inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_xianshi"), null);
            holder = new ViewHolder();
            holder.titleTv = convertView.findViewById(MResource.getIdByName(context, "id", "titleTv"));
            holder.subTitleTv = convertView.findViewById(MResource.getIdByName(context, "id", "subTitleTv"));
            holder.addTv = convertView.findViewById(MResource.getIdByName(context, "id", "addTv"));
            holder.propName = convertView.findViewById(MResource.getIdByName(context, "id", "propName"));
            holder.rechargeBtn = convertView.findViewById(MResource.getIdByName(context, "id", "rechargeBtn"));
            holder.fixedPropNum = convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum"));

            holder.propNum_1 = convertView.findViewById(MResource.getIdByName(context, "id", "propNum_1"));
            holder.propNum_2 = convertView.findViewById(MResource.getIdByName(context, "id", "propNum_2"));
            holder.propNum_3 = convertView.findViewById(MResource.getIdByName(context, "id", "propNum_3"));

            holder.propName_1 = convertView.findViewById(MResource.getIdByName(context, "id", "propName_1"));
            holder.propName_2 = convertView.findViewById(MResource.getIdByName(context, "id", "propName_2"));
            holder.propName_3 = convertView.findViewById(MResource.getIdByName(context, "id", "propName_3"));
            holder.fixedImg = convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg"));
            holder.getPropImg_1 = convertView.findViewById(MResource.getIdByName(context, "id", "getPropImg_1"));
            holder.getPropImg_2 = convertView.findViewById(MResource.getIdByName(context, "id", "getPropImg_2"));
            holder.getPropImg_3 = convertView.findViewById(MResource.getIdByName(context, "id", "getPropImg_3"));
            holder.propLayout1 = convertView.findViewById(MResource.getIdByName(context, "id", "propLayout1"));
            holder.propLayout2 = convertView.findViewById(MResource.getIdByName(context, "id", "propLayout2"));
            holder.propLayout3 = convertView.findViewById(MResource.getIdByName(context, "id", "propLayout3"));
            // The holder is kept in the tag so a recycled row skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(list.get(position).getGift_name());

        // Only the first fixed gift is shown; the fixed list must hold at least one entry or
        // get(0) throws.
        SelectPropBean fixed_obj = list.get(position).getFixed_gift().get(0);

        // 固定礼包
        Glide.with(context).load(fixed_obj.getIcon()).thumbnail(0.5f).into(holder.fixedImg);
        holder.fixedPropNum.setText(fixed_obj.getAmount());
        holder.propName.setVisibility(View.VISIBLE);

        holder.propName.setText(fixed_obj.getName());

        // Every optional gift's flag is cleared and the slot ids are reset on each bind, so a
        // choice made earlier is dropped whenever the row is bound again, and the row starts with
        // empty slots.
        for (int i = 0; i < list.get(position).getOptional_gift().size(); i++) {
            list.get(position).getOptional_gift().get(i).setSelect(false);
        }
        // 槽位显示在下面重置, 已选道具也一并清空
        list.get(position).clearSelect();

        //购买状态
        if (list.get(position).getIs_buy() == 0) {
            holder.rechargeBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_quzhifu")));
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main"));
            holder.rechargeBtn.setEnabled(true);
        } else {
            holder.rechargeBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_yilingqu")));
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
            holder.rechargeBtn.setEnabled(false);
        }

        //二次选择
        holder.getPropImg_1.setVisibility(View.GONE);
        holder.propLayout1.setVisibility(View.GONE);

        holder.getPropImg_2.setVisibility(View.GONE);
        holder.propLayout2.setVisibility(View.GONE);

        holder.getPropImg_3.setVisibility(View.GONE);
        holder.propLayout3.setVisibility(View.GONE);

        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).thumbnail(0.5f).into(holder.getPropImg_1);
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).thumbnail(0.5f).into(holder.getPropImg_2);
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).thumbnail(0.5f).into(holder.getPropImg_3);
        holder.getPropImg_1.setEnabled(true);
        holder.getPropImg_2.setEnabled(true);
        holder.getPropImg_3.setEnabled(true);

        holder.propName_1.setText("");
        holder.propName_1.setVisibility(View.GONE);
        holder.propNum_1.setText("");

        holder.propName_2.setText("");
        holder.propName_2.setVisibility(View.GONE);
        holder.propNum_2.setText("");

        holder.propName_3.setText("");
        holder.propName_3.setVisibility(View.GONE);
        holder.propNum_3.setText("");


        // optional_num decides how many slots are visible; for example, "2" shows slots 1 and 2. A
        // value other than "1" to "3" leaves all of them hidden, and a null value throws
        // NullPointerException in the string switch.
        switch (list.get(position).getOptional_num()) {
            case "1":
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);

                holder.getPropImg_2.setVisibility(View.VISIBLE);
                holder.propLayout2.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                holder.getPropImg_2.setVisibility(View.VISIBLE);
                holder.propLayout2.setVisibility(View.VISIBLE);

                holder.getPropImg_3.setVisibility(View.VISIBLE);
                holder.propLayout3.setVisibility(View.VISIBLE);
                break;

            case "0":
                break;
        }


        // When is_all_fixed is "2", the user does not choose the optional gifts. The first three
        // at most are placed into the slots in order, their pick buttons are disabled, and their
        // ids are written straight into the slot ids so the purchase check passes. Their select
        // flags stay false. Slot visibility still comes from optional_num, so a filled slot can
        // stay hidden.
        if (list.get(position).getIs_all_fixed().equals("2")) {
            holder.subTitleTv.setVisibility(View.GONE);
            holder.addTv.setVisibility(View.GONE);
            List<SelectPropBean> array = list.get(position).getOptional_gift();
            if (array.size() > 0) {
                SelectPropBean object = array.get(0);
                Glide.with(context).load(object.getIcon()).thumbnail(0.5f).into(holder.getPropImg_1);
                holder.getPropImg_1.setEnabled(false);
                holder.propNum_1.setText(object.getAmount());
                holder.propName_1.setVisibility(View.VISIBLE);

                holder.propName_1.setText(object.getName());
                list.get(position).setOptional_select_mid_1(object.getId());
            }

            if (array.size() > 1) {
                SelectPropBean object = array.get(1);
                Glide.with(context).load(object.getIcon()).thumbnail(0.5f).into(holder.getPropImg_2);
                holder.getPropImg_2.setEnabled(false);
                holder.propNum_2.setText(object.getAmount());
                holder.propName_2.setVisibility(View.VISIBLE);

                holder.propName_2.setText(object.getName());
                list.get(position).setOptional_select_mid_2(object.getId());
            }
            if (array.size() > 2) {
                SelectPropBean object = array.get(2);
                Glide.with(context).load(object.getIcon()).thumbnail(0.5f).into(holder.getPropImg_3);
                holder.getPropImg_3.setEnabled(false);

                holder.propName_3.setVisibility(View.VISIBLE);
                holder.propName_3.setText(object.getName());
                holder.propNum_3.setText(object.getAmount());
                list.get(position).setOptional_select_mid_3(object.getId());
            }


        } else {
            // Otherwise the subtitle and the add hint are shown and the slots wait for the user to
            // pick.
            holder.subTitleTv.setVisibility(View.VISIBLE);
            holder.addTv.setVisibility(View.VISIBLE);
        }

        // Offers only the optional gifts not flagged as selected, which also leaves out the gift
        // this slot already holds. The picker callback updates slot 1's views and records the
        // pick. position and holder are the values captured when the row was bound.
        holder.getPropImg_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<SelectPropBean> optional_gift_array = list.get(position).getOptional_gift();

                List<SelectPropBean> arrayNew = new ArrayList<>();
                for (int i = 0; i < optional_gift_array.size(); i++) {
                    SelectPropBean object = optional_gift_array.get(i);
                    if (!object.isSelect()) {
                        arrayNew.add(object);
                    }
                }

                dialog.setProp(arrayNew, new XianshiPropListener() {

                    @Override
                    public void onPropBuy(SelectPropBean bean) {

                        Glide.with(context).load(bean.icon).thumbnail(0.5f).into(holder.getPropImg_1);
                        holder.propNum_1.setText(bean.getAmount());
                        holder.propName_1.setVisibility(View.VISIBLE);
                        holder.propName_1.setText(bean.getName());
                        setSelectProp(position, bean.getId(), 1);

                    }
                });
            }
        });

        // Same flow as slot 1, with the pick written into slot 2.
        holder.getPropImg_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<SelectPropBean> optional_gift_array = list.get(position).getOptional_gift();

                List<SelectPropBean> arrayNew = new ArrayList<>();
                for (int i = 0; i < optional_gift_array.size(); i++) {
                    SelectPropBean object = optional_gift_array.get(i);
                    if (!object.isSelect()) {
                        arrayNew.add(object);
                    }
                }

                dialog.setProp(arrayNew, new XianshiPropListener() {

                    @Override
                    public void onPropBuy(SelectPropBean bean) {
                        Glide.with(context).load(bean.icon).thumbnail(0.5f).into(holder.getPropImg_2);
                        holder.propNum_2.setText(bean.getAmount());
                        holder.propName_2.setVisibility(View.VISIBLE);
                        holder.propName_2.setText(bean.getName());
                        setSelectProp(position, bean.getId(), 2);
                    }
                });

            }
        });

        // Same flow as slot 1, with the pick written into slot 3.
        holder.getPropImg_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<SelectPropBean> optional_gift_array = list.get(position).getOptional_gift();

                List<SelectPropBean> arrayNew = new ArrayList<>();
                for (int i = 0; i < optional_gift_array.size(); i++) {
                    SelectPropBean object = optional_gift_array.get(i);
                    if (!object.isSelect()) {
                        arrayNew.add(object);
                    }
                }

                dialog.setProp(arrayNew, new XianshiPropListener() {

                    @Override
                    public void onPropBuy(SelectPropBean bean) {
                        Glide.with(context).load(bean.icon).thumbnail(0.5f).into(holder.getPropImg_3);
                        holder.propNum_3.setText(bean.getAmount());
                        holder.propName_3.setVisibility(View.VISIBLE);
                        holder.propName_3.setText(bean.getName());
                        setSelectProp(position, bean.getId(), 3);
                    }
                });


            }
        });


        // 充值
        holder.rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //非法点击限制
                if (FastClickUtil.isClick()) {
                    Log.e("zc", "点击过快");
                } else {
                    holder.rechargeBtn.setEnabled(false);
                    // Each slot up to optional_num must hold an id other than "0", which this
                    // check treats as empty. The first empty slot shows its own toast, re-enables
                    // the button and stops. Example: optional_num "2" with slot 1 set and slot 2
                    // at "0" shows the second-slot message.
                    switch (list.get(position).getOptional_num()) {
                        case "1":
                            if (list.get(position).getOptional_select_mid_1().equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                                //重新设置按钮可点击 不上报
                                holder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            break;

                        case "2":
                            if (list.get(position).getOptional_select_mid_1().equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                                //重新设置按钮可点击 不上报
                                holder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            if (list.get(position).getOptional_select_mid_2().equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx2"), Toast.LENGTH_SHORT).show();
                                //重新设置按钮可点击 不上报
                                holder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            break;

                        case "3":
                            if (list.get(position).getOptional_select_mid_1().equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                                //重新设置按钮可点击 不上报
                                holder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            if (list.get(position).getOptional_select_mid_2().equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx2"), Toast.LENGTH_SHORT).show();
                                //重新设置按钮可点击 不上报
                                holder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            if (list.get(position).getOptional_select_mid_3().equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx3"), Toast.LENGTH_SHORT).show();
                                //重新设置按钮可点击 不上报
                                holder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            break;

                        case "0":
                            break;
                    }
                    // The required slots are filled, or none are required for "0" or unmatched
                    // values, so the order request starts. The button stays disabled until a
                    // callback re-enables it.
                    getOrderId(position, holder.rechargeBtn);
                }


            }
        });
        return convertView;
    }

    /**
     * Flags the newly picked gift as selected, clears the flag on the gift the slot held before,
     * then stores the new id in the slot. Example: slot 2 holds "A" and the user picks "B", so B's
     * flag becomes true, A's becomes false and slot 2 becomes "B". Because the clear runs after
     * the set, a gift that is both the pick and the current holder ends up unselected. A slot
     * outside 1 to 3 sets the picked flag but changes no slot id.
     */
    public void setSelectProp(int position, String id, int slot) {
        List<SelectPropBean> optionalGifts = list.get(position).getOptional_gift();
        for (int i = 0; i < optionalGifts.size(); i++) {
            SelectPropBean object = optionalGifts.get(i);
            boolean picked = false;
            if (object.getId().equals(id)) {
                picked = true;
            }
            boolean replaced = false;
            switch (slot) {
                case 1:
                    if (object.getId().equals(list.get(position).getOptional_select_mid_1())) {
                        replaced = true;
                    }
                    break;
                case 2:
                    if (object.getId().equals(list.get(position).getOptional_select_mid_2())) {
                        replaced = true;
                    }
                    break;
                case 3:
                    if (object.getId().equals(list.get(position).getOptional_select_mid_3())) {
                        replaced = true;
                    }
                    break;
            }

            if (picked) {
                object.setSelect(true);
            }
            if (replaced) {
                object.setSelect(false);
            }

        }

        switch (slot) {
            case 1:
                list.get(position).setOptional_select_mid_1(id);
                break;
            case 2:
                list.get(position).setOptional_select_mid_2(id);
                break;
            case 3:
                list.get(position).setOptional_select_mid_3(id);
                break;
        }

    }


    /**
     * Builds the order parameters from GMHelper.getInfo() and the entry at position, signs them
     * and sends them through PayUtils. textView is the row's purchase button, which the callbacks
     * update.
     */
    public void getOrderId(int position, TextView textView) {
        GMHelper.infor = null;

        // 支付接口请求参数
        Map<String, Object> params = new HashMap<String, Object>();

        // 平台UID
        params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());

        // 游戏ID
        params.put("game_id", GMHelper.getInfo().getGame_id());

        // 区服ID
        params.put("service_id", GMHelper.getInfo().getServer_id());

        // 区服名称
        params.put("service_name", GMHelper.getInfo().getServer_name());

        // 游戏角色ID
        params.put("role_id", GMHelper.getInfo().getRole_id());

        // 角色昵称
        params.put("role_name", GMHelper.getInfo().getRole_name());

        // 商品ID
        params.put("good_id", list.get(position).getGood_id());
        //备注
        SelectPropBean fixed_obj = list.get(position).getFixed_gift().get(0);

        // Joins the good id, the first fixed gift's mid and the three slot ids with "|", keeping
        // only the text before the first "&" of each slot id. Example: good id "G1", mid "M" and
        // slots "a&1", "b", "0" give "G1|M|a|b|0". Unused slots are included with whatever id they
        // hold.
        String remark = list.get(position).getGood_id() + "|" + fixed_obj.getMid() + "|" + list.get(position).getOptional_select_mid_1().split("&")[0] + "|" + list.get(position).getOptional_select_mid_2().split("&")[0] + "|" + list.get(position).getOptional_select_mid_3().split("&")[0];
        Log.i("zc", "remark=" + remark);

        params.put("remark", remark);

        // The current time in milliseconds serves as the random value and is also part of the
        // signature input, so the request and the signature must use this same string.
        String random = System.currentTimeMillis() + "";

        // 随机数
        params.put("random", random);

        // 签名=MD5(super_user_id+game_id+service_id+role_id+good_id+remark+random+签名密钥)
        String sign = MD5.String2MD5Method1(GMHelper.getInfo().getSuper_user_id() + GMHelper.getInfo().getGame_id()
                + GMHelper.getInfo().getServer_id() + GMHelper.getInfo().getRole_id() + list.get(position).getGood_id() + remark + random + "YOUR_SIGN_KEY");

        // 签名
        params.put("sign", sign);
        // Sends the signed parameters to the XIANSHI_ORDER endpoint, together with the good id,
        // gift name and price for the payment flow.
        PayUtils.reqOrder(activity, params, Api.XIANSHI_ORDER, list.get(position).getGood_id(), list.get(position).getGift_name(), list.get(position).getGift_money(), new PayListen() {
            @Override
            public void pay_success(String string) {
                // On success the button shows the claimed text with the disabled style, and is_buy
                // becomes 1, so the next bind renders the entry as bought.
                Log.e("zc", "支付上报成功" + string);
                textView.setText(MResource.getIdByName(activity, "string", "str_yilingqu"));
                textView.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
                textView.setEnabled(false);
                list.get(position).setIs_buy(1);
            }

            @Override
            public void pay_defeat(String string) {
                // Clearing the fast-click timestamp lets the user retry at once. The button is
                // re-enabled because the click handler disabled it.
                FastClickUtil.clearLastTime();
                textView.setEnabled(true);
                Log.e("zc", "支付上报失败" + string);

            }

            @Override
            public void defeat(String string) {
                // This second failure path is handled the same way: the timestamp is cleared and
                // the button is re-enabled.
                FastClickUtil.clearLastTime();
                textView.setEnabled(true);
                Log.e("zc", "支付上报失败" + string);
            }
        });
    }

    /**
     * Holds the view references found once per inflated row and stored in its tag; the three
     * numbered groups line up with optional slots 1, 2 and 3.
     */
    public static final class ViewHolder {
        public TextView titleTv;
        public TextView subTitleTv;
        public TextView rechargeBtn;
        public TextView addTv;
        public TextView propName;
        public TextView propName_1;
        public TextView propName_2;
        public TextView propName_3;
        public TextView fixedPropNum;
        public TextView propNum_1;
        public TextView propNum_2;
        public TextView propNum_3;

        public ImageView fixedImg;
        public ImageView getPropImg_1;
        public ImageView getPropImg_2;
        public ImageView getPropImg_3;

        public RelativeLayout propLayout1;
        public RelativeLayout propLayout2;
        public RelativeLayout propLayout3;

    }


}
