package com.evtatra.wifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.http.HttpCallback;
import com.evtatra.wifi.http.HttpRequest;
import com.evtatra.wifi.http.RequestParams;
import com.evtatra.wifi.utils.AppLog;
import com.evtatra.wifi.utils.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.SsidFormatter;
import unnamed.WifiPointStore;

/**
 * Stores the latest wifi scan: each visible network is saved or refreshed, and the stored points
 * that the scan no longer shows are marked absent. Then it asks the server for the passwords of
 * the secured points that have none, and stops.
 */
public class WifiService extends Service {
    private static final String TAG = "WifiService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            saveScan(this, null);
        } catch (SecurityException e) {
            AppLog.warn(TAG, "no permission to read the scan: " + e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Stores the scan, then runs done (if any) once the password query has ended. */
    public static void saveScan(Context context, Runnable done) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            results = new ArrayList<ScanResult>();
        }
        List<SsidFormatter> networks = new ArrayList<SsidFormatter>();
        for (ScanResult result : results) {
            if (result.SSID != null && result.SSID.length() > 0) {
                networks.add(new SsidFormatter(result));
            }
        }
        WifiPointStore store = WifiPointStore.getInstance(context);
        store.saveScanResults(networks);
        store.markAbsent(results);
        AppLog.debug(TAG, "saved " + networks.size() + " networks");
        queryPasswords(context, store, done);
    }

    /**
     * Sends the visible secured points without a password (each at most once an hour, see
     * WifiPointStore.queryStalePoints) and stores the passwords that the answer holds.
     */
    private static void queryPasswords(Context context, final WifiPointStore store, final Runnable done) {
        final List<WifiPoint> points = store.queryStalePoints();
        if (points.isEmpty()) {
            if (done != null) {
                done.run();
            }
            return;
        }
        JSONArray pros = new JSONArray();
        try {
            for (WifiPoint point : points) {
                pros.put(new JSONObject().put(ServerUrls.ParamKeys.SSID_KEY, point.getSsid())
                        .put(ServerUrls.ParamKeys.BSSID_KEY, point.getBssid())
                        .put(ServerUrls.ParamKeys.SECURITY_LEVEL_KEY, point.getSecurity()));
            }
        } catch (JSONException e) {
            AppLog.warn(TAG, "bad point: " + e);
        }
        String body = "{\"" + ServerUrls.ParamKeys.WIFI_AP_PROS_KEY + "\":" + pros + "}";
        new HttpRequest<WifiApBean>(context, ServerUrls.WIFI_AP_PRO_URL, RequestParams.build(context), body,
                WifiApBean.class, new HttpCallback<WifiApBean>() {
            @Override
            public void onSuccess(WifiApBean response) {
                if (response != null && response.getCode() == 1000 && response.getSucc() != null) {
                    store.applyPasswords(points, response.getSucc());
                }
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                AppLog.warn(TAG, "password query failed: " + errorMsg);
                if (done != null) {
                    done.run();
                }
            }
        }).execute();
    }
}
