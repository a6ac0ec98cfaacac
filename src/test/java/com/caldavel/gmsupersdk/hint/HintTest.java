/*
 * Robolectric tests of the SDK's pop-ups over a running game: the level tips dialog, the store
 * hint and the video gift dialog. setUp starts a fake server. Each test then brings the game up
 * with a role through SdkTestSupport.game, waits on ShadowDialog for the dialog it expects, and
 * drives that dialog by clicks or by advancing the main looper. Once-a-day state is checked
 * through GmStoreSpUtil keys that today builds. tearDown restores the shop time and tells every
 * live HintThread to stop before stopping the server, so no hint carries over into the next test.
 */
package com.caldavel.gmsupersdk.hint;

import static com.quadaro.SdkTestSupport.ROLE;
import static com.quadaro.SdkTestSupport.game;
import static com.quadaro.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.VideoGiftBean;
import com.caldavel.gmsupersdk.constant.Config;
import com.caldavel.gmsupersdk.dialog.LevelTipsDialog;
import com.caldavel.gmsupersdk.http.HintThread;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.view.StoreHintView;
import com.mellerel.presenter.SuperHelper;
import com.quadaro.R;
import com.quadaro.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Calendar;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HintTest {
    /** A role the server has a level gift for. */
    private static final String ROLE2 = ROLE.replace("\"r1\"", "\"r2\"");
    /**
     * Read once per instance, so tearDown can put back whatever value a test overwrites with
     * setShop_time.
     */
    private final int shopTime = Config.getInstance().getShop_time();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
    }

    @After
    public void tearDown() {
        Config.getInstance().setShop_time(shopTime);
        // Scans all live JVM threads and calls setRun(false) on each HintThread found, so none is
        // left running into the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HintThread)
                ((HintThread) thread).setRun(false);
        }
        server.stop();
    }

    /**
     * Builds the daily key as role.month.day plus a suffix. Calendar.MONTH counts from 0, hence
     * the +1, so role r1 in month m on day d with suffix .video gives r1.m.d.video.
     */
    private static String today(String role, String suffix) {
        Calendar c = Calendar.getInstance();
        return role + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + suffix;
    }

    /**
     * Waits through waitFor until the wall-clock deadline passes. Used where a test checks that
     * nothing appears within that time.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Waits until the newest dialog is a LevelTipsDialog whose grid already holds 3 gifts, so a
     * caller never reads the dialog before its data has arrived.
     */
    private static Dialog levelTips() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LevelTipsDialog
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gm_store_level_gridview)).getCount() == 3);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void levelTipsAtStartShowTheGiftAndClose() {
        game(ROLE2);
        Dialog tips = levelTips();
        GridView grid = tips.findViewById(R.id.gm_store_level_gridview);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("金币", ((TextView) item.findViewById(R.id.propName)).getText().toString());
        assertEquals("x500", ((TextView) item.findViewById(R.id.propNum)).getText().toString());
        ImageView picture = tips.findViewById(R.id.gm_store_level_centerimg);
        waitFor(() -> picture.getDrawable() != null);
        tips.findViewById(R.id.gm_store_level_close).performClick();
        assertFalse(tips.isShowing());
        // Closing the tips leaves GMHelper.isExist false, because no store was opened.
        assertFalse(GMHelper.isExist);
    }

    @Test
    public void levelTipsOfARoleHandedInLaterGoToTheStoreOnce() {
        game(ROLE);
        // ROLE has no level gift, so after 500 ms no dialog exists. Handing in ROLE2 through
        // setRemark then brings up the tips.
        idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());
        SuperHelper.geApi().getGameHandle().setRemark(ROLE2);
        Dialog tips = levelTips();
        // Clears the last tap time so the tap on go is not treated as coming too soon after an
        // earlier one.
        FastClickUtil.clearLastTime();
        View go = tips.findViewById(R.id.gm_store_level_go);
        go.performClick();
        assertFalse(tips.isShowing());
        assertTrue(GMHelper.isExist);
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store.isShowing());
        assertTrue(((RadioButton) store.findViewById(R.id.levelBtn)).isChecked());
        // A second tap on go, after the tips are dismissed, must show no new dialog: the number of
        // shown dialogs stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        go.performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storeHintShowsOnceADayCountsDownAndClosesItself() throws InterruptedException {
        // the top of the hour shows the hint as well: start clear of it
        while ((Calendar.getInstance().get(Calendar.MINUTE) + 1) % 60 < 2) {
            // At minutes 59 and 0, (m+1)%60 gives 0 and 1, both under 2, so the loop sleeps
            // through them. From minute 1 on it moves ahead.
            Thread.sleep(1000);
        }
        // With shop time 1 the hint is expected within waitFor's wait. tearDown restores the old
        // value.
        Config.getInstance().setShop_time(1);
        Activity activity = game(ROLE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StoreHintView);
        Dialog hint = ShadowDialog.getLatestDialog();
        // Showing the hint sets today's key for r1 to true. That flag keeps a second start on the
        // same day from showing it again.
        assertTrue((Boolean) GmStoreSpUtil.get(activity, today("r1", ""), false));
        TextView countdown = hint.findViewById(R.id.gm_store_hnit_textview);
        // The countdown is expected to read between 1 and 5 seconds before it closes, and the hint
        // then hides itself.
        waitFor(() -> countdown.getText().toString().matches("[1-5]秒后关闭"));
        waitFor(() -> !hint.isShowing());
        // Starting the game again on the same day must not show the hint: after 2.5 s the latest
        // dialog is still the first one.
        game(ROLE);
        idleFor(2500);
        assertSame(hint, ShadowDialog.getLatestDialog());
    }

    /** Shows the hint the way HintThread does, from another thread. */
    private static Dialog showHint() throws InterruptedException {
        // Remembers the current newest dialog, so the wait below ends only once a different one
        // appears.
        Dialog last = ShadowDialog.getLatestDialog();
        Thread thread = new Thread(GMHelper.geApi()::showHintDialog);
        thread.start();
        // join guarantees showHintDialog has returned; the wait below still covers the dialog
        // appearing afterwards.
        thread.join();
        waitFor(() -> ShadowDialog.getLatestDialog() != last);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void storeHintTapOpensTheStoreWhileCloseOrTapBesideHidesIt() throws Exception {
        game(ROLE);
        Dialog hint = showHint();
        hint.findViewById(R.id.gm_store_hnit_close).performClick();
        assertFalse(hint.isShowing());
        hint = showHint();
        ((View) hint.findViewById(R.id.gm_store_hnit_iv).getParent()).performClick();
        // A tap on the image's parent, beside the image, hides the hint without opening the store.
        // Only a tap on the image itself sets isExist.
        assertFalse(hint.isShowing());
        assertFalse(GMHelper.isExist);
        hint = showHint();
        hint.findViewById(R.id.gm_store_hnit_iv).performClick();
        assertFalse(hint.isShowing());
        assertTrue(GMHelper.isExist);
    }

    /**
     * Builds a video gift with video_time 3 and shows it through showVideoAd. The latest dialog is
     * read right after the call, so the dialog is expected to exist by then.
     */
    private static Dialog showVideo() {
        VideoGiftBean bean = new VideoGiftBean();
        bean.setGame_icon(SdkServer.icon("game"));
        bean.setGame_name("英雄远征");
        bean.setGame_desc("热血冒险");
        bean.setVideo_url("http://video.sdk-host.example/ad.mp4");
        bean.setVideo_time("3");
        GMHelper.geApi().showVideoAd(bean);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void videoGiftPlaysCountsDownThenClaims() {
        Activity activity = game(ROLE);
        Dialog video = showVideo();
        assertEquals("英雄远征", ((TextView) video.findViewById(R.id.gm_videoad_gamename)).getText().toString());
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.gm_videoad_videoview));
        assertEquals("http://video.sdk-host.example/ad.mp4", player.getVideoURIString());
        // Playback is expected to be started as soon as the dialog shows.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        TextView countdown = video.findViewById(R.id.gm_videoad_countdown);
        assertEquals("3秒后领取奖励", countdown.getText().toString());
        // Advancing the main looper by 1 s ticks the countdown from 3 to 2. Another 2.1 s passes
        // the end, closing the dialog and claiming the gift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2秒后领取奖励", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(video.isShowing());
        // The claim shows in two ways: a success toast, and today's r1 .video key turning true.
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue((Boolean) GmStoreSpUtil.get(activity, today("r1", ".video"), false));
    }

    @Test
    public void videoGiftClosedEarlyClaimsNothing() {
        Activity activity = game(ROLE);
        Dialog video = showVideo();
        // The dialog is closed after 1 of the 3 seconds. The looper then runs 5 s and real time
        // 500 ms more, leaving the countdown every chance to fire. With no toast and the .video
        // key still false, nothing was claimed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        video.findViewById(R.id.gm_videoad_close).performClick();
        assertFalse(video.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleFor(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) GmStoreSpUtil.get(activity, today("r1", ".video"), false));
    }
}
