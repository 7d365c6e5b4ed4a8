package com.lenovo.browser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.UrlUtils;

import unnamed.NetworkUtils;

/**
 * Follows the device's network (connected or not, wifi or mobile) and gives the values that the
 * browser adds to its service URLs (gt_ver, gt_uid).
 */
public class LeNetworkManager extends LeBasicContainer {
    private static LeNetworkManager sInstance;
    /** The last state read: "" offline, else "wifi" or "mobile"; null before the first reading. */
    private static String sNetworkState;

    public static synchronized LeNetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeNetworkManager();
        }
        return sInstance;
    }

    /** Reads the network state for the first time. */
    public void init() {
        onNetworkChanged(false);
    }

    public static void onNetworkChanged() {
        onNetworkChanged(true);
    }

    /**
     * Reads the network state again. With compareState, returns whether it changed since the
     * last reading; without, always true.
     */
    public static synchronized boolean onNetworkChanged(boolean compareState) {
        NetworkUtils.refresh(sApplication != null ? sApplication : sContext);
        String state = !NetworkUtils.isNetworkConnected() ? "" : NetworkUtils.isWifiConnected() ? "wifi" : "mobile";
        boolean changed = !state.equals(sNetworkState);
        sNetworkState = state;
        Logger.debug("LeNetworkManager", "network state '" + state + "'");
        return !compareState || changed;
    }

    /** Whether the user has turned off background data for the app (Data Saver). */
    public static boolean isBGDataDisabled() {
        Context context = sApplication != null ? sApplication : sContext;
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus()
                == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** The app's version name. */
    public static String getVersion() {
        Context context = sApplication != null ? sApplication : sContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static int getUid() {
        return DeviceUtils.getUserId();
    }

    /** The URL with the version and the user id added to its query. */
    public static String recombineUrl(String url) {
        if (url == null) {
            return null;
        }
        return UrlUtils.joinQuery(url, "gt_ver=" + getVersion() + "&gt_uid=" + getUid());
    }
}
