package com.caldavel.gmsupersdk.listener;

/**
 * Called by HintThread on every pass of its loop, from that thread.
 */
public interface TimerListener {
    /**
     * This runs on HintThread and not on the main thread, so any view change must be posted to the
     * main thread.
     */
    void updateTime();
}
