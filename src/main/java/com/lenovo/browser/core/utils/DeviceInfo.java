package com.lenovo.browser.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lenovo.browser.core.AppContext;

import java.util.Locale;

/**
 * The device as the browser's layout and requests see it: screen, tablet or phone, system
 * version, ids and what the system web engine can do.
 */
public class DeviceInfo {
    /** Smallest screen widths, in dp, from which the device counts as a tablet / a large one. */
    private static final int TABLET_MIN_DP = 600;
    private static final int LARGE_TABLET_MIN_DP = 720;
    /** Memory, in bytes, from which the device counts as a good machine. */
    private static final long GOOD_MACHINE_MEMORY = 1024L * 1024 * 1024;

    private static Context context() {
        return AppContext.sContext != null ? AppContext.sContext : AppContext.sApplication;
    }

    private static Configuration configuration() {
        return context().getResources().getConfiguration();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static boolean isTablet() {
        Context context = context();
        return context != null && configuration().smallestScreenWidthDp >= TABLET_MIN_DP;
    }

    public static boolean isLargeTablet() {
        return configuration().smallestScreenWidthDp >= LARGE_TABLET_MIN_DP;
    }

    /** Tablets show the tab strip from the tablet width on. */
    public static boolean supportsTabStrip() {
        return isTablet();
    }

    public static boolean isLandscape() {
        return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getDpi() {
        return metrics().densityDpi;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return DeviceUtils.getOsVersion();
    }

    public static String getAndroidVersion() {
        return DeviceUtils.getOsVersion();
    }

    public static String getManufacturer() {
        return DeviceUtils.getManufacturer();
    }

    public static String getBrand() {
        return DeviceUtils.getBrand();
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static String getPhoneModel() {
        return DeviceUtils.getModel();
    }

    public static String getCpuInfo() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getImei() {
        return DeviceUtils.getImei();
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    /** The id to use where the IMEI cannot be read. */
    public static String getFallbackDeviceId() {
        return DeviceUtils.getAndroidId();
    }

    public static int getUserId() {
        return DeviceUtils.getUserId();
    }

    public static int getUid() {
        return DeviceUtils.getUserId();
    }

    public static int getLeId() {
        return DeviceUtils.getUserId();
    }

    public static String getSimOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getSimOperator() != null ? tm.getSimOperator() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** 1 on a Lenovo device, else 0. */
    public static int getOdFlag() {
        return DeviceUtils.getManufacturer().toLowerCase(Locale.US).contains("lenovo") ? 1 : 0;
    }

    /** evaluateJavascript is there from KitKat (19) on. */
    public static boolean canEvaluateJavascript() {
        return getSdkVersion() >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsEvaluateJavascript() {
        return canEvaluateJavascript();
    }

    /** The engine's native library is built for ARM only. */
    public static boolean isMercuryUnsupported() {
        return !getCpuInfo().toLowerCase(Locale.US).startsWith("arm");
    }

    /** Before Lollipop the dialogs' text colours are set by the app, not taken from the system. */
    public static boolean useSystemTextColor() {
        return getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether the start may skip the check for an upgrade from an older version. */
    public static boolean shouldSkipVersionCheck() {
        return false;
    }

    /** A machine with at least 1 GB of memory. */
    public static boolean isGoodMachine() {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem >= GOOD_MACHINE_MEMORY;
        } catch (Exception e) {
            return false;
        }
    }
}
