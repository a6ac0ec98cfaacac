package com.caldavel.gmsupersdk.util;

/**
 * Drops a second tap that comes within MIN_DELAY_TIME of the last one that went through.
 */
public class FastClickUtil {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * Returns true for a tap to drop. Only a tap that goes through moves lastClickTime, so taps at
     * 0, 600 and 1100 ms give false, true, false.
     */
    public static synchronized boolean isClick() {
        long currentClickTime = System.currentTimeMillis();
        boolean fast = currentClickTime - lastClickTime < MIN_DELAY_TIME;
        if (!fast) {
            lastClickTime = currentClickTime;
        }
        return fast;
    }

    /**
     * After this the next tap always goes through.
     */
    public static synchronized void clearLastTime() {
        lastClickTime = 0;
    }
}
