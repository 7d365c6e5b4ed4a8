/*
 * Helpers that show short toasts, either through one reused Toast on the SDK's application
 * context, through a fresh Toast for a given context, or as a debug toast that is also logged when
 * AppLog reports it is enabled.
 */
package com.evtatra.wifi.utils;

import android.content.Context;
import android.widget.Toast;

import com.evtatra.wifi.WifiPassword;

public class Toaster {

    /**
     * Reused across show(String) calls, so a new message replaces the text on screen instead of
     * queueing another toast.
     */
    private static Toast toast;

    public static void show(String msg) {

        // Without an application context the message is silently dropped.
        if (WifiPassword.getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(WifiPassword.getContext(), msg,
                        Toast.LENGTH_SHORT);
            }

            // makeText runs only on the first call, so the text must be set again each time for
            // the new message to appear.
            toast.setText(msg);
            toast.show();
        }
    }

    public static void show(Context context, String msg) {
        // Builds a new Toast on every call, so quick repeated calls queue up one after another.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDebug(String msg) {
        // Both conditions must hold for the toast and the matching AppLog.debug line to be
        // produced.
        if (WifiPassword.getContext() != null && AppLog.isEnabled()) {
            Toast.makeText(WifiPassword.getContext(), msg,
                    Toast.LENGTH_SHORT).show();

            AppLog.debug("WiFi", msg);
        }
    }
}
