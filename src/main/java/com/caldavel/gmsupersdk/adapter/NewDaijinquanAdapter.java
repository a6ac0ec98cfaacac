/*
 * Builds the voucher tab of the welfare screen as a list of at most two rows: row 0 is a web view
 * showing the voucher page with the sdkapi script bridge, and row 1 holds a daily-voucher panel
 * and an ad-video voucher panel. setADData stores a JSON reply and a type, then
 * notifyDataSetChanged makes getView call refreshData. refreshData parses that JSON into the
 * shared list and shows the panel the type selects. The daily claim button calls getdayGift, which
 * sends the claim request and, on success or an already-claimed reply, asks the dialog to reload
 * its data.
 */
package com.caldavel.gmsupersdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.VideoGiftBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.dialog.SuperGMWebJs;
import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.StringUtil;
import com.caldavel.gmsupersdk.view.NewWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述:福利界面下 代金券tab 适配器
 */
public class NewDaijinquanAdapter extends BaseAdapter {

    /** The voucher page's site: only its own pages load in the view that carries the sdkapi bridge. */
    private static final String VOUCHER_SITE = "https://act.sdk-host.example/";

    private Context context;

    /**
     * Owning dialog; rows dismiss its gmDialog, read its is128Show flag and ask it to reload data
     * or update its red point.
     */
    private NewGMStoreDialog gmdialog;

    public BottomViewHolder bottomViewHolder;

    public TopViewHolder topViewHolder;

    /**
     * Built by refreshData for type 2 and handed to showVideoAd when the ad button is tapped; it
     * stays null until a type 2 reply has been shown.
     */
    public VideoGiftBean videoGiftBean;

    /**
     * Raw reply from the last setADData call, parsed again on every refreshData.
     */
    public String tempJson = "";

    /**
     * True while a daily claim request is running, so repeated taps in getdayGift send nothing.
     */
    private boolean requestFlag;

    /**
     * Chooses the panel refreshData shows; the starting value 3 matches neither branch, so both
     * panels stay hidden until setADData gives 1 or 2.
     */
    public int type = 3;//1每日代金券  2看广告代金券

    public float downX = 0f, downY = 0f;

    public String action = "";

    private ListView listView;

    private SuperGMWebJs.OnSuperWebJsCallback onSuperWebJsCallback;

    /**
     * Type most recently applied by refreshData; it is -1 until the first refresh.
     */
    public int currentType = -1;

    @SuppressLint("SetTextI18n")
    public void setADData(String result, int type) {
        tempJson = result;
        this.type = type;
        notifyDataSetChanged();
    }


    /**
     * Item maps of the visible panel; each refresh clears it, and both grids' adapters read from
     * this same list.
     */
    public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Keeps the list view and the web-bridge callback; no data is loaded until setADData is
     * called.
     */
    public NewDaijinquanAdapter(Context context, ListView listView, NewGMStoreDialog gmdialog, SuperGMWebJs.OnSuperWebJsCallback onSuperWebJsCallback) {
        this.context = context;
        this.gmdialog = gmdialog;
        this.listView = listView;
        this.onSuperWebJsCallback = onSuperWebJsCallback;
    }

