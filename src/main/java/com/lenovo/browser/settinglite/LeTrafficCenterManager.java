package com.lenovo.browser.settinglite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.webkit.basic.ModuleJudger;

import java.util.Calendar;

import unnamed.BooleanSetting;

/**
 * The data-saving centre: counts the data the pages use (in KB, for this month and in total),
 * keeps the user's cloud-acceleration switch and the server's wifi and mobile switches, and turns
 * the accelerated (SPDY) connection on when both allow it on the current network.
 */
public class LeTrafficCenterManager {

    public static final BooleanSetting TRAFFIC_CLOUD_ACCELEARATE_USER =
            new BooleanSetting(DataType.BOOLEAN, "traffic_cloud_accelerate_user", false);
    /** 0 low, 1 standard, 2 high. */
    public static final BooleanSetting IMAGE_QUALITY_SP =
            new BooleanSetting(DataType.INTEGER, "traffic_image_quality", 1);

    private static final String KEY_MONTH = "traffic_month";
    private static final String KEY_MONTH_USED = "traffic_month_used_kb";
    private static final String KEY_TOTAL_USED = "traffic_total_used_kb";
    private static final String KEY_SAVE_WIFI = "traffic_save_wifi";
    private static final String KEY_SAVE_CELL = "traffic_save_cell";

    private static LeTrafficCenterManager sInstance;
    private TrafficCenterPage page;
    private long lastSessionKb;

    public static synchronized LeTrafficCenterManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeTrafficCenterManager();
        }
        return sInstance;
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.sApplication);
    }

    public void setTrafficCenterView(TrafficCenterPage page) {
        this.page = page;
    }

    /**
     * sessionKb is what the pages have used since the start, in KB; only its growth since the
     * last call is added.
     */
    public synchronized void handleCurrentData(long sessionKb, long receivedBytes) {
        long delta = sessionKb - lastSessionKb;
        lastSessionKb = sessionKb;
        if (delta <= 0) {
            return;
        }
        int month = currentMonth();
        long monthUsed = prefs().getInt(KEY_MONTH, -1) == month ? prefs().getLong(KEY_MONTH_USED, 0) : 0;
        prefs().edit().putInt(KEY_MONTH, month)
                .putLong(KEY_MONTH_USED, monthUsed + delta)
                .putLong(KEY_TOTAL_USED, prefs().getLong(KEY_TOTAL_USED, 0) + delta).apply();
    }

    private static int currentMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    public long getTotalUsed() {
        return prefs().getLong(KEY_TOTAL_USED, 0);
    }

    /**
     * Shows the figures on the traffic page, when one is open.
     */
    public void refreshData() {
        if (page != null) {
            page.getContentView().setTrafficManager(this);
            page.getContentView().setData(getTotalUsed());
        }
    }

    public void clearData() {
        prefs().edit().remove(KEY_MONTH).remove(KEY_MONTH_USED).remove(KEY_TOTAL_USED).apply();
        refreshData();
    }

    public void setTrafficSaveInWifi(int status) {
        prefs().edit().putInt(KEY_SAVE_WIFI, status).apply();
    }

    public void setTrafficSaveInCell(int status) {
        prefs().edit().putInt(KEY_SAVE_CELL, status).apply();
    }

    /**
     * Acceleration is on when the user wants it and the server allows it on this network (wifi
     * or mobile); with no network it stays as it is.
     */
    public void updateStatusByNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.sApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        boolean allowed = info.getType() == ConnectivityManager.TYPE_WIFI
                ? prefs().getInt(KEY_SAVE_WIFI, 1) != 0 : prefs().getInt(KEY_SAVE_CELL, 1) != 0;
        changeSpdyStatus(TRAFFIC_CLOUD_ACCELEARATE_USER.getBoolean() && allowed ? 1 : 0);
    }

    /** SPDY (the cloud acceleration) is the Mercury engine's; the system WebView has none. */
    public void changeSpdyStatus(int status) {
        if (ModuleJudger.getInstance().useMercury()) {
            LeExploreManager.enableSpdy(status != 0, false);
        }
    }
}
