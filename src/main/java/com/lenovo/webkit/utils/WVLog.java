/*
 * Thin wrappers over android.util.Log under the tag "webimpl". Per-area debug logging uses an
 * index to pick a tag suffix and an on/off flag from subLog. etrack logs a stack trace between
 * markers and then throws.
 */
package com.lenovo.webkit.utils;

import android.util.Log;

public class WVLog {

    private static final String TAG = "webimpl";

    public static void v(String msg) {
            Log.v(TAG, msg);
    }


    public static void d(String msg) {
            Log.d(TAG, msg);
    }

    public static void i(String msg) {
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
            Log.e(TAG, msg);
    }

    public static void d(int LV, String msg) {
        // LV indexes subLog directly, so it must be one of the constants 0 to 5, for example
        // LIFE_LOG logs under "webimpl-life"; any other value throws
        // ArrayIndexOutOfBoundsException.
        if (subLog[LV].ENABLED) {
            Log.d(subLog[LV].SUB_TAG, msg);
        }
    }

    public static void etrack(String msg) {
        Throwable throwable = new Exception(msg);
        throwable.fillInStackTrace();
        Log.e(TAG, "estack>>>>>>>>>>>>>>>>>>>>");
        Log.e(TAG, msg, throwable);
        Log.e(TAG, "<<<<<<<<<<<<<<<<<<<<");
        // Integer division by zero throws ArithmeticException, so etrack never returns normally.
        Math.abs(1/0);
    }

    public static final int VERBOSE_LOG = 0;
    public static final int WVCLIENT_LOG = 1;
    public static final int CHROMECLIENT_LOG = 2;
    public static final int WE_PAGE_LOG = 3;
    public static final int LIFE_LOG = 4;
    public static final int GALLERY_LOG = 5;

    private static final boolean ENABLED = true;

    private static final LOG_CONIG[] subLog = new LOG_CONIG[]{
            new LOG_CONIG("", ENABLED),
            new LOG_CONIG("-wvclient", ENABLED),
            new LOG_CONIG("-chromeclient", ENABLED),
            new LOG_CONIG("-we_page", ENABLED),
            new LOG_CONIG("-life", ENABLED),
            new LOG_CONIG("-gallery", ENABLED)
    };

    public static class LOG_CONIG {
        String SUB_TAG;
        boolean ENABLED;

        LOG_CONIG(String tag, boolean enabled) {
            ENABLED = enabled;
            // Each sub-tag is the base tag plus the suffix, so "-gallery" becomes
            // "webimpl-gallery", and the empty suffix gives plain "webimpl".
            SUB_TAG = TAG + tag;
        }
    }

}
