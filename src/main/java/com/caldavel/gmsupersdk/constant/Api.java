package com.caldavel.gmsupersdk.constant;

/**
 * The store server's addresses.
 */
public class Api {
    public enum PlatformType {GM, KO}

    /** KO builds show only the voucher web page on the voucher tab. */
    public static PlatformType platformType = PlatformType.GM;

    /**
     * Ends in a slash, so every path below is joined without a leading one. Keep that rule on both
     * sides when changing either.
     */
    private static final String HOST = "http://gm.sdk-host.example/";

    public static final String GET_LUCK = HOST + "gmstore/luck";
    public static final String LEVEL_STORE_ORDER = HOST + "gmstore/level_order";
    public static final String XIANSHI_ORDER = HOST + "gmstore/xianshi_order";
    /** The store's tab lists. */
    public static final String VIP_LIST = HOST + "gmstore/vip_list";
    public static final String XIANSHI_LIST = HOST + "gmstore/xianshi_list";
    public static final String LEVEL_LIST = HOST + "gmstore/level_list";
    /** Today's daily gift (time=day) or the video gift (time=video) of the voucher tab. */
    public static final String LUCK_INFO = HOST + "gmstore/luck_info";
    /** The role's level gift, shown in the level tips. */
    public static final String LEVEL_TIPS = HOST + "gmstore/level_tips";
    /** Claims the video gift once the video has played. */
    public static final String GET_VIDEO_GIFT = HOST + "gmstore/video_luck";
    public static final String RESOURCES_LIST = HOST + "resources/list";
    public static final String RESOURCES_ORDER = HOST + "resources/order";
    /** Claims coins, welfare keys or super keys ("kind") of a bought item. */
    public static final String RESOURCES_RECEIVE = HOST + "resources/receive";
    public static final String WELFARE_DATA = HOST + "resources/welfare";
    public static final String WELFARE_REWARD = HOST + "resources/welfare_reward";
    public static final String WELFARE_SUPER_PROP = HOST + "resources/super_prop";
}
