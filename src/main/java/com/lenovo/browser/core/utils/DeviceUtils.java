package com.lenovo.browser.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.BooleanSetting;

/**
 * What the device tells of itself: ids, model, screen, network and addresses. A value that the
 * device does not give (no permission, no SIM, no wifi) reads as an empty string.
 */
public class DeviceUtils {
    private static final long START_TIME = System.currentTimeMillis();

    /** A positive number drawn once per installation, standing for this device's user. */
    private static final BooleanSetting sUidPref = new BooleanSetting(DataType.INTEGER, "device_uid", 0);

    private static Context context() {
        return AppContext.sApplication != null ? AppContext.sApplication : AppContext.sContext;
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public static String getOsVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getManufacturer() {
        return orEmpty(Build.MANUFACTURER);
    }

    public static String getBrand() {
        return orEmpty(Build.BRAND);
    }

    public static String getModel() {
        return orEmpty(Build.MODEL);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static TelephonyManager telephony() {
        Context context = context();
        return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = telephony();
            return tm != null ? orEmpty(tm.getDeviceId()) : "";
        } catch (Exception e) {
            // No READ_PHONE_STATE, or no phone.
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            TelephonyManager tm = telephony();
            return tm != null ? orEmpty(tm.getSubscriberId()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI, else the Android id. */
    public static String getDeviceId() {
        String imei = getImei();
        return imei.length() > 0 ? imei : getAndroidId();
    }

    public static String getPdid() {
        return getDeviceId();
    }

    public static synchronized int getUserId() {
        int uid = sUidPref.getInt();
        if (uid <= 0) {
            uid = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
            sUidPref.setValue(uid);
        }
        return uid;
    }

    public static int getUid() {
        return getUserId();
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Falls through to empty.
        }
        return "";
    }

    /** The first IPv4 address of the device that is not the loopback. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Falls through to empty.
        }
        return "";
    }

    public static String getClientIp() {
        return getIpAddress();
    }

    private static WifiInfo wifiInfo() {
        try {
            Context context = context();
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm != null ? wm.getConnectionInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getRouterMac() {
        WifiInfo info = wifiInfo();
        return info != null ? orEmpty(info.getBSSID()) : "";
    }

    public static String getRouterSsid() {
        WifiInfo info = wifiInfo();
        String ssid = info != null ? orEmpty(info.getSSID()) : "";
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** "wifi", "mobile", or "" when there is no network. */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }

    /** The screen's size in pixels, under the keys "width" and "height". */
    public static Map<String, Integer> getScreenSize() {
        Map<String, Integer> size = new HashMap<String, Integer>();
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        size.put("width", dm.widthPixels);
        size.put("height", dm.heightPixels);
        return size;
    }

    public static float getDensity() {
        return context().getResources().getDisplayMetrics().density;
    }

    /** "pad" on a tablet, else "phone". */
    public static String getDeviceType() {
        return DeviceInfo.isTablet() ? "pad" : "phone";
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** When the program started, in milliseconds. */
    public static long getStartTime() {
        return START_TIME;
    }
}
