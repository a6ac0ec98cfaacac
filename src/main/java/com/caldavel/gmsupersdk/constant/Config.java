package com.caldavel.gmsupersdk.constant;

/**
 * The SDK's settings.
 */
public class Config {
    private static final Config config = new Config();
    /** Seconds after the start (or a refresh of HintThread) at which the store hint shows. */
    private int shop_time = 300;

    public static Config getInstance() {
        return config;
    }

    public int getShop_time() {
        return shop_time;
    }

    /**
     * HintThread fires only when its seconds count equals this value exactly, so a value below a
     * count already passed waits for refresh().
     */
    public void setShop_time(int shop_time) {
        this.shop_time = shop_time;
    }
}
