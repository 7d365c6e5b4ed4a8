package com.evtatra.wifi.account;

import android.accounts.Account;
import android.app.ActivityManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.AppLog;

import java.util.List;

public class WifiSyncAdapter extends AbstractThreadedSyncAdapter {
    private final Context context;

    public WifiSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        startWifiServiceIfScreenOn();
    }

    private void startWifiServiceIfScreenOn() {
        if (isScreenOn()) {
            startWifiService(context);
        }
    }

    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    public boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            if (className.equals(runningServiceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    private void startWifiService(Context context) {
        if (!isServiceRunning(context, WifiService.class.getName())) {
            AppLog.debug("SyncAdapter", "startWifiService");
            context.startService(new Intent(context, WifiService.class));
        }
    }
}
