package com.caldavel.gmsupersdk.listener;

/**
 * What HintThread tells its owner, from the thread's own loop (not the main thread).
 */
public interface OnShowDialogListener {

    /** Time to show the store hint. */
    void showHintDialog();

    /** One second has passed: count the shown hint down. */
    void TimerMessage();
}
