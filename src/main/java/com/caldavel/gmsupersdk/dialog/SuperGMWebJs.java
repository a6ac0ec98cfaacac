package com.caldavel.gmsupersdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "sdkapi" bridge of the voucher page: the page's script calls it, and the call reaches the
 * store on the main thread (the page calls it on its own thread).
 */
public class SuperGMWebJs {
    /** What the store hands the page besides closing it. */
    public interface OnSuperWebJsCallback {
    }

    public interface OnDialogClose {
        void onClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDialogClose onDialogClose;

    public SuperGMWebJs(OnSuperWebJsCallback callback, OnDialogClose onDialogClose) {
        this.onDialogClose = onDialogClose;
    }

    /** The page is done: closes the store. */
    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onDialogClose must be non-null, or every close from the page throws on the main
                // thread.
                onDialogClose.onClose();
            }
        });
    }
}
