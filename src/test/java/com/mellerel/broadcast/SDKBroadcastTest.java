package com.mellerel.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mellerel.common.listen.*;
import com.mellerel.superutil.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SDKBroadcastTest {
    @Test
    public void manifestReceiverLogsEachBroadcastAndAnswersOnlyThisChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SDKBroadcast receiver = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.getBroadcastReceiver() instanceof SDKBroadcast) receiver = (SDKBroadcast) w.getBroadcastReceiver();
        // The setters are private: listeners go in by reflection only to see which branch runs.
        List<String> heard = new ArrayList<>(), actions = new ArrayList<>();
        Field[] fields = SDKBroadcast.class.getDeclaredFields();
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        for (Field field : fields) {
            if (!field.getType().isInterface()) continue;
            for (String name : new String[]{"ACTION_SUCCESS", "ACTION_DEFEAT", "ACTION_NOT_NETWORK"})
                actions.add((String) field.getType().getField(name).get(null));
            field.setAccessible(true);
            field.set(receiver, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{field.getType()}, (p, m, a) -> {
                if (m.getDeclaringClass() == Object.class) return "listen";
                heard.add(m.getName() + " " + a[0]);
                return null;
            }));
        }
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            for (String action : actions) {
                Intent intent = new Intent(action).setPackage(app.getPackageName());
                assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent, 0).size());
                app.sendBroadcast(new Intent(intent).putExtra("CHANNEL_ID", "other").putExtra("json", "{}"));
                app.sendBroadcast(intent.putExtra("CHANNEL_ID", Constant.CHANNEL_ID).putExtra("json", "{\"a\":1}"));
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertEquals(12, actions.size());
        for (String action : actions)
            assertTrue(log.toString("UTF-8").contains(action + "  {}\n" + action + "  {\"a\":1}"));
        assertEquals("game_info_success game_info_defeat defeat login_success login_defeat defeat logout_success "
                + "logout_defeat defeat pay_success pay_defeat defeat", String.join(" ", heard).replace(" {\"a\":1}", ""));
    }
}
