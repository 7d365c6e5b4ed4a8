// Stand-in for the update SDK: its update server is not reached, so every query answers that the installed version is the latest.
package com.lenovo.lps.sus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SUS {
    private static final String LATEST_VERSION_RESPONSE = "{\"RES\":\"LATESTVERSION\"}";

    private static SUSListener sListener;

    public static void setSUSListener(SUSListener listener) {
        sListener = listener;
    }

    /**
     * The stand-in shows no prompts of its own, so there is nothing to turn off.
     */
    public static void setAllPromptDisableFlag(boolean disabled) {
    }

    /**
     * No update is ever downloaded by the stand-in.
     */
    public static boolean isVersionUpdateStarted() {
        return false;
    }

    /**
     * Answers the listener later on the main thread, as the SDK answers a query.
     */
    public static void AsyncQueryLatestVersionByPackageName(Context context, String packageName, int versionCode,
            String channel) {
        final SUSListener listener = sListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateNotification(EventType.SUS_QUERY_RESP, LATEST_VERSION_RESPONSE, null);
                }
            });
        }
    }

    public static void finish() {
        sListener = null;
    }
}
