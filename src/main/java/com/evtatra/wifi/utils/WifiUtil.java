package com.evtatra.wifi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Base64;

/**
 * App facts the wifi account needs, and the stored form of wifi passwords (Base64 of the UTF-8
 * text, so a stored empty password stays empty).
 */
public class WifiUtil {
    private static WifiUtil instance;

    public static synchronized WifiUtil getInstance() {
        if (instance == null) {
            instance = new WifiUtil();
        }
        return instance;
    }

    /** The app's label, the name of the sync account. */
    public String getApkName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label != null ? label.toString() : null;
    }

    /** The authority that the wifi sync adapter syncs. */
    public String getProviderAuthority(Context context) {
        return context.getPackageName() + ".wifi";
    }

    public static String encodePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        try {
            return Base64.encodeToString(password.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decodePassword(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
