/*
 * Builds two Calendars, one for now and one for the timestamp, and compares their year and day of
 * year to pick a pattern. Each call formats with a new SimpleDateFormat in Locale.CHINA.
 */
package com.im.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a message time (milliseconds) for a list row: "HH:mm" today, "昨天 HH:mm" yesterday,
 * "MM-dd HH:mm" earlier this year, else "yyyy-MM-dd HH:mm".
 */
public class TimeFormat {

    private final Context mContext;
    private final long mTimeStamp;

    public TimeFormat(Context context, long timeStamp) {
        this.mContext = context;
        this.mTimeStamp = timeStamp;
    }

    public String getDetailTime() {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(mTimeStamp);
        Date date = new Date(mTimeStamp);
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // days is only compared within one year. A timestamp from the last day of the previous
            // year, seen on the first day of this one, gets the yyyy-MM-dd form, not 昨天. A later
            // day of this year gives a negative days and the MM-dd form.
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
