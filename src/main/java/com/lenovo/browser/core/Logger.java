package com.lenovo.browser.core;

import android.util.Log;

/**
 * Writes the browser's log lines to android.util.Log under one tag; a message given with its
 * own tag is prefixed with it. Throwables are written with their stack trace.
 */
public class Logger {
    public static final String TAG = "LeBrowser";

    private static boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    private static void write(int level, String tag, Object msg) {
        if (!sEnabled) {
            return;
        }
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        if (tag != null) {
            text = tag + ": " + text;
        }
        Log.println(level, TAG, text);
    }

    public static void verbose(Object msg) {
        write(Log.VERBOSE, null, msg);
    }

    public static void verbose(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void trace(Object msg) {
        write(Log.VERBOSE, null, msg);
    }

    public static void trace(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void logDebug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void logWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTagged(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void logTagged(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logMessage(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void logMessage(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void print(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void print(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void logInfo(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void infoWithTag(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void infoWithTag(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(Object msg) {
        write(Log.WARN, null, msg);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(Object msg) {
        write(Log.WARN, null, msg);
    }

    public static void w(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, null, msg);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(Object msg) {
        write(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(Object msg) {
        write(Log.ERROR, null, msg);
    }

    public static void logError(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logException(Throwable e) {
        write(Log.ERROR, null, e);
    }

    public static void printStackTrace(Throwable e) {
        write(Log.ERROR, null, e);
    }

    public static void exception(Throwable e) {
        write(Log.ERROR, null, e);
    }

    public static void printException(Throwable e) {
        write(Log.ERROR, null, e);
    }

}
