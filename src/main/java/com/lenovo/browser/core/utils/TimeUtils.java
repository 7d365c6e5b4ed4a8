package com.lenovo.browser.core.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the lists (history, feeds, news): days, months and the texts shown for a time.
 */
public class TimeUtils {
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** The current date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat(FULL_PATTERN, Locale.US).format(new Date());
    }

    /** Midnight of today, in milliseconds. */
    public static long getTodayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = calendar(first);
        Calendar b = calendar(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    /** The month, 0 for January. */
    public static int getMonth(long millis) {
        return calendar(millis).get(Calendar.MONTH);
    }

    public static int getDayOfMonth(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; 0 when the text is neither. */
    public static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        String[] patterns = {FULL_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
            } catch (ParseException e) {
                // Tries the next form.
            }
        }
        return 0;
    }

    /** "HH:mm" for a time of today, else "MM-dd". */
    public static String formatItemTime(long millis) {
        String pattern = isToday(millis) ? "HH:mm" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** "MM-dd HH:mm", for the time a feed was last fetched. */
    public static String formatUpdateTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** The date in the user's date format. */
    public static String formatTime(Context context, long millis) {
        return DateFormat.getDateFormat(context).format(new Date(millis));
    }
}
