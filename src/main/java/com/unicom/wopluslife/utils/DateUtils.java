/*
 * Formats epoch-millisecond timestamps as local date strings through three shared SimpleDateFormat
 * patterns, and renders the gap between two timestamps as days, hours and minutes for display.
 */
package com.unicom.wopluslife.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述:日期转换的工具类.
 */
public class DateUtils {

    /**
     * Produces only digits and underscores, down to seconds.
     */
    private static SimpleDateFormat dateWithMSFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    private static SimpleDateFormat dateWithHMFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final long MINUTE_UNIT = 60 * 1000;
    private static final long HOUR_UNIT = MINUTE_UNIT * 60;
    private static final long DAY_UNIT = HOUR_UNIT * 24;

    public static String long2Date(long time) {
        String dateStr = null;
        Date date = new Date(time);
        dateStr = dateFormat.format(date);

        return dateStr;
    }

    public static String long2DateWithHM(long time) {
        String dateStr = null;
        Date date = new Date(time);
        dateStr = dateWithHMFormat.format(date);

        return dateStr;
    }

    public static String long2DateWithMS(long time) {
        String dateStr = null;
        Date date = new Date(time);
        dateStr = dateWithMSFormat.format(date);

        return dateStr;
    }

    /**
     * Returns def unchanged when the gap is under one minute or negative; otherwise it splits the
     * gap into whole days, hours and minutes and drops the seconds. For start 0 and end 90061000,
     * one day of 86400000 leaves 3661000, which gives 1 hour and 1 minute, so the result is
     * 1天1小时1分.
     */
    public static String getInterval(long start, long end, String def) {
        if (end - start >= MINUTE_UNIT) {
            long interval = end - start;
            long day = interval / DAY_UNIT;
            long hour = (interval - day * DAY_UNIT) / HOUR_UNIT;
            long minute = (interval - day * DAY_UNIT - hour * HOUR_UNIT) / MINUTE_UNIT;

            if (day == 0 && hour == 0 && minute == 0) {
                //do nothing
            } else {
                def = day + "天" + hour + "小时" + minute + "分";
            }
        }

        return def;
    }

}
