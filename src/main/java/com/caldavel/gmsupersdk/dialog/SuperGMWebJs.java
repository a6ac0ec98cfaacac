package com.caldavel.gmsupersdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "sdkapi" bridge of the voucher page: the page's script calls these methods, which reach the
 * store on the main thread (the page calls them on its own thread).
 */
public class SuperGMWebJs {
    public interface OnSuperWebJsCallback {
        /** The page asks the game to show a message. */
        void onMessage(String msg);
    }

    public interface OnDialogClose {
        void onClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSuperWebJsCallback callback;
    private OnDialogClose onDialogClose;

    public SuperGMWebJs(OnSuperWebJsCallback callback, OnDialogClose onDialogClose) {
        this.callback = callback;
        this.onDialogClose = onDialogClose;
    }

    @JavascriptInterface
    public void showMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(msg);
            }
        });
    }

    /** The page is done: closes the store. */
    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDialogClose.onClose();
            }
        });
    }
}
