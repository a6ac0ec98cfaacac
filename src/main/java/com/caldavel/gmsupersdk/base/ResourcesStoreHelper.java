/*
 * Connects ResourcesStoreView to the server. open builds the view with this object as both its
 * item listener and its welfare listener, then loads the list; the listener methods below buy
 * items, claim coins or wheel keys, load either wheel and draw from it. Every request starts from
 * params() naming the current role, is submitted to HttpManager by get or post, and its reply
 * passes through listen, which runs the caller's Answer only on status 200. Each Answer pushes its
 * result into the matching controller of the view.
 */
package com.caldavel.gmsupersdk.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caldavel.gmsupersdk.bean.ResourcesItemBean;
import com.caldavel.gmsupersdk.bean.WelfareItemBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAsyn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.listener.ResourcesStoreItemListener;
import com.caldavel.gmsupersdk.listener.WelfareDataRequestListener;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.PayUtils;
import com.caldavel.gmsupersdk.view.ResourcesStoreView;
import com.mellerel.common.listen.PayListen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's side of the resources pavilion: opens ResourcesStoreView, fills it from the server's
 * list and answers its item and wheel requests through the server, handing each result to the
 * view's controllers. A refusal shows the server's msg.
 */
public class ResourcesStoreHelper implements ResourcesStoreItemListener, WelfareDataRequestListener {
    private final Activity activity;
    /**
     * Null until open runs; the list and wheel answers reach their controllers through it, so open
     * must come before any of those listener calls.
     */
    private ResourcesStoreView storeView;

    /** What to do with the "data" of an answer whose status is 200. */
    private interface Answer {
        /**
         * data comes from optJSONObject, so it is null when the reply has no "data" object; the
         * receive answers and the super prop answer ignore it.
         */
        void ok(JSONObject data) throws JSONException;
    }

    public ResourcesStoreHelper(Activity activity) {
        this.activity = activity;
    }

    public void open(View.OnClickListener closeListener) {
        // The view is made before the list request is submitted, so storeView is set when the
        // reply arrives.
        storeView = new ResourcesStoreView(activity, this, this, closeListener);
        get(Api.RESOURCES_LIST, params(), new Answer() {
            @Override
            public void ok(JSONObject data) throws JSONException {
                // The view parses the list itself, so the data object goes back to text.
                storeView.parseResourcesItemData(data.toString());
            }
        });
    }

    @Override
    public void buyResources(String code, final ResourcesStoreView.ItemViewController viewController) {
        Map<String, Object> params = params();
        params.put("id", code);
        // Order id, title and price come from the bean bound to the tapped item's controller,
        // while the "id" param carries the code the view passed.
        ResourcesItemBean item = viewController.getData();
        PayUtils.reqOrder(activity, params, Api.RESOURCES_ORDER, item.getId(), item.getTitle(), item.getMoney(), new PayListen() {
            // Only success updates the view; both failure callbacks just log the reply.
            @Override
            public void pay_success(String json) {
                viewController.PaySuccess();
            }

            @Override
            public void pay_defeat(String json) {
                Log.e(Constant.tagError, "资源阁支付失败:" + json);
            }

            @Override
            public void defeat(String json) {
                Log.e(Constant.tagError, "资源阁支付失败:" + json);
            }
        });
    }

    @Override
    public void receiveCoin(String code, final ResourcesStoreView.ItemViewController viewController) {
        // The three claims share one endpoint and differ only in kind: "coin" here, "superwelfare"
        // and "welfare" below.
        receive(code, "coin", new Answer() {
            @Override
            public void ok(JSONObject data) {
                viewController.receiveCoinSuccess();
            }
        });
    }

    @Override
    public void receiveSuperLottery(String code, final ResourcesStoreView.ItemViewController viewController) {
        receive(code, "superwelfare", new Answer() {
            @Override
            public void ok(JSONObject data) {
                viewController.receiveSuperWelfareSuccess();
            }
        });
    }

    @Override
    public void receiveLottery(String code, final ResourcesStoreView.ItemViewController viewController) {
        receive(code, "welfare", new Answer() {
            @Override
            public void ok(JSONObject data) {
                viewController.receiveWelfareSuccess();
            }
        });
    }

    private void receive(String code, String kind, Answer answer) {
        Map<String, Object> params = params();
        params.put("id", code);
        params.put("kind", kind);
        post(Api.RESOURCES_RECEIVE, params, answer);
    }

