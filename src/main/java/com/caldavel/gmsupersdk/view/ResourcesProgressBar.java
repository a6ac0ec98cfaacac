package com.caldavel.gmsupersdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.bean.WelfareItemBean;

/**
 * The super wheel's progress towards its guaranteed prize: a bar in percent with the prize's icon
 * at its end; tapping the icon claims the prize.
 */
public class ResourcesProgressBar extends LinearLayout {
    private final ProgressBar bar;
    private final ImageView icon;

    public ResourcesProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The bar takes all the width left over by the fixed icon.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setProgressTintList(ColorStateList.valueOf(0xFFF2B233));
        bar.setProgressBackgroundTintList(ColorStateList.valueOf(0xFFFFF0D0));
        addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The icon is 40 dp square.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
    }

    public void setmListener(OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    /**
     * Loads the prize's icon. It does not change the click listener.
     */
    public void setIconBitmap(WelfareItemBean bean) {
        Glide.with(getContext()).load(bean.getIcon()).into(icon);
    }

    /** Percent; the bar keeps it within 0..100. */
    public void setProgress(int progress) {
        bar.setProgress(progress);
    }
}
