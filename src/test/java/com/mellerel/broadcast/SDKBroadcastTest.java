/*
 * Checks that SDKBroadcast routes each of twelve actions, three per listener, to the matching
 * listener, and ignores broadcasts carrying another CHANNEL_ID. Heard writes the listener name,
 * method and JSON into one shared list, so the order of calls is checked as a single string.
 */
package com.mellerel.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.mellerel.common.listen.*;
import com.mellerel.superutil.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SDKBroadcastTest {
    /**
     * Shared by all four Heard instances, in delivery order.
     */
    private final List<String> heard = new ArrayList<>();

    /** Records "<listener> <method> <json>" for each call. */
    private class Heard implements GameInforListen, LoginListen, LogoutListen, PayListen {
        private final String listener;
        Heard(String listener) { this.listener = listener; }
        private void hear(String method, String json) { heard.add(listener + " " + method + " " + json); }
        public void game_info_success(String json) { hear("game_info_success", json); }
        public void game_info_defeat(String json) { hear("game_info_defeat", json); }
        public void login_success(String json) { hear("login_success", json); }
        public void login_defeat(String json) { hear("login_defeat", json); }
        public void logout_success(String json) { hear("logout_success", json); }
        public void logout_defeat(String json) { hear("logout_defeat", json); }
        public void pay_success(String json) { hear("pay_success", json); }
        public void pay_defeat(String json) { hear("pay_defeat", json); }
        public void defeat(String json) { hear("defeat", json); }
    }

    @Test
    public void gameReceiverCallsTheListenerOfEachActionOnlyForThisChannel() {
        Application app = RuntimeEnvironment.getApplication();
        SDKBroadcast receiver = new SDKBroadcast();
        receiver.setGameInforListen(new Heard("game"));
        receiver.setLoginListen(new Heard("login"));
        receiver.setLogoutListen(new Heard("logout"));
        receiver.setPayListen(new Heard("pay"));
        // For each listener the NOT_NETWORK action is expected to reach defeat, as the final
        // assertion shows.
        String[] actions = {GameInforListen.ACTION_SUCCESS, GameInforListen.ACTION_DEFEAT, GameInforListen.ACTION_NOT_NETWORK,
                LoginListen.ACTION_SUCCESS, LoginListen.ACTION_DEFEAT, LoginListen.ACTION_NOT_NETWORK,
                LogoutListen.ACTION_SUCCESS, LogoutListen.ACTION_DEFEAT, LogoutListen.ACTION_NOT_NETWORK,
                PayListen.ACTION_SUCCESS, PayListen.ACTION_DEFEAT, PayListen.ACTION_NOT_NETWORK};
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(app.getPackageName());
            // Exactly one receiver must match each action: the one registered above.
            assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent, 0).size());
            // A copy with CHANNEL_ID "other" goes first and must produce no call; the original
            // then carries this channel's id and its own payload.
            app.sendBroadcast(new Intent(intent).putExtra("CHANNEL_ID", "other").putExtra("json", "{}"));
            app.sendBroadcast(intent.putExtra("CHANNEL_ID", Constant.CHANNEL_ID).putExtra("json", "{\"a\":1}"));
        }
        // Broadcasts are delivered on the main looper, so it is run once after all of them are
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the {"a":1} payload leaves only listener and method; any call from an "other"
        // broadcast would leave a {} entry and break the match.
        assertEquals("game game_info_success, game game_info_defeat, game defeat, login login_success, login login_defeat, "
                + "login defeat, logout logout_success, logout logout_defeat, logout defeat, pay pay_success, pay pay_defeat, "
                + "pay defeat", String.join(", ", heard).replace(" {\"a\":1}", ""));
    }
}