    @Override
    public void RequestWelfareData(final int type) {
        Map<String, Object> params = params();
        // type 0 is the plain wheel, any other value the super wheel; for example 1 fills
        // superWelfareController.
        params.put("type", type);
        get(Api.WELFARE_DATA, params, new Answer() {
            @Override
            public void ok(JSONObject data) throws JSONException {
                if (type == 0) {
                    storeView.welfareController.parseData(data);
                    // The plain wheel also refreshes its winners list; a reply without
                    // "lucky_list" throws JSONException here, which listen catches and logs after
                    // parseData already ran.
                    storeView.welfareController.updateWinningList(data.getJSONArray("lucky_list"));
                } else {
                    storeView.superWelfareController.parseData(data);
                }
            }
        });
    }

    @Override
    public void RequestWelfareReward(final int type, int count) {
        Map<String, Object> params = params();
        params.put("type", type);
        // count goes to the server as given; the rewards shown come from the reply's items.
        params.put("count", count);
        post(Api.WELFARE_REWARD, params, new Answer() {
            @Override
            public void ok(JSONObject data) throws JSONException {
                List<WelfareItemBean> rewards = new ArrayList<WelfareItemBean>();
                JSONArray items = data.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    WelfareItemBean bean = new WelfareItemBean();
                    // mid is copied as the raw JSON value, number or string; a missing amount or
                    // name throws and drops the whole answer.
                    bean.setMid(item.get("mid"));
                    bean.setAmount(item.getInt("amount"));
                    bean.setName(item.getString("name"));
                    rewards.add(bean);
                }
                // Key counts, and for the super wheel its progress, are updated before the reward
                // shows; each wheel reads its own counter: user_welfare_nums, or
                // user_superwelfare_nums plus use_superwelfare_nums.
                if (type == 0) {
                    ResourcesStoreView.WelfareController controller = storeView.welfareController;
                    controller.myKeyNums = data.getInt("user_welfare_nums");
                    controller.updateNums();
                    controller.updateWinningList(data.getJSONArray("lucky_list"));
                    controller.lotteryView.showReward(rewards);
                } else {
                    ResourcesStoreView.SuperWelfareController controller = storeView.superWelfareController;
                    controller.myKeyNums = data.getInt("user_superwelfare_nums");
                    controller.updateNums();
                    controller.updateProgress(data.getInt("use_superwelfare_nums"));
                    controller.lotteryView.showReward(rewards);
                }
            }
        });
    }

    @Override
    public void RequestGetSuperProp() {
        // Posts only the role; a status 200 reply toasts the success text from the string
        // resources.
        post(Api.WELFARE_SUPER_PROP, params(), new Answer() {
            @Override
            public void ok(JSONObject data) {
                toast(activity.getString(MResource.getIdByName(activity, "string", "gm_resourcesstore_lqcg")));
                // The next guaranteed prize and the progress towards it come with the wheel's data.
                RequestWelfareData(1);
            }
        });
    }

    /** The role every request names. */
    private Map<String, Object> params() {
        // A new map on each call, so callers can add id, kind, type or count without touching
        // another request; the role comes from GMHelper.getInfo, which reads the remark once and
        // caches it until its infor is cleared.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
        params.put("server_id", GMHelper.getInfo().getServer_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("role_name", GMHelper.getInfo().getRole_name());
        return params;
    }

    private void get(String url, Map<String, Object> params, Answer answer) {
        HttpGetStringAsyn asyn = new HttpGetStringAsyn(url, params);
        asyn.setLoadListenString(listen(answer));
        HttpManager.getHttpManager().submit(asyn);
    }

    private void post(String url, Map<String, Object> params, Answer answer) {
        HttpPostStringAsyn asyn = new HttpPostStringAsyn(url, params);
        asyn.setLoadListenString(listen(answer));
        HttpManager.getHttpManager().submit(asyn);
    }

    /**
     * Shared reply handling: {"status":200,"data":{...}} calls answer.ok with the data,
     * {"status":500,"msg":"x"} toasts x, and text that isn't JSON or has no status is logged. A
     * JSONException thrown inside answer.ok is caught and logged here too.
     */
    private LoadListenString listen(final Answer answer) {
        return new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String text) {
                try {
                    JSONObject object = new JSONObject(text);
                    if (object.getInt("status") == 200) {
                        answer.ok(object.optJSONObject("data"));
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    Log.e(Constant.tagError, "资源阁数据解析失败:" + text);
                }
            }

            @Override
            public void load_deafalt_string(String error) {
                // A failed request only logs; the player sees no toast.
                Log.e(Constant.tagError, "资源阁请求失败:" + error);
            }
        };
    }

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
