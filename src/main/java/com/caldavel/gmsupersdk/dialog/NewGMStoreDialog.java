/*
 * Builds the store dialog from the host's layout and finds every view by resource name through
 * MResource; the radio group drives showTab, which shows the checked tab's layout, recolours its
 * button and, the first time that tab is checked, calls loadTab. Each load is a GET sent by
 * request, which adds the role's ids. A status of 200 goes to onAnswer, keyed by the tab's button
 * name, or by "day" or "video" for the voucher gift; any other status toasts the server's msg.
 * onAnswer builds each tab's list and adapter. Per-role, per-day flags in GmStoreSpUtil, read
 * through todayFlag, decide which voucher gift RequestVideoData asks for and whether the red point
 * shows.
 */
package com.caldavel.gmsupersdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldavel.gmsupersdk.adapter.NewDaijinquanAdapter;
import com.caldavel.gmsupersdk.adapter.NewLevelAdapter;
import com.caldavel.gmsupersdk.adapter.NewVipContentBaseAdapter;
import com.caldavel.gmsupersdk.adapter.NewVipTitleBaseAdapter;
import com.caldavel.gmsupersdk.adapter.NewXianshiAdapter;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.LevelItemBean;
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.bean.XianshiBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.listener.XianshiPropListener;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.StringUtil;
import com.mellerel.superutil.XHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GM store: a dialog with the VIP, limited-time, level and voucher tabs. Each tab asks the
 * store server for its list the first time it is shown.
 */
public class NewGMStoreDialog {
    /** The tab buttons and the layouts they show. */
    private static final String[][] TABS = {{"vipstoreBtn", "vip_layout"}, {"xianshiBtn", "xianshi_layout"},
            {"levelBtn", "level_layout"}, {"daijinBtn", "daijinquan_layout"}};

    public Dialog gmDialog;
    /** The voucher tab shows the 128 voucher page; the server's voucher answers say so. */
    public boolean is128Show;
    private Activity activity;
    private View view;
    /**
     * The one open prop tip, if any; cleanTipsView dismisses it before a new tip opens and
     * whenever the tab changes.
     */
    private PopupWindow popupWindow;
    /**
     * The limited-time slot waiting for a pick; setProp sets it and updateSelectPropUi clears it
     * after handing over the first pick.
     */
    private XianshiPropListener propListener;
    /**
     * Created when the voucher tab is first loaded, before its request goes out, because
     * onAnswer's voucher branch calls setADData on it.
     */
    private NewDaijinquanAdapter daijinquanAdapter;
    /**
     * The VIP levels exactly as the server sent them; clickFirstListItem reads a level's gifts
     * from here by position, so this must be set before any title is tapped.
     */
    private JSONArray vipData;
    /**
     * One map per level, holding "title" and "isSelect" ("yes" or "no"); the title adapter was
     * given this same list, so it is only changed in place.
     */
    private List<Map<String, Object>> vipTitles = new ArrayList<>();
    /**
     * The shown level's items, rebuilt in place by clickFirstListItem so that the content adapter,
     * which holds this list, sees them after notifyDataSetChanged.
     */
    private List<Map<String, String>> vipItems = new ArrayList<>();
    private NewVipTitleBaseAdapter vipTitleAdapter;
    private NewVipContentBaseAdapter vipContentAdapter;
    /**
     * Button names of the tabs already requested; a name stays even when its request fails, so
     * each tab is asked for at most once per dialog.
     */
    private Set<String> loadedTabs = new HashSet<>();

