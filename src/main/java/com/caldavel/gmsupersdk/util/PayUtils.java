/*
 * Turns a store purchase into a payment. reqOrder POSTs the params to the store url; from a 200
 * answer it builds a MellerelPay with the order id and remark from data, the good, the price, and
 * the role and server from GMHelper.getInfo(), then passes it with payListen to SuperHelper. A
 * non-200 status (after a toast), bad JSON or price text, or a failed request end in
 * payListen.defeat.
 */
package com.caldavel.gmsupersdk.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAsyn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.PayListen;
import com.mellerel.presenter.SuperHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PayUtils {
    /**
     * Asks the store server for an order (params already signed), then pays it through
     * SuperHelper; a refused order toasts the server's msg and reaches payListen.defeat.
     */
    public static void reqOrder(final Activity activity, Map<String, Object> params, String url, final String goodId,
                                final String name, final String money, final PayListen payListen) {
        HttpPostStringAsyn asyn = new HttpPostStringAsyn(url, params);
        asyn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String text) {
                Log.e(Constant.tagError, "获取订单号返回的参数是:" + text);
                try {
                    JSONObject object = new JSONObject(text);
                    if (object.getInt("status") != 200) {
                        Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        // defeat gets the whole answer text, and the return stops the payment.
                        payListen.defeat(text);
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    MellerelPay pay = new MellerelPay();
                    pay.setCount(1);
                    pay.setGame_order_sn(data.getString("order_id"));
                    pay.setGood_id(goodId);
                    pay.setGood_name(name);
                    // money is the price as text, for example "6" becomes 6.0f; text that isn't a
                    // number falls to the catch and reaches defeat.
                    pay.setMoney(Float.parseFloat(money));
                    pay.setPay_time(System.currentTimeMillis() + "");
                    pay.setRemark(data.getString("remark"));
                    // The payment uses the cp role id, while the store's requests send role_id.
                    pay.setRole_id(GMHelper.getInfo().getCp_role_id());
                    pay.setRole_name(GMHelper.getInfo().getRole_name());
                    pay.setRole_level(GMHelper.getInfo().getRole_level());
                    pay.setService_id(GMHelper.getInfo().getServer_id());
                    pay.setService_name(GMHelper.getInfo().getServer_name());
                    SuperHelper.geApi().pay(pay, payListen);
                } catch (JSONException | NumberFormatException e) {
                    payListen.defeat(text);
                }
            }

            @Override
            public void load_deafalt_string(String error) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + error);
                // The failure text comes from the HTTP layer, for example a status line or an
                // exception message.
                payListen.defeat(error);
            }
        });
        HttpManager.getHttpManager().submit(asyn);
    }
}
