/*
 * Static helpers that convert between server timestamps (seconds as text), Date objects and
 * display strings, plus a relative "time ago" label. Every formatter is built per call from a
 * pattern string and uses the device's default time zone and locale.
 */
package com.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the server sends them (Unix time in seconds, as text) and as the screens show them.
 */
public class DateUtils {

    public static String DATE_FORMAT_DAY = "yyyy-MM-dd";
    public static String DATE_FORMAT_TIME2 = "yyyy-MM-dd HH:mm";
    public static String DATE_FORMAT_TIME3 = "HH:mm";

    /**
     * Now, in seconds.
     */
    public static long getCurrentDate() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Formats a time in seconds, e.g. ("1546300800", "yyyy-MM-dd") gives "2019-01-01" in the
     * device's time zone.
     */
    public static String phpToString(String seconds, String format) {
        // Multiplying seconds by 1000 gives the milliseconds Date expects. Text that is not a
        // number throws NumberFormatException to the caller.
        long time = Long.parseLong(seconds.trim()) * 1000;
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * Reads text in format; text that does not match gives the current time, so a picker opened
     * on it starts at now.
     */
    public static Date getDateString(String text, String format) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static String getStringDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * The reverse of phpToString: text in format to seconds, as text.
     */
    public static String date2TimeStamp(String date, String format) {
        // getTime() is in milliseconds and the division truncates to whole seconds. Text that does
        // not match gives the current time in seconds.
        return String.valueOf(getDateString(date, format).getTime() / 1000);
    }

    /**
     * How long ago a time in seconds was: "刚刚", "5分钟前", "3小时前", "2天前", and the day
     * itself from 30 days on. Text that is not a number is returned as it is.
     */
    public static String getStandardDate(String seconds) {
        if (StringUtils.isEmpty(seconds)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return seconds;
        }
        // A future time gives a negative diff, which falls under 60 and shows "刚刚".
        long diff = getCurrentDate() - time;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 60 * 60) {
            // Integer division rounds down; for example, a diff of 150 gives "2分钟前".
            return diff / 60 + "分钟前";
        }
        if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        }
        // 30 days is 2592000 seconds; a diff of exactly 2592000 passes this test and shows the
        // date.
        if (diff < 30 * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        // Formats the original text again, which is known to be a number at this point.
        return phpToString(seconds, DATE_FORMAT_DAY);
    }
}
