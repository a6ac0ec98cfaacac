/*
 * Checks BaseDialog through a small subclass. show inflates the layout named by layout() and binds
 * each field marked @ViewId to the view with that id, attaching the dialog as click listener only
 * where click is true. An empty layout name makes show throw, and dismiss stops requests handed in
 * through submit from delivering their results. setUp builds a plain activity and initialises
 * ResUtil and HttpManager before each dialog is made.
 */
package com.mellerel.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.*;
import android.view.*;
import android.widget.ImageView;

import com.caldavel.gmsupersdk.http.*;
import com.mellerel.inject.ViewId;
import com.mellerel.superutil.ResUtil;
import com.quadaro.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;
import java.util.concurrent.*;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    /** A dialog as the SDK's screens write one: a layout by name and its views bound by id. */
    static class HintDialog extends BaseDialog {
        /**
         * Bound without click, so the test expects no listener on it.
         */
        @ViewId(id = "gm_store_hnit_iv") ImageView icon;
        /**
         * click = true makes the binding register the dialog itself, so a tap lands in onClick
         * below.
         */
        @ViewId(id = "gm_store_hnit_close", click = true) ImageView close;
        /**
         * A field rather than a constant, so a test can empty it before show.
         */
        String layout = "gm_store_hnit_dialog";
        final List<View> clicked = new ArrayList<>();

        HintDialog(Context context) { super(context, false); }
        public String layout() { return layout; }
        public void set_context(Bundle savedInstanceState) { }
        protected void start_animation() { }
        protected void stop_animation() { }
        @Override public void onClick(View v) { clicked.add(v); }
    }

    private HintDialog dialog;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResUtil.init(activity);
        HttpManager.init();
        dialog = new HintDialog(activity);
    }

    @Test
    public void showInflatesTheLayoutAndBindsItsViews() {
        dialog.show();
        // The inflated view is kept in view and placed as the first child of the content frame.
        assertSame(dialog.view, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(dialog.view.findViewById(R.id.gm_store_hnit_iv), dialog.icon);
        assertFalse(dialog.icon.hasOnClickListeners());
        dialog.close.performClick();
        assertEquals(Arrays.asList((View) dialog.close), dialog.clicked);
    }

    @Test
    public void anEmptyLayoutNameIsRefused() {
        dialog.layout = "";
        // An empty name is refused with a RuntimeException whose message says the layout must not
        // be empty.
        assertEquals("布局不能为空", assertThrows(RuntimeException.class, dialog::show).getMessage());
    }

    @Test
    public void dismissCutsOffTheDialogsRequests() throws Exception {
        SdkServer server = SdkTestSupport.server();
        // arrived tells the test the request reached the server; answer holds the reply back until
        // the dialog is dismissed, so the result comes only after dismiss.
        CountDownLatch arrived = new CountDownLatch(1), answer = new CountDownLatch(1);
        server.route("/base/slow", r -> { arrived.countDown(); answer.await(5, TimeUnit.SECONDS); return "late"; });
        List<String> got = new ArrayList<>();
        HttpGetStringAsyn slow = new HttpGetStringAsyn("http://sdk.example/base/slow");
        slow.setLoadListenString(new LoadListenString() {
            public void start_load_string() { got.add("start"); }
            public void loaded_string(String s) { got.add(s); }
            public void load_deafalt_string(String s) { got.add(s); }
        });
        try {
            dialog.show();
            dialog.submit(slow);
            assertTrue(arrived.await(5, TimeUnit.SECONDS));
            dialog.dismiss();
            answer.countDown();
            // Joining makes sure the request thread has finished. The looper is then idled so any
            // posted result would have been delivered, yet only start was recorded.
            slow.getThread().join(5000);
            assertFalse(slow.getThread().isAlive());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("start"), got);
        } finally {
            server.stop();
        }
    }
}
