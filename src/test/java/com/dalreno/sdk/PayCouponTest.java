/*
 * Drives a payment from a game activity through SuperHelper.pay into PayCouponActivity, and checks
 * what the screen shows and what reaches the game's PayListen. The helper pay builds a game
 * activity for a chosen user, calls pay, waits for the started intent, keeps it in extras and
 * builds the screen from it. payAndWait taps the pay button and runs the main looper until the
 * outcomes list reaches a given size. Every callback appends to outcomes, so assertions read their
 * order. PayRoute answers cancelled unless answerNext set an answer, and tests differ by user id:
 * u1 has coupons, u3 none, and u2 none usable and is over its limit.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreno.sdk.coupon.CouponActivity;
import com.dalreno.sdk.pay.PayCouponActivity;
import com.dalreno.sdk.utils.ViewUtils;
import com.ipaynow.plugin.manager.route.PayRoute;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.PayListen;
import com.mellerel.presenter.SuperHelper;
import com.quadaro.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import sdkserver.SdkServer;

/** The store's order through SuperHelper.pay to the pay screen with coupons, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayCouponTest {
    /**
     * Started fresh for each test and stopped in tearDown, so a route a test adds, as in
     * resumeAsksServerAboutOrderBeingPaid, does not carry into the next test.
     */
    private SdkServer server;
    /**
     * Outcome words appended by the PayListen in pay, in the order the SDK calls back; payAndWait
     * counts them.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * The intent the SDK started for the last pay call, kept so a test can check the extras it
     * carries.
     */
    private Intent extras;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** User `user`'s game pays `yuan` through SuperHelper.pay; the screen it opened. */
    private ActivityController<PayCouponActivity> pay(String user, float yuan) {
        // Swaps the user id "u1" in the shared role JSON for the given user, so the same role
        // belongs to another account.
        Activity game = SdkTestSupport.game(SdkTestSupport.ROLE.replace("\"u1\"", "\"" + user + "\""));
        MellerelPay pay = new MellerelPay();
        pay.setGame_order_sn("G100");
        pay.setMoney(yuan);
        pay.setRemark("mid=7");
        // Each callback appends its own word: pay_success gives success, pay_defeat gives defeat
        // and defeat gives network.
        SuperHelper.geApi().pay(pay, new PayListen() {
            public void pay_success(String s) { outcomes.add("success"); }
            public void pay_defeat(String s) { outcomes.add("defeat"); }
            public void defeat(String s) { outcomes.add("network"); }
        });
        // pay starts the screen asynchronously, so the main looper is run until the game has a
        // started activity to peek at.
        SdkTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        extras = shadowOf(game).getNextStartedActivity();
        // Robolectric only records started intents, so the screen is built here from that intent
        // and brought through its lifecycle.
        return Robolectric.buildActivity(PayCouponActivity.class, extras).setup();
    }

    private static View view(Activity a, String id) {
        return ViewUtils.find(a, "id", id);
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Taps pay and waits for the outcome to reach the game's PayListen. */
    private void payAndWait(Activity a, int outcomesAfter) {
        view(a, "to_pay").performClick();
        // outcomesAfter is the total size expected, not how many more, so a second payment on the
        // same screen passes 2.
        SdkTestSupport.waitFor(() -> outcomes.size() == outcomesAfter);
    }

    @Test
    public void payOpensScreenAndOutcomeReachesPayListen() {
        PayCouponActivity screen = pay("u1", 60).get();
        // 60 yuan arrives as money "6000", that is 60 × 100, alongside the order number and remark
        // set in pay.
        assertEquals("G100", extras.getStringExtra("paygameorder"));
        assertEquals("6000", extras.getStringExtra("money"));
        assertEquals("mid=7", extras.getStringExtra("customparameter"));
        // With no answer set, PayRoute answers "02" (cancelled), which reaches pay_defeat; the
        // next answer, "00", gives pay_success and closes the screen.
        payAndWait(screen, 1);
        assertEquals("defeat", outcomes.get(0));
        PayRoute.answerNext(new ResponseParams("00", "", ""));
        payAndWait(screen, 2);
        assertEquals("success", outcomes.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenShowsPriceBalanceBestCouponAndServiceLine() {
        PayCouponActivity screen = pay("u1", 60).get();
        // u1's best coupon takes 5 yuan off, so 60.0 becomes 55.0 to pay; the 500-coin balance is
        // shown beside the coin option.
        assertEquals("60.0元", text(screen, "per_price"));
        assertEquals("(余额:500币)", text(screen, "vqs_vqspay_coin_tv"));
        assertEquals("-￥5.00", text(screen, "coupon_describe_left"));
        assertEquals("55.0元", text(screen, "need_price"));
        // The service line arrives later than the rest of the screen, so it is awaited rather than
        // read once.
        SdkTestSupport.waitFor(() -> text(screen, "vqs_pay_activity_service_tv").contains("客服QQ1：800012345   客服QQ2：800067890 \n24小时热线: 400-800-1234"));
    }

    @Test
    public void payModesShowYuanOrCoins() {
        PayCouponActivity screen = pay("u1", 60).get();
        // In coin mode the 55.0 yuan due shows as 5500 coins, 100 coins per yuan, and the coin
        // option's mark becomes visible.
        view(screen, "vqs_coin_rl").performClick();
        assertEquals("5500币", text(screen, "need_price"));
        assertEquals("5500" + "币", text(screen, "final_price") + text(screen, "final_price_dw"));
        assertEquals(View.VISIBLE, view(screen, "vqs_vqspay_456_iv").getVisibility());
        // Switching to WeChat goes back to yuan and moves the visible mark from the coin option to
        // the WeChat one.
        view(screen, "vqs_vqspay_wx_rl").performClick();
        assertEquals("55.0元", text(screen, "final_price") + text(screen, "final_price_dw"));
        assertEquals(View.VISIBLE, view(screen, "vqs_vqspay_wechat_iv").getVisibility());
        assertEquals(View.INVISIBLE, view(screen, "vqs_vqspay_456_iv").getVisibility());
    }

    @Test
    public void coinPayIsRefusedForShortBalance() {
        PayCouponActivity screen = pay("u1", 60).get();
        view(screen, "vqs_coin_rl").performClick();
        // 5500 coins due against a balance of 500 is refused before any payment: pay_defeat is
        // called and a toast about the short balance is shown.
        payAndWait(screen, 1);
        assertEquals("defeat", outcomes.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("余额不足"));
    }

    @Test
    public void choosingCouponInDialog() {
        PayCouponActivity screen = pay("u1", 60).get();
        view(screen, "coupon_select_rl").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ViewUtils.find(dialog.getWindow().getDecorView(), "id", "choose_coupon_lv");
        // Item 0 is the 1-yuan coupon, so 60.0 becomes 59.0; item 2 is refused with a toast, and
        // the 1-yuan choice stays.
        list.performItemClick(null, 0, 0);
        assertEquals("-￥1.00", text(screen, "coupon_describe_left"));
        assertEquals("59.0元", text(screen, "need_price"));
        list.performItemClick(null, 2, 2);
        assertEquals("此券不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("-￥1.00", text(screen, "coupon_describe_left"));
    }

    @Test
    public void noCouponOpensCouponActivityAndReceivedOneIsChosen() {
        ActivityController<PayCouponActivity> controller = pay("u3", 60);
        PayCouponActivity screen = controller.get();
        assertEquals("暂无优惠券", text(screen, "coupon_describe_right"));
        view(screen, "coupon_select_rl").performClick();
        // With no coupon, tapping the coupon row starts CouponActivity, which is built here from
        // the recorded intent.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        LinearLayout list = (LinearLayout) view(coupons, "vqs_not_receive_ll");
        assertEquals(2, list.getChildCount());
        ViewUtils.find(list.getChildAt(0), "id", "get_btn").performClick();
        // Claiming removes the row from the unclaimed list, so the wait ends when the list goes
        // from 2 rows to 1.
        SdkTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the pay screen makes it pick up the newly claimed coupon: 1 yuan
        // off, 59.0 to pay.
        controller.pause().resume();
        assertEquals("-￥1.00", text(screen, "coupon_describe_left"));
        assertEquals("59.0元", text(screen, "need_price"));
    }

    @Test
    public void limitedUserOverLimitGetsLimitDialog() {
        PayCouponActivity screen = pay("u2", 60).get();
        assertEquals("暂无可用优惠券", text(screen, "coupon_describe_right"));
        // For u2, tapping pay shows a limit dialog instead of paying, so no outcome is recorded.
        view(screen, "to_pay").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("超出支付限额", ((TextView) ViewUtils.find(dialog.getWindow().getDecorView(), "id", "xe_title")).getText());
        assertTrue(dialog.isShowing() && outcomes.isEmpty());
        // The icon on the pay screen opens a second dialog with a different title.
        view(screen, "xe_icon").performClick();
        assertEquals("限额提醒", ((TextView) ViewUtils.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "id", "xe_title")).getText());
    }

    @Test
    public void failedAndUnknownResultsReachPayDefeat() {
        PayCouponActivity screen = pay("u1", 60).get();
        // Both a failed answer ("01") and an unknown one ("03") reach pay_defeat, each with its
        // own toast prefix.
        PayRoute.answerNext(new ResponseParams("01", "E1", "银行卡余额不足"));
        payAndWait(screen, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("交易状态:失败"));
        PayRoute.answerNext(new ResponseParams("03", "E3", "结果未知"));
        payAndWait(screen, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("交易状态:未知"));
        assertEquals("[defeat, defeat]", outcomes.toString());
    }

    @Test
    public void backCancels() {
        PayCouponActivity screen = pay("u1", 60).get();
        // Leaving by back counts as a defeat and closes the screen.
        screen.onBackPressed();
        assertEquals("[defeat]", outcomes.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resumeAsksServerAboutOrderBeingPaid() {
        ActivityController<PayCouponActivity> controller = pay("u1", 60);
        // PayRoute's default answer cancels the first attempt; the /pay/query route is added only
        // afterwards, so only the resume below reaches it.
        payAndWait(controller.get(), 1);
        List<String> asked = new ArrayList<>();
        server.route("/pay/query", request -> {
            // Bodies and replies on this path are Base64 of UTF-8 JSON, so the request is decoded
            // to read order_sn and the reply is encoded.
            asked.add(new String(Base64.getDecoder().decode(request.body), StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString("{\"error\":\"0\",\"data\":{\"state\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        });
        // Resuming after an attempt makes the screen query the order it was paying, here SO10001;
        // state "1" gives pay_success and closes the screen.
        controller.pause().resume();
        SdkTestSupport.waitFor(() -> outcomes.size() == 2);
        assertTrue(asked.get(0).contains("\"order_sn\":\"SO10001\""));
        assertEquals("[defeat, success]", outcomes.toString());
        assertTrue(controller.get().isFinishing());
    }
}
