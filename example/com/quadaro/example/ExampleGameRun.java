/*
 * Starts SdkServer and builds GameActivity under Robolectric, whose onCreate hands in the role,
 * starts the SDK and opens the store. The test then polls until a shown dialog's level list has
 * rows and prints the visible texts under that dialog's level_layout. The server is stopped in a
 * finally block whatever happens in between.
 */
package com.quadaro.example;

import static com.quadaro.SdkTestSupport.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caldavel.gmsupersdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * Runs the example game in its host, Robolectric, against the stand-in server, and prints the
 * texts that the store it opens shows on its level tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp")
public class ExampleGameRun {
    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            int levelList = MResource.getIdByName(game, "id", "levelListview");
            // A one-element array, since the lambda can't assign a local; the poll stores the
            // found dialog here.
            Dialog[] store = new Dialog[1];
            waitFor(() -> {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    View list = dialog.getWindow().getDecorView().findViewById(levelList);
                    // A dialog counts once it is showing and its level list has child rows, which
                    // appear only after the list's data came in; if several match, the last one
                    // wins.
                    if (dialog.isShowing() && list != null && ((AdapterView<?>) list).getChildCount() > 0) {
                        store[0] = dialog;
                    }
                }
                return store[0] != null;
            });
            System.out.println("== the store's level tab ==");
            // Looks level_layout up inside the found dialog only, not in the activity.
            print(store[0].getWindow().getDecorView().findViewById(MResource.getIdByName(game, "id", "level_layout")));
        } finally {
            server.stop();
        }
    }

    /**
     * Prints depth first, a parent's text before its children's.
     */
    private static void print(View view) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
