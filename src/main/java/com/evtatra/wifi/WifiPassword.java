package com.evtatra.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtatra.wifi.account.WifiAccountManager;
import com.evtatra.wifi.activity.WifiConn2Activity;
import com.evtatra.wifi.utils.AppLog;
import com.evtatra.wifi.utils.WifiPrefs;

/**
 * Entry of the free-wifi feature: the host app initialises it once, and the feature's classes
 * read the application context from here.
 */
public class WifiPassword {
    private static Context sContext;
    private static Class<?> sEntryActivity;

    /**
     * Keeps the application context, makes sure the sync account exists and asks the service for
     * its config.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        WifiAccountManager.ensureSyncAccount(sContext);
        WifiAccountManager.fetchSdkConfig();
    }

    public static Context getContext() {
        return sContext;
    }

    /** The activity that the feature's notifications return to. */
    public static void setEntryActivity(Class<?> activity) {
        sEntryActivity = activity;
    }

    public static Class<?> getEntryActivity() {
        return sEntryActivity;
    }

    public static void debug(boolean enable) {
        AppLog.setEnabled(enable);
    }

    public static void setWifiNotification(boolean show) {
        if (sContext != null) {
            WifiPrefs.getInstance().setNotificationShow(show);
        }
    }

    /** Opens the connect screen. */
    public static void gotoConnActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WifiConn2Activity.class));
    }
}
