package com.caldavel.gmsupersdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {
    /**
     * A unix time in seconds as year-month-day.
     */
    public static String formatTimeYMD(long seconds) {
        // Multiplies by 1000 because Date takes milliseconds. The day is taken in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
