/*
 * Static helpers that turn epoch milliseconds into date strings in three patterns, reformat date
 * strings, and render a millisecond span as days, hours and minutes.
 */
package com.unicom.wagarpass.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期类工具类
 **/
public class DateUtils {

  private static final long MINUTE_UNIT = 60 * 1000;
  private static final long HOUR_UNIT = 60 * MINUTE_UNIT;
  private static final long DAY_UNIT = 24 * HOUR_UNIT;

  /**
   * SimpleDateFormat keeps mutable state, so these shared static instances must not be used from
   * several threads at once.
   */
  private static SimpleDateFormat dateWithMSFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
  private static SimpleDateFormat dateWithHMFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  //格式化日期
  public static String dataFormat(String time) {
    // Replaces every hyphen with a dot, so yyyy-MM-dd text becomes yyyy.MM.dd.
    String format_time = time.replace("-", ".");
    return format_time;
  }

  /**
   * Convert long date, format in "yyyy-MM-dd".
   */
  public static String long2Date(long time) {
    Date date = new Date(time);
    String dateString = dateFormat.format(date);
    return dateString;
  }

  /**
   * Convert long date, format in "yyyy-MM-dd HH:mm".
   */
  public static String long2DateWithHM(long time) {
    Date date = new Date(time);
    String dateString = dateWithHMFormat.format(date);
    return dateString;
  }

  /**
   * Convert long date, format in "yyyy_MM_dd_HH_mm_ss".
   */
  public static String long2DateWithMS(long time) {
    Date date = new Date(time);
    String dateString = dateWithMSFormat.format(date);
    return dateString;
  }

  /**
   * 获取时间段
   */
  public static String getInterval(long dateStart, long dateEnd, String intervalDefault) {
    long intervalMils = dateEnd - dateStart;
    // A span under one minute, including a negative one, returns intervalDefault unchanged. For
    // example, 90,061,000 ms gives 1 day, then 3,661,000 ms left gives 1 hour, then 61,000 ms
    // gives 1 minute; the leftover second is dropped.
    if (intervalMils >= MINUTE_UNIT) {

      long day = intervalMils / DAY_UNIT;
      long hour = (intervalMils - (DAY_UNIT * day)) / HOUR_UNIT;
      long minute = (intervalMils - (DAY_UNIT * day) - (HOUR_UNIT * hour)) / MINUTE_UNIT;
      if (day != 0 || hour != 0 || minute != 0) {
        intervalDefault = day + "天" + hour + "小时" + minute + "分";
      }
    }
    return intervalDefault;
  }

  /**
   * 格式化string时间, 将 yyyy-MM-dd HH:mm:ss 转换成 yyyy/MM/dd HH:mm
   *
   */
  public static String formatDateString(String dateString) {
    // Builds new formatters on each call instead of using the shared static ones.
    SimpleDateFormat formatData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      // If parsing fails, the stack trace is printed and the input string is returned unchanged.
      Date date = formatData.parse(dateString);
      SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
      dateString = format.format(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return dateString;
  }
}