    public NewGMStoreDialog(Activity activity) {
        this.activity = activity;
        gmDialog = new Dialog(activity, MResource.getIdByName(activity, "style", "gm_CustomDialog"));
        // inflated into the window, so the layout keeps its own size
        gmDialog.setContentView(MResource.getIdByName(activity, "layout", "gm_main_gmstore_new"));
        // The decor view contains the inflated layout, so find can search every id from here.
        view = gmDialog.getWindow().getDecorView();
        // Taps outside the window don't close the store; the close button does.
        gmDialog.setCanceledOnTouchOutside(false);
        // Runs on every dismissal, whatever closed the dialog, so the prop tip is closed and
        // GMHelper.isExist is reset here rather than in each closing path.
        gmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cleanTipsView();
                GMHelper.isExist = false;
            }
        });
        find("closeBtn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gmDialog.dismiss();
            }
        });
        ((RadioGroup) find("gm_gmstore_tab_rg")).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Sets the voucher red point from today's stored flag before any voucher request is made;
        // with false, only the daily gift counts.
        checkRedPoint(false);
    }

    /** Shows the store on the tab of that button name (levelBtn, ...). */
    public void show(String tab) {
        ((RadioButton) find(tab)).setChecked(true);
        // Checking the button before show fires the group's listener, so the tab's layout and
        // first request are set up before the dialog appears; if that button is already checked,
        // no change fires and showTab is not called.
        gmDialog.show();
    }

    private View find(String name) {
        return view.findViewById(MResource.getIdByName(activity, "id", name));
    }

    /**
     * Walks the four tabs and compares each button's resource id with checkedId: the matching tab
     * is shown, its button turns blue with white text and it is loaded on first check; the others
     * are hidden and grey.
     */
    private void showTab(int checkedId) {
        for (String[] tab : TABS) {
            boolean checked = MResource.getIdByName(activity, "id", tab[0]) == checkedId;
            find(tab[1]).setVisibility(checked ? View.VISIBLE : View.GONE);
            TextView button = (TextView) find(tab[0]);
            button.setBackgroundResource(MResource.getIdByName(activity, "drawable", checked ? "gm_shape_blue" : "gm_shape_eeeeee"));
            button.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
            // The && makes add run only for the checked tab, and add returns true only the first
            // time that name goes in.
            if (checked && loadedTabs.add(tab[0])) {
                loadTab(tab[0]);
            }
        }
        // A tip anchored in the old tab would otherwise stay open after the switch.
        cleanTipsView();
    }

    /**
     * The first three tabs send only the role's params; the voucher tab goes through
     * RequestVideoData, which picks the day or video gift from today's flag.
     */
    private void loadTab(String tab) {
        switch (tab) {
            case "vipstoreBtn":
                request(Api.VIP_LIST, tab, new HashMap<String, Object>());
                break;
            case "xianshiBtn":
                request(Api.XIANSHI_LIST, tab, new HashMap<String, Object>());
                break;
            case "levelBtn":
                request(Api.LEVEL_LIST, tab, new HashMap<String, Object>());
                break;
            default:
                // the list gets its adapter with the first answer, which says whether the page shows
                daijinquanAdapter = new NewDaijinquanAdapter(activity, (ListView) find("gm_fragment_daijinquan_content"), this,
                        new SuperGMWebJs.OnSuperWebJsCallback() {
                        });
                // Must come after the adapter is created, because the answer's voucher branch
                // calls daijinquanAdapter.setADData.
                RequestVideoData();
        }
    }

    /** GET of a store address with the role; the answer goes to onAnswer. */
    private void request(String url, final String what, Map<String, Object> params) {
        GMHelper.infor = null;
        // Every store request carries the game, user, server and role ids, read from
        // GMHelper.getInfo() at request time.
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
        params.put("server_id", GMHelper.getInfo().getServer_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        // StringUtil.parseUrl URL-encodes the params into the query; the request runs once
        // HttpManager takes it.
        HttpGetStringAsyn get = new HttpGetStringAsyn(StringUtil.parseUrl(url, params));
        get.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String text) {
                XHLog.e(Constant.tagError, what + ":" + text);
                try {
                    JSONObject object = new JSONObject(text);
                    // Only status 200 reaches onAnswer; a missing status or msg throws
                    // JSONException, which is only logged.
                    if (object.getInt("status") == 200) {
                        onAnswer(what, object, text);
                    } else {
                        Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    XHLog.e(Constant.tagError, "GM商城数据解析失败:" + e);
                }
            }

            @Override
            public void load_deafalt_string(String error) {
                // A network failure is only logged; the tab is already in loadedTabs, so it is not
                // requested again.
                XHLog.e(Constant.tagError, "GM商城信息获取失败:" + error);
            }
        });
        HttpManager.getHttpManager().submit(get);
    }

    /**
     * what is the tab's button name, or "day" or "video" for voucher answers, which fall to the
     * default branch.
     */
    private void onAnswer(String what, JSONObject object, String text) throws JSONException {
        switch (what) {
            case "vipstoreBtn":
                // Stored before clickFirstListItem runs, because that method reads the gifts from
                // it.
                vipData = object.getJSONArray("data");
                for (int i = 0; i < vipData.length(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", vipData.getJSONObject(i).getString("title"));
                    map.put("isSelect", "no");
                    vipTitles.add(map);
                }
                // The VIP adapters are created once per dialog, since the tab loads once, and they
                // hold vipTitles and vipItems themselves.
                vipTitleAdapter = new NewVipTitleBaseAdapter(this, activity, vipTitles);
                vipContentAdapter = new NewVipContentBaseAdapter(this, activity, vipItems);
                ((ListView) find("vip_lv1")).setAdapter(vipTitleAdapter);
                ((GridView) find("vip_lv2")).setAdapter(vipContentAdapter);
                // With an empty list nothing is selected and the content grid stays empty.
                if (vipData.length() > 0) {
                    clickFirstListItem(0);
                }
                break;
            case "xianshiBtn":
                JSONArray gifts = object.getJSONArray("data");
                List<XianshiBean> xianshiList = new ArrayList<>();
                for (int i = 0; i < gifts.length(); i++) {
                    JSONObject gift = gifts.getJSONObject(i);
                    XianshiBean bean = new XianshiBean();
                    bean.setGood_id(gift.getString("good_id"));
                    bean.setGift_name(gift.getString("gift_name"));
                    bean.setGift_money(gift.getString("gift_money"));
                    bean.setIs_buy(gift.getInt("is_buy"));
                    bean.setOptional_num(gift.getString("optional_num"));
                    bean.setIs_all_fixed(gift.getString("is_all_fixed"));
                    bean.setFixed_gift(props(gift.getJSONArray("fixed_gift")));
                    bean.setOptional_gift(props(gift.getJSONArray("optional_gift")));
                    bean.clearSelect();
                    xianshiList.add(bean);
                }
                ((ListView) find("xianshiListview")).setAdapter(new NewXianshiAdapter(this, activity, xianshiList));
                break;
            case "levelBtn":
                JSONArray packs = object.getJSONArray("data");
                List<LevelItemBean> levelList = new ArrayList<>();
                for (int i = 0; i < packs.length(); i++) {
                    levelList.add(new LevelItemBean(packs.getJSONObject(i)));
                }
                ((ListView) find("levelListview")).setAdapter(new NewLevelAdapter(this, activity, levelList));
                break;
            default:
                // Follows the latest voucher answer; a missing is_128 reads as 0 and gives false.
                is128Show = object.optInt("is_128") == 1;
                // Any voucher answer other than "day" counts as the video gift, type 2.
                int type = "day".equals(what) ? 1 : 2;
                // Example: the day answer carries data.is_get = 1, so the day flag is stored and
                // RequestVideoData now asks for time=video, whose answer is shown as type 2. apply
                // updates the in-memory preferences at once, so todayFlag already sees the flag;
                // an answer without a data object throws JSONException.
                if (type == 1 && object.getJSONObject("data").optInt("is_get") == 1) {
                    // claimed elsewhere today: go on to the video gift
                    GmStoreSpUtil.put(activity, todayKey() + ".day", true);
                    RequestVideoData();
                    return;
                }
                daijinquanAdapter.setADData(text, type);
                ListView listView = (ListView) find("gm_fragment_daijinquan_content");
                // Only the first voucher answer sets the adapter; later ones, such as video after
                // day, reuse it after setADData.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(daijinquanAdapter);
                }
                // Re-reads today's flags, which NewDaijinquanAdapter also writes, to show or hide
                // the red point.
                checkRedPoint(false);
        }
    }

    /**
     * Every element must be a JSON object, otherwise JSONException stops parsing the whole answer.
     */
    private static List<SelectPropBean> props(JSONArray array) throws JSONException {
        List<SelectPropBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new SelectPropBean(array.getJSONObject(i)));
        }
        return list;
    }

    /** The start of today's flag keys, as NewDaijinquanAdapter writes them: role.month.day */
    public static String todayKey() {
        // Example: role "r1" on 5 March gives "r1.3.5"; parseInt drops the leading zeros of "03"
        // and "05", and the year is not part of the key.
        long time = System.currentTimeMillis();
        int day = Integer.parseInt((String) DateFormat.format("dd", time));
        int mon = Integer.parseInt((String) DateFormat.format("MM", time));
        return GMHelper.getInfo().getRole_id() + "." + mon + "." + day;
    }

    /**
     * Reads a key such as "r1.3.5.day"; a flag that was never stored reads as false.
     */
    private boolean todayFlag(String name) {
        return (Boolean) GmStoreSpUtil.get(activity, todayKey() + "." + name, false);
    }

    /** VIP tab: selects a level and shows its items. */
    public void clickFirstListItem(int position) {
        for (int i = 0; i < vipTitles.size(); i++) {
            vipTitles.get(i).put("isSelect", i == position ? "yes" : "no");
        }
        vipItems.clear();
        JSONArray gifts = vipData.optJSONObject(position).optJSONArray("gifts");
        for (int i = 0; gifts != null && i < gifts.length(); i++) {
            JSONObject gift = gifts.optJSONObject(i);
            Map<String, String> map = new HashMap<>();
            map.put("gift_name", gift.optString("gift_name"));
            map.put("gift_num", gift.optString("gift_num"));
            map.put("gift_icon", gift.optString("gift_icon"));
            map.put("isSelect", "no");
            map.put("isPurchased", gift.optString("is_purchased", "0"));
            vipItems.add(map);
        }
        vipTitleAdapter.notifyDataSetChanged();
        vipContentAdapter.notifyDataSetChanged();
    }

    /** VIP tab: selects an item of the shown level. */
    public void clickSecondListItem(int position) {
        // Only the item at position is marked "yes"; every other item is reset to "no".
        for (int i = 0; i < vipItems.size(); i++) {
            vipItems.get(i).put("isSelect", i == position ? "yes" : "no");
        }
        vipContentAdapter.notifyDataSetChanged();
    }

    /** Level tab: a prop's "name*count" in a popup at the prop. */
    public void showPopupwindow(View view, String text) {
        // The previous tip is closed first, so only one tip is open at a time.
        cleanTipsView();
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "gm_colorWhite"), null));
        textView.setBackgroundResource(MResource.getIdByName(activity, "drawable", "gm_shape_blue"));
        textView.setPadding(16, 8, 16, 8);
        // The popup takes the size of its text and opens just below the tapped view.
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
    }

    public void cleanTipsView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /** Limited-time tab: opens the prop chooser for one slot; the pick goes to listener. */
    public void setProp(List<SelectPropBean> list, XianshiPropListener listener) {
        // Only the latest chooser's listener is kept, so opening another chooser replaces it.
        propListener = listener;
        new NewSelectPropDialog(this, activity, list).show();
    }

    public void updateSelectPropUi(SelectPropBean bean) {
        // Hands over the pick once and drops the listener, so a second call without a new setProp
        // does nothing.
        if (propListener != null) {
            propListener.onPropBuy(bean);
            propListener = null;
        }
    }

    /**
     * Shows the voucher tab's red point while today's daily gift is unclaimed; withVideo also
     * keeps it while today's video gift is.
     */
    public void checkRedPoint(boolean withVideo) {
        // Example: daily gift claimed and video gift not: with false, done is true and the point
        // hides; with true, done is false and the point shows.
        boolean done = todayFlag("day") && (!withVideo || todayFlag("video"));
        find("gm_red_point").setVisibility(done ? View.GONE : View.VISIBLE);
    }

    /** Voucher tab: today's daily gift until it is claimed, then the video gift. */
    public void RequestVideoData() {
        Map<String, Object> params = new HashMap<>();
        // The time value is also the what key, so the answer goes to onAnswer's default branch;
        // once today's day flag is set, only the video gift is asked for.
        String time = todayFlag("day") ? "video" : "day";
        params.put("time", time);
        request(Api.LUCK_INFO, time, params);
    }
}
