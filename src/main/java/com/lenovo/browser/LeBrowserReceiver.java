/*
 * Receives system and app broadcasts and drops all of them unless ActivityStateHelper reports
 * LeMainActivity.instance as active. It then dispatches by action. Network changes go to the
 * network manager and to event 115. The standard and custom download actions go to the download
 * manager. Package added, replaced and removed broadcasts send event 106 or 107 with the bare
 * package name. The user-status action passes its status extra to the user center manager.
 */
package com.lenovo.browser;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;

/**
 * Broadcast Receiver to receiver broadcasts only if main activity is ready.
 * 
 */
public class LeBrowserReceiver extends BroadcastReceiver {

    private final static String PACKAGE_SCHEME_PREFIX = "package:";
    private static final String ACTION_LENOVO_USER_STATUS = "android.intent.action.LENOVOUSER_STATUS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handle broadcasts only while the main activity is ready
        if (!ActivityStateHelper.isActive(LeMainActivity.instance)) {
            return;
        }

        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            LeNetworkManager.onNetworkChanged();
            // The original intent is the event payload, so listeners can read its extras.
            LeEventCenter.getInstance().broadcastEvent(115, intent);
        } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            LeDownloadManager.getInstance().onDownloadCompleted(context, intent);
        } else if (action.equals("android.intent.action.DOWNLOAD_START_OR_COMPLETE")) {
            // This custom action is handled the same way as ACTION_DOWNLOAD_COMPLETE.
            LeDownloadManager.getInstance().onDownloadCompleted(context, intent);
        } else if (action.equals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
            LeDownloadManager.getInstance().onDownladingClicked(context, intent);
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            String packageName = intent.getDataString();
            if (packageName != null){
                // For example "package:com.example.app" becomes "com.example.app"; replace strips
                // every occurrence of the prefix.
                packageName = packageName.replace(PACKAGE_SCHEME_PREFIX, "");
                LeEventCenter.getInstance().broadcastEvent(106, packageName);
            }

        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString();
            if (packageName != null) {
                packageName = packageName.replace(PACKAGE_SCHEME_PREFIX, "");
                // Removed packages use event 107, while added and replaced packages share 106.
                LeEventCenter.getInstance().broadcastEvent(107, packageName);
            }

        } else if (action.equals(ACTION_LENOVO_USER_STATUS)) {
            String status = intent.getStringExtra("status");
            Log.i("CMM", "LeBrowserReceiver Lenovo UserCenter status = " + status);
            // The status is passed as is and is null when the broadcast carries no "status" extra.
            LeUserCenterManager.getInstance().updateWhenLenovoStatusChanged(status);
        }
    }
}
