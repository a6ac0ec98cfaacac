/*
 * Tests the GM store dialog across its tabs on a wide screen: level packs, limited-time xianshi
 * gifts with chosen slots, VIP levels, the daily and video gifts on the voucher tab, the voucher
 * web page, and closing. openStore starts the fake server, clears the fast-click time, starts the
 * game with ROLE, opens the store on its level tab and finds the dialog by its tab group. Helpers
 * look views up by id name through MResource, starting from the store window unless given a root.
 * row waits for a child before mapping a list position to a visible child. Pay tests read the
 * started activity's intent and drive the result through VqsManager's listener.
 */
package com.caldavel.gmsupersdk.store;

import static com.quadaro.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.dialog.SuperGMWebJs;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.dalreno.sdk.VqsManager;
import com.quadaro.SdkTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp")
public class StoreTest {
    private SdkServer server;
    private Activity game;
    private Dialog store;

    @Before
    public void openStore() throws Exception {
        server = SdkTestSupport.server();
        // Clearing the last tap time keeps the first tap of each test from counting as too soon
        // after a tap in an earlier test.
        FastClickUtil.clearLastTime();
        game = SdkTestSupport.game(SdkTestSupport.ROLE);
        GMHelper.geApi().openGMStoreLevel();
        // The store is the showing dialog that holds the tab radio group.
        store = dialogWith("gm_gmstore_tab_rg");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void levelTabBuysPackAndMarksItBought() {
        View pack = row("levelListview", 0);
        assertEquals("30级成长礼包", text(pack, "titleTv"));
        assertEquals("6元购买", text(pack, "rechargeBtn"));
        // The subtitle is expected to be the date seven days from today, in ISO form.
        assertEquals(LocalDate.now().plusDays(7).toString(), text(pack, "subTitleTv"));
        assertEquals("经验书", text(pack, "propName_4"));
        // Tapping a prop opens a popup with its name and count.
        view(pack, "propLayout4").performClick();
        PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertEquals("经验书*10", ((TextView) popup.getContentView()).getText().toString());

        view(pack, "rechargeBtn").performClick();
        Intent pay = payScreen();
        assertEquals("600", pay.getStringExtra("money"));
        // The pack's remark travels as customparameter.
        assertEquals("level|l30", pay.getStringExtra("customparameter"));
        VqsManager.getInstance().getPayListener().PaySuccess("paid");
        // After success the buy button is disabled, marking the pack bought.
        assertFalse(view(pack, "rechargeBtn").isEnabled());
    }

    @Test
    public void refusedLevelOrderToastsMsg() {
        // The server refuses row 1's order. Its msg is toasted and no pay screen starts.
        view(row("levelListview", 1), "rechargeBtn").performClick();
        waitFor(() -> "礼包已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void xianshiSlotsChosenOrderCarriesRemark() {
        click("xianshiBtn");
        View gift = row("xianshiListview", 0);
        assertEquals("强化石", text(gift, "propName"));
        // The chooser offers 3 props for slot 1 and 2 for slot 2. pick takes the first of each,
        // and slot 2's name then shows on the row.
        assertEquals("攻击宝石", pick(gift, "getPropImg_1", 3));
        assertEquals("防御宝石", pick(gift, "getPropImg_2", 2));
        assertEquals("防御宝石", text(gift, "propName_2"));
        view(gift, "rechargeBtn").performClick();
        // The chosen slots end up in the order's customparameter.
        assertEquals("x1|3001|3101|3102|0", payScreen().getStringExtra("customparameter"));
        // A cancel leaves the buy button enabled, unlike a success.
        VqsManager.getInstance().getPayListener().PayCancel("cancel");
        assertTrue(view(gift, "rechargeBtn").isEnabled());
    }

    @Test
    public void xianshiRowsRecycledByScrollingShowTheirOwnSlots() throws Exception {
        // row 0 has fixed slots only; scrolling hands its view to a row whose slots are chosen
        JSONArray gifts = new JSONArray();
        // Makes eight copies of the first xianshi gift with ids x0 to x7. Only x0 has is_all_fixed
        // 2; the rest have 1.
        for (int i = 0; i < 8; i++) {
            gifts.put(new JSONObject(SdkServer.data("store").getJSONArray("xianshi").getString(0))
                    .put("good_id", "x" + i).put("is_all_fixed", i == 0 ? "2" : "1"));
        }
        server.route("/gmstore/xianshi_list", request -> new JSONObject().put("status", 200).put("data", gifts).toString());
        click("xianshiBtn");
        ListView list = (ListView) list("xianshiListview");
        View allFixed = row("xianshiListview", 0);
        // The all-fixed row's slot is disabled.
        assertFalse(view(allFixed, "getPropImg_1").isEnabled());
        pick(row("xianshiListview", 1), "getPropImg_1", 3);
        // Scrolling one list height hands row 0's view to a later position, where it must show
        // that row's slot as enabled.
        list.scrollListBy(list.getHeight());
        assertTrue(list.getPositionForView(allFixed) > 1);
        assertTrue(view(allFixed, "getPropImg_1").isEnabled());
        // Scrolling back two heights returns to row 1. Its chosen slot now shows empty, and buying
        // toasts str_qxzzx1, as for an unpicked slot in the next test.
        list.scrollListBy(-list.getHeight() * 2);
        View chosen = row("xianshiListview", 1);
        assertEquals("", text(chosen, "propName_1"));
        view(chosen, "rechargeBtn").performClick();
        assertEquals(string("str_qxzzx1"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xianshiEmptySlotToastsAndSendsNothing() throws Exception {
        // orders counts every order request that reaches the server. It must stay 0.
        AtomicInteger orders = new AtomicInteger();
        server.route("/gmstore/xianshi_order", request -> orders.incrementAndGet() + "");
        click("xianshiBtn");
        View gift = row("xianshiListview", 0);
        // With slot 1 empty, buying toasts str_qxzzx1. With slot 1 picked but slot 2 still empty,
        // it toasts str_qxzzx2.
        view(gift, "rechargeBtn").performClick();
        assertEquals(string("str_qxzzx1"), ShadowToast.getTextOfLatestToast());
        pick(gift, "getPropImg_1", 3);
        FastClickUtil.clearLastTime(); // a while later
        view(gift, "rechargeBtn").performClick();
        assertEquals(string("str_qxzzx2"), ShadowToast.getTextOfLatestToast());
        // Gives any stray order request time to reach the server before the count is checked.
        Thread.sleep(300);
        assertEquals(0, orders.get());
    }

    @Test
    public void vipLevelAndItemSelection() {
        click("vipstoreBtn");
        // The first VIP level lists 2 items. Selecting row 1 lists 3 and turns its title white.
        waitFor(() -> list("vip_lv2").getChildCount() == 2);
        row("vip_lv1", 1).performClick();
        waitFor(() -> list("vip_lv2").getChildCount() == 3);
        assertEquals(Color.WHITE, ((TextView) view(row("vip_lv1", 1), "titleTv")).getCurrentTextColor());
        View bought = row("vip_lv2", 2);
        assertEquals("经验书", text(bought, "goodsName"));
        // Row 2 is already bought, so its purchased mark shows; row 0's stays hidden.
        assertEquals(View.VISIBLE, view(bought, "purchasedImg").getVisibility());
        assertEquals(View.GONE, view(row("vip_lv2", 0), "purchasedImg").getVisibility());
        bought.performClick();
        waitFor(() -> ((TextView) view(row("vip_lv2", 2), "goodsName")).getCurrentTextColor() == Color.WHITE);
    }

    @Test
    public void dailyGiftClaimHidesRedPointAndShowsVideoGift() {
        // The red point shows while the daily gift is unclaimed. Claiming hides it and replaces
        // the daily gift with the video gift.
        assertEquals(View.VISIBLE, view(null, "gm_red_point").getVisibility());
        View gifts = voucher();
        assertEquals("每日礼包 - 每天可领取一次", text(gifts, "gm_resources_day_title"));
        view(gifts, "gm_resources_day_button").performClick();
        waitFor(() -> string("gm_resourcesstore_lqcg").equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> view(gifts, "gm_resources_ad_content").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(null, "gm_red_point").getVisibility());
    }

    @Test
    public void receivedElsewhereReloadsToVideoGift() throws Exception {
        View gifts = voucher();
        // Once the server records r1's claim directly, the tap finds the gift already taken. The
        // tab reloads to the video gift without any toast.
        claimElsewhere("r1");
        view(gifts, "gm_resources_day_button").performClick();
        waitFor(() -> view(gifts, "gm_resources_ad_content").getVisibility() == View.VISIBLE);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedDailyClaimToastsMsg() throws Exception {
        // After the server records a claim for r2, the server refuses r1's claim and its msg is
        // toasted.
        claimElsewhere("r2");
        view(voucher(), "gm_resources_day_button").performClick();
        waitFor(() -> "今日礼包已领完".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedDailyClaimClosesStore() {
        View gifts = voucher();
        int port = server.getPort();
        server.stop();
        // With the server stopped, the proxy properties send HTTP to its old port, where nothing
        // listens. The claim fails and the store closes.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        view(gifts, "gm_resources_day_button").performClick();
        waitFor(() -> !store.isShowing() && !GMHelper.isExist);
    }

    @Test
    public void videoGiftButtonClosesStore() throws Exception {
        claimElsewhere("r1");
        View gifts = voucher();
        // The video gift lists 2 items. Its button closes the store at once, and isExist goes
        // false after that.
        waitFor(() -> ((AdapterView<?>) view(gifts, "gm_resources_ad_gridview")).getChildCount() == 2);
        view(gifts, "gm_resources_ad_button").performClick();
        assertFalse(store.isShowing());
        waitFor(() -> !GMHelper.isExist);
    }

    @Test
    public void voucherPageLoadsWithBridgeThatCloses() {
        voucher();
        WebView page = (WebView) view(row("gm_fragment_daijinquan_content", 0), "gmWebView");
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        // The page stays on its own host: a link to another host is not loaded, while one on the
        // same host is. The sdkapi bridge's close then hides the store.
        assertEquals("https://act.sdk-host.example/128voucher/index.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/");
        assertEquals("https://act.sdk-host.example/128voucher/index.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://act.sdk-host.example/128voucher/rule.html");
        assertEquals("https://act.sdk-host.example/128voucher/rule.html", shadowOf(page).getLastLoadedUrl());
        ((SuperGMWebJs) shadowOf(page).getJavascriptInterface("sdkapi")).close();
        waitFor(() -> !store.isShowing());
    }

    @Test
    public void closeButtonClosesStore() {
        click("closeBtn");
        assertFalse(store.isShowing());
        waitFor(() -> !GMHelper.isExist);
        // Reopening after a close works and sets isExist again.
        GMHelper.geApi().openGMStoreLevel();
        assertTrue(GMHelper.isExist);
    }

    /**
     * Opens the voucher tab and waits until row 1 shows either the daily gift or, if it is already
     * claimed, the video gift.
     */
    private View voucher() {
        click("daijinBtn");
        View gifts = row("gm_fragment_daijinquan_content", 1);
        waitFor(() -> view(gifts, "gm_Resources_day_content").getVisibility() == View.VISIBLE
                || view(gifts, "gm_resources_ad_content").getVisibility() == View.VISIBLE);
        return gifts;
    }

    /** Taps a limited-time slot and picks the chooser's first prop; answers its name. */
    private String pick(View gift, String slot, int offered) {
        view(gift, slot).performClick();
        Dialog chooser = dialogWith("propGridView");
        AdapterView<?> grid = (AdapterView<?>) view(chooser.getWindow().getDecorView(), "propGridView");
        // offered is the number of props the server gives for this slot; reaching it means the
        // grid is filled.
        waitFor(() -> grid.getChildCount() == offered);
        String name = text(grid.getChildAt(0), "propName");
        view(grid.getChildAt(0), "propBtn").performClick();
        waitFor(() -> !chooser.isShowing());
        return name;
    }

    private void claimElsewhere(String role) throws Exception {
        // Calls the server's luck route directly for the day gift of the given role, so the claim
        // is on record before the store asks.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://gm.sdk-host.example/gmstore/luck?game_id=1001&server_id=s1&time=day&role_id=" + role).openConnection();
        connection.getInputStream().close();
    }

    private Intent payScreen() {
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    private Dialog dialogWith(String id) {
        Dialog[] found = new Dialog[1];
        // Takes the last shown dialog that is still showing and contains a view with that id.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && view(dialog.getWindow().getDecorView(), id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private AdapterView<?> list(String id) {
        return (AdapterView<?>) view(null, id);
    }

    private View row(String id, int position) {
        waitFor(() -> list(id).getChildCount() > position);
        // getChildAt counts only visible children, so the list position is offset by the first
        // visible position. After scrolling, list position 1 may be child 0.
        return list(id).getChildAt(position - list(id).getFirstVisiblePosition());
    }

    private void click(String id) {
        view(null, id).performClick();
    }

    private View view(View root, String id) {
        // A null root means the store window is searched.
        return (root == null ? store.getWindow().getDecorView() : root).findViewById(MResource.getIdByName(game, "id", id));
    }

    private String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private String string(String name) {
        return game.getString(MResource.getIdByName(game, "string", name));
    }
}
