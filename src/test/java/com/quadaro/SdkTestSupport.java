package com.quadaro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.mellerel.presenter.SuperHelper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** What the tests share: the stand-in server, a game activity with a role, and waiting on the main looper. */
public class SdkTestSupport {
    public static final String ROLE = "{\"game_id\":\"1001\",\"super_user_id\":\"u1\",\"server_id\":\"s1\",\"server_name\":\"一区\","
            + "\"super_role_id\":\"r1\",\"cp_role_id\":\"cp1\",\"role_name\":\"勇士\",\"role_level\":\"30\"}";

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, since the loop also waits in real time for background threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // Idling runs only what is already posted; the pause lets worker threads post
                // more.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A started server, with the JVM's http requests pointed at it. */
    public static SdkServer server() throws Exception {
        return SdkServer.start();
    }

    /** The game's activity after it handed in the role and called the SDK's init. */
    public static Activity game(String role) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are static and outlive a test, so each game starts from a fresh init.
        GMHelper.infor = null;
        GMHelper.isExist = false;
        // The role is handed in before init, in the order a game follows.
        SuperHelper.geApi().getGameHandle().setRemark(role);
        GMHelper.geApi().init(activity);
        return activity;
    }
}
