/*
 * Works out one pair of scale factors from the real screen, comparing its pixel size with the
 * design size for the current orientation, and applies them to a view tree. getInstance creates
 * the shared instance on its first call, so the first activity's screen fixes the factors for the
 * whole process. register then walks a view and its descendants depth-first, scaling horizontal
 * values by scaleX, vertical values by scaleY and text by the smaller of the two.
 */
package com.caldavel.gmsupersdk.util.adaptation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fits a view laid out in pixels for the design screen (1280x720 landscape, 720x1280 portrait)
 * to the real screen.
 */
public class UIUtils {
    private static final float DESIGN_LONG = 1280f;
    private static final float DESIGN_SHORT = 720f;
    private static UIUtils uiUtils;
    private final float scaleX;
    private final float scaleY;

    private UIUtils(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A square screen is not wider than tall, so it counts as portrait.
        boolean landscape = dm.widthPixels > dm.heightPixels;
        // Example: a 2340x1080 landscape screen gives scaleX 2340/1280 ≈ 1.83 and scaleY 1080/720
        // = 1.5.
        scaleX = dm.widthPixels / (landscape ? DESIGN_LONG : DESIGN_SHORT);
        scaleY = dm.heightPixels / (landscape ? DESIGN_SHORT : DESIGN_LONG);
    }

    /**
     * Later calls ignore their activity and return the instance built for the first one, even
     * after a rotation.
     */
    public static synchronized UIUtils getInstance(Activity activity) {
        if (uiUtils == null)
            uiUtils = new UIUtils(activity);
        return uiUtils;
    }

    /**
     * Scales the view's fixed sizes, margins, paddings and text, and those of its children.
     * Call it once per view: a second call scales again.
     */
    public void register(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes are scaled, which skips MATCH_PARENT and WRAP_CONTENT (both
            // negative) and weighted zero sizes.
            if (lp.width > 0)
                lp.width = (int) (lp.width * scaleX);
            if (lp.height > 0)
                lp.height = (int) (lp.height * scaleY);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins((int) (mlp.leftMargin * scaleX), (int) (mlp.topMargin * scaleY),
                        (int) (mlp.rightMargin * scaleX), (int) (mlp.bottomMargin * scaleY));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding((int) (view.getPaddingLeft() * scaleX), (int) (view.getPaddingTop() * scaleY),
                (int) (view.getPaddingRight() * scaleX), (int) (view.getPaddingBottom() * scaleY));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The smaller factor keeps text inside its scaled box in both directions, e.g. 1.5
            // rather than 1.83 in the example above.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * Math.min(scaleX, scaleY));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scaled by the same rules, so a whole layout needs one call on its root.
            for (int i = 0; i < group.getChildCount(); i++)
                register(group.getChildAt(i));
        }
    }
}
