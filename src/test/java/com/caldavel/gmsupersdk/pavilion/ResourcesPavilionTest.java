/*
 * Tests the resources store view that the SDK adds to the game's window: its four item packs,
 * buying and claiming, the welfare and super lottery wheels with their keys, and closing. setUp
 * starts the fake server and starts the game with ROLE. It opens the store with a close listener
 * that sets closed, finds the ResourcesStoreView among the window manager's views, and waits for
 * item 4's title, so each test begins on the loaded first tab. Views are reached by id name
 * through find, text and click. A tab switch waits for a known value before going on, and key
 * counts carry over between server calls within a test.
 */
package com.caldavel.gmsupersdk.pavilion;

import static com.quadaro.SdkTestSupport.ROLE;
import static com.quadaro.SdkTestSupport.game;
import static com.quadaro.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.view.LotteryView;
import com.caldavel.gmsupersdk.view.ResourcesStoreView;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.pay.PayCouponActivity;
import com.quadaro.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ResourcesPavilionTest {
    private SdkServer server;
    private Activity activity;
    private ResourcesStoreView view;
    private boolean closed;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        activity = game(ROLE);
        // The listener only records that the store closed; the last test checks it.
        GMHelper.geApi().openResourcesStore(v -> closed = true);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE));
        // The store is a view added to the window manager rather than a dialog, so it is found
        // among that manager's views by type.
        for (View window : windows.getViews()) {
            if (window instanceof ResourcesStoreView) {
                view = (ResourcesStoreView) window;
            }
        }
        // Waiting for item 4's title means the item data has arrived before any test reads it.
        waitFor(() -> text("gm_resources_wxzyg_item4_title").length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensWithFourItemsAndTheRule() {
        assertTrue(view.isAttachedToWindow());
        assertEquals("60元宝", text("gm_resources_wxzyg_item1_title"));
        assertEquals("豪华资源包", text("gm_resources_wxzyg_item3_desctitle"));
        assertEquals("海量元宝与全部钥匙", text("gm_resources_wxzyg_item4_desc"));
        assertEquals("198元购买", text("gm_resources_wxzyg_item4_button3"));
        assertTrue(text("gm_resources_rule_top_description").startsWith("购买资源礼包"));
        // Icons may arrive after the text, so the picture is awaited on its own.
        waitFor(() -> ((ImageView) find("gm_resources_wxzyg_item2_icon")).getDrawable() != null);
    }

    @Test
    public void buyingPaysAndShowsTheClaims() {
        // Before buying, item 1's first claim button is hidden.
        assertEquals(View.GONE, find("gm_resources_wxzyg_item1_button1").getVisibility());
        click("gm_resources_wxzyg_item1_button3");
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PayCouponActivity.class.getName(), pay[0].getComponent().getClassName());
        // The intent carries money 600, the hundredths form that SuperHelper.pay builds, as from
        // 6.0.
        assertEquals("600", pay[0].getStringExtra("money"));
        // Calling PaySuccess on the listener that pay registered delivers success into the store.
        // The store then turns item 1's three buttons into claims and shows the first.
        VqsManager.getInstance().getPayListener().PaySuccess("paid");
        assertEquals("领取60元宝", text("gm_resources_wxzyg_item1_button1"));
        assertEquals("领取福利转盘X1", text("gm_resources_wxzyg_item1_button2"));
        assertEquals("领取超级转盘X1", text("gm_resources_wxzyg_item1_button3"));
        assertEquals(View.VISIBLE, find("gm_resources_wxzyg_item1_button1").getVisibility());
    }

    @Test
    public void claimsDisableTheirButtonAndAddKeys() {
        // The wheels start with 11 and 12 keys. Claiming item 2's three rewards raises them to 16
        // and 15, so the claims add 5 and 3 keys.
        tab("gm_resources_rb_flzp", "gm_resources_flzp_keynum", "11");
        tab("gm_resources_rb_cjzp", "gm_resources_cjzp_keynum", "12");
        tab("gm_resources_rb_wxzyg", "gm_resources_wxzyg_item2_button1", "领取300元宝");
        for (int i = 1; i <= 3; i++) {
            String button = "gm_resources_wxzyg_item2_button" + i;
            click(button);
            // Each claim counts as done once its button is disabled.
            waitFor(() -> !find(button).isEnabled());
        }
        assertEquals("16", text("gm_resources_flzp_keynum"));
        assertEquals("15", text("gm_resources_cjzp_keynum"));
    }

    @Test
    public void welfareWheelDrawsOnceAndTenTimes() {
        tab("gm_resources_rb_flzp", "gm_resources_flzp_keynum", "11");
        LotteryView lottery = (LotteryView) find("gm_resources_flzp_lottery");
        assertEquals("神兵x1", ((TextView) ((ViewGroup) lottery.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("玩家 剑客 获得神兵 05-01 12:30", text("gm_resources_flzp_rewardmessage_otherporp"));
        // A single draw costs one key, 11 to 10, and a ten-draw ten more, 10 to 0. Each ends with
        // a prize toast, and the ten-draw's top prize joins the others' prize messages.
        draw(lottery, "gm_resources_flzp_onebutton");
        assertEquals("恭喜获得：强化石x10", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text("gm_resources_flzp_keynum"));
        draw(lottery, "gm_resources_flzp_tenbutton");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜获得：金币x500，经验丹x2，坐骑碎片x1，神兵x1"));
        assertEquals("0", text("gm_resources_flzp_keynum"));
        assertTrue(text("gm_resources_flzp_rewardmessage_otherporp").contains("玩家 勇士 获得神兵"));
    }

    @Test
    public void drawWithoutEnoughKeysShowsTheRefusal() {
        tab("gm_resources_rb_flzp", "gm_resources_flzp_keynum", "11");
        LotteryView lottery = (LotteryView) find("gm_resources_flzp_lottery");
        // One ten-draw leaves 1 key. A second ten-draw is refused with a toast, and the count
        // stays at 1.
        draw(lottery, "gm_resources_flzp_tenbutton");
        click("gm_resources_flzp_tenbutton");
        waitFor(() -> "钥匙不足，请先领取钥匙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text("gm_resources_flzp_keynum"));
    }

    @Test
    public void tapsDuringADrawAreIgnored() {
        tab("gm_resources_rb_flzp", "gm_resources_flzp_keynum", "11");
        LotteryView lottery = (LotteryView) find("gm_resources_flzp_lottery");
        click("gm_resources_flzp_onebutton");
        waitFor(() -> lottery.isShowAnim);
        // This tap comes while isShowAnim is true, so the store is expected to drop it.
        click("gm_resources_flzp_tenbutton");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(lottery.isShowAnim);
        // Had the tap been sent, the server would hold no keys for this ten-draw.
        draw(lottery, "gm_resources_flzp_tenbutton");
        assertEquals("0", text("gm_resources_flzp_keynum"));
    }

    @Test
    public void superWheelDrawsAndClaimsItsPrize() {
        tab("gm_resources_rb_cjzp", "gm_resources_cjzp_keynum", "12");
        // The super wheel's message lists the guaranteed prizes at 5 and 20 draws.
        assertEquals("抽奖5次 必得传说坐骑x1\n抽奖20次 必得传说翅膀x1", text("gm_resources_cjzp_rewardmessage_otherporp"));
        ViewGroup bar = (ViewGroup) find("gm_resources_cjzp_progressbar");
        // The bar's first child is the progress bar and its second the claim button.
        ProgressBar progress = (ProgressBar) bar.getChildAt(0);
        assertEquals(0, progress.getProgress());
        bar.getChildAt(1).performClick();
        // Claiming at progress 0 is refused with a toast.
        waitFor(() -> "抽奖次数未达到，暂不能领取".equals(ShadowToast.getTextOfLatestToast()));
        draw((LotteryView) find("gm_resources_cjzp_lottery"), "gm_resources_cjzp_tenbutton");
        // A ten-draw takes 12 keys to 2 and fills the progress to 100. Claiming then brings it
        // down to 50.
        assertEquals("2", text("gm_resources_cjzp_keynum"));
        assertEquals(100, progress.getProgress());
        bar.getChildAt(1).performClick();
        waitFor(() -> progress.getProgress() == 50);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeRunsTheListenerAndRemovesTheView() {
        // Closing runs the listener given at open and detaches the view from the window.
        click("gm_resources_close");
        assertTrue(closed);
        assertFalse(view.isAttachedToWindow());
    }

    /** Draws and lets the wheel's animation run to its end. */
    private void draw(LotteryView lottery, String button) {
        // Toasts are reset, so the non-null check at the end can only see this draw's result.
        ShadowToast.reset();
        click(button);
        waitFor(() -> lottery.isShowAnim);
        // Three seconds of main looper time run the whole spin animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(lottery.isShowAnim);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks a tab, then waits until a view on it shows the expected value, so the tab's data has
     * loaded.
     */
    private void tab(String tab, String loaded, String expected) {
        find(tab).performClick();
        waitFor(() -> expected.equals(text(loaded)));
    }

    private View find(String name) {
        // Resolves the id name in the activity's package, so tests can use the layout's id names
        // directly.
        return view.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    private void click(String name) {
        // performClick returns true only when a click listener ran, so this also asserts that the
        // view handles taps.
        assertTrue(find(name).performClick());
    }
}
