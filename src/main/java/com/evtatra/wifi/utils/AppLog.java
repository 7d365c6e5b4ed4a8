/*
 * Static logging facade that, once switched on, sends each message to Android's logcat at the
 * matching priority and can also append it to a per-day text file under the external storage root.
 * The warn/error/debug/info/verbose overloads all funnel into log(), which checks the enabled flag
 * and the configured level before writing. File output goes through writeLine(), and
 * deleteOldLog() removes the file that has fallen out of the retention window. setEnabled must be
 * called before use, because logging is off by default.
 */
package com.evtatra.wifi.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日志类
 */
public class AppLog {


    /**
     * Starts false, so every call is a no-op until setEnabled(true); this one flag gates both
     * logcat output and file output.
     */
    private static boolean enabled = false;      //是否开启日志
    /**
     * When enabled, each logged line is also appended to the day's file through writeLine.
     */
    private static Boolean writeToFile = true;
    /**
     * Threshold compared in log(); with the default 'v', error, warn, debug and info messages each
     * go to their own Log method.
     */
    private static char level = 'v';
    /**
     * Resolved once, when the class loads, to a "wifisdk" folder directly under the external
     * storage root.
     */
    private static String logDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "wifisdk";
    /**
     * With 0, getRetentionDate points at yesterday, so only today's file is kept after
     * deleteOldLog runs.
     */
    private static int keepDays = 0;            //日志保留天数
    private static String logFileName = "Log.txt";

    /**
     * Both formatters are shared static SimpleDateFormat instances, which are not thread-safe;
     * they are used only inside the synchronized writeLine and deleteOldLog.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static boolean isEnabled() {
        return false;
    }

    /**
     * 设置是否打印日志，必须在使用前设置
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }


    /**
     * warn
     */
    public static void warn(String tag, Object msg) {
        // msg.toString() is called before the enabled check, so a null msg throws
        // NullPointerException even when logging is off.
        log(tag, msg.toString(), 'w');
    }

    /**
     * error
     */
    public static void error(String tag, Object msg) {
        log(tag, msg.toString(), 'e');
    }

    /**
     * debug
     */
    public static void debug(String tag, Object msg) {
        log(tag, msg.toString(), 'd');
    }

    /**
     * info
     */
    public static void info(String tag, Object msg) {
        log(tag, msg.toString(), 'i');
    }

    /**
     * verbose
     */
    public static void verbose(String tag, Object msg) {
        log(tag, msg.toString(), 'v');
    }

    public static void warn(String tag, String msg) {
        log(tag, msg, 'w');
    }

    public static void error(String tag, String msg) {
        log(tag, msg, 'e');
    }

    public static void debug(String tag, String msg) {
        log(tag, msg, 'd');
    }

    public static void info(String tag, String msg) {
        log(tag, msg, 'i');
    }

    public static void verbose(String tag, String msg) {
        log(tag, msg, 'v');
    }

    /**
     * 打印日志内容
     */
    private static void log(String tag, String msg, char level) {

        if (enabled) {
            // A message passes its branch when the configured level equals its own level or is
            // 'v'; for example, with level 'v' an error goes to Log.e.
            if ('e' == level && ('e' == AppLog.level || 'v' == AppLog.level)) {
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == AppLog.level || 'v' == AppLog.level)) {
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == AppLog.level || 'v' == AppLog.level)) {
                Log.d(tag, msg);
            } else if ('i' == level && ('d' == AppLog.level || 'v' == AppLog.level)) {
                Log.i(tag, msg);
            } else {
                Log.v(tag, msg);
            }

            // The file write happens after the logcat call and only inside the enabled block.
            if (writeToFile) {
                writeLine(String.valueOf(level), tag, msg);
            }
        }
    }

    /**
     * Synchronized so that lines from different threads do not interleave and the shared
     * formatters are not used concurrently.
     */
    private static synchronized void writeLine(String level, String tag, String msg) {
        Date now = new Date();
        String logName = dateFormat.format(now);
        String text = timeFormat.format(now)
                + "    " + level + "    " + tag + "    " + msg;
        File path = new File(logDir);

        // Creates the whole directory chain on first use; the mkdirs result is not checked, so a
        // failure shows up later as an IOException from FileWriter.
        if (!path.isDirectory()) {
            path.mkdirs();
        }

        // File name is the date in yyyy-MM-dd form directly followed by logFileName, which gives
        // one file per calendar day.
        File file = new File(logDir, logName + logFileName);

        FileWriter fw = null;
        try {
            // Append mode, so each call adds one line to the end of the day's file instead of
            // overwriting it.
            fw = new FileWriter(file, true);
            BufferedWriter out = new BufferedWriter(fw);

            out.write(text);
            out.newLine();
            // Closing the BufferedWriter flushes the text to fw; the second close of fw, here and
            // in finally, has no further effect.
            out.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 删除过期日志
     */
    public static synchronized void deleteOldLog() {
        // Removes only the single file whose date is the retention date, so files from earlier
        // days are not touched by this call.
        String dt = dateFormat.format(getRetentionDate());
        File file = new File(logDir, dt + logFileName);

        if (file.exists()) {
            file.delete();
        }
    }

    private static Date getRetentionDate() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();

        // Calendar is lenient by default, so a day-of-month below 1 rolls back into the previous
        // month; on the 1st with keepDays 0, day 0 becomes the last day of the previous month.
        cal.setTime(now);
        // The day before the kept ones: today and the keepDays days before it stay.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)
                - keepDays - 1);

        return cal.getTime();
    }
}
