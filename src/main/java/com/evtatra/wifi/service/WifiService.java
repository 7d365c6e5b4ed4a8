package com.evtatra.wifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.evtatra.wifi.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.SsidFormatter;
import unnamed.WifiPointStore;

/**
 * Stores the latest wifi scan: each visible network is saved or refreshed, and the stored points
 * that the scan no longer shows are marked absent. Then it stops.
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
            saveScan(this);
        } catch (SecurityException e) {
            AppLog.warn(TAG, "no permission to read the scan: " + e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public static void saveScan(Context context) {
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
    }
}