    @Override
    public int getCount() {
        // The KO platform builds only row 0, the web view, so the voucher panels never appear
        // there.
        if (Api.platformType == Api.PlatformType.KO) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Each position has its own row layout, so a row's view is only recycled for its own position. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 map to view types 0 and 1, which fits the type count of 2.
        return position;
    }


    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 1) {
            if (convertView == null) {
                // A new top row starts with both panels hidden; refreshData later shows at most
                // one of them.
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_fragment_daijinquan_topitem"), parent, false);
                topViewHolder = new TopViewHolder();
                topViewHolder.gm_Resources_day_content = convertView.findViewById(MResource.getIdByName(context, "id", "gm_Resources_day_content"));
                topViewHolder.gm_resources_ad_content = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_content"));
                topViewHolder.gm_resources_ad_title = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_title"));
                topViewHolder.gm_resources_ad_gridview = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_gridview"));
                topViewHolder.gm_resources_ad_button = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_button"));
                topViewHolder.gm_resources_day_title = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_title"));
                topViewHolder.gm_resources_day_gridview = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_gridview"));
                topViewHolder.gm_resources_day_button = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_button"));
                convertView.setTag(topViewHolder);
                topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);
                topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
            } else {
                if (convertView.getTag() instanceof TopViewHolder) {
                    topViewHolder = (TopViewHolder) convertView.getTag();
                }
            }

            // The listener is set on every bind, so a tap always passes the bean from the latest
            // refresh; the dialog is dismissed once the ad is requested.
            topViewHolder.gm_resources_ad_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMHelper.geApi().showVideoAd(videoGiftBean);
                    gmdialog.cleanTipsView();
                    gmdialog.gmDialog.dismiss();
                }
            });
            // Parses tempJson on each bind, so scrolling or notifyDataSetChanged re-reads the
            // reply and rebuilds the grid.
            refreshData(topViewHolder);
        } else if (position == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_fragment_daijinquan_bottomitem"), parent, false);
                bottomViewHolder = new BottomViewHolder();
                bottomViewHolder.webView = convertView.findViewById(MResource.getIdByName(context, "id", "gmWebView"));
                convertView.setTag(bottomViewHolder);
            } else {
                if (convertView.getTag() instanceof BottomViewHolder) {
                    bottomViewHolder = (BottomViewHolder) convertView.getTag();
                }
            }
            // When the dialog's is128Show flag is off, the web view is hidden and nothing loads.
            if (!gmdialog.is128Show) {
                bottomViewHolder.webView.setVisibility(View.GONE);
            } else {
                bottomViewHolder.webView.getSettings().setJavaScriptEnabled(true);
                // The bridge's close callback dismisses the dialog only while it is showing, so a
                // close request after dismissal does nothing.
                SuperGMWebJs gmWebJs = new SuperGMWebJs(onSuperWebJsCallback, new SuperGMWebJs.OnDialogClose() {
                    @Override
                    public void onClose() {
                        if (gmdialog != null && gmdialog.gmDialog.isShowing()) {
                            gmdialog.gmDialog.dismiss();
                        }
                    }
                });
                bottomViewHolder.webView.addJavascriptInterface(gmWebJs, "sdkapi");
                // Links under the voucher site load in this same view; returning true for every
                // URL means any other link is dropped instead of opening elsewhere.
                bottomViewHolder.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith(VOUCHER_SITE)) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                // Runs on every bind of row 0, so each refresh of the list reloads the page from
                // its start.
                bottomViewHolder.webView.loadUrl(VOUCHER_SITE + "128voucher/index.html");
            }

        }
        return convertView;
    }


    /**
     * 判断手指滑动方向
     *
     * @param vX X轴 手指滑动距离
     * @param vY Y轴 手指滑动距离
     * @return 116 上，98 下, 108 左， 114 右
     */
    private int getOrientation(float vX, float vY) {
        // Equal magnitudes fall to the vertical branch, e.g. vX=5 and vY=-5 return the up code
        // 116.
        if (Math.abs(vX) > Math.abs(vY)) {
            // X轴移动
            if (vX > 0) {
                //向右滑动
                return 114;
            } else {
                //向左滑动
                return 108;
            }
        } else {
            //y轴移动
            if (vY > 0) {
                //向下滑动
                return 98;
            } else {
                //向上滑动
                return 116;
            }
        }
    }

    private void refreshData(TopViewHolder topViewHolder) {
        if (topViewHolder != null) {
            try {
                currentType = type;
                if (type == 1) {
                    topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);
                    topViewHolder.gm_Resources_day_content.setVisibility(View.VISIBLE);
                    // Cleared before the new adapter is bound, so the grid never shows items of
                    // the other panel.
                    list.clear();
                    LuckAdapter dayAdapter = new LuckAdapter(context, list);
                    topViewHolder.gm_resources_day_gridview.setAdapter(dayAdapter);

                    // getString and getJSONArray throw JSONException on a missing key; the catch
                    // below then leaves the panel visible but only partly filled.
                    JSONObject data = new JSONObject(tempJson).optJSONObject("data");

                    // Title reads as title, a spaced dash, then content, e.g. "Daily - 3
                    // vouchers".
                    topViewHolder.gm_resources_day_title.setText(data.getString("title") + " - " + data.getString("content"));
                    // Each item map keeps mid, amount, bind, name and icon as raw JSON values for
                    // LuckAdapter.
                    for (int i = 0; i < data.getJSONArray("items").length(); i++) {
                        JSONObject obj = (JSONObject) data.getJSONArray("items").get(i);
                        Map<String, Object> map = new HashMap<String, Object>();

                        map.put("mid", obj.get("mid"));
                        map.put("amount", obj.get("amount"));
                        map.put("bind", obj.get("bind"));
                        map.put("name", obj.get("name"));
                        map.put("icon", obj.get("icon"));
                        list.add(map);

                    }
                    dayAdapter.notifyDataSetChanged();
                    // The claim button goes through getdayGift, so taps while a claim is in flight
                    // are ignored.
                    topViewHolder.gm_resources_day_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getdayGift();
                        }
                    });
                } else if (type == 2) {
                    list.clear();
                    topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                    topViewHolder.gm_resources_ad_content.setVisibility(View.VISIBLE);
                    // A fresh bean is made on each refresh, so the ad button never uses fields
                    // left from an older reply.
                    videoGiftBean = new VideoGiftBean();
                    LuckAdapter videoAdapter = new LuckAdapter(context, list);
                    topViewHolder.gm_resources_ad_gridview.setAdapter(videoAdapter);

                    JSONObject data = new JSONObject(tempJson).optJSONObject("data");

                    // items is read as a string and parsed again, so this works whether the server
                    // sends an array or a JSON text holding one.
                    String items_arr = data.getString("items");
                    JSONArray array = new JSONArray(items_arr);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("mid", obj.get("mid"));
                        map.put("amount", obj.get("amount"));
                        map.put("bind", obj.get("bind"));
                        map.put("name", obj.get("name"));
                        map.put("icon", obj.get("icon"));
                        list.add(map);
                    }
                    // One column per item puts every reward in a single row, e.g. 3 items give 3
                    // columns.
                    topViewHolder.gm_resources_ad_gridview.setNumColumns(array.length());
                    videoGiftBean.setItems(list);
                    videoAdapter.notifyDataSetChanged();
                    // Game and video fields are copied after the grid is filled; a missing key
                    // throws here and leaves the later bean fields unset.
                    videoGiftBean.setGame_id(data.getString("game_id"));
                    videoGiftBean.setDown_link(data.getString("down_link"));
                    videoGiftBean.setIs_get(data.getInt("is_get"));
                    videoGiftBean.setGame_desc(data.getString("game_desc"));
                    videoGiftBean.setGame_icon(data.getString("game_icon"));
                    videoGiftBean.setGame_name(data.getString("game_name"));
                    videoGiftBean.setVideo_url(data.getString("video_url"));
                    videoGiftBean.setVideo_time(data.getString("video_time"));
                    videoGiftBean.setVideo_pic(data.getString("video_pic"));
                    // A nonzero is_get marks today as used for both the video and daily keys;
                    // month and day become ints, so on 5 July role r1 gets keys r1.7.5.video and
                    // r1.7.5.day, with no leading zeros.
                    if (videoGiftBean.getIs_get() != 0) {
                        long time = System.currentTimeMillis();
                        String format = (String) DateFormat.format("dd", time);
                        String month = (String) DateFormat.format("MM", time);
                        int day = Integer.parseInt(format);
                        int mon = Integer.parseInt(month);
                        GmStoreSpUtil.put(context, GMHelper.getInfo().getRole_id() + "." + mon + "." + day + ".video", true);
                        GmStoreSpUtil.put(context, GMHelper.getInfo().getRole_id() + "." + mon + "." + day + ".day", true);
                        // The dialog then updates its red point from these keys.
                        gmdialog.checkRedPoint(true);
                    }
                } else {
                    // Any other type hides both panels.
                    topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                    topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the daily claim for the current game, role and server; callbacks from HttpManager
     * reset requestFlag and decide between a refresh, a toast or closing the dialog.
     */
    public void getdayGift() {
        if (!requestFlag) {

            Map<String, Object> parmasMap = new HashMap<String, Object>();
            parmasMap.put("game_id", GMHelper.getInfo().getGame_id());
            parmasMap.put("role_id", GMHelper.getInfo().getRole_id());
            parmasMap.put("server_id", GMHelper.getInfo().getServer_id());
            parmasMap.put("time", "day");

            HttpGetStringAsyn httpGetStringAsyn = new HttpGetStringAsyn(StringUtil.parseUrl(Api.GET_LUCK, parmasMap));
            httpGetStringAsyn.setLoadListenString(new LoadListenString() {

                @Override
                public void start_load_string() {
                    // Set when loading starts and cleared by both the success and the failure
                    // callbacks.
                    requestFlag = true;
                }

                @Override
                public void loaded_string(String data) {
                    requestFlag = false;
                    Log.e(Constant.tagError, "每日礼包领取=:" + data);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        // On code 200: show the success toast, mark today's daily key for this
                        // role in the same role.month.day.day form as refreshData, and ask the
                        // dialog to request fresh data.
                        if (jsonObject.getInt("code") == 200) {
                            Toast.makeText(context, context.getString(MResource.getIdByName(context, "string", "gm_resourcesstore_lqcg")), Toast.LENGTH_SHORT).show();
                            long time = System.currentTimeMillis();
                            String format = (String) DateFormat.format("dd", time);
                            String month = (String) DateFormat.format("MM", time);
                            int day = Integer.parseInt(format);
                            int mon = Integer.parseInt(month);
                            GmStoreSpUtil.put(context, GMHelper.getInfo().getRole_id() + "." + mon + "." + day + ".day", true);
                            gmdialog.RequestVideoData();
                        } else {
                            // A 400 status with msg Received means the gift was already taken, so
                            // the data is refreshed without a toast; any other reply shows the
                            // server's msg. If the reply has no status, getInt throws and the
                            // catch shows nothing.
                            if (jsonObject.getInt("status") == 400 && "Received".equals(jsonObject.getString("msg"))) {
                                gmdialog.RequestVideoData();
                            } else {
                                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void load_deafalt_string(String data) {
                    requestFlag = false;
                    Log.e(Constant.tagError, "每日礼包领取奖励接口获取失败:" + data);
                    // A failed request clears GMHelper.isExist and closes the dialog.
                    GMHelper.isExist = false;
                    gmdialog.gmDialog.dismiss();
                }
            });
            HttpManager.getHttpManager().submit(httpGetStringAsyn);
        }
    }


    /**
     * Holds row 1's views; only the two panel containers are public.
     */
    public final static class TopViewHolder {
        public RelativeLayout gm_Resources_day_content;
        public RelativeLayout gm_resources_ad_content;
        private TextView gm_resources_ad_title;
        private GridView gm_resources_ad_gridview;
        private TextView gm_resources_ad_button;
        private TextView gm_resources_day_title;
        private GridView gm_resources_day_gridview;
        private TextView gm_resources_day_button;

    }


    /**
     * Holds row 0's web view for reuse across binds.
     */
    public final static class BottomViewHolder {
        public NewWebView webView;
    }
}
