/*
 * Typed accessors over the private "wifi_info" preferences file, one key per stored setting, such
 * as identifiers, a toast timestamp, feature switches, an advert URL, a service date and an
 * alert-note flag. Boolean getters take their default from the caller, string getters fall back to
 * an empty string and getToastTime to 0. Both getInstance overloads share one lazily created
 * instance, and whichever context is used first is the one that stays.
 */
package com.evtatra.wifi.utils;

import android.content.Context;

import com.evtatra.wifi.WifiPassword;

/**
 * 存储WIFI账号信息
 */
public class WifiPrefs extends BasePrefs {
    /**
     * File name shared by every instance, so data written by one WifiPrefs is visible to any
     * other.
     */
    private static final String PREFS_NAME = "wifi_info";
    private static final String JEID_KEY = "wifi_jeid";
    private static final String UID_KEY = "wifi_uid";
    private static final String TOAST_TIME_KEY = "toast_dt";
    private static final String NOTIFICATION_SHOW_KEY = "wifi_notification_show";
    private static final String SHARE_KEY = "wifi_share";
    private static final String ADVERT_KEY = "wifi_advert";
    private static final String ADVERT_URL_KEY = "wifi_advert_url";
    private static final String SHOW_CARRIER_KEY = "wifi_show_carrier";
    private static final String SERVICE_DATE_KEY = "wifi_service_date";
    private static final String ALERT_NOTE_KEY = "wifi_alert_note";

    /**
     * Shared by both getInstance overloads; once set, the context passed to a later
     * getInstance(Context) call is ignored.
     */
    private static WifiPrefs instance;

    public static WifiPrefs getInstance() {
        if (instance == null) {
            // Relies on WifiPassword.getContext() having been set before the first call without a
            // context.
            instance = new WifiPrefs(WifiPassword.getContext(), PREFS_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static WifiPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new WifiPrefs(context, PREFS_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Public, so code can also build a separate instance on another preferences file instead of
     * going through the singleton.
     */
    public WifiPrefs(Context context, String prefsName, int mode) {
        super(context, prefsName, mode);
    }

    public void setJeid(String jeid) {
        this.putString(JEID_KEY, jeid);
    }

    public String getJeid() {
        // Returns an empty string when no value has been stored yet.
        return this.getString(JEID_KEY);
    }

    public void setUid(String uid) {
        this.putString(UID_KEY, uid);
    }

    public String getUid() {
        return this.getString(UID_KEY);
    }

    public void setToastTime(long time) {
        this.putLong(TOAST_TIME_KEY, time);
    }

    public long getToastTime() {
        // 0 when never stored, which reads as a time earlier than any real timestamp.
        return this.getLong(TOAST_TIME_KEY, 0);
    }

    public void setNotificationShow(boolean wifiNotificationShow) {
        this.putBoolean(NOTIFICATION_SHOW_KEY, wifiNotificationShow);
    }

    /**
     * The caller supplies the value to use when the setting has never been written.
     */
    public boolean isNotificationShow(boolean defaultVal) {
        return this.getBoolean(NOTIFICATION_SHOW_KEY, defaultVal);
    }

    public void setShare(boolean share) {
        this.putBoolean(SHARE_KEY, share);
    }

    public boolean isShare(boolean defaultVal) {
        return this.getBoolean(SHARE_KEY, defaultVal);
    }

    public void setAdvert(boolean advert) {
        this.putBoolean(ADVERT_KEY, advert);
    }

    public boolean isAdvert(boolean defaultVal) {
        return this.getBoolean(ADVERT_KEY, defaultVal);
    }

    public void setShowCarrier(boolean showCarrier) {
        this.putBoolean(SHOW_CARRIER_KEY, showCarrier);
    }

    public boolean isShowCarrier(boolean defaultVal) {
        return this.getBoolean(SHOW_CARRIER_KEY, defaultVal);
    }

    public void setAdvertUrl(String url) {
        this.putString(ADVERT_URL_KEY, url);
    }

    public String getAdvertUrl() {
        return this.getString(ADVERT_URL_KEY);
    }

    /**
     * Stored and returned as plain text; the date format is not checked here.
     */
    public String getServiceDate() {
        return this.getString(SERVICE_DATE_KEY);
    }

    public void setServiceDate(String date) {
        this.putString(SERVICE_DATE_KEY, date);
    }

    public boolean isAlertNote(boolean defaultVal) {
        return this.getBoolean(ALERT_NOTE_KEY, defaultVal);
    }

    public void setAlertNote(boolean alert) {
        this.putBoolean(ALERT_NOTE_KEY, alert);
    }
}
