package com.evtatra.wifi.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands WifiSyncAdapter to the system, which runs it for the periodic sync that
 * WifiAccountManager.ensureSyncAccount asks for.
 */
public class WifiSyncService extends Service {
    private WifiSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        syncAdapter = new WifiSyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
