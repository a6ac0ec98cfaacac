package com.caldavel.gmsupersdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The voucher page's WebView. It sits in a list, so it keeps the touches it gets for its own
 * scrolling instead of letting the list take them.
 */
public class NewWebView extends WebView {
    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asked on every event, starting with the down, so the list never takes this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
